/*
 * Sends order actions (confirm goods, remind, cancel, delete, refund) to server scripts under
 * BASE_URL as asynchronous POSTs carrying uid and order id. Each method builds an HttpInfo, posts
 * it through an OkHttpUtil built with the stored Context, and handles the reply in a callback that
 * logs the JSON and, for some actions, parses it and toasts the server message. Every failure
 * callback toasts the library's return detail. The refund path alone writes the shared fla flag
 * and runs a caller-supplied action on success.
 */
package com.rennefen.jiuta.http;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.rennefen.jiuta.bean.ReceiveNews;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;

public class MyOrderInter {
    /**
     * Used both to build the HTTP client and to show toasts from callbacks.
     */
    private Context mContext;
    /**
     * Starts true and only changes when a refund reply arrives, so it holds the latest refund
     * outcome, not any other action's.
     */
    public Boolean fla=true;

    public MyOrderInter(Context piContext) {
        mContext = piContext;
    }

    /**
     * Confirms goods for an order; the reply is only logged, nothing is shown to the user on
     * success.
     */
    public void getdata(String uid, String id) {
        HttpInfo httpInfo = HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + "confirm_goods.php")
                .addParam("uid", uid)
                .addParam("id", id).build();
        // Each call builds a fresh client; the request runs asynchronously and this method returns
        // before any reply.
        OkHttpUtil.Builder().setCacheType(3).build(mContext).doPostAsync(httpInfo, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {

                String json = info.getRetDetail();
                Log.d("OrderDebug", json);

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                ToastUtil.showToast(mContext, info.getRetDetail(), false);
            }
        });

    }

    /**
     * Sends a reminder for an order and toasts the msg field of the parsed ReceiveNews reply.
     */
    public void getdatatwo(String uid, String id) {
        HttpInfo httpInfo = HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + "remind.php")
                .addParam("uid", uid)
                .addParam("id", id).build();
        OkHttpUtil.Builder().setCacheType(3).build(mContext).doPostAsync(httpInfo, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {

                String json = info.getRetDetail();
                Log.d("OrderDebug", json);
                ReceiveNews receiveNews = JSON.parseObject(json, ReceiveNews.class);
                ToastUtil.showToast(mContext, receiveNews.getMsg(), false);

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                ToastUtil.showToast(mContext, info.getRetDetail(), false);
            }
        });

    }

    /**
     * Cancels an order; the reply is parsed into ReceiveNews but no message is shown on success.
     */
    public void getdatathree(String uid, String id) {
        HttpInfo httpInfo = HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + "order_cancel.php")
                .addParam("uid", uid)
                .addParam("id", id).build();
        OkHttpUtil.Builder().setCacheType(3).build(mContext).doPostAsync(httpInfo, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {

                String json = info.getRetDetail();
                Log.d("OrderDebug", json);
                ReceiveNews receiveNews = JSON.parseObject(json, ReceiveNews.class);

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                ToastUtil.showToast(mContext, info.getRetDetail(), false);
            }
        });

    }

    /**
     * Deletes an order and toasts the server message from the parsed reply.
     */
    public void getdatafour(String uid, String id) {
        HttpInfo httpInfo = HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + "order_del.php")
                .addParam("uid", uid)
                .addParam("id", id).build();
        OkHttpUtil.Builder().setCacheType(3).build(mContext).doPostAsync(httpInfo, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {

                String json = info.getRetDetail();
                Log.d("OrderDebug", json);
                ReceiveNews receiveNews = JSON.parseObject(json, ReceiveNews.class);
                ToastUtil.showToast(mContext, receiveNews.getMsg(), false);

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                ToastUtil.showToast(mContext, info.getRetDetail(), false);
            }
        });


    }

    /**
     * Posts a refund request to refund_submit.php. The request runs asynchronously; fla is written
     * from its callback, which also runs onSucceed on status "1".
     */
    public  boolean getRefundReasonData(final String uid, final String id, final String str_cause, final String cause_info, final Runnable onSucceed){
        Log.d("getRefundReasonData",uid+";"+id+";"+str_cause+":"+cause_info);
        // A null or empty cause is replaced by a fixed default reason before sending, so the
        // server always receives a non-empty cause.
        HttpInfo httpInfo = HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + "refund_submit.php")
                .addParam("uid", uid).addParam("id", id).addParam("cause", str_cause==null||str_cause.equals("")?"拍错了":str_cause).addParam("cause_info",cause_info).build();
        OkHttpUtil.Builder().setCacheType(3).build(mContext).doPostAsync(httpInfo, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String json = info.getRetDetail();
                Log.d("getRefundReasonData----", json);

                // Status and message are both read from the same JSON reply through
                // CommonFunction.
                String isSuccess = CommonFunction.getInstance().getCommonFunction(json);
                String msg = CommonFunction.getInstance().getCommonService(json);
                // Status "1" counts as success; any other value, e.g. "0", sets fla false and
                // skips onSucceed.
                if (isSuccess.equals("1")) {
                    ToastUtil.showToast(mContext, msg, false);
                    fla=true;
                    onSucceed.run();
                } else {

                    ToastUtil.showToast(mContext, msg, false);
                    fla=false;
                }

            }
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                ToastUtil.showToast(mContext, info.getRetDetail(), false);
            }
        });
// Returns fla as it stood when the request was queued, e.g. true on a first call, because the
// callback has not run yet.
return fla;
    }

}
