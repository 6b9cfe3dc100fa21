/*
 * Holds one set of player statistics keyed by competition, season and team ids, as an Android
 * Parcelable. All fourteen fields are public Strings, each with a getter and setter. writeToParcel
 * and the private Parcel constructor, reached only through CREATOR, walk them in the same
 * declaration order.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayerMatchDataModel implements Parcelable{
    /**
     * The three ids are Strings, and no format is checked here.
     */
    public String competition_id;
    public String season_id;
    public String team_id;
    /**
     * Counts such as appearances, goals and cards are stored as strings. Nothing here parses them,
     * so a caller that adds goals across rows must parse each value and handle null or non-numeric
     * text.
     */
    public String appearances;
    public String lineups;
    public String goals;
    public String assists;
    public String penalty_goals;
    public String red_cards;
    public String competition_name;
    public String yellow_cards;
    public String season_name;
    public String team_name;
    public String substitute_in;

    /**
     * Leaves every field null until set.
     */
    public PlayerMatchDataModel() {
    }

    public String getCompetition_id() {
        return competition_id;
    }

    public void setCompetition_id(String competition_id) {
        this.competition_id = competition_id;
    }

    public String getSeason_id() {
        return season_id;
    }

    public void setSeason_id(String season_id) {
        this.season_id = season_id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getAppearances() {
        return appearances;
    }

    public void setAppearances(String appearances) {
        this.appearances = appearances;
    }

    public String getLineups() {
        return lineups;
    }

    public void setLineups(String lineups) {
        this.lineups = lineups;
    }

    public String getGoals() {
        return goals;
    }

    public void setGoals(String goals) {
        this.goals = goals;
    }

    public String getAssists() {
        return assists;
    }

    public void setAssists(String assists) {
        this.assists = assists;
    }

    public String getPenalty_goals() {
        return penalty_goals;
    }

    public void setPenalty_goals(String penalty_goals) {
        this.penalty_goals = penalty_goals;
    }

    public String getRed_cards() {
        return red_cards;
    }

    public void setRed_cards(String red_cards) {
        this.red_cards = red_cards;
    }

    public String getCompetition_name() {
        return competition_name;
    }

    public void setCompetition_name(String competition_name) {
        this.competition_name = competition_name;
    }

    public String getYellow_cards() {
        return yellow_cards;
    }

    public void setYellow_cards(String yellow_cards) {
        this.yellow_cards = yellow_cards;
    }

    public String getSeason_name() {
        return season_name;
    }

    public void setSeason_name(String season_name) {
        this.season_name = season_name;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getSubstitute_in() {
        return substitute_in;
    }

    public void setSubstitute_in(String substitute_in) {
        this.substitute_in = substitute_in;
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all fourteen strings in declaration order. The reading constructor relies on that
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.competition_id);
        dest.writeString(this.season_id);
        dest.writeString(this.team_id);
        dest.writeString(this.appearances);
        dest.writeString(this.lineups);
        dest.writeString(this.goals);
        dest.writeString(this.assists);
        dest.writeString(this.penalty_goals);
        dest.writeString(this.red_cards);
        // competition_name sits between red_cards and yellow_cards in both methods. Because every
        // field is a String, swapping the order in only one method would not fail; values would
        // silently land in the wrong fields.
        dest.writeString(this.competition_name);
        dest.writeString(this.yellow_cards);
        dest.writeString(this.season_name);
        dest.writeString(this.team_name);
        dest.writeString(this.substitute_in);
    }

    /**
     * Private, so only CREATOR can build an instance from a Parcel. It reads the fourteen strings
     * in the order writeToParcel wrote them.
     */
    private PlayerMatchDataModel(Parcel in) {
        this.competition_id = in.readString();
        this.season_id = in.readString();
        this.team_id = in.readString();
        this.appearances = in.readString();
        this.lineups = in.readString();
        this.goals = in.readString();
        this.assists = in.readString();
        this.penalty_goals = in.readString();
        this.red_cards = in.readString();
        this.competition_name = in.readString();
        this.yellow_cards = in.readString();
        this.season_name = in.readString();
        this.team_name = in.readString();
        this.substitute_in = in.readString();
    }

    /**
     * Android locates this field by name. newArray returns an array of nulls of the requested
     * size.
     */
    public static final Parcelable.Creator<PlayerMatchDataModel> CREATOR = new Parcelable.Creator<PlayerMatchDataModel>() {
        public PlayerMatchDataModel createFromParcel(Parcel source) {
            return new PlayerMatchDataModel(source);
        }

        public PlayerMatchDataModel[] newArray(int size) {
            return new PlayerMatchDataModel[size];
        }
    };
}
