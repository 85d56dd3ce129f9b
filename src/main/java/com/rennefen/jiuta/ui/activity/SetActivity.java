/*
 * A settings screen that sends taps to the password change, profile edit, cache clearing and
 * logout actions. The cache row shows the size of Glide's disk cache. getDiskCacheSize measures
 * it, getCacheTotalSize formats it, and refreshCacheSize writes it when the screen loads and after
 * every message mHandler handles. Clearing goes through a confirm dialog that empties Glide's
 * caches and posts a delayed message back to mHandler. Logout is also confirmed first, then sends
 * the user id to the server through getExitData. On a code of "1" it drops the stored id, restarts
 * MainActivity, and closes this screen and its CustomerService.
 */
package com.rennefen.jiuta.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.util.CommonUtil;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.CustomerService;
import com.rennefen.jiuta.util.StorageUtil;
import com.rennefen.jiuta.util.StringUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.File;
import java.io.IOException;

public class SetActivity extends BaseActivity {
    /**
     * Every navigation branch reuses this field, so it only holds the most recent Intent started.
     */
    private Intent intent;
    private TextView mChangePasswordTv, mPersonDataEditTv, mCacheDataTv, mVersionCodeTv, mExitTv;
    private RelativeLayout mClearDataRl, mVersionCodeRl;
    /**
     * Appended to ConstantsUtil.BASE_URL to form the logout endpoint posted to in getExitData.
     */
    private String EXIT_ACTION = "exit.php";
    /**
     * Created in toLoad and closed only after a logout the server confirms with code "1".
     */
    private CustomerService service;

    @Override
    public void initVariable() {
        tool_title.setVisibility(View.VISIBLE);
        tool_title.setText("设置");
    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_layout);
        service = new CustomerService();
        mClearDataRl = (RelativeLayout) findViewById(R.id.clearDataRl);
        mVersionCodeRl = (RelativeLayout) findViewById(R.id.versionCodeRl);
        mPersonDataEditTv = (TextView) findViewById(R.id.personDataEditTv);
        mCacheDataTv = (TextView) findViewById(R.id.cacheDataTv);
        mChangePasswordTv = (TextView) findViewById(R.id.changePasswordTv);
        mVersionCodeTv = (TextView) findViewById(R.id.versionCodeTv);
        mExitTv = (TextView) findViewById(R.id.exitTv);
        mChangePasswordTv.setOnClickListener(this);
        mPersonDataEditTv.setOnClickListener(this);
        mClearDataRl.setOnClickListener(this);
        mVersionCodeRl.setOnClickListener(this);
        mExitTv.setOnClickListener(this);
        // Must come after mCacheDataTv is bound above, because refreshCacheSize writes straight
        // into that view.
        refreshCacheSize();

