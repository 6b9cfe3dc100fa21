package com.ralvador.lottery.model;

public class PlayerModel extends JsonParcelable {
    public String ad;
    public String key;
    public String live;
    public String url;
    public String video;

    public static final Creator<PlayerModel> CREATOR = new JsonCreator<PlayerModel>(PlayerModel.class);
}
