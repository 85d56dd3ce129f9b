/*
 * Binds a phone number to a third-party login and then signs the user in. The openid and login
 * type come in through the intent. The user enters a number and asks for an SMS code through
 * getVerifiCodeData, then submits the number and code through getBindLoginData. When the code
 * reply's function value is "1", onAuthSendSuccess starts a Timer that posts to mHandler every
 * second, and the handler counts down on the code button. When the bind reply's function value is
 * "1", the user fields are stored in sp and MainActivity opens.
 */
package com.rennefen.jiuta.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.UserBean;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.function.UserFunction;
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
 * 绑定手机号
 *
 */

public class BindingTelActivity extends BaseActivity {
    /**自定义控件**/
    private Button mBindBtn;
    private TextView mBindGetCodeTv,mBindTipTv;
    private EditText mBindTelEt,mBindInputCodeEt;
    /**定时器**/
    private Timer mAuthTimer;
    /**
     * onAuthSendSuccess sets this to 60 before it starts the timer, and only that timer sends
     * messages to the handler, so this first value is replaced before any use.
     */
    private int mAuthTime = 10;
    /**活动之间跳转传值**/
    private Intent intent;
    /**获取验证码**/
    private String VERFICATIONCODE_ACTION = "sms.php";
    /**第三方绑定GS地址**/
    private String OTHERLOGIN_ACTION = "sanfang.php";
    /**第三方参数**/
    private String openid,othertype;
    /**用户基础类**/
    private UserBean userBean;

    /**
     * The handler is created with the main thread's looper, so it can change the TextView, which
     * the Timer thread cannot. Each message removes one second: with 60, the first tick, which
     * fires at once, shows 59, and the tick that reaches 0 cancels the timer and resets the
     * button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mAuthTime--;
            if (mAuthTime > 0) {
                mBindGetCodeTv.setText("剩余" + mAuthTime + "s");
                mBindGetCodeTv.setEnabled(false);
            } else {
                // This runs once the count reaches 0. Cancelling stops further ticks, and enabling
                // the button again allows a new code request.
                mAuthTimer.cancel();
                mBindGetCodeTv.setText("获取验证码");
                mBindGetCodeTv.setEnabled(true);
            }
        }
    };

    @Override
    public void initVariable() {
        // Both extras are sent unchanged as the openid and type parameters of the bind request.
        openid = getIntent().getStringExtra("openid");
        othertype = getIntent().getStringExtra("othertype");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bindGetCodeTv:
                // On failure, checkPhoneNotNull shows its own toast, and the format tip if the
                // number is badly formed, so nothing more is needed here when it returns false.
                if(checkPhoneNotNull(mBindTelEt.getText().toString())){
                    getVerifiCodeData(mBindTelEt.getText().toString());
                    // Disabled at once so repeated taps cannot send more requests. It is
                    // re-enabled by a non-"1" reply, a failed request or when the countdown ends.
                    mBindGetCodeTv.setEnabled(false);
                }
                break;
            case R.id.bindBtn:
                String phone = mBindTelEt.getText().toString();
                String inputCode = mBindInputCodeEt.getText().toString();
                // These are the same phone checks as for the code request, plus a check that the
                // code is not blank; no request is sent unless all of them pass.
                if(checkDataNotNull(phone,inputCode)){
                    getBindLoginData(phone,inputCode);
                }
                break;
        }
    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_binding_layout);
        mBindTelEt = (EditText) findViewById(R.id.bindTelEt);
        mBindInputCodeEt = (EditText) findViewById(R.id.bindInputCodeEt);
        mBindGetCodeTv = (TextView) findViewById(R.id.bindGetCodeTv);
        mBindBtn = (Button) findViewById(R.id.bindBtn);
        mBindTipTv = (TextView) findViewById(R.id.bindTipTv);
        mBindTelEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the number hides the format tip that a failed check made visible.
                mBindTipTv.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mBindGetCodeTv.setOnClickListener(this);
        mBindBtn.setOnClickListener(this);
    }

    /**验证手机号是否为空**/
    private boolean checkPhoneNotNull(String phone){
        if(StringUtil.isNotBlankAndEmpty(phone)){
            if(StringUtil.isMobilephone(phone)){
                return true;
            }else{
                // Only a badly formed number shows the tip under the field; a blank number gets
                // just a toast.
                mBindTipTv.setVisibility(View.VISIBLE);
                ToastUtil.showToast(mContext,"手机号格式不正确",true);
                return false;
            }
        }else{
            ToastUtil.showToast(mContext,"手机号不能为空",true);
            return false;
        }
    }

