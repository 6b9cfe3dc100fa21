/*
 * Holds an address area as id, province, city and district strings, writing them to a parcel in
 * that order. The Parcel constructor reads them back in the same order.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressAreaModel implements Parcelable {
    public String id;
    public String province;
    public String city;
    public String district;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string written here reads back as null.
        dest.writeString(this.id);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
    }

    public AddressAreaModel() {
    }

    protected AddressAreaModel(Parcel in) {
        this.id = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
    }

    /**
     * Android needs this field under the name CREATOR to unparcel the type.
     */
    public static final Parcelable.Creator<AddressAreaModel> CREATOR = new Parcelable.Creator<AddressAreaModel>() {
        @Override
        public AddressAreaModel createFromParcel(Parcel source) {
            return new AddressAreaModel(source);
        }

        @Override
        public AddressAreaModel[] newArray(int size) {
            return new AddressAreaModel[size];
        }
    };
}
