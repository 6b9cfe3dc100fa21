/*
 * Holds the summary of one match: status, clock, both teams' ids, names and logos, per-phase
 * scores, competition name, display flags, and program and time fields. The FLAG_STATUS constants
 * give the status strings that status can be compared against. writeToParcel and the Parcel
 * constructor walk the fields in one fixed order, and both must change together whenever a field
 * is added or moved. That order differs from the declaration order, because the penalty scores are
 * parceled after the extra-time scores. The program, time, online and favorite fields have no
 * accessors and are used directly.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 比赛简单信息
 */
public class MatchModel implements Parcelable {
    /**
     * 未开始
     */
    public static final String FLAG_STATUS_FIXTURE = "Fixture";
    /**
     * 进行中
     */
    public static final String FLAG_STATUS_PLAYING = "Playing";
    /**
     * 完成
     */
    public static final String FLAG_STATUS_PLAYED = "Played";
    /**
     * 取消
     */
    public static final String FLAG_STATUS_CANCELLED = "Cancelled";
    /**
     * 中断
     */
    public static final String FLAG_STATUS_SUSPENDED = "Suspended";
    /**
     * This constant has no label comment, unlike the others. Like them it is matched as an exact
     * string, so a status of "postponed" in lower case would not equal it.
     */
    public static final String FLAG_STATUS_POSTPONED = "Postponed";

    /**
     * A plain string rather than an enum, so any value outside the FLAG_STATUS set is stored and
     * parceled unchanged.
     */
    public String status;
    /**
     * A boxed Long, so a missing id can be null. This is why it is parceled with writeValue
     * instead of writeLong.
     */
    public Long match_id;
    /**
     * minute and minute_extra are plain ints that default to 0 when never set.
     */
    public int minute;
    public String start_play;
    public int minute_extra;
    public String match_period;
    /**
     * Parceled as a single byte, as are the other boolean flags in this class.
     */
    public boolean suretime; //是否精确时间
    public int team_A_id;
    public int team_B_id;
    public String team_A_name;
    public String team_B_name;
    public String team_A_logo;
    public String team_B_logo;
    /**
     * Each score phase is an A/B pair, one value per team. For example, fs_A = 2 and fs_B = 1 hold
     * a 2–1 full-time result.
     */
    public int ps_A; //点球
    public int ps_B; //点球
    public int fs_A; //全场
    public int fs_B; //全场
    public int hts_A; //半场
    public int hts_B; //半场
    public int ets_A; //加时
    public int ets_B; //加时
    public String competition_name;
    public boolean zhanbaoFlag; //战报
    public boolean eventFlag; //事件
    public String noZhiboSource; //缺省页话语

    /**
     * The fields from relate_type through favorite are all parceled after noZhiboSource, in
     * declaration order, with webLivingFlag as a byte among them.
     */
    public String relate_type;
    public String relate_id;
    public String program_logo;
    public String program_background;
    public String program_name;
    public String program_summary;
    /**
     * Kept as strings; no time parsing or conversion happens in this class.
     */
    public String   time_utc;
    public String   end_utc;
    public boolean webLivingFlag;
    /**
     * 在看人数
     */
    public String online_num;
    /**
     * A string, not a boolean, so its parceled value keeps null and any text as given.
     */
    public String favorite;

    public String getNoZhiboSource() {
        return noZhiboSource;
    }

    public void setNoZhiboSource(String noZhiboSource) {
        this.noZhiboSource = noZhiboSource;
    }

    public boolean isEventFlag() {
        return eventFlag;
    }

    public void setEventFlag(boolean eventFlag) {
        this.eventFlag = eventFlag;
    }

    public boolean isZhanbaoFlag() {
        return zhanbaoFlag;
    }

