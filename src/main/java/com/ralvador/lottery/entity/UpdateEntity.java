/*
 * Holds an update record made of a flag, an address, a description, an int version with its
 * display string, an alert flag and a urlType flag. It moves between components as a Parcelable,
 * where writeToParcel and the Parcel constructor must keep the same seven-field order.
 */
package com.ralvador.lottery.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateEntity implements Parcelable {

    private boolean update;

    private String url;

    private String desc;

    private int version;

    public String getVersion_display() {
        return version_display;
    }

    public void setVersion_display(String version_display) {
        this.version_display = version_display;
    }

    private String version_display;

    private boolean alert;

    /**
     * Starts as true, and the no-argument constructor keeps that value; only setUrlType or a
     * Parcel holding a 0 byte makes it false.
     */
    public boolean urlType = true;

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isUrlType() {
        return urlType;
    }

    public void setUrlType(boolean urlType) {
        this.urlType = urlType;
    }

    public boolean isAlert() {
        return alert;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is update, url, desc, version, alert, urlType and then version_display, with
        // each boolean stored as a single 1 or 0 byte.
        dest.writeByte(update ? (byte) 1 : (byte) 0);
        dest.writeString(url);
        dest.writeString(desc);
        dest.writeInt(version);
        dest.writeByte(alert ? (byte) 1 : (byte) 0);
        dest.writeByte((byte) (urlType ? 0x01 : 0x00));
        dest.writeString(version_display);
    }

    public UpdateEntity() {
    }

    protected UpdateEntity(Parcel in) {
        update = in.readByte() != 0;
        url = in.readString();
        desc = in.readString();
        version = in.readInt();
        alert = in.readByte() != 0;
        // Here urlType takes the parcelled byte and so overrides the true default from its
        // declaration; any non-zero byte reads back as true.
        this.urlType = in.readByte() != 0;
        version_display = in.readString();
    }

    public static final Creator<UpdateEntity> CREATOR = new Creator<UpdateEntity>() {
        @Override
        public UpdateEntity createFromParcel(Parcel source) {
            return new UpdateEntity(source);
        }

        @Override
        public UpdateEntity[] newArray(int size) {
            return new UpdateEntity[size];
        }
    };
}
