/*
 * Groups three data types: ShoptopBean with header strings such as address, logo, phone and title,
 * ShopgoodsBean with one goods row, and TopBean with eleven int fields. The outer class has no
 * fields of its own and only namespaces them. Each nested type is filled through its setters.
 */
package com.rennefen.jiuta.bean;

public class StoreBean {
    /**
     * All eight fields are strings, focus included, so any test on its value is a string compare.
     */
    public static class ShoptopBean {
        private String address;
        private String focus;
        private String id;
        private String logo;
        private String phone;
        private String shopstyle;
        private String simple_level;
        private String title;
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getFocus() { return focus; }
        public void setFocus(String focus) { this.focus = focus; }
        public void setId(String id) { this.id = id; }
        public String getLogo() { return logo; }
        public void setLogo(String logo) { this.logo = logo; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getShopstyle() { return shopstyle; }
        public void setShopstyle(String shopstyle) { this.shopstyle = shopstyle; }
        public String getSimple_level() { return simple_level; }
        public void setSimple_level(String simple_level) { this.simple_level = simple_level; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
    /**
     * one and two are kept as strings beside price and title; no method here reads or combines
     * them.
     */
    public static class ShopgoodsBean {
        private String id;
        private String one;
        private String pic;
        private String price;
        private String title;
        private String two;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getOne() { return one; }
        public void setOne(String one) { this.one = one; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getPrice() { return price; }
        public void setPrice(String price) { this.price = price; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getTwo() { return two; }
        public void setTwo(String two) { this.two = two; }
    }
    /**
     * Unlike the other types, its fields are ints. Any field never set reads as 0 rather than
     * null, and that 0 cannot be told apart from a real zero.
     */
    public static class TopBean {
        /**
         * rate1 to rate5 and star1 to star5 are numbered in parallel from one to five, with star
         * on its own. They are set one by one, and no method checks how they relate.
         */
        private int rate1;
        private int rate2;
        private int rate3;
        private int rate4;
        private int rate5;
        private int star;
        private int star1;
        private int star2;
        private int star3;
        private int star4;
        private int star5;
        public void setRate1(int rate1) { this.rate1 = rate1; }
        public void setRate2(int rate2) { this.rate2 = rate2; }
        public void setRate3(int rate3) { this.rate3 = rate3; }
        public void setRate4(int rate4) { this.rate4 = rate4; }
        public void setRate5(int rate5) { this.rate5 = rate5; }
        public void setStar(int star) { this.star = star; }
        public void setStar1(int star1) { this.star1 = star1; }
        public void setStar2(int star2) { this.star2 = star2; }
        public void setStar3(int star3) { this.star3 = star3; }
        public void setStar4(int star4) { this.star4 = star4; }
        public void setStar5(int star5) { this.star5 = star5; }
    }
}
