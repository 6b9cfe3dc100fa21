/*
 * Describes one row of the subscription list and carries it through a Parcel. A row holds profile
 * strings, follow state, an attached NewsGsonModel report and display flags. The TYPE_ constants
 * give the values itemType takes. itemType, isReFresh and isShowTime travel in the parcel
 * alongside the other fields, so a rebuilt row keeps its kind and its flags. The write order and
 * the read order must stay identical.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.lottery.model.gson.NewsGsonModel;

public class NewsSubscriptionListModel implements Parcelable {
    /**
     * 普通条目
     */
    public static final int TYPE_NOMAL = 0;

    /**
     * 搜索条目
     */
    public static final int TYPE_SEARCH = 1;

    /**
     * 已关注条目
     */
    public static final int TYPE_FOUCS = 2;

    /**
     * 未关注条目
     */
    public static final int TYPE_UNFOUCS = 3;
    /**
     * 标题条目
     */
    public static final int TYPE_TITLE = 4;

    /**
     * Holds one of the TYPE_ constants, 0 to 4; the setter accepts any int, so a value outside
     * that range is stored as is.
     */
    private int itemType;

    /**
     * 是否需要刷新
     */
    public boolean isReFresh;

    private String user_id;
    private String name;
    private String icon;
    private String description;
    private String status;
    private String created_at;
    private String updated_at;
    private String deleted_at;
    private String un_read;
    private boolean has_follow;
    /**
     * level, url and isShowTime are public and have no accessors, so callers read and assign them
     * directly; all three are in the parcel.
     */
    public String level;
    public String url;
    public boolean isShowTime;
    private String intro;
    private String backgroud_image;
    /**
     * The nested news item may be null, and the parcel code below handles that case.
     */
    private NewsGsonModel report;
    public NewsGsonModel getReport() {
        return report;
    }

    public void setReport(NewsGsonModel report) {
        this.report = report;
    }

    public boolean isHas_follow() {
        return has_follow;
    }

    public void setHas_follow(boolean has_follow) {
        this.has_follow = has_follow;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBackgroud_image() {
        return backgroud_image;
    }

    public void setBackgroud_image(String backgroud_image) {
        this.backgroud_image = backgroud_image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getDeleted_at() {
        return deleted_at;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    public String getUn_read() {
        return un_read;
    }

    public void setUn_read(String un_read) {
        this.un_read = un_read;
    }

    public NewsSubscriptionListModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is twelve strings, then isShowTime, level, the report, itemType, has_follow
        // and isReFresh; the constructor reads the same sequence.
        dest.writeString(this.user_id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.description);
        dest.writeString(this.backgroud_image);
        dest.writeString(this.intro);
        dest.writeString(this.url);
        dest.writeString(this.status);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeString(this.deleted_at);
        dest.writeString(this.un_read);
        // Each boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isShowTime ? (byte) 1 : (byte) 0);
        dest.writeString(this.level);
        // The report is nested as a whole Parcelable together with its class name, using flags 0;
        // a null report is written as null and read back as null.
        dest.writeParcelable(this.report, 0);
        // itemType is written as a full int, so the reader must use readInt at this position and
        // not readByte.
        dest.writeInt(this.itemType);
        dest.writeByte(this.has_follow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isReFresh ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads back in writeToParcel's order; each readByte() != 0 turns the stored byte back into a
     * boolean, so 1 gives true and 0 gives false.
     */
    protected NewsSubscriptionListModel(Parcel in) {
        this.user_id = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.description = in.readString();
        this.backgroud_image = in.readString();
        this.intro = in.readString();
        this.url = in.readString();
        this.status = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.deleted_at = in.readString();
        this.un_read = in.readString();
        this.isShowTime = in.readByte() != 0;
        this.level = in.readString();
        // The NewsGsonModel class loader lets readParcelable resolve the class name recorded in
        // the parcel.
        this.report = in.readParcelable(NewsGsonModel.class.getClassLoader());
        this.itemType = in.readInt();
        this.has_follow = in.readByte() != 0;
        this.isReFresh = in.readByte() != 0;
    }

    /**
     * Used by Parcel, and by createTypedArrayList in NewsSubscriptionDataModel, to rebuild rows
     * one at a time.
     */
    public static final Parcelable.Creator<NewsSubscriptionListModel> CREATOR = new Parcelable.Creator<NewsSubscriptionListModel>() {
        @Override
        public NewsSubscriptionListModel createFromParcel(Parcel source) {
            return new NewsSubscriptionListModel(source);
        }

        @Override
        public NewsSubscriptionListModel[] newArray(int size) {
            return new NewsSubscriptionListModel[size];
        }
    };
}
