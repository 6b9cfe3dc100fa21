package com.ralvador.lottery.model;

import java.io.Serializable;

public class NewsDescModel implements Serializable {
    public boolean collected;
    public int comments_total;
    public String author;
    public String account_bg_image;
    public String account_name;
    public String description;
    public String share;
    public String thumb;
    public String title;
    public String url;

    public String getAuthor() {
        return author;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
