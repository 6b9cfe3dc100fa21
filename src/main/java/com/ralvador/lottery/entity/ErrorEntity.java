package com.ralvador.lottery.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class ErrorEntity implements Parcelable, Serializable {
    public int errCode;
    public String message;
    public ParamsEntity params;

    public int getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public ParamsEntity getParams() {
        return params;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ErrorEntity> CREATOR = new Creator<ErrorEntity>() {
        @Override
        public ErrorEntity createFromParcel(Parcel source) {
            return (ErrorEntity) source.readSerializable();
        }

        @Override
        public ErrorEntity[] newArray(int size) {
            return new ErrorEntity[size];
        }
    };

    public static class ParamsEntity implements Serializable {
        public String avatar;
        public String nickname;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
