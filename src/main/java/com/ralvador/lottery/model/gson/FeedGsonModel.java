/*
 * Holds one feed entry as a flat set of public fields, most with getters and setters, and lets it
 * pass between Android components as a Parcelable. writeToParcel writes the fields in one fixed
 * sequence, and the protected Parcel constructor reads them back in exactly that sequence, so the
 * two must always change together. The nested author and quote objects and the channel, image and
 * video lists are handled by their own Parcelable implementations. CREATOR connects the Parcel
 * constructor to Android's unparcelling.
 */
package com.ralvador.lottery.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.lottery.model.AuthorModel;
import com.ralvador.lottery.model.ImageModel;
import com.ralvador.lottery.model.QuoteModel;
import com.ralvador.lottery.model.ThreadVideoModel;

import java.util.ArrayList;

public class FeedGsonModel implements Parcelable {

    public int id;
    public String title; //标题
    public String type;
    public String subtype;
    public String description;
    public String created_at;
    public int comments_total; //评论总数
    public String thumb;
    public String url;
    /**
     * scheme has no getter or setter, so it is reached only as a public field, yet it is still
     * written to and read from the Parcel like the other fields.
     */
    public String scheme;
    public AuthorModel author;
    public String group;
    /**
     * Parcelled as a single byte, 1 for true and 0 for false.
     */
    public boolean video_flag;

    /***图文属性***/
    public ArrayList<ImageModel> images;
    /**
     * Parcelled as its own int rather than derived from the images list, and nothing here keeps it
     * equal to that list's size.
     */
    public int images_total;

    public String team_a;
    public String team_b;
    public String team_a_thumb;
    public String team_b_thumb;
    public String status;
    /**
     * Both scores are parcelled right after the team names and before the team thumbnails, which
     * is not their declaration order; the reader follows the write order, not this one.
     */
    public int team_a_score;
    public int team_b_score;

    public ArrayList<FeedMarkGsonModel> channels;

    //引用
    public QuoteModel quote;
    public String content;
    public int up;
    public String event;
    public ArrayList<ThreadVideoModel> videos;

    /**
     * Members of an interface are implicitly public, static and final, so each value here is a
     * compile-time String constant usable as a switch case label.
     */
    public interface Type {
        /**
         * 帖子最新回复
         */
        public static final String TYPE_REPLY             = "reply";
        /**
         * 普通贴
         */
        public static final String TYPE_ARTICLE           = "article";
        /**
         * 话题
         */
        public static final String TYPE_TOPIC             = "topic";
        /**
         * 文字快讯
         */
        public static final String TYPE_MATCH             = "matchevent";
        /**
         * 系统消息
         */
        public static final String TYPE_SYS               = "assistantmessage";
        public static final String TYPE_INSTAGRAM        = "instagram";
        /**
         * 微博转发
         */
        public static final String TYPE_WEIBO             = "weibo";
        /**
         * 推特转发
         */
        public static final String TYPE_TWITTER           = "twitter";
        /**
         * 帖子评论
         */
        public static final String TYPE_COMMENT           = "comment";
    }


    /**
     * Same pattern as Type, with a single constant.
     */
    public interface SubType {
        /**
         * 转发用户的转发
         */
        public static final String SUB_TYPE_USER         = "user";
    }



