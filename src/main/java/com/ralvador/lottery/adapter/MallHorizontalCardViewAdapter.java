package com.ralvador.lottery.adapter;

import android.content.Context;

import com.ralvador.lottery.entity.MallMainGoodsModelEntity;

import java.util.List;

/** Goods of one card of the mall's home page (index: the card's place on the page), in a horizontal row. */
public class MallHorizontalCardViewAdapter extends MallHorizontalListViewAdapter {

    public MallHorizontalCardViewAdapter(Context context, int width, int height, int index) {
        super(context);
        this.width = width;
        this.height = height;
    }

    public void setEntity(List<MallMainGoodsModelEntity.ModelData> data) {
        setEntity(data, width, height);
    }
}
