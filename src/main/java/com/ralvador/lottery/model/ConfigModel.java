/*
 * Holds app-wide configuration and carries it between Android components as a Parcelable. It
 * groups nested section models (story, player, share, hot, launch image) with int limits and
 * intervals, boolean switches and a default scheme string. writeToParcel and the protected Parcel
 * constructor must handle the fields in exactly the same order, because a Parcel is read by
 * position. CREATOR is the hook the framework uses to rebuild an instance from that stream.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigModel implements Parcelable {

    public StoryModel story;
    public PlayerModel player;
    public ShareModel share;
    /**
     * hot has no getter or setter, so callers use the public field directly; it is still written
     * to and read from the parcel.
     */
    public ConfigHotModel hot;
    public LaunchImageModel launch_image;
    public int max_upload_files_size;
    public String default_scheme;
    public int match_refresh_interval;
    public boolean in_player;
    //二维码登录功能控制
    public boolean qr_login;
    //重连的延时时间
    public int chat_connect_timeout;

    public int gif_max_size;

    public String getDefault_scheme() {
        return default_scheme;
    }

    public void setDefault_scheme(String default_scheme) {
        this.default_scheme = default_scheme;
    }

    public ConfigModel() {
    }

    public boolean isQr_login() {
        return qr_login;
    }

    public void setQr_login(boolean qr_login) {
        this.qr_login = qr_login;
    }

    public int getChat_connect_timeout() {
        return chat_connect_timeout;
    }

    public void setChat_connect_timeout(int chat_connect_timeout) {
        this.chat_connect_timeout = chat_connect_timeout;
    }

    public LaunchImageModel getLaunch_image() {
        return launch_image;
    }

    public void setLaunch_image(LaunchImageModel launch_image) {
        this.launch_image = launch_image;
    }

    public PlayerModel getPlayer() {
        return player;
    }

    public void setPlayer(PlayerModel player) {
        this.player = player;
    }

    public StoryModel getStory() {
        return story;
    }

    public void setStory(StoryModel story) {
        this.story = story;
    }

    public int getGif_max_size() {
        return gif_max_size;
    }

    public void setGif_max_size(int gif_max_size) {
        this.gif_max_size = gif_max_size;
    }

    public boolean isIn_player() {
        return in_player;
    }

    public void setIn_player(boolean in_player) {
        this.in_player = in_player;
    }

    public int getMatch_refresh_interval() {
        return match_refresh_interval;
    }

    public void setMatch_refresh_interval(int match_refresh_interval) {
        this.match_refresh_interval = match_refresh_interval;
    }

    public ShareModel getShare() {
        return share;
    }

    public void setShare(ShareModel share) {
        this.share = share;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.story, 0);
        dest.writeParcelable(this.player, 0);
        dest.writeParcelable(this.share, 0);
        dest.writeParcelable(this.hot, 0);
        dest.writeInt(this.gif_max_size);
        dest.writeInt(this.chat_connect_timeout);
        dest.writeInt(this.match_refresh_interval);
        // True is stored as byte 1 and false as 0; the constructor treats any nonzero byte as
        // true.
        dest.writeByte(this.qr_login ? (byte) 1 : (byte) 0);
        dest.writeByte(this.in_player ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.launch_image, 0);
        dest.writeString(this.default_scheme);
        dest.writeInt(this.max_upload_files_size);
    }

    /**
     * Mirrors writeToParcel step by step. Swapping two reads of the same kind, such as the three
     * ints, would not fail; it would quietly put values into the wrong fields. Each nested model
     * is read with its own class loader so its CREATOR can be found.
     */
    protected ConfigModel(Parcel in) {
        this.story = in.readParcelable(StoryModel.class.getClassLoader());
        this.player = in.readParcelable(PlayerModel.class.getClassLoader());
        this.share = in.readParcelable(ShareModel.class.getClassLoader());
        this.hot = in.readParcelable(ConfigHotModel.class.getClassLoader());
        this.gif_max_size = in.readInt();
        this.chat_connect_timeout = in.readInt();
        this.match_refresh_interval = in.readInt();
        this.qr_login = in.readByte() != 0;
        this.in_player = in.readByte() != 0;
        this.launch_image = in.readParcelable(LaunchImageModel.class.getClassLoader());
        this.default_scheme = in.readString();
        this.max_upload_files_size = in.readInt();
    }

    public static final Creator<ConfigModel> CREATOR = new Creator<ConfigModel>() {
        @Override
        public ConfigModel createFromParcel(Parcel source) {
            return new ConfigModel(source);
        }

        @Override
        public ConfigModel[] newArray(int size) {
            return new ConfigModel[size];
        }
    };
}
