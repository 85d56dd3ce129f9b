/*
 * Builds a PopupWindow from a chained builder's view and size, with an opaque white background and
 * outside touches allowed. The wrapper exposes only showing the popup under an anchor and
 * dismissing it.
 */
package com.rennefen.jiuta.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow wrapper made through PopupWindowBuilder; it closes on an outside touch.
 */
public class CustomPopWindow {
    private PopupWindow mPopupWindow;

    private CustomPopWindow(PopupWindowBuilder builder) {
        // The final true makes the popup focusable.
        mPopupWindow = new PopupWindow(builder.view, builder.width, builder.height, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        mPopupWindow.setOutsideTouchable(true);
    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    public void dissmiss() {
        mPopupWindow.dismiss();
    }

    public static class PopupWindowBuilder {
        private View view;
        /**
         * Both stay 0 unless size is called.
         */
        private int width, height;

        public PopupWindowBuilder(Context context) {
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Each call makes a new popup from the builder's current view and size.
         */
        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
