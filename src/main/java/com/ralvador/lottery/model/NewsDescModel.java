package com.ralvador.lottery.model;

import java.io.Serializable;

public class NewsDescModel implements Serializable {
    public AuthorEntity author;
    public boolean collected;
    public int comments_total;
    public String account_bg_image;
    public String account_name;
    public String description;
    public String share;
    public String thumb;
    public String title;
    public String url;

    public AuthorEntity getAuthor() {
        return author;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public static class AuthorEntity implements Serializable {
        public String level;
        public String icon;
        public String user_id;

        public String getIcon() {
            return icon;
        }

        public String getLevel() {
            return level;
        }

        public String getUser_id() {
            return user_id;
        }
    }
}
