package com.ralvador.lottery.entity;

import com.ralvador.lottery.model.JsonParcelable;

public class AttachmentEntity extends JsonParcelable {
    public int width;
    public int height;
    public String file_name;
    public String large;
    public String mime;
    public String thumb;
    public String url;
    public String urlPre;
    public String name;
    public String static_url;
    public String image_id;

    public String getFile_name() {
        return file_name;
    }

    public int getHeight() {
        return height;
    }

    public String getLarge() {
        return large;
    }

    public String getMime() {
        return mime;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlPre() {
        return urlPre;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatic_url(String static_url) {
        this.static_url = static_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public static final Creator<AttachmentEntity> CREATOR = new JsonCreator<AttachmentEntity>(AttachmentEntity.class);
}
