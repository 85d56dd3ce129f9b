/*
 * A tag cloud. setViews turns each string into a styled TextView child. place walks the children
 * left to right and wraps to a new row when the next tag would cross the right padding. onMeasure
 * runs place only to sum the height, and onLayout runs it again to position the children, so both
 * passes share the same wrapping.
 */
package com.rennefen.jiuta.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Lays text tags out in rows that wrap at the layout's width; a tap on a tag reports its text.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Style values apply only to tags built by later setViews calls; all default to 0 except
     * textSize.
     */
    private int textSize = 12, textColor, tagBackground, horizontalSpacing, verticalSpacing, textPaddingH;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** The background of each tag, not of the layout. */
    @Override
    public void setBackgroundResource(int resId) {
        this.tagBackground = resId;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public void setTextPaddingH(int textPaddingH) {
        this.textPaddingH = textPaddingH;
    }

    /**
     * Replaces every tag; listener must be non-null, since each tap calls it.
     */
    public void setViews(List<String> list, final OnItemClickListener listener) {
        removeAllViews();
        for (final String content : list) {
            TextView tv = new TextView(getContext());
            tv.setText(content);
            tv.setTextSize(textSize);
            tv.setTextColor(textColor);
            tv.setBackgroundResource(tagBackground);
            // Vertical padding is half the horizontal padding: 20 gives 20 left and right, and 10
            // top and bottom.
            tv.setPadding(textPaddingH, textPaddingH / 2, textPaddingH, textPaddingH / 2);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(content);
                }
            });
            addView(tv);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The width is taken from the spec as given, whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // resolveSize keeps the summed height within the parent's limit.
        setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /** Walks the tags row by row, laying them out if asked; returns the height used. */
    private int place(int width, boolean layout) {
        int max = width - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Wrapping needs a tag already on the row, so a tag wider than the row sits alone and
            // overflows. Example: width 300, no padding, spacing 10, tags 120 wide: x goes 0, 130,
            // 260, and the third tag wraps because 260 + 120 > 300.
            if (x > getPaddingLeft() && x + w > max) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + horizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
        // Bottom of the last row plus the bottom padding; with no tags, just the two paddings.
        return y + lineHeight + getPaddingBottom();
    }

    public interface OnItemClickListener {
        void onItemClick(String content);
    }
}
