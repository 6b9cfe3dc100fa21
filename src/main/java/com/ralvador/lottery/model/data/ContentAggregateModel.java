/*
 * A named list of AggregateDataModel rows that can be written to a Parcel and rebuilt from one,
 * with isVilid reporting whether any rows are present.
 */
package com.ralvador.lottery.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContentAggregateModel implements Parcelable {

    public String name;
    public List<AggregateDataModel> data;

    public boolean isVilid(){
        // False for a null list and for an empty one, so callers use one check for both cases.
        return data != null && !data.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeTypedList(this.data);
    }

    public ContentAggregateModel() {
    }

    protected ContentAggregateModel(Parcel in) {
        this.name = in.readString();
        // Rebuilds each row through AggregateDataModel.CREATOR; a list written as null comes back
        // as null.
        this.data = in.createTypedArrayList(AggregateDataModel.CREATOR);
    }

    public static final Creator<ContentAggregateModel> CREATOR = new Creator<ContentAggregateModel>() {
        @Override
        public ContentAggregateModel createFromParcel(Parcel source) {
            return new ContentAggregateModel(source);
        }

        @Override
        public ContentAggregateModel[] newArray(int size) {
            return new ContentAggregateModel[size];
        }
    };
}
