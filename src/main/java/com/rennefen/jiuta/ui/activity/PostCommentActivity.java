/*
 * Lets the user rate and review an order's item, with an optional set of up to nine photos, and
 * then posts the review. The order id, item image URL and item text come in through the launching
 * Intent. Tapping a star snaps the rating to a whole star and picks a default review text. Posting
 * uploads the photos one at a time through a chain of postdata calls that gathers the returned
 * picture names in pics and num, and then hands them to postdatatwo. A successful post closes this
 * screen and reopens the order list.
 */
package com.rennefen.jiuta.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.ImgAdapter;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.ImageBean;
import com.rennefen.jiuta.ui.widget.LoadingDialog;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.ProgressCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明:发表评论
 */

public class PostCommentActivity extends BaseActivity {
    private ImageView iv_addimg;
    private RecyclerView rlv_img;
    private ImageView iv_goodsimg;
    private CheckBox cb_select;
    private Button btn_post;
    private TextView tv_fcc;
    private TextView tv_cp;
    private TextView tv_zp;
    private TextView tv_my;
    private TextView tv_hp;
    private TextView tv_goodsinfo;
    private EditText et_comment;
    private RatingBar fiveRatingBar;
    private ImgAdapter adapter;
    private String goodsurl;
    private String goodsinfo;
    /**
     * Request codes passed to GalleryFinal so that both pickers report to the same result
     * callback.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * Picked photos; the adapter shows this same list, so changes to it show after
     * notifyDataSetChanged.
     */
    private List<PhotoInfo> photoInfoList = new ArrayList<>();
    private String id;
    /**
     * Kept as a field so that the gallery's selection limit can be lowered each time photos are
     * added.
     */
    private FunctionConfig.Builder builder;
    /** Shown while a post runs; the post's reply or failure, or a failed upload, closes it. */
    private LoadingDialog dialog;

    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_postcomment);
        // The first gallery pick may select all nine photos; the result callback lowers this limit
        // later.
        builder = new FunctionConfig.Builder();
        builder.setMutiSelectMaxSize(9);
        functionConfig = builder.build();
        id = getIntent().getStringExtra("id");
        goodsurl = getIntent().getStringExtra("goodsurl");
        goodsinfo = getIntent().getStringExtra("goodsinfo");
        fiveRatingBar = findViewById(R.id.fiveRatingBar);
        // Snaps any fractional rating up to the next whole star, grays all labels and highlights
        // the chosen one. For example, 2.5 falls in (2,3], becomes 3 and sets info to the neutral
        // text, and the setRating call re-enters with 3.0, which picks the same branch again.
        fiveRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                float rating = fiveRatingBar.getRating();
                // A rating of 0 also lands here and is raised to one star.
                if (rating <= 1) {
                    select();
                    tv_fcc.setTextColor(Color.parseColor("#34d1a3"));
                    fiveRatingBar.setRating(1);
                    info = "非常差";
                } else if (rating <= 2 && rating > 1) {
                    select();
                    tv_cp.setTextColor(Color.parseColor("#34d1a3"));
                    fiveRatingBar.setRating(2);
                    info = "差评";
                } else if (rating <= 3 && rating > 2) {
                    select();
                    tv_zp.setTextColor(Color.parseColor("#34d1a3"));
                    fiveRatingBar.setRating(3);
                    info = "中评";
                } else if (rating <= 4 && rating > 3) {
                    select();
                    tv_my.setTextColor(Color.parseColor("#34d1a3"));
                    fiveRatingBar.setRating(4);
                    info = "满意";
                } else if (rating <= 5 && rating > 4) {
                    select();
                    tv_hp.setTextColor(Color.parseColor("#34d1a3"));
                    fiveRatingBar.setRating(5);
                    info = "好评";
                }
            }
        });
        iv_goodsimg = findViewById(R.id.iv_goodsimg);
        tv_fcc = findViewById(R.id.tv_fcc);
        tv_cp = findViewById(R.id.tv_cp);
        tv_zp = findViewById(R.id.tv_zp);
        tv_my = findViewById(R.id.tv_my);
        tv_hp = findViewById(R.id.tv_hp);
        tv_goodsinfo = findViewById(R.id.tv_goodsinfo);
        et_comment = findViewById(R.id.et_comment);
        rlv_img = findViewById(R.id.rlv_img);
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_img.setLayoutManager(manager);
        adapter = new ImgAdapter(mContext, photoInfoList);
        rlv_img.setAdapter(adapter);
        iv_addimg = findViewById(R.id.iv_addimg);
        cb_select = findViewById(R.id.cb_select);
        btn_post = findViewById(R.id.btn_post);
        // The image is loaded only when a non-empty URL was passed; otherwise the view keeps its
        // layout content.
        if (goodsurl != null && !goodsurl.equals("")) {
            Glide.with(this).load(goodsurl).into(iv_goodsimg);
        }
        tv_goodsinfo.setText(goodsinfo);
        // All three views are handled by onClick below.
        iv_addimg.setOnClickListener(this);
        cb_select.setOnClickListener(this);
        btn_post.setOnClickListener(this);
    }

    @Override
    public void initVariable() {

    }

    /**
     * Resets every rating label to gray, so only the label the caller highlights next stands out.
     */
    private void select() {
        tv_fcc.setTextColor(Color.parseColor("#b3b3b3"));
        tv_cp.setTextColor(Color.parseColor("#b3b3b3"));
        tv_zp.setTextColor(Color.parseColor("#b3b3b3"));
        tv_my.setTextColor(Color.parseColor("#b3b3b3"));
        tv_hp.setTextColor(Color.parseColor("#b3b3b3"));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_addimg:
                // At nine photos the user only sees the toast; below nine the camera/gallery
                // chooser opens.
                if (photoInfoList.size() >= 9) {
                    Toast.makeText(this, "最多添加九张照片", Toast.LENGTH_LONG).show();
                }
                if (photoInfoList.size() < 9) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Item 0 is the camera and item 1 is the gallery; both report to
                            // mOnHanlderResultCallback.
                            if (which == 0) {
                                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(PostCommentActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            5);
                                }
                                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, mOnHanlderResultCallback);

                            }
                            if (which == 1) {
                                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(PostCommentActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            5);
                                }
                                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);

                            }
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }

                break;
            // Anonymity is tracked with the view's selected state rather than its checked state,
            // and postdatatwo reads isSelected for the anon flag.
            case R.id.cb_select:
                if (cb_select.isSelected()) {
                    cb_select.setSelected(false);
                    cb_select.setBackgroundResource(R.mipmap.icon_refund_normal);
                } else {
                    cb_select.setSelected(true);
                    cb_select.setBackgroundResource(R.mipmap.icon_refund_press);
                }
                break;
            case R.id.btn_post:
                // A new dialog is made on each tap and kept in the field, so the upload and post
                // callbacks close the current one.
                dialog = new LoadingDialog(this);
                dialog.showDialog();
                try {
                    uploadImg();
                } catch (Exception e) {
                }
                break;

        }
    }

    /**
     * Both pickers report here; a failed pick changes nothing.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                // New picks go before the earlier ones. The limit becomes what is left of nine,
                // e.g. holding 4 photos lets the next gallery pick select 5.
                photoInfoList.addAll(0, resultList);
                builder.setMutiSelectMaxSize(9 - photoInfoList.size());
                functionConfig = builder.build();
                adapter.notifyDataSetChanged();

            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };
    /**
     * Rebuilt from builder whenever the photo count changes; first set in toLoad.
     */
    private FunctionConfig functionConfig;

    @SuppressLint("WrongConstant")
    private void uploadImg() {
        // With no photos, the review is posted straight away with a null picture list.
        if (photoInfoList.size() > 0) {
            // Each post uploads every photo again, so a post that failed can be tapped again.
            num = 0;
            pics = "";
            postdata();
        } else {
            postdatatwo(null);
        }
    }

    public String pics = "";
    public int num = 0;

    // Uploads the photos one after another, then posts the comment with the collected picture names
    public void postdata() {
        // num indexes the next photo to upload. Each reply calls postdata again, so uploads run
        // one after another. For example, with three photos returning a, b and c, pics becomes
        // "a,b,c" when num reaches 3.
        if (num < photoInfoList.size()) {
            try {
                // Decodes the whole photo file, then re-encodes it through saveMyBitmap as a small
                // JPEG sent in the "pic" part.
                Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(photoInfoList.get(num).getPhotoPath()));
                HttpInfo info = HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + "save_android.php")
                        .addUploadFile("pic", saveMyBitmap(bitmap, "text"), new ProgressCallback() {
                            @Override
                            public void onResponseMain(String bodyStr, HttpInfo info) {

                            }

                            @Override
                            public void onResponseSync(String bodyStr, final HttpInfo info) {
                                ImageBean bean = null;
                                try {
                                    bean = JSON.parseObject(info.getRetDetail(), ImageBean.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A failed upload or a reply that is not JSON ends the chain:
                                // the dialog closes, so that the post can be tapped again.
                                if (bean == null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.cancel();
                                            ToastUtil.showToast(mContext, info.getRetDetail(), false);
                                        }
                                    });
                                    return;
                                }
                                // Counts the photo only after its name was parsed, so num never
                                // moves past a failed upload.
                                num++;
                                Log.i("changeUserImg-", num + "," + photoInfoList.size());
                                // The last name is appended without a trailing comma, and the
                                // chain moves on to the review post.
                                if (num == photoInfoList.size()) {
                                    pics += bean.getPic();
                                    postdatatwo(pics);
                                } else {
                                    pics += bean.getPic() + ",";
                                    postdata();
                                }
                            }

                            @Override
                            public void onProgressMain(int percent, long total, long sizeCurrent, boolean done) {

                            }
                        }).build();
                OkHttpUtil.getDefault(this).doUploadFileAsync(info);
            } catch (Exception e) {
                Log.e("bug", e + "");
            }
        }
    }

    /**
     * Default review text sent when the comment box is blank; the rating listener replaces it.
     */
    private String info = "好评";

    public void postdatatwo(String pics) {
        OkHttpUtil okHttpUtil = OkHttpUtil.Builder().setCacheType(3).build(mContext);
        // uid comes from the base activity. The star value is the float rating as text, e.g.
        // "4.0". The picture field carries the comma-joined names, or null when there are no
        // photos.
        HttpInfo httpInfo = HttpInfo.Builder()
                .setUrl(ConstantsUtil.BASE_URL + "order_evaluate_android.php")
                .addParam("uid", userId)
                .addParam("id", id)
                .addParam("star", fiveRatingBar.getRating() + "")
                .addParam("info", et_comment.getText().toString().trim().equals("") ? info : et_comment.getText().toString())
                .addParam("anon", cb_select.isSelected() ? "1" : "0")
                .addParam("picture", pics)
                .build();
        okHttpUtil.doPostAsync(httpInfo, new com.okhttplib.callback.Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dialog.cancel();
                ToastUtil.showToast(mContext, info.getRetDetail(), false);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                // Closes the dialog and this screen. It also closes any open order list through
                // its static mWind, then opens a new one with the same "type" extra this screen
                // was given.
                dialog.cancel();
                Log.d("changeUserImg", info.getRetDetail());
                finish();
                if (AllOrderActivity.mWind != null) {
                    AllOrderActivity.mWind.finish();
                }
                Intent intent = new Intent(PostCommentActivity.this, AllOrderActivity.class);
                intent.putExtra("type", getIntent().getStringExtra("type"));
                startActivity(intent);
            }
        });

    }

    /**
     * Writes the bitmap as a JPEG at quality 10 to a new temp file in the public DCIM folder.
     * createTempFile adds a unique suffix to the bitName prefix, so repeated uploads do not
     * overwrite each other. If createTempFile throws, null is returned; a later failure returns
     * the partly written file.
     */
    public File saveMyBitmap(Bitmap mBitmap, String bitName) {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File f = null;
        try {
            f = File.createTempFile(bitName, ".jpg", file);
            FileOutputStream fOut = new FileOutputStream(f);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 10, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }
}
