/*
 * Lets the user pay one order with either Alipay or WeChat Pay, then sends them to the next
 * screen. initVariable reads the price, order type and order id from the launching Intent and asks
 * for phone-state and storage permissions, and toLoad shows the price and wires both payment rows
 * to onClick. Each row posts the order to the server, whose reply is either an Alipay order string
 * run by PayTask on a worker thread and returned through mHandler, or WeChat request fields sent
 * to the WeChat API. After an Alipay result of 9000 the reply fields are stored on the activity
 * and posted to a confirmation endpoint, whose returned id opens a success dialog.
 */
package com.rennefen.jiuta.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.base.JTApplication;
import com.rennefen.jiuta.bean.PayResult;
import com.rennefen.jiuta.bean.WXPayBean;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.function.PayFunction;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.StringUtil;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：支付方式选择页
 **/
public class PayChoiceActivity extends BaseActivity {

    //   限制
    public static PayChoiceActivity mwin;//全局变量
    /**
     * Relative paths; each request method appends one of these three to ConstantsUtil.BASE_URL to
     * form its URL.
     */
    private String WXPAY_ACTION = "pay/wxpay/wxpay.php";//微信支付
    private String ALI_ACTION = "pay/alipay/alipay.php";//支付宝支付
    private String ALICALLBACK_ACTION = "pay/alipay/buy_success.php";//支付宝回调

    /**
     * The what tag the Alipay worker thread puts on its Message; mHandler acts only on messages
     * carrying it.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Passed to requestPermissions and checked again in onRequestPermissionsResult, so that
     * results for any other request code are ignored.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1002;

    //   控件
    private TextView mGranTv;
    private TextView mPrinceSumTv;//支付的总费用
    private RelativeLayout mAliPayRl;//支付宝支付
    private RelativeLayout mWechatPayRl;//微信支付

    //   业务
    public String inputType;//订单类型
    public String orderId;//订单id
    public String prince;//订单总价
    /**
     * These four fields are filled in mHandler from a successful Alipay result and read by
     * AliPayCallBack, so they must be set before that call is made.
     */
    private String trade_no;//支付宝交易流水号_成功返回时用
    private String out_trade_no;//订单号_成功返回时用
    private String total_amount;//支付价格_成功返回时用
    private String alimsg;//支付宝返回的消息_成功返回时使用
    /**
     * Set from the confirmation reply and passed to ShowPayDialog, which sends it on to the order
     * details screen.
     */
    private String id;//成功以后的订单ID
    /**
     * Assigned in the WeChat reply callback before the worker thread is started, so the thread
     * reads the bean of the current reply.
     */
    private WXPayBean.ContentBean wxPayBean;//微信支付中的bean

    @Override
    public void initVariable() {
        //        限制
        mwin = PayChoiceActivity.this;
        tool_title.setVisibility(View.GONE);
        //        赋值存储
        prince = getIntent().getStringExtra("price");
        inputType = getIntent().getStringExtra("inputType");
        // Type "1" sends its order number under the extra "orderNum". Every other type sends it
        // under "id", which also seeds out_trade_no until an Alipay success overwrites it.
        if (inputType.equals("1")) {
            orderId = getIntent().getStringExtra("orderNum");
        } else {
            orderId = getIntent().getStringExtra("id");
            out_trade_no = getIntent().getStringExtra("id");
        }
        //      关于权限
        requestPermission();
    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
//        加载布局及控件
        setContentView(R.layout.activity_paychoice_layout);
        // Views are bound by id from activity_paychoice_layout. That layout must be set first, or
        // these lookups find nothing.
        mGranTv = findViewById(R.id.granTv);
        mPrinceSumTv = findViewById(R.id.princeSumTv);
        mAliPayRl = findViewById(R.id.aliPayRl);
        mWechatPayRl = findViewById(R.id.wechatPayRl);

//        赋值与监听
        if (StringUtil.isNotBlankAndEmpty(prince)) {
            mPrinceSumTv.setText(prince);
        }
        // The activity itself is the listener for both rows; onClick tells them apart by view id.
        mAliPayRl.setOnClickListener(this);
        mWechatPayRl.setOnClickListener(this);
    }

