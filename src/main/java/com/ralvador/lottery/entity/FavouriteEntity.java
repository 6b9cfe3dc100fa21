package com.ralvador.lottery.entity;

public class FavouriteEntity {
    public FavouriteArticleEntity article;
    public FavouriteTopicEntity topic;
    public String collection;
    public String destroy;
    public String scheme;

    public FavouriteArticleEntity getArticle() {
        return article;
    }

    public String getCollection() {
        return collection;
    }

    public String getDestroy() {
        return destroy;
    }

    public String getScheme() {
        return scheme;
    }

    public FavouriteTopicEntity getTopic() {
        return topic;
    }

    public static class FavouriteArticleEntity {
        public String id;
        public String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class FavouriteTopicEntity {
        public String scheme;
    }
}
