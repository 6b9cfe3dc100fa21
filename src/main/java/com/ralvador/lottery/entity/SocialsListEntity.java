/*
 * Groups the weibo, qq and wechat account records so they can be passed either as Serializable or
 * as a Parcelable. writeToParcel and the private Parcel constructor must handle the three fields
 * in the same order.
 */
package com.ralvador.lottery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SocialsListEntity implements Parcelable,Serializable{
    private SocialsEntity weibo;
    private SocialsEntity qq;
    private SocialsEntity wechat;

    public static final Creator<SocialsListEntity> CREATOR = new Creator<SocialsListEntity>() {
        @Override
        public SocialsListEntity createFromParcel(Parcel source) {
            return new SocialsListEntity(source);
        }

        @Override
        public SocialsListEntity[] newArray(int size) {
            return new SocialsListEntity[size];
        }
    };

    public SocialsListEntity() {
    }

    /**
     * Reads weibo, qq and wechat in the order writeToParcel writes them; changing either side
     * alone mixes the accounts up.
     */
    private SocialsListEntity(Parcel in) {
        this.weibo = in.readParcelable(SocialsEntity.class.getClassLoader());
        this.qq = in.readParcelable(SocialsEntity.class.getClassLoader());
        this.wechat = in.readParcelable(SocialsEntity.class.getClassLoader());
    }

    public SocialsEntity getWeibo() {
        return weibo;
    }

    public SocialsEntity getWechat() {
        return wechat;
    }

    public void setWechat(SocialsEntity wechat) {
        this.wechat = wechat;
    }

    public void setWeibo(SocialsEntity weibo) {
        this.weibo = weibo;
    }

    public SocialsEntity getQq() {
        return qq;
    }

    public void setQq(SocialsEntity qq) {
        this.qq = qq;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores each record's class name with its data, so readParcelable can
        // rebuild it with the given class loader.
        dest.writeParcelable(this.weibo, flags);
        dest.writeParcelable(this.qq, flags);
        dest.writeParcelable(this.wechat, flags);
    }
}