        // A stored logintype of "2" hides the change-password row. Any other value, including the
        // empty default when nothing is stored, shows it.
        if (sp.getValue("logintype", "").equals("2")) {
            mChangePasswordTv.setVisibility(View.GONE);
        }else {
            mChangePasswordTv.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 刷新缓存大小显示
     */
    private void refreshCacheSize() {
        mCacheDataTv.setText(getString(R.string.total, getCacheTotalSize()));
    }

    @Override
    public void onClick(View v) {
        // Views without a matching case are ignored.
        switch (v.getId()) {
            case R.id.changePasswordTv://修改密码
                intent = new Intent(mContext, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.personDataEditTv://编辑资料
                intent = new Intent(mContext, PersonDataEditActivity.class);
                startActivity(intent);
                break;
            case R.id.clearDataRl://清理缓存
                showCleanCacheDialog();
                break;
            case R.id.exitTv://退出登录
                showExitDialog();
                break;
        }
    }
    private void showCleanCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否清除所有缓存数据？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Glide's disk cache must be cleared off the main thread, so it runs on a new
                // thread, while clearMemory below must stay on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(mContext).clearDiskCache();
                    }
                }).start();
                Glide.get(mContext).clearMemory();
                // The toast and size refresh come after a fixed one-second delay, not when the
                // background clear ends, so the size shown is whatever the directory holds at that
                // moment.
                mHandler.sendEmptyMessageDelayed(MSG_CLEAR_CACHE_DATA_SUCC, 1000);
            }
        }).setNegativeButton("取消",null);
        builder.show();
    }
    private void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您确定要退出逸窝吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button starts the network logout; the negative button just
                // dismisses the dialog.
                getExitData();
            }
        }).setNegativeButton("取消",null);
        builder.show();
    }
    /**
     * 清除监听数据处理,刷新缓存
     */
    private static final int MSG_CLEAR_CACHE_DATA_SUCC = 0xC81;//缓存清理完成
    private static final int MSG_CLEAR_CACHE_DATA_FAIL = 0xC82;//缓存清理失败
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may touch views. Whatever the message, it ends by recomputing the cache label.
     */
    private final Handler mHandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLEAR_CACHE_DATA_SUCC:
                    ToastUtil.showToast(mContext, "清除数据完成", false);
                    break;
                case MSG_CLEAR_CACHE_DATA_FAIL:
                    ToastUtil.showToast(mContext, "清除数据失败，稍后重试", false);
                    break;
            }
            refreshCacheSize();
        }
    };
    public  long getDiskCacheSize() {
        // getExternalCacheDir returns null when external storage is unavailable. In that case, or
        // when length() reports zero, the method returns 0 without reading Glide's directory.
        if (getExternalCacheDir() != null) {
            if (getExternalCacheDir().length() > 0) {
                // 减去 Glide 磁盘缓存目录自身占用的基础大小 (measured where Glide keeps it, which clearDiskCache empties)
                long size = StorageUtil.getDirSize(Glide.getPhotoCacheDir(this)) - 245760;
                // Clamped at zero, e.g. a cache of 100000 bytes gives 100000 - 245760 < 0,
                // shown as 0.
                return size >= 0 ? size : 0;

            }

        }
         return 0;
    }
    private void getExitData(){
        // Asynchronous POST carrying uid. The callbacks below show toasts and start activities
        // directly from their results.
        OkHttpUtil.Builder()
                .setCacheType(1).build(mContext).doPostAsync(
                HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + EXIT_ACTION)
                        .addParam("uid",userId)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String result =info.getRetDetail();
                        Log.i("getExitData---",result);
                        String codeDate= CommonFunction.getInstance().getCommonFunction(result);
                        String message = CommonFunction.getInstance().getCommonService(result);
                        // A blank code or any code other than "1" only shows the server's message
                        // and leaves the stored session in place.
                        if(StringUtil.isNotBlankAndEmpty(codeDate)){
                            if(codeDate.equals("1")){
                                // Removing userId is what signs the user out locally, and it
                                // happens before MainActivity is restarted.
                                sp.remove("userId");
                                ToastUtil.showToast(mContext, message, false);
                                // The static MainActivity instance is finished and nulled so only
                                // the fresh one started next remains, and no later code finishes
                                // an instance that is already gone.
                                if (MainActivity.mainActivity!=null){
                                    MainActivity.mainActivity.finish();
                                    MainActivity.mainActivity=null;
                                }
                                intent =new Intent(mContext,MainActivity.class);
                                startActivity(intent);
                                // This screen finishes after launching the new MainActivity, and
                                // only then is its CustomerService connection closed.
                                finish();
                                service.closeConnect();
                            }else{
                                ToastUtil.showToast(mContext, message, false);
                            }
                        }else{
                            ToastUtil.showToast(mContext, message, false);
                        }
                    }
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // On a network failure the stored userId and the screen stay as they were,
                        // so the user can simply confirm logout again.
                        ToastUtil.showToast(mContext, "数据获取失败，请重试", false);
                    }
                });
    }
    /**
     * Formats Glide's disk cache size from getDiskCacheSize for the cache row.
     */
    private String getCacheTotalSize(){
           // Runs on every refresh, so each call walks Glide's cache directory again on the
           // calling thread, which is the main thread both in toLoad and in mHandler.
           return CommonUtil.convertFileSize(getDiskCacheSize());

    }
}
