/*
 * Holds one user entry in a relationship list (per its doc comment, someone who follows the
 * current user). Its public fields are filled directly or through getters and setters, and it can
 * be passed between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor must handle the same fields in the same order, and CREATOR links the two for the
 * framework.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 关注我的 对象
 */
public class RelationshipModel implements Parcelable {
    public int id;
    public String username;
    public String avatar;
    public int followers_total;
    public String relation;
    public String gender;//#性别 male,female
    public RegionModel region;// #地区
    public String search;
    public int medal_id;
    public int viewType;
    public boolean checked;// 标签：是否已经在圈圈中
    public List<FansRankingExplainModel> desc; // 描述
    public int rank; // 排序
    public int act_num;    //贡献值
    public int following_total; // 关注数目
    public String liveday; // 踢足球时间

    public RelationshipModel() {
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public RegionModel getRegion() {
        return region;
    }

    public void setRegion(RegionModel region) {
        this.region = region;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Rebuilds an instance by reading each value in the exact order writeToParcel wrote it; one
     * read out of order shifts every later value. region is read with RegionModel's class loader
     * so the nested Parcelable's class can be found.
     */
    private RelationshipModel(Parcel in) {
        id = in.readInt();
        username = in.readString();
        avatar = in.readString();
        followers_total = in.readInt();
        relation = in.readString();
        gender = in.readString();
        region = in.readParcelable(RegionModel.class.getClassLoader());
        search = in.readString();
        medal_id = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false, so any nonzero byte reads
        // back as true.
        checked = in.readByte() != 0;
    }


    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public int getFollowers_total() {
        return followers_total;
    }

    public void setFollowers_total(int followers_total) {
        this.followers_total = followers_total;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public int getMedal_id() {
        return medal_id;
    }

    public void setMedal_id(int medal_id) {
        this.medal_id = medal_id;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    /**
     * Returns 0 because no file descriptors are placed in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten fields; viewType, desc, rank, act_num, following_total and liveday are not
     * written, so an instance rebuilt from a parcel has them at 0, null or false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeInt(followers_total);
        dest.writeString(relation);
        dest.writeString(gender);
        // region may be null: writeParcelable then records a null marker, and readParcelable turns
        // it back into null.
        dest.writeParcelable(region, 0);
        dest.writeString(search);
        dest.writeInt(medal_id);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    /**
     * The framework looks this static field up by name to rebuild instances; newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<RelationshipModel> CREATOR = new Parcelable.Creator<RelationshipModel>() {
        public RelationshipModel createFromParcel(Parcel source) {
            return new RelationshipModel(source);
        }

        public RelationshipModel[] newArray(int size) {
            return new RelationshipModel[size];
        }
    };

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setAct_num(int act_num) {
        this.act_num = act_num;
    }

    public int getRank() {
        return rank;
    }

    public int getAct_num() {
        return act_num;
    }

    public void setFollowing_total(int following_total) {
        this.following_total = following_total;
    }

    public void setLiveday(String liveday) {
        this.liveday = liveday;
    }

    public int getFollowing_total() {
        return following_total;
    }

    public String getLiveday() {
        return liveday;
    }
}
