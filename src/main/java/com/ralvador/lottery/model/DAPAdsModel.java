/*
 * Pairs a code string with a list of NewsGsonModel ad entries, made Parcelable so both can cross
 * component boundaries.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.lottery.model.gson.NewsGsonModel;

import java.util.List;

public class DAPAdsModel implements Parcelable {
    public String code;
    public List<NewsGsonModel> ad;

    public DAPAdsModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeTypedList(this.ad);
    }

    protected DAPAdsModel(Parcel in) {
        this.code = in.readString();
        this.ad = in.createTypedArrayList(NewsGsonModel.CREATOR);
    }

    public static final Creator<DAPAdsModel> CREATOR = new Creator<DAPAdsModel>() {
        @Override
        public DAPAdsModel createFromParcel(Parcel source) {
            return new DAPAdsModel(source);
        }

        @Override
        public DAPAdsModel[] newArray(int size) {
            return new DAPAdsModel[size];
        }
    };
}
