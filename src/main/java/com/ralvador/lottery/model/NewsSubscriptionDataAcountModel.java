/*
 * Carries one subscription account's profile and follow state and moves it through an Android
 * Parcel so it can be passed between components. writeToParcel writes the fields in a fixed order,
 * and the Parcel constructor reads them back in that same order. The two lists must stay aligned
 * when a field is added, removed or reordered. CREATOR is the entry point Android uses to rebuild
 * instances and arrays. Field order in the class body does not matter; only the order inside these
 * two methods does.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsSubscriptionDataAcountModel implements Parcelable {


    /**
     * Travels through the parcel as one byte, 1 for true and 0 for false, and is read back as true
     * for any nonzero byte.
     */
    private boolean has_follow;
    private String share_url;
    private String user_id;
    private String name;
    private String icon;
    private String status;
    private String created_at;
    private String updated_at;
    private String deleted_at;
    private String un_read;
    private String intro;
    private String bg_image;

    public boolean isHas_follow() {
        return has_follow;
    }

    public void setHas_follow(boolean has_follow) {
        this.has_follow = has_follow;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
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

    public void setIcon(String icon) {
        this.icon = icon;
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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public NewsSubscriptionDataAcountModel() {
    }

    public String getBg_image() {
        return bg_image;
    }

    public void setBg_image(String bg_image) {
        this.bg_image = bg_image;
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the flattened form holds no file descriptors or other special
        // objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written with a null marker by writeString and comes back as null, so
        // unset fields survive the round trip.
        dest.writeString(this.user_id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.bg_image);
        dest.writeString(this.status);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeString(this.deleted_at);
        dest.writeString(this.un_read);
        // This byte sits between un_read and share_url, and the constructor reads a byte at the
        // same position, so moving this line alone would shift every later value.
        dest.writeByte(this.has_follow ? (byte) 1 : (byte) 0);
        dest.writeString(this.share_url);
        dest.writeString(this.intro);
        // level is the last value written, after intro, and it matches the last read in the
        // constructor.
        dest.writeString(this.level);
    }

    /**
     * Reads are positional and the parcel holds no field names, so any mismatch with writeToParcel
     * assigns values to the wrong fields instead of failing.
     */
    protected NewsSubscriptionDataAcountModel(Parcel in) {
        this.user_id = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.bg_image = in.readString();
        this.status = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.deleted_at = in.readString();
        this.un_read = in.readString();
        this.has_follow = in.readByte() != 0;
        this.share_url = in.readString();
        this.intro = in.readString();
        this.level = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild one instance and newArray to allocate a typed
     * array; for example, newArray(3) gives three null slots.
     */
    public static final Parcelable.Creator<NewsSubscriptionDataAcountModel> CREATOR = new Parcelable.Creator<NewsSubscriptionDataAcountModel>() {
        @Override
        public NewsSubscriptionDataAcountModel createFromParcel(Parcel source) {
            return new NewsSubscriptionDataAcountModel(source);
        }

        @Override
        public NewsSubscriptionDataAcountModel[] newArray(int size) {
            return new NewsSubscriptionDataAcountModel[size];
        }
    };
    /**
     * Although it is public and declared after CREATOR, this field is part of the parcel as its
     * final string.
     */
    public String level;
}
