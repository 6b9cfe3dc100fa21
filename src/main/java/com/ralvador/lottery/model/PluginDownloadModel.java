package com.ralvador.lottery.model;

public class PluginDownloadModel {
    public String type;
    public long downloadId;

    public long getDownloadId() {
        return downloadId;
    }

    public String getType() {
        return type;
    }
}
