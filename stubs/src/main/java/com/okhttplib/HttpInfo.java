// Replacement for okhttplib's HttpInfo: a request (url, form params, upload files) and its result text.
package com.okhttplib;

import com.okhttplib.callback.ProgressCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpInfo {
    String url;
    final Map<String, String> params = new LinkedHashMap<>();
    final List<Object[]> files = new ArrayList<>();
    ProgressCallback progressCallback;
    String retDetail;

    public static Builder Builder() {
        return new Builder();
    }

    public String getRetDetail() {
        return retDetail;
    }

    public static class Builder {
        private final HttpInfo info = new HttpInfo();

        public Builder setUrl(String url) {
            info.url = url;
            return this;
        }

        public Builder addParam(String key, String value) {
            info.params.put(key, value == null ? "" : value);
            return this;
        }

        public Builder addUploadFile(String name, File file, ProgressCallback callback) {
            if (file != null) {
                info.files.add(new Object[]{name, file});
            }
            // Only the last progress callback given is kept, while okhttplib keeps one for each
            // file.
            info.progressCallback = callback;
            return this;
        }

        public HttpInfo build() {
            return info;
        }
    }
}
