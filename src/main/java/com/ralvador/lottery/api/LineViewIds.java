package com.ralvador.lottery.api;

/**
 * 阵容图上一个球员位置的视图 id: 球衣图, 号码, 名字, 中路标记.
 */
public class LineViewIds {
    private final int imageViewId;
    private final int numberViewId;
    private final int nameViewId;
    private final int centerMarkViewId;

    public LineViewIds(int imageViewId, int numberViewId, int nameViewId, int centerMarkViewId) {
        this.imageViewId = imageViewId;
        this.numberViewId = numberViewId;
        this.nameViewId = nameViewId;
        this.centerMarkViewId = centerMarkViewId;
    }

    public int getImageViewId() {
        return imageViewId;
    }

    public int getNumberViewId() {
        return numberViewId;
    }

    public int getNameViewId() {
        return nameViewId;
    }

    public int getCenterMarkViewId() {
        return centerMarkViewId;
    }
}
