package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class OrderAreaModel implements Parcelable, Serializable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<OrderAreaModel> CREATOR = new Creator<OrderAreaModel>() {
        @Override
        public OrderAreaModel createFromParcel(Parcel source) {
            return (OrderAreaModel) source.readSerializable();
        }

        @Override
        public OrderAreaModel[] newArray(int size) {
            return new OrderAreaModel[size];
        }
    };
}
