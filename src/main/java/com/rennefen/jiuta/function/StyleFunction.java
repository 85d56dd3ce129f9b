/*
 * Turns a server JSON reply into a list of StyleBean titles read from its "style" array, through
 * the inherited preParseNewServerJson and a lazily created shared instance.
 */
package com.rennefen.jiuta.function;

import com.rennefen.jiuta.bean.StyleBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StyleFunction extends BaseFunction {
    private static StyleFunction instance;

    private StyleFunction() {
    }

    public static StyleFunction getInstance() {
        if (instance == null) {
            instance = new StyleFunction();
        }
        return instance;
    }

    /**
     * Reads the style array; null when the input is empty or malformed or the array is missing or empty.
     */
    public List<StyleBean> getStyleList(String jsonString) {
        try {
            JSONObject jsonObj = preParseNewServerJson(jsonString);
            if (jsonObj == null) return null;
            JSONArray jsonArr = jsonObj.optJSONArray("style");
            if (jsonArr == null || jsonArr.length() <= 0) return null;
            List<StyleBean> listData = new ArrayList<StyleBean>();
            for (int i = 0; i < jsonArr.length(); i++) {
                // Elements that are not JSON objects are skipped, so a style array of
                // [{"title":"x"},"y"] yields one bean titled x.
                jsonObj = jsonArr.optJSONObject(i);
                if (jsonObj != null) {
                    StyleBean bean = new StyleBean();
                    // A missing title becomes an empty string rather than null.
                    bean.setTitle(jsonObj.optString("title"));
                    listData.add(bean);
                }
            }
            return listData;
        } catch (JSONException e) {
            // A caught JSONException is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }
}
