/*
 * Holds display data as an int type taken from Type plus five lists, one for each kind of row
 * model. Nothing in this class ties type to which list is filled; both are set separately through
 * setters. The type is parcelled first, then all five lists, each rebuilt through its own CREATOR.
 */
package com.ralvador.lottery.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DataUIModel implements Parcelable {

    /**
     * Int codes for the type field; TYPE_NOTHING is 0, which is also the value a new instance
     * starts with.
     */
    public interface Type{
        int TYPE_NOTHING = 0;
        int TYPE_RANKING = 1;
        int TYPE_STATISTIC = 2;
        int TYPE_SCHEDULE = 3;
        int TYPE_RANKING_TYPE = 4;
        int TYPE_FIFA_TEAM = 5;
        int TYPE_EURO_SCORE = 6;
    }

    /**
     * Starts at 0, which is TYPE_NOTHING, until setType is called.
     */
    public int type;

    public List<RoundsUIModel> rankingModel;

    public List<StatisticUIModel> personModel;

    public List<RankingTypeModel> rankingTypeModel;

    public List<FifaUIModel> fifaModel;

    public List<EuroScoreUIModel> euroScoreModel;

    /**
     * Getters return the stored list itself, not a copy, so changes a caller makes to it show up
     * in this model.
     */
    public List<EuroScoreUIModel> getEuroScoreModel() {
        return euroScoreModel;
    }

    public void setEuroScoreModel(List<EuroScoreUIModel> euroScoreModel) {
        this.euroScoreModel = euroScoreModel;
    }

    public List<FifaUIModel> getFifaModel() {
        return fifaModel;
    }

    public void setFifaModel(List<FifaUIModel> fifaModel) {
        this.fifaModel = fifaModel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<RoundsUIModel> getRankingModel() {
        return rankingModel;
    }

    public List<StatisticUIModel> getPersonModel() {
        return personModel;
    }

    public void setRankingModel(List<RoundsUIModel> rankingModel) {
        this.rankingModel = rankingModel;
    }

    public void setPersonModel(List<StatisticUIModel> personModel) {
        this.personModel = personModel;
    }

    public List<RankingTypeModel> getRankingTypeModel() {
        return rankingTypeModel;
    }

    public void setRankingTypeModel(List<RankingTypeModel> rankingTypeModel) {
        this.rankingTypeModel = rankingTypeModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes type, then the five lists in a fixed order; a null list is written as a null
        // marker and comes back null. The parcel constructor must read in exactly this order.
        dest.writeInt(this.type);
        dest.writeTypedList(this.rankingModel);
        dest.writeTypedList(this.personModel);
        dest.writeTypedList(this.rankingTypeModel);
        dest.writeTypedList(this.fifaModel);
        dest.writeTypedList(this.euroScoreModel);
    }

    public DataUIModel() {
    }

    /**
     * Each list is rebuilt through the CREATOR of its row class; reading a list with the wrong
     * CREATOR or out of order would misread every value after it.
     */
    protected DataUIModel(Parcel in) {
        this.type = in.readInt();
        this.rankingModel = in.createTypedArrayList(RoundsUIModel.CREATOR);
        this.personModel = in.createTypedArrayList(StatisticUIModel.CREATOR);
        this.rankingTypeModel = in.createTypedArrayList(RankingTypeModel.CREATOR);
        this.fifaModel = in.createTypedArrayList(FifaUIModel.CREATOR);
        this.euroScoreModel = in.createTypedArrayList(EuroScoreUIModel.CREATOR);
    }

    public static final Creator<DataUIModel> CREATOR = new Creator<DataUIModel>() {
        @Override
        public DataUIModel createFromParcel(Parcel source) {
            return new DataUIModel(source);
        }

        @Override
        public DataUIModel[] newArray(int size) {
            return new DataUIModel[size];
        }
    };
}
