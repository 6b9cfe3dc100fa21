/*
 * Holds five menu lists of Parcelable element types and parcels them as typed lists in one fixed
 * order, which the Parcel constructor mirrors.
 */
package com.ralvador.lottery.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MenusGsonModel implements Parcelable {

    public List<TabsGsonModel> news;
    public List<RankingGsonModel> ranking;
    /**
     * Shares its element type with ranking, so both lists are rebuilt with the same CREATOR.
     */
    public List<RankingGsonModel> ranking_new;
    public List<VideoGsonModel> video;
    public List<TabsGsonModel> match_tab;

    public MenusGsonModel() {
    }

    public List<RankingGsonModel> getRanking_new() {
        return ranking_new;
    }

    public void setRanking_new(List<RankingGsonModel> ranking_new) {
        this.ranking_new = ranking_new;
    }

    public List<TabsGsonModel> getNews() {
        return news;
    }

    public void setNews(List<TabsGsonModel> news) {
        this.news = news;
    }

    public List<RankingGsonModel> getRanking() {
        return ranking;
    }

    public void setRanking(List<RankingGsonModel> ranking) {
        this.ranking = ranking;
    }

    public List<VideoGsonModel> getVideo() {
        return video;
    }

    public void setVideo(List<VideoGsonModel> video) {
        this.video = video;
    }

    public List<TabsGsonModel> getMatch_tab() {
        return match_tab;
    }

    public void setMatch_tab(List<TabsGsonModel> match_tab) {
        this.match_tab = match_tab;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Typed lists carry no element type, so the reader relies only on position. Swapping ranking
     * with ranking_new, or news with match_tab, on one side alone would not fail but would
     * silently exchange their contents, while any other mismatch would hand the bytes to the wrong
     * CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(news);
        dest.writeTypedList(ranking);
        dest.writeTypedList(ranking_new);
        dest.writeTypedList(video);
        dest.writeTypedList(match_tab);
    }

    protected MenusGsonModel(Parcel in) {
        // Each list is rebuilt with the CREATOR of the type written at that position; a list that
        // was null when written comes back as null, not empty.
        this.news = in.createTypedArrayList(TabsGsonModel.CREATOR);
        this.ranking = in.createTypedArrayList(RankingGsonModel.CREATOR);
        this.ranking_new = in.createTypedArrayList(RankingGsonModel.CREATOR);
        this.video = in.createTypedArrayList(VideoGsonModel.CREATOR);
        this.match_tab = in.createTypedArrayList(TabsGsonModel.CREATOR);
    }

    public static final Parcelable.Creator<MenusGsonModel> CREATOR = new Parcelable.Creator<MenusGsonModel>() {
        public MenusGsonModel createFromParcel(Parcel source) {
            return new MenusGsonModel(source);
        }
        public MenusGsonModel[] newArray(int size) {
            return new MenusGsonModel[size];
        }
    };
}
