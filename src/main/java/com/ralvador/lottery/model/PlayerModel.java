package com.ralvador.lottery.model;

public class PlayerModel extends SerialParcelable {
    public String ad;
    public String key;
    public String live;
    public String url;
    public String video;

    public static final Creator<PlayerModel> CREATOR = new SerialCreator<PlayerModel>(PlayerModel.class);
}
