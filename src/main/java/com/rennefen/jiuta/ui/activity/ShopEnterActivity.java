/*
 * Collects a merchant's application: name, phone, a province/city/district chosen from a
 * three-level picker, a detail address, a shop name and a business-licence photo, then posts them
 * to the server. On start it asks for camera and storage permission, loads the region lists from a
 * bundled JSON asset, and asks the server whether this user already has a shop, showing either the
 * empty layout or the form. The photo goes from camera or gallery to a crop activity;
 * onActivityResult stores the cropped file's path in picPath and shows a preview. The upload
 * button sends that image, and the server path it returns (upSuccessPicPah) goes out with the form
 * on submit.
 */
package com.rennefen.jiuta.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.base.JTApplication;
import com.rennefen.jiuta.bean.ImageBean;
import com.rennefen.jiuta.bean.JsonBean;
import com.rennefen.jiuta.function.AddressFunction;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.function.UserFunction;
import com.rennefen.jiuta.ui.widget.XsDialog;
import com.rennefen.jiuta.ui.widget.pickview.OnOptionsSelectListener;
import com.rennefen.jiuta.ui.widget.pickview.OptionsPickerBuilder;
import com.rennefen.jiuta.ui.widget.pickview.OptionsPickerView;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.GetJsonDataUtil;
import com.rennefen.jiuta.util.SoftKeyboardUtil;
import com.rennefen.jiuta.util.StorageUtil;
import com.rennefen.jiuta.util.StringUtil;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.okhttplib.callback.ProgressCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 入驻商家页面
 */

public class ShopEnterActivity extends BaseActivity {

    /**
     * Shown when the server reports this user is already a merchant; shopMsgSc, the form, is shown
     * in every other case.
     */
    private LinearLayout nocontentlayout;
    private ScrollView shopMsgSc;
    private EditText mShopFullNameEt;
    private EditText mShopUserTelTv;
    private EditText mShopDetailAddressEt;
    private EditText mShopNameEt;
    private TextView mShopAddressTv;
    private RelativeLayout mUpBusinessRl;
    private ImageView mUpBusinessIv;
    private TextView mUpBusinessTv;
    private Button mSubmitShopDataBtn;
    /**
     * Built anew each time the licence area is tapped; both item listeners dismiss it.
     */
    private XsDialog selPicDialog;
    /**
     * Used here only for its saveMyBitmap helper, which writes a bitmap to a file and returns that
     * file or null.
     */
    private PostCommentActivity postCommentActivity;
    /**
     * Path of the last cropped licence image, set in onActivityResult; the upload button only
     * shows a prompt while it is blank.
     */
    private String picPath;
    /** Where the last crop was asked to write its output. */
    private Uri cropImgUri;
    /**
     * Request codes for startActivityForResult, told apart in onActivityResult: camera, then
     * gallery, then crop.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    private static final int IMAGE_REQUEST_CODE = 3;
    /**
     * These two share values with the activity request codes but are matched only in
     * onRequestPermissionsResult, so the overlap does not mix the callbacks.
     */
    private static final int WRITE_ACCESS_CAMERA_REQUEST_CODE = 1;// 获取相机权限
    private static final int WRITE_ACCESS_PHOTO_REQUEST_CODE = 2;// 获取相册权限
    /**
     * Parsed reply of the last upload; its pic value is copied to upSuccessPicPah on success.
     */
    private ImageBean imageBean;
    /**
     * Server-side path of the uploaded licence, sent as buspic on submit; it stays null until an
     * upload succeeds, so the licence has to be uploaded before submitting for buspic to carry a
     * value.
     */
    private String upSuccessPicPah;
    /**
     * Parallel lists sharing indices: options2Items[i] holds the city names of province i in
     * options1Items, and options3Items[i][c] holds the districts of city c in that province.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Set only by the picker callback, so submission sends whatever the last pick left in them.
     */
    private String province;
    private String county;
    private String city;
    /**
     * Endpoint names appended to ConstantsUtil.BASE_URL for the status check, the image upload and
     * the form submission.
     */
    private String VERIFY_ACTION = "is_enter.php";
    private String UPLOADIMG_ACTION = "save.php";
    private String SHOPENTER_ACTION = "shop_enter.php";

