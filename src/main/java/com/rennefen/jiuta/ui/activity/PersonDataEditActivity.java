/*
 * Lets a signed-in user view and edit a profile and replace the avatar. On load, toLoad builds the
 * region tree from an asset file and fetches the profile from the server, filling each label or
 * text box whose value is not blank. Each row's click opens a radio dialog, a wheel picker, a date
 * picker or another screen through startActivityForResult. A choice is written only into that
 * row's label; the submit menu item later reads every label and box and posts them in one request.
 * The avatar flow runs camera or gallery, then the system crop screen, then an upload, with
 * onActivityResult linking the steps by request code and cropImgUri carrying the crop output path
 * between them.
 */
package com.rennefen.jiuta.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.JsonBean;
import com.rennefen.jiuta.bean.UserBean;
import com.rennefen.jiuta.function.AddressFunction;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.function.UserFunction;
import com.rennefen.jiuta.ui.widget.XsDialog;
import com.rennefen.jiuta.ui.widget.pickview.OnOptionsSelectListener;
import com.rennefen.jiuta.ui.widget.pickview.OptionsPickerBuilder;
import com.rennefen.jiuta.ui.widget.pickview.OptionsPickerView;
import com.rennefen.jiuta.ui.widget.timepickview.OnTimeSelectChangeListener;
import com.rennefen.jiuta.ui.widget.timepickview.OnTimeSelectListener;
import com.rennefen.jiuta.ui.widget.timepickview.TimePickerBuilder;
import com.rennefen.jiuta.ui.widget.timepickview.TimePickerView;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.DateUtil;
import com.rennefen.jiuta.util.GetJsonDataUtil;
import com.rennefen.jiuta.util.StorageUtil;
import com.rennefen.jiuta.util.StringUtil;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.okhttplib.callback.ProgressCallback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 编辑个人资料
 */

