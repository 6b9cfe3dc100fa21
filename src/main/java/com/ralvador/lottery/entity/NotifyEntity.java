package com.ralvador.lottery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Unread counters, sent between components both as a Parcelable and as a Serializable.
 */
public class NotifyEntity implements Parcelable,Serializable{

    private String quote;
    private String up;
    private String mention;
    private int follow;
    private ErrorEntity error;
    private int message;
    private int coupon;
    /**
     * coupon and mall_message are not written to or read from the parcel. After a parcel round
     * trip both come back as 0.
     */
    private int mall_message;

    public int getMall_message() {
        return mall_message;
    }

    public void setMall_message(int mall_message) {
        this.mall_message = mall_message;
    }

    public static final Creator<NotifyEntity> CREATOR = new Creator<NotifyEntity>() {
        @Override
        public NotifyEntity createFromParcel(Parcel source) {
            return new NotifyEntity(source);
        }

        @Override
        public NotifyEntity[] newArray(int size) {
            return new NotifyEntity[size];
        }
    };

    public NotifyEntity() {
    }

    /**
     * Reads in the exact order writeToParcel writes: quote, up, mention, follow, error, message.
     * Adding, removing or reordering a field on one side without the other corrupts every later
     * value.
     */
    private NotifyEntity(Parcel in) {
        this.quote = in.readString();
        this.up = in.readString();
        this.mention = in.readString();
        this.follow = in.readInt();
        // Uses ErrorEntity's class loader so the nested parcelable can be rebuilt. A null error
        // written earlier reads back as null.
        this.error = in.readParcelable(ErrorEntity.class.getClassLoader());
        this.message = in.readInt();
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public ErrorEntity getError() {
        return error;
    }

    public void setError(ErrorEntity error) {
        this.error = error;
    }

    public String getMention() {
        return mention;
    }

    public void setMention(String mention) {
        this.mention = mention;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must stay in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.quote);
        dest.writeString(this.up);
        dest.writeString(this.mention);
        dest.writeInt(this.follow);
        // Flags are fixed at 0 here rather than passing on the caller's flags.
        dest.writeParcelable(this.error, 0);
        dest.writeInt(this.message);
    }

    public void setCoupon(int couponStatus) {
        this.coupon = couponStatus;
    }

    public int getCoupon() {
        return coupon;
    }
}
