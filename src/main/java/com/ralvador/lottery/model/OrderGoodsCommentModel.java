package com.ralvador.lottery.model;

public class OrderGoodsCommentModel extends JsonParcelable {
    public static final Creator<OrderGoodsCommentModel> CREATOR = new JsonCreator<OrderGoodsCommentModel>(OrderGoodsCommentModel.class);
}
