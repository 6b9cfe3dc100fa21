/*
 * Holds one order line as an Android Parcelable: a count, several price and status strings, and a
 * nested OrderShopInfo. writeToParcel and the Parcel constructor must walk the fields in the same
 * order, and CREATOR ties the constructor to Android's rebuilding step. Prices stay as strings, so
 * nothing here parses or checks them.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderShopModel implements Parcelable{
    /**
     * Primitive count, so it is 0 when never set.
     */
    private int item_count;
    private String price;
    private String pay_price;
    /**
     * The nested item object; it is written and read with its class name, and null is allowed.
     */
    private OrderShopInfo item_info;
    private String unit_price;
    private String refund_status;
    private String refund_status_des;
    private String comment_status;
    private String comment_status_des;

    public String getComment_status_des() {
        return comment_status_des;
    }

    public void setComment_status_des(String comment_status_des) {
        this.comment_status_des = comment_status_des;
    }

    public String getRefund_status_des() {
        return refund_status_des;
    }

    public void setRefund_status_des(String refund_status_des) {
        this.refund_status_des = refund_status_des;
    }

    public void setItem_count(int item_count) {
        this.item_count = item_count;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public void setItem_info(OrderShopInfo item_info) {
        this.item_info = item_info;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public int getItem_count() {
        return item_count;
    }

    public String getPrice() {
        return price;
    }

    public String getPay_price() {
        return pay_price;
    }

    public OrderShopInfo getItem_info() {
        return item_info;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setRefund_status(String refund_status) {
        this.refund_status = refund_status;
    }

    public String getRefund_status() {
        return refund_status;
    }

    public void setComment_status(String comment_status) {
        this.comment_status = comment_status;
    }

    public String getComment_status() {
        return comment_status;
    }

    /**
     * Leaves the strings and item_info null and item_count 0 until the setters fill them.
     */
    public OrderShopModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The nested object sits fourth, between pay_price and unit_price. The constructor reads it at
     * that same position, so any reordering has to be mirrored there.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.item_count);
        parcel.writeString(this.price);
        parcel.writeString(this.pay_price);
        parcel.writeParcelable(this.item_info, 0);
        parcel.writeString(this.unit_price);
        parcel.writeString(this.refund_status);
        parcel.writeString(this.refund_status_des);
        parcel.writeString(this.comment_status);
        parcel.writeString(this.comment_status_des);
    }

    protected OrderShopModel(Parcel in) {
        this.item_count = in.readInt();
        this.price = in.readString();
        this.pay_price = in.readString();
        // The OrderShopInfo class loader resolves the class name written by writeParcelable. Its
        // own constructor then reads the nested fields.
        this.item_info = in.readParcelable(OrderShopInfo.class.getClassLoader());
        this.unit_price = in.readString();
        this.refund_status = in.readString();
        this.refund_status_des = in.readString();
        this.comment_status = in.readString();
        this.comment_status_des = in.readString();
    }

    /**
     * Android looks up this static field by name when it rebuilds the object from a Parcel.
     */
    public static final Creator<OrderShopModel> CREATOR = new Creator<OrderShopModel>() {
        @Override
        public OrderShopModel createFromParcel(Parcel source) {
            return new OrderShopModel(source);
        }

        @Override
        public OrderShopModel[] newArray(int size) {
            return new OrderShopModel[size];
        }
    };

    /**
     * Plain holder of one item_code string. It does not implement Parcelable, so the Parcel
     * methods above cannot carry it.
     */
    public static class ItemInfoEntity {
        private String item_code;

        public void setItem_code(String item_code) {
            this.item_code = item_code;
        }

        public String getItem_code() {
            return item_code;
        }
    }
}
