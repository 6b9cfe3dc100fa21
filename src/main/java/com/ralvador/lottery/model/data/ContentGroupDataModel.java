/*
 * One named group of DataModel rows with top and end text and a header array, packed into and
 * unpacked from a Parcel. isVilid checks only the row list, not the texts or the header.
 */
package com.ralvador.lottery.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContentGroupDataModel implements Parcelable {

    public String name;

    public String top;

    public String end;

    public String[] header;

    public List<DataModel> data;

    public boolean isVilid(){
        // Only data is checked; name, top, end and header may all be null while this still returns
        // true.
        return data != null && !data.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.top);
        dest.writeString(this.end);
        dest.writeStringArray(this.header);
        dest.writeTypedList(this.data);
    }

    public ContentGroupDataModel() {
    }

    /**
     * Reads in the same order writeToParcel writes: name, top, end, header, data. A header written
     * as null comes back as null from createStringArray.
     */
    protected ContentGroupDataModel(Parcel in) {
        this.name = in.readString();
        this.top = in.readString();
        this.end = in.readString();
        this.header = in.createStringArray();
        this.data = in.createTypedArrayList(DataModel.CREATOR);
    }

    public static final Creator<ContentGroupDataModel> CREATOR = new Creator<ContentGroupDataModel>() {
        @Override
        public ContentGroupDataModel createFromParcel(Parcel source) {
            return new ContentGroupDataModel(source);
        }

        @Override
        public ContentGroupDataModel[] newArray(int size) {
            return new ContentGroupDataModel[size];
        }
    };
}
