/*
 * Holds a pic string and two groupings of the same entry type: showc groups other entries under a
 * color, and showg groups them under a guige. Each other entry carries its own color, guige, id,
 * inventory, pic and price strings, so an entry names both keys itself whichever group holds it.
 */
package com.rennefen.jiuta.bean;

import java.util.List;

public class GoodsPriceBean {
    private String pic;
    private List<showc> showc;
    private List<showg> showg;
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public List<showc> getShowc() { return showc; }
    public void setShowc(List<showc> showc) { this.showc = showc; }
    public List<showg> getShowg() { return showg; }
    public void setShowg(List<showg> showg) { this.showg = showg; }
    public static class showc {
        private String color;
        /**
         * showc and showg both hold lists of the shared other class, so code that reads an entry
         * does not need to know which grouping it came from.
         */
        private List<other> other;
        public String getColor() { return color; }
        public void setColor(String color) { this.color = color; }
        public List<other> getOther() { return other; }
        public void setOther(List<other> other) { this.other = other; }
    }
    public static class showg {
        private String guige;
        private List<other> other;
        public String getGuige() { return guige; }
        public void setGuige(String guige) { this.guige = guige; }
        public List<other> getOther() { return other; }
        public void setOther(List<other> other) { this.other = other; }
    }
    public static class other {
        private String color;
        private String guige;
        private String id;
        private String inventory;
        private String pic;
        /**
         * price and inventory are Strings; for example, an inventory of "0" must be parsed to 0
         * before a stock check can treat it as empty.
         */
        private String price;
        public String getColor() { return color; }
        public void setColor(String color) { this.color = color; }
        public String getGuige() { return guige; }
        public void setGuige(String guige) { this.guige = guige; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getInventory() { return inventory; }
        public void setInventory(String inventory) { this.inventory = inventory; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getPrice() { return price; }
        public void setPrice(String price) { this.price = price; }
    }
}