public class PersonDataEditActivity extends BaseActivity {
    /**
     * Row containers that receive clicks; onClick maps each row's id to its picker. The TextView
     * and EditText fields below hold the values that the submit action reads.
     */
    private RelativeLayout mUserImgRl;
    private RelativeLayout mUserSexRl;
    private RelativeLayout mUserAgeRl;
    private RelativeLayout mUserStyleRl;
    private RelativeLayout mUserOccupationRl;
    private RelativeLayout mUserAreaRl;
    private RelativeLayout mHouseTypeRl;
    private RelativeLayout mHouseAcreageRl;
    private RelativeLayout mCheckinTimeRl;
    private ImageView mEditUserImgIv;
    private TextView mUserSexTv;
    private TextView mUserAccountTv;
    private TextView mUserAgeTv;
    private TextView mUserStyleTv;
    private TextView mUserOccupationTv;
    private TextView mUserAreaTv;
    private TextView mHouseTypeTv;
    private TextView mHouseAcreageTv;
    private TextView mCheckinTimeTv;
    private EditText mUserNameEt;
    private EditText mUserAddressDetailEt;
    private EditText mUserBuildEt;
    /**
     * A new dialog is built on every avatar tap, and this reference then points at the newest one.
     */
    private XsDialog selPicDialog;//选择拍照或者相册的dialog
    /**
     * The permission codes go to onRequestPermissionsResult and the request codes below go to
     * onActivityResult, so sharing the values 1 and 2 with TAKE_PICTURE and
     * SELECT_PIC_BY_PICK_PHOTO causes no clash.
     */
    private static final int WRITE_ACCESS_CAMERA_REQUEST_CODE = 1;//拍照动态权限
    private static final int WRITE_ACCESS_PHOTO_REQUEST_CODE = 2;//相册动态权限
    private static final int TAKE_PICTURE = 1;//拍照请求码
    private static final int SELECT_PIC_BY_PICK_PHOTO = 2;//相册请求码
    /**
     * Request codes 1 to 5 must stay distinct, since onActivityResult picks its branch by this
     * value alone.
     */
    private static final int IMAGE_REQUEST_CODE = 3;//裁剪请求码
    private static final int SEELECT_SPORTS_CODE = 4;//选择风格偏爱跳转码
    private static final int SELECT_INDUSTRY_CODE = 5;//选择行业跳转码
    /**
     * Never started as a screen. Only its saveMyBitmap is called, to write a decoded bitmap to a
     * file whose path is then used as crop output or uploaded.
     */
    private PostCommentActivity postCommentActivity;
    /**
     * Path of the crop output file. It is set in onActivityResult before the upload starts and
     * read by udpUIRunnable to show the new avatar.
     */
    private String picPath;
    /** Where the last crop was asked to write its output. */
    private Uri cropImgUri;
    //风格偏爱选择的数据
    private ArrayList<String> selectedSport;
    /**
     * Ids from the same return, reset to an empty string when the returned list is empty.
     */
    private String selectedSportIds;
    /**
     * Reused for each launch of the style or industry screen.
     */
    private Intent intent;
    /**
     * Set by the picker dialogs' listeners and copied into the labels. Submission reads the
     * labels, not these fields.
     */
    private String sexStr;//性别
    private String ageStr;//年龄
    private String houseTypeStr;//户型
    private String houseAcreageStr;//房屋面积
    //接口action
    private String PERSONAL_ACTION = "personal.php";//获取个人资料action
    private String UPLOADIMG_ACTION = "headpic.php";//用户更换头像action
    private String EDITPERSONAL_ACTION = "personal_submit.php";//编辑个人资料action
    //个人资料数据
    private UserBean userBean;
    private TimePickerView pvTime;
    /**
     * Profile values, loaded from the reply in getPersonData and overwritten from the views when
     * the submit item is chosen.
     */
    private String username,//昵称
            gender,//性别
            age,//年龄
            style,//风格偏爱
            industry,//所处行业
            area,//所在城市
            phone,//手机号
            community,//所在小区
            infoAddress,//详细地址
            roommodle,//户型
            roomArea,//房屋面积
            checkInTime;//入住时间
    /**
     * Lower bound for the check-in date picker, taken once in toLoad. Dates before this instant
     * are rejected for the life of the screen.
     */
    private Date currentDate;
    private long lo_current;
    /**
     * Created in toLoad, so runnables posted from the upload callbacks run on the thread that
     * built the screen.
     */
    private Handler handler = null;
    /**
     * Three parallel lists for the region wheel: options2Items.get(p) lists the cities of province
     * p, and options3Items.get(p).get(c) lists the districts of city c. All three must keep the
     * same province and city order.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    @Override
    public void initVariable() {
        tool_title.setVisibility(View.VISIBLE);
        tool_title.setText("编辑个人资料");
        // Both permissions are requested when the screen starts, before the user chooses to change
        // the photo, in one request, as a second one is dropped while the first is pending.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_ACCESS_CAMERA_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_ACCESS_PHOTO_REQUEST_CODE);
        }
    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        // Order matters here. The views are looked up before getPersonData starts, because its
        // reply writes into them, and the click listeners are bound last, after the region lists
        // are built.
        setContentView(R.layout.activity_personaldata_layout);
        //版本差异性
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }
        handler = new Handler();
        mUserImgRl = (RelativeLayout) findViewById(R.id.userImgRl);
        mUserSexRl = (RelativeLayout) findViewById(R.id.userSexRl);
        mEditUserImgIv = (ImageView) findViewById(R.id.editUserImgIv);
        mUserSexTv = (TextView) findViewById(R.id.userSexTv);
        mUserAccountTv = (TextView) findViewById(R.id.userAccountTv);
        mUserAgeRl = (RelativeLayout) findViewById(R.id.userAgeRl);
        mUserAgeTv = (TextView) findViewById(R.id.userAgeTv);
        mUserStyleRl = (RelativeLayout) findViewById(R.id.userStyleRl);
        mUserStyleTv = (TextView) findViewById(R.id.userStyleTv);
        mUserOccupationRl = (RelativeLayout) findViewById(R.id.userOccupationRl);
        mUserAreaRl = (RelativeLayout) findViewById(R.id.userAreaRl);
        mUserAreaTv = (TextView) findViewById(R.id.userAreaTv);
        mHouseTypeRl = (RelativeLayout) findViewById(R.id.houseTypeRl);
        mUserOccupationTv = (TextView) findViewById(R.id.userOccupationTv);
        mHouseAcreageRl = (RelativeLayout) findViewById(R.id.houseAcreageRl);
        mHouseAcreageTv = (TextView) findViewById(R.id.houseAcreageTv);
        mHouseTypeTv = (TextView) findViewById(R.id.houseTypeTv);
        mCheckinTimeRl = (RelativeLayout) findViewById(R.id.checkinTimeRl);
        mCheckinTimeTv = (TextView) findViewById(R.id.checkinTimeTv);
        mUserNameEt = (EditText) findViewById(R.id.userNameEt);
        mUserBuildEt = (EditText) findViewById(R.id.userBuildEt);
        mUserAddressDetailEt = (EditText) findViewById(R.id.userAddressDetailEt);
        postCommentActivity = new PostCommentActivity();
        initAddressJsonData();
        getPersonData();
        //获取当前时间
        lo_current = System.currentTimeMillis();
        currentDate = new Date(lo_current);//得到当前年月日的date格式
        //绑定点击事件
        mUserImgRl.setOnClickListener(this);
        mUserSexRl.setOnClickListener(this);
        mUserAgeRl.setOnClickListener(this);
        mUserStyleRl.setOnClickListener(this);
        mUserOccupationRl.setOnClickListener(this);
        mUserAreaRl.setOnClickListener(this);
        mHouseTypeRl.setOnClickListener(this);
        mHouseAcreageRl.setOnClickListener(this);
        mCheckinTimeRl.setOnClickListener(this);
    }

    /**
     * 获取个人资料
     */
    private void getPersonData() {
        // Posts the user id to personal.php. The callback fills each view only when that value is
        // not blank, so a blank or absent value leaves the layout's own text in place and the
        // matching field null.
        OkHttpUtil.Builder().setCacheType(3).build(mContext)
                .doPostAsync(HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + PERSONAL_ACTION)
                        .addParam("uid", userId)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String retDetail = info.getRetDetail();
                        Log.i("getPersonData---", retDetail);
                        userBean = UserFunction.getInstance().getPersonData(retDetail);
                        if (StringUtil.isNotBlankAndEmpty(userBean.getAge())) {
                            age = userBean.getAge();
                            mUserAgeTv.setText(age);
                        }
                        if (StringUtil.isNotBlankAndEmpty(userBean.getArea())) {
                            area = userBean.getArea();
                            mUserAreaTv.setText(area);
                        }
                        if (StringUtil.isNotBlankAndEmpty(userBean.getGender())) {
                            gender = userBean.getGender();
                            mUserSexTv.setText(gender);
                        }
                        if (StringUtil.isNotBlankAndEmpty(userBean.getIndustry())) {
                            industry = userBean.getIndustry();
                            mUserOccupationTv.setText(industry);
                        }
                        if (StringUtil.isNotBlankAndEmpty(userBean.getInfoaddress())) {
                            infoAddress = userBean.getInfoaddress();
                            mUserAddressDetailEt.setText(infoAddress);
                        }
                        if (StringUtil.isNotBlankAndEmpty(userBean.getLike())) {
                            style = userBean.getLike();
                            mUserStyleTv.setText(style);
                        }
                        if (StringUtil.isNotBlankAndEmpty(userBean.getNickName())) {
                            username = userBean.getNickName();
                            mUserNameEt.setText(username);
                        }
                        if (StringUtil.isNotBlankAndEmpty(userBean.getPhone())) {
                            phone = userBean.getPhone();
                            mUserAccountTv.setText(phone);
                        }
                        // The avatar URL is loaded straight into the image view and sets no field;
                        // if the load fails, the placeholder mipmap is shown.
                        if (StringUtil.isNotBlankAndEmpty(userBean.getPic())) {
                            Picasso.with(mContext).load(userBean.getPic()).
                                    error(R.mipmap.bg_nocontent_store).into(mEditUserImgIv);
                        }
                        if (StringUtil.isNotBlankAndEmpty(userBean.getRoom_area())) {
                            roomArea = userBean.getRoom_area();
                            mHouseAcreageTv.setText(roomArea);
                        }
                        if (StringUtil.isNotBlankAndEmpty(userBean.getRoom_model())) {
                            roommodle = userBean.getRoom_model();
                            mHouseTypeTv.setText(roommodle);
                        }
                        if (StringUtil.isNotBlankAndEmpty(userBean.getRuzhu_time())) {
                            checkInTime = userBean.getRuzhu_time();
                            mCheckinTimeTv.setText(checkInTime);
                        }
                        if (StringUtil.isNotBlankAndEmpty(userBean.getShequ())) {
                            community = userBean.getShequ();
                            mUserBuildEt.setText(community);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // On transport failure only the raw detail is shown, and the views keep
                        // their layout text.
                        ToastUtil.showToast(mContext, info.getRetDetail(), false);
                    }
                });
    }

    /**
     * 编辑个人资料
     */
    private void editPersonData(final String username, final String gender, final String age, final String style,
                                final String industry, final String area, final String community,
                                final String infoadress, final String roommodle, final String roomArea,
                                final String checkInTime) {
        // Sends the eleven values, plus uid, under the parameter names nack, sex, age, like,
        // industry, area, shequ, info_address, room_model, room_area and ruzhu_time. These key
        // strings are the contract with the server and do not follow the argument names.
        OkHttpUtil.Builder().setCacheType(1).build(mContext)
                .doPostAsync(HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + EDITPERSONAL_ACTION)
                        .addParam("nack", username)
                        .addParam("sex", gender)
                        .addParam("age", age)
                        .addParam("like", style)
                        .addParam("industry", industry)
                        .addParam("area", area)
                        .addParam("shequ", community)
                        .addParam("info_address", infoadress)
                        .addParam("room_model", roommodle)
                        .addParam("room_area", roomArea)
                        .addParam("ruzhu_time", checkInTime)
                        .addParam("uid", userId)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String retDetail = info.getRetDetail();
                        Log.i("editPersonData---", retDetail);
                        // getCommonFunction gives the status code and getCommonService the
                        // message. A code of "1" counts as success; any other value keeps the
                        // screen open with the message shown.
                        String commonFunction = CommonFunction.getInstance().getCommonFunction(retDetail);
                        String commonService = CommonFunction.getInstance().getCommonService(retDetail);
                        if (commonFunction.equals("1")) {
                            ToastUtil.showToast(mContext, commonService, false);
                            // On success the change is announced with the "my_update" broadcast
                            // before this screen closes.
                            sendBroadcast(new Intent("my_update"));
                            finish();
                        } else {
                            ToastUtil.showToast(mContext, commonService, false);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        ToastUtil.showToast(mContext, info.getRetDetail(), false);
                    }
                });
    }

    /**
     * 更换用户头像
     */
    private void changeUserImg(String filePath) {
        // Uploads the file under the form key "pic" together with the user id. filePath is the
        // saveMyBitmap copy, while the preview later decodes picPath.
        File file = new File(filePath);
        HttpInfo info = HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + UPLOADIMG_ACTION)
                .addParam("uid", userId)
                .addUploadFile("pic", file, new ProgressCallback() {
                    @Override
                    public void onProgressMain(int percent, long bytesWritten, long totalBytes, boolean done) {

                    }

                    // On code "1" the preview refresh is posted to handler and "my_update" is
                    // broadcast; otherwise the server message is shown.
                    @Override
                    public void onResponseMain(String filePath, HttpInfo info) {
                        String retDetail = info.getRetDetail();
                        Log.i("changeUserImg----", retDetail);
                        String commonFunction = CommonFunction.getInstance().getCommonFunction(retDetail);
                        String commonService = CommonFunction.getInstance().getCommonService(retDetail);
                        if (commonFunction.equals("1")) {
                            handler.post(udpUIRunnable);
                            sendBroadcast(new Intent("my_update"));
                        } else {
                            ToastUtil.showToast(mContext, commonService, false);
                        }
                    }

                    @Override
                    public void onResponseSync(String filePath, HttpInfo info) {
                        String retDetail = info.getRetDetail();
                        Log.i("changeUserImg----", retDetail);
                        String commonFunction = CommonFunction.getInstance().getCommonFunction(retDetail);
                        String commonService = CommonFunction.getInstance().getCommonService(retDetail);
                        if (commonFunction.equals("1")) {
                            handler.post(udpUIRunnable);
                            sendBroadcast(new Intent("my_update"));
                        } else {
                            ToastUtil.showToast(mContext, commonService, false);
                        }
                    }
                }).build();
        // Starts the upload without blocking; nothing else in the flow waits for it.
        OkHttpUtil.getDefault(this).doUploadFileAsync(info);
    }

    /**
     * Decodes the crop output at full size and shows it. picPath must already be set, which
     * onActivityResult does before it calls changeUserImg.
     */
    Runnable udpUIRunnable = new Runnable() {
        @Override
        public void run() {
            Bitmap bm = BitmapFactory.decodeFile(picPath);
            mEditUserImgIv.setImageBitmap(bm);
        }
    };

    /**
     * 显示选择拍照或者图库的dialog
     */
    private void showTakePhotoOrAlbumDialog() {
        selPicDialog = new XsDialog(mContext, null, null, false, false, false);
        View inflate = View.inflate(mContext, R.layout.dig_sel_photos_layout, null);
        SupportMultipleScreensUtil.scale(inflate);
        /**
         * 保留AlbumPicTv显示，videoTv隐藏
         */
        TextView mTakePicTv = (TextView) inflate.findViewById(R.id.takePicTv);
        TextView mAlbumPicTv = (TextView) inflate.findViewById(R.id.albumPicTv);
        // The shared layout also holds a video option, which is hidden here so only camera and
        // album show.
        TextView videoTv = (TextView) inflate.findViewById(R.id.VideoTv);
        mAlbumPicTv.setVisibility(View.VISIBLE);
        videoTv.setVisibility(View.GONE);
        mTakePicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the camera starts, so it is gone when the screen
                // returns.
                if (selPicDialog != null) {
                    selPicDialog.dismiss();
                }
                takePhoto();
            }
        });
        mAlbumPicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selPicDialog != null) {
                    pickPhoto();
                }
                selPicDialog.dismiss();
            }
        });
        // The window wraps its content and is centred horizontally. The attributes are applied
        // before the content view is set and the dialog shown.
        Window win = selPicDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        win.setAttributes(lp);
        selPicDialog.setCancelable(true);
        selPicDialog.setContentView(inflate);
        selPicDialog.show();

    }

    /**
     * 拍照 调系统照相机
     */
    public void takePhoto() {
        // Requires mounted external storage; otherwise only a toast shows and no camera starts.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imgFileUri;
            // From API 24 on, the output path is shared as a content URI through the FileProvider
            // whose authority is the package name plus ".fileProvider"; older releases get a plain
            // file URI. The camera writes the photo to this fixed crop path, and the TAKE_PICTURE
            // branch rebuilds this URI rather than reading the result intent.
            if (Build.VERSION.SDK_INT > 23) {// 兼容android7.0 使用共享文件的形式
                imgFileUri = FileProvider.getUriForFile(mContext,
                        mContext.getApplicationContext().getPackageName() + ".fileProvider",
                        new File(Environment.getExternalStorageDirectory() + ConstantsUtil.CROP_PATH));
            } else {
                imgFileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + ConstantsUtil.CROP_PATH));
            }
            i.putExtra(MediaStore.EXTRA_OUTPUT, imgFileUri);
            startActivityForResult(i, TAKE_PICTURE);
        } else {
            ToastUtil.showToast(mContext, "未找到存储卡，无法存储照片！", false);
        }
    }

    /**
     * 从相册中取相片
     */
    @SuppressLint("WrongConstant")
    private void pickPhoto() {
        // From API 23 on, the pick intent's data is the file URI of the crop path with read and
        // write grants; below that, it points at the media store's external images. Either way,
        // the chosen image's URI comes back in the result data and goes to startPhotoZoom.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        File file = new File(Environment.getExternalStorageDirectory(), ConstantsUtil.CROP_PATH);
        if (Build.VERSION.SDK_INT >= 23) {
            intent.setDataAndType(Uri.fromFile(file), "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }

    /**
     * 裁剪图片
     */
    @SuppressLint("WrongConstant")
    public void startPhotoZoom(Uri uri) {
        // A null URI, such as a pick result with no data, only logs and starts no crop.
        if (uri == null) {
            Log.e("error", "The uri is not exist.");
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = new File(Environment.getExternalStorageDirectory(), ConstantsUtil.CROP_PATH);
        Uri beforeImgUri = Uri.fromFile(file);
        File file1 = null;
        // Tries to read the source as a plain file path. For a content URI that path is not a
        // file, so the FileNotFoundException is printed and file1 stays null.
        try {
            Bitmap mbitmap = BitmapFactory.decodeStream(new FileInputStream(uri.getPath()));
            file1 = postCommentActivity.saveMyBitmap(mbitmap, "text");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // From API 23 on, the crop always writes to the fixed crop path. Below that, it writes
        // over the saveMyBitmap copy when one was made, and to the crop path otherwise. Only the
        // newer branch adds URI read and write grants.
        if (Build.VERSION.SDK_INT >= 23) {
            beforeImgUri = Uri.fromFile(file);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, beforeImgUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            if (file1 == null) {
                beforeImgUri = Uri.fromFile(file);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, beforeImgUri);
            } else {
                beforeImgUri = Uri.fromFile(file1);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, beforeImgUri);
            }
        }
        // Asks for a square crop scaled to 250 by 250 and saved as JPEG. With return-data false,
        // the image is written to EXTRA_OUTPUT rather than returned in the result intent.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectY", 1);
        intent.putExtra("aspectX", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);
        // Records the chosen output so that onActivityResult reads the same file the crop wrote.
        cropImgUri = beforeImgUri;
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    /**
     * Wraps getTempFile's result in a file URI; getTempFile returns null when storage is not
     * mounted.
     */
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private File getTempFile() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory(), ConstantsUtil.CROP_PATH);
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
            return file;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every cancelled or failed sub-screen returns here, so a cancelled camera, pick, crop,
        // style or industry screen changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 如果是直接从相册获取
            case SELECT_PIC_BY_PICK_PHOTO:
                // The picked image's URI goes straight to cropping, with no copy made first.
                startPhotoZoom(intent.getData());
                break;
            // 如果是调用相机拍照时
            case TAKE_PICTURE:
                // The camera result intent is not read. The URI is rebuilt the same way takePhoto
                // built it, so both places must name the same path and authority.
                if (StorageUtil.hasSdcard()) {
                    Uri imgFileUri;
                    if (Build.VERSION.SDK_INT > 23) {// 兼容android7.0 使用共享文件的形式
                        imgFileUri = FileProvider.getUriForFile(mContext,
                                mContext.getApplicationContext().getPackageName() + ".fileProvider",
                                new File(Environment.getExternalStorageDirectory() + ConstantsUtil.CROP_PATH));
                    } else {
                        imgFileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + ConstantsUtil.CROP_PATH));
                    }
                    startPhotoZoom(imgFileUri);
                } else {
                    ToastUtil.showToast(mContext, "未找到存储卡，无法存储照片！", false);
                }
                break;
            case IMAGE_REQUEST_CODE:
                // The crop result intent must be present. The image itself is read from the crop's
                // output file, not from the intent.
                if (intent != null) {
                    File fl;
                    // picPath is the file the crop wrote to (the fixed crop path from API 23 on).
                    // udpUIRunnable decodes it for the preview, while the upload sends the copy
                    // that saveMyBitmap returns.
                    picPath = (cropImgUri != null ? cropImgUri : Uri.fromFile(new File(Environment.getExternalStorageDirectory() + ConstantsUtil.CROP_PATH))).getPath();
                    // Decodes the crop output and saves it again through saveMyBitmap, then
                    // uploads the copy. A null copy shows a toast and uploads nothing, and a file
                    // that cannot be opened only prints the stack trace.
                    if (StringUtil.isNotBlankAndEmpty(picPath)) {
                        try {
                            Bitmap mbitmap = BitmapFactory.decodeStream(new FileInputStream(picPath));
                            fl = postCommentActivity.saveMyBitmap(mbitmap, "text");
                            if (fl != null) {
                                changeUserImg(fl.getPath());
                            } else {
                                ToastUtil.showToast(mContext, "ff为null", false);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast(mContext, "this.path为null", false);
                    }
                } else {
                    ToastUtil.showToast(mContext, "没有图片数据", false);
                }
                break;
            case SEELECT_SPORTS_CODE://选择风格偏爱返回
                if (intent != null) {
                    // Joins the names with commas and no trailing comma; for example, a, b and c
                    // give "a,b,c". A null or empty list sets the label to "未选择", and that text is
                    // then what the submit sends as the style.
                    selectedSport = intent.getStringArrayListExtra("selectedSport");
                    if (selectedSport != null && selectedSport.size() > 0) {
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < selectedSport.size(); i++) {
                            if (i + 1 != selectedSport.size()) {
                                stringBuffer.append(selectedSport.get(i) + ",");
                            } else {
                                stringBuffer.append(selectedSport.get(i));
                            }
                        }
                        mUserStyleTv.setText(stringBuffer.toString());
                        selectedSportIds = intent.getStringExtra("selectedSportIds");
                    } else {
                        mUserStyleTv.setText("未选择");
                        selectedSport = null;
                        selectedSportIds = "";
                    }
                }
                break;
            case SELECT_INDUSTRY_CODE://选择行业返回
                if (intent != null) {
                    // Copies the returned industry into the field and the label; a missing extra
                    // leaves both null and the label empty.
                    industry = intent.getStringExtra("industry");
                    mUserOccupationTv.setText(industry);
                }
                break;
        }
    }


    /**
     * 显示性别选择dialog
     */
    private void showSexChooseDialog() {
        // The content width is fixed at 600 pixels and the height wraps.
        View rootView = View.inflate(mContext, R.layout.dialog_bottom_layout, null);
        SupportMultipleScreensUtil.scale(rootView);
        final Dialog dialog = new Dialog(mContext, R.style.custom_dialog2);
        dialog.setContentView(rootView, new LinearLayout.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT));
        RadioGroup sexRg = (RadioGroup) dialog.findViewById(R.id.sexRg);
        final RadioButton manRb = (RadioButton) dialog.findViewById(R.id.manRb);
        RadioButton womanRb = (RadioButton) dialog.findViewById(R.id.womanRb);
        // A button already checked in the layout fires no change event, because the listener is
        // attached after inflation, so its text is copied to the label here when the dialog opens.
        if (manRb.isChecked()) {
            mUserSexTv.setText(manRb.getText().toString());
        }
        // Each selection writes straight into the label with no confirm step, and the label text
        // is what the submit sends.
        sexRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.manRb:
                        sexStr = manRb.getText().toString();
                        break;
                    case R.id.womanRb:
                        sexStr = "女";
                        break;
                }
                mUserSexTv.setText(sexStr);
            }
        });
        // Centred horizontally with zero offsets; touching outside closes the dialog.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 显示年龄选择dialog
     */
    private void showAgeChooseDialog() {
        // Follows the gender dialog: a first button checked at open is copied to the label, and
        // each later change updates the label directly.
        View rootView = View.inflate(mContext, R.layout.dialog_age_layout, null);
        SupportMultipleScreensUtil.scale(rootView);
        Dialog dialog = new Dialog(mContext, R.style.custom_dialog2);
        dialog.setContentView(rootView, new LinearLayout.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT));
        RadioGroup ageRg = (RadioGroup) dialog.findViewById(R.id.ageRg);
        final RadioButton sevenRb = (RadioButton) dialog.findViewById(R.id.sevenRb);
        final RadioButton eightRb = (RadioButton) dialog.findViewById(R.id.eightRb);
        final RadioButton nineRb = (RadioButton) dialog.findViewById(R.id.nineRb);
        if (sevenRb.isChecked()) {
            mUserAgeTv.setText(sevenRb.getText().toString());
        }
        ageRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sevenRb:
                        ageStr = sevenRb.getText().toString();
                        break;
                    case R.id.eightRb:
                        ageStr = eightRb.getText().toString();
                        break;
                    case R.id.nineRb:
                        ageStr = "90后";
                        break;
                }
                mUserAgeTv.setText(ageStr);
            }
        });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 获取省市区json数据
     */
    private void initAddressJsonData() {//解析数据
        // Must run once per screen. options1Items is replaced, but the other two lists are
        // appended to, so a second call would leave them out of step with the provinces.
        String JsonData = new GetJsonDataUtil().getJson(mContext, "province.json");//获取assets目录下的json文件数据
        ArrayList<JsonBean> jsonBean = AddressFunction.parseData(JsonData);
        options1Items = jsonBean;
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    // For a city with no districts, the third wheel gets one empty entry, so the
                    // area text becomes province plus city only.
                    City_AreaList.add("");
                } else {
                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
    }

    /**
     * 显示地址选择器dialog
     */
    private void showAddressPopView() {
        // The three indices select province, city and district from the parallel lists, and their
        // texts are joined with no separator; for example, P, C and D give "PCD". Only the label
        // changes, and area is read from it at submit.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);
                mUserAreaTv.setText(tx);
            }
        }).setTitleText("城市选择")
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(17)
                .build();
        // The lists must be fully built before the picker shows; toLoad fills them before any
        // click listener is bound.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    /**
     * 显示户型选择dialog
     */
    private void showhouseTypeChooseDialog() {
        // Six options in the same pattern as the other radio dialogs: the first one is copied to
        // the label if checked at open, and each change writes its text to the label.
        View rootView = View.inflate(mContext, R.layout.dialog_housetype_layout, null);
        SupportMultipleScreensUtil.scale(rootView);
        Dialog dialog = new Dialog(mContext, R.style.custom_dialog2);
        dialog.setContentView(rootView, new LinearLayout.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT));
        RadioGroup housetypeRg = (RadioGroup) dialog.findViewById(R.id.hosueTypeRg);
        final RadioButton oneRoomRb = (RadioButton) dialog.findViewById(R.id.oneRoomRb);
        final RadioButton twoRoomRb = (RadioButton) dialog.findViewById(R.id.twoRoomRb);
        final RadioButton twoHallRb = (RadioButton) dialog.findViewById(R.id.twoHallRb);
        final RadioButton threeRoomRb = (RadioButton) dialog.findViewById(R.id.threeRoomRb);
        final RadioButton fourRoomRb = (RadioButton) dialog.findViewById(R.id.fourRoomRb);
        final RadioButton otherRb = (RadioButton) dialog.findViewById(R.id.otherRb);
        if (oneRoomRb.isChecked()) {
            mHouseTypeTv.setText(oneRoomRb.getText().toString());
        }
        housetypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.oneRoomRb:
                        houseTypeStr = oneRoomRb.getText().toString();
                        break;
                    case R.id.twoRoomRb:
                        houseTypeStr = twoRoomRb.getText().toString();
                        break;
                    case R.id.twoHallRb:
                        houseTypeStr = twoHallRb.getText().toString();
                        break;
                    case R.id.threeRoomRb:
                        houseTypeStr = threeRoomRb.getText().toString();
                        break;
                    case R.id.fourRoomRb:
                        houseTypeStr = fourRoomRb.getText().toString();
                        break;
                    case R.id.otherRb:
                        houseTypeStr = "其它";
                        break;
                }
                mHouseTypeTv.setText(houseTypeStr);
            }
        });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 显示房屋面积dialog
     */
    private void showhouseAcreageChooseDialog() {
        // Five area ranges; the chosen button's text goes straight to the label.
        View rootView = View.inflate(mContext, R.layout.dialog_houseacreage_layout, null);
        SupportMultipleScreensUtil.scale(rootView);
        Dialog dialog = new Dialog(mContext, R.style.custom_dialog2);
        dialog.setContentView(rootView, new LinearLayout.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT));
        RadioGroup houseacreageRg = (RadioGroup) dialog.findViewById(R.id.hosueAcreageRg);
        final RadioButton fiveMoreRb = (RadioButton) dialog.findViewById(R.id.fiveMoreRb);
        final RadioButton twoToFiveRb = (RadioButton) dialog.findViewById(R.id.twoToFiveRb);
        final RadioButton nineToTwoRb = (RadioButton) dialog.findViewById(R.id.nineToTwoRb);
        final RadioButton sixToNineRb = (RadioButton) dialog.findViewById(R.id.sixToNineRb);
        final RadioButton belowSixRb = (RadioButton) dialog.findViewById(R.id.belowSixRb);
        if (fiveMoreRb.isChecked()) {
            mHouseAcreageTv.setText(fiveMoreRb.getText().toString());
        }
        houseacreageRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.fiveMoreRb:
                        houseAcreageStr = fiveMoreRb.getText().toString();
                        break;
                    case R.id.twoToFiveRb:
                        houseAcreageStr = twoToFiveRb.getText().toString();
                        break;
                    case R.id.nineToTwoRb:
                        houseAcreageStr = nineToTwoRb.getText().toString();
                        break;
                    case R.id.sixToNineRb:
                        houseAcreageStr = sixToNineRb.getText().toString();
                        break;
                    case R.id.belowSixRb:
                        houseAcreageStr = belowSixRb.getText().toString();
                        break;
                }
                mHouseAcreageTv.setText(houseAcreageStr);
            }
        });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 显示入住时间选择器
     */
    private void showCheckinTimePicker() {
        // Only year, month and day are shown. A date before currentDate triggers a toast and
        // leaves the label as it was; any other date is formatted by DateUtil.getDate2.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if (date.before(currentDate)) {
                    ToastUtil.showToast(mContext, "所选日期不再范围内", false);
                } else {
                    mCheckinTimeTv.setText(DateUtil.getDate2(date));
                }
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .isDialog(true)
                .build();
        // The dialog exists because isDialog(true) was set. The container layout is changed after
        // show so the picker spans the full width at the bottom and slides in.
        Dialog mDialog = pvTime.getDialog();
        pvTime.show();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {//修改动画样式
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the submit item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.submit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every value is read from the views at this moment, so the text box edits and picker
        // labels are what get sent, including any placeholder text still showing. Values loaded by
        // getPersonData are overwritten here.
        if (id == R.id.action_submit) {
            username = mUserNameEt.getText().toString();
            gender = mUserSexTv.getText().toString();
            age = mUserAgeTv.getText().toString();
            industry = mUserOccupationTv.getText().toString();
            style = mUserStyleTv.getText().toString();
            area = mUserAreaTv.getText().toString();
            community = mUserBuildEt.getText().toString();
            infoAddress = mUserAddressDetailEt.getText().toString();
            roommodle = mHouseTypeTv.getText().toString();
            roomArea = mHouseAcreageTv.getText().toString();
            checkInTime = mCheckinTimeTv.getText().toString();
            editPersonData(username, gender, age, style, industry, area, community,
                    infoAddress, roommodle, roomArea, checkInTime);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 弹出动态权限时的回调处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to the base class before the request code is checked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_ACCESS_CAMERA_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
            case WRITE_ACCESS_PHOTO_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by row id. The style and industry rows start other screens whose replies come
        // back to onActivityResult under codes 4 and 5; the other rows open dialogs or pickers in
        // place.
        switch (v.getId()) {
            case R.id.userImgRl://点击修改头像
                showTakePhotoOrAlbumDialog();
                break;
            case R.id.userSexRl://点击修改性别
                showSexChooseDialog();
                break;
            case R.id.userAgeRl://点击修改年龄
                showAgeChooseDialog();
                break;
            case R.id.userStyleRl://点击修改风格偏爱
                intent = new Intent(mContext, StylePreferenceaActivity.class);
                // Passes the last returned names so the style screen can show them; this is null
                // before any return.
                intent.putStringArrayListExtra("selectedSport", selectedSport);
                startActivityForResult(intent, SEELECT_SPORTS_CODE);
                break;
            case R.id.userOccupationRl://点击修改职业
                intent = new Intent(mContext, IndustryActivity.class);
                startActivityForResult(intent, SELECT_INDUSTRY_CODE);
                break;
            case R.id.userAreaRl://点击修改所在地区
                showAddressPopView();
                break;
            case R.id.houseTypeRl://点击修改户型
                showhouseTypeChooseDialog();
                break;
            case R.id.houseAcreageRl://点击修改房屋面积
                showhouseAcreageChooseDialog();
                break;
            case R.id.checkinTimeRl://点击修改入住时间
                showCheckinTimePicker();
                break;
        }
    }
}
