/*
 * Holds one page of orders with a next string and a tips string, through public fields with plain
 * getters and setters. It parcels next, tips and then the order list, and reads them back in the
 * same order.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BaseOrderModel implements Parcelable {

    public String next;
    public List<OrderModel> list;
    public String tips;


    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setList(List<OrderModel> list) {
        this.list = list;
    }

    public String getNext() {
        return next;
    }

    public List<OrderModel> getList() {
        return list;
    }

    /**
     * A nested holder for a single order_no with its own accessors. It is not part of the parcel.
     */
    public static class ListEntity {
        private String order_no;

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getOrder_no() {
            return order_no;
        }
    }

    public BaseOrderModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.next);
        dest.writeString(this.tips);
        // The list goes last as a typed list, which is read back with OrderModel.CREATOR. A null
        // list reads back as null.
        dest.writeTypedList(this.list);
    }

    protected BaseOrderModel(Parcel in) {
        this.next = in.readString();
        this.tips = in.readString();
        this.list = in.createTypedArrayList(OrderModel.CREATOR);
    }

    public static final Parcelable.Creator<BaseOrderModel> CREATOR = new Parcelable.Creator<BaseOrderModel>() {
        @Override
        public BaseOrderModel createFromParcel(Parcel source) {
            return new BaseOrderModel(source);
        }

        @Override
        public BaseOrderModel[] newArray(int size) {
            return new BaseOrderModel[size];
        }
    };
}
