package com.ralvador.lottery.model;

public class OrderAreaModel extends SerialParcelable {

    public static final Creator<OrderAreaModel> CREATOR = new SerialCreator<OrderAreaModel>(OrderAreaModel.class);
}
