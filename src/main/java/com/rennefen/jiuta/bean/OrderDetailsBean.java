/*
 * Holds the details of one order. The outer object wraps a single list object, not a collection,
 * and that object keeps twenty-five string fields, among them address, phone, several prices,
 * several times and goods and shop ids. Nothing is computed here: allprice and total are stored as
 * given, not derived from price, num and postage.
 */
package com.rennefen.jiuta.bean;

public class OrderDetailsBean {
    /**
     * Despite the lowercase name list, this is one object; getList returns a single detail record.
     */
    private list list;
    public list getList() { return list; }
    public void setList(list list) { this.list = list; }
    /**
     * Every field, prices, counts and times included, is a string. Callers must parse before any
     * arithmetic or time comparison, and must expect null on any field that was never set.
     */
    public static class list {
        private String address;
        /**
         * allprice, total, price and postage are independent values. No method checks that one
         * adds up from the others, so a screen that shows them side by side shows them exactly as
         * received.
         */
        private String allprice;
        private String color;
        /**
         * The time fields creattime, paytime, starttime, ps_time and time have no format fixed
         * here; each holds whatever text its setter was given.
         */
        private String creattime;
        private String gid;
        private String gtitle;
        private String guige;
        private String jian;
        private String logo;
        private String name;
        private String num;
        private String ordernum;
        private String paytime;
        private String phone;
        private String pic;
        private String postage;
        private String price;
        private String ps_time;
        private String remark;
        /**
         * sid and gid are ids kept as strings, so comparing them needs equals, not ==.
         */
        private String sid;
        private String starttime;
        private String stitle;
        private String time;
        private String total;
        private String type;
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getAllprice() { return allprice; }
        public void setAllprice(String allprice) { this.allprice = allprice; }
        public String getColor() { return color; }
        public void setColor(String color) { this.color = color; }
        public String getCreattime() { return creattime; }
        public void setCreattime(String creattime) { this.creattime = creattime; }
        public String getGid() { return gid; }
        public void setGid(String gid) { this.gid = gid; }
        public String getGtitle() { return gtitle; }
        public void setGtitle(String gtitle) { this.gtitle = gtitle; }
        public String getGuige() { return guige; }
        public void setGuige(String guige) { this.guige = guige; }
        public String getJian() { return jian; }
        public void setJian(String jian) { this.jian = jian; }
        public String getLogo() { return logo; }
        public void setLogo(String logo) { this.logo = logo; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getNum() { return num; }
        public void setNum(String num) { this.num = num; }
        public String getOrdernum() { return ordernum; }
        public void setOrdernum(String ordernum) { this.ordernum = ordernum; }
        public String getPaytime() { return paytime; }
        public void setPaytime(String paytime) { this.paytime = paytime; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getPostage() { return postage; }
        public void setPostage(String postage) { this.postage = postage; }
        public String getPrice() { return price; }
        public void setPrice(String price) { this.price = price; }
        public String getPs_time() { return ps_time; }
        public void setPs_time(String ps_time) { this.ps_time = ps_time; }
        public String getRemark() { return remark; }
        public void setRemark(String remark) { this.remark = remark; }
        public String getSid() { return sid; }
        public void setSid(String sid) { this.sid = sid; }
        public String getStarttime() { return starttime; }
        public void setStarttime(String starttime) { this.starttime = starttime; }
        public String getStitle() { return stitle; }
        public void setStitle(String stitle) { this.stitle = stitle; }
        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
        public String getTotal() { return total; }
        public void setTotal(String total) { this.total = total; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
    }
}
