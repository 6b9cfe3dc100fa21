package com.ralvador.lottery.entity;

public class PendantEntity {
    public boolean status;
    public String icon;
    public String url;
}
