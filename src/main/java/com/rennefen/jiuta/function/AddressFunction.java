/*
 * Turns a JSON text of provinces into a list of JsonBean objects, each with nested CityBean lists
 * and area strings, keeping the input order.
 */
package com.rennefen.jiuta.function;

import com.rennefen.jiuta.bean.JsonBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the province.json asset: [{name, city:[{name, area:[String]}]}].
 */
public class AddressFunction {

    /**
     * Returns a new list and never null. Malformed text fails in the JSONArray constructor; the
     * stack trace is printed and an empty list comes back.
     */
    public static ArrayList<JsonBean> parseData(String result) {
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            for (int i = 0; i < data.length(); i++) {
                JSONObject province = data.optJSONObject(i);
                JsonBean bean = new JsonBean();
                bean.setName(province.optString("name"));
                List<JsonBean.CityBean> cityList = new ArrayList<>();
                JSONArray cities = province.optJSONArray("city");
                // A province without a city array gets an empty city list, not null, because the
                // loop condition tests for null.
                for (int c = 0; cities != null && c < cities.length(); c++) {
                    JSONObject city = cities.optJSONObject(c);
                    JsonBean.CityBean cityBean = new JsonBean.CityBean();
                    cityBean.setName(city.optString("name"));
                    List<String> areaList = new ArrayList<>();
                    JSONArray areas = city.optJSONArray("area");
                    // The same guard holds for area. For example,
                    // [{"name":"P","city":[{"name":"C","area":["A1","A2"]}]}] gives one bean P
                    // with one city C whose areas are A1 and A2.
                    for (int a = 0; areas != null && a < areas.length(); a++) {
                        areaList.add(areas.optString(a));
                    }
                    cityBean.setArea(areaList);
                    cityList.add(cityBean);
                }
                bean.setCityList(cityList);
                detail.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detail;
    }
}
