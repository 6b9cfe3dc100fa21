/*
 * Bundles a list of matches with the current season id, the current round's id, name and type, and
 * a list of rounds, and makes the whole bundle Parcelable. Matches go out as a typed list and are
 * rebuilt through ZhongYiScheduleModel.CREATOR. Round entries are Serializable and go through
 * writeList and readList, which serialize each element by value. The Parcel constructor reads in
 * exactly the write order.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZhongYiSchedulesEntity implements Parcelable {
    /**
     * Package-private, unlike the other fields, so classes in this package can reach it directly
     * as well as through the accessors.
     */
    List<ZhongYiScheduleModel> matches;
    private int current_season_id;
    private int current_round_id;
    private String current_round_name;
    private String current_round_type;
    private List<RoundListEntity> round_list;

    public List<ZhongYiScheduleModel> getMatches() {
        return matches;
    }
    public void setMatches(List<ZhongYiScheduleModel> matches) {
        this.matches = matches;
    }
    public void setCurrent_season_id(int current_season_id) {
        this.current_season_id = current_season_id;
    }
    public void setCurrent_round_id(int current_round_id) {
        this.current_round_id = current_round_id;
    }
    public void setCurrent_round_name(String current_round_name) {
        this.current_round_name = current_round_name;
    }
    public void setCurrent_round_type(String current_round_type) {
        this.current_round_type = current_round_type;
    }
    public void setRound_list(List<RoundListEntity> round_list) {
        this.round_list = round_list;
    }


    public int getCurrent_season_id() {
        return current_season_id;
    }

    public int getCurrent_round_id() {
        return current_round_id;
    }

    public String getCurrent_round_name() {
        return current_round_name;
    }

    public String getCurrent_round_type() {
        return current_round_type;
    }

    public List<RoundListEntity> getRound_list() {
        return round_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null matches list is written as a -1 count and comes back null, while a null
        // round_list comes back empty, because the constructor creates the list before readList
        // fills it.
        dest.writeTypedList(this.matches);
        dest.writeInt(this.current_season_id);
        dest.writeInt(this.current_round_id);
        dest.writeString(this.current_round_name);
        dest.writeString(this.current_round_type);
        // writeList stores each RoundListEntity as a Java-serialized value, so that class must
        // keep implementing Serializable or writing fails at runtime.
        dest.writeList(this.round_list);
    }

    public ZhongYiSchedulesEntity() {
    }

    protected ZhongYiSchedulesEntity(Parcel in) {
        this.matches = in.createTypedArrayList(ZhongYiScheduleModel.CREATOR);
        this.current_season_id = in.readInt();
        this.current_round_id = in.readInt();
        this.current_round_name = in.readString();
        this.current_round_type = in.readString();
        this.round_list = new ArrayList<RoundListEntity>();
        // The class loader lets the serialized round entries be resolved when they are read back.
        in.readList(this.round_list, RoundListEntity.class.getClassLoader());
    }

    public static final Creator<ZhongYiSchedulesEntity> CREATOR = new Creator<ZhongYiSchedulesEntity>() {
        @Override
        public ZhongYiSchedulesEntity createFromParcel(Parcel source) {
            return new ZhongYiSchedulesEntity(source);
        }

        @Override
        public ZhongYiSchedulesEntity[] newArray(int size) {
            return new ZhongYiSchedulesEntity[size];
        }
    };

    /**
     * One entry of the round list, holding an id, a name and a type; it is Serializable so it can
     * be nested inside the parent's parcel.
     */
    public static class RoundListEntity implements Serializable {
        private int round_id;
        private String round_name;
        private String round_type;

        public void setRound_id(int round_id) {
            this.round_id = round_id;
        }
        public void setRound_name(String round_name) {
            this.round_name = round_name;
        }
        public void setRound_type(String round_type) {
            this.round_type = round_type;
        }


        public int getRound_id() {
            return round_id;
        }

        public String getRound_name() {
            return round_name;
        }

        public String getRound_type() {
            return round_type;
        }
    }
}
