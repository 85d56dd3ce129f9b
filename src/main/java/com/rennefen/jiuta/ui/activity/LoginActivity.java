/*
 * Runs the sign-in screen: phone and password are posted to the server, while the QQ and WeChat
 * buttons start logins through the Tencent SDKs. A successful password or QQ login copies the
 * returned user fields into the preference store sp, tags logintype as "1" or "2", opens
 * MainActivity and finishes this screen. QQ login is a chain: the SDK result comes back through
 * onActivityResult to BaseUiListener, which fetches the QQ profile and, if its ret is 0, posts the
 * openid to the server in getQQAuthInfo. For WeChat, this class only sends the auth request.
 */
package com.rennefen.jiuta.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.base.JTApplication;
import com.rennefen.jiuta.bean.ChatUserBean;
import com.rennefen.jiuta.bean.UserBean;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.function.UserFunction;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.CustomerService;
import com.rennefen.jiuta.util.StringUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private TextView mLoginBackTv;
    private TextView mRegisterTv;
    private TextView mTipFalseTv;
    private TextView mCodeLoginTv;
    private TextView mForgetPassTv;
    private TextView mTipPassFalseTv;
    private AutoCompleteTextView mInputUserNameEt;
    private AutoCompleteTextView mInputPasswordEt;
    private ToggleButton remeberPasswordTb;
    private Button mLoginBtn;
    private ImageView mQQIv;
    private ImageView mWeChatIv;
    private RelativeLayout mLoginStateRl;
    /**
     * Reused for every navigation below; each branch overwrites it before calling startActivity.
     */
    private Intent intent;
    /**
     * Its getdata is called with the user id on every successful HTTP reply to the password login,
     * before the status is checked.
     */
    private CustomerService service;
    /**
     * Replaced by whichever login reply was parsed last, from either the password path or the QQ
     * path.
     */
    private UserBean userBean;
    private ChatUserBean uInfo = new ChatUserBean();
    /**
     * Profile requester, built only after QQ authorization has stored the openid and token on the
     * shared Tencent instance.
     */
    private UserInfo mUserInfo;
    /**
     * Holds the ret and msg parsed from the QQ profile reply; ret 0 lets the chain continue.
     */
    private UserBean otherLoginBean;
    /**
     * The same listener receives both SDK login calls in onClick and the forwarded results in
     * onActivityResult.
     */
    private BaseUiListener mIUiListener;
    /**
     * Appended to ConstantsUtil.BASE_URL to form the password-login endpoint; QQAUTH_ACTION below
     * is used the same way for the QQ path.
     */
    private String LOGIN_ACTION = "login.php";
    private String QQAUTH_ACTION = "sf.php";
    /**
     * Set to false each time a QQ login starts; a valid session with this flag set is logged out
     * and logged in again.
     */
    boolean isServerSideLogin = false;
    /**
     * Static handle to the current instance, assigned in toLoad.
     */
    public static LoginActivity loginActivity;
    private boolean isClick = false;

    @Override
    public void initVariable() {
        // Hides the toolbar inherited from BaseActivity; this screen offers loginBackTv as its way
        // back instead.
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        // The layout must be inflated first, because every findViewById below looks up views in
        // it.
        setContentView(R.layout.activity_login_layout);
        service=new CustomerService();
        loginActivity=this;
        mLoginStateRl=findViewById(R.id.loginStateRl);
        remeberPasswordTb = (ToggleButton) findViewById(R.id.remeberPasswordTb);
        mLoginBackTv = (TextView) findViewById(R.id.loginBackTv);
        mRegisterTv = (TextView) findViewById(R.id.registerTv);
        mTipFalseTv = (TextView) findViewById(R.id.tipFalseTv);
        mTipPassFalseTv = (TextView) findViewById(R.id.tipPassFalseTv);
        mCodeLoginTv = (TextView) findViewById(R.id.codeLoginTv);
        mForgetPassTv = (TextView) findViewById(R.id.forgetPassTv);
        mInputUserNameEt = (AutoCompleteTextView) findViewById(R.id.inputUserNameEt);
        mInputPasswordEt = (AutoCompleteTextView) findViewById(R.id.inputPasswordEt);
        mLoginBtn = (Button) findViewById(R.id.loginBtn);
        mQQIv = (ImageView) findViewById(R.id.qqIv);
        mWeChatIv = (ImageView) findViewById(R.id.weChatIv);
        // Created before the click listeners are attached, so a QQ tap always has a listener to
        // pass to the SDK.
        mIUiListener = new BaseUiListener();
        /*设置监听事件*/
        mInputUserNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit to the phone field hides the account tip and restores its default text.
                // This matters because getLoginData can change the text to an unregistered-number
                // message, while checkDataNotNull only makes the tip visible without setting any
                // text.
                mTipFalseTv.setVisibility(View.GONE);
                mTipFalseTv.setText("帐号格式错误");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mInputPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit to the password field hides the wrong-password tip shown by
                // getLoginData.
                mTipPassFalseTv.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        /*隐藏密码*/
        mInputPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        remeberPasswordTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked shows the password as plain text; unchecked masks it again. The toggle
                // changes only how the field is displayed.
                if (b) {
                    mInputPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//设置密码可见
                } else {
                    mInputPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                }
            }
        });
        /*点击事件*/
        mLoginBackTv.setOnClickListener(this);
        mRegisterTv.setOnClickListener(this);
        mCodeLoginTv.setOnClickListener(this);
        mForgetPassTv.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mQQIv.setOnClickListener(this);
        mWeChatIv.setOnClickListener(this);
    }

    private void getLoginData(String phone, String password) {
        // The loading dialog stays up until either callback cancels it; the request posts phone,
        // pass and type "1".
        getLoadingDialog().show();
        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(mContext).doPostAsync(
                HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL+LOGIN_ACTION)
                        .addParam("phone",phone)
                        .addParam("pass",password)
                        .addParam("type","1")
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        getLoadingDialog().cancel();
                        String result = info.getRetDetail();
                        Log.e("getLoginData----", result);

                        // message is the status code read from the reply, and messageInfo is the
                        // server's text, which is what every toast below shows.
                        String message = CommonFunction.getInstance().getCommonFunction(result);
                        String messageInfo = CommonFunction.getInstance().getCommonService(result);
                        userBean = UserFunction.getInstance().getUserData(result);
                        service.getdata(userBean.getUid());
                        if (StringUtil.isNotBlankAndEmpty(message)){
                            // Status "1": store the user fields, mark logintype "1", then open
                            // MainActivity and finish so Back does not return to this screen.
                            if (message.equals("1")){
                                ToastUtil.showToast(mContext,messageInfo,false);
                                sp.setValue("userId", userBean.getUid());
                                sp.setValue("phone", userBean.getPhone());
                                sp.setValue("nickname", userBean.getNickName());
                                sp.setValue("userimg", userBean.getPic());
                                sp.setValue("focus", userBean.getFocus());
                                sp.setValue("collect", userBean.getCollect());
                                sp.setValue("coupon", userBean.getCoupon());
                                sp.setValue("state", userBean.getState());
                                sp.setValue("logintype", "1");
                                intent=new Intent(mContext, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }else {
                                // For any other status, the server text decides which inline tip
                                // appears. The phone-number error shows mTipFalseTv with an
                                // unregistered-number message, and the password error shows
                                // mTipPassFalseTv. Each tip is hidden otherwise, and the toast
                                // always shows.
                                if (messageInfo.equals("手机号码错误")){
                                    mTipFalseTv.setVisibility(View.VISIBLE);
                                    mTipFalseTv.setText("手机号码尚未注册");
                                }else{
                                    mTipFalseTv.setVisibility(View.GONE);
                                }
                                if (messageInfo.equals("密码错误")){
                                    mTipPassFalseTv.setVisibility(View.VISIBLE);
                                }else{
                                    mTipPassFalseTv.setVisibility(View.GONE);
                                }
                                ToastUtil.showToast(mContext,messageInfo,false);
                            }
                        }else{
                            // A blank status only produces a toast, and both tips keep their
                            // current state.
                            ToastUtil.showToast(mContext,messageInfo,false);
                        }

                    }
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A network or HTTP failure dismisses the dialog and shows a generic retry
                        // message; the input fields are left unchanged.
                        getLoadingDialog().cancel();
                        ToastUtil.showToast(mContext, "数据获取失败，请重试", false);
                    }
                });
    }
    /*输入数据验证*/
    private boolean checkDataNotNull(String phone,String password){
        // The checks run in order and stop at the first failure: blank phone, then a phone
        // rejected by isMobilephone, which also reveals mTipFalseTv, then blank password. For
        // example, an empty phone with an empty password shows only the empty-phone toast.
        if (!StringUtil.isNotBlankAndEmpty(phone)) {
            ToastUtil.showToast(mContext,"手机号不能为空",true);
            return false;
        }else if (!StringUtil.isMobilephone(phone)) {
            mTipFalseTv.setVisibility(View.VISIBLE);
            ToastUtil.showToast(mContext,"手机号格式不正确",true);
            return false;
        }
        if (!StringUtil.isNotBlankAndEmpty(password)) {
            ToastUtil.showToast(mContext,"密码不能为空",true);
            return false;
        }
        return true;
    }

    /**
     * getString throws if any of the three keys is missing, and the empty catch then leaves the
     * Tencent session as it was. Token, expiry and openid are applied only when all three are
     * non-empty.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                JTApplication.getInstance().mTencent.setAccessToken(token, expires);
                JTApplication.getInstance().mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    private void getQQAuthInfo(final String openid) {
        // Posts only the openid with type "2" to QQAUTH_ACTION; openid is final so the callback
        // can forward it.
        getLoadingDialog().show();
        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(this).doPostAsync(
                HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL+QQAUTH_ACTION)
                        .addParam("openid",openid)
                        .addParam("type","2")
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        getLoadingDialog().cancel();
                        String result = info.getRetDetail();
                        Log.e("getQQAuthInfo----", result);
                        String message = CommonFunction.getInstance().getCommonFunction(result);
                        // The reply is parsed into userBean before the status is known, so
                        // userBean changes even when the status is not "1".
                        userBean = UserFunction.getInstance().getUserData(result);
                        // Status "2" passes the openid and othertype "2" to BindingTelActivity and
                        // finishes. Status "1" stores the same fields as the password login but
                        // with logintype "2". Any other status toasts the server text.
                        if ("2".equals(message)) {
                            intent = new Intent(mContext, BindingTelActivity.class);
                            intent.putExtra("openid", openid);
                            intent.putExtra("othertype", "2");
                            startActivity(intent);
                            finish();
                        } else if ("1".equals(message)) {
                            sp.setValue("userId", userBean.getUid());
                            sp.setValue("phone", userBean.getPhone());
                            sp.setValue("nickname", userBean.getNickName());
                            sp.setValue("userimg", userBean.getPic());
                            sp.setValue("focus", userBean.getFocus());
                            sp.setValue("collect", userBean.getCollect());
                            sp.setValue("coupon", userBean.getCoupon());
                            sp.setValue("state", userBean.getState());
                            sp.setValue("logintype", "2");
                            intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showToast(mContext, CommonFunction.getInstance().getCommonService(result), false);
                        }
                    }
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        getLoadingDialog().cancel();
                        // On failure, the reply detail is logged and a retry toast is shown on the
                        // application context.
                        String result = info.getRetDetail();
                        Log.e("getWXAuthInfo----", result);
                        ToastUtil.showToast(getApplicationContext(), "数据获取失败，请重试", false);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ登录与应用栏的请求码
        if (requestCode == 11101 || requestCode == 10102) {
            // Forwarding here is what triggers mIUiListener's callbacks after the login calls in
            // onClick.
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.loginBackTv:
                // Back goes to MainActivity and finishes this screen, the same as onBackPressed.
                intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.registerTv:
                // Register, code login and forgot-password open on top of this screen without
                // finishing it, so Back returns here.
                intent = new Intent(mContext, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.codeLoginTv:
                intent = new Intent(mContext, QuickLoginActivity.class);
                startActivity(intent);
                break;
            case R.id.forgetPassTv:
                intent = new Intent(mContext, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.loginBtn:
                // Raw field text is validated first; the request is sent only if every check in
                // checkDataNotNull passes.
                String phone = mInputUserNameEt.getText().toString();
                String password = mInputPasswordEt.getText().toString();
                if (checkDataNotNull(phone,password)){
                    getLoginData(phone,password);
                }
                break;
            case R.id.qqIv:
                // Without a valid QQ session, this starts the SDK login and returns, skipping the
                // break.
                if (!JTApplication.getInstance().mTencent.isSessionValid()) {
                    JTApplication.getInstance().mTencent.login(mContext, "all", mIUiListener);
                    isServerSideLogin = false;
                    Log.e("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
                    return;
                } else {
                    // With a valid session, a set flag causes a logout followed by a fresh login.
                    // Otherwise the session is only logged out, so the next tap takes the branch
                    // above and logs in.
                    if (isServerSideLogin) {
                        JTApplication.getInstance().mTencent.logout(this);
                        JTApplication.getInstance().mTencent.login(this, "all", mIUiListener);
                        isServerSideLogin = false;
                        Log.e("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
                        return;
                    }
                    JTApplication.getInstance().mTencent.logout(this);
                }
                break;
            case R.id.weChatIv:
                // WeChat auth needs the client app installed. If it is, a SendAuth request with a
                // fixed scope and state is sent through mWxApi.
                if (!JTApplication.getInstance().mWxApi.isWXAppInstalled()) {
                    ToastUtil.showToast(mContext, "您还未安装微信客户端", false);
                    return;
                }
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "diandi_wx_login";
                JTApplication.getInstance().mWxApi.sendReq(req);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already closes the activity; MainActivity is then started in its
        // place.
        super.onBackPressed();
        intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /*QQ登录监听*/
    private class BaseUiListener implements IUiListener {
        /**
         * Receives the result of the QQ SDK login. optString returns an empty string for absent
         * keys, so nothing here throws on a partial reply. The openid and token are stored on the
         * shared Tencent instance, and getQQToken then builds the profile request from them.
         */
        @Override
        public void onComplete(Object response) {
            ToastUtil.showToast(mContext, "授权成功", false);
            Log.e("onComplete---", "response received");
            JSONObject obj = (JSONObject) response;
            final String openID = obj.optString("openid");
            String accessToken = obj.optString("access_token");
            String expires = obj.optString("expires_in");
            JTApplication.getInstance().mTencent.setOpenId(openID);
            JTApplication.getInstance().mTencent.setAccessToken(accessToken, expires);
            QQToken qqToken = JTApplication.getInstance().mTencent.getQQToken();
            mUserInfo = new UserInfo(getApplicationContext(), qqToken);
            // The profile reply re-applies the token through initOpenidAndToken and is parsed for
            // ret and msg. Only ret 0 continues to getQQAuthInfo, using the openid captured from
            // the authorization reply.
            mUserInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    JSONObject jsonObject = (JSONObject) response;
                    initOpenidAndToken(jsonObject);
                    Log.e("mUserInfo----", "登录成功" + response.toString());
                    otherLoginBean = UserFunction.getInstance().getOtherLoginData(jsonObject.toString());
                    int errCode = otherLoginBean.getRet();
                    String errMsg = otherLoginBean.getMsg();
                    if (errCode == 0) {
                        getQQAuthInfo(openID);
                    } else {
                        ToastUtil.showToast(mContext, errMsg, false);
                    }
                }
                @Override
                public void onError(UiError error) {
                    // Profile errors and cancellations are only logged; no dialog is open yet at
                    // this point, so nothing needs dismissing.
                    Log.e("mUserInfo---", "登录失败" + error.toString());
                }
                @Override
                public void onCancel() {
                    Log.e("mUserInfo---", "登录取消");
                }

            });
        }

        @Override
        public void onError(UiError e) {
            // Authorization failure or cancellation ends the chain with a toast, and no server
            // call is made.
            ToastUtil.showToast(mContext, "授权失败", false);
        }

        @Override
        public void onCancel() {
            ToastUtil.showToast(mContext, "授权取消", false);
        }
    }

}
