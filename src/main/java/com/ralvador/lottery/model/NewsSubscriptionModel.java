/*
 * Wraps a response made of a numeric code, a message and the subscription data, and passes the
 * whole tree through a Parcel. It writes the code and message, then nests the data object, which
 * in turn nests its own lists and account.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsSubscriptionModel implements Parcelable {
    public int code;
    public String message;
    public NewsSubscriptionDataModel data;

    public NewsSubscriptionModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeParcelable(this.data, 0);
    }

    protected NewsSubscriptionModel(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        // The data class's loader lets readParcelable rebuild the nested object; a null data field
        // comes back as null.
        this.data = in.readParcelable(NewsSubscriptionDataModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<NewsSubscriptionModel> CREATOR = new Parcelable.Creator<NewsSubscriptionModel>() {
        @Override
        public NewsSubscriptionModel createFromParcel(Parcel source) {
            return new NewsSubscriptionModel(source);
        }

        @Override
        public NewsSubscriptionModel[] newArray(int size) {
            return new NewsSubscriptionModel[size];
        }
    };
}
