package com.ralvador.lottery.model;

public class FilterTabModel {
    public String data;
    public String tabs;
}
