/*
 * Lets the user change their password. It shows the account, requests an SMS verification code for
 * it, and submits the old password, new password and code from the submit menu item. toLoad binds
 * the views and wires the listeners. onClick validates the shown account and calls
 * getVerifiCodeData, and a success reply starts the countdown in onAuthSendSuccess, which a Timer
 * drives through mHandler. onOptionsItemSelected validates every field with checkDataNotNull
 * before getChangeData posts them, and a success reply opens LoginActivity. The code button's
 * enabled state is shared by both request callbacks and the countdown.
 */
package com.rennefen.jiuta.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.StringUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses the inherited tool_title, account, mContext and getLoadingDialog, and acts as its own click
 * listener for the code button.
 */
public class ChangePasswordActivity extends BaseActivity{

    private TextView mCurrentAcountTv;

    /**
     * Serves as both the code request button and the countdown label; while it is disabled, repeat
     * code requests are blocked.
     */
    private TextView mChangeGetCodeTv;

    private AutoCompleteTextView mChangeOldPassEt;
    private AutoCompleteTextView mChangeNewPassEt;
    private AutoCompleteTextView mChangeCodeEt;

    /**
     * Inline error labels under the password fields: hidden while typing, shown by validation or
     * by the server's old-password reply.
     */
    private TextView mTipOldFalseTv;
    private TextView mTipNewFalseTv;


    private Intent intent;
    //验证时间
    private int mAuthTime = 10;
    /**
     * onAuthSendSuccess overwrites mAuthTime with 60 before each countdown. The Timer is kept here
     * so mHandler can cancel it when the count reaches zero.
     */
    private Timer mAuthTimer;

    /**
     * Endpoint names appended to ConstantsUtil.BASE_URL for the SMS code request and the password
     * change.
     */
    private String VERFICATIONCODE_ACTION = "sms.php";
    private String CHANGEPASS_ACTION = "edit_password.php";


    @Override
    public void initVariable() {
        tool_title.setVisibility(View.VISIBLE);
        tool_title.setText("修改密码");
    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_changepass_layout);
        mCurrentAcountTv = (TextView) findViewById(R.id.currentAcountTv);
        mChangeGetCodeTv = (TextView) findViewById(R.id.changeGetCodeTv);
        mChangeOldPassEt = (AutoCompleteTextView) findViewById(R.id.changeOldPassEt);
        mChangeNewPassEt = (AutoCompleteTextView) findViewById(R.id.changeNewPassEt);
        mChangeCodeEt = (AutoCompleteTextView) findViewById(R.id.changeCodeEt);
        mTipOldFalseTv = (TextView) findViewById(R.id.tipOldFalseTv);
        mTipNewFalseTv = (TextView) findViewById(R.id.tipNewFalseTv);

        // The code request later reads the phone number back from this label, not from an input
        // field.
        mCurrentAcountTv.setText(account);

        mChangeOldPassEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the error and resets its text to the format message, so a server
                // "old password wrong" label does not linger after the user retypes.
                mTipOldFalseTv.setVisibility(View.GONE);
                mTipOldFalseTv.setText("密码格式错误");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mChangeNewPassEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTipNewFalseTv.setVisibility(View.GONE);
                mTipNewFalseTv.setText("密码格式错误");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Only the code button routes to this activity's onClick; submitting goes through the
        // options menu instead.
        mChangeGetCodeTv.setOnClickListener(this);

    }


    /**
     * The request button is disabled by the caller. Every server reply that is not a success, and a
     * failed request, turn it back on; success leaves it off for the countdown instead.
     */
    private void getVerifiCodeData(String accdount) {
        //显示LoadingDialog
        getLoadingDialog().show();


        // Posts the phone number and a fixed s_type of 1 as form parameters to the SMS endpoint.
        HttpInfo info = HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + VERFICATIONCODE_ACTION)
                .addParam("phone", accdount)
                .addParam("s_type","1")
                .build();


        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(mContext)
                .doPostAsync(info, new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        //隐藏LoadingDialog
                        getLoadingDialog().cancel();

                        String resultDetail = info.getRetDetail();
                        Log.i("getVerifiCodeData---", resultDetail);

                        // Splits the raw reply into a status code and a user-facing message; every
                        // branch below toasts that message.
                        String commonFunction = CommonFunction.getInstance().getCommonFunction(resultDetail);//获取公共跟返回参数
                        String commonService = CommonFunction.getInstance().getCommonService(resultDetail);

                        if (StringUtil.isNotBlankAndEmpty(commonFunction)) {

                            // Only status "1" starts the countdown; any other status, or a blank
                            // one, re-enables the button so the user can retry.
                            if (commonFunction.equals("1")) {//请求成功
                                ToastUtil.showToast(mContext, commonService, false);

                                onAuthSendSuccess();//验证码倒计时

                            } else {
                                ToastUtil.showToast(mContext, commonService, false);
                                mChangeGetCodeTv.setEnabled(true);
                            }

                        } else {

                            ToastUtil.showToast(mContext, commonService, false);
                            mChangeGetCodeTv.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        //隐藏LoadingDialog
                        getLoadingDialog().cancel();
                        ToastUtil.showToast(mContext, info.getRetDetail(), false);
                        mChangeGetCodeTv.setEnabled(true);
                    }

                });

    }


    /**
     * 判断 手机号是否为空
     */
    private boolean checkPhoneNotNull(String phoneNumber) {
        // Fails first on a blank number, then on a number StringUtil.isMobilephone rejects. Each
        // failure toasts its own message, so the caller only needs the boolean.
        if (!StringUtil.isNotBlankAndEmpty(phoneNumber)) {
            ToastUtil.showToast(mContext, "手机号不能为空", true);
            return false;
        } else {

            if (!StringUtil.isMobilephone(phoneNumber)) {
                ToastUtil.showToast(mContext, "手机号格式不正确", true);
                return false;
            }
        }
        return true;
    }

    /**
     * 判断 所有的是否为空
     */
    private boolean checkDataNotNull(String phoneNumber, String oldPass, String newPass, String code) {
        // Checks the phone, old password, new password and code in that order and stops at the
        // first failure, so each submit shows at most one toast. For example, an old password
        // "abc" that isPassword rejects shows the inline label and a toast, returns false, and the
        // new password is never checked.
        if (!StringUtil.isNotBlankAndEmpty(phoneNumber)) {
            ToastUtil.showToast(mContext, "手机号不能为空", true);
            return false;
        } else {

            if (!StringUtil.isMobilephone(phoneNumber)) {
                ToastUtil.showToast(mContext, "手机号格式不正确", true);
                return false;
            }
        }

        if (!StringUtil.isNotBlankAndEmpty(oldPass)) {
            ToastUtil.showToast(mContext, "旧密码不能为空", true);
            return false;
        }else{

            if(!StringUtil.isPassword(oldPass)){
                mTipOldFalseTv.setVisibility(View.VISIBLE);
                mTipOldFalseTv.setText("密码格式错误");

                ToastUtil.showToast(mContext, "密码最少6位，由数字和字母组成", true);
                return false;
            }

        }

        if (!StringUtil.isNotBlankAndEmpty(newPass)) {
            ToastUtil.showToast(mContext, "新密码不能为空", true);
            return false;
        }else {

            if(!StringUtil.isPassword(newPass)){
                mTipNewFalseTv.setVisibility(View.VISIBLE);
                mTipNewFalseTv.setText("密码格式错误");

                ToastUtil.showToast(mContext, "密码最少6位，由数字和字母组成", true);
                return false;
            }
        }

        // The code is only checked for being non-blank; whether it is correct is left to the
        // server.
        if (!StringUtil.isNotBlankAndEmpty(code)) {
            ToastUtil.showToast(mContext, "验证码不能为空", true);
            return false;
        }

        return true;
    }

    public void onAuthSendSuccess() {
        // The first tick fires immediately and decrements, so the label starts at 59s. The 60th
        // tick, about 59 seconds later, takes the count to 0 and re-enables the button.
        mAuthTime = 60;

        // Each call creates a new Timer. Its thread only posts an empty message, and mHandler does
        // the view updates.
        mAuthTimer = new Timer();
        mAuthTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    /**
     * 每秒刷新验证码倒计时
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            // The count is decremented before the test. While it stays above zero the button is
            // kept disabled; at zero the timer is cancelled so ticks stop.
            mAuthTime--;
            if (mAuthTime > 0) {
                mChangeGetCodeTv.setText("剩余" + mAuthTime + "s");
                mChangeGetCodeTv.setEnabled(false);
            } else {
                mAuthTimer.cancel();
                mChangeGetCodeTv.setText("获取验证码");
                mChangeGetCodeTv.setEnabled(true);
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the submit action that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.submit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_submit) {

            // Fields are read at submit time; the phone number is the inherited account, not a
            // field.
            String oldPass = mChangeOldPassEt.getText().toString();
            String newPass = mChangeNewPassEt.getText().toString();
            String code = mChangeCodeEt.getText().toString();


            // Nothing is sent unless every check passes, and checkDataNotNull has already shown
            // the reason for any failure.
            if(checkDataNotNull(account, oldPass, newPass,code)) {

                getChangeData(account, oldPass, newPass, code);
            }
        }


        // Defers to the base class for every item, including submit.
        return super.onOptionsItemSelected(item);
    }

    private void getChangeData(String account,String oldPass,String newPass,String code) {
        // Posts the account, both passwords and the code as form parameters; unlike the code
        // request, this one shows no loading dialog.
        HttpInfo info = HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + CHANGEPASS_ACTION)
                .addParam("phone",account)
                .addParam("pass_old",oldPass)
                .addParam("pass_new",newPass)
                .addParam("code",code)
                .build();


        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(mContext)
                .doPostAsync(info, new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {

                        String resultDetail = info.getRetDetail();
                        Log.i("getChangeData---", resultDetail);

                        String commonFunction = CommonFunction.getInstance().getCommonFunction(resultDetail);//获取公共跟返回参数
                        String commonService = CommonFunction.getInstance().getCommonService(resultDetail);

                        if (StringUtil.isNotBlankAndEmpty(commonFunction)) {

                            // On success LoginActivity is started; this method does not finish the
                            // current activity.
                            if (commonFunction.equals("1")) {//请求成功
                                ToastUtil.showToast(mContext, commonService, false);
                                intent = new Intent(mContext, LoginActivity.class);
                                startActivity(intent);

                            } else {

                                // Matches the server message exactly, including its leading space.
                                // Any other failure message resets the old-password label to
                                // hidden.
                                if(commonService.equals(" 旧密码错误")){

                                    mTipOldFalseTv.setVisibility(View.VISIBLE);
                                    mTipOldFalseTv.setText("旧密码错误");
                                }else {
                                    mTipOldFalseTv.setVisibility(View.GONE);
                                    mTipOldFalseTv.setText("密码格式错误");

                                }

                                ToastUtil.showToast(mContext, commonService, false);
                                // Re-enables the code button so the user can request a new code
                                // after a rejected change.
                                mChangeGetCodeTv.setEnabled(true);
                            }

                        } else {

                            ToastUtil.showToast(mContext, commonService, false);
                            mChangeGetCodeTv.setEnabled(true);
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A failed request shows a fixed retry message and leaves the labels and
                        // the code button as they were.
                        ToastUtil.showToast(mContext, "数据获取失败，请重试", false);
                    }

                });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.changeGetCodeTv:

                // Validates the number shown in the account label. The button is disabled right
                // after the async request starts, and the callbacks re-enable it on any reply that
                // is not a success.
                if(checkPhoneNotNull(mCurrentAcountTv.getText().toString())) {
                    getVerifiCodeData(mCurrentAcountTv.getText().toString());
                    mChangeGetCodeTv.setEnabled(false);
                }

                break;
        }

    }
}
