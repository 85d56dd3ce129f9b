/*
 * Holds a confirm-step record nested four levels deep. goods wraps a list of list entries; each is
 * a group with logo and shoptitle that holds a lists of line items with title, pic, color, guige,
 * num and price. The order object carries aid plus the name, phone, province, city, county and
 * detail strings. At the top level, all, money, postage and jian are strings and is_cou is an int.
 */
package com.rennefen.jiuta.bean;

import java.util.List;

public class ConfirmOrderBean {
    private String all;
    /**
     * Reaching a line item takes getGoods().getList().get(i).getLists().get(j). Each level stays
     * null until its setter runs, so each must be checked.
     */
    private goods goods;
    /**
     * is_cou is the only int at the top level, so it reads 0, not null, when never set.
     */
    private int is_cou;
    private String jian;
    private String money;
    private order order;
    private String postage;
    public String getAll() { return all; }
    public void setAll(String all) { this.all = all; }
    public goods getGoods() { return goods; }
    public void setGoods(goods goods) { this.goods = goods; }
    public int getIs_cou() { return is_cou; }
    public void setIs_cou(int is_cou) { this.is_cou = is_cou; }
    public String getJian() { return jian; }
    public void setJian(String jian) { this.jian = jian; }
    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }
    public order getOrder() { return order; }
    public void setOrder(order order) { this.order = order; }
    public String getPostage() { return postage; }
    public void setPostage(String postage) { this.postage = postage; }
    /**
     * The nested class names goods, list, lists and order match the fields that hold them. In this
     * file, List<list> therefore means a java.util.List of the nested list class.
     */
    public static class goods {
        private List<list> list;
        public List<list> getList() { return list; }
        public void setList(List<list> list) { this.list = list; }
    }
    public static class list {
        private List<lists> lists;
        private String logo;
        private String shoptitle;
        public List<lists> getLists() { return lists; }
        public void setLists(List<lists> lists) { this.lists = lists; }
        public String getLogo() { return logo; }
        public void setLogo(String logo) { this.logo = logo; }
        public String getShoptitle() { return shoptitle; }
        public void setShoptitle(String shoptitle) { this.shoptitle = shoptitle; }
    }
    public static class lists {
        private String color;
        private String guige;
        private String num;
        private String pic;
        /**
         * price and num are Strings, so a line total needs both parsed before multiplying; for
         * example, price 12.50 times num 2 gives 25.00.
         */
        private String price;
        private String title;
        public String getColor() { return color; }
        public void setColor(String color) { this.color = color; }
        public String getGuige() { return guige; }
        public void setGuige(String guige) { this.guige = guige; }
        public String getNum() { return num; }
        public void setNum(String num) { this.num = num; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getPrice() { return price; }
        public void setPrice(String price) { this.price = price; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
    public static class order {
        private String aid;
        private String city;
        private String county;
        private String detail;
        private String name;
        private String phone;
        private String province;
        public String getAid() { return aid; }
        public void setAid(String aid) { this.aid = aid; }
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
        public String getCounty() { return county; }
        public void setCounty(String county) { this.county = county; }
        public String getDetail() { return detail; }
        public void setDetail(String detail) { this.detail = detail; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getProvince() { return province; }
        public void setProvince(String province) { this.province = province; }
    }
}
