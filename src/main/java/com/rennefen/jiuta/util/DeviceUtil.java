/*
 * Reads display metrics from the window manager's default display.
 */
package com.rennefen.jiuta.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 设备信息
 */
public class DeviceUtil {

    /** 屏幕宽高(px) */
    public static DisplayMetrics getAppWidthAndHeight(Context context) {
        // getMetrics fills the passed object, which also carries density and dpi besides the pixel
        // size.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
