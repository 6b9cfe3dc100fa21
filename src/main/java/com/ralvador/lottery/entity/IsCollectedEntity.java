/*
 * Serializable record linking an article and a topic to a collected state. All three are strings,
 * so the collected value is compared as text rather than as a boolean.
 */
package com.ralvador.lottery.entity;

import java.io.Serializable;

public class IsCollectedEntity implements Serializable{

    private String article_id;
    private String collected;
    private String topic_id;

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getCollected() {
        return collected;
    }

    public void setCollected(String collected) {
        this.collected = collected;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

}
