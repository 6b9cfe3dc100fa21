package com.ralvador.lottery.model;

public class FilterDataModel extends JsonParcelable {
    public int index;
    public String date;
    public String name;

    public static final Creator<FilterDataModel> CREATOR = new JsonCreator<FilterDataModel>(FilterDataModel.class);
}
