/*
 * Bundles everything shown for one match into a single Parcelable so it can be passed between
 * Android components. That covers the basic match info, the odds and statistics sections, the
 * lineups, the analysis and the live entries. A Parcel is read by position, so writeToParcel and
 * the Parcel constructor must visit the fields in exactly the same order. CREATOR connects the
 * constructor to the framework. Getters and setters exist for only some fields; the rest are used
 * directly.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 赛事详情model
 */
public class MatchDetailModel implements Parcelable {
    public MatchModel matchSample;
    /**
     * 欧赔
     */
    public MatchSKModel matchEuro;
    /**
     * 亚盘
     */
    public MatchSKModel matchAsia;
    /**
     * 大小球
     */
    public MatchSKModel matchOverUnder;
    /**
     * 详细信息（球员）
     */
    public MatchSKModel matchSK;
    /**
     * 赔率
     */
    public MatchOddsModel matchOdds;
    /**
     * 阵容
     */
    public MatchFormationModel matchFormation;
    /**
     * 分析
     */
    public MatchAnalysisModel matchAnalysis;
    /**
     * 文字直播
     */
    public List<MatchLiveModel> matchLiving;
    /**
     * A separate MatchModel from matchSample, parceled at its own position near the end. Nothing
     * in this class copies one into the other.
     */
    public MatchModel sample;
    public List<MatchLiveModel> living;

    public MatchModel getMatchSample() {
        return matchSample;
    }

    public void setMatchSample(MatchModel matchSample) {
        this.matchSample = matchSample;
    }

    public MatchSKModel getMatchSK() {
        return matchSK;
    }

    public void setMatchSK(MatchSKModel matchSK) {
        this.matchSK = matchSK;
    }

    public MatchFormationModel getMatchFormation() {
        return matchFormation;
    }

    public void setMatchFormation(MatchFormationModel matchFormation) {
        this.matchFormation = matchFormation;
    }

    public MatchAnalysisModel getMatchAnalysis() {
        return matchAnalysis;
    }

    public void setMatchAnalysis(MatchAnalysisModel matchAnalysis) {
        this.matchAnalysis = matchAnalysis;
    }

    public List<MatchLiveModel> getMatchLiving() {
        return matchLiving;
    }

    public void setMatchLiving(List<MatchLiveModel> matchLiving) {
        this.matchLiving = matchLiving;
    }

    public MatchOddsModel getMatchOdds() {
        return matchOdds;
    }

    public void setMatchOdds(MatchOddsModel matchOdds) {
        this.matchOdds = matchOdds;
    }

    public MatchDetailModel() {
    }

    /**
     * Reads in the order writeToParcel writes: sample, SK, odds, formation and analysis objects,
     * then the live list, then the euro, asia and over/under objects, and finally sample and
     * living. To add a field, put its read and its write at the same position in both methods.
     * Otherwise every later field is read from the wrong bytes.
     */
    protected MatchDetailModel(Parcel in) {
        this.matchSample = in.readParcelable(MatchModel.class.getClassLoader());
        this.matchSK = in.readParcelable(MatchSKModel.class.getClassLoader());
        this.matchOdds = in.readParcelable(MatchOddsModel.class.getClassLoader());
        this.matchFormation = in.readParcelable(MatchFormationModel.class.getClassLoader());
        this.matchAnalysis = in.readParcelable(MatchAnalysisModel.class.getClassLoader());
        // createTypedArrayList builds a new list from the count that writeTypedList stored. A list
        // that was null when written comes back as null.
        this.matchLiving = in.createTypedArrayList(MatchLiveModel.CREATOR);
        this.matchEuro = in.readParcelable(MatchSKModel.class.getClassLoader());
        this.matchAsia = in.readParcelable(MatchSKModel.class.getClassLoader());
        this.matchOverUnder = in.readParcelable(MatchSKModel.class.getClassLoader());
        this.sample = in.readParcelable(MatchModel.class.getClassLoader());
        this.living = in.createTypedArrayList(MatchLiveModel.CREATOR);
    }

    @Override
    public int describeContents() {
        // Zero means none of the parceled content contains file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With flag 0, each nested object is written through its own writeToParcel. A null field
        // is written as a null marker and read back as null.
        dest.writeParcelable(this.matchSample, 0);
        dest.writeParcelable(this.matchSK, 0);
        dest.writeParcelable(this.matchOdds, 0);
        dest.writeParcelable(this.matchFormation, 0);
        dest.writeParcelable(this.matchAnalysis, 0);
        // The live list sits between analysis and matchEuro, and the constructor must read it at
        // that same point.
        dest.writeTypedList(this.matchLiving);
        dest.writeParcelable(this.matchEuro, 0);
        dest.writeParcelable(this.matchAsia, 0);
        dest.writeParcelable(this.matchOverUnder, 0);
        dest.writeParcelable(this.sample, 0);
        dest.writeTypedList(this.living);
    }

    public static final Parcelable.Creator<MatchDetailModel> CREATOR = new Parcelable.Creator<MatchDetailModel>() {
        @Override
        public MatchDetailModel createFromParcel(Parcel source) {
            return new MatchDetailModel(source);
        }

        @Override
        public MatchDetailModel[] newArray(int size) {
            return new MatchDetailModel[size];
        }
    };
}