    /*************************************
     * 网络请求
     **********************************/

//    支付宝数据提交
    private void getAliPayData() {
        //        提交内容
        HttpInfo.Builder httpBuilder = HttpInfo.Builder()
                .setUrl(ConstantsUtil.BASE_URL + ALI_ACTION)
                .addParam("ordernum", orderId)
                .addParam("type",inputType)
                .addParam("uid",userId);

        //         发送请求
        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(mContext)
                .doPostAsync(
                        httpBuilder.build(),
                        new com.okhttplib.callback.Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                // Closes the base class's loading dialog before any parsing, so it
                                // is dismissed on every outcome, including the branch that hands
                                // off to onFailure.
                                getLoadingDialog().cancel();
                                String retDetail = info.getRetDetail();
                                // A body without braces holds no reply: it is handled as a failure.
                                if (!retDetail.contains("{")) {
                                    onFailure(info);
                                    return;
                                }
                                // Keeps only the text from the first '{' to the last '}', so any
                                // surrounding text is dropped; for example, ok{"status":"1"}
                                // followed by a newline becomes {"status":"1"}.
                                String substring = retDetail.substring(retDetail.indexOf("{"), retDetail.lastIndexOf("}") + 1);
                                Log.i("getAliPay---", retDetail);
                                try {
                                    JSONObject jsonObject = new JSONObject(substring);
                                    String status = jsonObject.optString("status");
                                    String tip = jsonObject.optString("tip");
                                    String orderInfo = jsonObject.optString("content");
                                    // A status of "1" means content is the signed order string for
                                    // PayTask. Any other status shows the server's tip, and no
                                    // payment starts.
                                    if (status.equals("1")) {
                                        Runnable payRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                // payV2 blocks until the user leaves the Alipay
                                                // flow, which is why it runs on a new thread and not
                                                // on the callback's thread.
                                                PayTask alipay = new PayTask(mContext);
                                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                                Log.i("msp", result.toString());

                                                // The result map is handed to mHandler rather than
                                                // handled here, so that the toast, JSON parsing and
                                                // next request run on the thread that owns the
                                                // handler.
                                                Message msg = new Message();
                                                msg.what = SDK_PAY_FLAG;
                                                msg.obj = result;
                                                mHandler.sendMessage(msg);
                                            }
                                        };
                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();
                                    } else {
                                        ToastUtil.showToast(mContext, tip, false);
                                    }


                                } catch (JSONException e) {
                                    // Malformed JSON is only logged; the loading dialog is already
                                    // closed and the user gets no message.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                ToastUtil.showToast(mContext, "网络获取失败，请重试", false);
                            }
                        }
                );
    }

    //    微信数据提交
    private void getWXData() {
        //        提交内容
        HttpInfo.Builder httpBuilder = HttpInfo.Builder()
                .setUrl(ConstantsUtil.BASE_URL + WXPAY_ACTION)
                .addParam("ordernum", orderId)
                .addParam("type",inputType)
                .addParam("uid",userId);

        //         发送请求
        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(mContext)
                .doPostAsync(
                        httpBuilder.build(),
                        new com.okhttplib.callback.Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                String retDetail = info.getRetDetail();
                                // A body without braces holds no reply: it is handled as a failure.
                                if (!retDetail.contains("{")) {
                                    onFailure(info);
                                    return;
                                }
                                // The same brace trimming as in the Alipay request is used, for
                                // example ok{...}x becomes {...}.
                                String substring = retDetail.substring(retDetail.indexOf("{"), retDetail.lastIndexOf("}") + 1);
                                Log.i("getWXData---", retDetail);
                                // The code, the message and the WeChat bean are all parsed from
                                // the same trimmed body. The bean is parsed before the code is
                                // checked, so it is replaced even when the code is not "1".
                                String codePay = CommonFunction.getInstance().getCodePay(substring);
                                String msgPay = CommonFunction.getInstance().getMsgPay(substring);
                                wxPayBean = PayFunction.getInstance().getWXPayData(substring);
                                if (codePay.equals("1")) {
                                    Runnable wxRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // A PayReq is filled from the server's fields.
                                            // packageValue is the fixed value "Sign=WXPay", and
                                            // the numeric timestamp is turned into a string.
                                            PayReq req = new PayReq();
                                            req.appId = wxPayBean.getAppid();
                                            req.partnerId = wxPayBean.getPartnerid();
                                            req.prepayId = wxPayBean.getPrepayid();
                                            req.packageValue = "Sign=WXPay";
                                            req.nonceStr = wxPayBean.getNoncestr();
                                            req.timeStamp = String.valueOf(wxPayBean.getTimestamp());
                                            req.sign = wxPayBean.getSign();
                                            // The request goes out through the WeChat API object
                                            // held by JTApplication. This method does not receive
                                            // the payment's outcome.
                                            JTApplication.getInstance().mWxApi.sendReq(req);
                                        }
                                    };
                                    Thread wxThread = new Thread(wxRunnable);
                                    wxThread.start();
                                } else {
                                    // A non-"1" code shows the server message, and no WeChat
                                    // request is sent.
                                    ToastUtil.showToast(mContext, msgPay, false);
                                }

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                ToastUtil.showToast(mContext, "网络获取失败，请重试", false);
                            }
                        }
                );
    }

