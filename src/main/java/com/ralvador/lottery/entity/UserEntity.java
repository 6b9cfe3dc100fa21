/*
 * Holds one user's profile: identity, login data, counters, flags, social bindings and nested
 * region, team, notify and error objects. Values are set through setters or, for two counters and
 * one flag, public fields. The Parcelable methods copy every instance field in a fixed order so
 * the object can be put into an Intent or Bundle and rebuilt from it. Equality depends on the id
 * alone. Three helpers report whether a social account is bound by checking that its nickname is
 * present.
 */
package com.ralvador.lottery.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralvador.lottery.model.RegionModel;
import com.ralvador.lottery.model.gson.MajorTeamGsonModel;

public class UserEntity implements Parcelable {

    /**
     * Numeric medal code for callers; nothing in this class compares medal_id with it.
     */
    public static final int MEDAL_GROUP_OWNER = 1;
    /**
     * Expected values for gender; setGender stores any string without checking it against them.
     */
    public static final String GENDER_MALE = "male";
    public static final String GENDER_FEMALE = "female";
    public static final String GENDER_SECRET = "secret";
    private long id;
    private String username;
    private String phone_number;
    /**
     * Zero until set; the Parcel constructor overwrites it with whatever value was written.
     */
    private int medal_id = 0;
    private String medal_desc;
    private String logined_at;
    private String avatar;
    private SocialsListEntity socials;
    private String logined;
    private NotifyEntity notify;
    private ErrorEntity error;
    private boolean is_root;
    private String mask;
    private String nickname;
    private String access_token;
    private String introduction;
    private int up_total;
    private String gender;
    /**
     * Public as well as having a getter and setter, so callers may read or write the counts
     * directly.
     */
    public int following_total;
    public int followers_total;
    private RegionModel region;
    private MajorTeamGsonModel hometeam;
    private boolean group_flag;
    private boolean follow_flag;
    private int item_id;
    private String team_icon;
    /**
     * Public, with a setter but no getter in this class, so readers use the field itself.
     */
    public boolean can_comment_pic;

    private int post_total;
    private int player_id;

    public int getPlayer_id() {
        return player_id;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }

    public void setCan_comment_pic(boolean can_comment_pic) {
        this.can_comment_pic = can_comment_pic;
    }

    public int getPost_total() {
        return post_total;
    }

    public void setPost_total(int post_total) {
        this.post_total = post_total;
    }

    public boolean is_root() {
        return is_root;
    }

