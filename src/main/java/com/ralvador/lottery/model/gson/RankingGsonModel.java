/*
 * Holds one ranking entry's fields and its list of sub tabs. Its fields are parcelled in a fixed
 * order that the Parcel constructor mirrors, and equality is decided by id alone.
 */
package com.ralvador.lottery.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.lottery.model.data.RankingTabModel;

import java.util.List;

public class RankingGsonModel implements Parcelable {


    /**
     * Has a setter but no getter, so reads go through the public field; it is parcelled as a typed
     * list of RankingTabModel.
     */
    public List<RankingTabModel> sub_tabs;

    /**
     * A long, and the only field that equals compares.
     */
    public long id;
    public String label;
    public String api;
    /**
     * The three boolean flags are parcelled as single bytes, 1 for true and 0 for false, in the
     * order assists, schedule, division.
     */
    public boolean assists;
    public boolean schedule;
    public boolean division; //分组

    /**
     * These accessors sit above the position field; Java allows this because fields are visible
     * throughout the class body.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int position;

    public int top;
    public int end;
    public int competition_id;
    public String special;

    public int first_tip; //code for first tip type
    public String last_modify; // 最后修改时间
    public int reposition;

    public RankingGsonModel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public boolean isAssists() {
        return assists;
    }

    public void setAssists(boolean assists) {
        this.assists = assists;
    }

    public boolean isSchedule() {
        return schedule;
    }

    public void setSchedule(boolean schedule) {
        this.schedule = schedule;
    }

    public boolean isDivision() {
        return division;
    }

    public void setDivision(boolean division) {
        this.division = division;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getCompetition_id() {
        return competition_id;
    }

    public void setCompetition_id(int competition_id) {
        this.competition_id = competition_id;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getSpecial() {
        return special;
    }

    public String getLast_modify() {
        return last_modify;
    }

    public void setLast_modify(String last_modify) {
        this.last_modify = last_modify;
    }

    public int getFirst_tip() {
        return first_tip;
    }

    public void setFirst_tip(int first_tip) {
        this.first_tip = first_tip;
    }

    public int getReposition() {
        return reposition;
    }

    public void setReposition(int reposition) {
        this.reposition = reposition;
    }

    public void setSub_tabs(List<RankingTabModel> sub_tabs) {
        this.sub_tabs = sub_tabs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is not the declaration order: sub_tabs comes after last_modify, and
     * position, first_tip and reposition come last. The Parcel constructor must keep this exact
     * sequence or every later read misaligns.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.label);
        dest.writeString(this.api);
        dest.writeByte(assists ? (byte) 1 : (byte) 0);
        dest.writeByte(schedule ? (byte) 1 : (byte) 0);
        dest.writeByte(division ? (byte) 1 : (byte) 0);
        dest.writeInt(this.top);
        dest.writeInt(this.end);
        dest.writeInt(this.competition_id);
        dest.writeString(this.special);
        dest.writeString(this.last_modify);
        dest.writeTypedList(sub_tabs);
        dest.writeInt(this.position);
        dest.writeInt(this.first_tip);
        dest.writeInt(this.reposition);
    }

    protected RankingGsonModel(Parcel in) {
        this.id = in.readLong();
        this.label = in.readString();
        this.api = in.readString();
        this.assists = in.readByte() != 0;
        this.schedule = in.readByte() != 0;
        this.division = in.readByte() != 0;
        this.top = in.readInt();
        this.end = in.readInt();
        this.competition_id = in.readInt();
        this.special = in.readString();
        this.last_modify = in.readString();
        // A null sub_tabs list written by writeTypedList is read back as null.
        this.sub_tabs = in.createTypedArrayList(RankingTabModel.CREATOR);
        this.position = in.readInt();
        this.first_tip = in.readInt();
        this.reposition = in.readInt();
    }

    public static final Creator<RankingGsonModel> CREATOR = new Creator<RankingGsonModel>() {
        public RankingGsonModel createFromParcel(Parcel source) {
            return new RankingGsonModel(source);
        }
        public RankingGsonModel[] newArray(int size) {
            return new RankingGsonModel[size];
        }
    };

    /**
     * Two different objects are equal only when o is a RankingGsonModel with the same id, and
     * every other field is ignored. For example, an entry with id 7 and label "A" equals one with
     * id 7 and label "B", so List.contains or indexOf on a list of these matches by id. A
     * reference compared with itself is always equal through the outer branch.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o){
            if(o != null && o instanceof RankingGsonModel){
                RankingGsonModel model = (RankingGsonModel) o;
                if(this.id == model.id ) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
