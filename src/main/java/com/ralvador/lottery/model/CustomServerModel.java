/*
 * Bundles the strings for one item or order (title, image, product and item codes, price, order
 * id, goods link) so they can move between Android components as a Parcelable.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomServerModel implements Parcelable {
    public String title;
    public String img_url;
    public String product_code;
    public String item_code;
    public String price;
    public String order_id;
    public String goods_url;

    public CustomServerModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.img_url);
        dest.writeString(this.product_code);
        dest.writeString(this.item_code);
        dest.writeString(this.price);
        dest.writeString(this.order_id);
        dest.writeString(this.goods_url);
    }

    protected CustomServerModel(Parcel in) {
        this.title = in.readString();
        this.img_url = in.readString();
        this.product_code = in.readString();
        this.item_code = in.readString();
        this.price = in.readString();
        this.order_id = in.readString();
        this.goods_url = in.readString();
    }

    /**
     * Framework hook that rebuilds an instance from a parcel; newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<CustomServerModel> CREATOR = new Creator<CustomServerModel>() {
        @Override
        public CustomServerModel createFromParcel(Parcel source) {
            return new CustomServerModel(source);
        }

        @Override
        public CustomServerModel[] newArray(int size) {
            return new CustomServerModel[size];
        }
    };
}
