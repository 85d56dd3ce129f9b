/*
 * Parses a server response into filter options, sharing one lazily created instance. Two methods
 * read the style and caihi arrays into lists of ScreenBean title holders. Both follow the same
 * steps: base parse, then array lookup, then one bean per object entry.
 */
package com.rennefen.jiuta.function;

import com.rennefen.jiuta.bean.ScreenBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenFunction extends BaseFunction {
    private static ScreenFunction instance;

    private ScreenFunction() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ScreenFunction getInstance() {
        if (instance == null) {
            instance = new ScreenFunction();
        }
        return instance;
    }

    /**
     * Reads the style array of seek_cz.php; null when it is missing or empty or the input is bad.
     */
    public List<ScreenBean.StyleBean> getScreenStyleList(String jsonString) {
        try {
            JSONObject jsonObj = preParseNewServerJson(jsonString);
            // A null from preParseNewServerJson ends the method with null before any array lookup.
            if (jsonObj == null) return null;
            JSONArray jsonArr = jsonObj.optJSONArray("style");
            // A missing or empty style array gives null, so callers must test for null, not for an
            // empty list.
            if (jsonArr == null || jsonArr.length() <= 0) return null;
            List<ScreenBean.StyleBean> listData = new ArrayList<ScreenBean.StyleBean>();
            for (int i = 0; i < jsonArr.length(); i++) {
                jsonObj = jsonArr.optJSONObject(i);
                // Entries that are not objects are skipped: ["x", {"title":"Oak"}] gives a list of
                // one bean titled Oak.
                if (jsonObj != null) {
                    ScreenBean.StyleBean bean = new ScreenBean.StyleBean();
                    bean.setTitle(jsonObj.optString("title"));
                    listData.add(bean);
                }
            }
            return listData;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the caihi (material) array of seek_cz.php; null when it is missing or empty or the input is bad.
     */
    public List<ScreenBean.CaihiBean> getScreenmMaterialList(String jsonString) {
        try {
            JSONObject jsonObj = preParseNewServerJson(jsonString);
            // Same null exit as the style method when the base parse returns null.
            if (jsonObj == null) return null;
            JSONArray jsonArr = jsonObj.optJSONArray("caihi");
            if (jsonArr == null || jsonArr.length() <= 0) return null;
            List<ScreenBean.CaihiBean> listData = new ArrayList<ScreenBean.CaihiBean>();
            for (int i = 0; i < jsonArr.length(); i++) {
                jsonObj = jsonArr.optJSONObject(i);
                // As with style, non-object entries drop out, so an array of only non-objects
                // returns an empty list, not null.
                if (jsonObj != null) {
                    ScreenBean.CaihiBean bean = new ScreenBean.CaihiBean();
                    bean.setTitle(jsonObj.optString("title"));
                    listData.add(bean);
                }
            }
            return listData;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
