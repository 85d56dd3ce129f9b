package com.rennefen.jiuta.ui.widget.pickview;

import android.view.View;

/**
 * Receives the chosen index of each picker level.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
