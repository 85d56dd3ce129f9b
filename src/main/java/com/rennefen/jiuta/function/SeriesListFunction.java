/*
 * Turns a server response into a list of SeriesBean items through one shared instance. The
 * response goes through the inherited preParseNewServerJson step, and the object it returns must
 * hold a "list" array. Each object in that array becomes one bean, and a null pre-parse result, a
 * missing array or a caught JSONException all come back as null.
 */
package com.rennefen.jiuta.function;

import com.rennefen.jiuta.bean.SeriesBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeriesListFunction extends BaseFunction {
    private List<SeriesBean> seriesBeanList;
    private static SeriesListFunction instance;

    private SeriesListFunction() {
    }

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static SeriesListFunction getInstance() {
        if (instance == null) {
            instance = new SeriesListFunction();
        }
        return instance;
    }

    public List<SeriesBean> getSeriesList(String json) {

        try {
            JSONObject result = preParseNewServerJson(json);
            if (result == null) return null;
            JSONArray jsonArray = result.optJSONArray("list");
            // A missing or empty "list" gives null, not an empty list, but a non-empty array whose
            // entries are all non-objects gives an empty list, since such entries are skipped
            // below.
            if (jsonArray == null || jsonArray.length() <= 0) return null;
            List<SeriesBean> list = new ArrayList<>();
            SeriesBean seriesBean;
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    seriesBean = new SeriesBean();
                    // optString yields an empty string for absent keys, so a bean is still added
                    // when fields are missing; "classname_two" fills the style and "classname_one"
                    // the type.
                    seriesBean.setFurnitureName(jsonObject.optString("title"));
                    seriesBean.setFuritrueId(jsonObject.optString("id"));
                    seriesBean.setFurnitureImg(jsonObject.optString("pic"));
                    seriesBean.setFurnitureMinprice(jsonObject.optString("minprice"));
                    seriesBean.setFurnitureStyle(jsonObject.optString("classname_two"));
                    seriesBean.setFurnitureType(jsonObject.optString("classname_one"));
                    list.add(seriesBean);
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}
