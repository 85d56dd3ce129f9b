/*
 * Turns the result the WeChat SDK hands back after a login request into an app session. onCreate
 * and onNewIntent pass each intent to the shared API object in JTApplication, which calls onResp
 * with the result. A successful login response yields a one-time code that is chained through
 * three asynchronous requests: exchanging the code for an access token and openid, fetching the
 * WeChat profile, then posting the openid to the app's own server. That server's reply decides
 * whether the user must bind a phone number, is logged in with profile fields saved to
 * preferences, or only sees the server's message, and each of those three outcomes finishes the
 * activity.
 */
package com.rennefen.jiuta.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.JTApplication;
import com.rennefen.jiuta.bean.UserBean;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.function.UserFunction;
import com.rennefen.jiuta.ui.activity.BindingTelActivity;
import com.rennefen.jiuta.ui.activity.LoginActivity;
import com.rennefen.jiuta.ui.activity.MainActivity;
import com.rennefen.jiuta.ui.widget.LoadingDialog;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.SharePreUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	/**
	 * Response type that onResp treats as a login result, both for the cancel toast and for
	 * reading the auth code.
	 */
	private static final int RETURN_MSG_TYPE_LOGIN = 1;
	/**
	 * Relative path appended to ConstantsUtil.BASE_URL in getWXAuthInfo.
	 */
	private String WXAUTH_ACTION = "sf.php";
	private SharePreUtil sp;
	/**
	 * Filled from the server reply in getWXAuthInfo and read only in the logged-in branch.
	 */
	private UserBean otherLoginBean;
	private LoadingDialog loadingDialog;
	private Intent intent;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = new SharePreUtil(WXEntryActivity.this);
		loadingDialog = new LoadingDialog(this);
		// The SDK parses the launching intent and reports back through onReq or onResp on this
		// activity.
		JTApplication.getInstance().mWxApi.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		JTApplication.getInstance().mWxApi.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq baseReq) {}
	
	@Override
	public void onResp(BaseResp baseResp) {
		Log.e("onResp---", "onResp:------>");
		Log.e("error_code----", "error_code:---->"+baseResp.errCode);
		// Denial and cancel finish at once; a successful login keeps the activity open until the
		// network chain ends, and any other error code falls through without finishing.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			ToastUtil.showToast(this, "拒绝授权微信登录", false);
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// Only login responses get cancel text; other types pass an empty string.
			ToastUtil.showToast(this, baseResp.getType() == RETURN_MSG_TYPE_LOGIN ? "取消了微信登录" : "", false);
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			switch (baseResp.getType()) {
			case RETURN_MSG_TYPE_LOGIN:
				// The cast relies on the type check above, since only login responses are read as
				// SendAuth.Resp.
				String code = ((SendAuth.Resp)baseResp).code;
				getAccessToken(code);
				break;
			}
			break;
		}
		// Runs after the switch whatever the error code was, so a type 5 response with errCode -2
		// shows a dialog whose message is formatted with "-2".
		if (baseResp.getType() == 5) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_tip);
			builder.setMessage(getString(R.string.pay_result_callback_msg, String.valueOf(baseResp.errCode)));
			builder.show();
		}
	}
	
	private void getAccessToken(String code){
		// Exchanges the one-time code at WeChat's OAuth endpoint; the JSON reply carries
		// access_token and openid.
		OkHttpUtil.Builder().setCacheType(1).build(this)
				.doGetAsync(HttpInfo.Builder()
						.setUrl("https://api.weixin.qq.com/sns/oauth2/access_token?" +
								"appid="+"YOUR_WX_APP_ID"+"" +
								"&secret="+"YOUR_WX_APP_SECRET"+"" +
								"&code="+code+"&grant_type=authorization_code")
						.build(), new Callback() {
					@Override
					public void onFailure(HttpInfo info) throws IOException {

					}

					@Override
					public void onSuccess(HttpInfo info) throws IOException {
						String weixinUserInfo = info.getRetDetail();
						try {
							JSONObject jsonObject = new JSONObject(weixinUserInfo);
							// optString returns an empty string for a missing key, so a reply
							// without a token still goes on to the profile request.
							String token = jsonObject.optString("access_token");
							String openId = jsonObject.optString("openid");
							getWXUserInfo(token, openId);
						}catch (JSONException e){
							e.printStackTrace();
						}
					}
				});
		
	}
	/**
	 * openId is final because the anonymous callback captures it to pass on to getWXAuthInfo.
	 */
	private void getWXUserInfo(String token, final String openId){
		OkHttpUtil.Builder().setCacheType(1).build(this)
				.doGetAsync(HttpInfo.Builder()
						.setUrl("https://api.weixin.qq.com/sns/userinfo?access_token="+token+"&openid="+openId)
						.build(), new Callback() {
					@Override
					public void onFailure(HttpInfo info) throws IOException {
						ToastUtil.showToast(getApplicationContext(), info.getRetDetail(), false);
					}

					@Override
					public void onSuccess(HttpInfo info) throws IOException {
						// The profile body is only logged; the login goes on using the openid
						// alone.
						String wxInfo = info.getRetDetail();
						ToastUtil.showToast(getApplicationContext(), "微信授权成功", false);
						Log.e("getWXUserInfo---", wxInfo);
						getWXAuthInfo(openId);
					}
				});
	}
	
	/**
	 *  获取微信授权服务器返回的信息
	 */
	private void getWXAuthInfo(final String oid){
		// Shown before the request; both callbacks cancel it before doing anything else.
		loadingDialog.showDialog();
		OkHttpUtil.Builder().setCacheType(1).build(this)
				.doPostAsync(HttpInfo.Builder()
						.setUrl(ConstantsUtil.BASE_URL+ WXAUTH_ACTION)
						.addParam("openid", oid)
						.addParam("type", "1")
						.build(), new Callback() {
					@Override
					public void onFailure(HttpInfo info) throws IOException {
						Log.e("getWXAuthInfo----", info.getRetDetail());
						loadingDialog.cancel();
						ToastUtil.showToast(getApplicationContext(), "数据获取失败，请重试", false);
						finish();
					}

					@Override
					public void onSuccess(HttpInfo info) throws IOException {
						loadingDialog.cancel();
						String weixinauth = info.getRetDetail();
						Log.e("getWXAuthInfo----", weixinauth);
						// cf is the status read from the reply: "2" sends the user to phone
						// binding, "1" logs in, anything else shows the message from
						// getCommonService.
						String cf = CommonFunction.getInstance().getCommonFunction(weixinauth);
						otherLoginBean = UserFunction.getInstance().getUserData(weixinauth);
						// Closes the login screen held in its static field and clears the
						// reference, so it is not left behind the next screen.
						if(LoginActivity.loginActivity != null){
							LoginActivity.loginActivity.finish();
							LoginActivity.loginActivity = null;
						}

						if("2".equals(cf)){//绑定手机
							intent = new Intent(getApplicationContext(), BindingTelActivity.class);
							// The binding screen gets the openid and other type needed to finish
							// the WeChat link after the phone is bound.
							intent.putExtra("openid", oid);
							intent.putExtra("othertype", "1");
							startActivity(intent);
							finish();
						}else if("1".equals(cf)){
							//把新建的数据写到本地
							sp.setValue("userId", otherLoginBean.getUid());
							// The user fields from the reply are stored under fixed preference
							// keys, and logintype is set to "2" for this path.
							sp.setValue("phone", otherLoginBean.getPhone());
							sp.setValue("nickname", otherLoginBean.getNickName());
							sp.setValue("userimg", otherLoginBean.getPic());
							sp.setValue("focus", otherLoginBean.getFocus());
							sp.setValue("collect", otherLoginBean.getCollect());
							sp.setValue("coupon", otherLoginBean.getCoupon());
							sp.setValue("state", otherLoginBean.getState());
							sp.setValue("logintype", "2");
							intent = new Intent(getApplicationContext(), MainActivity.class);
							startActivity(intent);
							finish();
						}else{
							ToastUtil.showToast(getApplicationContext(), CommonFunction.getInstance().getCommonService(weixinauth), false);
							finish();
						}
					}
				});
	}
}
