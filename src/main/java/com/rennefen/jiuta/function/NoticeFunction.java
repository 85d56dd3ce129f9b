/*
 * Parses a server response into NoticeBean objects through one lazily created shared instance.
 */
package com.rennefen.jiuta.function;

import com.rennefen.jiuta.bean.NoticeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeFunction extends BaseFunction {
    private static NoticeFunction instance;

    private NoticeFunction() {
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static NoticeFunction getInstance() {
        if (instance == null) {
            instance = new NoticeFunction();
        }
        return instance;
    }

    /**
     * Reads the notice array; null when the input is empty or malformed or the array is missing or empty.
     */
    public List<NoticeBean> getNoticeList(String jsonString) {
        try {
            JSONObject jsonObj = preParseNewServerJson(jsonString);
            if (jsonObj == null) return null;
            JSONArray jsonArr = jsonObj.optJSONArray("notice");
            // An absent or empty notice array gives null, not an empty list, so callers must
            // null-check.
            if (jsonArr == null || jsonArr.length() <= 0) return null;
            List<NoticeBean> listData = new ArrayList<NoticeBean>();
            for (int i = 0; i < jsonArr.length(); i++) {
                jsonObj = jsonArr.optJSONObject(i);
                // Non-object entries are skipped, so an array holding only such entries returns an
                // empty list rather than null.
                if (jsonObj != null) {
                    NoticeBean bean = new NoticeBean();
                    // optString turns a missing key into an empty string.
                    bean.setAddtime(jsonObj.optString("addtime"));
                    bean.setTitle(jsonObj.optString("title"));
                    bean.setContent(jsonObj.optString("content"));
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
