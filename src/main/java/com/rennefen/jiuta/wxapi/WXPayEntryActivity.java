/*
 * Receives WeChat payment results and, on success, reports the payment to the app's server and
 * then opens the order details screen. onCreate and onNewIntent hand each intent to the shared API
 * in JTApplication, which calls onResp. Order id, price and input type come from the static
 * PayChoiceActivity.mwin instance, so a successful payment is reported only while that screen is
 * still referenced. onResp finishes this activity right after starting the asynchronous POST; the
 * callback later closes the payment screen and starts OrderDetailsActivity from the application
 * context.
 */
package com.rennefen.jiuta.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.rennefen.jiuta.base.JTApplication;
import com.rennefen.jiuta.ui.activity.OrderDetailsActivity;
import com.rennefen.jiuta.ui.activity.PayChoiceActivity;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	/**
	 * Relative path appended to ConstantsUtil.BASE_URL for the payment report.
	 */
	private String WXCALLBACK_ACTION = "pay/wxpay/buy_success.php";
	/**
	 * These three are copied from PayChoiceActivity.mwin in onResp just before the POST sends
	 * them.
	 */
	private String wxorderId;
	private String wxprince;
	private String wxinputType;
	private String id;
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JTApplication.getInstance().mWxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updates the stored intent so getIntent returns the newest one.
		setIntent(intent);
		JTApplication.getInstance().mWxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * The TAG is longer than the 23 characters Lint allows for log tags.
	 */
	@SuppressLint("LongLogTag")
	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// 5: pay response
		if (resp.getType() == 5){
			// errCode 0 is success, -1 failure and -2 cancel; any other code only finishes.
			if (resp.errCode == 0){
				//支付成功
				if (PayChoiceActivity.mwin!=null){
					wxorderId = PayChoiceActivity.mwin.orderId;
					wxprince = PayChoiceActivity.mwin.prince;
					wxinputType = PayChoiceActivity.mwin.inputType;
					WXPayCallBack();
				}
			}else if (resp.errCode == -1){
				//支付失败
				ToastUtil.showToast(this,"支付失败",false);
			}else if (resp.errCode == -2){
				//取消支付
				ToastUtil.showToast(this,"取消支付",false);
			}
		}
		// Runs for every response, including non-payment types, while the report request is still
		// in flight.
		finish();

	}
	
	private void WXPayCallBack(){
		OkHttpUtil.Builder().setCacheType(1).build(this)
				.doPostAsync(HttpInfo.Builder()
						.setUrl(ConstantsUtil.BASE_URL+ WXCALLBACK_ACTION)
						.addParam("total_amount", wxprince)
						.addParam("type", wxinputType)
						.addParam("out_trade_no",wxorderId)
						.addParam("msg","Success")
					
						.build(), new Callback() {
					@Override
					public void onFailure(HttpInfo info) throws IOException {
						ToastUtil.showToast(getApplicationContext(), "网络获取失败，请重试", false);
					}

					@Override
					public void onSuccess(HttpInfo info) throws IOException {
						String wxpaybackinfo = info.getRetDetail();
						Log.i("WXPayCallBack---", wxpaybackinfo);
						
						// A body without braces holds no reply: it is handled as a failure.
						if (!wxpaybackinfo.contains("{")) {
							onFailure(info);
							return;
						}
						StringBuffer stringBuffer = new StringBuffer(wxpaybackinfo);
						// Cuts from the first '{' to the last '}', so text around the JSON is
						// dropped: ok{"id":"7"} becomes {"id":"7"}.
						String last = stringBuffer.substring(stringBuffer.indexOf("{"),stringBuffer.lastIndexOf("}")+1);
						try {
							// The payment screen is closed before parsing, so it is gone even if
							// the JSON is malformed.
							if (PayChoiceActivity.mwin!=null){
								PayChoiceActivity.mwin.finish();
								PayChoiceActivity.mwin = null;
							}
							JSONObject jsonObject = new JSONObject(last);
							// optString yields an empty string when id is missing, and the details
							// screen still opens with it.
							id = jsonObject.optString("id");
							Intent intent = new Intent(getApplicationContext(), OrderDetailsActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("type", "2");
							startActivity(intent);
							finish();
						}catch (JSONException e){
							e.printStackTrace();
						}
					}
				});
	}
}
