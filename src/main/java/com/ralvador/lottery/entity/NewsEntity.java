package com.ralvador.lottery.entity;

public class NewsEntity {
    public boolean is_follow;
    public int comments_total;
    public String aid;
    public String description;
    public String litpic;
    public String nid;
    public String title;
    public String url;
    public String avatar;
    public String scheme;

    public String getAid() {
        return aid;
    }

    public int getComments_total() {
        return comments_total;
    }

    public String getDescription() {
        return description;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getNid() {
        return nid;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
