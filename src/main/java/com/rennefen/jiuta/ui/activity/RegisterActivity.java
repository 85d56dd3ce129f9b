/*
 * Registers a new account with a phone number, a password and an SMS code. A tap on the get-code
 * button checks the phone number and posts it to sms.php. A successful reply starts a one-second
 * Timer that posts to mHandler, and mHandler counts mAuthTime down and re-enables the button at
 * zero. The agreement row toggles checkState. checkDataNotNull reads checkState together with the
 * three inputs before getRegisterData posts to register.php. Both replies are split by
 * CommonFunction into a success flag and a server message, and a flag of "1" counts as success.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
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

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    private TextView mLoginBackTv;
    private TextView mRegisterTv, mRegisterGetCodeTv;
    private AutoCompleteTextView mRegisterUserTelEt, mRegisterUserPassEt, mRegisterCodeEt;
    private TextView mRegisterTipTv,mRegisterPassTipTv;
    private LinearLayout mAgreenCheckLl;
    private TextView mAgreementTv;
    private CheckBox mAgreementCb;
    private Button mRegisterBtn;
    /**
     * Created only in onAuthSendSuccess; mHandler cancels it once the countdown reaches zero.
     */
    private Timer mAuthTimer;                                   //验证码倒计时
    /**
     * Seconds left on the countdown; onAuthSendSuccess overwrites this start value with 60 before
     * any tick reads it.
     */
    private int mAuthTime = 10;
    private Intent intent;
    /**
     * Mirrors the agreement toggle; it starts true to match the checkbox being selected and
     * checked in toLoad, and it is passed to checkDataNotNull as the agreement flag.
     */
    private boolean checkState=true;

    private String REGISTER_ACTION = "register.php";
    private String VERFICATIONCODE_ACTION = "sms.php";

    @Override
    public void initVariable() {
        // The toolbar is hidden because the layout supplies its own back text (loginBackTv).
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_layout);
        mLoginBackTv = findViewById(R.id.loginBackTv);
        mRegisterTv = findViewById(R.id.registerTv);
        mRegisterTv.setVisibility(View.GONE);
        mRegisterGetCodeTv = findViewById(R.id.registerGetCodeTv);
        mRegisterUserTelEt = findViewById(R.id.registerUserTelEt);
        mRegisterUserPassEt = findViewById(R.id.registerUserPassEt);
        mRegisterCodeEt = findViewById(R.id.registerCodeEt);
        mRegisterTipTv = findViewById(R.id.registerTipTv);
        mRegisterPassTipTv = findViewById(R.id.registerPassTipTv);
        mAgreenCheckLl = findViewById(R.id.agreenCheckLl);
        mAgreementTv = findViewById(R.id.agreementTv);
        mAgreementCb = findViewById(R.id.agreementCb);
        mRegisterBtn = findViewById(R.id.registerBtn);
        // Any edit to the phone hides the inline tip and restores its default text, so a stale
        // "already registered" or format message disappears as soon as the user types.
        mRegisterUserTelEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mRegisterTipTv.setVisibility(View.GONE);
                mRegisterTipTv.setText("帐号格式错误");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same pattern for the password tip: editing hides it and resets the text that
        // checkDataNotNull may have replaced with "密码格式错误".
        mRegisterUserPassEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mRegisterPassTipTv.setVisibility(View.GONE);
                mRegisterPassTipTv.setText("密码错误");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mLoginBackTv.setOnClickListener(this);
        mRegisterGetCodeTv.setOnClickListener(this);
        mAgreementTv.setOnClickListener(this);
        // Both selected and checked are set because the agreement row click reads isSelected while
        // onCheckedChanged reacts to the checked state.
        mAgreementCb.setSelected(true);
        mAgreementCb.setChecked(true);
        mRegisterBtn.setOnClickListener(this);
        mAgreenCheckLl.setOnClickListener(this);
    }

    /**
     * 注册
     */
    private void getRegisterData(String phone,String password,String code) {
        // Posts the registration asynchronously; the callback below runs when the response or an
        // error arrives.
        OkHttpUtil.Builder().setCacheType(1).build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL + REGISTER_ACTION)
                                .addParam("phone", phone)
                                .addParam("pass", password)
                                .addParam("code", code)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String data = info.getRetDetail();
                                Log.i("getRegisterData---", data);
                                // The success flag and the message are both parsed out of the same
                                // raw response body.
                                String success = CommonFunction.getInstance().getCommonFunction(data);
                                String service = CommonFunction.getInstance().getCommonService(data);
                                if (StringUtil.isNotBlankAndEmpty(success)) {
                                    if (success.equals("1")){
                                        ToastUtil.showToast(mContext, service, false);
                                        intent = new Intent(mContext,LoginActivity.class);
                                        startActivity(intent);
                                    } else {
                                        // The server message text decides the inline tip: only
                                        // this exact message shows the duplicate-phone tip, and
                                        // any other failure hides the tip and resets its text.
                                        if (service.equals("此手机号已注册过")) {
                                            mRegisterTipTv.setVisibility(View.VISIBLE);
                                            mRegisterTipTv.setText("此手机号已注册过");
                                        } else {
                                            mRegisterTipTv.setVisibility(View.GONE);
                                            mRegisterTipTv.setText("帐号格式错误");
                                        }
                                        ToastUtil.showToast(mContext, service, false);
                                        // Re-enables get-code so the user can request a fresh code
                                        // after a rejected registration.
                                        mRegisterGetCodeTv.setEnabled(true);
                                    }
                                } else {
                                    ToastUtil.showToast(mContext, service, false);
                                    mRegisterGetCodeTv.setEnabled(true);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                ToastUtil.showToast(mContext, "数据获取失败，请重试", false);
                            }
                        });
    }

    /**
     * 验证码获取
     */
    private void getVerifiCodeData(String phone) {
        // The loading dialog is shown before the request and is cancelled in both callbacks.
        getLoadingDialog().show();
        OkHttpUtil.Builder().setCacheType(1).build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL + VERFICATIONCODE_ACTION)
                                .addParam("phone", phone)
                                .addParam("s_type", "1")//s_type=1  注册时用这个发短信
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                String data = info.getRetDetail();
                                Log.i("getVerifiCodeData---", data);
                                String success = CommonFunction.getInstance().getCommonFunction(data);
                                String service = CommonFunction.getInstance().getCommonService(data);
                                if (StringUtil.isNotBlankAndEmpty(success)) {
                                    if (success.equals("1")){
                                        ToastUtil.showToast(mContext, service, false);
                                        // Starts the countdown only when the server reports the
                                        // SMS as sent.
                                        onAuthSendSuccess();
                                    } else {
                                        ToastUtil.showToast(mContext, service, false);
                                        // On a non-"1" flag, a blank flag or a network failure,
                                        // the button is re-enabled immediately because no
                                        // countdown will run.
                                        mRegisterGetCodeTv.setEnabled(true);
                                    }
                                } else {
                                    ToastUtil.showToast(mContext, service, false);
                                    mRegisterGetCodeTv.setEnabled(true);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                               getLoadingDialog().cancel();
                               ToastUtil.showToast(mContext, info.getRetDetail(), false);
                               mRegisterGetCodeTv.setEnabled(true);
                            }
                        });
    }


    /**
     * Checks a blank phone number first and the mobile format second. Only a format failure also
     * reveals the inline tip.
     */
    private boolean checkPhoneNotNull(String phone) {
        if (!StringUtil.isNotBlankAndEmpty(phone)) {                    //手机号
            ToastUtil.showToast(mContext, "手机号不能为空", true);
            return false;
        }  else if(!StringUtil.isMobilephone(phone)){              //手机号
            mRegisterTipTv.setVisibility(View.VISIBLE);
            ToastUtil.showToast(mContext, "手机号格式不正确", true);
            return false;
        }
        return true;
    }
    /**
     * Runs the checks in a fixed order and stops at the first failure with one toast: phone blank,
     * phone format, password blank, password format, code blank, agreement not accepted. For
     * example, a valid phone with an empty password yields only "密码不能为空", even if the code is
     * empty too.
     */
    private boolean checkDataNotNull(String phone, String pass, String code,boolean cb) {
        if (!StringUtil.isNotBlankAndEmpty(phone)) {                    //手机号
            ToastUtil.showToast(mContext, "手机号不能为空", true);
            return false;
        }  else if(!StringUtil.isMobilephone(phone)){              //手机号
            mRegisterTipTv.setVisibility(View.VISIBLE);
            ToastUtil.showToast(mContext, "手机号格式不正确", true);
            return false;
        }  else if (!StringUtil.isNotBlankAndEmpty(pass)) {         //密码
            ToastUtil.showToast(mContext, "密码不能为空", true);
            return false;
        } else if (!StringUtil.isPassword(pass)){
            mRegisterPassTipTv.setVisibility(View.VISIBLE);
            mRegisterPassTipTv.setText("密码格式错误");
            ToastUtil.showToast(mContext, "密码最少6位，由数字和字母组成", true);
            return false;
        }else if (!StringUtil.isNotBlankAndEmpty(code)) {           //验证码
            ToastUtil.showToast(mContext, "验证码不能为空", true);
            return false;
        }else if(!cb){
            ToastUtil.showToast(mContext, "请勾选同意用户协议", true);
            return false;
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBackTv:
                finish();
                break;
            case R.id.registerGetCodeTv:
                // The phone text is read twice, once for validation and once for the request. The
                // button is disabled right after dispatch so repeated taps cannot send several SMS
                // requests.
                if (checkPhoneNotNull(mRegisterUserTelEt.getText().toString())){
                getVerifiCodeData(mRegisterUserTelEt.getText().toString());
                mRegisterGetCodeTv.setEnabled(false);
                }
                break;
            case R.id.agreementTv:
                intent = new Intent(mContext, HelpWebActivity.class);
                intent.putExtra("input","1");
                startActivity(intent);
                break;
            // Tapping the agreement row flips the selected state, swaps the checkbox background
            // icon and keeps checkState in step with it.
            case R.id.agreenCheckLl:
                if (mAgreementCb.isSelected()) {
                    mAgreementCb.setSelected(false);
                    checkState = false;
                    mAgreementCb.setBackgroundResource(R.mipmap.icon_agree_normal);
                } else {
                    mAgreementCb.setSelected(true);
                    checkState = true;
                    mAgreementCb.setBackgroundResource(R.mipmap.icon_agree_press);
                }
                break;
            case R.id.registerBtn:
               String username = mRegisterUserTelEt.getText().toString();
               String password = mRegisterUserPassEt.getText().toString();
               String code = mRegisterCodeEt.getText().toString();
                // The agreement flag comes from checkState, which the row click above maintains.
                if (checkDataNotNull(username, password, code,checkState)) {
                    getRegisterData(username, password, code);
                }
                break;
        }

    }

    /**
     * Schedules a task with no initial delay and a 1000 ms period. Each run only posts an empty
     * message, because TimerTask runs on a background thread while the view updates must run in
     * mHandler.
     */
    public void onAuthSendSuccess() {
        mAuthTime = 60;
        //启动验证码倒计时，每秒一次
        mAuthTimer = new java.util.Timer();
        mAuthTimer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity,
     * and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The value is decremented before it is shown. Starting from 60, the first tick
            // displays "剩余59s". The sixtieth tick reaches 0, cancels the timer and restores
            // "获取验证码", so the label counts 59 down to 1.
            mAuthTime--;
            if (mAuthTime > 0) {
                mRegisterGetCodeTv.setText("剩余" + mAuthTime + "s");
                mRegisterGetCodeTv.setEnabled(false);
            } else {
                mAuthTimer.cancel();
                mRegisterGetCodeTv.setText("获取验证码");
                mRegisterGetCodeTv.setEnabled(true);
            }
        }

    };

    /**
     * Sets checkState from the checked state of whichever CompoundButton reports a change to this
     * listener.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            checkState=true;
        }else {
            checkState=false;
        }
    }
}
