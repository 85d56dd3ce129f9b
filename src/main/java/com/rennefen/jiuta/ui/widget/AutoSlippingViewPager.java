/*
 * A banner carousel: a ViewPager filling the layout, with a row of dots drawn over its bottom
 * edge. setViews builds one ImageView and one dot per banner and installs a fresh adapter over
 * them. The slip runnable advances one page per looperTime and re-posts itself. setAutoSlipping or
 * attaching to the window starts it, and detaching removes it.
 */
package com.rennefen.jiuta.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.rennefen.jiuta.bean.HomeDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager with dot indicator that can move on by itself; clicks report 1-based positions.
 */
public class AutoSlippingViewPager extends RelativeLayout {
    private ViewPager viewPager;
    private LinearLayout indicator;
    private List<ImageView> pages = new ArrayList<ImageView>();
    /**
     * autoLooper lets slip wrap from the last page to the first; autoSlipping records whether slip
     * should run and is applied again on attach.
     */
    private boolean autoLooper, autoSlipping;
    private int looperTime = 3000;
    private OnPageItemClickListener listener;

    private Runnable slip = new Runnable() {
        @Override
        public void run() {
            int next = viewPager.getCurrentItem() + 1;
            // With 3 pages on page 2, next is 3: without looping nothing moves; with looping, 3 %
            // 3 = 0 returns to the first page.
            if (next < pages.size() || autoLooper) {
                viewPager.setCurrentItem(next % pages.size());
            }
            // Re-posted even when nothing moved, so it keeps ticking until removeCallbacks.
            postDelayed(this, looperTime);
        }
    };

    public AutoSlippingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = 12;
        // Added after the pager, so the dots draw on top of the pages.
        addView(indicator, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setViews(List<HomeDataBean.BannerBean> banners) {
        pages.clear();
        indicator.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide loads the picture into the view asynchronously.
            Glide.with(getContext()).load(banners.get(i).getPic()).into(iv);
            // Banner index 0 reports position 1 to the listener.
            final int position = i + 1;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClicked(position);
                    }
                }
            });
            pages.add(iv);
            View dot = new View(getContext());
            // Each dot gets its own drawable so that selectDot can recolour it alone.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            indicator.addView(dot, new LinearLayout.LayoutParams(12, 12));
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Marks the first dot to match the pager's starting page.
        selectDot(0);
    }

    private void selectDot(int position) {
        // The dot at position turns opaque white; all the others turn half-transparent white.
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((GradientDrawable) indicator.getChildAt(i).getBackground()).setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
        }
    }

    /**
     * Takes a 0-based page index, unlike the 1-based click positions.
     */
    public void setCurrentPage(int page) {
        viewPager.setCurrentItem(page);
    }

    public void setAutoLooper(boolean autoLooper) {
        this.autoLooper = autoLooper;
    }

    public void setAutoSlipping(boolean autoSlipping) {
        this.autoSlipping = autoSlipping;
        // Removing first keeps at most one slip pending, however often this is called.
        removeCallbacks(slip);
        if (autoSlipping) {
            postDelayed(slip, looperTime);
        }
    }

    public void setLooperTime(int looperTime) {
        // Read at each re-post, so a new delay applies after the move already pending.
        this.looperTime = looperTime;
    }

    /**
     * Each dot gets half the padding on either side, so padding 10 leaves 10px between neighbours;
     * only dots already built by setViews change.
     */
    public void setIndicatorPadding(int padding) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((LinearLayout.LayoutParams) indicator.getChildAt(i).getLayoutParams()).setMargins(padding / 2, 0, padding / 2, 0);
        }
        indicator.requestLayout();
    }

    public void setOnPageItemClickListener(OnPageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAutoSlipping(autoSlipping);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so that slip does not keep running after the view is detached.
        removeCallbacks(slip);
        super.onDetachedFromWindow();
    }

    public interface OnPageItemClickListener {
        void onItemClicked(int position);
    }
}
