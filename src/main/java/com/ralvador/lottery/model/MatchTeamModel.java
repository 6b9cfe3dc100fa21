/*
 * Holds one team's id, a formation picture reference, and two player lists: starters and
 * substitutes. It carries them through a Parcel. Both lists start out empty, and the private
 * Parcel constructor fills them in place. The constructor reads in the order writeToParcel writes:
 * id, picture, lineups, then sub.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 阵容
 */
public class MatchTeamModel implements Parcelable {
    public int team_id;
    public String formation_pic;
    /**
     * Field initializers run before the constructor body, so both lists already exist when the
     * Parcel constructor reads into them.
     */
    public List<MatchPersonModel> lineups = new ArrayList<>();
    public List<MatchPersonModel> sub = new ArrayList<>();

    public int getTeam_id() {
        return team_id;
    }

    public void setTeam_id(int team_id) {
        this.team_id = team_id;
    }

    public String getFormation_pic() {
        return formation_pic;
    }

    public void setFormation_pic(String formation_pic) {
        this.formation_pic = formation_pic;
    }

    public List<MatchPersonModel> getLineups() {
        return lineups;
    }

    /**
     * The setters replace the list reference itself, so null can be stored here even though the
     * initial value is an empty list.
     */
    public void setLineups(List<MatchPersonModel> lineups) {
        this.lineups = lineups;
    }

    public List<MatchPersonModel> getSub() {
        return sub;
    }

    public void setSub(List<MatchPersonModel> sub) {
        this.sub = sub;
    }

    public MatchTeamModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.team_id);
        dest.writeString(this.formation_pic);
        dest.writeTypedList(this.lineups);
        dest.writeTypedList(this.sub);
    }

    private MatchTeamModel(Parcel in) {
        this.team_id = in.readInt();
        this.formation_pic = in.readString();
        // readTypedList reads the stored count and adds that many entries to the empty list. A
        // list written as null has a negative count, so it stays empty rather than becoming null.
        // An exception during a read is caught and ignored, which leaves whatever entries were
        // already added. The constructor then goes on to the sub list.
        try {
            in.readTypedList(this.lineups, MatchPersonModel.CREATOR);
        } catch (Exception e) {
        }
        try {
            in.readTypedList(this.sub, MatchPersonModel.CREATOR);
        } catch (Exception e) {
        }
    }

    /**
     * Used by the framework and by MatchFormationModel to rebuild each team from a Parcel.
     */
    public static final Parcelable.Creator<MatchTeamModel> CREATOR = new Parcelable.Creator<MatchTeamModel>() {
        @Override
        public MatchTeamModel createFromParcel(Parcel source) {
            return new MatchTeamModel(source);
        }

        @Override
        public MatchTeamModel[] newArray(int size) {
            return new MatchTeamModel[size];
        }
    };
}
