/*
 * Base activity that every screen extends: it locks the screen to portrait and, on API 23 and up,
 * gives it a transparent, light-mode status bar. It also installs a shared shell layout made of a
 * toolbar and a content area, then runs the subclass hooks `initVariable` and `toLoad`. The
 * `setContentView` overrides put a subclass's layout inside that content area instead of replacing
 * the shell. `handleMessage` turns `BaseHandler` message codes into loading-dialog actions, and
 * the login checks re-read the stored user id before deciding whether to open `LoginActivity`.
 */
package com.rennefen.jiuta.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.ui.activity.LoginActivity;
import com.rennefen.jiuta.ui.widget.LoadingDialog;
import com.rennefen.jiuta.util.SharePreUtil;
import com.rennefen.jiuta.util.StatusBarUtil;
import com.rennefen.jiuta.util.StringUtil;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

/**
 * Activity的基类
 */
public abstract class BaseActivity extends AppCompatActivity implements
        View.OnClickListener,BaseHandler.CallBack {
    /**
     * Captured at construction time so subclasses and `StatusBarUtil` get an `Activity` reference
     * without casting.
     */
    protected Activity mContext = BaseActivity.this;

    protected volatile ProgressDialog mDialog;

    protected JTApplication mApplication;
    protected SharePreUtil sp;
    /**
     * Static, so it points at whichever `BaseActivity` was resumed most recently, across all
     * screens.
     */
    private static BaseActivity runningActivity = null;//当前正在运行 的Activity

    private LoadingDialog loadingDialog;
    protected TextView tool_title;
    protected  String userId,UserChatId,account;
    protected RelativeLayout mContentLayout;

    protected Toolbar toolbar;


    /**
     * Message codes read by `handleMessage`: 1 shows the loading dialog, 2 dismisses it, 3 marks
     * success and 4 marks failure.
     */
    private final int SHOW_DIALOG = 1;
    private final int DISMISS_DIALOG = 2;

    private final int LOAD_SUCCEED = 3;

    private final int LOAD_FAILED = 4;



    public static BaseActivity getRunningActivity() {
        return runningActivity;
    }

    public static void setRunningActivity(BaseActivity runningActivity) {
        BaseActivity.runningActivity = runningActivity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (android.os.Build.VERSION.SDK_INT >= 23) {
            //                     透明状态栏
            StatusBarUtil.transparencyBar(mContext);
//                     状态栏字体
            StatusBarUtil.setStatusBarLightMode(mContext);
        }

        // `setupViews` must run before the subclass hooks, because the overridden `setContentView`
        // writes into `mContentLayout`, which stays null until `setupViews` assigns it.
        setupViews();
        initVariable();
        toLoad(savedInstanceState);

        View rootView = findViewById(android.R.id.content);

        // Scaling comes after `toLoad` so that the views the subclass added to the content area
        // are included when the root view is resized.
        SupportMultipleScreensUtil.init(getApplication());
        SupportMultipleScreensUtil.scale(rootView);




    }


    /**
     * 设置内容
     */
    @SuppressLint("MissingPermission")
    private void setupViews() {
        // Calls `super` on purpose; the overridden `setContentView` in this class would try to
        // insert the shell into the still-null `mContentLayout`.
        super.setContentView(R.layout.activity_base);

        mApplication = (JTApplication) getApplication();
        sp = new SharePreUtil(this);

        // Values fall back to empty strings, so a user who is not logged in gets "" rather than
        // null here.
        userId = sp.getValue("userId","");
        UserChatId = sp.getValue("userchatid","");
        account = sp.getValue("phone","");

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        tool_title = (TextView) toolbar.findViewById(R.id.toolbar_title);

        // 设置toolbar的标题
        toolbar.setTitle("");

        mContentLayout = (RelativeLayout) findViewById(R.id.contentRl);

        // 将toolbar与ActionBar关联
        setSupportActionBar(toolbar);
        // Enables the up arrow; a tap on it arrives in `onOptionsItemSelected` as
        // `android.R.id.home`, which closes the screen.
        if (getSupportActionBar() != null) {
            // 给左上角图标的左边加上一个返回的图标
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // 使左上角图标是可点击的
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }



    /**
     * @param title
     * @category 设置toolbar标题
     */
    @Override
    public void setTitle(CharSequence title) {
        // Titles go to the toolbar's own title, not to the custom `tool_title` view, and they work
        // only after `setupViews` has assigned `toolbar`.
        toolbar.setTitle(title);
    }

    /**
     * @param resId
     * @category 设置toolbar标题
     */
    @Override
    public void setTitle(int resId) {
        toolbar.setTitle(resId);
    }

    /**
     * @param color
     * @category 设置toolbar标题字体颜色
     */
    @Override
    public void setTitleColor(int color) {
        toolbar.setTitleTextColor(color);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 初始化操作
     */
    public abstract void initVariable();

    /**
     * 加载
     *
     * @param savedInstanceState
     */
    public abstract void toLoad(Bundle savedInstanceState);

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Clearing first means each call replaces the previous subclass layout; `onContentChanged`
        // is then fired by hand, as the framework's own `setContentView` would do.
        mContentLayout.removeAllViews();
        View.inflate(this, layoutResID, mContentLayout);
        onContentChanged();
    }

    @Override
    public void setContentView(View view) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(view);
        onContentChanged();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(view, params);
        onContentChanged();
    }
    /**
     * 初始化状态展示控件
     */


    protected LoadingDialog getLoadingDialog(){
        // Created lazily and reused, so every show, dismiss, succeed and fail call acts on the
        // same dialog; a touch outside it cannot cancel it.
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        return loadingDialog;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes other than 1 to 4 are ignored. For example, a message with `what` = 4 calls
        // `failed()` on the shared dialog.
        switch (msg.what) {
            case SHOW_DIALOG :
                getLoadingDialog().showDialog();

                break;
            case DISMISS_DIALOG :
                getLoadingDialog().dismiss();
                break;
            case LOAD_SUCCEED :

                getLoadingDialog().succeed();
                break;

            case LOAD_FAILED :

                getLoadingDialog().failed();
                break;
        }
    }

    public boolean checkLogin(){

        // Re-reads the stored values because the user may have logged in after `onCreate` cached
        // them. A blank id opens `LoginActivity` and finishes this screen, and the method returns
        // false.
        userId = sp.getValue("userId","");
        UserChatId = sp.getValue("userchatid","");

        if (StringUtil.isNotBlankAndEmpty(userId)){
            return  true;

        }else {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
            return  false;

        }

    }
    /**
     * Same check as `checkLogin`, but a blank id only returns false, leaving navigation to the
     * caller.
     */
    public boolean checkLogintwo(){

        userId = sp.getValue("userId","");
        UserChatId = sp.getValue("userchatid","");

        if (StringUtil.isNotBlankAndEmpty(userId)){
            return  true;

        }else {

            return  false;

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the running one; nothing in this class clears it on pause or
        // destroy.
        BaseActivity.setRunningActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private long exitTime;

}
