/*
 * Runs a login screen that offers phone number plus SMS code, QQ, or WeChat sign-in. Clicks go
 * through onClick, which checks the input and posts to the server with OkHttpUtil. A successful
 * code request starts a one-second Timer whose ticks pass through mHandler to count down the code
 * button, and a successful phone login copies UserBean fields into sp before opening MainActivity.
 * The QQ path chains Tencent login, BaseUiListener, a user-info fetch and getQQAuthInfo, and only
 * starts once onActivityResult forwards the SDK result; it ends in MainActivity or
 * BindingTelActivity. The WeChat tap only sends an authorization request through mWxApi.
 */
package com.rennefen.jiuta.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.base.JTApplication;
import com.rennefen.jiuta.bean.UserBean;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.function.UserFunction;
import com.rennefen.jiuta.util.ConstantsUtil;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 快捷登录界面
 */
public class QuickLoginActivity extends BaseActivity {

	private TextView mLoginBackTv, mRegisterTv, mQuickGetCodeTv, mQuickTipTv;
	private AutoCompleteTextView mQuickTelEt, mQuickInputCodeEt;
	private Button mQuickLoginBtn;
	/**
	 * Reused by every navigation branch; each branch overwrites it with a new Intent before
	 * starting the activity.
	 */
	private Intent intent;
	private ImageView mQqIv, mWeChatIv;

	/**
	 * Created anew on each successful code request and cancelled by mHandler once the countdown
	 * reaches zero.
	 */
	private Timer mAuthTimer;
	private UserInfo mUserInfo;
	/**
	 * userBean is filled from the phone-login or QQ-auth response; otherLoginBean comes from the
	 * QQ user-info response, whose ret and msg decide whether the QQ path continues.
	 */
	private UserBean userBean, otherLoginBean;
	private BaseUiListener mIUiListener;
	/**
	 * When the QQ session is already valid, this flag decides between logout-then-login and a
	 * plain logout; each login start resets it to false.
	 */
	boolean isServerSideLogin = false;

	@Override
	public void initVariable() {
		// Hides the toolbar inherited from BaseActivity; this layout has its own back control
		// (loginBackTv).
		toolbar.setVisibility(View.GONE);
	}

	@Override
	public void toLoad(Bundle savedInstanceState) {
		setContentView(R.layout.activity_quicklogin_layout);
		mLoginBackTv = (TextView) findViewById(R.id.loginBackTv);
		mRegisterTv = (TextView) findViewById(R.id.registerTv);
		mQuickGetCodeTv = (TextView) findViewById(R.id.quickGetCodeTv);
		mQuickTelEt = (AutoCompleteTextView) findViewById(R.id.quickTelEt);
		mQuickInputCodeEt = (AutoCompleteTextView) findViewById(R.id.quickInputCodeEt);
		mQuickTipTv = (TextView) findViewById(R.id.quickTipTv);
		mQuickLoginBtn = (Button) findViewById(R.id.quickLoginBtn);
		mQqIv = (ImageView) findViewById(R.id.qqIv);
		mWeChatIv = (ImageView) findViewById(R.id.weChatIv);
		mIUiListener = new BaseUiListener();

		// Any edit of the phone number hides the format tip that the check methods or a 手机号码错误
		// server reply may have shown.
		mQuickTelEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mQuickTipTv.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The activity itself is the listener for every control; onClick dispatches on the view
		// id.
		mLoginBackTv.setOnClickListener(this);
		mRegisterTv.setOnClickListener(this);
		mQuickGetCodeTv.setOnClickListener(this);
		mQuickLoginBtn.setOnClickListener(this);
		mQqIv.setOnClickListener(this);
		mWeChatIv.setOnClickListener(this);
	}

