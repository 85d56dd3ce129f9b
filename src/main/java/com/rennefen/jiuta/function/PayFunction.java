/*
 * Extracts payment request fields from a payment response. getWXPayData runs ParsePayJson, which
 * stores status, tips and tip, then copies appid, noncestr, partnerid, sign, timestamp and
 * prepayid from the nested "content" object into a new WXPayBean.ContentBean. Null comes back for
 * empty input, a missing content object or a parse error.
 */
package com.rennefen.jiuta.function;

import com.rennefen.jiuta.bean.WXPayBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFunction extends BaseFunction{
    private static PayFunction instance;

    private PayFunction() {
    }

    public static PayFunction getInstance() {
        if (instance == null) {
            instance = new PayFunction();
        }
        return instance;
    }

    public WXPayBean.ContentBean getWXPayData(String jsonString) {
        WXPayBean.ContentBean  WXPayBeanList  = null;
        try {
            JSONObject jsonObj = ParsePayJson(jsonString);
            if (jsonObj == null) {
                return null;
            } else{
                if (jsonObj != null) {
                    WXPayBeanList = new WXPayBean.ContentBean();
                    JSONObject jsonobj =  jsonObj.optJSONObject("content");
                    // responses without payment content carry no payment data
                    if (jsonobj == null) {
                        return null;
                    }
                    WXPayBeanList.setAppid(jsonobj.optString("appid"));
                    WXPayBeanList.setNoncestr(jsonobj.optString("noncestr"));
                    WXPayBeanList.setPartnerid(jsonobj.optString("partnerid"));
                    WXPayBeanList.setSign(jsonobj.optString("sign"));
                    // timestamp is read with optInt, so a numeric string is converted and a
                    // missing or non-numeric value becomes 0; the other fields stay strings.
                    WXPayBeanList.setTimestamp(jsonobj.optInt("timestamp"));
                    WXPayBeanList.setPrepayid(jsonobj.optString("prepayid"));

                    return WXPayBeanList;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
        
    }
}
