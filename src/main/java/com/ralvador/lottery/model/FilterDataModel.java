package com.ralvador.lottery.model;

public class FilterDataModel {
    public String date;
    public String index;
    public String name;
}
