// Replacement for GalleryFinal: opens the system gallery or camera through GalleryActivity.
package cn.finalteam.galleryfinal;

import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {
    static CoreConfig coreConfig;
    static int requestCode;
    static OnHanlderResultCallback callback;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        // A null config fails here, whereas GalleryFinal falls back to its global config or
        // reports failure.
        open(requestCode, config.maxSize, false, callback);
    }

    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        open(requestCode, 1, true, callback);
    }

    private static void open(int code, int maxSize, boolean camera, OnHanlderResultCallback cb) {
        requestCode = code;
        callback = cb;
        Intent intent = new Intent(coreConfig.context, GalleryActivity.class);
        intent.putExtra(GalleryActivity.MAX_SIZE, maxSize);
        intent.putExtra(GalleryActivity.CAMERA, camera);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        coreConfig.context.startActivity(intent);
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
