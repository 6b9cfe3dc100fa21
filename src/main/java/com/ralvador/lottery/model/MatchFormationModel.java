/*
 * Carries the two teams' lineups and a boolean flag through a Parcel. writeToParcel writes team_A,
 * team_B and then the flag. The private Parcel constructor, which in this class is called only
 * from CREATOR, reads them back in that same order. Each team is delegated to MatchTeamModel's own
 * parceling.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 阵容
 */
public class MatchFormationModel implements Parcelable {
    public MatchTeamModel team_A;
    public MatchTeamModel team_B;

    public boolean formationFlag;

    public MatchTeamModel getTeam_A() {
        return team_A;
    }

    public void setTeam_A(MatchTeamModel team_A) {
        this.team_A = team_A;
    }

    public MatchTeamModel getTeam_B() {
        return team_B;
    }

    public void setTeam_B(MatchTeamModel team_B) {
        this.team_B = team_B;
    }

    public boolean isFormationFlag() {
        return formationFlag;
    }

    public void setFormationFlag(boolean formationFlag) {
        this.formationFlag = formationFlag;
    }

    public MatchFormationModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.team_A, 0);
        dest.writeParcelable(this.team_B, 0);
        // The boolean is stored as one byte: 1 for true and 0 for false.
        dest.writeByte(this.formationFlag ? (byte) 1 : (byte) 0);
    }

    private MatchFormationModel(Parcel in) {
        this.team_A = in.readParcelable(MatchTeamModel.class.getClassLoader());
        this.team_B = in.readParcelable(MatchTeamModel.class.getClassLoader());
        // Any non-zero byte reads back as true, which matches the 1/0 encoding above.
        this.formationFlag = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MatchFormationModel> CREATOR = new Parcelable.Creator<MatchFormationModel>() {
        @Override
        public MatchFormationModel createFromParcel(Parcel source) {
            return new MatchFormationModel(source);
        }

        @Override
        public MatchFormationModel[] newArray(int size) {
            return new MatchFormationModel[size];
        }
    };
}
