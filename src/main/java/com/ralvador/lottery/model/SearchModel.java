/*
 * Holds one row of search results as a single flat bean whose fields cover every result kind:
 * news, players, teams, users, products and more. The subclasses only set itemType in their
 * constructors. Android Parcel support is written by hand. writeToParcel emits a fixed sequence of
 * scalar fields and one nested region, and the private Parcel constructor reads them back in
 * exactly that order, so the two lists must always be edited together. The nested AuthorEntity and
 * AttachmentsEntity classes have their own matching write and read pairs.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.lottery.entity.CommodityShowItemEntity;
import com.ralvador.lottery.entity.MallMainGoodsModelEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Which fields are filled depends on type and itemType. Any field that writeToParcel does not
 * write keeps its Java default after a parcel round trip.
 */
public class SearchModel implements Parcelable {
    /**
     * Labels taken from the mall goods entity. They are not written to the parcel, so they come
     * back null after unparceling.
     */
    private List<MallMainGoodsModelEntity.Lable> labels;

    public List<MallMainGoodsModelEntity.Lable> getLabels() {
        return labels;
    }

    public void setLabels(List<MallMainGoodsModelEntity.Lable> labels) {
        this.labels = labels;
    }

    /**
     * 本地的数据类型
     */
    public boolean showDivider;

    /**
     * A local flag like showDivider. It is not parceled, so it reads back false after a round
     * trip.
     */
    public boolean hasMore;

    /**
     * Tags stored in type or itemType for fixed rows on the search page. TYPE_PERSON and
     * TYPE_USERS are different strings, so they do not match each other.
     */
    public static final String TYPE_SEARCH = "search"; //搜索输入框
    public  static final String TYPE_PERSON = "person"; //用户
    public  static final String TYPE_TITLE = "title";//展示的文字
    public  static final String TYPE_CUSTOM = "customtag";
    public static final String TYPE_HOT_SEARCH="hot_search";//热点
    public static final String TYPE_COACH = "coach";

    /**
     * Values that the subclasses put into itemType. For example, SearchNewsModel stores "new" and
     * SearchProductsModel stores "product".
     */
    public static final String TYPE_NEWS = "new"; //资讯
    public static final String TYPE_PLAYERS = "player"; //球员
    public static final String TYPE_TOPIC = "topic"; //话题
    public static final String TYPE_USERS = "user"; //用户
    public static final String TYPE_TEAMS = "team"; //球队
    public static final String TYPE_SPORT = "sport"; //运动员
    public static final String TYPE_PRODUCT="product";//商品
    public static final String TYPE_CLEAR_SEARCH = "clear"; //清空搜索记录

    public static final int MAX_USER_COUNT = 5;

    /**
     * In the parcel this is the eighth value, after keyword, time, itemType, the three person
     * fields and age. It is not the first, so keep it there when reordering.
     */
    public String type;
    public String keyword;
    /**
     * Written with writeLong and read with readLong. If either side is switched to int, every
     * later field would be read from the wrong position.
     */
    public long time;
    public String itemType; //列表项的类型，由各子类设置
    /**
     * Not written to the parcel, so it is null after unparceling.
     */
    public List<String> word;

    public String person_id;
    public String person_name;
    public String person_img;
    public String nationality;
    public String person_en_name;
    public String age;
    public String position;
    public String team;


    public int weight;

    public String team_id;
    public String team_name;
    public String team_en_name;
    public String team_img;
    public String country;
    /**
     * The nested result lists here and below are never written to the parcel, so a round trip
     * leaves them null. This covers users, topics, news, teams, players, sports and products, and
     * also videos, attachments and tags.
     */
    public ArrayList<SearchUsersModel> users;
    public String avatar;
    public String username;
    public int up_total;
    /**
     * AuthorEntity can be parceled on its own, but this class never writes author, so it is null
     * on an unparceled copy.
     */
    public AuthorEntity author;

    public String title;
    public String writer;
    public String thumb;
    public String channel;
    public String url;
    public List<AttachmentsEntity> videos;
    public List<AttachmentsEntity> attachments;
    public ArrayList<SearchTopicModel> topics;
    public String description;