//    支付宝回调接口处理，再进行下一步操作
    private void AliPayCallBack() {
        //        提交内容
        HttpInfo.Builder httpBuilder = HttpInfo.Builder()
                .setUrl(ConstantsUtil.BASE_URL + ALICALLBACK_ACTION)
                .addParam("total_amount", total_amount)
                .addParam("type",inputType)
                .addParam("out_trade_no", out_trade_no)
                .addParam("msg", alimsg)
                .addParam("transaction", trade_no);

        //         发送请求
        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(mContext)
                .doPostAsync(
                        httpBuilder.build(),
                        new com.okhttplib.callback.Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                // The request is only sent once mHandler has stored the four
                                // Alipay fields, since it posts them as parameters together with
                                // the order type.
                                getLoadingDialog().cancel();
                                String retDetail = info.getRetDetail();
                                Log.i("AliPayCallBack---", retDetail);
                                try {
                                    // Unlike the two payment requests, this parses the whole body
                                    // without trimming to braces, so any extra text around the
                                    // JSON makes it fail and only logs.
                                    JSONObject jsonObject = new JSONObject(retDetail);
                                    // optString returns an empty string when there is no "id", and
                                    // the success dialog still opens with that empty value.
                                    id = jsonObject.optString("id");
                                    ShowPayDialog(id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                ToastUtil.showToast(mContext, "网络获取失败，请重试", false);
                            }
                        }
                );
    }

    //  支付成功弹窗
    private void ShowPayDialog(String id){
        // The dialog view is scaled for the current screen and later given the full screen width
        // with height wrapping its content.
        View view_dialog = View.inflate(mContext, R.layout.dialog_pay_layout, null);
        SupportMultipleScreensUtil.scale(view_dialog);
        Dialog dialog = new Dialog(mContext, R.style.custom_dialog2);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(//定义一个LinearLayout.LayoutParams对象linearParams，
                JTApplication.screenWidth, // 宽度为整个屏幕的宽度
                ViewGroup.LayoutParams.WRAP_CONTENT); // 高度自适应
        dialog.setContentView(view_dialog, linearParams);//添加视图
        Button nextBtn = dialog.findViewById(R.id.nextBtn);
        Button goOrderBtn = dialog.findViewById(R.id.goOrderBtn);

//        赋值与监听
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue opens MainActivity and finishes this page, so Back cannot return to an
                // order that is already paid.
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();

            }
        });
        goOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order button opens the order details screen with the id from the server and
                // type "2", then finishes this page.
                Intent intent1 = new Intent(mContext, OrderDetailsActivity.class);
                intent1.putExtra("id",id);
                intent1.putExtra("type","2");
                startActivity(intent1);
                finish();

            }
        });

