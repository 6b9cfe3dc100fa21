package com.ralvador.lottery.model;

public class OtherInfoModel {
    public String avatar;
    public String en_name;
    public String info;
    public String name;
    public String nationality_img;
    public String page_title;

    public String getAvatar() {
        return avatar;
    }

    public String getEn_name() {
        return en_name;
    }

    public String getInfo() {
        return info;
    }

    public String getName() {
        return name;
    }

    public String getNationality_img() {
        return nationality_img;
    }

    public String getPage_title() {
        return page_title;
    }
}
