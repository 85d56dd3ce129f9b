/*
 * Lets a user reset a password by phone: first request an SMS code from sms.php, then send the
 * phone, the new password and the code to edit_pass.php, both under ConstantsUtil.BASE_URL.
 * onClick dispatches the three clickable views, and each request is preceded by a local check
 * (checkPhoneNotNull or checkDataNotNull) that toasts and may reveal an inline tip. A successful
 * code request starts a Timer whose ticks go through mHandler, which counts the code button down
 * on the main thread and keeps it disabled until zero. A successful reset opens LoginActivity, and
 * two TextWatchers hide the inline tips whenever the matching field is edited.
 */
package com.rennefen.jiuta.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {


    /**
     * mTipFalseTv is the inline phone tip and mTipPassFalseTv the inline password tip; the checks
     * and the server reply show them, and the TextWatchers hide them.
     */
    private TextView mLoginBackTv, mRegisterTv,mGetCodeTv,mTipFalseTv,mTipPassFalseTv;
    private Button mForgetBtn;
    private AutoCompleteTextView mUserTelEt,mNewPasswordEt,mInputCodeEt;

    private Intent intent;
    private Timer mAuthTimer;
    /**
     * Seconds left on the code button. onAuthSendSuccess sets it to 60 before each countdown, and
     * only mHandler decrements it.
     */
    private int mAuthTime = 10;

    private String VERFICATIONCODE_ACTION = "sms.php";//验证码接口

    private String FORGETPASSWORD_ACTION = "edit_pass.php";//修改密码接口

    @Override
    public void initVariable() {
        // The whole toolbar is hidden; this screen goes back through mLoginBackTv instead.
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forgetpassword_layout);

        mLoginBackTv = (TextView) findViewById(R.id.loginBackTv);
        mRegisterTv = (TextView) findViewById(R.id.registerTv);

        mForgetBtn = (Button) findViewById(R.id.forgetBtn);

        mGetCodeTv = (TextView) findViewById(R.id.getCodeTv);
        mUserTelEt = (AutoCompleteTextView) findViewById(R.id.userTelEt);
        mNewPasswordEt = (AutoCompleteTextView) findViewById(R.id.newPasswordEt);
        mInputCodeEt = (AutoCompleteTextView) findViewById(R.id.inputCodeEt);

        mTipFalseTv = (TextView) findViewById(R.id.tipFalseTv);
        mTipPassFalseTv = (TextView) findViewById(R.id.tipPassFalseTv);

        mRegisterTv.setVisibility(View.GONE);//隐藏注册按钮

        mUserTelEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the phone hides the tip and restores its default text, because a
                // server reply may have replaced that text with the not-registered message.
                mTipFalseTv.setVisibility(View.GONE);
                mTipFalseTv.setText("帐号格式错误");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mNewPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing the password hides the format tip that checkDataNotNull may have shown.
                mTipPassFalseTv.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mLoginBackTv.setOnClickListener(this);
        mForgetBtn.setOnClickListener(this);
        mGetCodeTv.setOnClickListener(this);
    }

    /**
     * 获取验证码接口数据
     */
    private void getVerifiCodeData(String userTelStr) {
        // onClick disables mGetCodeTv right after calling this method. Every non-success branch
        // below therefore re-enables it, and each branch cancels the loading dialog.
        getLoadingDialog().show();
        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL+VERFICATIONCODE_ACTION)
                                .addParam("phone",userTelStr)
                                .addParam("s_type","1")
                                .build()
                        ,new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                String json = info.getRetDetail();
                                Log.i("getVerifiCodeData---",json);
                                String result = CommonFunction.getInstance().getCommonFunction(json);
                                String message = CommonFunction.getInstance().getCommonService(json);
                                // A blank result is handled like a rejection: the message is shown
                                // and the button is re-enabled. Only "1" starts the countdown,
                                // which keeps the button disabled.
                                if (StringUtil.isNotBlankAndEmpty(result)) {
                                    if (result.equals("1")) {
                                        ToastUtil.showToast(mContext,message,false);
                                        onAuthSendSuccess();//发送成功，倒计时
                                    }else{
                                        ToastUtil.showToast(mContext,message,false);
                                        mGetCodeTv.setEnabled(true);
                                    }
                                }else{
                                    ToastUtil.showToast(mContext,message,false);
                                    mGetCodeTv.setEnabled(true);
                                }

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                ToastUtil.showToast(mContext,info.getRetDetail(),false);
                                mGetCodeTv.setEnabled(true);
                            }
                        }
                );
    }

    /**
     * 修改密码
     */
    private void getChangePassData(String phoneStr,String passwordStr,String verifyCode) {
        // Posts phone, pass and code asynchronously; the result is acted on only in the Callback.
        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL+FORGETPASSWORD_ACTION)
                                .addParam("phone",phoneStr)
                                .addParam("pass",passwordStr)
                                .addParam("code",verifyCode)
                                .build()
                        ,new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String json = info.getRetDetail();
                                Log.i("getChangePassData---",json);
                                String result = CommonFunction.getInstance().getCommonFunction(json);
                                String message = CommonFunction.getInstance().getCommonService(json);
                                if (StringUtil.isNotBlankAndEmpty(result)) {
                                    if (result.equals("1")) {
                                        ToastUtil.showToast(mContext,message,false);
                                        // On success the login screen is started. This activity is
                                        // not finished, so it stays on the back stack.
                                        intent = new Intent(mContext,LoginActivity.class);
                                        startActivity(intent);
                                    }else{
                                        // This exact server message also reveals the inline phone
                                        // tip with that text, besides the toast. The phone
                                        // TextWatcher later restores the tip's default text.
                                        if (message.equals("手机尚未注册")) {
                                            mTipFalseTv.setVisibility(View.VISIBLE);
                                            mTipFalseTv.setText("手机尚未注册");
                                        }
                                        ToastUtil.showToast(mContext,message,false);
                                    }
                                }else{
                                    ToastUtil.showToast(mContext,message,false);
                                }

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // Transport failures show a fixed retry message instead of the
                                // library's detail text.
                                ToastUtil.showToast(mContext,"数据获取失败，请重试",false);
                            }
                        }
                );
    }

    /**
     * 判断手机号不能为空
     */
    private boolean checkPhoneNotNull(String phoneStr) {
        // Used before asking for a code, so only the phone is checked. An empty value only toasts,
        // while a wrong format also reveals the inline phone tip.
        if (!StringUtil.isNotBlankAndEmpty(phoneStr)) {
            ToastUtil.showToast(mContext,"手机号不能为空",true);
            return false;
        }else if (!StringUtil.isMobilephone(phoneStr)) {
            mTipFalseTv.setVisibility(View.VISIBLE);
            ToastUtil.showToast(mContext,"手机号格式不正确",true);
            return false;
        }
        return true;
    }

    /**
     * 判断数据不能为空
     */
    private boolean checkDataNotNull(String phoneStr,String passwordStr,String verifyCode) {
        // The checks stop at the first failure in this order: phone empty, phone format, password
        // empty, password format, code empty. The code is only checked for emptiness, and the two
        // format failures also reveal their inline tips.
        if (!StringUtil.isNotBlankAndEmpty(phoneStr)) {
            ToastUtil.showToast(mContext,"手机号不能为空",true);
            return false;
        }else if (!StringUtil.isMobilephone(phoneStr)) {
            mTipFalseTv.setVisibility(View.VISIBLE);
            ToastUtil.showToast(mContext,"手机号格式不正确",true);
            return false;
        }else if (!StringUtil.isNotBlankAndEmpty(passwordStr)) {
            ToastUtil.showToast(mContext,"密码不能为空",true);
            return false;
        }else if (!StringUtil.isPassword(passwordStr)) {
            mTipPassFalseTv.setVisibility(View.VISIBLE);
            ToastUtil.showToast(mContext,"密码最少6位，由数字和字母组成",true);
            return false;
        }else if (!StringUtil.isNotBlankAndEmpty(verifyCode)) {
            ToastUtil.showToast(mContext,"验证码不能为空",true);
            return false;
        }
        return true;
    }

    /**
     * 验证码发送成功，开始60秒倒计时
     */
    public void onAuthSendSuccess() {
        // Example: the task first runs with no delay, so the first tick turns 60 into 59 and the
        // button shows 剩余59s. The 60th tick, about 59 s later, reaches 0 and restores the button.
        mAuthTime = 60;
        mAuthTimer = new Timer();
        // The TimerTask runs on the Timer's own thread, so it only posts a message; all view
        // changes happen in mHandler.
        mAuthTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it is
     * bound to that thread's Looper, the main thread. That lets handleMessage touch the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mAuthTime--;
            if (mAuthTime > 0) {
                mGetCodeTv.setText("剩余" + mAuthTime + "s");
                // Set on every tick so the button cannot request another code while the count is
                // above zero.
                mGetCodeTv.setEnabled(false);
            } else {
                // At zero the Timer is cancelled so no more ticks are scheduled, and the button is
                // relabelled and enabled for a new request.
                mAuthTimer.cancel();
                mGetCodeTv.setText("获取验证码");
                mGetCodeTv.setEnabled(true);
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBackTv://返回登录
                finish();
                break;
            case R.id.getCodeTv://获取验证码
                // The same field text is validated and then sent. The button is disabled right
                // after the request starts and is enabled again by a failed callback or at the end
                // of the countdown.
                if (checkPhoneNotNull(mUserTelEt.getText().toString())) {
                    getVerifiCodeData(mUserTelEt.getText().toString());
                    mGetCodeTv.setEnabled(false);
                }
                break;
            case R.id.forgetBtn://确定找回密码
                String phone = mUserTelEt.getText().toString();
                String password = mNewPasswordEt.getText().toString();
                String codeStr = mInputCodeEt.getText().toString();
                // All three values are read at click time and sent only if every check passes.
                if (checkDataNotNull(phone,password,codeStr)) {
                    getChangePassData(phone,password,codeStr);
                }
                break;
        }
    }
}