//        显示弹窗
        Window dialogWindow = dialog.getWindow();
        // The window is centred horizontally with zero offsets, and the change is applied through
        // onWindowAttributesChanged before show.
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);//设置水平居中
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;//设置x，y坐标
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);//设置点击弹窗以外，消失弹窗
        dialog.show();//显示弹窗
    }

    /********************************
     * 支付宝支付结果处理
     *********************************/

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The handler is built with the no-argument constructor on the activity's creating thread,
        // so handleMessage runs on that thread's looper.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map that payV2 returned; PayResult reads the status, result
                    // and memo from it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultStatus = payResult.getResultStatus();
                    String result = payResult.getResult();// 同步返回需要验证的信息（此处未做验证）
                    String memo = payResult.getMemo();// 获取处理情况的消息
                    try {
                        // Any status other than 9000 shows the memo and leaves the switch at once;
                        // the break inside the try still exits the switch.
                        if (!TextUtils.equals(resultStatus, "9000")) {//否则代表支付失败 (its result is empty, so it is not parsed)
                            Toast.makeText(mContext, memo, Toast.LENGTH_SHORT).show();//获取消息提示
                            break;
                        }
                        // The result text is JSON whose alipay_trade_app_pay_response object holds
                        // msg, out_trade_no, total_amount and trade_no. These overwrite the fields
                        // before AliPayCallBack reads them, so they must be set first.
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject jsonObject1 = jsonObject.optJSONObject("alipay_trade_app_pay_response");
                        alimsg = jsonObject1.optString("msg");
                        out_trade_no = jsonObject1.optString("out_trade_no");
                        total_amount = jsonObject1.optString("total_amount");
                        trade_no = jsonObject1.optString("trade_no");
                        AliPayCallBack();//9000代表订单支付成功
                    } catch (JSONException e) {
                        // If parsing fails, no confirmation request is sent and the success dialog
                        // never appears.
                        e.printStackTrace();
                    }

                    break;
                }
                default:
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        // Only the two payment rows are handled; clicks from any other view id fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.aliPayRl://支付宝支付
                getAliPayData();
                break;

            case R.id.wechatPayRl://微信支付
                getWXData();
                break;

        }
    }


    /********************************
     * 动态权限
     *********************************/
    private void requestPermission() {
        // The request is made when either permission is missing, and it always asks for both
        // together.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_CODE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // An empty result array, as when the request is cut short, is treated the same as a
            // denial.
            if (grantResults.length == 0) {
                // 被拒绝
                ToastUtil.showToast(mContext, getString(R.string.permission_rejected), false);
                return;
            }
            // The first denied permission shows the rejection toast and returns, so the granted
            // toast appears only when every permission was granted.
            for (int res : grantResults) {
                // 只要有一个权限被拒绝，就会执行
                if (res == PackageManager.PERMISSION_DENIED) { // 等于-1被拒绝
                    ToastUtil.showToast(mContext, getString(R.string.permission_rejected), false);
                    return;
                }
            }
            ToastUtil.showToast(mContext, getString(R.string.permission_granted), false);
        }
    }

    /***************************************
         * 返回键
         **************************************/
        //工具返回箭头图标设置监听，实现返回
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // The toolbar home arrow closes the open AllOrderActivity if its static reference is
            // set, and clears that reference. It then starts a fresh one with type "1" and
            // finishes this page.
            if (item.getItemId() == android.R.id.home) {
                if (AllOrderActivity.mWind!=null){
                    AllOrderActivity.mWind.finish();//关闭指定页面
                    AllOrderActivity.mWind= null;
                }

                Intent intent = new Intent(mContext, AllOrderActivity.class);
                intent.putExtra("type","1");
                startActivity(intent);
                finish();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        //手机上方的返回键，盖掉父类方法，实现返回
        @Override
        public void onBackPressed() {
            // Back does the same as the home arrow and does not call super; it ends the page
            // itself with finish. The two paths must be changed together to stay in step.
            if (AllOrderActivity.mWind!=null){
                AllOrderActivity.mWind.finish();//关闭指定页面
                AllOrderActivity.mWind= null;
            }
            Intent intent = new Intent(mContext, AllOrderActivity.class);
            intent.putExtra("type","1");
            startActivity(intent);
            finish();
        }
}
