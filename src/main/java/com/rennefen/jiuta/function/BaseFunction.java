/*
 * Shared base for the JSON response parsers: each parse method builds a JSONObject from the
 * string, copies a few top-level fields into instance fields and returns the object so a subclass
 * can read the rest. The stored fields act as side results: callers run a parse method first and
 * then read getCode, getMsg, getStatus and the like from the same instance. Each method returns
 * null for a null or empty string and throws JSONException for text that is not a JSON object.
 */
package com.rennefen.jiuta.function;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFunction {


    /**
     * code, msg and count are initialised non-null, while is_history, status, tips, tip and banner
     * start as null until a parse sets them.
     */
    private String code = "";

    private String msg = "";
    private String count = "";

    private String is_history;

    public String getIs_history() {
        return is_history;
    }

    public void setIs_history(String is_history) {
        this.is_history = is_history;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 解析跟访问网络有关的协议 访问的预处理
     */
    public JSONObject preParseServerJson(String jsonString) throws JSONException {

        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        JSONObject jsonObj = new JSONObject(jsonString);

        // Fields are updated only when "code" is present; otherwise the values from an earlier
        // parse stay in place, and the object is still returned.
        if (jsonObj.has("code")) {
            String codes = jsonObj.optString("code");
            String msg = jsonObj.optString("msg");
            setCode(codes);
            setMsg(msg);
            return jsonObj;
        } else {
            return jsonObj;
        }

    }

    /**
     * 解析跟访问网络有关的协议 访问的预处理
     */
    public JSONObject preParseNewServerJson(String jsonString) throws JSONException {

        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        JSONObject jsonObj = new JSONObject(jsonString);

        if (jsonObj.has("code")) {
            String codes = jsonObj.optString("code");
            String msg = jsonObj.optString("msg");
            // Besides code and msg this variant also stores is_history; optString yields an empty
            // string when that key is missing.
            String is_history = jsonObj.optString("is_history");
            setCode(codes);
            setMsg(msg);
            setIs_history(is_history);
            return jsonObj;
        } else {
            return jsonObj;
        }

    }

    /**
     * 解析跟访问网络有关的协议 访问的预处理
     */
    public JSONObject newParseServerJson(String jsonString) throws JSONException {

        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        JSONObject jsonObj = new JSONObject(jsonString);

        if (jsonObj.has("code")) {
            String codes = jsonObj.optString("code");
            String msg = jsonObj.optString("msg");
            // The count field is filled from the "amount" key, so getCount returns that value
            // after this call.
            String count = jsonObj.optString("amount");
            setCode(codes);
            setMsg(msg);
            setCount(count);
            return jsonObj;
        } else {
            return jsonObj;
        }

    }
    private String status;
    private String tips;
    private String tip;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
    /**
     * 解析跟访问网络有关的协议 访问的预处理
     */
    public JSONObject ParsePayJson(String jsonString) throws JSONException {

        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        JSONObject jsonObj = new JSONObject(jsonString);

        // Payment responses are keyed on "status" instead of "code"; status, tips and tip are
        // stored only when status is present.
        if (jsonObj.has("status")) {
            String code = jsonObj.optString("status");
            String tips = jsonObj.optString("tips");
            String tip = jsonObj.optString("tip");
            setStatus(code);
            setTip(tip);
            setTips(tips);
            return jsonObj;
        } else {
            return jsonObj;
        }

    }
    private String banner;
    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
    /**
     * 解析跟访问网络有关的协议 访问的预处理
     */
    public JSONObject ParseBannerJson(String jsonString) throws JSONException {

        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        JSONObject jsonObj = new JSONObject(jsonString);

        if (jsonObj.has("banner")) {
            // optString turns an array or object under "banner" into its JSON text, so getBanner
            // returns the raw text of whatever the key holds.
            String banner = jsonObj.optString("banner");
            setBanner(banner);
            return jsonObj;
        } else {
            return jsonObj;
        }

    }

    public static final String succ = "100000";


}
