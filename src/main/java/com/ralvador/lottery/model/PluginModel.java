package com.ralvador.lottery.model;

public class PluginModel {
    public int version;
    public String packagename;

    public String getPackagename() {
        return packagename;
    }

    public int getVersion() {
        return version;
    }
}
