/*
 * Parses search responses in two shapes: goods results into NewTypeBean items with style lists,
 * and shop results into HomeDataBean.HotBean entries. Both methods start with newParseServerJson,
 * which stores code, msg and the "amount" count on this shared instance, then read their own
 * array, "goods" or "shop", and return null for empty input, a missing or empty array, or a parse
 * error.
 */
package com.rennefen.jiuta.function;

import com.rennefen.jiuta.bean.HomeDataBean;
import com.rennefen.jiuta.bean.NewTypeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultFuntion extends BaseFunction {
    /**
     * Holds the style list of the goods item being parsed; a new list is built per item, so each
     * bean owns its own.
     */
    private List<NewTypeBean.StyleBean> styleBeanList;
    private static SearchResultFuntion instance;

    private SearchResultFuntion() {
    }

    public static SearchResultFuntion getInstance() {
        if (instance == null) {
            instance = new SearchResultFuntion();
        }
        return instance;
    }

    public List<NewTypeBean> getResultList(String jsonString) {
        try {
            JSONObject jsonObj = newParseServerJson(jsonString);
            if (jsonObj == null) {
                return null;
            } else{
                // count already holds "amount" from newParseServerJson when "code" is present;
                // this line also sets it when "code" is absent, and it stays set even if the goods
                // array is empty and null is returned.
                setCount(jsonObj.optString("amount"));
                if (jsonObj != null) {
                    JSONArray jsonArr = jsonObj.optJSONArray("goods");
                    if (jsonArr != null && jsonArr.length() > 0) {
                        List<NewTypeBean> listData = new ArrayList<NewTypeBean>();
                        NewTypeBean infoListBean;
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jsonObj = jsonArr.optJSONObject(i);
                            if (jsonObj != null) {
                                infoListBean = new NewTypeBean();
                                infoListBean.setId(jsonObj.optString("id"));
                                // Unlike the listing parser, goods results read sid and do not
                                // read city.
                                infoListBean.setSid(jsonObj.optString("sid"));
                                infoListBean.setMinprice(jsonObj.optString("minprice"));
                                infoListBean.setPic(jsonObj.optString("pic"));
                                infoListBean.setTitle(jsonObj.optString("title"));
                                infoListBean.setNum(jsonObj.optString("num"));
                                // Reset per item so an item with no style array gets null rather
                                // than the previous item's list.
                                styleBeanList = null;
                                JSONArray jsonArr1 = jsonObj.optJSONArray("style");
                                if (jsonArr1 != null && jsonArr1.length() > 0) {
                                    styleBeanList = new ArrayList<NewTypeBean.StyleBean>();
                                    NewTypeBean.StyleBean styleBean;
                                    for (int j = 0; j < jsonArr1.length(); j++) {
                                        // jsonObj is reused for the style entry only after all of
                                        // the item's own fields were read.
                                        jsonObj = jsonArr1.optJSONObject(j);
                                        if (jsonObj != null) {
                                            styleBean = new NewTypeBean.StyleBean();
                                            styleBean.setName(jsonObj.optString("name"));
                                            styleBeanList.add(styleBean);
                                        }
                                    }

                                }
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
    /**
     * Parses the "shop" array of a search response into HotBean entries holding id, logo and
     * title; count is set from "amount" as in getResultList, and null comes back for empty input,
     * a missing or empty array, or a parse error.
     */
    public List<HomeDataBean.HotBean> getResultShopList(String jsonString) {
        try {
            JSONObject jsonObj = newParseServerJson(jsonString);
            if (jsonObj == null) {
                return null;
            } else{
                setCount(jsonObj.optString("amount"));
                if (jsonObj != null) {
                    JSONArray jsonArr = jsonObj.optJSONArray("shop");
                    if (jsonArr != null && jsonArr.length() > 0) {
                        List<HomeDataBean.HotBean> listData = new ArrayList<HomeDataBean.HotBean>();
                        HomeDataBean.HotBean infoListBean;
                        for (int i = 0; i < jsonArr.length(); i++) {
                            // Non-object entries give null from optJSONObject and are skipped, so
                            // the list may be shorter than the array and can even be empty.
                            jsonObj = jsonArr.optJSONObject(i);
                            if (jsonObj != null) {
                                infoListBean = new HomeDataBean.HotBean();
                                infoListBean.setId(jsonObj.optString("id"));
                                infoListBean.setLogo(jsonObj.optString("logo"));
                                infoListBean.setTitle(jsonObj.optString("title"));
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
