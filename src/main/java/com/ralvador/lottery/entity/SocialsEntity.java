package com.ralvador.lottery.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class SocialsEntity implements Parcelable, Serializable {
    public String nickname;
    public String avatar;

    public String getNickname() {
        return nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<SocialsEntity> CREATOR = new Creator<SocialsEntity>() {
        @Override
        public SocialsEntity createFromParcel(Parcel source) {
            return (SocialsEntity) source.readSerializable();
        }

        @Override
        public SocialsEntity[] newArray(int size) {
            return new SocialsEntity[size];
        }
    };
}
