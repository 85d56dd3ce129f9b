/*
 * Reads the top-level "ordernum" of a response into a new OrderBean after preParseNewServerJson
 * has stored code, msg and is_history.
 */
package com.rennefen.jiuta.function;

import com.rennefen.jiuta.bean.OrderBean;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFunction extends BaseFunction {
    private static OrderFunction instance;

    private OrderFunction() {
    }

    public static OrderFunction getInstance() {
        if (instance == null) {
            instance = new OrderFunction();
        }
        return instance;
    }

    public OrderBean getOrderNumData(String jsonString) {
        OrderBean  orderBean  = null;
        try {
            JSONObject jsonObj = preParseNewServerJson(jsonString);
            if (jsonObj == null) {
                return null;
            } else{
                if (jsonObj != null) {
                    orderBean = new OrderBean();
                    // A missing ordernum key gives an empty string, so a bean is returned even
                    // without an order number; null comes back only for empty input or a parse
                    // error.
                    orderBean.setOrdernum(jsonObj.optString("ordernum"));
                    return orderBean;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }
}
