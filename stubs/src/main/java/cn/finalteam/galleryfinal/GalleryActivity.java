// Stand-in for GalleryFinal's screens: a transparent helper that runs the system picker or camera and copies the result to the cache dir.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity {
    static final String MAX_SIZE = "max_size";
    static final String CAMERA = "camera";
    private int maxSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxSize = getIntent().getIntExtra(MAX_SIZE, 0);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent;
        if (getIntent().getBooleanExtra(CAMERA, false)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSize > 1);
        }
        try {
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            fail("无法打开相册或相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            fail("已取消");
            return;
        }
        List<PhotoInfo> list = new ArrayList<>();
        try {
            ClipData clip = data.getClipData();
            if (clip != null) {
                // Extra picks past maxSize are silently dropped, whereas GalleryFinal's own picker
                // stops selection at the limit.
                for (int i = 0; i < clip.getItemCount() && i < maxSize; i++) {
                    list.add(save(clip.getItemAt(i).getUri(), null, i));
                }
            } else {
                list.add(save(data.getData(), (Bitmap) data.getParcelableExtra("data"), 0));
            }
        } catch (Exception e) {
            fail(String.valueOf(e.getMessage()));
            return;
        }
        finish();
        GalleryFinal.callback.onHanlderSuccess(GalleryFinal.requestCode, list);
    }

    private PhotoInfo save(Uri uri, Bitmap bitmap, int i) throws Exception {
        // Each result is copied into the cache dir, so callers get a new JPEG path, not the
        // original file's path as GalleryFinal gives.
        File file = new File(getCacheDir(), "gf_" + System.currentTimeMillis() + "_" + i + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (uri == null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
        }
        PhotoInfo info = new PhotoInfo();
        info.setPhotoPath(file.getAbsolutePath());
        return info;
    }

    private void fail(String msg) {
        finish();
        GalleryFinal.callback.onHanlderFailure(GalleryFinal.requestCode, msg);
    }
}
