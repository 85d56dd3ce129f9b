// Stand-in for okhttplib's ProgressCallback: onResponseSync runs on the network thread, onResponseMain on the main thread.
package com.okhttplib.callback;

import com.okhttplib.HttpInfo;

public abstract class ProgressCallback {
    public void onProgressMain(int percent, long bytesWritten, long contentLength, boolean done) {
    }

    public void onResponseSync(String filePath, HttpInfo info) {
    }

    public void onResponseMain(String filePath, HttpInfo info) {
    }
}
