package com.ralvador.lottery.model;

import com.ralvador.lottery.entity.CommentEntity;

import java.util.List;

public class GoodsCommentListModel {
    public List<CommentEntity> list;
    public int total;
    public boolean can_reply;
    public String next;

    public List<CommentEntity> getList() {
        return list;
    }

    public String getNext() {
        return next;
    }

    public int getTotal() {
        return total;
    }

    public boolean isCan_reply() {
        return can_reply;
    }

    public static class CommentEntity {
        public CommentUserEntity user;
        public CommentEntity quote;
        public List<PicturesEntity> pictures;
        public ItemInfoEntity item_info;
        public int openStatus;
        public String content;
        public String created_at;
        public String id;

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getId() {
            return id;
        }

        public ItemInfoEntity getItem_info() {
            return item_info;
        }

        public List<PicturesEntity> getPictures() {
            return pictures;
        }

        public CommentEntity getQuote() {
            return quote;
        }

        public CommentUserEntity getUser() {
            return user;
        }
    }

    public static class CommentUserEntity {
        public String user_name;
        public String avatar;
        public String user_id;

        public String getAvatar() {
            return avatar;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }
    }

    public static class ItemInfoEntity {
        public List<PropertyEntity> property;

        public List<PropertyEntity> getProperty() {
            return property;
        }
    }

    public static class PicturesEntity {
        public String thumb_url;
        public String url;

        public String getThumb_url() {
            return thumb_url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class PropertyEntity {
        public String key;
        public String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