    public void setZhanbaoFlag(boolean zhanbaoFlag) {
        this.zhanbaoFlag = zhanbaoFlag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getMatch_id() {
        return match_id;
    }

    public void setMatch_id(Long match_id) {
        this.match_id = match_id;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getStart_play() {
        return start_play;
    }

    public void setStart_play(String start_play) {
        this.start_play = start_play;
    }

    public int getMinute_extra() {
        return minute_extra;
    }

    public void setMinute_extra(int minute_extra) {
        this.minute_extra = minute_extra;
    }

    public String getMatch_period() {
        return match_period;
    }

    public void setMatch_period(String match_period) {
        this.match_period = match_period;
    }

    public boolean isSuretime() {
        return suretime;
    }

    public void setSuretime(boolean suretime) {
        this.suretime = suretime;
    }

    public int getTeam_A_id() {
        return team_A_id;
    }

    public void setTeam_A_id(int team_A_id) {
        this.team_A_id = team_A_id;
    }

    public int getTeam_B_id() {
        return team_B_id;
    }

    public void setTeam_B_id(int team_B_id) {
        this.team_B_id = team_B_id;
    }

    public String getTeam_A_name() {
        return team_A_name;
    }

    public void setTeam_A_name(String team_A_name) {
        this.team_A_name = team_A_name;
    }

    public String getTeam_B_name() {
        return team_B_name;
    }

    public void setTeam_B_name(String team_B_name) {
        this.team_B_name = team_B_name;
    }

    public String getTeam_A_logo() {
        return team_A_logo;
    }

    public void setTeam_A_logo(String team_A_logo) {
        this.team_A_logo = team_A_logo;
    }

    public String getTeam_B_logo() {
        return team_B_logo;
    }

    public void setTeam_B_logo(String team_B_logo) {
        this.team_B_logo = team_B_logo;
    }

    public int getFs_A() {
        return fs_A;
    }

    public void setFs_A(int fs_A) {
        this.fs_A = fs_A;
    }

    public int getFs_B() {
        return fs_B;
    }

    public void setFs_B(int fs_B) {
        this.fs_B = fs_B;
    }

    public int getHts_A() {
        return hts_A;
    }

    public void setHts_A(int hts_A) {
        this.hts_A = hts_A;
    }

    public int getHts_B() {
        return hts_B;
    }

    public void setHts_B(int hts_B) {
        this.hts_B = hts_B;
    }

    public int getEts_A() {
        return ets_A;
    }

    public void setEts_A(int ets_A) {
        this.ets_A = ets_A;
    }

    public int getEts_B() {
        return ets_B;
    }

    public void setEts_B(int ets_B) {
        this.ets_B = ets_B;
    }

    public int getPs_A() {
        return ps_A;
    }

    public void setPs_A(int ps_A) {
        this.ps_A = ps_A;
    }

    public int getPs_B() {
        return ps_B;
    }

    public void setPs_B(int ps_B) {
        this.ps_B = ps_B;
    }

    public String getCompetition_name() {
        return competition_name;
    }

    public void setCompetition_name(String competition_name) {
        this.competition_name = competition_name;
    }

    public MatchModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // status is written first, and the constructor reads it first.
        dest.writeString(this.status);
        // writeValue records a type tag before the value, so a null match_id survives the round
        // trip and readValue returns null for it.
        dest.writeValue(this.match_id);
        dest.writeInt(this.minute);
        dest.writeString(this.start_play);
        dest.writeInt(this.minute_extra);
        dest.writeString(this.match_period);
        dest.writeByte(this.suretime ? (byte) 1 : (byte) 0);
        dest.writeInt(this.team_A_id);
        dest.writeInt(this.team_B_id);
        dest.writeString(this.team_A_name);
        dest.writeString(this.team_B_name);
        dest.writeString(this.team_A_logo);
        dest.writeString(this.team_B_logo);
        dest.writeInt(this.fs_A);
        dest.writeInt(this.fs_B);
        dest.writeInt(this.hts_A);
        dest.writeInt(this.hts_B);
        dest.writeInt(this.ets_A);
        dest.writeInt(this.ets_B);
        // The penalty scores are written after the extra-time scores even though they are declared
        // before them. The constructor reads them at this same position.
        dest.writeInt(this.ps_A);
        dest.writeInt(this.ps_B);
        dest.writeString(this.competition_name);
        dest.writeByte(this.zhanbaoFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.eventFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.noZhiboSource);
        dest.writeString(this.relate_type);
        dest.writeString(this.relate_id);
        dest.writeString(this.program_logo);
        dest.writeString(this.program_background);
        dest.writeString(this.program_name);
        dest.writeString(this.program_summary);
        dest.writeString(this.time_utc);
        dest.writeString(this.end_utc);
        // Written as 1 or 0, between end_utc and online_num.
        dest.writeByte(webLivingFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.online_num);
        dest.writeString(this.favorite);
    }

    /**
     * Mirrors writeToParcel field by field. If any read is skipped or reordered, every following
     * field takes the bytes meant for another one.
     */
    protected MatchModel(Parcel in) {
        this.status = in.readString();
        // The cast holds because writeValue stored either a Long or null at this position.
        this.match_id = (Long) in.readValue(Long.class.getClassLoader());
        this.minute = in.readInt();
        this.start_play = in.readString();
        this.minute_extra = in.readInt();
        this.match_period = in.readString();
        this.suretime = in.readByte() != 0;
        this.team_A_id = in.readInt();
        this.team_B_id = in.readInt();
        this.team_A_name = in.readString();
        this.team_B_name = in.readString();
        this.team_A_logo = in.readString();
        this.team_B_logo = in.readString();
        this.fs_A = in.readInt();
        this.fs_B = in.readInt();
        this.hts_A = in.readInt();
        this.hts_B = in.readInt();
        this.ets_A = in.readInt();
        this.ets_B = in.readInt();
        // Read after ets_A and ets_B, matching the position used in writeToParcel.
        this.ps_A = in.readInt();
        this.ps_B = in.readInt();
        this.competition_name = in.readString();
        this.zhanbaoFlag = in.readByte() != 0;
        this.eventFlag = in.readByte() != 0;
        this.noZhiboSource = in.readString();

        // From here the reads continue in the order of the later writeToParcel calls, ending with
        // favorite.
        this.relate_type = in.readString();
        this.relate_id = in.readString();
        this.program_logo = in.readString();
        this.program_background = in.readString();
        this.program_name = in.readString();
        this.program_summary = in.readString();
        this.time_utc = in.readString();
        this.end_utc = in.readString();
        this.webLivingFlag = in.readByte() != 0;
        this.online_num = in.readString();
        this.favorite = in.readString();
    }

    /**
     * Used by the framework and by parents such as MatchDetailModel to rebuild the object from a
     * Parcel.
     */
    public static final Parcelable.Creator<MatchModel> CREATOR = new Parcelable.Creator<MatchModel>() {
        @Override
        public MatchModel createFromParcel(Parcel source) {
            return new MatchModel(source);
        }

        @Override
        public MatchModel[] newArray(int size) {
            return new MatchModel[size];
        }
    };

}
