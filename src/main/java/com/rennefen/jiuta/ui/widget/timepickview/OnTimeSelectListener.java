package com.rennefen.jiuta.ui.widget.timepickview;

import android.view.View;

import java.util.Date;

/**
 * Receives the date confirmed in a TimePickerView.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
