/*
 * Pairs two ModelData entries from MallMainGoodsModelEntity as the left and right slots of one
 * goods row; either slot may be left null.
 */
package com.ralvador.lottery.entity;

public class MallMainGoodsSubItemModel  {

    private MallMainGoodsModelEntity.ModelData left;
    private MallMainGoodsModelEntity.ModelData right;

    public MallMainGoodsModelEntity.ModelData getLeft() {
        return left;
    }

    public void setLeft(MallMainGoodsModelEntity.ModelData left) {
        this.left = left;
    }

    public MallMainGoodsModelEntity.ModelData getRight() {
        return right;
    }

    public void setRight(MallMainGoodsModelEntity.ModelData right) {
        this.right = right;
    }
}