    /**验证数据是否为空**/
    private boolean checkDataNotNull(String phone,String inputCode){
        if(StringUtil.isNotBlankAndEmpty(phone)){
            if(StringUtil.isMobilephone(phone)){
                if(StringUtil.isNotBlankAndEmpty(inputCode)){
                    return true;
                }else{
                    ToastUtil.showToast(mContext,"验证码不能为空",true);
                    return false;
                }
            }else{
                mBindTipTv.setVisibility(View.VISIBLE);
                ToastUtil.showToast(mContext,"手机号格式不正确",true);
                return false;
            }
        }else{
            ToastUtil.showToast(mContext,"手机号不能为空",true);
            return false;
        }
    }

    /**
     * This is called only when the code reply's function value is "1". The TimerTask runs on the
     * Timer's own thread, so it only posts an empty message and leaves the view changes to
     * mHandler.
     */
    public void onAuthSendSuccess() {
        mAuthTime = 60;
        mAuthTimer = new Timer();
        mAuthTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    /**获取验证码**/
    private void getVerifiCodeData(String phone){
        getLoadingDialog().show();
        OkHttpUtil.Builder().setCacheType(1).build(mContext).doPostAsync(
                HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + VERFICATIONCODE_ACTION)
                        .addParam("phone",phone)
                        .addParam("s_type","1")
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        getLoadingDialog().cancel();
                        String getData = info.getRetDetail();
                        Log.i("getVerifiCodeData---" , getData);
                        // The reply is read twice: the function value decides the outcome, and msg
                        // is the toast text in every branch.
                        String function = CommonFunction.getInstance().getCommonFunction(getData);
                        String msg = CommonFunction.getInstance().getCommonService(getData);
                        if(StringUtil.isNotBlankAndEmpty(function)){
                            // Only the exact string "1" counts as sent. Any other value, or a
                            // blank one, enables the button again so the user can retry.
                            if(function.equals("1")){
                                ToastUtil.showToast(mContext,msg,false);
                                onAuthSendSuccess();
                            }else{
                                ToastUtil.showToast(mContext,msg,false);
                                mBindGetCodeTv.setEnabled(true);
                            }
                        }else{
                            ToastUtil.showToast(mContext,msg,false);
                            mBindGetCodeTv.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        getLoadingDialog().cancel();
                        ToastUtil.showToast(mContext,info.getRetDetail(),false);
                        mBindGetCodeTv.setEnabled(true);
                    }
                });
    }

    /**手机号绑定登录**/
    private void getBindLoginData(String phone,String inputCode){
        getLoadingDialog().show();
        OkHttpUtil.Builder().setCacheType(1).build(mContext).doPostAsync(
                HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + OTHERLOGIN_ACTION)
                        .addParam("phone",phone)
                        .addParam("code",inputCode)
                        .addParam("openid",openid)
                        .addParam("type",othertype)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        getLoadingDialog().cancel();
                        String getData = info.getRetDetail();
                        Log.i("getBindLoginData---" , getData);
                        String function = CommonFunction.getInstance().getCommonFunction(getData);
                        String msg = CommonFunction.getInstance().getCommonService(getData);
                        // The user is parsed before the function value is checked, but its fields
                        // are only read in the success branch.
                        userBean = UserFunction.getInstance().getUserData(getData);
                        if(StringUtil.isNotBlankAndEmpty(function)){
                            if(function.equals("1")){
                                intent = new Intent(mContext,MainActivity.class);
                                // Each user field is saved in sp under its own key before
                                // MainActivity starts, and logintype is set to "2" on this bind
                                // path.
                                sp.setValue("userId",userBean.getUid());
                                sp.setValue("phone",userBean.getPhone());
                                sp.setValue("nickname",userBean.getNickName());
                                sp.setValue("userimg",userBean.getPic());
                                sp.setValue("focus",userBean.getFocus());
                                sp.setValue("collect",userBean.getCollect());
                                sp.setValue("coupon",userBean.getCoupon());
                                sp.setValue("state",userBean.getState());
                                sp.setValue("logintype","2");
                                startActivity(intent);
                                // finish removes this screen, so going back from MainActivity does
                                // not return to the bind form.
                                finish();
                            }else{
                                ToastUtil.showToast(mContext,msg,false);
                            }
                        }else{
                            ToastUtil.showToast(mContext,msg,false);
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        getLoadingDialog().cancel();
                        // A failed request shows a fixed retry message rather than the response
                        // detail, unlike the code request.
                        ToastUtil.showToast(mContext,"数据获取失败，请重试",false);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button opens MainActivity and reports the item as handled. This screen is
        // not finished here.
        if (item.getItemId() == android.R.id.home) {
            intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then MainActivity is started as well.
        super.onBackPressed();
        intent = new Intent(mContext,MainActivity.class);
        startActivity(intent);
    }
}
