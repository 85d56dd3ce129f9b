/*
 * Holds one listed item: string fields for id, title, city, minprice, num, pic and sid, plus a
 * list of StyleBean entries that each carry only a name.
 */
package com.rennefen.jiuta.bean;

import java.util.List;

public class NewTypeBean {
    private String city;
    private String id;
    private String minprice;
    private String num;
    private String pic;
    private String sid;
    /**
     * Stays null until setStyle runs, so a caller iterating it must check for null first. Inside
     * this class StyleBean means the nested type below, not the top-level StyleBean class of the
     * same package.
     */
    private List<StyleBean> style;
    private String title;
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getMinprice() { return minprice; }
    public void setMinprice(String minprice) { this.minprice = minprice; }
    public String getNum() { return num; }
    public void setNum(String num) { this.num = num; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public void setSid(String sid) { this.sid = sid; }
    public List<StyleBean> getStyle() { return style; }
    public void setStyle(List<StyleBean> style) { this.style = style; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public static class StyleBean {
        private String name;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }
}
