/*
 * Holds a cart on two levels. The outer object keeps a list of list entries, each with sid and
 * shoptitle. Each entry holds a lists list of item rows with price, num, inventory and other
 * strings. Both levels carry their own select flag, and nothing here links them. So any rule such
 * as "checking an entry checks its items" has to be kept by the code that toggles the flags.
 */
package com.rennefen.jiuta.bean;

import java.util.List;

public class ShopCartBean {
    private String defaults;
    private List<list> list;
    public String getDefaults() { return defaults; }
    public void setDefaults(String defaults) { this.defaults = defaults; }
    public List<list> getList() { return list; }
    public void setList(List<list> list) { this.list = list; }
    public static class list {
        private List<lists> lists;
        private String shoptitle;
        private String sid;
        private boolean select;
        public List<lists> getLists() { return lists; }
        public void setLists(List<lists> lists) { this.lists = lists; }
        public String getShoptitle() { return shoptitle; }
        public void setShoptitle(String shoptitle) { this.shoptitle = shoptitle; }
        public String getSid() { return sid; }
        public void setSid(String sid) { this.sid = sid; }
        public boolean isSelect() { return select; }
        public void setSelect(boolean select) { this.select = select; }
    }
    public static class lists {
        private String cid;
        private String color;
        private String guige;
        private String id;
        /**
         * inventory and num are both strings. A caller that caps num at inventory must parse both,
         * since a text compare ranks "9" above "10".
         */
        private String inventory;
        private String num;
        private String pic;
        private String price;
        private String title;
        /**
         * Starts false for each item. Any total over the selected items is not computed here; the
         * caller must build it from price and num.
         */
        private boolean select;
        public String getCid() { return cid; }
        public void setCid(String cid) { this.cid = cid; }
        public String getColor() { return color; }
        public void setColor(String color) { this.color = color; }
        public String getGuige() { return guige; }
        public void setGuige(String guige) { this.guige = guige; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getInventory() { return inventory; }
        public void setInventory(String inventory) { this.inventory = inventory; }
        public String getNum() { return num; }
        public void setNum(String num) { this.num = num; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getPrice() { return price; }
        public void setPrice(String price) { this.price = price; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public boolean isSelect() { return select; }
        public void setSelect(boolean select) { this.select = select; }
    }
}
