package com.ralvador.lottery.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.List;

public class DataScheduleModel {
    public List<DataModel> matches;
    public List<ScheduleRoundsModel> rounds;

    public boolean isVilid() {
        return matches != null && !matches.isEmpty();
    }

    public static class ScheduleRoundsModel implements Parcelable, Serializable {
        public String current;
        public String name;
        public String url;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this);
        }

        public static final Creator<ScheduleRoundsModel> CREATOR = new Creator<ScheduleRoundsModel>() {
            @Override
            public ScheduleRoundsModel createFromParcel(Parcel source) {
                return (ScheduleRoundsModel) source.readSerializable();
            }

            @Override
            public ScheduleRoundsModel[] newArray(int size) {
                return new ScheduleRoundsModel[size];
            }
        };
    }
}
