package com.ralvador.lottery.model;

public class DownloadModel extends JsonParcelable {
    public boolean upgrade;
    public String desc;
    public String filename;
    public String notificationDesc;
    public String notificationTitle;
    public String title;
    public String url;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setNotificationDesc(String notificationDesc) {
        this.notificationDesc = notificationDesc;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static final Creator<DownloadModel> CREATOR = new JsonCreator<DownloadModel>(DownloadModel.class);
}
