/*
 * Holds only an order number, kept as a string.
 */
package com.rennefen.jiuta.bean;

public class OrderBean {
    private String ordernum;
    public String getOrdernum() { return ordernum; }
    public void setOrdernum(String ordernum) { this.ordernum = ordernum; }
}
