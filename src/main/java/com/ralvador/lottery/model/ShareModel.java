package com.ralvador.lottery.model;

public class ShareModel extends JsonParcelable {
    public String mine;
    public String user;

    public static final Creator<ShareModel> CREATOR = new JsonCreator<ShareModel>(ShareModel.class);
}
