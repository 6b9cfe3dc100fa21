/*
 * Holds the game-center payload: one featured game, a next value, and lists of banners, news
 * entries, paired news entries, recommended games and the full game list, each as a nested type.
 * The outer class and the featured-game entry pass through Android's Parcel. The list element
 * types instead rely on Java serialization, which Parcel.writeList falls back to for Serializable
 * values. writeToParcel and the Parcel constructor must keep the same field order, because a
 * Parcel is read back strictly in the order it was written.
 */
package com.ralvador.lottery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏中心
 */
public class GameCenterEntity implements Parcelable {

    /**
     * Single featured game, written as a nested Parcelable; it may be null and round-trips as
     * null.
     */
    private HotInfoEntity hot_info;
    /**
     * Kept as an opaque string and passed through unchanged when parceled.
     */
    private String next;
    private List<BannerInfoEntity> banner_info;
    private List<NewsInfoEntity> news_info;
    private List<RecomInfoEntity> recom_info;
    private List<GameListEntity> game_list;
    /**
     * Each element pairs two NewsInfoEntity values. Nothing in this class builds it from
     * news_info, so callers must fill it themselves.
     */
    private List<NewsInfoEntityTwo> news_info_two;

    public List<NewsInfoEntityTwo> getNews_info_two() {
        return news_info_two;
    }

    public void setNews_info_two(List<NewsInfoEntityTwo> news_info_two) {
        this.news_info_two = news_info_two;
    }

