package com.rennefen.jiuta.ui.widget.timepickview;

import java.util.Date;

/**
 * Hears each change of the date shown in a TimePickerView.
 */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
