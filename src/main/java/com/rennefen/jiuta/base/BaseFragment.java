/*
 * Base fragment that mirrors `BaseActivity`: `onCreateView` inflates the layout from
 * `getLayoutId`, prepares preferences and the application object, calls the subclass hook
 * `initParams`, scales the view and then loads the stored user fields. It handles the same
 * `BaseHandler` loading-dialog codes and offers the same pair of login checks, except that a
 * failed check finishes the host activity.
 */
package com.rennefen.jiuta.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennefen.jiuta.ui.activity.LoginActivity;
import com.rennefen.jiuta.ui.widget.LoadingDialog;
import com.rennefen.jiuta.util.SharePreUtil;
import com.rennefen.jiuta.util.StringUtil;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

public abstract class BaseFragment extends Fragment implements View.OnClickListener,BaseHandler.CallBack{

    protected String userId, UserChatId,username;
    protected Activity mContext;

    protected SharePreUtil sp;
    protected JTApplication mAppLication;

    /**
     * 状态展示
     */

    private LoadingDialog loadingDialog;

    private final int SHOW_DIALOG = 1;
    private final int DISMISS_DIALOG = 2;

    private final int LOAD_SUCCEED = 3;
    private final int LOAD_FAILED = 4;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Assigned here and again in `onCreateView`, so `mContext` is the host activity whenever
        // the dialog or the login checks use it.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(getLayoutId(), container, false);
        sp = new SharePreUtil(mContext);
        mAppLication = (JTApplication) mContext.getApplication();
        // `initParams` runs before `initBaseFrament`, so on first creation `userId`, `UserChatId`
        // and `username` are still null inside `initParams`, while `sp` and `mAppLication` are
        // ready.
        initParams(view, savedInstanceState);



        // Only `scale` is called here; the screen-adaptation setup (`init`) happens in
        // `BaseActivity.onCreate`.
        SupportMultipleScreensUtil.scale(view);
        initBaseFrament();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initParams(View view, Bundle savedInstanceState);


    private void initBaseFrament() {
        userId = sp.getValue("userId","");

        UserChatId = sp.getValue("userchatid","");
        username = sp.getValue("nickname","");
    }

    public boolean checkLogin(){

        // Refreshes the cached user fields from preferences. If the id is blank, the login screen
        // opens and the host activity is finished, so the whole screen closes, not just this
        // fragment.
        userId = sp.getValue("userId","");

        UserChatId = sp.getValue("userchatid","");
        username = sp.getValue("nickname","");

        if (StringUtil.isNotBlankAndEmpty(userId)){
            return  true;

        }else {

            startActivity(new Intent(mContext, LoginActivity.class));
            mContext.finish();
            return false;

        }

    }

    /**
     * Same check as `checkLogin`, but with no navigation on failure.
     */
    public boolean checkLogintwo(){

        userId = sp.getValue("userId","");

        UserChatId = sp.getValue("userchatid","");
        username = sp.getValue("nickname","");

        if (StringUtil.isNotBlankAndEmpty(userId)){
            return  true;

        }else {


            return false;

        }

    }

    /**
     * 初始化状态展示控件
     */

    protected LoadingDialog getLoadingDialog(){
        // Lazily built on the host activity and not cancellable by an outside touch; codes 1 to 4
        // in `handleMessage` all act on this single instance.
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(mContext);

            loadingDialog.setCanceledOnTouchOutside(false);
        }
        return loadingDialog;
    }

    @Override
    public void handleMessage(Message msg) {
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

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
