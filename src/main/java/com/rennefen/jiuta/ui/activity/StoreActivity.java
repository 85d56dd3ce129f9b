/*
 * Shows one store's page. It posts the store id and user id to the store endpoint, then fills the
 * header (name, level and style, address, logo, phone) and the follow label from the "shoptop"
 * entry of the parsed reply. Below the header, a ViewPager with three fragments is kept in step
 * with a three-button RadioGroup: each one passes a change to the other by index 0, 1 or 2. The
 * follow label's own text serves as the follow state, so a tap sends follow or unfollow depending
 * on what it reads, and a success reply flips it. The phone icon asks first and then opens the
 * dialer with the stored number.
 */
package com.rennefen.jiuta.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.StoreBean;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.function.StoreFunction;
import com.rennefen.jiuta.ui.fragment.StoreAllGoodsFragment;
import com.rennefen.jiuta.ui.fragment.StoreEvaluateFragment;
import com.rennefen.jiuta.ui.fragment.StoreHomeFragment;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.StringUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 功能描述：商家详情
 */
public class StoreActivity extends BaseActivity implements ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener{

    /**
     * Store id from the launching intent's "storeId" extra. It is sent as "sid" in every request
     * here and put into each page fragment's arguments.
     */
    private String sotreId;
    /**
     * Endpoint path appended to ConstantsUtil.BASE_URL for the store data request. FOLLOW_ACTION
     * and EXITFOLLOW_ACTION below are used the same way for follow and unfollow.
     */
    private String SOTRE_ACTION = "shop.php";
    private String FOLLOW_ACTION = "join_focus.php";
    /**
     * Raw focus value of the loaded store. initStoreTopData compares it with "0" and "1" to pick
     * the follow label.
     */
    private String isFollow;
    private String EXITFOLLOW_ACTION = "cancel_focus.php";
    /**
     * Phone number from the last loaded header. It stays null until a store reply arrives, and it
     * is what the phone dialog shows and dials.
     */
    private String storephone;

    /**
     * Parsed reply of the store request. Only its "shoptop" entry is read here, cast to
     * StoreBean.ShoptopBean.
     */
    private Map<String, Object> storeData;
    private StoreBean.ShoptopBean shoptopBean;

    private ImageView mStoreIv, mStoreTelIv;
    private TextView mStoreNameTv, mStoreStyleTv, mStoreAddressTv, mFollowTv;

    private RadioGroup mStoreDetailRg;
    private RadioButton mStorePageRb, mAllGoodsRb, mEvaluateRb;
    private ViewPager mStoreDetailVp;

    private StoreHomeFragment storeHomeFragment;
    private StoreAllGoodsFragment storeAllGoodsFragment;
    private StoreEvaluateFragment storeEvaluateFragment;
    /**
     * Pages in tab order. Index 0, 1 and 2 must match the buttons mapped in onPageSelected and
     * onCheckedChanged.
     */
    private ArrayList<Fragment> fragmentList;
    /**
     * Scratch arguments bundle, replaced with a fresh one for each page the adapter builds.
     */
    private Bundle bundle;

    @Override
    public void initVariable() {
        // Read here before getStoreData below posts it as "sid".
        sotreId = getIntent().getStringExtra("storeId");
        getStoreData();
    }

    @Override
    public void toLoad(Bundle mBundle) {
        setContentView(R.layout.activity_store_layout);

        // Stays up until a store reply arrives; both callbacks of getStoreData cancel it.
        getLoadingDialog().show();

        mStoreIv = (ImageView) findViewById(R.id.storeIv);
        mStoreTelIv = (ImageView) findViewById(R.id.storeTelIv);
        mStoreNameTv = (TextView) findViewById(R.id.storeNameTv);
        mStoreStyleTv = (TextView) findViewById(R.id.storeStyleTv);
        mStoreAddressTv = (TextView) findViewById(R.id.storeAddressTv);
        mFollowTv = (TextView) findViewById(R.id.followTv);

        mStoreDetailRg = (RadioGroup) findViewById(R.id.storeDetailRg);
        mStorePageRb = (RadioButton) findViewById(R.id.storePageRb);
        mAllGoodsRb = (RadioButton) findViewById(R.id.allGoodsRb);
        mEvaluateRb = (RadioButton) findViewById(R.id.evaluateRb);

        mStoreDetailVp = (ViewPager) findViewById(R.id.storeDetailVp);

        // Runs after the views are bound, so initStoreTopData has views to fill when the reply
        // comes.
        getStoreData();
        initCustomData();

        // Both clicks go to onClick below, which tells them apart by view id.
        mStoreTelIv.setOnClickListener(this);
        mFollowTv.setOnClickListener(this);
    }

