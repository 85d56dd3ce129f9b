/*
 * Lays out a confirm button above a DatePicker in a vertical container inside a FrameLayout, and
 * starts the picker on today's date. Dates are reported through getDate. Each date change goes to
 * the change listener, if one was set. The confirm tap dismisses the dialog, then passes the date
 * to the confirm listener.
 */
package com.rennefen.jiuta.ui.widget.timepickview;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

/**
 * Dialog with a DatePicker and a confirm button that hands the chosen day to the listener.
 */
public class TimePickerView {
    private Dialog dialog;
    private LinearLayout container;
    private DatePicker datePicker;

    TimePickerView(final TimePickerBuilder builder) {
        dialog = new Dialog(builder.context);
        FrameLayout root = new FrameLayout(builder.context);
        container = new LinearLayout(builder.context);
        container.setOrientation(LinearLayout.VERTICAL);
        final Button confirm = new Button(builder.context);
        confirm.setText("确定");
        container.addView(confirm);
        datePicker = new DatePicker(builder.context);
        container.addView(datePicker);
        root.addView(container);
        dialog.setContentView(root);
        Calendar now = Calendar.getInstance();
        // Calendar and DatePicker both count months from 0, so the current fields pass straight
        // in.
        datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        if (builder.changeListener != null) {
                            builder.changeListener.onTimeSelectChanged(getDate());
                        }
                    }
                });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                builder.listener.onTimeSelect(getDate(), v);
            }
        });
    }

    /** The chosen day at the current time of day, so today is not earlier than now. */
    private Date getDate() {
        // getInstance holds the current instant; set(year, month, day) replaces only the date
        // fields, leaving hour, minute, second and millisecond as they were.
        Calendar c = Calendar.getInstance();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return c.getTime();
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * This is the vertical layout holding the button and the picker, so callers can restyle it or
     * add views to it.
     */
    public ViewGroup getDialogContainerLayout() {
        return container;
    }

    public void show() {
        dialog.show();
    }
}
