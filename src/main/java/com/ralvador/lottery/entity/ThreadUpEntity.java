/*
 * Carries a topic id, a reply id, an up value and a reported value, all as strings, plus an
 * ErrorEntity. It implements Serializable and holds no logic, so any value set through an accessor
 * is stored and returned unchanged.
 */
package com.ralvador.lottery.entity;

import java.io.Serializable;

public class ThreadUpEntity implements Serializable {

    private String topic_id;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    private String reply_id;

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public String getReported() {
        return reported;
    }

    public void setReported(String reported) {
        this.reported = reported;
    }

    public ErrorEntity getError() {
        return error;
    }

    public void setError(ErrorEntity error) {
        this.error = error;
    }

    private String up;

    private String reported;

    private ErrorEntity error;
}
