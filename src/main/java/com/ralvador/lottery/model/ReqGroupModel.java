/*
 * Carries one page of CoterieModel entries (per its doc comment, groups the user owns) together
 * with the paging counters, and can be sent through a Parcel.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.lottery.model.gson.CoterieModel;

import java.util.List;

/**
 * 拥有圈子的列表
 */
public class ReqGroupModel implements Parcelable {

    public int total;
    public int per_page;
    public int current_page;
    public int last_page;
    public List<CoterieModel> data;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(per_page);
        dest.writeInt(current_page);
        dest.writeInt(last_page);
        // writeTypedList stores a count followed by each element, and a null list is written as a
        // marker that createTypedArrayList reads back as null.
        dest.writeTypedList(data);
    }

    public ReqGroupModel() {
    }

    /**
     * Reads the four ints in the order they were written before the list; CoterieModel.CREATOR
     * builds each list element.
     */
    protected ReqGroupModel(Parcel in) {
        total = in.readInt();
        per_page = in.readInt();
        current_page = in.readInt();
        last_page = in.readInt();
        data = in.createTypedArrayList(CoterieModel.CREATOR);
    }

    public static final Creator<ReqGroupModel> CREATOR = new Creator<ReqGroupModel>() {
        @Override
        public ReqGroupModel createFromParcel(Parcel source) {
            return new ReqGroupModel(source);
        }

        @Override
        public ReqGroupModel[] newArray(int size) {
            return new ReqGroupModel[size];
        }
    };
}
