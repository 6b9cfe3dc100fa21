/*
 * Serializable holder for one group's data: identity, images, creation time, topic and member
 * totals, status, support and invite counts, and the current user's follow and support flags. All
 * of it is exposed through plain getters and setters with no checks.
 */
package com.ralvador.lottery.entity;

import java.io.Serializable;

public class GroupThreadEntity implements Serializable{
    /**
     * All seven values here, the totals included, are kept as strings. Any arithmetic on
     * topic_total or join_user_total therefore needs parsing first, unlike the int counters below.
     */
    private String id,title,thumb,banner,topic_total,created_at,join_user_total;
    private String status;//状态
    private int support_total;//助力总数
    private int invite_total;//邀请人数
    private String invite_describe;//邀请描述
    /**
     * Both flags default to false until set.
     */
    private boolean following;//是否订阅群
    private boolean supported;//是否助力

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getTopic_total() {
        return topic_total;
    }

    public void setTopic_total(String topic_total) {
        this.topic_total = topic_total;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getJoin_user_total() {
        return join_user_total;
    }

    public void setJoin_user_total(String join_user_total) {
        this.join_user_total = join_user_total;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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
}
