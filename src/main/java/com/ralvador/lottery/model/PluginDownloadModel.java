package com.ralvador.lottery.model;

public class PluginDownloadModel {
    public long downloadId;
    public int type;

    public long getDownloadId() {
        return downloadId;
    }

    public int getType() {
        return type;
    }
}
