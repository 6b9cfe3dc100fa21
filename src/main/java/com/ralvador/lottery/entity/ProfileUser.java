/*
 * Holds a user profile: identity, avatar, counts, medal, team, region and the viewer's relation to
 * the user, mostly as public fields with matching accessors. Instances come either from the no-arg
 * constructor and setters, or from a Parcel through CREATOR. CREATOR's private constructor reads a
 * fixed sequence of fields. The class implements only Serializable, so the Parcel path relies on
 * whatever wrote the data using that same order.
 */
package com.ralvador.lottery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.lottery.model.RegionModel;

import java.io.Serializable;

public class ProfileUser implements Serializable {

    /**
     * Relation strings declared for use with the relation field; nothing in this class compares
     * against them.
     */
    public static final String RELATION_SELF = "myself";
    public static final String RELATION_FOLLOW = "follow";
    public static final String RELATION_FOLLOWING = "following";
    public static final String RELATION_FRIEND = "friend";

    public String id;
    public String username;
    public String avatar;
    public String created_at;
    private int team_id;
    public String gender;
    private String medal_desc;
    private String team_icon;
    /**
     * These start at -1 instead of 0, so -1 stays until a setter or the parcel constructor assigns
     * a count.
     */
    public int post_total = -1;
    public int reply_total = -1;
    public int up_total;
    public int followers_total;
    public int following_total;
    private int medal_id = 0;
    public String introduction;
    public String relation;

    public String getAvatar_large() {
        return avatar_large;
    }

    public void setAvatar_large(String avatar_large) {
        this.avatar_large = avatar_large;
    }

    public String avatar_large;
    public RegionModel region;

    public int getFollowing_total() {
        return following_total;
    }

    public void setFollowing_total(int following_total) {
        this.following_total = following_total;
    }

    public int getFollowers_total() {
        return followers_total;
    }

    public void setFollowers_total(int followers_total) {
        this.followers_total = followers_total;
    }

    public RegionModel getRegion() {
        return region;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /**
     * Not read from the parcel, so a parcelled user always comes back with blocked false.
     */
    private boolean blocked;

    public void setRegion(RegionModel region) {
        this.region = region;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getUp_total() {
        return up_total;
    }

    public void setUp_total(int up_total) {
        this.up_total = up_total;
    }

    public int getMedal_id() {
        return medal_id;
    }

    public void setMedal_id(int medal_id) {
        this.medal_id = medal_id;
    }

    public String getMedal_desc() {
        return medal_desc;
    }

    public void setMedal_desc(String medal_desc) {
        this.medal_desc = medal_desc;
    }

    /**
     * Creates users from a Parcel through the private constructor and sizes arrays for them. The
     * class writes nothing itself, so the parcel must hold fields in the order that constructor
     * reads them.
     */
    public static final Parcelable.Creator<ProfileUser> CREATOR = new Parcelable.Creator<ProfileUser>() {
        @Override
        public ProfileUser createFromParcel(Parcel source) {
            return new ProfileUser(source);
        }

        @Override
        public ProfileUser[] newArray(int size) {
            return new ProfileUser[size];
        }
    };
    /**
     * Needed explicitly, because declaring the private Parcel constructor removes Java's implicit
     * no-arg constructor.
     */
    public ProfileUser() {}

    /**
     * Reads id, username, up_total, medal_id, medal_desc, avatar, created_at, post_total,
     * reply_total, introduction, relation, region, gender and avatar_large in that order; any
     * shift makes later reads return wrong values. team_id, team_icon, the follower and following
     * totals and blocked keep their defaults.
     */
    private ProfileUser(Parcel in) {
        this.id = in.readString();
        this.username = in.readString();
        this.up_total = in.readInt();
        this.medal_id = in.readInt();
        this.medal_desc = in.readString();
        this.avatar = in.readString();
        this.created_at = in.readString();
        this.post_total = in.readInt();
        this.reply_total = in.readInt();
        this.introduction = in.readString();
        this.relation = in.readString();
        // Passing RegionModel's class loader lets the parcel instantiate that class when
        // rebuilding the region.
        this.region = in.readParcelable(RegionModel.class.getClassLoader());
        this.gender = in.readString();
        this.avatar_large = in.readString();
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getPost_total() {
        return post_total;
    }

    public void setPost_total(int post_total) {
        this.post_total = post_total;
    }

    public int getReply_total() {
        return reply_total;
    }

    public void setReply_total(int reply_total) {
        this.reply_total = reply_total;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setTeam_id(int team_id) {
        this.team_id = team_id;
    }

    public void setTeam_icon(String team_icon) {
        this.team_icon = team_icon;
    }

    public int getTeam_id() {
        return team_id;
    }

    public String getTeam_icon() {
        return team_icon;
    }

}
