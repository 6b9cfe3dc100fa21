package com.ralvador.lottery.model;

import com.ralvador.lottery.entity.CommentEntity;
import java.io.Serializable;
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

    public static class CommentEntity implements Serializable {
        public int openStatus;
        public String content;
        public String created_at;
        public String id;
        public String item_info;
        public String pictures;
        public String quote;
        public String user;

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getId() {
            return id;
        }

        public String getItem_info() {
            return item_info;
        }

        public String getPictures() {
            return pictures;
        }

        public String getQuote() {
            return quote;
        }

        public String getUser() {
            return user;
        }
    }

    public static class PicturesEntity implements Serializable {
        public String thumb_url;
        public String url;

        public String getThumb_url() {
            return thumb_url;
        }

        public String getUrl() {
            return url;
        }
    }
}
