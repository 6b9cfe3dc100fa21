package com.ralvador.lottery.model;

public class ShareModel extends SerialParcelable {
    public String mine;
    public String user;

    public static final Creator<ShareModel> CREATOR = new SerialCreator<ShareModel>(ShareModel.class);
}
