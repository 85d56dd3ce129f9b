/*
 * Serializable holder for one furniture series entry: an id, name, image, minimum price, style and
 * type, all kept as strings and returned exactly as set, with no parsing or checks.
 */
package com.rennefen.jiuta.bean;

import java.io.Serializable;

public class SeriesBean implements Serializable {
    /**
     * The id field and its getFuritrueId and setFuritrueId accessors share this spelling, so any
     * code that refers to them by name must use it as written.
     */
    private String furitrueId;
    private String furnitureName;
    private String furnitureImg;
    /**
     * The minimum price is text, so callers must parse it before any arithmetic; an empty or
     * missing value is stored as given.
     */
    private String furnitureMinprice;
    private String furnitureStyle;
    private String furnitureType;

    public String getFuritrueId() {
        return furitrueId;
    }

    public void setFuritrueId(String furitrueId) {
        this.furitrueId = furitrueId;
    }

    public String getFurnitureMinprice() {
        return furnitureMinprice;
    }

    public void setFurnitureMinprice(String furnitureMinprice) {
        this.furnitureMinprice = furnitureMinprice;
    }
    public String getFurnitureName() {
        return furnitureName;
    }

    public void setFurnitureName(String furnitureName) {
        this.furnitureName = furnitureName;
    }

    public String getFurnitureStyle() {
        return furnitureStyle;
    }

    public void setFurnitureStyle(String furnitureStyle) {
        this.furnitureStyle = furnitureStyle;
    }

    public String getFurnitureType() {
        return furnitureType;
    }

    public void setFurnitureType(String furnitureType) {
        this.furnitureType = furnitureType;
    }

    public String getFurnitureImg() {
        return furnitureImg;
    }

    public void setFurnitureImg(String furnitureImg) {
        this.furnitureImg = furnitureImg;
    }
}
