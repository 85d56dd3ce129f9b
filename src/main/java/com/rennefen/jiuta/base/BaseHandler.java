/*
 * Holds only the CallBack interface, whose implementers receive an android.os.Message in
 * handleMessage.
 */
package com.rennefen.jiuta.base;

import android.os.Message;

public class BaseHandler {
    public interface CallBack {
        void handleMessage(Message msg);
    }
}
