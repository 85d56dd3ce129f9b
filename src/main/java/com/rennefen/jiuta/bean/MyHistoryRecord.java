/*
 * Holds a list of goods rows. Each row has string fields such as gid, bid, title, minprice and
 * time_period, plus a boolean select flag. The outer object only wraps the list.
 */
package com.rennefen.jiuta.bean;

import java.util.List;

public class MyHistoryRecord {
    private List<goods> goods;
    public List<goods> getGoods() { return goods; }
    public void setGoods(List<goods> goods) { this.goods = goods; }
    public static class goods {
        private String bid;
        private String gid;
        /**
         * minprice is a string, so sorting by it as text puts "10" before "9"; parse it first.
         */
        private String minprice;
        private String pic;
        private String stitle;
        private String time_period;
        private String title;
        /**
         * Starts false on each new row and changes only through setSelect; it is the one
         * non-string field, kept beside the data.
         */
        private boolean select;
        public String getBid() { return bid; }
        public void setBid(String bid) { this.bid = bid; }
        public String getGid() { return gid; }
        public void setGid(String gid) { this.gid = gid; }
        public String getMinprice() { return minprice; }
        public void setMinprice(String minprice) { this.minprice = minprice; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getStitle() { return stitle; }
        public void setStitle(String stitle) { this.stitle = stitle; }
        public String getTime_period() { return time_period; }
        public void setTime_period(String time_period) { this.time_period = time_period; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public boolean isSelect() { return select; }
        public void setSelect(boolean select) { this.select = select; }
    }
}
