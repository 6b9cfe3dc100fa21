package com.ralvador.lottery.model;

public class MatchSKModel extends SerialParcelable {
    public String url;

    public static final Creator<MatchSKModel> CREATOR = new SerialCreator<MatchSKModel>(MatchSKModel.class);
}
