/*
 * Holds an order list: the outer object wraps a list of rows, and each row keeps twelve string
 * fields with no logic beyond getters and setters.
 */
package com.rennefen.jiuta.bean;

import java.util.List;

public class MyOrder {
    private List<list> list;
    public List<list> getList() { return list; }
    public void setList(List<list> list) { this.list = list; }
    /**
     * Every field is a string, including gnum and price. A caller that multiplies them must parse
     * both, and a null or non-numeric value makes that parse fail.
     */
    public static class list {
        private String color;
        private String gnum;
        private String gpic;
        private String gtitle;
        private String guige;
        private String id;
        private String logo;
        private String price;
        private String sid;
        private String stitle;
        /**
         * type is free text here; no value is checked or mapped, so any branching on it happens in
         * the caller.
         */
        private String type;
        private String xj;
        public String getColor() { return color; }
        public void setColor(String color) { this.color = color; }
        public String getGnum() { return gnum; }
        public void setGnum(String gnum) { this.gnum = gnum; }
        public String getGpic() { return gpic; }
        public void setGpic(String gpic) { this.gpic = gpic; }
        public String getGtitle() { return gtitle; }
        public void setGtitle(String gtitle) { this.gtitle = gtitle; }
        public String getGuige() { return guige; }
        public void setGuige(String guige) { this.guige = guige; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getLogo() { return logo; }
        public void setLogo(String logo) { this.logo = logo; }
        public String getPrice() { return price; }
        public void setPrice(String price) { this.price = price; }
        public String getSid() { return sid; }
        public void setSid(String sid) { this.sid = sid; }
        public String getStitle() { return stitle; }
        public void setStitle(String stitle) { this.stitle = stitle; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getXj() { return xj; }
        public void setXj(String xj) { this.xj = xj; }
    }
}
