package com.ralvador.lottery.model;

import java.io.Serializable;

public class DownloadModel implements Serializable {
    public boolean upgrade;
    public String desc;
    public String filename;
    public String url;
    public String notificationDesc;
    public String notificationTitle;
    public String title;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
