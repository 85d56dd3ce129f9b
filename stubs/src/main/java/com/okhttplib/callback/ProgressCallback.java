// Stand-in for okhttplib's ProgressCallback: upload result, both methods called on the main thread.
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
