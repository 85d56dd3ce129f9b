/*
 * Holds a followed-shop list: the outer object keeps one list of shop rows, and each row keeps id,
 * logo, shopstyle, simple_level and title as strings with no logic.
 */
package com.rennefen.jiuta.bean;

import java.util.List;

public class MyFollow {
    private List<shop> shop;
    public List<shop> getShop() { return shop; }
    public void setShop(List<shop> shop) { this.shop = shop; }
    /**
     * One row per entry; all five fields stay null until their setters run.
     */
    public static class shop {
        private String id;
        private String logo;
        private String shopstyle;
        private String simple_level;
        private String title;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getLogo() { return logo; }
        public void setLogo(String logo) { this.logo = logo; }
        public String getShopstyle() { return shopstyle; }
        public void setShopstyle(String shopstyle) { this.shopstyle = shopstyle; }
        public String getSimple_level() { return simple_level; }
        public void setSimple_level(String simple_level) { this.simple_level = simple_level; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
}
