/*
 * The region attached to a user search result, parceled as five strings. writeToParcel and the
 * private Parcel constructor use the same order: id, country, province, city, phrase. Changing one
 * without the other would shift the values read back.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchUsersRegionModel implements Parcelable {
    public String id;
    public String country;
    public String province;
    public String city;
    public String phrase;


    public SearchUsersRegionModel(){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.country);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.phrase);
    }

    /**
     * Private, so rebuilding from a Parcel goes through CREATOR. readString returns null for any
     * field that was null when it was written.
     */
    private SearchUsersRegionModel(Parcel in) {
        this.id = in.readString();
        this.country = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.phrase = in.readString();
    }

    /**
     * Looked up by SearchModel's readParcelable call when a region is unparceled.
     */
    public static final Parcelable.Creator<SearchUsersRegionModel> CREATOR = new Parcelable.Creator<SearchUsersRegionModel>() {
        @Override
        public SearchUsersRegionModel createFromParcel(Parcel source) {return new SearchUsersRegionModel(source);}

        @Override
        public SearchUsersRegionModel[] newArray(int size) {return new SearchUsersRegionModel[size];}
    };
}
