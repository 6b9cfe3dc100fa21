/*
 * Describes one live-coverage entry for a match: a title, a URL, a resource string, several
 * boolean switches, and string fields giving the Android play-by mode, plugin and scheme. The
 * PLAY_BY constants are the play-by values a caller can compare getAndroid_play_by against.
 * writeToParcel writes three strings, then five boolean bytes, then three more strings, and the
 * Parcel constructor reads them back in the same sequence. Any newly parceled field therefore
 * needs the same position in both methods.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播
 */
public class MatchLiveModel implements Parcelable {

    /**
     * Compare these with equals against android_play_by. The field itself is free text, and
     * nothing in this class checks it against the set.
     */
    public static final String PLAY_BY_ANIMATION = "animation";
    public static final String PLAY_BY_PLUGIN = "plugin";
    public static final String PLAY_BY_WEBVIEW = "webview";
    public static final String PLAY_BY_BROWSER = "browser";
    public static final String PLAY_BY_RESOURCE = "resource";
    /**
     * 标题
     */
    public String title;
    /**
     * 地址
     */
    public String url;
    public String resource;
    /**
     * 是否H5直播
     */
    public boolean h5;
    /**
     * Private, unlike most fields here, so it is reached through getAndroid_play_by and
     * setAndroid_play_by.
     */
    private String android_play_by;
    public boolean before_start; //是否在比赛前可用
    /**
     * 是否可点
     */
    public boolean click;
    /**
     * 是否来自服务器
     */
    public boolean fromServer = true;
    public boolean copyright;
    private String noZhiboSource;
    private String android_plugin;
    private String android_scheme;


    public String getAndroid_play_by() {
        return android_play_by;
    }

    public void setAndroid_play_by(String android_play_by) {
        this.android_play_by = android_play_by;
    }


    public String getNoZhiboSource() {
        return noZhiboSource;
    }

    public void setNoZhiboSource(String noZhiboSource) {
        this.noZhiboSource = noZhiboSource;
    }

    public String getAndroid_scheme() {
        return android_scheme;
    }

    public void setAndroid_scheme(String android_scheme) {
        this.android_scheme = android_scheme;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public boolean isH5() {
        return h5;
    }

    public void setH5(boolean h5) {
        this.h5 = h5;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }

    public boolean isBefore_start() {
        return before_start;
    }

    public void setBefore_start(boolean before_start) {
        this.before_start = before_start;
    }

    public boolean isCopyright() {
        return copyright;
    }

    public void setCopyright(boolean copyright) {
        this.copyright = copyright;
    }

    public MatchLiveModel() {
    }

    /**
     * Strings that were null when written come back as null. The booleans are restored from bytes,
     * so the parceled value replaces the initial true of fromServer.
     */
    protected MatchLiveModel(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.resource = in.readString();
        this.h5 = in.readByte() != 0;
        this.before_start = in.readByte() != 0;
        this.click = in.readByte() != 0;
        this.fromServer = in.readByte() != 0;
        this.copyright = in.readByte() != 0;
        // The last three strings are plugin, scheme, then play_by, mirroring the end of
        // writeToParcel.
        this.android_plugin = in.readString();
        this.android_scheme = in.readString();
        this.android_play_by = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.resource);
        // Each boolean is written as 1 or 0 in a fixed order that the constructor relies on.
        dest.writeByte(this.h5 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.before_start ? (byte) 1 : (byte) 0);
        dest.writeByte(this.click ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fromServer ? (byte) 1 : (byte) 0);
        dest.writeByte(this.copyright ? (byte) 1 : (byte) 0);
        dest.writeString(this.android_plugin);
        dest.writeString(this.android_scheme);
        dest.writeString(this.android_play_by);
    }


    /**
     * The framework calls createFromParcel to rebuild an entry, and MatchDetailModel uses it to
     * rebuild its live lists.
     */
    public static final Creator<MatchLiveModel> CREATOR = new Creator<MatchLiveModel>() {
        public MatchLiveModel createFromParcel(Parcel source) {
            return new MatchLiveModel(source);
        }

        public MatchLiveModel[] newArray(int size) {
            return new MatchLiveModel[size];
        }
    };

    /**
     * This pair of accessors sits after CREATOR but works on the same private field that the
     * parcel methods read and write.
     */
    public void setAndroid_plugin(String android_plugin) {
        this.android_plugin = android_plugin;
    }

    public String getAndroid_plugin() {
        return android_plugin;
    }
}
