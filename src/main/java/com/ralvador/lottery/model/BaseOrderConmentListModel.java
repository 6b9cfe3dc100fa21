/*
 * Holds a page of order goods comments with next and total strings. It parcels the list first,
 * then total, then next, which is the reverse of the declaration order.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BaseOrderConmentListModel implements Parcelable {

    public String next;
    public String total;
    public List<OrderGoodsCommentModel> list;

    public BaseOrderConmentListModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores no class names, so reading depends on
        // OrderGoodsCommentModel.CREATOR and every element must be of that type. A null list reads
        // back as null.
        dest.writeTypedList(this.list);
        dest.writeString(this.total);
        dest.writeString(this.next);
    }

    protected BaseOrderConmentListModel(Parcel in) {
        this.list = in.createTypedArrayList(OrderGoodsCommentModel.CREATOR);
        this.total = in.readString();
        this.next = in.readString();
    }

    public static final Parcelable.Creator<BaseOrderConmentListModel> CREATOR = new Parcelable.Creator<BaseOrderConmentListModel>() {
        @Override
        public BaseOrderConmentListModel createFromParcel(Parcel source) {
            return new BaseOrderConmentListModel(source);
        }

        @Override
        public BaseOrderConmentListModel[] newArray(int size) {
            return new BaseOrderConmentListModel[size];
        }
    };
}
