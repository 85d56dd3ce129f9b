/*
 * Runs a one-to-one chat screen between the signed-in user and the service worker named by the
 * "id" intent extra. On start it chains three POST requests: the worker profile fills sInfo, then
 * the user profile fills uInfo and the adapter's avatars, and only then the first page of history
 * fills list. Outgoing text, feelings images and gallery pictures go through the shared
 * CustomerService instance as one comma-joined string. When that send reports success, getdatafour
 * also stores the message on the server. Each outgoing item is appended locally by addnews with
 * its sent flag, and leaving the screen sends a closing message and clears the static mWind.
 */
package com.rennefen.jiuta.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.ChatAdapter;
import com.rennefen.jiuta.adapter.FeelingsAdapter;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.ChatDataBean;
import com.rennefen.jiuta.bean.ChatUserBean;
import com.rennefen.jiuta.bean.ReceiveNews;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.CustomerService;
import com.rennefen.jiuta.util.CustomerServiceView;
import com.rennefen.jiuta.util.MD5;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.okhttplib.callback.ProgressCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles clicks on its own send, picture and feelings views, and implements resend from
 * CustomerServiceView.
 */
public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener, CustomerServiceView {

    private RecyclerView rlv_chatinfo;
    private EditText et_info;
    private TextView tv_send;
    private ImageView iv_yuyin;
    private ImageView iv_img;
    private ImageView iv_bq;
    /**
     * Grid of feelings images; it stays hidden until the feelings button toggles it, and is hidden
     * again after a pick or any focus change of the input.
     */
    private RecyclerView rlv_feelings;
    // 多选所需
    private final int REQUEST_CODE_CAMERA = 1000;// 相机拍照
    /**
     * Passed to openGalleryMuti; the picked photos come back through mOnHanlderResultCallback.
     */
    private final int REQUEST_CODE_GALLERY = 1001;// 相册选择
    /**
     * Built once in toLoad with a limit of 9 photos per pick.
     */
    private FunctionConfig functionConfig;
    private FunctionConfig.Builder builder;
    private FeelingsAdapter adaptertwo;
    /**
     * Worker id from the intent, posted as gid to worker_list.php by getdata.
     */
    private String id;
    /**
     * Static handle to the open screen; set in toLoad and set back to null by both exit paths,
     * back press and the home button.
     */
    public static CustomerServiceActivity mWind;
    /**
     * Taken from CustomerService.mWind in toLoad; every send uses its sendMessage, whose boolean
     * result decides the local sent flag and whether getdatafour runs.
     */
    private CustomerService service;
    private List<PhotoInfo> photoInfoList = new ArrayList<>();
    /**
     * Worker profile, replaced by the getdata response; until then it is an empty bean, so its ids
     * are read only once the load chain has filled it.
     */
    private ChatUserBean sInfo = new ChatUserBean();
    /**
     * Signed-in user's profile, replaced by the getdatatwo response; its id, pic and title go into
     * every outgoing message.
     */
    private ChatUserBean uInfo = new ChatUserBean();
    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customerservice);
        mWind=this;

        builder = new FunctionConfig.Builder();
        builder.setMutiSelectMaxSize(9);// 一次最多选择的图片数量
        functionConfig = builder.build();

        id=getIntent().getStringExtra("id");


        rlv_chatinfo = (RecyclerView) findViewById(R.id.rlv_chatinfo);
        et_info = (EditText) findViewById(R.id.et_info);
        // Runs on both gaining and losing focus, so any focus change closes the feelings grid.
        et_info.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                rlv_feelings.setVisibility(View.GONE);
            }
        });
        tv_send = (TextView) findViewById(R.id.tv_send);
        iv_yuyin = (ImageView) findViewById(R.id.iv_yuyin);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        iv_bq = (ImageView) findViewById(R.id.iv_bq);

        // 会话
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end keeps a short conversation against the bottom edge, as a chat view
        // expects.
        layoutManager.setStackFromEnd(true);
        rlv_chatinfo.setLayoutManager(layoutManager);
        // The adapter gets imgname and img so it can match a stored feelings name to its drawable;
        // list is the same object that addnews and getdatathree later append to.
        adapter = new ChatAdapter(mContext, list, "","",".png",CustomerServiceActivity.this,imgname,img);
        rlv_chatinfo.setAdapter(adapter);

        rlv_chatinfo.scrollToPosition(adapter.getItemCount() - 1);

        // Starts the profile-and-history chain; sends read ids from sInfo and uInfo, which are
        // filled only after this chain answers.
        getdata();

        service = CustomerService.mWind;

        tv_send.setOnClickListener(this);
        iv_img.setOnClickListener(this);
        iv_bq.setOnClickListener(this);

        // 表情
        rlv_feelings = (RecyclerView) findViewById(R.id.rlv_feelings);
        rlv_feelings.setVisibility(View.GONE);
        // Seven feelings images per row.
        GridLayoutManager layoutManger = new GridLayoutManager(mContext, 7);
        layoutManger.setOrientation(LinearLayoutManager.VERTICAL);// 设置为纵向布局
        rlv_feelings.setLayoutManager(layoutManger);
        adaptertwo = new FeelingsAdapter(this, img);
        rlv_feelings.setAdapter(adaptertwo);

        // The clicked position indexes imgname here and img inside FeelingsAdapter, so both arrays
        // must keep the same length and order.
        adaptertwo.setOnItemClickListener(new FeelingsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Wire format is sender,receiver,payload,type, where payload is Base64 of
                // "Base64(content),pic,title". For ids 5 and 8 and the name "b3449.png" this gives
                // "5,8,<payload>,2"; type 1 is text, 2 a feelings image and 3 an uploaded picture.
                boolean sent = service.sendMessage(uInfo.getErrno().getId() + "," +
                        sInfo.getErrno().getId() + "," +
                        Base64.encodeToString((Base64.encodeToString(imgname[position].getBytes(),Base64.NO_WRAP) +
                                "," + uInfo.getErrno().getPic() + "," + uInfo.getErrno().getTitle()).getBytes(), Base64.NO_WRAP) +
                        ",2");

                if (sent){
                    getdatafour(imgname[position],"2");
                }

                // The row is added whether or not the send worked; a failed send shows with sent
                // false.
                addnews(imgname[position], uInfo.getErrno().getId(),sInfo.getErrno().getId(),"2",sent);
                rlv_feelings.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send://发送
                // getText().toString() does not return null, so the empty-length check is the one
                // that stops a send; a text of only spaces still goes out.
                String info = et_info.getText().toString();

                if (info == null||info.length()==0 ){
                    Toast.makeText(getApplicationContext(),"不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Same format as the feelings send, with type 1 and the typed text as content.
                boolean sent = service.sendMessage(uInfo.getErrno().getId() + "," +
                        sInfo.getErrno().getId() + "," +
                        Base64.encodeToString((Base64.encodeToString(info.getBytes(),Base64.NO_WRAP) +
                                "," + uInfo.getErrno().getPic() + "," + uInfo.getErrno().getTitle()).getBytes(), Base64.NO_WRAP) +
                        ",1");

                if (sent){
                    getdatafour(info,"1");
                }

                addnews(info, uInfo.getErrno().getId(),sInfo.getErrno().getId(),"1",sent);
                // The input is cleared only after the row has been added, so the text is not lost
                // before it is recorded.
                et_info.setText("");
                break;
            case R.id.iv_img://图片
                // The permission prompt, request code 5, runs asynchronously; the gallery opens in
                // the same click whatever the answer.
                if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                }
                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                break;
            case R.id.iv_bq://表情
                // Toggles the grid; when showing it the list scrolls to the last row, because the
                // grid takes screen space beneath it.
                if (rlv_feelings.getVisibility() == View.VISIBLE) {
                    rlv_feelings.setVisibility(View.GONE);
                } else {
                    rlv_feelings.setVisibility(View.VISIBLE);
                    rlv_chatinfo.scrollToPosition(adapter.getItemCount() - 1);
                }
                break;
        }
    }




    /**
     * Adds an incoming row only when uid equals the current worker's id; other senders are
     * ignored. The row has an empty receive id and sent true.
     */
    public void news (String s,String uid,String fla,String fl,String url) {
        if (uid.equals(sInfo.getErrno().getId())) {
            addnews(s,uid,"",fla,true);
        }
    }

    /**
     * Sends content again in the same format, with fla as the type, then appends a new row instead
     * of changing the earlier one; the server copy is saved only when the send succeeds.
     */
    @Override
    public void resend(String content,String getId,String gid,String fla) {
        boolean sent = service.sendMessage(getId + "," +
                gid + "," +
                Base64.encodeToString((Base64.encodeToString(content.getBytes(),Base64.NO_WRAP) +
                        "," + uInfo.getErrno().getPic() + "," + uInfo.getErrno().getTitle()).getBytes(), Base64.NO_WRAP) +
                "," + fla);

        addnews(content,getId,gid,fla,sent);

        if (sent){
            getdatafour(content,fla);
        }
    }


    private ChatAdapter adapter;

    @Override
    public void initVariable() {

    }

    /**
     * Builds one chat row and shows it at the bottom. addtime is whole seconds, so 12345678 ms
     * becomes 12345.
     */
    public void addnews(String s,String ugetid,String usendid,String fla,boolean sent) {
        ChatDataBean.errno errno = new ChatDataBean.errno();
        errno.setSend_id(ugetid);
        errno.setReceive_id(usendid);
        errno.setContent(s);
        errno.setAddtime(System.currentTimeMillis() / 1000);
        errno.setImg_type(fla);
        errno.setSendfla(sent);
        list.add(errno);
        adapter.notifyDataSetChanged();
        rlv_chatinfo.scrollToPosition(adapter.getItemCount() - 1);
    }


    /**
     * Only the formatting step sits inside the try: a null time makes format throw and the method
     * returns null, while a bad pattern throws from the constructor and escapes.
     */
    public static String dateToString(Date time, String formatType) {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        try {
            return formatter.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Step one of the load chain: posts gid and type_id 1. On success it replaces sInfo and calls
     * getdatatwo; on failure it toasts the detail and the chain stops.
     */
    public void getdata() {

        OkHttpUtil.Builder()
                .setCacheType(3)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_CHATURL +"worker_list.php")
                                .addParam("gid", id)
                                .addParam("type_id", "1")
                                .build()
                        , new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);
                            }
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String retDetail = info.getRetDetail();
                                Log.d("devlog",retDetail);
                                sInfo=JSON.parseObject(retDetail,ChatUserBean.class);

                                getdatatwo();

                            }


                        });
    }


    /**
     * Step two: posts the inherited userId as past_id. On success it replaces uInfo, gives the
     * adapter both avatars and the user id, then calls getdatathree.
     */
    public void getdatatwo() {

        OkHttpUtil.Builder()
                .setCacheType(3)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_CHATURL +"worker_user.php")
                                .addParam("past_id", userId)
                                .addParam("type_id", "2")
                                .build()
                        , new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);
                            }
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String retDetail = info.getRetDetail();
                                Log.d("devlog","22:"+retDetail);
                                uInfo=JSON.parseObject(retDetail,ChatUserBean.class);
                                adapter.simg=sInfo.getErrno().getPic();
                                adapter.userimg=uInfo.getErrno().getPic();
                                adapter.userid=uInfo.getErrno().getId();
                                getdatathree();
                            }


                        });
    }


    /**
     * Step three runs last because pass() needs both profile ids. It asks for history with numa 0
     * and numb 10, and appends the rows to list without clearing it.
     */
    public void getdatathree() {

        OkHttpUtil.Builder()
                .setCacheType(3)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_CHATURL +"worker_one.php")
                                .addParam("uid", uInfo.getErrno().getId())
                                .addParam("id", sInfo.getErrno().getId())
                                .addParam("numa", "0")
                                .addParam("numb", "10")
                                .addParam("pass", pass())
                                .build()
                        , new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);
                            }
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String retDetail = info.getRetDetail();
                                Log.d("devlog",retDetail);
                                ChatDataBean chatDataBean = JSON.parseObject(retDetail, ChatDataBean.class);
                                adapter.simg=sInfo.getErrno().getPic();
                                adapter.userimg=uInfo.getErrno().getPic();
                                adapter.userid=uInfo.getErrno().getId();
                                // Appended after any rows addnews may already have added, so those
                                // earlier rows stay above the history.
                                list.addAll(chatDataBean.getErrno());
                                adapter.notifyDataSetChanged();
                                rlv_chatinfo.scrollToPosition(adapter.getItemCount() - 1);
                            }


                        });
    }

    /**
     * Saves one message on the server with its type and the pass() hash. The success response is
     * only logged, and a failure shows a toast.
     */
    public void getdatafour(String string,String tp) {
        OkHttpUtil.Builder()
                .setCacheType(3)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_CHATURL +"worker_puttxt.php")
                                .addParam("send_id", uInfo.getErrno().getId())
                                .addParam("recv_uid", sInfo.getErrno().getId())
                                .addParam("message", string)
                                .addParam("img_type", tp)
                                .addParam("pass", pass())
                                .build()
                        , new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);
                            }
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String retDetail = info.getRetDetail();
                                Log.d("devlog",retDetail);
                            }


                        });
    }

    /**
     * Reads the picked file, recompresses it through saveMyBitmap and uploads the result. If
     * reading or decoding throws, the error is logged and file stays null.
     */
    public void getdatafive(String picaddress) {
        HttpInfo info = null;
        Log.d("devlog", "url:" + picaddress);
        File file = null;
        Bitmap bitmap;
        try {
            FileInputStream inputStream = new FileInputStream(picaddress);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            file = saveMyBitmap(bitmap, "text");
        } catch (Exception e) {
            Log.e("bug", "" + e);
        }
        info = HttpInfo.Builder()
                .setUrl(ConstantsUtil.BASE_CHATURL + "save.php")
                .addParam("name", picaddress.substring(picaddress.lastIndexOf(".") + 1))
                .addUploadFile("pic", file, new ProgressCallback() {//文件上传
                    @Override
                    public void onResponseMain(String filePath, HttpInfo info) {
                        String s = info.getRetDetail();
                        Log.i("changeUserImg----", s);
                        // The picture address returned by the server becomes the type 3 message
                        // content, both for the live send and for getdatafour.
                        ReceiveNews receiveNews = JSON.parseObject(s, ReceiveNews.class);
                        boolean sent = service.sendMessage(uInfo.getErrno().getId() + "," +
                                sInfo.getErrno().getId() + "," +
                                Base64.encodeToString((Base64.encodeToString(receiveNews.getPic().getBytes(),Base64.NO_WRAP) +
                                        "," + uInfo.getErrno().getPic() + "," + uInfo.getErrno().getTitle()).getBytes(), Base64.NO_WRAP) +
                                ",3");

                        if (sent){
                            getdatafour(receiveNews.getPic(),"3");
                        }
                    }

                    @Override
                    public void onResponseSync(String filePath, HttpInfo info) {
                        // The sync-thread callback only logs; sending is done in onResponseMain.
                        Log.i("changeUserImg-", info.getRetDetail());
                    }

                    @Override
                    public void onProgressMain(int percent, long bytesWritten, long totalSize, boolean done) {
                    }
                })
                .build();
        // Upload runs asynchronously; the local row for this picture is added by the gallery
        // callback, not here.
        OkHttpUtil.getDefault(this).doUploadFileAsync(info);
    }

    /**
     * MD5 of the ids in the order user, worker, user, user, worker, user; for user "7" and worker
     * "9" the input is "797797". Both profiles must be loaded first.
     */
    public String pass() {
        return MD5.md5(uInfo.getErrno().getId() + sInfo.getErrno().getId() + uInfo.getErrno().getId() +
                uInfo.getErrno().getId() + sInfo.getErrno().getId() + uInfo.getErrno().getId());
    }

    /**
     * 保存方法
     */
    public File saveMyBitmap(Bitmap mBitmap, String bitName) {
        // Writes into the public DCIM folder. createTempFile puts a generated part between the
        // prefix and ".jpg", so each call leaves a new file there.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File f = null;
        try {
            f = File.createTempFile(bitName, ".jpg", file);
            FileOutputStream fOut = new FileOutputStream(f);
            // JPEG quality 10 on the 0 to 100 scale, which gives a small, low-detail file for
            // upload.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 10, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null when creating or writing the file throws.
        return f;
    }



    @Override
    public void onBackPressed() {
            // Closes the screen first, then sends the closing message and clears the static
            // handle.
            super.onBackPressed();
            // Closing message is the user id followed by ",to,,", with empty payload and type
            // fields.
            service.sendMessage(uInfo.getErrno().getId() + ",to" + ",,");
            mWind=null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button performs the same closing steps as back, then finishes the
        // activity itself.
        if (item.getItemId() == android.R.id.home) {
            service.sendMessage(uInfo.getErrno().getId() + ",to" + ",,");
            mWind=null;
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Feelings names sent as message content; kept in the same order as img so one index picks
     * both.
     */
    private String[] imgname = { "b3449.png", "b3450.png", "b3451.png", "b3452.png", "b3453.png", "b3454.png", "b3455.png",
            "b3456.png", "b3457.png", "b3458.png", "b3459.png", "b3460.png", "b3461.png", "b3462.png", "b3463.png",
            "b3464.png", "b3465.png", "b3466.png", "b3467.png", "b3468.png", "b3469.png", "b3470.png", "b3471.png",
            "b3472.png", "b3473.png", "b3474.png", "b3475.png", "b3476.png", "b3477.png", "b3478.png", "b3479.png",
            "b3480.png", "b3481.png", "b3482.png", "b3483.png", "b3484.png", "b3485.png", "b3486.png", "b3487.png",
            "b3488.png", "b3489.png", "b3490.png", "b3491.png", "b3492.png", "b3493.png", "b3494.png", "b3495.png",
            "b3496.png", "b3497.png", "b3498.png", "b3499.png", "b3500.png", "b3501.png", "b3502.png", "b3503.png",
            "b3504.png", "b3505.png", "b3506.png", "b3507.png", "b3508.png", "b3509.png", "b3510.png", "b3511.png",
            "b3512.png", "b3513.png", "b3514.png", "b3515.png", "b3516.png" };
    /**
     * Drawables for the feelings grid and for showing received names, index-aligned with imgname.
     */
    private int[] img = { R.mipmap.b3449, R.mipmap.b3450, R.mipmap.b3451, R.mipmap.b3452, R.mipmap.b3453, R.mipmap.b3454,
            R.mipmap.b3455, R.mipmap.b3456, R.mipmap.b3457, R.mipmap.b3458, R.mipmap.b3459, R.mipmap.b3460, R.mipmap.b3461,
            R.mipmap.b3462, R.mipmap.b3463, R.mipmap.b3464, R.mipmap.b3465, R.mipmap.b3466, R.mipmap.b3467, R.mipmap.b3468,
            R.mipmap.b3469, R.mipmap.b3470, R.mipmap.b3471, R.mipmap.b3472, R.mipmap.b3473, R.mipmap.b3474, R.mipmap.b3475,
            R.mipmap.b3476, R.mipmap.b3477, R.mipmap.b3478, R.mipmap.b3479, R.mipmap.b3480, R.mipmap.b3481, R.mipmap.b3482,
            R.mipmap.b3483, R.mipmap.b3484, R.mipmap.b3485, R.mipmap.b3486, R.mipmap.b3487, R.mipmap.b3488, R.mipmap.b3489,
            R.mipmap.b3490, R.mipmap.b3491, R.mipmap.b3492, R.mipmap.b3493, R.mipmap.b3494, R.mipmap.b3495, R.mipmap.b3496,
            R.mipmap.b3497, R.mipmap.b3498, R.mipmap.b3499, R.mipmap.b3500, R.mipmap.b3501, R.mipmap.b3502, R.mipmap.b3503,
            R.mipmap.b3504, R.mipmap.b3505, R.mipmap.b3506, R.mipmap.b3507, R.mipmap.b3508, R.mipmap.b3509, R.mipmap.b3510,
            R.mipmap.b3511, R.mipmap.b3512, R.mipmap.b3513, R.mipmap.b3514, R.mipmap.b3515, R.mipmap.b3516 };

    /**
     * Rows shown by ChatAdapter; addnews and getdatathree append to it and nothing here clears it.
     */
    private List<ChatDataBean.errno> list = new ArrayList<ChatDataBean.errno>();
    // 多选回调的方法
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

            if (resultList != null) {
                // Clearing first means only the photos from this pick are processed.
                photoInfoList.clear();
                photoInfoList.addAll(0, resultList);

                // 处理被选取的图片的路径集合
                for (int i = 0; i < photoInfoList.size(); i++) {
                    // Starts one upload per photo; each upload sends its own type 3 message when
                    // its response arrives.
                    getdatafive(photoInfoList.get(i).getPhotoPath());
                    // Adds a local row with the device path and sent false; that row is not
                    // updated when the upload later succeeds.
                    addnews(photoInfoList.get(i).getPhotoPath(), uInfo.getErrno().getId(),sInfo.getErrno().getId(),"3",false);
                }

            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };





}