    @Override
    public void initVariable() {
        // The toolbar title is shown here because the base layout is shared with other screens.
        tool_title.setVisibility(View.VISIBLE);
        tool_title.setText("商家入驻信息");
        //动态权限 (both in one request, as a second one is dropped while the first is pending)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {//相机权限
            // When camera access is missing, storage is asked for in the same request under code
            // 1; only when the camera is already granted and storage is not is storage asked for
            // alone, under code 2.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_ACCESS_CAMERA_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {//外部储存权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_ACCESS_PHOTO_REQUEST_CODE);
        }
    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shopenter_layout);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }
        nocontentlayout = (LinearLayout) findViewById(R.id.nocontentlayout);
        shopMsgSc = (ScrollView) findViewById(R.id.shopMsgSc);
        mShopFullNameEt = (EditText) findViewById(R.id.shopFullNameEt);//商家姓名
        mShopUserTelTv = (EditText) findViewById(R.id.shopUserTelTv);//商家手机
        mShopDetailAddressEt = (EditText) findViewById(R.id.shopDetailAddressEt);//商家详细地址
        mShopNameEt = (EditText) findViewById(R.id.shopNameEt);//商家店铺名称
        mShopAddressTv = (TextView) findViewById(R.id.shopAddressTv);//商家地址
        mUpBusinessRl = (RelativeLayout) findViewById(R.id.upBusinessRl);//上传营业执照
        mUpBusinessIv = (ImageView) findViewById(R.id.upBusinessIv);//上传营业执照
        mUpBusinessTv = (TextView) findViewById(R.id.upBusinessTv);//上传营业执照按钮
        mSubmitShopDataBtn = (Button) findViewById(R.id.submitShopDataBtn);//提交商家信息
        // This instance is never shown as a screen; it only gives access to saveMyBitmap in
        // startPhotoZoom and onClick.
        postCommentActivity = new PostCommentActivity();
        // The region lists are filled before any click listener is set, so the picker always has
        // its data when opened.
        initAddressJsonData();
        // Asynchronous; until the reply arrives, both layouts keep the visibility set in the
        // layout file.
        getVerifyData();//获取商家入驻状态
        mShopAddressTv.setOnClickListener(this);//商家地址
        mUpBusinessRl.setOnClickListener(this);//上传营业执照
        mUpBusinessTv.setOnClickListener(this);//上传营业执照按钮
        mSubmitShopDataBtn.setOnClickListener(this);//提交商家信息
    }

    /*上传商家营业执照*/

    private void uploadShopImg(String path) {
        // The file goes out as the multipart field "pic"; no progress is shown, since
        // onProgressMain does nothing.
        File myFile = new File(path);
        //文件上传时带进度监听
        HttpInfo info = HttpInfo.Builder()
                .setUrl(ConstantsUtil.BASE_URL + UPLOADIMG_ACTION)
                .addUploadFile("pic", myFile,
                        new ProgressCallback() {
                            @Override
                            public void onResponseMain(String filePath, HttpInfo info) {
                                // UI work happens in onResponseMain; onResponseSync below only
                                // logs the same reply.
                                String retDetail = info.getRetDetail();
                                Log.i("uploadShopImg----", retDetail);
                                // getShopImg parses the reply, and the code and message are then
                                // read from the same UserFunction singleton; code "1" marks
                                // success.
                                imageBean = UserFunction.getInstance().getShopImg(retDetail);
                                if (UserFunction.getInstance().getCode().equals("1")) {
                                    // Only a success replaces upSuccessPicPah, so a failed upload
                                    // leaves any earlier path in place to be submitted.
                                    upSuccessPicPah = imageBean.getPic();
                                    ToastUtil.showToast(mContext, UserFunction.getInstance().getMsg(), false);
                                } else {
                                    ToastUtil.showToast(mContext, UserFunction.getInstance().getMsg(), false);
                                }
                            }

                            @Override
                            public void onResponseSync(String filePath, HttpInfo info) {
                                Log.i("uploadShopImg---", info.getRetDetail());
                            }

                            @Override
                            public void onProgressMain(int percent, long bytesWritten, long totalBytes, boolean done) {
                            }
                        }).build();
        OkHttpUtil.getDefault(this).doUploadFileAsync(info);
    }

    /*获取商家入驻状态*/

    private void getVerifyData() {
        // Status check keyed only on the user id taken from BaseActivity.
        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(mContext)
                .doPostAsync(HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL + VERIFY_ACTION)
                                .addParam("uid", userId)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String retDetail = info.getRetDetail();
                                Log.i("getVerifyData---", retDetail);
                                String code = CommonFunction.getInstance().getCommonFunction(retDetail);
                                // Code "2" means the user is already a merchant; every other code,
                                // including one the parser could not read, shows the form.
                                if (code.equals("2")) {//已注册商家
                                    nocontentlayout.setVisibility(View.VISIBLE);
                                    shopMsgSc.setVisibility(View.GONE);
                                } else {
                                    nocontentlayout.setVisibility(View.GONE);
                                    shopMsgSc.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // On a network failure neither layout is changed, so the screen
                                // keeps the visibility from the layout file.
                                ToastUtil.showToast(mContext, "数据获取失败，请重试", false);
                            }
                        });
    }

    /*入驻商家*/

    private void getShopEnterData(String name, String phone, String detailAddress, String shopName) {
        // The "city" parameter carries the second-level picker name and "county" the third-level
        // name, as stored by showAddressPopView.
        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(mContext)
                .doPostAsync(HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL + SHOPENTER_ACTION)
                                .addParam("name", name)
                                .addParam("phone", phone)
                                .addParam("province", province)
                                .addParam("city", city)
                                .addParam("county", county)
                                .addParam("detail", detailAddress)
                                .addParam("title", shopName)
                                .addParam("buspic", upSuccessPicPah)
                                .addParam("uid", userId)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                // The parameters above send province, city and county from the
                                // picker fields and buspic from upSuccessPicPah, not from any
                                // view, so they are null if the picker or the upload never ran.
                                String retDetail = info.getRetDetail();
                                Log.i("getShopEnterData---", retDetail);
                                // Code and message are both parsed from the same reply; code "1"
                                // opens the tip dialog, whose close action ends this activity.
                                String code = CommonFunction.getInstance().getCommonFunction(retDetail);
                                String msg = CommonFunction.getInstance().getCommonService(retDetail);
                                if (code.equals("1")) {//提交成功
                                    showTipDialog();
                                } else {
                                    // Any other code shows the server's own message.
                                    ToastUtil.showToast(mContext, msg, false);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // A failed request leaves the form filled, so the user can submit
                                // again.
                                ToastUtil.showToast(mContext, "数据获取失败，请重试", false);
                            }
                        });
    }

    /*判断所有数据是否为空*/

    private boolean checkDataNotNull(String name, String phone, String address, String detailAddress, String shopName) {
        // Checks run in field order and stop at the first failure, so the user sees one toast at a
        // time.
        if (!StringUtil.isNotBlankAndEmpty(name)) {
            ToastUtil.showToast(mContext, "姓名不能为空", true);
            return false;
        }
        if (!StringUtil.isNotBlankAndEmpty(phone)) {
            ToastUtil.showToast(mContext, "手机号不能为空", true);
            return false;
        }
        // The format check on the phone number runs only after it is known not to be blank.
        if (!StringUtil.isMobilephone(phone)) {
            ToastUtil.showToast(mContext, "手机号格式不正确", true);
            return false;
        }
        // address is the picker's display text; it is only checked here and is not sent, since the
        // request uses the separate province, city and county fields.
        if (!StringUtil.isNotBlankAndEmpty(address)) {
            ToastUtil.showToast(mContext, "省市区不能为空", true);
            return false;
        }
        if (!StringUtil.isNotBlankAndEmpty(detailAddress)) {
            ToastUtil.showToast(mContext, "详细地址不能为空", true);
            return false;
        }
        if (!StringUtil.isNotBlankAndEmpty(shopName)) {
            ToastUtil.showToast(mContext, "店铺名不能为空", true);
            return false;
        }
        return true;
    }

    private void showTakePhotoOrAlbumDialog() {
        // A new dialog is built on every call, replacing the reference held in selPicDialog.
        selPicDialog = new XsDialog(mContext, null, null,
                false, false, false);
        View selPicLayout = View.inflate(mContext, R.layout.dig_sel_photos_layout, null);
        SupportMultipleScreensUtil.scale(selPicLayout);
        TextView takePicTv = (TextView) selPicLayout
                .findViewById(R.id.takePicTv);
        TextView albumPicTv = (TextView) selPicLayout
                .findViewById(R.id.albumPicTv);
        TextView videoTv = (TextView) selPicLayout
                .findViewById(R.id.VideoTv);
        // The shared layout also has a video option, hidden here; only camera and album are
        // offered.
        albumPicTv.setVisibility(View.VISIBLE);
        videoTv.setVisibility(View.GONE);
        takePicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selPicDialog != null) {
                    selPicDialog.dismiss();
                }
                // The dialog is dismissed before the camera opens, so it is gone when the result
                // returns.
                takePhoto();
            }
        });

        albumPicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selPicDialog != null) {
                    pickPhoto();
                }
                selPicDialog.dismiss();

            }
        });

        // The window is sized to its content and centred horizontally.
        Window dialogWindow = selPicDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        dialogWindow.setAttributes(lp);

        selPicDialog.setCancelable(true);
        selPicDialog.setContentView(selPicLayout);
        selPicDialog.show();
    }

    /**
     * 用户点击从照相机获取时的调用方法
     */
    public void takePhoto() {
        // Without mounted external storage there is nowhere for the photo to go, so a toast is
        // shown instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
            // 将拍照所得的相片保存到SD卡
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion <= 23) {
                intent1.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                                + ConstantsUtil.CROP_PATH)));
            } else {
                intent1.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".fileProvider",
                                new File(Environment.getExternalStorageDirectory()
                                        + ConstantsUtil.CROP_PATH)));
            }
            // onActivityResult reads the photo back from that fixed file rather than from the
            // returned intent.
            startActivityForResult(intent1, TAKE_PICTURE);
        } else {
            ToastUtil.showToast(mContext, "未找到存储卡，无法存储照片！", false);
        }

    }

    /**
     * 从相册获取图片
     */
    @SuppressLint("WrongConstant")
    private void pickPhoto() {
        // Asks a gallery app for an image; the chosen item's Uri comes back in data.getData() and
        // goes to the crop step.
        Intent i = new Intent(
                Intent.ACTION_PICK, null);
        File picture = new File(Environment.getExternalStorageDirectory(), ConstantsUtil.CROP_PATH);
        // From M on, the intent's data is the file Uri of CROP_PATH with read and write grants;
        // below M it is the MediaStore external images collection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            i.setDataAndType(Uri.fromFile(picture), "image/*");
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        startActivityForResult(i, SELECT_PIC_BY_PICK_PHOTO);

    }

    /**
     * 剪切图片
     */
    @SuppressLint("WrongConstant")
    public void startPhotoZoom(Uri uri) {
        // With no source Uri, the crop is not started and nothing else changes.
        if (uri == null) {
            Log.e("error", "The uri is not exist.");
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");

        File picture = new File(Environment.getExternalStorageDirectory(), ConstantsUtil.CROP_PATH);
        File file = null;
        try {
            // The source is read through uri.getPath() as a file path and re-saved via
            // saveMyBitmap. A FileNotFoundException only logs and leaves file null, which steers
            // the output choice below.
            Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(uri.getPath()));
            file = postCommentActivity.saveMyBitmap(bitmap, "text");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Choice of crop output: from M on, always the fixed CROP_PATH file; below M, the
        // saveMyBitmap copy when one was made, otherwise CROP_PATH. For example, on API 22 with a
        // readable source the crop writes into the copy's file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Uri tempuri = Uri.fromFile(picture);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("output", tempuri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (file == null) {
            Uri tempuri = Uri.fromFile(picture);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("output", tempuri);
        } else {
            Uri tempuri = Uri.fromFile(file);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("output", tempuri);
        }
        // These extras ask the crop activity for a 1:1 region scaled to 250 by 250 pixels and
        // saved as JPEG to the output Uri; with return-data false, no bitmap comes back in the
        // result intent.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectY", 1);
        intent.putExtra("aspectX", 1);
        intent.putExtra("outputX", 250); // 裁剪输出尺寸
        intent.putExtra("outputY", 250);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);
        // The output Uri is read back from the intent so that onActivityResult knows which file
        // the crop wrote.
        cropImgUri = intent.getParcelableExtra("output");

        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    private Uri getTempUri() {

        return Uri.fromFile(getTempFile());
    }

    private File getTempFile() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Creates the fixed CROP_PATH file when absent. An IOException is ignored and the File
            // is returned anyway; null is returned only when storage is not mounted.
            File file = new File(Environment.getExternalStorageDirectory(), ConstantsUtil.CROP_PATH);
            try {
                file.createNewFile();
            } catch (IOException e) {

            }
            return file;
        }
        return null;
    }

    /*提交信息提示框*/

    private void showTipDialog() {
        // Shown after a successful submission; tapping the tip image dismisses it and finishes
        // this screen.
        View timePickerLayout = View.inflate(mContext, R.layout.dialog_tip_layout, null);
        SupportMultipleScreensUtil.scale(timePickerLayout);
        final Dialog dialog = new Dialog(mContext, R.style.custom_dialog2);
        // The content is laid out at the full screen width kept by JTApplication.
        dialog.setContentView(timePickerLayout, new LinearLayout.LayoutParams(JTApplication.screenWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageView tipIv = (ImageView) dialog.findViewById(R.id.tipIv);
        tipIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER_HORIZONTAL);

        WindowManager.LayoutParams wl = window.getAttributes();
        // Zero offsets keep the dialog at its gravity position without shifting it.
        wl.x = 0;
        wl.y = 0;
        dialog.onWindowAttributesChanged(wl);
        // Touching outside closes only the dialog; the activity stays open with the filled form.
        dialog.setCanceledOnTouchOutside(true);// 设置点击屏幕外Dialog消失
        dialog.show();
    }

    /*解析省市区json数据*/

    private void initAddressJsonData() {//解析数据
        //获取json数据
        String JsonData = new GetJsonDataUtil().getJson(mContext, "province.json");//获取province.json文件数据
        // province.json is read from the app's bundled files and parsed into one JsonBean per
        // province, each with its cities and their district names.
        ArrayList<JsonBean> jsonBean = AddressFunction.parseData(JsonData);//转成实体
        /**
         * 添加省份数据
         */
        options1Items = jsonBean;
        // For each province, one list of city names and one list of district lists are built, both
        // ordered like its cities, so a picker index points at the same city in both.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据，添加空字符串，防止三个选项长度不匹配
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    // For example, a province with cities X (districts a, b) and Y (no districts)
                    // gives [X, Y] and [[a, b], [""]]; Y's column then holds one empty entry.
                    City_AreaList.add("");
                } else {
                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(CityList);
            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
    }

    /**
     * A new picker is built on each tap; its callback turns the three selected indices into names.
     */
    private void showAddressPopView() {//条件选择器
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(option2)
                        + options3Items.get(options1).get(option2)
                        .get(options3);
                // The three fields are only set here. city gets the second-level name and county
                // the third-level name, which getShopEnterData sends as the server's city and
                // county parameters.
                province = options1Items.get(options1).getPickerViewText();
                city = options2Items.get(options1).get(option2);
                county = options3Items.get(options1).get(option2).get(options3);
                // The display text joins the three names with no separator, for example "A" + "B"
                // + "" gives "AB"; this text is what submit checks for blankness.
                mShopAddressTv.setText(tx);
            }
        }).setTitleText("城市选择")
                .setTextColorCenter(Color.BLACK)//设置选中项文字颜色
                .setContentTextSize(17)
                .build();

        // The three lists are passed together because the picker takes the second and third
        // columns by the first column's index.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * 调用照相机返回图片文件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Each case matches the request code of the intent that produced the result.
        switch (requestCode) {

            case TAKE_PICTURE:

                // A cancelled camera, pick or crop does nothing.
                if (resultCode == RESULT_OK) {

                    // Storage is checked again because the photo can only be read back from the
                    // external file.
                    if (StorageUtil.hasSdcard()) {

                        int currentapiVersion = Build.VERSION.SDK_INT;

                        // Same API split as takePhoto, so the crop receives the photo's Uri in the
                        // same form the camera was given.
                        if (currentapiVersion <= 23) {

                            startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + ConstantsUtil.CROP_PATH)));

                        } else {

                            startPhotoZoom(FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".fileProvider", new File(Environment.getExternalStorageDirectory() + ConstantsUtil.CROP_PATH)));

                        }

                    } else {
                        ToastUtil.showToast(mContext, "未找到存储卡，无法存储照片！", false);
                    }

                }

                break;

            case SELECT_PIC_BY_PICK_PHOTO:

                if (resultCode == RESULT_OK) {
                    // The gallery returns the chosen image's Uri, which is cropped in the same way
                    // as a camera photo.
                    startPhotoZoom(data.getData());

                }

                break;

            case IMAGE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The path is that of the file the crop wrote to (the fixed CROP_PATH file
                        // from M on), not taken from data. data is only checked for null. A later
                        // upload reads whatever was last written to that file.
                        picPath = (cropImgUri != null ? cropImgUri : Uri.fromFile(new File(Environment.getExternalStorageDirectory() + ConstantsUtil.CROP_PATH))).getPath();
                        if (StringUtil.isNotBlankAndEmpty(picPath)) {
                            // The cropped file is decoded straight from disk for the preview; it
                            // is not uploaded until the upload button is tapped.
                            Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                            mUpBusinessIv.setImageBitmap(bitmap);
                        }


                    } else {
                        // A successful crop with a null result intent shows this toast and leaves
                        // picPath unchanged.
                        ToastUtil.showToast(mContext, "没有图片数据", false);
                    }
                }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Neither outcome triggers any action here; the camera and gallery flows start whether or
        // not access was granted.
        switch (requestCode) {
            case WRITE_ACCESS_CAMERA_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户已授权
                } else {
                    //用户授权被拒绝
                }
            case WRITE_ACCESS_PHOTO_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户已授权
                } else {
                    //用户授权被拒绝
                }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shopAddressTv://商家地址
                // The keyboard is hidden first so that it does not cover the picker.
                SoftKeyboardUtil.hideSoftKeyboard(mContext);//隐藏输入法
                showAddressPopView();
                break;
            case R.id.submitShopDataBtn://提交商家信息
                // All fields are read at the moment of submission, and the request is sent only
                // when every check passes.
                String shopFullName = mShopFullNameEt.getText().toString();
                String shopUserTel = mShopUserTelTv.getText().toString();
                String shopCityAddress = mShopAddressTv.getText().toString();
                String shopDetailAddress = mShopDetailAddressEt.getText().toString();
                String shopName = mShopNameEt.getText().toString();
                if (checkDataNotNull(shopFullName, shopUserTel, shopCityAddress, shopDetailAddress, shopName)) {
                    getShopEnterData(shopFullName, shopUserTel, shopDetailAddress, shopName);
                }
                break;
            case R.id.upBusinessRl:
                // Opens the camera-or-album choice; the upload itself is a separate tap on
                // upBusinessTv.
                showTakePhotoOrAlbumDialog();
                break;
            case R.id.upBusinessTv:
                // The cropped image is decoded again and re-saved through saveMyBitmap, and the
                // path of that saved copy, not picPath itself, is what gets uploaded.
                if (StringUtil.isNotBlankAndEmpty(picPath)) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(picPath));
                        File file = postCommentActivity.saveMyBitmap(bitmap, "text");
                        if (file != null) {
                            uploadShopImg(file.getPath());
                        } else {
                            // A failed save shows the same prompt as having no image at all.
                            ToastUtil.showToast(mContext, "请先选择要上传的营业执照", false);
                        }
                    } catch (FileNotFoundException e) {
                        // An unreadable picPath only logs, so no upload starts and no message is
                        // shown.
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(mContext, "请先选择要上传的营业执照", false);
                }

                break;
        }
    }
}
