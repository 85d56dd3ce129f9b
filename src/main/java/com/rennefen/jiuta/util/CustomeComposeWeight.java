/*
 * Builds a horizontal row of three text views in code: minus, the count and plus. Only the two
 * outer views listen for clicks. Each accepted tap changes the stored count by one, redraws the
 * middle text and then calls the listener. setText replaces the count and the limit from outside.
 */
package com.rennefen.jiuta.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量加减控件：− / 数量 / +（数量 1..最大值）
 */
public class CustomeComposeWeight extends LinearLayout implements View.OnClickListener {

    /** state：1 减，2 加 */
    public interface NumberLisner {
        void callBack(int number, int state);
    }

    private TextView minusTv, numberTv, addTv;
    private int number = 1;
    /**
     * With no limit set, the plus side stops only at Integer.MAX_VALUE.
     */
    private int max = Integer.MAX_VALUE;
    private NumberLisner numberLisner;

    public CustomeComposeWeight(Context context) {
        this(context, null);
    }

    public CustomeComposeWeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minusTv = addChild("−", 32);
        numberTv = addChild(String.valueOf(number), 40);
        addTv = addChild("+", 32);
        minusTv.setOnClickListener(this);
        addTv.setOnClickListener(this);
    }

    /**
     * Sizes are given in dp and converted with the screen density, so a 32 dp width at density 2
     * becomes 64 px.
     */
    private TextView addChild(String text, int widthDp) {
        float density = getResources().getDisplayMetrics().density;
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(tv, new LayoutParams((int) (widthDp * density), (int) (28 * density)));
        return tv;
    }

    public void setNumberlistener(NumberLisner numberLisner) {
        this.numberLisner = numberLisner;
    }

    /** 设置数量和最大值（库存），不回调 */
    public void setText(int number, int max) {
        // Both values are stored as given and later taps compare against them, so after setText(3,
        // 3) a plus tap does nothing.
        this.number = number;
        this.max = max;
        numberTv.setText(String.valueOf(number));
    }

    @Override
    public void onClick(View v) {
        int state;
        // Any click that is not on minusTv counts as plus, since only the two side views have this
        // listener.
        if (v == minusTv) {
            // At either limit the tap ends here with no redraw and no callback: count 1 with
            // minus, or count equal to max with plus.
            if (number <= 1) {
                return;
            }
            number--;
            state = 1;
        } else {
            if (number >= max) {
                return;
            }
            number++;
            state = 2;
        }
        numberTv.setText(String.valueOf(number));
        if (numberLisner != null) {
            numberLisner.callBack(number, state);
        }
    }
}
