/*
 * Serializable holder for one sale item: an int testImg, an image string, a name and a price, all
 * kept as given.
 */
package com.rennefen.jiuta.bean;

import java.io.Serializable;

public class HotSaleBean  implements Serializable{
    private int testImg;
    private String img;
    private String SaleName;
    private String SalePrice;

    public int getTestImg() {
        return testImg;
    }

    public void setTestImg(int testImg) {
        this.testImg = testImg;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSaleName() {
        return SaleName;
    }

    public void setSaleName(String saleName) {
        // The field is SaleName with a capital S, so the lowercase parameter does not shadow it
        // and no this qualifier is needed.
        SaleName = saleName;
    }

    public String getSalePrice() {
        return SalePrice;
    }

    public void setSalePrice(String salePrice) {
        SalePrice = salePrice;
    }
}
