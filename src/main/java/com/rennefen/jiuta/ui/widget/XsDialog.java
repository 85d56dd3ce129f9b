package com.rennefen.jiuta.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Plain untitled dialog; the caller sets its content and window. Only the context is used.
 */
public class XsDialog extends Dialog {

    public XsDialog(Context context, String title, String message,
                    boolean flag1, boolean flag2, boolean flag3) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