    public List<SearchNewsModel> news;
    public List<SearchTeamsModel> teams;
    public List<SearchPlayersModel> players;
    public List<SearchSportsModel> sports;
    public ArrayList<SearchProductsModel> products;
    public String pubdate ;

    public String venue_name;
    public String venue_capacity;
    public String data_type;
    public String id;
    public String gender;
    public String group_title;

    public List<CommodityShowItemEntity.TagsEntity> tags;

    public int article_count;//用户主题作品数
    public String scheme;
    public String product_code;
    public String img_url;
    public String sale_price;
    public String list_price;
    public String sales;
    /**
     * Not parceled, so it comes back false; attachments_total likewise comes back 0.
     */
    public boolean is_product;

    public int attachments_total;//帖子 图片的张数

    public String created_at;//帖子的 created_at 字段

    /**
     * The only nested object that writeToParcel writes. A null region is allowed, because
     * writeParcelable records null and readParcelable returns null for it.
     */
    public SearchUsersRegionModel region;

    /**
     * The last value in the parcel. It is an int here, while AuthorEntity keeps its own medal_id
     * as a String.
     */
    public int medal_id;

    /**
     * An author summary that parcels its five strings in the order they are declared.
     */
    public static class AuthorEntity implements Parcelable {
        /**
         * The empty default applies only to the no-arg constructor. The Parcel constructor
         * overwrites it, with null if null was written.
         */
        public String username = "";
        public String medal_id;
        public String medal_desc;
        public String avatar;
        public String id;

        /**
         * Must read in the same order that writeToParcel writes: username, medal_id, medal_desc,
         * avatar, id.
         */
        protected AuthorEntity(Parcel in) {
            username = in.readString();
            medal_id = in.readString();
            medal_desc = in.readString();
            avatar = in.readString();
            id = in.readString();
        }

        public AuthorEntity() {
        }

        /**
         * Used by the Parcel framework to rebuild authors. newArray only allocates an array of
         * nulls of the requested size.
         */
        public static final Creator<AuthorEntity> CREATOR = new Creator<AuthorEntity>() {
            @Override
            public AuthorEntity createFromParcel(Parcel in) {
                return new AuthorEntity(in);
            }

            @Override
            public AuthorEntity[] newArray(int size) {
                return new AuthorEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(username);
            dest.writeString(medal_id);
            dest.writeString(medal_desc);
            dest.writeString(avatar);
            dest.writeString(id);
        }
    }
    /**
     * Attachment metadata with int, long and String fields. Its write and read sequences must
     * match in value type as well as in order.
     */
    public static class AttachmentsEntity implements Parcelable{
        public int id;
        public int topic_id;
        public int user_id;
        public String url;
        public String mime;
        public int width;
        public int height;
        public int size;
        public String created_at;
        public String updated_at;
        public String file_name;
        public String thumb;
        public String relate_type;
        public int relate_id;
        public String holder;
        /**
         * The only long field. It is written with writeLong between holder and hash_id.
         */
        public long length;
        public String hash_id;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.topic_id);
            dest.writeInt(this.user_id);
            dest.writeString(this.url);
            dest.writeString(this.mime);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeInt(this.size);
            dest.writeString(this.created_at);
            dest.writeString(this.updated_at);
            dest.writeString(this.file_name);
            dest.writeString(this.thumb);
            dest.writeString(this.relate_type);
            dest.writeInt(this.relate_id);
            dest.writeString(this.holder);
            dest.writeLong(this.length);
            dest.writeString(this.hash_id);
        }

        public AttachmentsEntity() {
        }

        /**
         * Mirrors writeToParcel step by step. Reading length with readInt instead of readLong
         * would leave hash_id reading leftover bytes.
         */
        protected AttachmentsEntity(Parcel in) {
            this.id = in.readInt();
            this.topic_id = in.readInt();
            this.user_id = in.readInt();
            this.url = in.readString();
            this.mime = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
            this.size = in.readInt();
            this.created_at = in.readString();
            this.updated_at = in.readString();
            this.file_name = in.readString();
            this.thumb = in.readString();
            this.relate_type = in.readString();
            this.relate_id = in.readInt();
            this.holder = in.readString();
            this.length = in.readLong();
            this.hash_id = in.readString();
        }

