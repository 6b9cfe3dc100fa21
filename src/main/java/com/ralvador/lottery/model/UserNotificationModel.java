/*
 * Holds four on/off notification preferences, all true by default, and makes them Parcelable by
 * writing each flag as one byte. The string constants hold keys equal to the four field names.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserNotificationModel implements Parcelable {
    /**
     * 通知，提及，回复，静音
     */
    public static final String PARAM_PUSH = "notice";
    public static final String PARAM_MENTION = "mention";
    public static final String PARAM_REPLY = "reply";
    public static final String PARAM_SILENT = "silent";

    /**
     * Defaults are true, so a freshly constructed model has every option enabled until a setter or
     * a Parcel read changes it.
     */
    public boolean notice = true;
    public boolean mention = true;
    public boolean reply = true;
    public boolean silent = true;

    public boolean isNotice() {
        return notice;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    public boolean isMention() {
        return mention;
    }

    public void setMention(boolean mention) {
        this.mention = mention;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag becomes byte 1 or 0, in the order notice, mention, reply, silent, which the
        // Parcel constructor reads back in the same order.
        dest.writeByte(this.notice ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mention ? (byte) 1 : (byte) 0);
        dest.writeByte(this.reply ? (byte) 1 : (byte) 0);
        dest.writeByte(this.silent ? (byte) 1 : (byte) 0);
    }

    public UserNotificationModel() {
    }

    private UserNotificationModel(Parcel in) {
        // Any nonzero byte reads as true, so only an exact 0 restores false.
        this.notice = in.readByte() != 0;
        this.mention = in.readByte() != 0;
        this.reply = in.readByte() != 0;
        this.silent = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UserNotificationModel> CREATOR = new Parcelable.Creator<UserNotificationModel>() {
        @Override
        public UserNotificationModel createFromParcel(Parcel source) {
            return new UserNotificationModel(source);
        }

        @Override
        public UserNotificationModel[] newArray(int size) {
            return new UserNotificationModel[size];
        }
    };
}
