/*
 * Shows the user's orders in six tabs: all, to pay, to ship, to receive, to review, and refund. A
 * RadioGroup and a ViewPager are kept in step. The "type" extra, parsed as an integer, picks the
 * starting page and button, with values 0 to 5 mapping to the tabs in that order. Swiping reaches
 * onPageSelected, which checks the matching button. A checked change reaches onCheckedChanged,
 * which asks that tab's fragment to load data for userId and moves the pager without animation.
 * The static mWind exposes the live instance until onDestroy clears it.
 */
package com.rennefen.jiuta.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.ui.fragment.MyAllOrderFragment;
import com.rennefen.jiuta.ui.fragment.MyDeliverOrderFragment;
import com.rennefen.jiuta.ui.fragment.MyEvealuateOrderFragment;
import com.rennefen.jiuta.ui.fragment.MyPayOrderFragment;
import com.rennefen.jiuta.ui.fragment.MyReceiveOrderFragment;
import com.rennefen.jiuta.ui.fragment.MyRefundOrderFragment;

import java.util.ArrayList;

/**
 * 我的所有订单
 */
public class AllOrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup mMyAllOderRg;
    private RadioButton mMyAllOrderRb, mMyPayRb, mMyDeliverRb, mMyReceiveRb, mMyEvaluateRb, mMyRefundRb;
    private ViewPager mContentNoScVp;
    //Fragment
    private MyAllOrderFragment allOrderFragment;
    private MyPayOrderFragment payOrderFragment;
    private MyDeliverOrderFragment deliverOrderFragment;
    private MyReceiveOrderFragment receiveOrderFragment;
    private MyEvealuateOrderFragment evealuateOrderFragment;
    private MyRefundOrderFragment refundOrderFragment;
    /**
     * The order of this list defines the page index that type, onPageSelected and onCheckedChanged
     * all rely on.
     */
    private ArrayList<Fragment> fragmentList;
    private int type;
    /**
     * Static reference to the most recently loaded instance, set in toLoad and cleared when that
     * instance is destroyed.
     */
    public static AllOrderActivity mWind;

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {

        switch (position) {
            case 0:
                mMyAllOderRg.check(R.id.myAllOrderRb);
                break;
            case 1:
                mMyAllOderRg.check(R.id.myPayRb);
                break;
            case 2:
                mMyAllOderRg.check(R.id.myDeliverRb);
                break;
            case 3:
                mMyAllOderRg.check(R.id.myReceiveRb);
                break;
            case 4:
                mMyAllOderRg.check(R.id.myEvaluateRb);
                break;
            case 5:
                mMyAllOderRg.check(R.id.myRefundRb);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void initVariable() {
        // Integer.parseInt throws NumberFormatException if the extra is missing or not numeric.
        type = Integer.parseInt(getIntent().getStringExtra("type"));
    }

    @Override
    public void toLoad(Bundle savedInstanceState) {

        setContentView(R.layout.activity_myallorder_layout);

        // Published before the views are bound, so other code can reach this instance right after
        // toLoad starts.
        mWind = this;
        mMyAllOderRg = (RadioGroup) findViewById(R.id.myAllOderRg);
        mMyAllOrderRb = (RadioButton) findViewById(R.id.myAllOrderRb);
        mMyPayRb = (RadioButton) findViewById(R.id.myPayRb);
        mMyDeliverRb = (RadioButton) findViewById(R.id.myDeliverRb);
        mMyReceiveRb = (RadioButton) findViewById(R.id.myReceiveRb);
        mMyEvaluateRb = (RadioButton) findViewById(R.id.myEvaluateRb);
        mMyRefundRb = (RadioButton) findViewById(R.id.myRefundRb);
        mContentNoScVp = (ViewPager) findViewById(R.id.contentNoScVp);


        initCustomData();

    }


    private void initCustomData() {
        allOrderFragment = new MyAllOrderFragment();
        payOrderFragment = new MyPayOrderFragment();
        deliverOrderFragment = new MyDeliverOrderFragment();
        receiveOrderFragment = new MyReceiveOrderFragment();
        evealuateOrderFragment = new MyEvealuateOrderFragment();
        refundOrderFragment = new MyRefundOrderFragment();

        fragmentList = new ArrayList<>();
        fragmentList.add(allOrderFragment);
        fragmentList.add(payOrderFragment);
        fragmentList.add(deliverOrderFragment);
        fragmentList.add(receiveOrderFragment);
        fragmentList.add(evealuateOrderFragment);
        fragmentList.add(refundOrderFragment);
        mContentNoScVp.setAdapter(new MyViewPagerAdpter(getSupportFragmentManager(), fragmentList));
        // Listeners are attached only after the initial page is set, so this jump fires no page
        // callback.
        mContentNoScVp.setCurrentItem(type);
        mContentNoScVp.setOnPageChangeListener(this);//页面切换监听
        mMyAllOderRg.setOnCheckedChangeListener(this);

        // Loads the starting tab and checks its button; the group listener is already attached, so
        // checking may also run onCheckedChanged.
        initTypeState();

    }


    /**
     * A type outside 0 to 5 loads no data and checks no button.
     */
    private void initTypeState() {
        if (type == 0) {   //全部
            allOrderFragment.getdata(this, userId);
            mMyAllOrderRb.setChecked(true);
        } else if (type == 1) {//待付款
            payOrderFragment.getdata(this, userId);
            mMyPayRb.setChecked(true);
        } else if (type == 2) {//待发货
            deliverOrderFragment.getdata(this, userId);
            mMyDeliverRb.setChecked(true);
        } else if (type == 3) {//待收货
            receiveOrderFragment.getdata(this, userId);
            mMyReceiveRb.setChecked(true);
        } else if (type == 4) {//待评价
            evealuateOrderFragment.getdata(this, userId);
            mMyEvaluateRb.setChecked(true);
        } else if (type == 5) {//售后/退款
            refundOrderFragment.getdata(this, userId);
            mMyRefundRb.setChecked(true);
        }

    }


    @Override
    public void onCheckedChanged(RadioGroup parent, int checkedId) {

        switch (checkedId) {

            case R.id.myAllOrderRb:
                allOrderFragment.getdata(this, userId);
                mContentNoScVp.setCurrentItem(0, false);
                break;
            case R.id.myPayRb:
                payOrderFragment.getdata(this, userId);
                mContentNoScVp.setCurrentItem(1, false);
                break;
            case R.id.myDeliverRb:
                deliverOrderFragment.getdata(this, userId);
                mContentNoScVp.setCurrentItem(2, false);
                break;
            case R.id.myReceiveRb:
                receiveOrderFragment.getdata(this, userId);
                mContentNoScVp.setCurrentItem(3, false);
                break;
            case R.id.myEvaluateRb:
                evealuateOrderFragment.getdata(this, userId);
                mContentNoScVp.setCurrentItem(4, false);
                break;
            case R.id.myRefundRb:
                refundOrderFragment.getdata(this, userId);
                mContentNoScVp.setCurrentItem(5, false);
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a newer instance's reference is kept.
        if (mWind == this) {
            mWind = null;
        }
    }

    /**
     * Serves the fixed fragment list by index.
     */
    public class MyViewPagerAdpter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;

        public MyViewPagerAdpter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Defers to FragmentPagerAdapter, which reports positions as unchanged, so existing
            // pages are kept on data changes.
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }
    }
}
