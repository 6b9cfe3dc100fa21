package com.ralvador.lottery.model;

public class FilterDataModel extends SerialParcelable {
    public int index;
    public String date;
    public String name;

    public static final Creator<FilterDataModel> CREATOR = new SerialCreator<FilterDataModel>(FilterDataModel.class);
}
