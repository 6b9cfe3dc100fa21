package com.ralvador.lottery.model;

public class OrderGoodsCommentModel extends SerialParcelable {

    public static final Creator<OrderGoodsCommentModel> CREATOR = new SerialCreator<OrderGoodsCommentModel>(OrderGoodsCommentModel.class);
}
