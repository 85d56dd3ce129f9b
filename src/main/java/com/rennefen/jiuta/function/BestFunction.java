/*
 * Parses a response into a list of BestBean entries, each with its own list of GoodsBean items.
 * getBestList runs preParseNewServerJson, reads the "chang" array, and for every element copies
 * title and id, then walks that element's "goods" array copying title, minprice, pic and id for
 * each good. It returns null for empty input, a missing or empty outer array, or a parse error.
 */
package com.rennefen.jiuta.function;

import com.rennefen.jiuta.bean.BestBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BestFunction extends BaseFunction {
    /**
     * Holds the goods list of the element currently being parsed; a new list is built per element
     * and each bean keeps the reference to its own.
     */
    private List<BestBean.GoodsBean> goodsBeanList;
    private static BestFunction instance;

    private BestFunction() {
    }

    public static BestFunction getInstance() {
        if (instance == null) {
            instance = new BestFunction();
        }
        return instance;
    }

    public List<BestBean> getBestList(String jsonString) {
        try {
            JSONObject jsonObj = preParseNewServerJson(jsonString);
            if (jsonObj == null) {
                return null;
            } else {
                if (jsonObj != null) {
                    JSONArray jsonArr = jsonObj.optJSONArray("chang");
                    if (jsonArr != null && jsonArr.length() > 0) {
                        List<BestBean> listData = new ArrayList<BestBean>();
                        BestBean infoListBean;
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jsonObj = jsonArr.optJSONObject(i);
                            if (jsonObj != null) {
                                infoListBean = new BestBean();
                                infoListBean.setTitle(jsonObj.optString("title"));
                                infoListBean.setId(jsonObj.optString("id"));
                                // Reset before each element so one with no goods gets null rather
                                // than the previous element's list.
                                goodsBeanList = null;
                                JSONArray jsonArr1 = jsonObj.optJSONArray("goods");
                                if (jsonArr1 != null && jsonArr1.length() > 0) {
                                    goodsBeanList = new ArrayList<BestBean.GoodsBean>();
                                    BestBean.GoodsBean goodsBean;
                                    for (int j = 0; j < jsonArr1.length(); j++) {
                                        // The outer element's title, id and goods array were
                                        // already read, so overwriting jsonObj with the inner
                                        // element loses nothing the loop still needs.
                                        jsonObj = jsonArr1.optJSONObject(j);
                                        if (jsonObj != null) {
                                            goodsBean = new BestBean.GoodsBean();
                                            goodsBean.setTitle(jsonObj.optString("title"));
                                            goodsBean.setMinprice(jsonObj.optString("minprice"));
                                            goodsBean.setPic(jsonObj.optString("pic"));
                                            goodsBean.setId(jsonObj.optString("id"));

                                            goodsBeanList.add(goodsBean);
                                        }
                                    }
                                }
                                // An element whose goods array is missing or empty gets a null
                                // goods list, so code reading it must check for null.
                                infoListBean.setGoods(goodsBeanList);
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
