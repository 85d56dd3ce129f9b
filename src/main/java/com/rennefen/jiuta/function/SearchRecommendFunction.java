/*
 * Turns a server JSON reply into lists of search beans. Recommended entries come from "rec",
 * history entries from "his", and typed-ahead tips from "re". Each getter passes the text through
 * the inherited preParseNewServerJson, reads one array, and builds one bean per object element.
 * All three return null, never an empty list, when the reply cannot be read, when the array is
 * absent or empty, or when a JSONException is caught, so callers must null-check.
 */
package com.rennefen.jiuta.function;

import com.rennefen.jiuta.bean.SearchRecommendBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses seek_show.php (rec, his, is_history) and seek_prompt.php (re); code and is_history keep
 * the values of the last parse.
 */
public class SearchRecommendFunction extends BaseFunction {
    /**
     * Single shared parser, created on the first getInstance call and then handed to every caller.
     */
    private static SearchRecommendFunction instance;

    private SearchRecommendFunction() {
    }

    public static SearchRecommendFunction getInstance() {
        if (instance == null) {
            instance = new SearchRecommendFunction();
        }
        return instance;
    }

    /**
     * Example: if the parsed object holds "rec":[{"seek_content":"a"},7,{}], the result is two
     * RecBeans, "a" and an empty string; the 7 is not an object and is skipped.
     */
    public List<SearchRecommendBean.RecBean> getRecommendList(String jsonString) {
        try {
            JSONObject jsonObj = preParseNewServerJson(jsonString);
            if (jsonObj == null) return null;
            JSONArray jsonArr = jsonObj.optJSONArray("rec");
            // A missing or zero-length array returns null rather than an empty list.
            if (jsonArr == null || jsonArr.length() <= 0) return null;
            List<SearchRecommendBean.RecBean> listData = new ArrayList<SearchRecommendBean.RecBean>();
            for (int i = 0; i < jsonArr.length(); i++) {
                // jsonObj is reused for each element; non-object elements give null and are
                // skipped, so the list can be shorter than the array.
                jsonObj = jsonArr.optJSONObject(i);
                if (jsonObj != null) {
                    SearchRecommendBean.RecBean bean = new SearchRecommendBean.RecBean();
                    // optString gives an empty string when seek_content is absent, so a bean is
                    // still added.
                    bean.setSeek_content(jsonObj.optString("seek_content"));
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
     * Same walk as getRecommendList, but it reads "his" into HisBean entries.
     */
    public List<SearchRecommendBean.HisBean> getHistoryList(String jsonString) {
        try {
            JSONObject jsonObj = preParseNewServerJson(jsonString);
            if (jsonObj == null) return null;
            JSONArray jsonArr = jsonObj.optJSONArray("his");
            if (jsonArr == null || jsonArr.length() <= 0) return null;
            List<SearchRecommendBean.HisBean> listData = new ArrayList<SearchRecommendBean.HisBean>();
            for (int i = 0; i < jsonArr.length(); i++) {
                jsonObj = jsonArr.optJSONObject(i);
                if (jsonObj != null) {
                    SearchRecommendBean.HisBean bean = new SearchRecommendBean.HisBean();
                    bean.setSeek_content(jsonObj.optString("seek_content"));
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
     * Same walk, reading "re" and each element's title into ReBean entries; an element without a
     * title gets an empty title.
     */
    public List<SearchRecommendBean.ReBean> getSearchTipList(String jsonString) {
        try {
            JSONObject jsonObj = preParseNewServerJson(jsonString);
            if (jsonObj == null) return null;
            JSONArray jsonArr = jsonObj.optJSONArray("re");
            if (jsonArr == null || jsonArr.length() <= 0) return null;
            List<SearchRecommendBean.ReBean> listData = new ArrayList<SearchRecommendBean.ReBean>();
            for (int i = 0; i < jsonArr.length(); i++) {
                jsonObj = jsonArr.optJSONObject(i);
                if (jsonObj != null) {
                    SearchRecommendBean.ReBean bean = new SearchRecommendBean.ReBean();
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
