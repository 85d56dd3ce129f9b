/*
 * Reserves one pixel under each item and paints a line there in mPaint's colour, inset by mMargin
 * inside the list's padding.
 */
package com.rennefen.jiuta.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a 1px line under each row of a vertical list.
 */
public class RvDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Protected so that subclasses can change the colour and the inset.
     */
    protected Paint mPaint = new Paint();
    protected int mMargin;

    public RvDividerItemDecoration(Context context, int orientation) {
        mPaint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The 1px bottom offset makes room for the line below each item.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A margin of 16 shortens the line by 16px at each end.
        int left = parent.getPaddingLeft() + mMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - mMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Only the children currently attached are drawn, each at its own bottom edge.
            int top = parent.getChildAt(i).getBottom();
            c.drawRect(left, top, right, top + 1, mPaint);
        }
    }
}
