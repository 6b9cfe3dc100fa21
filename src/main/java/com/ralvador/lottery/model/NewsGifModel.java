package com.ralvador.lottery.model;

import java.util.List;

public class NewsGifModel {
    public List<ArchivesEntity> archives;
    public ArchivesEntity chatroom;

    public static class ArchivesEntity {
        public String id;
        public boolean isLast;
        public int time;
        public int comments_total;
        public String event_img;
        public String score;
        public String thumb;
        public String title;
        public String total;
        public String url;
    }
}