    public void setIs_root(boolean is_root) {
        this.is_root = is_root;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getUp_total() {
        return up_total;
    }

    public void setUp_total(int up_total) {
        this.up_total = up_total;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLogined_at() {
        return logined_at;
    }

    public void setLogined_at(String logined_at) {
        this.logined_at = logined_at;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public ErrorEntity getError() {
        return error;
    }

    public void setError(ErrorEntity error) {
        this.error = error;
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

    public SocialsListEntity getSocials() {
        return socials;
    }

    public void setSocials(SocialsListEntity socials) {
        this.socials = socials;
    }

    public NotifyEntity getNotify() {
        return notify;
    }

    public void setNotify(NotifyEntity notify) {
        this.notify = notify;
    }

    public String getLogined() {
        return logined;
    }

    public void setLogined(String logined) {
        this.logined = logined;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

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

    public void setRegion(RegionModel region) {
        this.region = region;
    }

    public boolean isGroup_flag() {
        return group_flag;
    }

    public void setGroup_flag(boolean group_flag) {
        this.group_flag = group_flag;
    }

    /**
     * True only when socials, its qq entry and that entry's nickname are all present and the
     * nickname is non-empty. Each check short-circuits, so no call is made on a missing object.
     */
    public boolean isQqSocialBinding() {
        return socials != null && socials.getQq() != null
                && !TextUtils.isEmpty(socials.getQq().getNickname());
    }

    /**
     * Same rule applied to the weibo entry: a present entry with an empty nickname still counts as
     * unbound.
     */
    public boolean isWeiboSocialBinding() {
        return socials != null && socials.getWeibo() != null
                && !TextUtils.isEmpty(socials.getWeibo().getNickname());
    }

    /**
     * Same nickname test, applied to the wechat entry.
     */
    public boolean isWeiChatSocialBinding() {
        return socials != null && socials.getWechat() != null
                && !TextUtils.isEmpty(socials.getWechat().getNickname());
    }

    public MajorTeamGsonModel getHometeam() {
        return hometeam;
    }

    public void setHometeam(MajorTeamGsonModel hometeam) {
        this.hometeam = hometeam;
    }

    public boolean isFollow_flag() {
        return follow_flag;
    }

    public void setFollow_flag(boolean follow_flag) {
        this.follow_flag = follow_flag;
    }

    /**
     * Two users are equal when their ids match, whatever their other fields hold. Two entities
     * whose id was never set both hold 0 and so compare equal. The instanceof test already rejects
     * null.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof UserEntity && id == ((UserEntity) o).id;
    }

    public UserEntity() {
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public void setTeam_icon(String team_icon) {
        this.team_icon = team_icon;
    }

    public int getItem_id() {
        return item_id;
    }

    public String getTeam_icon() {
        return team_icon;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which is not the declaration
     * order; for example, hometeam comes right after introduction. A field added, removed or moved
     * in one method but not the other shifts every later read and corrupts the rebuilt object.
     */
    protected UserEntity(Parcel in) {
        id = in.readLong();
        username = in.readString();
        phone_number = in.readString();
        medal_id = in.readInt();
        medal_desc = in.readString();
        logined_at = in.readString();
        avatar = in.readString();
        // Nested objects are read with their own class loader so the platform can find their
        // CREATOR. A null written by writeParcelable reads back as null.
        socials = in.readParcelable(SocialsListEntity.class.getClassLoader());
        logined = in.readString();
        notify = in.readParcelable(NotifyEntity.class.getClassLoader());
        error = in.readParcelable(ErrorEntity.class.getClassLoader());
        // Booleans travel as one byte, 1 for true and 0 for false, matching the writeByte calls in
        // writeToParcel.
        is_root = in.readByte() != 0;
        mask = in.readString();
        nickname = in.readString();
        access_token = in.readString();
        introduction = in.readString();
        hometeam = in.readParcelable(MajorTeamGsonModel.class.getClassLoader());
        follow_flag = in.readByte() != 0;
        group_flag = in.readByte() != 0;
        up_total = in.readInt();
        gender = in.readString();
        following_total = in.readInt();
        followers_total = in.readInt();
        region = in.readParcelable(RegionModel.class.getClassLoader());
        item_id = in.readInt();
        team_icon = in.readString();
        can_comment_pic=in.readByte() != 0;
        post_total=in.readInt();
        player_id=in.readInt();
    }

    /**
     * Writes every instance field in the order the Parcel constructor reads them. The flags
     * argument is not used, and nested objects are written with flags 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(username);
        dest.writeString(phone_number);
        dest.writeInt(medal_id);
        dest.writeString(medal_desc);
        dest.writeString(logined_at);
        dest.writeString(avatar);
        dest.writeParcelable(socials, 0);
        dest.writeString(logined);
        dest.writeParcelable(notify, 0);
        dest.writeParcelable(error, 0);
        dest.writeByte((byte) (is_root ? 1 : 0));
        dest.writeString(mask);
        dest.writeString(nickname);
        dest.writeString(access_token);
        dest.writeString(introduction);
        dest.writeParcelable(hometeam, 0);
        dest.writeByte((byte) (follow_flag ? 1 : 0));
        dest.writeByte((byte) (group_flag ? 1 : 0));
        dest.writeInt(up_total);
        dest.writeString(gender);
        dest.writeInt(following_total);
        dest.writeInt(followers_total);
        dest.writeParcelable(region, 0);
        dest.writeInt(item_id);
        dest.writeString(team_icon);
        dest.writeByte((byte) (can_comment_pic ? 1 : 0));
        dest.writeInt(post_total);
        dest.writeInt(player_id);
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract: the platform uses it to rebuild a UserEntity from a
     * parcel and to create arrays of them.
     */
    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel in) {
            return new UserEntity(in);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };
}
