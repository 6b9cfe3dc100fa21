/*
 * Plain data holder for one recommendation entry. It holds a poster's profile and stats, plus a
 * list of match picks. Each pick carries its competition, its two teams and its odds values as
 * strings. It has no behaviour of its own, so callers read and write the public fields directly.
 */
package com.ralvador.lottery.model;

import java.util.List;

public class LotteryRecommendModel {

    public String user_id;
    public String name;
    public String avatar;
    public String create_time;
    public int stats;
    public String content;
    public int type;
    public int win;
    public String rate;

    public List<LotterysEntity> lotterys;
    /**
     * Starts true for every new instance, and nothing in this class changes it afterwards.
     */
    public boolean isShowLine = true;

    public static class LotterysEntity {
        public int match_id;
        public CompetitionEntity competition;
        public String home;
        public String start_time;
        public TeamAEntity team_A;
        public TeamBEntity team_B;
        public String ball;
        public String draw;
        public String away;
        public int type;
        public int stat;
        /**
         * Kept as a string, unlike the integer type and stat fields above it.
         */
        public String no;

        public static class CompetitionEntity {
            public String name;
            public String logo;
        }

        public static class TeamAEntity {
            public String name;
            public String logo;
        }

        public static class TeamBEntity {
            public String name;
            public String logo;
        }
    }
}
