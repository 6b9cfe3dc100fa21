/*
 * Plain data holder for one match entry: home and away team names and logos, a competition, a list
 * of archive entries and three display flags.
 */
package com.ralvador.lottery.model;

import java.util.List;

public class BrokeTabItemModel {
    public String no;
    public String start_time;
    public String home_name;
    public String home_logo;
    public String away_name;
    public String away_logo;
    public int item_type;
    public String match_id;
    public CompetitionEntity competition;
    public List<ArchivesEntity> archives;
    /**
     * Starts true, while isShowTime and isShowAll start false until something sets them.
     */
    public boolean isShowHeadContent = true;
    public boolean isShowTime;
    public boolean isShowAll;

    public static class CompetitionEntity {
        public String name;
    }

    public static class ArchivesEntity {
        public String create_time;
        public String title;
        public String content;
        public int type;
    }
}
