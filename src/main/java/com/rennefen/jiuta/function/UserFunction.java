/*
 * Converts several kinds of account responses into UserBean or ImageBean objects through one
 * shared instance. Each method first runs the inherited preParseNewServerJson step and returns
 * null when that gives null or when a JSONException is caught; otherwise it copies selected keys
 * into a freshly made bean. The methods differ only in the object they read from (the payload
 * itself, its "info" object or its "myinfo" object) and in the keys they copy, so none of them
 * depends on another or on call order.
 */
package com.rennefen.jiuta.function;

import com.rennefen.jiuta.bean.ImageBean;
import com.rennefen.jiuta.bean.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFunction extends BaseFunction {
    private static UserFunction instance;

    private UserFunction() {
    }

    public static UserFunction getInstance() {
        if (instance == null) {
            instance = new UserFunction();
        }
        return instance;
    }

    /**
     * Reads account fields straight from the payload; the server key "nack" fills the nickname,
     * and absent keys become empty strings through optString.
     */
    public UserBean getUserData(String json) {
        UserBean userBean = new UserBean();
        try {
            JSONObject result = preParseNewServerJson(json);
            if (result == null) return null;
            if (result != null) {
                userBean.setUid(result.optString("uid"));
                userBean.setNickName(result.optString("nack"));
                userBean.setPhone(result.optString("phone"));
                userBean.setPic(result.optString("pic"));
                userBean.setCoupon(result.optString("coupon"));
                userBean.setCollect(result.optString("collect"));
                userBean.setFocus(result.optString("focus"));
                userBean.setState(result.optString("state"));

                return userBean;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the top-level readers, getJSONObject throws when "info" is missing or not an object,
     * which lands in the catch and yields null; "account" is stored as the phone value.
     */
    public UserBean getPersonData(String json) {
        UserBean userBean = new UserBean();
        try {
            JSONObject result = preParseNewServerJson(json);
            if (result == null) return null;
            JSONObject jsonObject = result.getJSONObject("info");
            if (jsonObject != null) {
                userBean.setNickName(jsonObject.optString("nack"));
                userBean.setPhone(jsonObject.optString("account"));

                userBean.setArea(jsonObject.optString("area"));
                userBean.setAge(jsonObject.optString("age"));
                userBean.setGender(jsonObject.optString("gender"));
                userBean.setIndustry(jsonObject.optString("industry"));
                userBean.setInfoaddress(jsonObject.optString("infoaddress"));
                userBean.setLike(jsonObject.optString("like"));
                userBean.setPic(jsonObject.optString("pic"));
                userBean.setAddress_id(jsonObject.optString("address_id"));
                userBean.setRoom_area(jsonObject.optString("room_area"));
                userBean.setRoom_model(jsonObject.optString("room_model"));
                userBean.setRuzhu_time(jsonObject.optString("ruzhu_time"));
                userBean.setShequ(jsonObject.optString("shequ"));


                return userBean;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A missing "myinfo" likewise throws and returns null; the five counters use optInt, so absent
     * ones read as 0 while absent string fields read as empty.
     */
    public UserBean getMyData(String json) {
        UserBean userBean = new UserBean();
        try {
            JSONObject result = preParseNewServerJson(json);
            if (result == null) return null;
            JSONObject jsonObject = result.getJSONObject("myinfo");
            if (result != null) {
                userBean.setNickName(jsonObject.optString("nack"));
                userBean.setPic(jsonObject.optString("pic"));
                userBean.setCoupon(jsonObject.optString("coupon"));
                userBean.setCollect(jsonObject.optString("collect"));
                userBean.setFocus(jsonObject.optString("focus"));
                userBean.setState(jsonObject.optString("state"));
                userBean.setNum1(jsonObject.optInt("num1"));
                userBean.setNum2(jsonObject.optInt("num2"));
                userBean.setNum3(jsonObject.optInt("num3"));
                userBean.setNum4(jsonObject.optInt("num4"));
                userBean.setNum5(jsonObject.optInt("num5"));

                return userBean;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only "pic" is copied from the payload into the image bean.
     */
    public ImageBean getShopImg(String json) {
        ImageBean imageBean = new ImageBean();
        try {
            JSONObject result = preParseNewServerJson(json);
            if (result == null) return null;
            if (result != null) {
                imageBean.setPic(result.optString("pic"));
                return imageBean;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies a numeric "ret", a message and profile fields from the top level of the payload; the
     * nickname comes from the full "nickname" key rather than the "nack" key used by the other
     * account readers.
     */
    public UserBean getOtherLoginData(String json) {
        UserBean userBean = new UserBean();
        try {
            JSONObject result = preParseNewServerJson(json);
            if (result == null) return null;
            if (result != null) {
                userBean.setRet(result.optInt("ret"));
                userBean.setMsg(result.optString("msg"));
                userBean.setNickName(result.optString("nickname"));
                userBean.setFigureurl_2(result.optString("figureurl_2"));
                userBean.setGender(result.optString("gender"));
                return userBean;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses setNickname and setSex rather than the setNickName and setGender called by the other
     * readers, with the avatar taken from "headimgurl".
     */
    public UserBean getWXLoginData(String json){
        UserBean userBean=new UserBean();
        try {
            JSONObject result=preParseNewServerJson(json);
            if(result==null) return null;
            if(result!=null){
                userBean.setSex(result.optString("sex"));
                userBean.setNickname(result.optString("nickname"));
                userBean.setHeadimgurl(result.optString("headimgurl"));
                return userBean;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
