/*
 * Holds one item's detail record: two int values, collect and focus, and a nested goods object
 * with twenty-three fields. Most goods fields are Strings, including minprice, maxprice,
 * inventory, num, star and postage_price, so any arithmetic or comparison on them needs parsing
 * first. infos, picarr and pics are String arrays. Every field stays null, or 0 for the ints,
 * until its setter runs, so callers must check the nested goods before reading from it.
 */
package com.rennefen.jiuta.bean;

public class CommodityDetail {
    /**
     * collect and focus are ints, unlike the string fields of goods, so they compare to numbers
     * directly; the values they take are not defined in this class.
     */
    private int collect;
    private int focus;
    /**
     * Null until setGoods runs. getGoods returns the same object, so edits made through it change
     * this bean.
     */
    private goods goods;
    public int getCollect() { return collect; }
    public void setCollect(int collect) { this.collect = collect; }
    public int getFocus() { return focus; }
    public void setFocus(int focus) { this.focus = focus; }
    public goods getGoods() { return goods; }
    public void setGoods(goods goods) { this.goods = goods; }
    public static class goods {
        private String cg1;
        private String cg3;
        private String comment;
        private String connum;
        private String info;
        /**
         * infos, picarr and pics are stored and returned as the arrays themselves, with no copy,
         * so a caller that changes an element changes the bean. A missing array reads as null, not
         * as an empty array.
         */
        private String[] infos;
        /**
         * inventory and num are Strings, so a stock check must parse them. A non-numeric value
         * makes Integer.parseInt throw NumberFormatException.
         */
        private String inventory;
        private String jian;
        private String logo;
        private String man;
        /**
         * maxprice and minprice are separate strings, and nothing here keeps minprice at or below
         * maxprice, so code showing a range should not assume that order.
         */
        private String maxprice;
        private String minprice;
        private String nack;
        private String num;
        private String[] picarr;
        private String[] pics;
        private String postage_price;
        private String retitle;
        private String shoptitle;
        private String sid;
        private String star;
        private String title;
        private String userpic;
        public String getCg1() { return cg1; }
        public void setCg1(String cg1) { this.cg1 = cg1; }
        public String getCg3() { return cg3; }
        public void setCg3(String cg3) { this.cg3 = cg3; }
        public String getComment() { return comment; }
        public void setComment(String comment) { this.comment = comment; }
        public String getConnum() { return connum; }
        public void setConnum(String connum) { this.connum = connum; }
        public String getInfo() { return info; }
        public void setInfo(String info) { this.info = info; }
        public String[] getInfos() { return infos; }
        public void setInfos(String[] infos) { this.infos = infos; }
        public String getInventory() { return inventory; }
        public void setInventory(String inventory) { this.inventory = inventory; }
        public String getJian() { return jian; }
        public void setJian(String jian) { this.jian = jian; }
        public String getLogo() { return logo; }
        public void setLogo(String logo) { this.logo = logo; }
        public String getMan() { return man; }
        public void setMan(String man) { this.man = man; }
        public String getMaxprice() { return maxprice; }
        public void setMaxprice(String maxprice) { this.maxprice = maxprice; }
        public String getMinprice() { return minprice; }
        public void setMinprice(String minprice) { this.minprice = minprice; }
        public String getNack() { return nack; }
        public void setNack(String nack) { this.nack = nack; }
        public String getNum() { return num; }
        public void setNum(String num) { this.num = num; }
        public String[] getPicarr() { return picarr; }
        public void setPicarr(String[] picarr) { this.picarr = picarr; }
        public String[] getPics() { return pics; }
        public void setPics(String[] pics) { this.pics = pics; }
        public String getPostage_price() { return postage_price; }
        public void setPostage_price(String postage_price) { this.postage_price = postage_price; }
        public String getRetitle() { return retitle; }
        public void setRetitle(String retitle) { this.retitle = retitle; }
        public String getShoptitle() { return shoptitle; }
        public void setShoptitle(String shoptitle) { this.shoptitle = shoptitle; }
        public String getSid() { return sid; }
        public void setSid(String sid) { this.sid = sid; }
        public String getStar() { return star; }
        public void setStar(String star) { this.star = star; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getUserpic() { return userpic; }
        public void setUserpic(String userpic) { this.userpic = userpic; }
    }
}
