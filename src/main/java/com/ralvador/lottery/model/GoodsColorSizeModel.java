package com.ralvador.lottery.model;

public class GoodsColorSizeModel {
    public int colorValue;
    public int sizeValue;
    public int carNum;
    public boolean choose;
    public String color;
    public String imgUrl;
    public String price;
    public String size;
    public String stock;
    public String itemCode;

    public void setIsChoose(boolean isChoose) {
        this.choose = isChoose;
    }

    public int getCarNum() {
        return carNum;
    }

    public String getColor() {
        return color;
    }

    public int getColorValue() {
        return colorValue;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getSize() {
        return size;
    }

    public int getSizeValue() {
        return sizeValue;
    }

    public String getStock() {
        return stock;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setCarNum(int carNum) {
        this.carNum = carNum;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSizeValue(int sizeValue) {
        this.sizeValue = sizeValue;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }
}
