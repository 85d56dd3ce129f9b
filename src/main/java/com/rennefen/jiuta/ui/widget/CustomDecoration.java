package com.rennefen.jiuta.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Row divider in a given colour, inset by margin on both sides.
 */
public class CustomDecoration extends RvDividerItemDecoration {

    public CustomDecoration(Context context, int orientation, int colorRes, int margin) {
        super(context, orientation);
        mPaint.setColor(ContextCompat.getColor(context, colorRes));
        mMargin = margin;
    }
}
