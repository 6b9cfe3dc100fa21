package com.ralvador.lottery.model.gson;

import com.ralvador.lottery.model.JsonParcelable;
import com.ralvador.lottery.model.NewsGifModel;
import com.ralvador.lottery.model.NewsSubscriptionDataAcountModel;

import java.util.ArrayList;
import java.util.List;

public class NewsGsonModel extends JsonParcelable {
    public NewsSubscriptionDataAcountModel account;
    public List<NewsGsonModel> hotToDayModel;
    public long id;
    public int comments_total;
    public boolean redirect;
    public boolean show_comments;
    public boolean is_ad;
    public boolean is_video;
    public boolean isAd;
    public boolean isHot;
    public boolean isFeed;
    public boolean top;
    public int itemType;
    public int titleType;
    public int mAdType;
    public int position;
    public long sort_timestamp;
    public ArrayList<String> imp_mon_arr;
    public ArrayList<String> click_mon_arr;
    public AlbumEntity album;
    public CoverEntity cover;
    public TopicGsonModel topic;
    public AuthorEntity author;
    public NewsGifModel sub_items;
    public NewsGsonModel report;
    public String ad_id;
    public String description;
    public String published_at;
    public String thumb;
    public String title;
    public String user_id;
    public boolean bannerAndText;
    public boolean todayFeatured;
    public String hotDate;
    public String label;
    public String label_color;
    public String api;
    public String channel;
    public String extend;
    public String icon;
    public String ignore;
    public String intro;
    public String jump_scheme;
    public String jump_title;
    public String jump_url;
    public String level;
    public String name;
    public String share;
    public String top_color;
    public String un_read;
    public String url;
    public String url1;

    public boolean isAlbum() {
        return album != null;
    }

    public boolean isCover() {
        return cover != null;
    }

    public boolean isTopic() {
        return topic != null;
    }

    public boolean isGifGallery() {
        return sub_items != null;
    }

    public boolean isScover() {
        return "scover".equals(channel);
    }

    public boolean isCcover() {
        return "ccover".equals(channel);
    }

    public long getSortTimestamp() {
        return sort_timestamp;
    }

    public boolean isHotDate() {
        return hotDate != null && hotDate.length() > 0;
    }

    public void setAd(boolean isAd) {
        this.isAd = isAd;
    }

    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }

    public void setFeed(boolean isFeed) {
        this.isFeed = isFeed;
    }

    public void setAdType(int adType) {
        this.mAdType = adType;
    }

    public String getAd_id() {
        return ad_id;
    }

    public int getComments_total() {
        return comments_total;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public int getItemType() {
        return itemType;
    }

    public int getPosition() {
        return position;
    }

    public String getPublished_at() {
        return published_at;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isBannerAndText() {
        return bannerAndText;
    }

    public boolean isTodayFeatured() {
        return todayFeatured;
    }

    public boolean isTop() {
        return top;
    }

    public void setHotDate(String hotDate) {
        this.hotDate = hotDate;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabel_color(String label_color) {
        this.label_color = label_color;
    }

    public void setPublished_at(String published_at) {
        this.published_at = published_at;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static final Creator<NewsGsonModel> CREATOR = new JsonCreator<NewsGsonModel>(NewsGsonModel.class);

    public static class AlbumEntity {
        public String[] pics;
        public int total;
    }

    public static class CoverEntity {
        public String pic;
    }

    public static class AuthorEntity {
        public String name;
        public String level;
    }
}
