/*
 * Represents one row of the mall home list, with a type plus several optional payloads: slides and
 * categories from MallHomePageEntity, a title name and address, a goods model, a left/right goods
 * pair and a left/right recommendation pair. UIType is a plain int, and nothing here checks it
 * against which payloads are filled. A row can carry any mix of payloads, and unset ones stay
 * null.
 */
package com.ralvador.lottery.entity;

import java.util.List;

public class MallHomePageItemEntity {

//    类型
    private int UIType;

    private List<MallHomePageEntity.Slides>  slides;
    private List<MallHomePageEntity.Categories>  categories;

    /**
     * order and index are independent ints that default to 0; this class neither computes nor
     * checks either one.
     */
    private int order;

    private int index;

    private String titleName;
    private String titleUrl;

    private MallMainGoodsModelEntity model;

    private MallMainGoodsSubItemModel subItemModel;

    private MallHotRecommendsModel recommendsModel;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<MallHomePageEntity.Slides> getSlides() {
        return slides;
    }

    public void setSlides(List<MallHomePageEntity.Slides> slides) {
        this.slides = slides;
    }

    public void setCategories(List<MallHomePageEntity.Categories> categories) {
        this.categories = categories;
    }

    public MallMainGoodsSubItemModel getSubItemModel() {
        return subItemModel;
    }

    public void setSubItemModel(MallMainGoodsSubItemModel subItemModel) {
        this.subItemModel = subItemModel;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public int getUIType() {
        return UIType;
    }

    public void setUIType(int UIType) {
        this.UIType = UIType;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public MallMainGoodsModelEntity getModel() {
        return model;
    }

    public void setModel(MallMainGoodsModelEntity model) {
        this.model = model;
    }

    public List<MallHomePageEntity.Categories> getCategories() {
        return categories;
    }

    public MallHotRecommendsModel getRecommendsModel() {
        return recommendsModel;
    }

    public void setRecommendsModel(MallHotRecommendsModel recommendsModel) {
        this.recommendsModel = recommendsModel;
    }
}
