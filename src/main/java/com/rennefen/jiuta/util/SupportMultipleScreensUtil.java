/*
 * init computes one scale factor from the screen width. scale then walks a view tree, adjusting
 * each view the first time it is seen. Children are still visited when their parent was scaled
 * before, so views added later are picked up. The record of scaled views uses weak keys, so it
 * does not keep views alive.
 */
package com.rennefen.jiuta.util;

import android.app.Application;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 按屏幕宽度相对设计稿宽度(360dp)缩放控件的宽高、边距、内边距和字号；每个控件只缩放一次。
 */
public class SupportMultipleScreensUtil {

    private static final float DESIGN_WIDTH_DP = 360f;

    private static float scale = 1f;

    private static final Set<View> scaledViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static void init(Application application) {
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        // Example: a 1080 px wide screen at density 2.75 is about 392.7 dp wide, giving 1080 / 990
        // ≈ 1.09.
        scale = dm.widthPixels / (DESIGN_WIDTH_DP * dm.density);
    }

    public static void scale(View view) {
        if (view == null) {
            return;
        }
        if (scaledViews.add(view)) {
            scaleView(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i));
            }
        }
    }

    private static void scaleView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = size(lp.width);
            lp.height = size(lp.height);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins(size(mlp.leftMargin), size(mlp.topMargin), size(mlp.rightMargin), size(mlp.bottomMargin));
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(size(view.getPaddingLeft()), size(view.getPaddingTop()),
                size(view.getPaddingRight()), size(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // getTextSize is in pixels, so the new size is set in pixel units.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
        }
    }

    private static int size(int value) {
        // Only positive sizes change, so 0 and the negative MATCH_PARENT and WRAP_CONTENT stay as
        // they are. A result of 0 is raised to 1. Example: 10 px at 1.09 becomes 11.
        return value > 0 ? Math.max(1, Math.round(value * scale)) : value;
    }
}
