package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class OrderGoodsCommentModel implements Parcelable, Serializable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<OrderGoodsCommentModel> CREATOR = new Creator<OrderGoodsCommentModel>() {
        @Override
        public OrderGoodsCommentModel createFromParcel(Parcel source) {
            return (OrderGoodsCommentModel) source.readSerializable();
        }

        @Override
        public OrderGoodsCommentModel[] newArray(int size) {
            return new OrderGoodsCommentModel[size];
        }
    };
}
