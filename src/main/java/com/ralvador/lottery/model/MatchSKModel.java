package com.ralvador.lottery.model;

public class MatchSKModel extends JsonParcelable {
    public String url;

    public static final Creator<MatchSKModel> CREATOR = new JsonCreator<MatchSKModel>(MatchSKModel.class);
}
