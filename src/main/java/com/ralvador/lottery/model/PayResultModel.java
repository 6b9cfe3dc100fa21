/*
 * Parcelable holder with public fields, so callers can assign the fields directly and then pass
 * the object in an Intent or Bundle. CREATOR rebuilds it through the Parcel constructor.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayResultModel implements Parcelable {
    public String price;
    public String order_create;
    public String order_no;
    public boolean isFromConfirmOrder;

    public PayResultModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three strings and then the flag. The constructor below reads them back in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.price);
        parcel.writeString(this.order_create);
        parcel.writeString(this.order_no);
        // The flag is written as a byte, 1 for true and 0 for false, and is read back with a
        // non-zero test.
        parcel.writeByte(this.isFromConfirmOrder ? (byte) 1 : (byte) 0);
    }

    protected PayResultModel(Parcel in) {
        this.price = in.readString();
        this.order_create = in.readString();
        this.order_no = in.readString();
        this.isFromConfirmOrder = in.readByte() != 0;
    }

    public static final Creator<PayResultModel> CREATOR = new Creator<PayResultModel>() {
        @Override
        public PayResultModel createFromParcel(Parcel source) {
            return new PayResultModel(source);
        }

        @Override
        public PayResultModel[] newArray(int size) {
            return new PayResultModel[size];
        }
    };
}
