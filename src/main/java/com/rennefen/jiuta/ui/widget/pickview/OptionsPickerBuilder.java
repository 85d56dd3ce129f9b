/*
 * Collects the settings for an options picker through chained setters, then passes itself to the
 * OptionsPickerView constructor, which reads the package-visible fields straight from the builder.
 */
package com.rennefen.jiuta.ui.widget.pickview;

import android.content.Context;

/**
 * Builds an OptionsPickerView.
 */
public class OptionsPickerBuilder {
    Context context;
    OnOptionsSelectListener listener;
    String title = "";
    int textColorCenter = 0xFF000000;
    int contentTextSize = 17;

    /**
     * The listener is kept as given and called directly when the picker is confirmed, so pass one
     * that is not null.
     */
    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    /**
     * Each call makes a new picker and dialog from the builder's current values.
     */
    public OptionsPickerView build() {
        return new OptionsPickerView(this);
    }
}
