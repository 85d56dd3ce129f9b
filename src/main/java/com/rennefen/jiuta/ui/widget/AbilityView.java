/*
 * Draws a radar chart. onDraw strokes the grid rings, fills the value polygon, then writes each
 * axis label with its percentage under it. Both kinds of polygon come from polygon(), which places
 * point i at angle(i, n), so rings, fill and labels line up on the same axes. setData redraws at
 * once; the layer and text-size setters only take effect on the next redraw.
 */
package com.rennefen.jiuta.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.rennefen.jiuta.bean.AbilityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Radar chart: one axis per model with its label, layer_count grid rings, and the values
 * (0..1 of the radius) filled as a polygon.
 */
public class AbilityView extends View {
    private List<AbilityModel> data = new ArrayList<AbilityModel>();
    /**
     * Number of grid rings; 5 draws rings at 0.2, 0.4, 0.6, 0.8 and 1.0 of the radius.
     */
    private int layerCount = 5;
    /**
     * Stored in pixels, converted from sp by sp().
     */
    private float titleSize, valueSize;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AbilityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleSize = sp(14);
        valueSize = sp(12);
    }

    public void setData(List<AbilityModel> data, Context context) {
        this.data = data;
        invalidate();
    }

    public void setLayer_count(int layerCount) {
        this.layerCount = layerCount;
    }

    public void setTitleSize(int size) {
        titleSize = sp(size);
    }

    public void setValueSize(int size) {
        valueSize = sp(size);
    }

    private float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = data.size();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Two title heights are left around the chart for labels: a 400x300 view with titleSize
        // 28px gets radius 150 - 56 = 94.
        float radius = Math.min(cx, cy) - titleSize * 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        for (int layer = 1; layer <= layerCount; layer++) {
            canvas.drawPath(polygon(cx, cy, radius, layer / (float) layerCount, null), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x8034D1A3);
        // The fill uses each model's value as its fraction of the radius, so the scale argument is
        // ignored; the fill colour is half transparent.
        canvas.drawPath(polygon(cx, cy, radius, 0, data), paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            double a = angle(i, n);
            // Labels sit one titleSize outside the outer ring, and the value text sits one
            // valueSize lower.
            float x = cx + (float) Math.cos(a) * (radius + titleSize);
            float y = cy + (float) Math.sin(a) * (radius + titleSize);
            paint.setTextSize(titleSize);
            canvas.drawText(data.get(i).getLabel(), x, y, paint);
            paint.setTextSize(valueSize);
            // A value of 0.756 prints as 76%.
            canvas.drawText(Math.round(data.get(i).getValue() * 100) + "%", x, y + valueSize, paint);
        }
    }

    /** A closed polygon over the axes, at scale of the radius, or at each model's value when given. */
    private Path polygon(float cx, float cy, float radius, float scale, List<AbilityModel> values) {
        Path path = new Path();
        int n = data.size();
        for (int i = 0; i < n; i++) {
            // The point count comes from data, and the value list is indexed alongside it; onDraw
            // passes data itself.
            float r = radius * (values != null ? values.get(i).getValue() : scale);
            float x = cx + (float) Math.cos(angle(i, n)) * r, y = cy + (float) Math.sin(angle(i, n)) * r;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    private double angle(int i, int n) {
        // Axis 0 points straight up (-π/2, since screen y grows downward), and the axes step
        // clockwise: with n = 4 they fall at up, right, down and left.
        return -Math.PI / 2 + 2 * Math.PI * i / n;
    }
}