    private void initCustomData(){
        // This is checked before the change listener is set at the end of this method, so it does
        // not move the pager; setCurrentItem(0) does that.
        mStorePageRb.setChecked(true);

        fragmentList = new ArrayList<>();
        storeHomeFragment = new StoreHomeFragment();
        storeAllGoodsFragment = new StoreAllGoodsFragment();
        storeEvaluateFragment = new StoreEvaluateFragment();
        fragmentList.add(storeHomeFragment);
        fragmentList.add(storeAllGoodsFragment);
        fragmentList.add(storeEvaluateFragment);
        // The adapter reads the same fragmentList, so the page count is its size, 3.
        mStoreDetailVp.setAdapter(new MyViewPagerAdpter(getSupportFragmentManager(),fragmentList));
        mStoreDetailVp.setCurrentItem(0);
        // Pager and radio group listen to each other: a swipe checks the matching button, and a
        // checked button moves the pager.
        mStoreDetailVp.setOnPageChangeListener(this);
        mStoreDetailRg.setOnCheckedChangeListener(this);
    }

    private void getStoreData() {
        // Async POST with sid and uid. On success the reply is parsed by StoreFunction, and the
        // header is filled only when the map is non-empty and holds a non-null "shoptop" entry;
        // otherwise the views keep their layout defaults. On failure the reply detail is shown as
        // a toast. Both paths close the loading dialog.
        OkHttpUtil.Builder()
                .setCacheType(3)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL + SOTRE_ACTION)
                                .addParam("sid", sotreId)
                                .addParam("uid", userId)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                String result = info.getRetDetail();
                                Log.i("getStoreData---", result);
                                storeData = StoreFunction.getInstance().getStoreAllData(result);
                                if (null != storeData && storeData.size() > 0) {
                                    shoptopBean = (StoreBean.ShoptopBean) storeData.get("shoptop");
                                    if (null != shoptopBean) {
                                        initStoreTopData();
                                    }
                                }
                            }
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);
                            }
                        });
    }

    /**
     * Copies the header bean into the views and fields. The style line joins level and style with
     * three spaces, e.g. level "A" and style "B" give "A   B". Picasso shows bg_nocontent_store
     * when the logo cannot be loaded.
     */
    private void initStoreTopData() {
        mStoreNameTv.setText(shoptopBean.getTitle());
        mStoreStyleTv.setText(shoptopBean.getSimple_level() + "   " + shoptopBean.getShopstyle());
        mStoreAddressTv.setText(shoptopBean.getAddress());
        storephone = shoptopBean.getPhone();
        Picasso.with(mContext).load(shoptopBean.getLogo()).error(R.mipmap.bg_nocontent_store).into(mStoreIv);

        isFollow = shoptopBean.getFocus();
        // The follow label is set only when a user id is present. With a blank id, or a focus
        // value other than "0" or "1", the label keeps its current text.
        if (StringUtil.isNotBlankAndEmpty(userId)) {
            if (isFollow.equals("0")) {
                mFollowTv.setText("关注");
            }
            if (isFollow.equals("1")) {
                mFollowTv.setText("取消关注");
            }
        }
    }

    /**
     * Posts a follow for this store and user, and the reply's function code decides the result.
     * With "1", the service message is shown and the label flips to "取消关注". Any other code only
     * shows the message, so the label, and with it the action of the next tap, stays as it was.
     */
    private void getFollowData() {
        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL + FOLLOW_ACTION)
                                .addParam("sid", sotreId)
                                .addParam("uid", userId)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                String result = info.getRetDetail();
                                Log.i("getFollowData---", result);

                                String function = CommonFunction.getInstance().getCommonFunction(result);
                                String service = CommonFunction.getInstance().getCommonService(result);
                                if (function.equals("1")) {
                                    ToastUtil.showToast(mContext, service, false);
                                    mFollowTv.setText("取消关注");
                                } else {
                                    ToastUtil.showToast(mContext, service, false);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);
                            }
                        });
    }

    /**
     * Mirror of getFollowData for unfollowing: on function code "1" the label goes back to "关注".
     */
    private void getExitFollowData() {
        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL + EXITFOLLOW_ACTION)
                                .addParam("sid", sotreId)
                                .addParam("uid", userId)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                String result = info.getRetDetail();
                                Log.i("getExitFollowData---", result);

                                String function = CommonFunction.getInstance().getCommonFunction(result);
                                String service = CommonFunction.getInstance().getCommonService(result);
                                if (function.equals("1")) {
                                    ToastUtil.showToast(mContext, service, false);
                                    mFollowTv.setText("关注");
                                } else {
                                    ToastUtil.showToast(mContext, service, false);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);
                            }
                        });
    }

    /**
     * Asks before dialing. The positive button passes the same number on to call; the negative one
     * has no listener and only closes the dialog.
     */
    private void showTelDialog(final String number) {
        AlertDialog.Builder builder = new AlertDialog.Builder(StoreActivity.this);
        builder.setTitle("提示");
        builder.setMessage("拨打商家电话 " + number);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        call(number);
                    }
                });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    private void call(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves the user to place the
        // call; e.g. "12345" becomes the Uri "tel:12345".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Maps a swiped page back to its button. Checking it also fires onCheckedChanged, which
        // asks for the page already shown.
        switch (position){
            case 0:
                mStoreDetailRg.check(R.id.storePageRb);
                break;
            case 1:
                mStoreDetailRg.check(R.id.allGoodsRb);
                break;
            case 2:
                mStoreDetailRg.check(R.id.evaluateRb);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.storeTelIv:
                showTelDialog(storephone);
                break;
            // The label text is the follow state. Only one branch runs per tap, because the label
            // changes only in the async reply, after both checks have run. Any other text does
            // nothing.
            case R.id.followTv:
                if (checkLogin()) {
                    if (mFollowTv.getText().equals("关注")) {
                        getFollowData();
                        // The dialog is shown after the request is queued; the request's callbacks
                        // cancel it.
                        getLoadingDialog().show();
                    }
                    if (mFollowTv.getText().equals("取消关注")) {
                        getExitFollowData();
                        getLoadingDialog().show();
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId){
        switch (checkedId){
            case R.id.storePageRb:
                // Passing false switches page without the scrolling animation.
                mStoreDetailVp.setCurrentItem(0,false);
                break;
            case R.id.allGoodsRb:
                mStoreDetailVp.setCurrentItem(1,false);
                break;
            case R.id.evaluateRb:
                mStoreDetailVp.setCurrentItem(2,false);
                break;
        }
    }

    /**
     * Pager adapter over the given fragment list. Each page's fragment gets its store id arguments
     * just before the pager takes it.
     */
    public class MyViewPagerAdpter extends FragmentPagerAdapter{

        ArrayList<Fragment> list;

        public MyViewPagerAdpter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getItemPosition(@NonNull Object object){
            // Defers to the base class, which reports each page as unchanged.
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment for that position,
            // so the arguments are set before the fragment is added. Each of the three positions
            // gets a fresh Bundle holding "storeId".
            switch (position){
                case 0:
                    bundle = new Bundle();
                    bundle.putString("storeId", sotreId);
                    storeHomeFragment.setArguments(bundle);
                    break;
                case 1:
                    bundle = new Bundle();
                    bundle.putString("storeId", sotreId);
                    storeAllGoodsFragment.setArguments(bundle);
                    break;
                case 2:
                    bundle = new Bundle();
                    bundle.putString("storeId", sotreId);
                    storeEvaluateFragment.setArguments(bundle);
                    break;
            }
            return list.get(position);
        }
    }
}
