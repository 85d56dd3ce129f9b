/*
 * Parses a response into a list of ChooessIndustryBean groups, each holding a title and a list of
 * InBean entries. getIndustryList runs preParseNewServerJson, reads the "industry" array, copies
 * each element's title and then each title from that element's "in" array. It returns null for
 * empty input, a missing or empty array, or a parse error.
 */
package com.rennefen.jiuta.function;

import com.rennefen.jiuta.bean.ChooessIndustryBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndustryFuntion extends BaseFunction {
    /**
     * Holds the in list of the group being parsed; a new list is built per group, so each group
     * bean keeps its own list reference.
     */
    private List<ChooessIndustryBean.InBean>  inBeanList;
    private static IndustryFuntion instance;

    private IndustryFuntion() {
    }

    public static IndustryFuntion getInstance() {
        if (instance == null) {
            instance = new IndustryFuntion();
        }
        return instance;
    }

    public List<ChooessIndustryBean> getIndustryList(String jsonString) {
        try {
            JSONObject jsonObj = preParseNewServerJson(jsonString);
            if (jsonObj == null) {
                return null;
            } else{
                if (jsonObj != null) {
                    JSONArray jsonArr = jsonObj.optJSONArray("industry");
                    if (jsonArr != null && jsonArr.length() > 0) {
                        List<ChooessIndustryBean> listData = new ArrayList<ChooessIndustryBean>();
                        ChooessIndustryBean infoListBean;
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jsonObj = jsonArr.optJSONObject(i);
                            if (jsonObj != null) {
                                infoListBean = new ChooessIndustryBean();
                                infoListBean.setTitle(jsonObj.optString("title"));
                                // Reset per element so a group without an "in" array gets null
                                // instead of the previous group's list.
                                inBeanList = null;
                                JSONArray jsonArr1 = jsonObj.optJSONArray("in");
                                if (jsonArr1 != null && jsonArr1.length() > 0) {
                                    inBeanList = new ArrayList<ChooessIndustryBean.InBean>();
                                    ChooessIndustryBean.InBean inBean;
                                    for (int j = 0; j < jsonArr1.length(); j++) {
                                        // jsonObj is overwritten with the inner element only after
                                        // the outer title and in array were read, so the outer
                                        // loop loses nothing.
                                        jsonObj = jsonArr1.optJSONObject(j);
                                        if (jsonObj != null) {
                                            inBean = new ChooessIndustryBean.InBean();
                                            inBean.setTitle(jsonObj.optString("title"));
                                            inBeanList.add(inBean);
                                        }
                                    }
                                }
                                // A null list here means the group had no in entries; an in array
                                // of only non-object elements gives an empty list instead.
                                infoListBean.setIn(inBeanList);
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