    public void setHot_info(HotInfoEntity hot_info) {
        this.hot_info = hot_info;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setBanner_info(List<BannerInfoEntity> banner_info) {
        this.banner_info = banner_info;
    }

    public void setNews_info(List<NewsInfoEntity> news_info) {
        this.news_info = news_info;
    }

    public void setRecom_info(List<RecomInfoEntity> recom_info) {
        this.recom_info = recom_info;
    }

    public void setGame_list(List<GameListEntity> game_list) {
        this.game_list = game_list;
    }

    public HotInfoEntity getHot_info() {
        return hot_info;
    }

    public String getNext() {
        return next;
    }

    public List<BannerInfoEntity> getBanner_info() {
        return banner_info;
    }

    public List<NewsInfoEntity> getNews_info() {
        return news_info;
    }

    public List<RecomInfoEntity> getRecom_info() {
        return recom_info;
    }

    public List<GameListEntity> getGame_list() {
        return game_list;
    }

    @Override
    public int describeContents() {
        // Zero because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel layout: the Parcelable hot entry, then next,
        // then the five lists in field order. The constructor below reads them back in exactly
        // this order, so adding or moving a field means changing both together. The hot entry is
        // written with flags 0 rather than the incoming flags.
        dest.writeParcelable(this.hot_info, 0);
        dest.writeString(this.next);
        // writeList stores a length and then each element. The element classes are Serializable,
        // so each one is written as a serialized object. A null list is written as length -1.
        dest.writeList(this.banner_info);
        dest.writeList(this.news_info);
        dest.writeList(this.recom_info);
        dest.writeList(this.game_list);
        dest.writeList(this.news_info_two);
    }

    public GameCenterEntity() {
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel; reading any field out of order
     * would shift every later value.
     */
    protected GameCenterEntity(Parcel in) {
        // HotInfoEntity's class loader lets readParcelable find its CREATOR; a null written on the
        // other side comes back as null.
        this.hot_info = in.readParcelable(HotInfoEntity.class.getClassLoader());
        this.next = in.readString();
        // Each list is created fresh before readList fills it, so after a round trip the lists are
        // never null. A list that was null when written reads back empty, since readList adds
        // nothing for a negative length.
        this.banner_info = new ArrayList<BannerInfoEntity>();
        // The outer class loader is passed so the nested Serializable element classes can be
        // resolved while reading.
        in.readList(this.banner_info, GameCenterEntity.class.getClassLoader());
        this.news_info = new ArrayList<NewsInfoEntity>();
        in.readList(this.news_info, GameCenterEntity.class.getClassLoader());
        this.recom_info = new ArrayList<RecomInfoEntity>();
        in.readList(this.recom_info, GameCenterEntity.class.getClassLoader());
        this.game_list = new ArrayList<GameListEntity>();
        in.readList(this.game_list, GameCenterEntity.class.getClassLoader());
        this.news_info_two = new ArrayList<NewsInfoEntityTwo>();
        in.readList(this.news_info_two, GameCenterEntity.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel the type; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<GameCenterEntity> CREATOR = new Creator<GameCenterEntity>() {
        @Override
        public GameCenterEntity createFromParcel(Parcel source) {
            return new GameCenterEntity(source);
        }

        @Override
        public GameCenterEntity[] newArray(int size) {
            return new GameCenterEntity[size];
        }
    };

    /**
     * Featured game entry. It is the only nested type that is Parcelable rather than Serializable,
     * so its writeToParcel and Parcel constructor must stay in step.
     */
    public static class HotInfoEntity implements Parcelable {
        private int game_id;
        private String icon;
        private String name;
        private String desc;
        private String pattern;
        private String highlight;

        public void setGame_id(int game_id) {
            this.game_id = game_id;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setPattern(String pattern) {
            this.pattern = pattern;
        }

        public void setHighlight(String highlight) {
            this.highlight = highlight;
        }

        public int getGame_id() {
            return game_id;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getPattern() {
            return pattern;
        }

        public String getHighlight() {
            return highlight;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The layout is one int followed by five strings in declaration order, and the
            // constructor below reads the same sequence. Null strings survive as null.
            dest.writeInt(this.game_id);
            dest.writeString(this.icon);
            dest.writeString(this.name);
            dest.writeString(this.desc);
            dest.writeString(this.pattern);
            dest.writeString(this.highlight);
        }

        public HotInfoEntity() {
        }

        protected HotInfoEntity(Parcel in) {
            this.game_id = in.readInt();
            this.icon = in.readString();
            this.name = in.readString();
            this.desc = in.readString();
            this.pattern = in.readString();
            this.highlight = in.readString();
        }

        /**
         * Used by readParcelable in the outer constructor to build this entry.
         */
        public static final Parcelable.Creator<HotInfoEntity> CREATOR = new Parcelable.Creator<HotInfoEntity>() {
            @Override
            public HotInfoEntity createFromParcel(Parcel source) {
                return new HotInfoEntity(source);
            }

            @Override
            public HotInfoEntity[] newArray(int size) {
                return new HotInfoEntity[size];
            }
        };
    }

    /**
     * Banner slide with its game id, image address and schema string. It is Serializable so it can
     * travel inside the outer Parcel through writeList.
     */
    public static class BannerInfoEntity implements Serializable {
        private int id;
        private int game_id;
        private String image_url;
        private String schema;

        public void setId(int id) {
            this.id = id;
        }

        public void setGame_id(int game_id) {
            this.game_id = game_id;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setSchema(String schema) {
            this.schema = schema;
        }

        public int getId() {
            return id;
        }

        public int getGame_id() {
            return game_id;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getSchema() {
            return schema;
        }
    }

    /**
     * One news line; also the element type that NewsInfoEntityTwo wraps in pairs.
     */
    public static class NewsInfoEntity implements Serializable {
        private int id;
        private String pattern;
        private String value;
        private String icon;

        public void setId(int id) {
            this.id = id;
        }

        public void setPattern(String pattern) {
            this.pattern = pattern;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getId() {
            return id;
        }

        public String getPattern() {
            return pattern;
        }

        public String getValue() {
            return value;
        }

        public String getIcon() {
            return icon;
        }

    }

    /**
     * Holds two news entries side by side, and either may be null. The fields have package access
     * rather than private, so code in this package can set them directly.
     */
    public static class NewsInfoEntityTwo implements Serializable {
        NewsInfoEntity newsInfoEntity1;

        NewsInfoEntity newsInfoEntity2;

        public NewsInfoEntity getNewsInfoEntity1() {
            return newsInfoEntity1;
        }

        public void setNewsInfoEntity1(NewsInfoEntity newsInfoEntity1) {
            this.newsInfoEntity1 = newsInfoEntity1;
        }

        public NewsInfoEntity getNewsInfoEntity2() {
            return newsInfoEntity2;
        }

        public void setNewsInfoEntity2(NewsInfoEntity newsInfoEntity2) {
            this.newsInfoEntity2 = newsInfoEntity2;
        }
    }


    /**
     * Recommended game tile; order is stored as a plain int and this class does not sort by it.
     */
    public static class RecomInfoEntity implements Serializable {
        private int game_id;
        private String icon;
        private String name;
        private int order;

        public void setGame_id(int game_id) {
            this.game_id = game_id;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getGame_id() {
            return game_id;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public int getOrder() {
            return order;
        }
    }

    /**
     * Entry in the full game list. It shares game_id, icon, name, desc, pattern and highlight with
     * HotInfoEntity and adds type, besttoday and today_highlight.
     */
    public static class GameListEntity implements Serializable {
        private int game_id;
        private String icon;
        private String name;
        private String desc;
        private int type;
        private String pattern;
        private String highlight;
        private String besttoday;
        private String today_highlight;

        public void setGame_id(int game_id) {
            this.game_id = game_id;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setPattern(String pattern) {
            this.pattern = pattern;
        }

        public void setHighlight(String highlight) {
            this.highlight = highlight;
        }

        public void setBesttoday(String besttoday) {
            this.besttoday = besttoday;
        }

        public void setToday_highlight(String today_highlight) {
            this.today_highlight = today_highlight;
        }

        public int getGame_id() {
            return game_id;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }


        public int getType() {
            return type;
        }

        public String getPattern() {
            return pattern;
        }

        public String getHighlight() {
            return highlight;
        }

        public String getBesttoday() {
            return besttoday;
        }

        public String getToday_highlight() {
            return today_highlight;
        }
    }
}
