/*
 * Holds a single pic string, null until setPic runs.
 */
package com.rennefen.jiuta.bean;

public class ImageBean {
    private String pic;
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
}
