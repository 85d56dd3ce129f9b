/*
 * Turns an address-list response into a list of AddressListBean objects. getAddressList first runs
 * preParseNewServerJson from BaseFunction, which records code, msg and is_history on this shared
 * instance, then reads the "address" array and copies nine string fields from each element into a
 * new bean. It returns null for empty input, a missing or empty array, or a parse error.
 */
package com.rennefen.jiuta.function;

import com.rennefen.jiuta.bean.AddressListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListFuntion extends BaseFunction {
    private static AddressListFuntion instance;

    private AddressListFuntion() {
    }

    /**
     * Creates the single instance on the first call and returns the same one afterwards, so the
     * code and msg stored by the last parse are seen by every caller.
     */
    public static AddressListFuntion getInstance() {
        if (instance == null) {
            instance = new AddressListFuntion();
        }
        return instance;
    }

    public List<AddressListBean> getAddressList(String jsonString) {
        try {
            JSONObject jsonObj = preParseNewServerJson(jsonString);
            if (jsonObj == null) {
                return null;
            } else {
                if (jsonObj != null) {
                    JSONArray jsonArr = jsonObj.optJSONArray("address");
                    if (jsonArr != null && jsonArr.length() > 0) {
                        List<AddressListBean> listData = new ArrayList<AddressListBean>();
                        AddressListBean infoListBean;
                        for (int i = 0; i < jsonArr.length(); i++) {
                            // Elements that are not objects give null from optJSONObject and are
                            // skipped, so the list can be shorter than the array; optString gives
                            // an empty string for any missing key.
                            jsonObj = jsonArr.optJSONObject(i);
                            if (jsonObj != null) {
                                infoListBean = new AddressListBean();
                                infoListBean.setCity(jsonObj.optString("city"));
                                infoListBean.setCounty(jsonObj.optString("county"));
                                infoListBean.setDetail(jsonObj.optString("detail"));
                                infoListBean.setId(jsonObj.optString("id"));
                                infoListBean.setIs_default(jsonObj.optString("is_default"));
                                infoListBean.setName(jsonObj.optString("name"));
                                infoListBean.setPhone(jsonObj.optString("phone"));
                                infoListBean.setProvince(jsonObj.optString("province"));
                                infoListBean.setUid(jsonObj.optString("uid"));
                                listData.add(infoListBean);
                            }
                        }
                        return listData;
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }
}
