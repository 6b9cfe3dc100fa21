/*
 * Describes one row of a match score list: either a row built with the two-argument constructor
 * from a type and a header date text, or a match with two teams, a competition, two sets of
 * home/draw/away values, timing strings and tags. The outer class and its five nested entity
 * classes each implement Parcelable. The outer writeToParcel hands the nested objects to their own
 * code through writeParcelable and writeTypedList, so a whole row, nested parts included, moves
 * through one parcel. Each class keeps its write and read methods in matching field order.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ScoreDetailModel implements Parcelable {
    /**
     * Exact text values for the status field; since status is a String, matching needs equals,
     * because == compares references.
     */
    public static final String STATUS_FIXTURE = "Fixture";//赛程
    public static final String STATUS_CANCELLED = "Cancelled";//取消
    public static final String STATUS_PLAYED = "Played";//完赛
    public static final String STATUS_PLAYING = "Playing";//进行中
    public static final String STATUS_POST_PONED = "Postponed";//推迟
    public static final String STATUS_SUPENDED = "Suspended";//暂停
    public static final String STATUS_UNCERTAIN = "Uncertain";//无定论

    /**
     * item_type value 1; rows made with the default constructor keep item_type 0, so they differ
     * from rows given HEAD.
     */
    public static final int HEAD = 1;

    public int item_type;
    public String match_id;
    public TeamAEntity team_A;
    public TeamAEntity team_B;
    public boolean isFollow;//是否关注
    public boolean isLiving;//是否在直播中
    public boolean broke;//是否爆冷
    public CompetitionEntity competition;
    public AsiaEntity asia;
    public EuroEntity euro;
    public String date_utc;
    public String time_utc;
    public String dateContent;//头部日期
    public String start_play;
    public String status;
    public String week;
    public String playing_time;
    public String minute;
    public List<TagsEntity> tags;

    public ScoreDetailModel() {
    }

    /**
     * Builds a row that carries only a type and a header date text; every match field stays null
     * or false, and parceling still works because null objects and strings are recorded as null
     * markers.
     */
    public ScoreDetailModel(int item_type, String dateContent) {
        this.item_type = item_type;
        this.dateContent = dateContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads the same nineteen values in this sequence. Nested objects get
     * the caller's flags for their own writeToParcel, and each boolean becomes one byte, 1 for
     * true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.item_type);
        dest.writeString(this.match_id);
        // Both teams share the TeamAEntity type, so both are read back with that class's loader.
        dest.writeParcelable(this.team_A, flags);
        dest.writeParcelable(this.team_B, flags);
        dest.writeByte(this.isFollow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLiving ? (byte) 1 : (byte) 0);
        dest.writeByte(this.broke ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.competition, flags);
        dest.writeParcelable(this.asia, flags);
        dest.writeParcelable(this.euro, flags);
        dest.writeString(this.date_utc);
        dest.writeString(this.time_utc);
        dest.writeString(this.dateContent);
        dest.writeString(this.start_play);
        dest.writeString(this.status);
        dest.writeString(this.week);
        dest.writeString(this.playing_time);
        dest.writeString(this.minute);
        // The tag list is written last as a count plus each tag; a null list reads back as null.
        dest.writeTypedList(this.tags);
    }

    /**
     * Mirrors writeToParcel step by step; each nested object is read with its own class's loader
     * so its CREATOR can be found, and one read out of order would misalign every value after it.
     */
    protected ScoreDetailModel(Parcel in) {
        this.item_type = in.readInt();
        this.match_id = in.readString();
        this.team_A = in.readParcelable(TeamAEntity.class.getClassLoader());
        this.team_B = in.readParcelable(TeamAEntity.class.getClassLoader());
        this.isFollow = in.readByte() != 0;
        this.isLiving = in.readByte() != 0;
        this.broke = in.readByte() != 0;
        this.competition = in.readParcelable(CompetitionEntity.class.getClassLoader());
        this.asia = in.readParcelable(AsiaEntity.class.getClassLoader());
        this.euro = in.readParcelable(EuroEntity.class.getClassLoader());
        this.date_utc = in.readString();
        this.time_utc = in.readString();
        this.dateContent = in.readString();
        this.start_play = in.readString();
        this.status = in.readString();
        this.week = in.readString();
        this.playing_time = in.readString();
        this.minute = in.readString();
        this.tags = in.createTypedArrayList(TagsEntity.CREATOR);
    }

    public static final Parcelable.Creator<ScoreDetailModel> CREATOR = new Parcelable.Creator<ScoreDetailModel>() {
        @Override
        public ScoreDetailModel createFromParcel(Parcel source) {
            return new ScoreDetailModel(source);
        }

        @Override
        public ScoreDetailModel[] newArray(int size) {
            return new ScoreDetailModel[size];
        }
    };

    /**
     * One side of a match. Every value, including rank, card counts and the several scores, is a
     * String, so any numeric use needs parsing and a null check.
     */
    public static class TeamAEntity implements Parcelable {
        public String id;
        public String name;
        public String logo;
        public String rank;//排名
        public String red_card;//红牌数
        public String yellow_card;//黄牌数
        //正常显示比分
        public String hit_score;//命中分数
        public String bout2_score;//下半场比分
        public String over_score;//加时赛比分
        public String score;//点球大战得分
        public String half_score;//半场比分

        public TeamAEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the eleven strings in declaration order; the Parcel constructor below reads them
         * back in that same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.logo);
            dest.writeString(this.rank);
            dest.writeString(this.red_card);
            dest.writeString(this.yellow_card);
            dest.writeString(this.hit_score);
            dest.writeString(this.bout2_score);
            dest.writeString(this.over_score);
            dest.writeString(this.score);
            dest.writeString(this.half_score);
        }

        protected TeamAEntity(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.logo = in.readString();
            this.rank = in.readString();
            this.red_card = in.readString();
            this.yellow_card = in.readString();
            this.hit_score = in.readString();
            this.bout2_score = in.readString();
            this.over_score = in.readString();
            this.score = in.readString();
            this.half_score = in.readString();
        }

        public static final Parcelable.Creator<TeamAEntity> CREATOR = new Parcelable.Creator<TeamAEntity>() {
            @Override
            public TeamAEntity createFromParcel(Parcel source) {
                return new TeamAEntity(source);
            }

            @Override
            public TeamAEntity[] newArray(int size) {
                return new TeamAEntity[size];
            }
        };
    }

    /**
     * Competition id, short name and a color string, parceled as three strings in that fixed
     * order.
     */
    public static class CompetitionEntity implements Parcelable {
        public String id;
        public String short_name;
        public String color;

        public CompetitionEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.short_name);
            dest.writeString(this.color);
        }

        protected CompetitionEntity(Parcel in) {
            this.id = in.readString();
            this.short_name = in.readString();
            this.color = in.readString();
        }

        public static final Parcelable.Creator<CompetitionEntity> CREATOR = new Parcelable.Creator<CompetitionEntity>() {
            @Override
            public CompetitionEntity createFromParcel(Parcel source) {
                return new CompetitionEntity(source);
            }

            @Override
            public CompetitionEntity[] newArray(int size) {
                return new CompetitionEntity[size];
            }
        };
    }

    /**
     * Home, draw and away strings, parceled in that order. EuroEntity below has the same layout as
     * a separate class; readParcelable picks which one to build from the class name that
     * writeParcelable stores in the parcel.
     */
    public static class AsiaEntity implements Parcelable {
        public String home;
        public String draw;
        public String away;

        public AsiaEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.home);
            dest.writeString(this.draw);
            dest.writeString(this.away);
        }

        protected AsiaEntity(Parcel in) {
            this.home = in.readString();
            this.draw = in.readString();
            this.away = in.readString();
        }

        public static final Parcelable.Creator<AsiaEntity> CREATOR = new Parcelable.Creator<AsiaEntity>() {
            @Override
            public AsiaEntity createFromParcel(Parcel source) {
                return new AsiaEntity(source);
            }

            @Override
            public AsiaEntity[] newArray(int size) {
                return new AsiaEntity[size];
            }
        };
    }

    /**
     * Same three-string layout as AsiaEntity; the outer class keeps the two in separate fields,
     * asia and euro.
     */
    public static class EuroEntity implements Parcelable {
        public String home;
        public String draw;
        public String away;

        public EuroEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.home);
            dest.writeString(this.draw);
            dest.writeString(this.away);
        }

        protected EuroEntity(Parcel in) {
            this.home = in.readString();
            this.draw = in.readString();
            this.away = in.readString();
        }

        public static final Parcelable.Creator<EuroEntity> CREATOR = new Parcelable.Creator<EuroEntity>() {
            @Override
            public EuroEntity createFromParcel(Parcel source) {
                return new EuroEntity(source);
            }

            @Override
            public EuroEntity[] newArray(int size) {
                return new EuroEntity[size];
            }
        };
    }

    /**
     * Name and no strings of one tag, written and read in that order; lists of tags travel through
     * writeTypedList and are rebuilt with CREATOR.
     */
    public static class TagsEntity implements Parcelable {
        public String name;//tag名称
        public String no;//tag颜色

        public TagsEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.no);
        }

        protected TagsEntity(Parcel in) {
            this.name = in.readString();
            this.no = in.readString();
        }

        public static final Parcelable.Creator<TagsEntity> CREATOR = new Parcelable.Creator<TagsEntity>() {
            @Override
            public TagsEntity createFromParcel(Parcel source) {
                return new TagsEntity(source);
            }

            @Override
            public TagsEntity[] newArray(int size) {
                return new TagsEntity[size];
            }
        };
    }
}
