/*
 * Groups a titled section that has an id with its goods list. Each nested GoodsBean carries an id,
 * title, pic and minprice, all as strings.
 */
package com.rennefen.jiuta.bean;

import java.util.List;

public class BestBean {
    /**
     * Stays null until setGoods runs. getGoods returns the stored list itself, not a copy.
     */
    private List<GoodsBean> goods;
    private String id;
    private String title;
    public List<GoodsBean> getGoods() { return goods; }
    public void setGoods(List<GoodsBean> goods) { this.goods = goods; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public static class GoodsBean {
        private String id;
        /**
         * minprice is text, so it must be parsed before any numeric comparison or sorting.
         */
        private String minprice;
        private String pic;
        private String title;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getMinprice() { return minprice; }
        public void setMinprice(String minprice) { this.minprice = minprice; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
}
