/*
 * Holds one serializable payload of three channel lists (news, videos and ranking) plus an update
 * string; it only carries data, with plain getters and setters and no checks, so any list may be
 * null.
 */
package com.ralvador.lottery.entity;

import java.io.Serializable;
import java.util.List;

public class ChannelListEntity implements Serializable {
    private List<ChannelInfoEntity> news;
    private List<ChannelInfoEntity> videos;
    private List<ChannelInfoEntity> ranking;
    /**
     * Stored and returned exactly as given; the class never parses or validates it.
     */
    private String update;

    public List<ChannelInfoEntity> getNews() {
        return news;
    }

    public void setNews(List<ChannelInfoEntity> news) {
        this.news = news;
    }

    public List<ChannelInfoEntity> getVideos() {
        return videos;
    }

    public void setVideos(List<ChannelInfoEntity> videos) {
        this.videos = videos;
    }

    public List<ChannelInfoEntity> getRanking() {
        return ranking;
    }

    public void setRanking(List<ChannelInfoEntity> ranking) {
        this.ranking = ranking;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }
}
