package com.ralvador.lottery.model;

public class OrderAreaModel extends JsonParcelable {
    public static final Creator<OrderAreaModel> CREATOR = new JsonCreator<OrderAreaModel>(OrderAreaModel.class);
}
