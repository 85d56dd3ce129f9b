/*
 * Shows a fullscreen, swipeable intro of three images, then a button that opens MainActivity and
 * closes this screen once the last image is selected. initViewPager builds one ImageView per
 * drawable id into viewList and passes that list to GuidePageAdapter. The adapter adds and removes
 * those same view objects as the ViewPager asks for pages. The activity is its own page-change
 * listener, and only onPageSelected acts.
 */
package com.rennefen.jiuta.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennefen.jiuta.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener{

    private ViewPager mGuideCotentVp;
    private Intent intent;
    private Button mInBtn;
    /**
     * Drawable ids of the pages; the array's length also decides which position counts as the last
     * page.
     */
    private int[] imageIdArray;
    private List<View> viewList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The fullscreen flag is applied to the window before the layout is set.
        setContentView(R.layout.activity_guide_layout);
        initView();
    }

    private void initView() {
        mGuideCotentVp = (ViewPager) findViewById(R.id.guideContentVp);

        initViewPager();
    }

    /**
     * 导航选项
     */
    private void initViewPager() {
        mGuideCotentVp = (ViewPager) findViewById(R.id.guideContentVp);
        mInBtn = (Button) findViewById(R.id.inBtn);
        // 图片资源id
        imageIdArray = new int[] { R.mipmap.bg_guide1, R.mipmap.bg_guide2, R.mipmap.bg_guide3 };
        // 将要分页显示的View装入数组中
        viewList = new ArrayList<View>();

        // Each page fills the pager, and the image is set as the view's background, so it is
        // stretched to the page size.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < imageIdArray.length; i++) {
            ImageView mImageView = new ImageView(this);
            mImageView.setLayoutParams(mParams);
            mImageView.setBackgroundResource(imageIdArray[i]);
            viewList.add(mImageView);
        }
        mGuideCotentVp.setAdapter(new GuidePageAdapter(viewList));
        mGuideCotentVp.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // With three images, only position 2 shows the button. The click listener is set again
        // each time that page is selected, replacing the earlier one.
        if (position == imageIdArray.length - 1) {
            mInBtn.setVisibility(View.VISIBLE);
            mInBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(GuideActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();//结束当前界面
                }
            });
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * The pages are built once up front; this adapter never inflates anything and only attaches
     * and detaches the prebuilt views.
     */
    private class GuidePageAdapter extends PagerAdapter {
        private List<View> viewList;

        public GuidePageAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of an exception.
            if (viewList != null) {
                return viewList.size();
            }
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            // The view itself serves as the page key, which isViewFromObject matches by identity.
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
