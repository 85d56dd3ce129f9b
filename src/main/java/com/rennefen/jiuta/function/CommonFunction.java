/*
 * Gives one-call access to single top-level values of a response. Each method runs one of
 * BaseFunction's parse steps for its side effect and then returns the field it stored: code or msg
 * via preParseServerJson, banner via ParseBannerJson, and status or tip via ParsePayJson.
 */
package com.rennefen.jiuta.function;

import org.json.JSONException;

public class CommonFunction extends BaseFunction {

    private static CommonFunction instance;

    private CommonFunction() {
    }

    public static CommonFunction getInstance() {
        if (instance == null) {
            instance = new CommonFunction();
        }
        return instance;
    }

    public String getCommonFunction(String jsonString) {
        String strCode = null;
        try {
            preParseServerJson(jsonString);
            // getCode reads the shared instance field, so if the input is empty or lacks "code",
            // this returns whatever an earlier parse stored.
            strCode = getCode();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return strCode;
    }

    public String getCommonService(String jsonString) {
        String strMsg = null;
        try {
            preParseServerJson(jsonString);
            strMsg = getMsg();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return strMsg;
    }

    public String getStoreHomeBanner(String jsonString) {
        String strBanner = null;
        try {
            ParseBannerJson(jsonString);
            strBanner = getBanner();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strBanner;
    }
    public String getCodePay(String jsonString) {
        String strBanner = null;
        try {
            ParsePayJson(jsonString);
            strBanner = getStatus();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strBanner;
    }
    public String getMsgPay(String jsonString) {
        String strBanner = null;
        try {
            ParsePayJson(jsonString);
            // Returns tip, not tips; ParsePayJson stores both but only tip is exposed here.
            strBanner = getTip();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strBanner;
    }
    



}
