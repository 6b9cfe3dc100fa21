package com.ralvador.lottery.model;

public class RegionModel extends SerialParcelable {
    public String phrase;

    public static final Creator<RegionModel> CREATOR = new SerialCreator<RegionModel>(RegionModel.class);
}