        public static final Parcelable.Creator<AttachmentsEntity> CREATOR = new Parcelable.Creator<AttachmentsEntity>() {
            @Override
            public AttachmentsEntity createFromParcel(Parcel source) {
                return new AttachmentsEntity(source);
            }

            @Override
            public AttachmentsEntity[] newArray(int size) {
                return new AttachmentsEntity[size];
            }
        };
    }

    public SearchModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 44 values in a fixed order. The incoming flags are ignored, and region is always
     * written with flag 1, which is PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.keyword);
        dest.writeLong(this.time);
        dest.writeString(this.itemType);
        dest.writeString(this.person_id);
        dest.writeString(this.person_name);
        dest.writeString(this.person_en_name);
        dest.writeString(this.age);
        dest.writeString(this.type);
        dest.writeString(this.position);
        dest.writeString(this.person_img);
        dest.writeString(this.nationality);
        dest.writeString(this.team);
        dest.writeInt(this.weight);
        dest.writeInt(this.article_count);
        dest.writeString(this.username);
        dest.writeString(this.avatar);
        // writeParcelable also stores the class name, so the reader can resolve
        // SearchUsersRegionModel through its CREATOR.
        dest.writeParcelable(this.region, 1);
        dest.writeInt(this.up_total);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.writer);
        dest.writeString(this.description);
        dest.writeString(this.thumb);
        dest.writeString(this.pubdate);
        dest.writeString(this.team_id);
        dest.writeString(this.team_name);
        dest.writeString(this.team_en_name);
        dest.writeString(this.team_img);
        dest.writeString(this.country);
        dest.writeString(this.venue_name);
        dest.writeString(this.venue_capacity);
        dest.writeString(this.data_type);
        dest.writeString(this.url);
        dest.writeString(this.channel);
        dest.writeString(this.scheme);
        dest.writeString(this.product_code);
        dest.writeString(this.img_url);
        dest.writeString(this.sale_price);
        dest.writeString(this.list_price);
        dest.writeString(this.sales);
        dest.writeString(this.created_at);
        dest.writeString(this.group_title);
        dest.writeString(this.gender);
        dest.writeInt(this.medal_id);
    }

    /**
     * Reads the same 44 values in the same order. A field added to writeToParcel must be added
     * here at the matching position, otherwise every read after it returns a neighbouring value.
     */
    private SearchModel(Parcel in) {
        this.keyword = in.readString();
        this.time = in.readLong();
        this.itemType = in.readString();
        this.person_id = in.readString();
        this.person_name = in.readString();
        this.person_en_name = in.readString();
        this.age = in.readString();
        this.type = in.readString();
        this.position = in.readString();
        this.person_img = in.readString();
        this.nationality = in.readString();
        this.team = in.readString();
        this.weight = in.readInt();
        this.article_count = in.readInt();
        this.username = in.readString();
        this.avatar = in.readString();
        // Uses the class loader of the runtime class to resolve the region class name that was
        // stored in the parcel.
        this.region = in.readParcelable(getClass().getClassLoader());
        this.up_total = in.readInt();
        this.id = in.readString();
        this.title = in.readString();
        this.writer = in.readString();
        this.description = in.readString();
        this.thumb = in.readString();
        this.pubdate = in.readString();
        this.team_id = in.readString();
        this.team_name = in.readString();
        this.team_en_name = in.readString();
        this.team_img = in.readString();
        this.country = in.readString();
        this.venue_name = in.readString();
        this.venue_capacity = in.readString();
        this.data_type = in.readString();
        this.url = in.readString();
        this.channel = in.readString();
        this.scheme = in.readString();
        this.product_code = in.readString();
        this.img_url = in.readString();
        this.sale_price = in.readString();
        this.list_price = in.readString();
        this.sales = in.readString();
        this.created_at = in.readString();
        this.group_title = in.readString();
        this.gender = in.readString();
        this.medal_id = in.readInt();
    }

    /**
     * Always builds a plain SearchModel, even when the object that was parceled was a subclass.
     * The kind of row survives only through the restored itemType.
     */
    public static final Parcelable.Creator<SearchModel> CREATOR = new Parcelable.Creator<SearchModel>() {
        @Override
        public SearchModel createFromParcel(Parcel source) {return new SearchModel(source);}

        @Override
        public SearchModel[] newArray(int size) {return new SearchModel[size];}
    };
}
