/*
 * Builds a map of home data from one response. getHomeAllData runs preParseServerJson, then parses
 * up to four independent arrays, banner, chang, hot and newtype, each into a list of its
 * HomeDataBean nested type, and puts each non-empty list into the map under "banner", "best",
 * "hot" and "newtype". Sections whose array is missing or empty are left out of the map rather
 * than stored as empty lists, so callers must check each key. The map and lists are fields on the
 * shared instance and are replaced on each call that gets past the parse step.
 */
package com.rennefen.jiuta.function;

import com.rennefen.jiuta.bean.HomeDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDataFunction extends BaseFunction {
    /**
     * An empty input returns null directly, but on a JSONException from the parse step the method
     * returns this field as it stood, which is the map from an earlier call or null.
     */
    private Map<String, Object> homeData;
    private List<HomeDataBean.BannerBean> bannerBeanList;
    private List<HomeDataBean.ChangBean> changBeanList;
    private List<HomeDataBean.HotBean> hotBeanList;
    private List<HomeDataBean.NewtypeBean> newtypeBeanList;
    private static HomeDataFunction instance;

    private HomeDataFunction() {
    }

    public static HomeDataFunction getInstance() {
        if (instance == null) {
            instance = new HomeDataFunction();
        }
        return instance;
    }

    public Map<String, Object> getHomeAllData(String jsonString) {
        try {
            JSONObject jsonObj = preParseServerJson(jsonString);
            if (jsonObj == null) {
                return null;
            } else{
                // Created before any array is read, so a valid response with none of the four
                // arrays yields an empty map, not null.
                homeData = new HashMap<String,Object>();
                if (jsonObj != null) {
                    JSONArray jsonArr = jsonObj.optJSONArray("banner");
                    if (jsonArr != null && jsonArr.length() > 0) {
                        bannerBeanList = new ArrayList<HomeDataBean.BannerBean>();
                        HomeDataBean.BannerBean bannerBean;
                        for (int i = 0; i < jsonArr.length(); i++) {
                            // Each loop uses its own itemObj so jsonObj still points at the
                            // top-level object for the next array lookup.
                            JSONObject itemObj = jsonArr.optJSONObject(i);
                            if (itemObj != null) {
                                bannerBean = new HomeDataBean.BannerBean();
                                bannerBean.setPic(itemObj.optString("pic"));
                                bannerBean.setType(itemObj.optString("type"));
                                bannerBean.setGid(itemObj.optString("gid"));
                                bannerBean.setSid(itemObj.optString("sid"));
                                bannerBeanList.add(bannerBean);
                            }
                        }
                        // Stored only when the array had at least one element; if every element is
                        // a non-object the list is empty but still stored.
                        homeData.put("banner", bannerBeanList);
                    }
                    JSONArray jsonArr1 = jsonObj.optJSONArray("chang");
                    if (jsonArr1 != null && jsonArr1.length() > 0) {
                        changBeanList = new ArrayList<HomeDataBean.ChangBean>();
                        HomeDataBean.ChangBean changBean;
                        for (int i = 0; i < jsonArr1.length(); i++) {
                            JSONObject itemObj = jsonArr1.optJSONObject(i);
                            if (itemObj != null) {
                                changBean = new HomeDataBean.ChangBean();
                                changBean.setPic(itemObj.optString("pic"));
                                changBean.setId(itemObj.optString("id"));
                                changBean.setTitle(itemObj.optString("title"));
                                changBean.setRetitle(itemObj.optString("retitle"));
                                changBeanList.add(changBean);
                            }
                        }
                        // The chang array is stored under the key "best", not "chang"; readers of
                        // the map must use "best".
                        homeData.put("best",changBeanList);
                    }
                    JSONArray jsonArr2 = jsonObj.optJSONArray("hot");
                    if (jsonArr2 != null && jsonArr2.length() > 0) {
                        hotBeanList = new ArrayList<HomeDataBean.HotBean>();
                        HomeDataBean.HotBean hotBean;
                        for (int i = 0; i < jsonArr2.length(); i++) {
                            JSONObject itemObj = jsonArr2.optJSONObject(i);
                            if (itemObj != null) {
                                hotBean = new HomeDataBean.HotBean();
                                hotBean.setId(itemObj.optString("id"));
                                hotBean.setTitle(itemObj.optString("title"));
                                // Hot entries keep id, title and logo; the same HotBean shape is
                                // also filled from shop search results.
                                hotBean.setLogo(itemObj.optString("logo"));
                                hotBeanList.add(hotBean);
                            }
                        }
                        homeData.put("hot",hotBeanList);
                    }
                    JSONArray jsonArr3 = jsonObj.optJSONArray("newtype");
                    if (jsonArr3 != null && jsonArr3.length() > 0) {
                        newtypeBeanList = new ArrayList<HomeDataBean.NewtypeBean>();
                        HomeDataBean.NewtypeBean newtypeBean;
                        for (int i = 0; i < jsonArr3.length(); i++) {
                            JSONObject itemObj = jsonArr3.optJSONObject(i);
                            if (itemObj != null) {
                                newtypeBean = new HomeDataBean.NewtypeBean();
                                newtypeBean.setId(itemObj.optString("id"));
                                // Only id and typename are taken from each newtype element; other
                                // keys are ignored.
                                newtypeBean.setTypename(itemObj.optString("typename"));
                                newtypeBeanList.add(newtypeBean);
                            }
                        }
                        homeData.put("newtype",newtypeBeanList);
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached both after a parsed response and after a caught JSONException; an empty input
        // already returned null above.
        return homeData;

    }
}
