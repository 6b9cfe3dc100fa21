/*
 * Wraps one page of match rows with a next-page link and three date strings, and parcels the rows
 * through ScoreDetailModel's own Parcelable code.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ScoreListModel implements Parcelable {
    public List<ScoreDetailModel> list;
    /**
     * next : 赛事下一页url
     * currday : 数据的日期，yyyy-MM-dd
     * playday : 服务器当前日期，yyyy-MM-dd（东八区）
     * maxday : 可翻阅的最大日期，yyyy-MM-dd
     */

    public String next;
    public String currday;
    public String playday;
    public String maxday;

    public ScoreListModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first, as a count followed by each row; the Parcel constructor must also
        // read it first, and a null list comes back as null.
        dest.writeTypedList(this.list);
        dest.writeString(this.next);
        dest.writeString(this.currday);
        dest.writeString(this.playday);
        dest.writeString(this.maxday);
    }

    protected ScoreListModel(Parcel in) {
        // ScoreDetailModel.CREATOR rebuilds each row, nested teams and tags included, before the
        // four strings are read in the order they were written.
        this.list = in.createTypedArrayList(ScoreDetailModel.CREATOR);
        this.next = in.readString();
        this.currday = in.readString();
        this.playday = in.readString();
        this.maxday = in.readString();
    }

    public static final Parcelable.Creator<ScoreListModel> CREATOR = new Parcelable.Creator<ScoreListModel>() {
        @Override
        public ScoreListModel createFromParcel(Parcel source) {
            return new ScoreListModel(source);
        }

        @Override
        public ScoreListModel[] newArray(int size) {
            return new ScoreListModel[size];
        }
    };
}
