/*
 * Launch screen that picks between a timed welcome image and a first-run guide. The "isFirstIn"
 * preference, true by default, decides which one appears. On later launches the welcome image
 * stays for 3000 ms and then MainActivity opens. On the first launch the guide ViewPager shows
 * three full-screen images and the flag is written as false right away, so the guide appears once
 * even if the user leaves early. Selecting the last page shows a button that opens MainActivity.
 */
package com.rennefen.jiuta.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.util.SharePreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *启动界面
 * 1、欢迎页图片
 * 2、判断是否第一次启动，分别进入 欢迎页（引导页）或者主页
 *
 */
public class NewWelcomActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener{
    //启动页
    private boolean isFirstIn = false;
    private SharePreUtil sp;
    private Intent intent;

    private ImageView mWelcomeIv;//欢迎页
    private RelativeLayout mGuideContentRl;//引导页
    private ViewPager mGuideCotentVp;//引导页
    private Button mInBtn;//进入首页
    private List<View> viewList;//引导页图片加载对象
    private int[] imageIdArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_newwelcome_layout);

        initView();
    }

    private void initView() {
        sp = new SharePreUtil(this);
        mWelcomeIv = (ImageView)findViewById(R.id.welcomeIv);
        mGuideContentRl = (RelativeLayout)findViewById(R.id.guideContentRl);
        mGuideCotentVp = (ViewPager)findViewById(R.id.guideContentVp);
        mInBtn = (Button) findViewById(R.id.inBtn);

        isFirstData();
    }

    /**
     * 判断是否第一次启动，分别进入 欢迎页（引导页）或者主页
     */
    private void isFirstData() {
        // A missing key reads as true, so a fresh install is treated as a first launch.
        isFirstIn = sp.getValue("isFirstIn",true);
        if (!isFirstIn) {//如果不是第一次进入应用，则进入应用主页
            // The delayed task starts MainActivity and then finishes this screen, so back
            // navigation does not return to it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    intent = new Intent(NewWelcomActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 3000);
        } else {//第一次进入应用，显示引导页面
            mWelcomeIv.setVisibility(View.GONE);
            mGuideContentRl.setVisibility(View.VISIBLE);

            initViewPager();
            // The flag is cleared when the guide is shown, not when the user enters the app.
            sp.setValue("isFirstIn",false);
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        imageIdArray = new int[]{R.mipmap.bg_guide1,R.mipmap.bg_guide2,R.mipmap.bg_guide3};
        viewList = new ArrayList<View>();

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Each resource id becomes one full-size ImageView, so the page count equals
        // imageIdArray.length (3).
        for (int i=0,length=imageIdArray.length;i<length;i++){
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setBackgroundResource(imageIdArray[i]);
            viewList.add(iv);
        }

        //设置Adapter
        mGuideCotentVp.setAdapter(new GuidePageAdapter(viewList));
        //绑定回调
        mGuideCotentVp.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        //显示开始按钮
        if (position ==imageIdArray.length-1){
            mInBtn.setVisibility(View.VISIBLE);
            mInBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent = new Intent(NewWelcomActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt views directly: each view is added on instantiate and removed on
     * destroy. Each view is also the key object for its page, which is why isViewFromObject
     * compares by identity.
     */
    private class GuidePageAdapter extends PagerAdapter {
        private List<View> viewList;
        public GuidePageAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            if (viewList != null) {
                return viewList.size();
            }
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
