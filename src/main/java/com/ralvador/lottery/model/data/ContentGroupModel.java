/*
 * A named list of ContentGroupDataModel groups, one level above them, that can be parcelled; each
 * group in turn carries its own DataModel rows.
 */
package com.ralvador.lottery.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContentGroupModel implements Parcelable {

    public String name;
    public List<ContentGroupDataModel> data;

    public boolean isVilid(){
        // True for any non-empty group list, even when every group inside fails its own isVilid.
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

    public ContentGroupModel() {
    }

    protected ContentGroupModel(Parcel in) {
        this.name = in.readString();
        // Each group is rebuilt through ContentGroupDataModel.CREATOR, so its fields come back in
        // that class's own parcel order.
        this.data = in.createTypedArrayList(ContentGroupDataModel.CREATOR);
    }

    public static final Creator<ContentGroupModel> CREATOR = new Creator<ContentGroupModel>() {
        @Override
        public ContentGroupModel createFromParcel(Parcel source) {
            return new ContentGroupModel(source);
        }

        @Override
        public ContentGroupModel[] newArray(int size) {
            return new ContentGroupModel[size];
        }
    };
}
