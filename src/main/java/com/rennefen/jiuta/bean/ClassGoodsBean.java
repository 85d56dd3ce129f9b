/*
 * Carries three lists: goods entries, plus the type and caizhi option lists, where each option is
 * a single name. Each goods entry has id, title, pic, city, minprice and news as strings, plus its
 * own list of style names. The nested type, style and caizhi classes have the same shape, one name
 * field each. They stay separate types, so a list of one cannot be assigned to a field of another.
 */
package com.rennefen.jiuta.bean;

import java.util.List;

public class ClassGoodsBean {
    private List<caizhi> caizhi;
    private List<goods> goods;
    private List<type> type;
    public List<caizhi> getCaizhi() { return caizhi; }
    public void setCaizhi(List<caizhi> caizhi) { this.caizhi = caizhi; }
    public List<goods> getGoods() { return goods; }
    public void setGoods(List<goods> goods) { this.goods = goods; }
    public List<type> getType() { return type; }
    public void setType(List<type> type) { this.type = type; }
    public static class goods {
        private String city;
        private String id;
        private String minprice;
        private String news;
        private String pic;
        /**
         * Each goods entry holds its own style list, separate from the top-level type and caizhi
         * lists.
         */
        private List<style> style;
        private String title;
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getMinprice() { return minprice; }
        /**
         * minprice is a String, so it must be parsed before comparing values numerically.
         */
        public void setMinprice(String minprice) { this.minprice = minprice; }
        public String getNews() { return news; }
        public void setNews(String news) { this.news = news; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public List<style> getStyle() { return style; }
        public void setStyle(List<style> style) { this.style = style; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
    public static class style {
        private String name;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }
    public static class type {
        private String name;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }
    public static class caizhi {
        private String name;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }
}
