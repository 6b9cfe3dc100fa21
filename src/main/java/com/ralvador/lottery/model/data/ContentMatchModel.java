/*
 * Has the same fields as ContentGroupDataModel: a name, DataModel rows, top and end text and a
 * header. It parcels them in a different order, though: name, data, top, end, header.
 */
package com.ralvador.lottery.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContentMatchModel implements Parcelable {

    public String name;

    public List<DataModel> data;

    public String top;

    public String end;

    public String[] header;

    public boolean isVilid(){
        // Checks only the row list; null or empty data gives false, whatever the other fields
        // hold.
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
        dest.writeString(this.top);
        dest.writeString(this.end);
        dest.writeStringArray(this.header);
    }

    public ContentMatchModel() {
    }

    /**
     * This read order belongs to this class and differs from ContentGroupDataModel's, so a parcel
     * written by one of the two classes would be misread by the other, even though their fields
     * match.
     */
    protected ContentMatchModel(Parcel in) {
        this.name = in.readString();
        this.data = in.createTypedArrayList(DataModel.CREATOR);
        this.top = in.readString();
        this.end = in.readString();
        this.header = in.createStringArray();
    }

    public static final Creator<ContentMatchModel> CREATOR = new Creator<ContentMatchModel>() {
        @Override
        public ContentMatchModel createFromParcel(Parcel source) {
            return new ContentMatchModel(source);
        }

        @Override
        public ContentMatchModel[] newArray(int size) {
            return new ContentMatchModel[size];
        }
    };
}
