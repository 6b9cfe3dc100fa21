package com.ralvador.lottery.model;

public class NewsFeedModel {
    public String data;
}
