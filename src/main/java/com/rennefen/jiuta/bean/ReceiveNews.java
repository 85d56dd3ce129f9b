/*
 * Holds one received message as two strings, msg and pic, with no logic.
 */
package com.rennefen.jiuta.bean;

public class ReceiveNews {
    private String msg;
    private String pic;
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
}
