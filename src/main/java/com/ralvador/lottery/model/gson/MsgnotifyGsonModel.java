package com.ralvador.lottery.model.gson;

public class MsgnotifyGsonModel {
    public String title;
    public String url;
}
