/*
 * Parses a product listing response into NewTypeBean items with their style names. getNewTypeList
 * runs preParseNewServerJson, stores the top-level "amount" as the shared count, then reads the
 * "new" array: each element gives minprice, id, pic, title, city and num, plus a StyleBean for
 * each entry of its "style" array. It returns null for empty input, a missing or empty array, or a
 * parse error, but the count is set before the array is checked.
 */
package com.rennefen.jiuta.function;

import com.rennefen.jiuta.bean.NewTypeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTypeListFunction extends BaseFunction {
    private List<NewTypeBean.StyleBean> styleBeanList;
    private static NewTypeListFunction instance;

    private NewTypeListFunction() {
    }

    public static NewTypeListFunction getInstance() {
        if (instance == null) {
            instance = new NewTypeListFunction();
        }
        return instance;
    }

    public List<NewTypeBean> getNewTypeList(String jsonString) {
        try {
            JSONObject jsonObj = preParseNewServerJson(jsonString);
            if (jsonObj == null) {
                return null;
            } else{
                // count is set from "amount" even when the "new" array turns out empty, so
                // getCount reflects the response while the method returns null.
                setCount(jsonObj.optString("amount"));
                if (jsonObj != null) {
                    JSONArray jsonArr = jsonObj.optJSONArray("new");
                    if (jsonArr != null && jsonArr.length() > 0) {
                        List<NewTypeBean> listData = new ArrayList<NewTypeBean>();
                        NewTypeBean infoListBean;
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jsonObj = jsonArr.optJSONObject(i);
                            if (jsonObj != null) {
                                infoListBean = new NewTypeBean();
                                infoListBean.setMinprice(jsonObj.optString("minprice"));
                                infoListBean.setId(jsonObj.optString("id"));
                                infoListBean.setPic(jsonObj.optString("pic"));
                                infoListBean.setTitle(jsonObj.optString("title"));
                                infoListBean.setCity(jsonObj.optString("city"));
                                infoListBean.setNum(jsonObj.optString("num"));
                               // Reset per item so an item without styles gets null, not the
                               // previous item's list.
                               styleBeanList = null;
                               JSONArray jsonArr1 = jsonObj.optJSONArray("style");
                               if (jsonArr1 != null && jsonArr1.length() > 0) {
                                   styleBeanList = new ArrayList<NewTypeBean.StyleBean>();
                                   NewTypeBean.StyleBean styleBean;
                                   for (int j = 0; j < jsonArr1.length(); j++) {
                                       // jsonObj now points at a style entry; the item's own
                                       // fields were all read above, so nothing later needs the
                                       // item object.
                                       jsonObj = jsonArr1.optJSONObject(j);
                                       if (jsonObj != null) {
                                           styleBean = new NewTypeBean.StyleBean();
                                           styleBean.setName(jsonObj.optString("name"));
                                           styleBeanList.add(styleBean);
                                       }
                                   }

                               }
                                // A new list is allocated per item, so items never share a style
                                // list.
                                infoListBean.setStyle(styleBeanList);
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