    /**
     * Leaves every field at its Java default: null for strings, objects and lists, 0 for ints and
     * false for the flag, so videos stays null here until it is set.
     */
    public FeedGsonModel() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUp() {
        return up;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public QuoteModel getQuote() {
        return quote;
    }

    public void setQuote(QuoteModel quote) {
        this.quote = quote;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getComments_total() {
        return comments_total;
    }

    public void setComments_total(int comments_total) {
        this.comments_total = comments_total;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<FeedMarkGsonModel> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<FeedMarkGsonModel> channels) {
        this.channels = channels;
    }

    public ArrayList<ImageModel> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageModel> images) {
        this.images = images;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public boolean isVideo_flag() {
        return video_flag;
    }

    public void setVideo_flag(boolean video_flag) {
        this.video_flag = video_flag;
    }

    public int getImages_total() {
        return images_total;
    }

    public void setImages_total(int images_total) {
        this.images_total = images_total;
    }

    public String getTeam_a() {
        return team_a;
    }

    public void setTeam_a(String team_a) {
        this.team_a = team_a;
    }

    public String getTeam_b() {
        return team_b;
    }

    public void setTeam_b(String team_b) {
        this.team_b = team_b;
    }

    public String getTeam_a_thumb() {
        return team_a_thumb;
    }

    public void setTeam_a_thumb(String team_a_thumb) {
        this.team_a_thumb = team_a_thumb;
    }

    public String getTeam_b_thumb() {
        return team_b_thumb;
    }

    public void setTeam_b_thumb(String team_b_thumb) {
        this.team_b_thumb = team_b_thumb;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getTeam_a_score() {
        return team_a_score;
    }

    public void setTeam_a_score(int team_a_score) {
        this.team_a_score = team_a_score;
    }

    public int getTeam_b_score() {
        return team_b_score;
    }

    public void setTeam_b_score(int team_b_score) {
        this.team_b_score = team_b_score;
    }

    public AuthorModel getAuthor() {
        return author;
    }

    public void setAuthor(AuthorModel author) {
        this.author = author;
    }

    public ArrayList<ThreadVideoModel> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<ThreadVideoModel> videos) {
        this.videos = videos;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only thing this bitmask
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write has a matching read at the same position in the Parcel constructor; adding,
     * removing or reordering a line on one side only shifts every later read onto the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.subtype);
        dest.writeString(this.description);
        dest.writeString(this.created_at);
        dest.writeInt(this.comments_total);
        dest.writeString(this.thumb);
        dest.writeString(this.url);
        dest.writeString(this.scheme);
        // The nested objects are written with flags 0 rather than the incoming flags, and
        // writeParcelable records the concrete class name first, so a null author or quote reads
        // back as null.
        dest.writeParcelable(this.author, 0);
        dest.writeString(this.group);
        dest.writeByte(video_flag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.images_total);
        dest.writeString(this.team_a);
        dest.writeString(this.team_b);
        dest.writeInt(this.team_a_score);
        dest.writeInt(this.team_b_score);
        dest.writeString(this.team_a_thumb);
        dest.writeString(this.team_b_thumb);
        dest.writeString(this.status);
        dest.writeParcelable(this.quote, 0);
        dest.writeString(this.event);
        dest.writeInt(this.up);
        dest.writeString(this.content);
        // Typed lists store only each element's data and depend on the reader supplying the
        // matching CREATOR; a null list is read back as null.
        dest.writeTypedList(channels);
        dest.writeTypedList(images);
        // The untyped writeList tags every element with its type, so the reader needs only a class
        // loader and no CREATOR.
        dest.writeList(videos);

    }

    protected FeedGsonModel(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.type = in.readString();
        this.subtype = in.readString();
        this.description = in.readString();
        this.created_at = in.readString();
        this.comments_total = in.readInt();
        this.thumb = in.readString();
        this.url = in.readString();
        this.scheme = in.readString();
        this.author = in.readParcelable(AuthorModel.class.getClassLoader());
        this.group = in.readString();
        this.video_flag = in.readByte() != 0;
        this.images_total = in.readInt();
        this.team_a = in.readString();
        this.team_b = in.readString();
        this.team_a_score = in.readInt();
        this.team_b_score = in.readInt();
        this.team_a_thumb = in.readString();
        this.team_b_thumb = in.readString();
        this.status = in.readString();
        this.quote = in.readParcelable(QuoteModel.class.getClassLoader());
        this.event = in.readString();
        this.up = in.readInt();
        this.content = in.readString();
        // The CREATOR must match the element type written at this position, because typed lists
        // carry no type tag.
        this.channels = in.createTypedArrayList(FeedMarkGsonModel.CREATOR);
        this.images = in.createTypedArrayList(ImageModel.CREATOR);
        // readList fills an existing list instead of returning one, so a fresh list is created
        // first, and as a result videos is non-null after unparcelling.
        this.videos = new ArrayList<>();
        in.readList(videos, ThreadVideoModel.class.getClassLoader());

    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances;
     * createFromParcel delegates to the protected constructor, and newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<FeedGsonModel> CREATOR = new Creator<FeedGsonModel>() {
        public FeedGsonModel createFromParcel(Parcel source) {
            return new FeedGsonModel(source);
        }
        public FeedGsonModel[] newArray(int size) {
            return new FeedGsonModel[size];
        }
    };
}