	/**
	 * 手机号登录，获取验证码
	 */
	private void getVerifiCodeData(String phoneStr) {
		// Posts the phone with s_type 1 to sms.php. onClick disabled the code button before this
		// call, and every non-success outcome re-enables it so the user can try again.
		OkHttpUtil.Builder().setCacheType(1).
				build(mContext).doPostAsync(
				HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + VERFICATIONCODE_ACTION)
						.addParam("phone", phoneStr)
						.addParam("s_type", "1").build(), new Callback() {

					@Override
					public void onSuccess(HttpInfo info) throws IOException {
						String jsonStr = info.getRetDetail();
						Log.i("getVerifiCodeData---", jsonStr);
						String functionStr = CommonFunction.getInstance().getCommonFunction(jsonStr);
						String serviceStr = CommonFunction.getInstance().getCommonService(jsonStr);
						// A function value of "1" means the code was sent, and the countdown takes
						// over the button; a blank or any other value shows the server message and
						// frees the button.
						if (StringUtil.isNotBlankAndEmpty(functionStr)) {
							if (functionStr.equals("1")) {
								ToastUtil.showToast(mContext, serviceStr, false);
								onAuthSendSuccess();// 验证码发送成功
							} else {
								ToastUtil.showToast(mContext, serviceStr, false);
								mQuickGetCodeTv.setEnabled(true);
							}
						} else {
							ToastUtil.showToast(mContext, serviceStr, false);
							mQuickGetCodeTv.setEnabled(true);
						}
					}

					@Override
					public void onFailure(HttpInfo info) throws IOException {
						ToastUtil.showToast(mContext, info.getRetDetail(), false);
						mQuickGetCodeTv.setEnabled(true);
					}
				});
	}

	/**
	 * 快捷登录
	 *
	 * @param phoneStr 手机号
	 * @param codeStr 验证码
	 */
	private void getQuickLoginData(String phoneStr, String codeStr) {
		// Posts phone, code and type 2 to login.php; the response is parsed into userBean before
		// the result code is checked.
		OkHttpUtil.Builder().setCacheType(1).
				build(mContext).doPostAsync(
				HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + QUICKLOGIN_ACTION)
						.addParam("phone", phoneStr)
						.addParam("code", codeStr)
						.addParam("type", "2")
						.build(), new Callback() {

					@Override
					public void onSuccess(HttpInfo info) throws IOException {
						String jsonStr = info.getRetDetail();
						Log.i("getQuickLoginData---", jsonStr);
						String functionStr = CommonFunction.getInstance().getCommonFunction(jsonStr);
						String serviceStr = CommonFunction.getInstance().getCommonService(jsonStr);
						userBean = UserFunction.getInstance().getUserData(jsonStr);
						if (StringUtil.isNotBlankAndEmpty(functionStr)) {
							// On "1" the user fields are stored in sp, logintype is set to "2" and
							// MainActivity is opened; finish() is not called here, so this screen
							// stays in the back stack.
							if (functionStr.equals("1")) {
								intent = new Intent(mContext, MainActivity.class);
								sp.setValue("userId", userBean.getUid());
								sp.setValue("phone", userBean.getPhone());
								sp.setValue("nickname", userBean.getNickName());
								sp.setValue("userimg", userBean.getPic());
								sp.setValue("focus", userBean.getFocus());
								sp.setValue("collect", userBean.getCollect());
								sp.setValue("coupon", userBean.getCoupon());
								sp.setValue("state", userBean.getState());
								sp.setValue("logintype", "2");
								startActivity(intent);
								ToastUtil.showToast(mContext, serviceStr, false);
							} else {
								// Only the exact server message 手机号码错误 brings back the phone tip;
								// any other failure hides it.
								if (serviceStr.equals("手机号码错误")) {
									mQuickTipTv.setVisibility(View.VISIBLE);
								} else {
									mQuickTipTv.setVisibility(View.GONE);
								}
								ToastUtil.showToast(mContext, serviceStr, false);
							}
						} else {
							ToastUtil.showToast(mContext, serviceStr, false);
						}
					}

					@Override
					public void onFailure(HttpInfo info) throws IOException {
						// A network failure shows a fixed retry message rather than the server
						// detail.
						ToastUtil.showToast(mContext, "数据获取失败，请重试", false);
					}
				});
	}

	/**
	 * 检查手机号格式
	 */
	private boolean checkPhoneNotNull(String phoneStr) {
		// Returns true only for a non-blank string that StringUtil.isMobilephone accepts; a bad
		// format also shows mQuickTipTv, which the phone TextWatcher hides on the next edit.
		if (!StringUtil.isNotBlankAndEmpty(phoneStr)) {
			ToastUtil.showToast(mContext, "手机号不能为空", true);
			return false;
		} else if (!StringUtil.isMobilephone(phoneStr)) {
			mQuickTipTv.setVisibility(View.VISIBLE);
			ToastUtil.showToast(mContext, "手机号格式不正确", true);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 检测数据是否为空
	 */
	private boolean checkDataNotNull(String phoneStr, String codeStr) {
		// Runs the same phone checks as checkPhoneNotNull, in the same order, then requires a
		// non-blank code; the code's length and characters are not checked.
		if (!StringUtil.isNotBlankAndEmpty(phoneStr)) {
			ToastUtil.showToast(mContext, "手机号不能为空", true);
			return false;
		} else if (!StringUtil.isMobilephone(phoneStr)) {
			mQuickTipTv.setVisibility(View.VISIBLE);
			ToastUtil.showToast(mContext, "手机号格式不正确", true);
			return false;
		} else if (!StringUtil.isNotBlankAndEmpty(codeStr)) {
			ToastUtil.showToast(mContext, "验证码不能为空", true);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 验证码发送成功，启动倒计时
	 */
	public void onAuthSendSuccess() {
		// Starts at 60 and the handler decrements before it displays. The first tick (delay 0)
		// shows 剩余59s, and the 60th tick, about 59 seconds later, reaches 0, cancels the timer and
		// restores the button.
		mAuthTime = 60;
		mAuthTimer = new Timer();
		// The TimerTask runs on the Timer's background thread, so it only posts a message;
		// mHandler, created on the main thread with the activity, makes the view changes.
		mAuthTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		}, 0, 1000);
	}

	private int mAuthTime = 10;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mAuthTime--;
			// Each tick disables the button again, so it stays off for the whole countdown.
			if (mAuthTime > 0) {
				mQuickGetCodeTv.setText("剩余" + mAuthTime + "s");
				mQuickGetCodeTv.setEnabled(false);
			} else {
				mAuthTimer.cancel();
				mQuickGetCodeTv.setText("获取验证码");
				mQuickGetCodeTv.setEnabled(true);
			}
		}
	};

	/**
	 * Receives the Tencent login result. On success it puts the openid and token on the shared
	 * Tencent instance, then asks for the QQ profile with them.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			ToastUtil.showToast(mContext, "授权成功", false);
			Log.e("onComplete---", "response received");
			// optString gives an empty string for an absent key, so missing fields are passed on
			// as empty values instead of throwing.
			JSONObject obj = (JSONObject) response;
			final String openID = obj.optString("openid");
			final String accessToken = obj.optString("access_token");
			final String expires = obj.optString("expires_in");
			JTApplication.getInstance().mTencent.setOpenId(openID);
			JTApplication.getInstance().mTencent.setAccessToken(accessToken, expires);
			// The token and openid are set first because the QQToken taken here, and with it the
			// UserInfo request, carries them.
			QQToken qqToken = JTApplication.getInstance().mTencent.getQQToken();
			mUserInfo = new UserInfo(getApplicationContext(), qqToken);
			mUserInfo.getUserInfo(new IUiListener() {
				@Override
				public void onComplete(Object response) {
					JSONObject respon = (JSONObject) response;
					// Sets the credentials again only if the profile response holds all three
					// keys; otherwise initOpenidAndToken leaves them as they are.
					initOpenidAndToken(respon);
					Log.e("mUserInfo----", "登录成功" + response.toString());
					otherLoginBean = UserFunction.getInstance().getOtherLoginData(respon.toString());
					int retStr = otherLoginBean.getRet();
					String msgStr = otherLoginBean.getMsg();
					// A profile ret of 0 goes on to the server with the openid captured from the
					// login response; any other ret shows its msg.
					if (retStr == 0) {
						getQQAuthInfo(openID);
					} else {
						ToastUtil.showToast(mContext, msgStr, false);
					}
				}

				@Override
				public void onError(UiError e) {
					Log.e("mUserInfo---", "登录失败" + e.toString());
				}

				@Override
				public void onCancel() {
					Log.e("mUserInfo---", "登录取消");
				}
			});
		}

		@Override
		public void onError(UiError uiError) {
			ToastUtil.showToast(mContext, "授权失败", false);
		}

		@Override
		public void onCancel() {
			ToastUtil.showToast(mContext, "授权取消", false);
		}
	}

	/**
	 * 从返回数据中取出token与openid并设置到Tencent实例
	 *
	 * @param jsonObject 返回数据
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		// If any of the three keys is missing, getString throws and the catch ignores it, so
		// nothing is set; the check below also skips empty values.
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				JTApplication.getInstance().mTencent.setAccessToken(token, expires);
				JTApplication.getInstance().mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each action name is appended to ConstantsUtil.BASE_URL to form the request URL.
	 */
	private String VERFICATIONCODE_ACTION = "sms.php";//获取验证码
	private String QUICKLOGIN_ACTION = "login.php";//快捷登录
	private String QQAUTH_ACTION = "sf.php";//QQ授权

	/**
	 * 获取QQ的授权信息
	 */
	private void getQQAuthInfo(String openID) {
		// The loading dialog is shown before the request and cancelled first in both callbacks.
		getLoadingDialog().show();
		OkHttpUtil.Builder().setCacheType(1).
				build(this).doPostAsync(
				HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + QQAUTH_ACTION)
						.addParam("openid", openID)
						.addParam("type", "2")
						.build(), new Callback() {

					@Override
					public void onSuccess(HttpInfo info) throws IOException {
						getLoadingDialog().cancel();
						String jsonStr = info.getRetDetail();
						Log.e("getQQAuthInfo----", jsonStr);
						String functionStr = CommonFunction.getInstance().getCommonFunction(jsonStr);
						userBean = UserFunction.getInstance().getUserData(jsonStr);
						// Putting the literal first tolerates a null function value. "2" sends the
						// openid with othertype 2 to BindingTelActivity, and "1" stores the user
						// like the phone login and opens MainActivity; both close this screen,
						// while any other value only shows the server message.
						if ("2".equals(functionStr)) {
							intent = new Intent(mContext, BindingTelActivity.class);
							intent.putExtra("openid", openID);
							intent.putExtra("othertype", "2");
							startActivity(intent);
							finish();
						} else if ("1".equals(functionStr)) {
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
							ToastUtil.showToast(mContext, CommonFunction.getInstance().getCommonService(jsonStr), false);
						}
					}

					@Override
					public void onFailure(HttpInfo info) throws IOException {
						getLoadingDialog().cancel();
						Log.e("getWXAuthInfo----", info.getRetDetail());
						ToastUtil.showToast(getApplicationContext(), "数据获取失败，请重试", false);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only these two request codes go to the Tencent SDK, which reports the outcome to
		// mIUiListener; this is how the QQ login result reaches BaseUiListener.
		if (requestCode == 11101 || requestCode == 10102) {
			Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.loginBackTv:
				finish();
				break;
			case R.id.registerTv: // 去注册
				intent = new Intent(mContext, RegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.quickGetCodeTv: // 获取验证码
				String phoneStr1 = mQuickTelEt.getText().toString();
				// The button is disabled right after the request starts, which blocks repeat
				// requests until a failure response or the countdown enables it again.
				if (checkPhoneNotNull(phoneStr1)) {
					getVerifiCodeData(phoneStr1); // 发送验证码
					mQuickGetCodeTv.setEnabled(false);
				}
				break;
			case R.id.quickLoginBtn: // 快捷登录
				String phoneStr2 = mQuickTelEt.getText().toString();
				String codeStr = mQuickInputCodeEt.getText().toString();
				if (checkDataNotNull(phoneStr2, codeStr)) {
					getQuickLoginData(phoneStr2, codeStr); // 手机快捷登录
				}
				break;
			case R.id.qqIv: // QQ快捷登录
				// With no valid session this starts QQ login with scope all. With a valid session,
				// isServerSideLogin true logs out and logs in again, and false only logs out, so
				// the next tap starts a new login.
				if (!JTApplication.getInstance().mTencent.isSessionValid()) { // 登录
					JTApplication.getInstance().mTencent.login(mContext, "all", mIUiListener);
					isServerSideLogin = false;
					Log.e("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
				} else { // 注销
					if (isServerSideLogin) {
						JTApplication.getInstance().mTencent.logout(QuickLoginActivity.this);
						JTApplication.getInstance().mTencent.login(this, "all", mIUiListener);
						isServerSideLogin = false;
						Log.e("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
						return;
					}
					JTApplication.getInstance().mTencent.logout(QuickLoginActivity.this);
				}
				break;
			case R.id.weChatIv: // 微信快捷登录
				// The request needs the installed WeChat client; scope snsapi_userinfo asks for
				// profile access, and the state value comes back with the reply.
				if (!JTApplication.getInstance().mWxApi.isWXAppInstalled()) {
					ToastUtil.showToast(mContext, "您还未安装微信客户端", false);
				} else {
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "diandi_wx_login";
					JTApplication.getInstance().mWxApi.sendReq(req);
				}
				break;
		}
	}
}
