/*
 * Holds the fields of one response: an integer code, a message, a cartid string and a defaults
 * string, each stored and returned exactly as given by its getter and setter pair, with no checks.
 */
package com.rennefen.jiuta.bean;

public class GoodssubBean {

    private int code;
    private String msg;
    private String cartid;
    private String defaults;

    public String getDefaults() {
        return defaults;
    }

    public void setDefaults(String defaults) {
        this.defaults = defaults;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCartid() {
        return cartid;
    }

    public void setCartid(String cartid) {
        this.cartid = cartid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
