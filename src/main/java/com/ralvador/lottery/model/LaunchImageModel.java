/*
 * Carries an image URL, a display duration, a redirect URL, an ad id and two flags, and parcels
 * them for passing between components. The parcel order starts with duration rather than following
 * the field declarations. The Parcel constructor mirrors that order exactly.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LaunchImageModel implements Parcelable {

    public String image_url1;
    public int duration;
    public String redirect_url;
    public String ad_id;
    /**
     * skip and is_ad have no accessors, so callers read and write them directly. Each is parceled
     * as one byte, 1 for true.
     */
    public boolean skip;
    public boolean is_ad;

    public String getImage_url1() {
        return image_url1;
    }

    public void setImage_url1(String image_url1) {
        this.image_url1 = image_url1;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public LaunchImageModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.duration);
        dest.writeString(this.redirect_url);
        dest.writeString(this.image_url1);
        dest.writeString(this.ad_id);
        dest.writeByte(skip ? (byte) 1 : (byte) 0);
        dest.writeByte(is_ad ? (byte) 1 : (byte) 0);
    }

    /**
     * Any change to the order in writeToParcel must be copied here, or every later field reads the
     * wrong bytes.
     */
    protected LaunchImageModel(Parcel in) {
        this.duration = in.readInt();
        this.redirect_url = in.readString();
        this.image_url1 = in.readString();
        this.ad_id = in.readString();
        this.skip = in.readByte() != 0;
        this.is_ad = in.readByte() != 0;
    }

    public static final Creator<LaunchImageModel> CREATOR = new Creator<LaunchImageModel>() {
        @Override
        public LaunchImageModel createFromParcel(Parcel source) {
            return new LaunchImageModel(source);
        }

        @Override
        public LaunchImageModel[] newArray(int size) {
            return new LaunchImageModel[size];
        }
    };
}
