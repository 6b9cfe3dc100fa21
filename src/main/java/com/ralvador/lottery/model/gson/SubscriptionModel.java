package com.ralvador.lottery.model.gson;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class SubscriptionModel implements Parcelable, Serializable {
    public String type;
    public int id;
    public boolean followed;
    public boolean isSelect;
    public String avatar;
    public String name;

    public String getType() {
        return type;
    }

    public boolean isFollowed() {
        return followed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<SubscriptionModel> CREATOR = new Creator<SubscriptionModel>() {
        @Override
        public SubscriptionModel createFromParcel(Parcel source) {
            return (SubscriptionModel) source.readSerializable();
        }

        @Override
        public SubscriptionModel[] newArray(int size) {
            return new SubscriptionModel[size];
        }
    };
}
