package com.ralvador.lottery.entity;

public class SpecialItemEntity {
    public boolean is_follow;
    public int type;
    public int comments_total;
    public String aid;
    public String description;
    public String litpic;
    public String nid;
    public String title;

    public SpecialItemEntity() {
    }

    public SpecialItemEntity(NewsEntity news) {
        this.aid = news.getAid();
        this.nid = news.getNid();
        this.title = news.getTitle();
        this.description = news.getDescription();
        this.litpic = news.getLitpic();
        this.comments_total = news.getComments_total();
    }

    public SpecialItemEntity(String description, int type) {
        this.description = description;
        this.type = type;
    }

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
