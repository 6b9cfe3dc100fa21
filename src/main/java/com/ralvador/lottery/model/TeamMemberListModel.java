/*
 * A team squad split into five role lists, each with a getter and setter, plus Parcel support.
 * writeToParcel writes the lists as typed lists in the fixed order coach, goalkeeper, defender,
 * midfielder, attacker. The Parcel constructor allocates a new list for each role and reads them
 * back in the same order. A role list that was null when written comes back empty rather than
 * null.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberListModel implements Parcelable{
    public List<TeamMemberModel> coach;
    public List<TeamMemberModel> goalkeeper;
    public List<TeamMemberModel> defender;
    public List<TeamMemberModel> midfielder;
    public List<TeamMemberModel> attacker;

    public TeamMemberListModel() {

    }

    public List<TeamMemberModel> getCoach() {
        return coach;
    }

    public void setCoach(List<TeamMemberModel> coach) {
        this.coach = coach;
    }

    public List<TeamMemberModel> getGoalkeeper() {
        return goalkeeper;
    }

    public void setGoalkeeper(List<TeamMemberModel> goalkeeper) {
        this.goalkeeper = goalkeeper;
    }

    public List<TeamMemberModel> getDefender() {
        return defender;
    }

    public void setDefender(List<TeamMemberModel> defender) {
        this.defender = defender;
    }

    public List<TeamMemberModel> getMidfielder() {
        return midfielder;
    }

    public void setMidfielder(List<TeamMemberModel> midfielder) {
        this.midfielder = midfielder;
    }

    public List<TeamMemberModel> getAttacker() {
        return attacker;
    }

    public void setAttacker(List<TeamMemberModel> attacker) {
        this.attacker = attacker;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order defines the parcel layout. All five lists have the same element type, so swapping
     * two lines here would raise no error. For example, defenders would be loaded into midfielder
     * on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.coach);
        dest.writeTypedList(this.goalkeeper);
        dest.writeTypedList(this.defender);
        dest.writeTypedList(this.midfielder);
        dest.writeTypedList(this.attacker);
    }

    private TeamMemberListModel(Parcel in) {
        // readTypedList fills the list it is given, so each list must be allocated before it is
        // read.
        this.coach = new ArrayList<TeamMemberModel>();
        in.readTypedList(coach, TeamMemberModel.CREATOR);
        this.goalkeeper = new ArrayList<TeamMemberModel>();
        in.readTypedList(goalkeeper, TeamMemberModel.CREATOR);
        this.defender = new ArrayList<TeamMemberModel>();
        in.readTypedList(defender, TeamMemberModel.CREATOR);
        this.midfielder = new ArrayList<TeamMemberModel>();
        in.readTypedList(midfielder, TeamMemberModel.CREATOR);
        this.attacker = new ArrayList<TeamMemberModel>();
        in.readTypedList(attacker, TeamMemberModel.CREATOR);
    }

    /**
     * Rebuilds the squad through the private Parcel constructor. newArray only allocates empty
     * slots.
     */
    public static final Creator<TeamMemberListModel> CREATOR = new Creator<TeamMemberListModel>() {
        @Override
        public TeamMemberListModel createFromParcel(Parcel source) {
            return new TeamMemberListModel(source);
        }

        @Override
        public TeamMemberListModel[] newArray(int size) {
            return new TeamMemberListModel[size];
        }
    };
}
