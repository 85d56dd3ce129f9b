/*
 * Gathers the picker's settings with chained setters, then hands itself to the TimePickerView
 * constructor, which reads the context and both listeners from its package-visible fields.
 */
package com.rennefen.jiuta.ui.widget.timepickview;

import android.content.Context;

/**
 * Builds a TimePickerView (a date picker in a dialog).
 */
public class TimePickerBuilder {
    Context context;
    OnTimeSelectListener listener;
    /**
     * Optional: the view checks it for null before each date change.
     */
    OnTimeSelectChangeListener changeListener;
    boolean[] type;
    boolean isDialog;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener changeListener) {
        this.changeListener = changeListener;
        return this;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }

    /**
     * A new dialog is built on every call.
     */
    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
