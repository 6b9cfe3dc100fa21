package com.ralvador.lottery.model;

public class OrderAreaModel extends JsonParcelable {
    public String id;
    public String province;
    public String city;
    public String district;

    @Override
    public String toString() {
        return province + city + district;
    }

    public static final Creator<OrderAreaModel> CREATOR = new JsonCreator<OrderAreaModel>(OrderAreaModel.class);
}
