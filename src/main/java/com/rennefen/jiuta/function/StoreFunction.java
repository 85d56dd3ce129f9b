/*
 * Parses a shop page response into a map of beans through a single shared instance. After the
 * inherited preParseNewServerJson step, three optional parts are read independently: the "shoptop"
 * object becomes a ShoptopBean, the "top" object becomes a TopBean of star and rate counts, and
 * the "shopgoods" array becomes a list of ShopgoodsBean. Each part is stored under its own JSON
 * key only when it is present, so callers must check for each key. The map and the goods list are
 * held in fields and replaced on later calls.
 */
package com.rennefen.jiuta.function;

import com.rennefen.jiuta.bean.StoreBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreFunction extends BaseFunction {
    private static StoreFunction instance;
    /**
     * Map returned by getStoreAllData; a new one is assigned after each non-null pre-parse, so a
     * map already handed out is not changed by later calls.
     */
    private Map<String, Object> storeData;
    /**
     * Goods list from the most recent response that had a non-empty "shopgoods" array; it is left
     * as it was when a response has none.
     */
    private List<StoreBean.ShopgoodsBean> shopgoodsBeanList;

    private StoreFunction() {
    }


    public static StoreFunction getInstance() {
        if (instance == null) {
            instance = new StoreFunction();
        }
        return instance;
    }

    /**
     * Returns null when the pre-parse gives null. If a JSONException is thrown before the new map
     * is made, the map from the previous call is returned instead, or null on first use; after
     * that point the partly filled new map is returned.
     */
    public Map<String, Object> getStoreAllData(String json) {
        try {
            JSONObject result = preParseNewServerJson(json);
            if (null == result) return null;

            storeData = new HashMap<>();
            if (result != null) {
                JSONObject jsonObject = result.optJSONObject("shoptop");
                if (jsonObject != null) {
                    StoreBean.ShoptopBean shoptopBean = new StoreBean.ShoptopBean();
                    shoptopBean.setId(jsonObject.optString("id"));
                    shoptopBean.setLogo(jsonObject.optString("logo"));
                    shoptopBean.setPhone(jsonObject.optString("phone"));
                    shoptopBean.setShopstyle(jsonObject.optString("shopstyle"));
                    shoptopBean.setSimple_level(jsonObject.optString("simple_level"));
                    shoptopBean.setAddress(jsonObject.optString("address"));
                    shoptopBean.setTitle(jsonObject.optString("title"));
                    shoptopBean.setFocus(jsonObject.optString("focus"));
                    storeData.put("shoptop", shoptopBean);
                }

                jsonObject = result.optJSONObject("top");
                if (jsonObject != null) {
                    StoreBean.TopBean topBean = new StoreBean.TopBean();
                    // optInt gives 0 for a missing or unconvertible key, so absent counts read as
                    // zero instead of failing the parse.
                    topBean.setStar(jsonObject.optInt("star"));
                    topBean.setStar1(jsonObject.optInt("star1"));
                    topBean.setStar2(jsonObject.optInt("star2"));
                    topBean.setStar3(jsonObject.optInt("star3"));
                    topBean.setStar4(jsonObject.optInt("star4"));
                    topBean.setStar5(jsonObject.optInt("star5"));
                    topBean.setRate1(jsonObject.optInt("rate1"));
                    topBean.setRate2(jsonObject.optInt("rate2"));
                    topBean.setRate3(jsonObject.optInt("rate3"));
                    topBean.setRate4(jsonObject.optInt("rate4"));
                    topBean.setRate5(jsonObject.optInt("rate5"));
                    storeData.put("top", topBean);
                }

                JSONArray jsonArray = result.optJSONArray("shopgoods");
                // An empty or missing array leaves the "shopgoods" key out entirely; non-object
                // entries are skipped, so an array holding only such entries still stores an empty
                // list.
                if (jsonArray != null && jsonArray.length() > 0) {
                    shopgoodsBeanList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        if (obj != null) {
                            StoreBean.ShopgoodsBean shopgoodsBean = new StoreBean.ShopgoodsBean();
                            shopgoodsBean.setId(obj.optString("id"));
                            shopgoodsBean.setOne(obj.optString("one"));
                            shopgoodsBean.setPic(obj.optString("pic"));
                            shopgoodsBean.setPrice(obj.optString("price"));
                            shopgoodsBean.setTitle(obj.optString("title"));
                            shopgoodsBean.setTwo(obj.optString("two"));

                            shopgoodsBeanList.add(shopgoodsBean);
                        }
                    }
                    storeData.put("shopgoods", shopgoodsBeanList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return storeData;
    }
}
