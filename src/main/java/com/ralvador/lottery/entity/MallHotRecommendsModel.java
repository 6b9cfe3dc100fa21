/*
 * Pairs two commodity entries as the left and right halves of one recommendation row, and either
 * may be null. The fields are public and also have accessors, so both routes read and write the
 * same values.
 */
package com.ralvador.lottery.entity;

public class MallHotRecommendsModel {

    public CommodityShowItemEntity commodityShowItemEntityLeft;
    public CommodityShowItemEntity commodityShowItemEntityRight;

    public CommodityShowItemEntity getCommodityShowItemEntityLeft() {
        return commodityShowItemEntityLeft;
    }

    public void setCommodityShowItemEntityLeft(CommodityShowItemEntity commodityShowItemEntityLeft) {
        this.commodityShowItemEntityLeft = commodityShowItemEntityLeft;
    }

    public CommodityShowItemEntity getCommodityShowItemEntityRight() {
        return commodityShowItemEntityRight;
    }

    public void setCommodityShowItemEntityRight(CommodityShowItemEntity commodityShowItemEntityRight) {
        this.commodityShowItemEntityRight = commodityShowItemEntityRight;
    }
}
