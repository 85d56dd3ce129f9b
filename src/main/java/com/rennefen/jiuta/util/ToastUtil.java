/*
 * All overloads end in the String version, which does the thread check.
 */
package com.rennefen.jiuta.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 提示；isLong 为 true 时长显示。非主线程调用时转到主线程。
 */
public class ToastUtil {

    public static void showToast(final Context context, final String msg, final boolean isLong) {
        // Off the main thread, including threads with no Looper, the call is posted to the main
        // looper and re-enters this method, which then takes the direct path.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, msg, isLong);
                }
            });
            return;
        }
        Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId, boolean isLong) {
        // The resource is resolved to text first, so the thread check still applies.
        showToast(context, context.getString(resId), isLong);
    }

    /** 高德地图错误码提示 */
    public static void showerror(Context context, int rCode) {
        showToast(context, "定位失败，错误码：" + rCode, false);
    }
}
