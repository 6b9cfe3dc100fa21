/*
 * A Parcelable wrapper that carries a list of AdDetailModel items between components.
 * writeToParcel writes the list as its only value, and the Parcel constructor reads it back from
 * the same position.
 */
package com.ralvador.lottery;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.lottery.model.AdDetailModel;

import java.util.ArrayList;
import java.util.List;

public class AdModel implements Parcelable {
    public List<AdDetailModel> adDetails;

    /**
     * Required by Parcelable; createFromParcel and newArray delegate to the two helper methods
     * declared above them.
     */
    public static final Creator<AdModel> CREATOR = new Creator<AdModel>() {
        public AdModel newAdModel(Parcel source) {
            return new AdModel(source);
        }

        public AdModel[] newAdModelArray(int size) {
            return new AdModel[size];
        }

        public AdModel createFromParcel(Parcel parcel) {
            return this.newAdModel(parcel);
        }

        public AdModel[] newArray(int i) {
            return this.newAdModelArray(i);
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(this.adDetails);
    }

    public AdModel() {
    }

    protected AdModel(Parcel parcel) {
        // A new list is created before reading, so the field is non-null after unparceling; items
        // are loaded with AdDetailModel's class loader.
        this.adDetails = new ArrayList<AdDetailModel>();
        parcel.readList(this.adDetails, AdDetailModel.class.getClassLoader());
    }
}
