/*
 * Builds its dialog view in code: a title row with a confirm button, above three equal-width
 * NumberPickers. setPicker stores the three option levels and fills every wheel from index 0.
 * Scrolling a wheel refills the wheels to its right from the stored lists. Confirming dismisses
 * the dialog before reporting the three current wheel values. setPicker has to run before the
 * dialog is shown, because the change listeners read the stored lists.
 */
package com.rennefen.jiuta.ui.widget.pickview;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.rennefen.jiuta.bean.JsonBean;

import java.util.List;

/**
 * Dialog with three linked wheels (level 2 follows level 1, level 3 follows level 2) and a
 * confirm button that hands the chosen indexes to the listener.
 */
public class OptionsPickerView<T> {
    private Dialog dialog;
    private NumberPicker[] pickers = new NumberPicker[3];
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    OptionsPickerView(final OptionsPickerBuilder builder) {
        dialog = new Dialog(builder.context);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(builder.context);
        TextView title = new TextView(builder.context);
        title.setText(builder.title);
        top.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        final Button confirm = new Button(builder.context);
        confirm.setText("确定");
        top.addView(confirm);
        root.addView(top);
        LinearLayout wheels = new LinearLayout(builder.context);
        for (int i = 0; i < 3; i++) {
            pickers[i] = new NumberPicker(builder.context);
            // Blocking descendant focus keeps each picker's inner text field from taking focus, so
            // the wheels scroll but cannot be typed into.
            pickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels.addView(pickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);
        dialog.setContentView(root);
        // Level 2 is refilled for the new level 1 index and reset to 0 by fill, so level 3 follows
        // element 0 of that level; with options2 [[a1, a2], [b1]], moving to index 1 leaves the
        // single entry b1.
        pickers[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(pickers[1], options2.get(newVal));
                fill(pickers[2], options3.get(newVal).get(0));
            }
        });
        // Level 3 depends on both the current level 1 value and the new level 2 value.
        pickers[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(pickers[2], options3.get(pickers[0].getValue()).get(newVal));
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                builder.listener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue(), v);
            }
        });
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        fill(pickers[0], options1);
        fill(pickers[1], options2.get(0));
        fill(pickers[2], options3.get(0).get(0));
    }

    /**
     * Texts come from getPickerViewText for JsonBean items and from String.valueOf otherwise, so a
     * null item shows as the text null.
     */
    private void fill(NumberPicker picker, List<?> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof JsonBean ? ((JsonBean) item).getPickerViewText() : String.valueOf(item);
        }
        // Clearing the displayed values first keeps the picker from reading the old text array
        // while the range changes, since a longer new range would index past its end.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(0);
    }

    public void show() {
        dialog.show();
    }
}
