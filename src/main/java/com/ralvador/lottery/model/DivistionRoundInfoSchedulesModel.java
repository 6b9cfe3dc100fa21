/*
 * Parcelable holder for a list of PlayRoundEntity matches together with two int counters, nownum
 * and endnum.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.lottery.entity.PlayRoundEntity;

import java.util.List;

public class DivistionRoundInfoSchedulesModel implements Parcelable {
    public List<PlayRoundEntity> matches;
    public int nownum;
    public int endnum;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.matches);
        dest.writeInt(this.nownum);
        dest.writeInt(this.endnum);
    }

    public DivistionRoundInfoSchedulesModel() {
    }

    protected DivistionRoundInfoSchedulesModel(Parcel in) {
        // Each match is rebuilt through PlayRoundEntity.CREATOR, so PlayRoundEntity has to remain
        // Parcelable for this to compile.
        this.matches = in.createTypedArrayList(PlayRoundEntity.CREATOR);
        this.nownum = in.readInt();
        this.endnum = in.readInt();
    }

    public static final Creator<DivistionRoundInfoSchedulesModel> CREATOR = new Creator<DivistionRoundInfoSchedulesModel>() {
        @Override
        public DivistionRoundInfoSchedulesModel createFromParcel(Parcel source) {
            return new DivistionRoundInfoSchedulesModel(source);
        }

        @Override
        public DivistionRoundInfoSchedulesModel[] newArray(int size) {
            return new DivistionRoundInfoSchedulesModel[size];
        }
    };
}
