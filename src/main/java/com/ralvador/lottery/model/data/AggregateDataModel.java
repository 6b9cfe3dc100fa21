/*
 * Holds three DataModel entries, a total and two match entries, and carries them across Android
 * Parcel boundaries. The setters fill the fields one at a time, and isVilid reports whether all
 * three are set. The parcel constructor reads the fields back in the same order that writeToParcel
 * wrote them.
 */
package com.ralvador.lottery.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AggregateDataModel implements Parcelable {

    public DataModel total;
    public DataModel match1;
    public DataModel match2;

    public void setTotal(DataModel total) {
        this.total = total;
    }

    public void setMatch1(DataModel match1) {
        this.match1 = match1;
    }

    public void setMatch2(DataModel match2) {
        this.match2 = match2;
    }

    /**
     * True only when total, match1 and match2 are all non-null; a single missing entry makes the
     * whole aggregate false.
     */
    public boolean isVilid(){
        return total != null && match1 != null && match2 != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order total, match1, match2 must match the reads in the Parcel constructor; swapping
        // any two would put values into the wrong field. A null field is written as a null marker
        // and read back as null.
        dest.writeParcelable(this.total, flags);
        dest.writeParcelable(this.match1, flags);
        dest.writeParcelable(this.match2, flags);
    }

    public AggregateDataModel() {
    }

    protected AggregateDataModel(Parcel in) {
        this.total = in.readParcelable(DataModel.class.getClassLoader());
        this.match1 = in.readParcelable(DataModel.class.getClassLoader());
        this.match2 = in.readParcelable(DataModel.class.getClassLoader());
    }

    public static final Creator<AggregateDataModel> CREATOR = new Creator<AggregateDataModel>() {
        @Override
        public AggregateDataModel createFromParcel(Parcel source) {
            return new AggregateDataModel(source);
        }

        @Override
        public AggregateDataModel[] newArray(int size) {
            return new AggregateDataModel[size];
        }
    };
}
