/*
 * Models a club or group record with counts, follow and support flags, image and link strings, ids
 * and list positions, and makes it Parcelable. Getters and setters front public fields, so callers
 * may use either. writeToParcel and the protected Parcel constructor move all thirty fields in one
 * fixed sequence, which differs from declaration order. CREATOR builds instances from that stream,
 * and the Type interface holds the strings expected in the type field.
 */
package com.ralvador.lottery.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

public class CoterieModel implements Parcelable {
    public int id;
    public String thumb;           //缩略图
    public String banner;          //banner
    public int join_user_total;    //用户数
    public String status;          //状态
    public int support_total;
    public int invite_total;
    public String invite_describe; //口令描述
    /**
     * The Type constants are all lowercase, and String.equals is case-sensitive, so a value of
     * "Normal" would equal none of them.
     */
    public String type;            //Normal Hide
    public int online_total;       //在线人数
    public String peer_id;         //群组im的id
    /**
     * Parceled as a single byte, 1 for true and 0 for false, as is supported below.
     */
    public boolean following;      //是否关注了此球会
    public boolean supported;      //是否支持了此球会
    public int today_topic_num;    //今日发帖
    public int top_type;
    public int league_id;          //联赛id
    public String article_thumb;
    public String subtype;
    public int followed_index;
    public int index;

    /**
     * ads_id is declared below its accessors, and its parcel slot is the very last one, after
     * is_ads.
     */
    public int getAds_id() {
        return ads_id;
    }

    public void setAds_id(int ads_id) {
        this.ads_id = ads_id;
    }

    public int ads_id;
    public int groups_id;
    public String title;           //标题
    public int topic_total;        //话题数

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    /**
     * star and visits, like ads_id and created_at, are declared among the accessors. The parcel
     * writes visits after supported, and star after is_feedback.
     */
    public int star;

    public int getFollowed_index() {
        return followed_index;
    }

    public void setFollowed_index(int followed_index) {
        this.followed_index = followed_index;
    }

    public int getGroups_id() {
        return groups_id;
    }

    public void setGroups_id(int groups_id) {
        this.groups_id = groups_id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getArticle_thumb() {
        return article_thumb;
    }

    public void setArticle_thumb(String article_thumb) {
        this.article_thumb = article_thumb;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getTopic_total() {
        return topic_total;
    }

    public void setTopic_total(int topic_total) {
        this.topic_total = topic_total;
    }

    public int getJoin_user_total() {
        return join_user_total;
    }

    public void setJoin_user_total(int join_user_total) {
        this.join_user_total = join_user_total;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Parceled seventh, between join_user_total and status, not at its declaration spot.
     */
    public String created_at;

    public int getVisits() {
        return visits;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }

    //球会访问量
    public int visits;

    public int getLeague_id() {
        return league_id;
    }

    public void setLeague_id(int league_id) {
        this.league_id = league_id;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOnline_total() {
        return online_total;
    }

    public void setOnline_total(int online_total) {
        this.online_total = online_total;
    }

    public String getPeer_id() {
        return peer_id;
    }

    public void setPeer_id(String peer_id) {
        this.peer_id = peer_id;
    }

    public int getSupport_total() {
        return support_total;
    }

    public void setSupport_total(int support_total) {
        this.support_total = support_total;
    }

    public int getInvite_total() {
        return invite_total;
    }

    public void setInvite_total(int invite_total) {
        this.invite_total = invite_total;
    }

    public String getInvite_describe() {
        return invite_describe;
    }

    public void setInvite_describe(String invite_describe) {
        this.invite_describe = invite_describe;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public int getIs_feedback() {
        return is_feedback;
    }

    public void setIs_feedback(int is_feedback) {
        this.is_feedback = is_feedback;
    }

    public int getIs_ads() {
        return is_ads;
    }

    public void setIs_ads(int is_ads) {
        this.is_ads = is_ads;
    }

    public String jump_url;
    /**
     * is_feedback and is_ads are ints, not booleans, and travel with writeInt, so any value, not
     * just 0 or 1, survives the round trip.
     */
    public int is_feedback;
    public int is_ads;

    public interface Type {
        String TYPE_NORMAL = "normal";
        String TYPE_HIDE = "hide";
        String TYPE_CHAT = "chat";
        String TYPE_WATERFALL = "waterfall";
    }

    /**
     * Leaves every field at its default: 0 for ints, false for the two flags and null for strings.
     */
    public CoterieModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format: the Parcel constructor must read the same thirty
        // values in the same sequence. A new field goes at the same position in both methods.
        // Reading one slot out of step shifts every later value into the wrong field.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.thumb);
        dest.writeString(this.banner);
        dest.writeInt(this.topic_total);
        dest.writeInt(this.join_user_total);
        dest.writeString(this.created_at);
        dest.writeString(this.status);
        dest.writeInt(this.support_total);
        dest.writeInt(this.invite_total);
        dest.writeString(this.invite_describe);
        dest.writeString(this.type);
        dest.writeInt(this.online_total);
        dest.writeString(this.peer_id);
        // Booleans are written as bytes, and the constructor turns any nonzero byte back into
        // true.
        dest.writeByte(this.following ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supported ? (byte) 1 : (byte) 0);
        dest.writeInt(this.visits);
        dest.writeInt(this.today_topic_num);
        dest.writeInt(this.top_type);
        dest.writeInt(this.league_id);
        dest.writeString(this.article_thumb);
        dest.writeString(this.subtype);
        dest.writeInt(this.groups_id);
        dest.writeInt(this.followed_index);
        dest.writeInt(this.index);
        dest.writeString(this.jump_url);
        dest.writeInt(this.is_feedback);
        dest.writeInt(this.star);
        dest.writeInt(this.is_ads);
        dest.writeInt(this.ads_id);
    }

    /**
     * Protected, so a subclass can chain to it and consume this same thirty-value prefix before
     * reading its own fields. CREATOR is the entry point for plain instances.
     */
    protected CoterieModel(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.thumb = in.readString();
        this.banner = in.readString();
        this.topic_total = in.readInt();
        this.join_user_total = in.readInt();
        this.created_at = in.readString();
        this.status = in.readString();
        this.support_total = in.readInt();
        this.invite_total = in.readInt();
        this.invite_describe = in.readString();
        this.type = in.readString();
        this.online_total = in.readInt();
        this.peer_id = in.readString();
        this.following = in.readByte() != 0;
        this.supported = in.readByte() != 0;
        this.visits = in.readInt();
        this.today_topic_num = in.readInt();
        this.top_type = in.readInt();
        this.league_id = in.readInt();
        this.article_thumb = in.readString();
        this.subtype = in.readString();
        this.groups_id = in.readInt();
        this.followed_index = in.readInt();
        this.index = in.readInt();
        this.jump_url = in.readString();
        this.is_feedback = in.readInt();
        this.star = in.readInt();
        this.is_ads = in.readInt();
        this.ads_id = in.readInt();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a CoterieModel. newArray returns an
     * array of nulls of the requested size.
     */
    public static final Creator<CoterieModel> CREATOR = new Creator<CoterieModel>() {
        @Override
        public CoterieModel createFromParcel(Parcel source) {
            return new CoterieModel(source);
        }

        @Override
        public CoterieModel[] newArray(int size) {
            return new CoterieModel[size];
        }
    };
}
