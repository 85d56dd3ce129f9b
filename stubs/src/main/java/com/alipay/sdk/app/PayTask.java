// Stand-in for the Alipay SDK's PayTask (the served AAR's own is left out of the build, see pom.xml): answers unpaid ("6001"); only a test may set it to answer paid ("9000").
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTask {
    /** Set only by tests: payV2 then answers paid for the order it is given. */
    public static boolean paid;

    public PayTask(Activity activity) {
    }

    /** The result map Alipay gives: resultStatus, result (the signed response as JSON, "" unless paid) and memo. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户取消");
        result.put("result", paid ? response(orderInfo) : "");
        return result;
    }

    private static String response(String orderInfo) {
        Uri order = Uri.parse("?" + orderInfo);
        try {
            JSONObject r = new JSONObject().put("code", "10000").put("msg", "Success").put("app_id", order.getQueryParameter("app_id"))
                    .put("out_trade_no", order.getQueryParameter("out_trade_no")).put("total_amount", order.getQueryParameter("total_amount"))
                    .put("trade_no", "stub" + System.currentTimeMillis());
            return new JSONObject().put("alipay_trade_app_pay_response", r).put("sign_type", "RSA2").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getVersion() {
        return "15.8.12";
    }
}
