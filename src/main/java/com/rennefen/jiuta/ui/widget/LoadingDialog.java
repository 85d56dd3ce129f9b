/*
 * An untitled dialog whose whole content is a spinner, with one call to show it and two calls that
 * close it.
 */
package com.rennefen.jiuta.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Spinner dialog shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }

    public void showDialog() {
        show();
    }

    /**
     * succeed and failed both just dismiss; they differ only in name.
     */
    public void succeed() {
        dismiss();
    }

    public void failed() {
        dismiss();
    }
}
