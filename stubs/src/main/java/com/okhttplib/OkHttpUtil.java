// Replacement for okhttplib's OkHttpUtil: form POST, GET and multipart upload over one shared okhttp3 client.
package com.okhttplib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.okhttplib.callback.Callback;
import com.okhttplib.callback.ProgressCallback;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static Builder Builder() {
        return new Builder();
    }

    /**
     * The tag is ignored, so requests are never cancelled by tag as okhttplib does.
     */
    public static OkHttpUtil getDefault(Object requestTag) {
        return new OkHttpUtil();
    }

    public void doPostAsync(HttpInfo info, Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : info.params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        send(info, new Request.Builder().url(info.url).post(form.build()).build(), callback);
    }

    public void doGetAsync(HttpInfo info, Callback callback) {
        HttpUrl.Builder url = HttpUrl.parse(info.url).newBuilder();
        for (Map.Entry<String, String> e : info.params.entrySet()) {
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        send(info, new Request.Builder().url(url.build()).build(), callback);
    }

    /**
     * No upload progress is reported because onProgressMain is never called, unlike okhttplib.
     */
    public void doUploadFileAsync(HttpInfo info) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : info.params.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Object[] f : info.files) {
            File file = (File) f[1];
            body.addFormDataPart((String) f[0], file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        send(info, new Request.Builder().url(info.url).post(body.build()).build(), null);
    }

    private void send(final HttpInfo info, Request request, final Callback callback) {
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(info, false, "请求失败：" + e.getMessage(), callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                boolean ok = response.isSuccessful();
                deliver(info, ok, ok ? body : "请求失败：" + response.code(), callback);
            }
        });
    }

    private void deliver(final HttpInfo info, final boolean ok, String detail, final Callback callback) {
        info.retDetail = detail;
        final ProgressCallback p = info.progressCallback;
        final String path = info.files.isEmpty() ? null : ((File) info.files.get(0)[1]).getAbsolutePath();
        if (p != null) {
            try {
                p.onResponseSync(path, info);
            } catch (Exception e) {
                Log.e("OkHttpUtil", "callback failed", e);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (callback != null) {
                        if (ok) {
                            callback.onSuccess(info);
                        } else {
                            callback.onFailure(info);
                        }
                    }
                    if (p != null) {
                        p.onResponseMain(path, info);
                    }
                } catch (Exception e) {
                    Log.e("OkHttpUtil", "callback failed", e);
                }
            }
        });
    }

    public static class Builder {
        /**
         * The cache type is ignored and every request goes to the network, unlike okhttplib.
         */
        public Builder setCacheType(int cacheType) {
            return this;
        }

        public OkHttpUtil build(Object requestTag) {
            return new OkHttpUtil();
        }
    }
}
