/*
 * Hosts the classification screen: a radio group of three buttons kept in step with a three-page
 * ViewPager of room, category and style lists. initParams shows a LoadingDialog, posts to
 * classify.php for the top-level groups and builds the pages. Each group's id is routed by its
 * name to one page's getdata, which loads that page's subgroups. The room page cancels the shared
 * dialog; this fragment cancels it only if the group request fails. It also mirrors HomeFragment's
 * unread-message marker and opens the search and message screens.
 */
package com.rennefen.jiuta.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.BaseFragment;
import com.rennefen.jiuta.bean.ClassificationBean;
import com.rennefen.jiuta.ui.activity.MessageListActivity;
import com.rennefen.jiuta.ui.activity.SearchAllActivity;
import com.rennefen.jiuta.ui.widget.LoadingDialog;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;

public class ClassificationFragment extends BaseFragment  implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    private LinearLayout mPlaceLl;
    private RelativeLayout mSerachRl;
    private RelativeLayout mMsgRl;
    private RadioGroup mClassificationRg;
    private RadioButton mRoomRb;
    private RadioButton mCategoryRb;
    private RadioButton mStyleRb;
    private ViewPager mClassificationVp;
    private Intent intent;
    /**
     * Static pointer to the latest instance, set in initParams, so other screens can reach
     * msgTipIv the way this class reaches HomeFragment.mWind.
     */
    public static ClassificationFragment mWind;
    private ArrayList<Fragment> fragmentList;
    private ClassifiRoomFragment classifiRoomFragment;
    private ClassifCategoryFragment classifCategoryFragment;
    private ClassifiStyleFragment classifiStyleFragment;
    public  ImageView msgTipIv;
    public LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_classification_layout;
    }

    @Override
    protected void initParams(View parentView, Bundle savedInstanceState) {
        mWind=this;
        msgTipIv=(ImageView)parentView.findViewById(R.id.msgTipIv);
        // Copies the marker state from HomeFragment, so HomeFragment.mWind must already be set
        // when this view is built.
        if (HomeFragment.mWind.msgTipIv.getVisibility()==View.VISIBLE){
            msgTipIv.setVisibility(View.VISIBLE);
        }else {
            msgTipIv.setVisibility(View.INVISIBLE);
        }
        // Shown here and cancelled by ClassifiRoomFragment once its list request ends, or here if
        // the groups fail to load.
        loadingDialog=new LoadingDialog(getContext());
        loadingDialog.showDialog();
        mPlaceLl=(LinearLayout)parentView.findViewById(R.id.placeLl);
        mSerachRl=(RelativeLayout)parentView.findViewById(R.id.serachRl);
        mMsgRl=(RelativeLayout)parentView.findViewById(R.id.msgRl);
        mClassificationRg=(RadioGroup)parentView.findViewById(R.id.classificationRg);
        mRoomRb=(RadioButton)parentView.findViewById(R.id.roomRb);
        mCategoryRb=(RadioButton)parentView.findViewById(R.id.categoryRb);
        mStyleRb=(RadioButton)parentView.findViewById(R.id.styleRb);
        mClassificationVp=(ViewPager)parentView.findViewById(R.id.classificationVp);
        // The request starts before initCustomData creates the child fragments its callback calls;
        // the code relies on the callback running after initCustomData finishes.
        getdata();
        initCustomData();
        mMsgRl.setOnClickListener(this);
        mSerachRl.setOnClickListener(this);
    }
    private void initCustomData() {
        mPlaceLl.setVisibility(View.GONE);
        // Checked before the listener is attached in initCustomData, so this does not trigger
        // onCheckedChanged.
        mRoomRb.setChecked(true);
        fragmentList=new ArrayList<>();
        classifiRoomFragment=new ClassifiRoomFragment(loadingDialog);
        classifCategoryFragment=new ClassifCategoryFragment();
        classifiStyleFragment=new ClassifiStyleFragment();
        fragmentList.add(classifiRoomFragment);
        fragmentList.add(classifCategoryFragment);
        fragmentList.add(classifiStyleFragment);
        // The adapter takes the ready-made instances from fragmentList, so the fragment objects
        // whose getdata this class calls are the same ones the pager displays.
        mClassificationVp.setAdapter(new MyViewPagerAdpter(getChildFragmentManager(),fragmentList));
        // All three pages are created at the first layout, before classify.php feeds them.
        mClassificationVp.setOffscreenPageLimit(2);
        // Page 0 is the room list, matching the room button checked above.
        mClassificationVp.setCurrentItem(0);
        // The two listeners feed each other: selecting a page checks a button, which sets the same
        // page again. ViewPager does not re-fire onPageSelected for the current page, and
        // RadioGroup ignores a check of the already-checked id, so the loop stops there.
        mClassificationVp.setOnPageChangeListener(this);
        mClassificationRg.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Maps buttons to pages 0, 1, 2 in the same order as fragmentList; false jumps without the
        // scroll animation.
        switch (checkedId){
            case R.id.roomRb:
                mClassificationVp.setCurrentItem(0,false);
                break;
            case R.id.categoryRb:
                mClassificationVp.setCurrentItem(1,false);
                break;
            case R.id.styleRb:
                mClassificationVp.setCurrentItem(2,false);
                break;
        }
    }
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Reverse of onCheckedChanged, so a swipe also moves the radio selection; indexes outside
        // 0 to 2 match no case.
        switch (i){
            case 0:
                mClassificationRg.check(R.id.roomRb);
                break;
            case 1:
                mClassificationRg.check(R.id.categoryRb);
                break;
            case 2:
                mClassificationRg.check(R.id.styleRb);
                break;

        }

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Serves a fixed list of page fragments by index; getCount follows the list size, here 3.
     */
    public class MyViewPagerAdpter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;

        public MyViewPagerAdpter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list=list;
        }

        /**
         * Defers to FragmentPagerAdapter, which reports positions as unchanged, so
         * notifyDataSetChanged would not recreate pages.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.serachRl:
                intent=new Intent(mContext,SearchAllActivity.class);
                startActivity(intent);
                break;
            case R.id.msgRl:
                // Clears the marker on both this screen and HomeFragment before opening the
                // message list, so the two stay consistent.
                msgTipIv.setVisibility(View.INVISIBLE);
                HomeFragment.mWind.msgTipIv.setVisibility(View.INVISIBLE);
                intent=new Intent(mContext,MessageListActivity.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * Loads the top-level groups; each id found is passed to one child page, which issues its own
     * request.
     */
    public  void getdata() {
        OkHttpUtil.Builder()
                .setCacheType(3)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL+"classify.php")
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String my = info.getRetDetail();
                                ClassificationBean bean=JSON.parseObject(my,ClassificationBean.class);

                                // Routing example: groups named "空间" (id a), "类别" (id b) and any
                                // third name (id c) lead to room.getdata(a), category.getdata(b),
                                // style.getdata(c). Every unmatched name goes to the style page.
                                for (int i = 0; i <bean.getOne().size() ; i++) {
                                    if (bean.getOne().get(i).getClassname().equals("空间")){
                                        classifiRoomFragment.getdata(bean.getOne().get(i).getId());
                                    }else if (bean.getOne().get(i).getClassname().equals("类别")){
                                        classifCategoryFragment.getdata(bean.getOne().get(i).getId());
                                    }else {
                                        classifiStyleFragment.getdata(bean.getOne().get(i).getId());
                                    }
                                }
                            }
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                loadingDialog.cancel();
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);
                            }

                        });
    }
}
