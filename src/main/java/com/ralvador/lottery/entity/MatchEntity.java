/*
 * Carries one row of a match list, with fields for match scores and teams as well as program and
 * ad details, mostly held as strings as received. parse converts an entry into a MatchModel,
 * turning numeric strings into ints and suretime into a boolean. getSortTimestamp lazily turns
 * start_play into epoch seconds and caches them in sort_timestamp. equals identifies an entry by
 * match_id alone, so a Long id or another entry with the same id counts as equal.
 */
package com.ralvador.lottery.entity;

import android.text.TextUtils;

import com.ralvador.lottery.model.AdModel;
import com.ralvador.lottery.model.MatchModel;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MatchEntity implements Serializable {

    private String gameweek;
    private String competition_name;
    public int position;
    private String status;
    private String fs_A;
    private int team_A_id;
    private String team_A_name;
    private String fs_B;
    private int team_B_id;
    private String team_B_name;
    private String start_play;
    private String playing_time;

    private String TVList;
    private String videoFlag;
    private String webLivingFlag;
    private String requestDate;
    private String favorite;
    private String existsAlarm;
    private String date_utc;
    /**
     * Defaults to "1"; parse maps only the exact string "0" to true, so an entry whose suretime is
     * never set yields false.
     */
    private String suretime = "1";
    private int alarmDelay;
    private long match_id;
    private String content;
    public String relate_type;
    public long relate_id;
    public String program_name;
    public String program_background;
    public String program_logo;
    public String program_summary;
    public String time_utc;
    public String end_utc;
    public String url;
    public AdModel.AdImageModel img_url;
    public String adClickUrl;
    public String online_num;
    public String team_A_logo;
    public String team_B_logo;
    /**
     * Seconds since the epoch; 0 means not yet known, which makes getSortTimestamp try to derive
     * it from start_play on each call until that succeeds.
     */
    public long sort_timestamp;

    public static final String AD = "ad";

    public static final String HEAD = "head";

    public static final String PROGRAM = "program";

    public static final String MATCH = "match";

    public static final String OWN_MATCH = "own_match";

    public MatchEntity() {
    }

    public MatchEntity(String relate_type, String content) {
        this.relate_type = relate_type;
        this.content = content;
    }

    /**
     * Builds an entry carrying only an id, which is enough for equals to match it against other
     * entries with the same match_id.
     */
    public MatchEntity(long match_id) {
        this.match_id = match_id;
    }

    public static final int SECTION = 1;
    public static final int UP_SETION = 2;
    public static final int TYPE_MATCH = 4;
    public static final int TYPE_PROGRAM = 3;

    /**
     * Returns null for a null entry; otherwise copies fields into a new MatchModel, some through
     * setters and some as public fields, with match_id and competition_name set both ways.
     */
    public static MatchModel parse(MatchEntity matchEntity) {
        if (matchEntity == null) return null;
        MatchModel matchModel = new MatchModel();
        matchModel.setMatch_id(matchEntity.match_id);
        matchModel.setCompetition_name(matchEntity.competition_name);

        try {
            // Integer.parseInt throws on null, empty or non-numeric text, and the exception is
            // swallowed so the model keeps its default. For example, fs_A "3" gives 3, while "-"
            // or null leaves it unset; fs_B and playing_time below work the same way.
            matchModel.setFs_A(Integer.parseInt(matchEntity.fs_A));
        } catch (Exception e) {
        }

        try {
            matchModel.setFs_B(Integer.parseInt(matchEntity.fs_B));
        } catch (Exception e) {
        }

        try {
            matchModel.setMinute(Integer.parseInt(matchEntity.playing_time));
        } catch (Exception e) {
        }

        matchModel.setStart_play(matchEntity.start_play);
        matchModel.setStatus(matchEntity.status);
        matchModel.setTeam_A_id(matchEntity.team_A_id);
        matchModel.setTeam_A_name(matchEntity.team_A_name);
        matchModel.setTeam_B_id(matchEntity.team_B_id);
        matchModel.setTeam_B_name(matchEntity.team_B_name);
        // Only "0" gives true; null, the default "1" and any other text give false.
        matchModel.setSuretime("0".equals(matchEntity.suretime) ? true : false);
        matchModel.program_background = matchEntity.program_background;
        matchModel.program_logo = matchEntity.program_logo;
        matchModel.program_name = matchEntity.program_name;
        matchModel.program_summary = matchEntity.program_summary;
        matchModel.competition_name = matchEntity.competition_name;
        matchModel.favorite = matchEntity.favorite;
        matchModel.online_num = matchEntity.online_num;
        matchModel.relate_type = matchEntity.relate_type;
        // Concatenation turns the long into text, so an unset relate_id becomes "0", never null.
        matchModel.relate_id = "" + matchEntity.relate_id;
        matchModel.match_id = matchEntity.match_id;
        return matchModel;
    }

    public String getDate_utc() {
        return date_utc;
    }

    public void setDate_utc(String date_utc) {
        this.date_utc = date_utc;
    }

    public int getAlarmDelay() {
        return alarmDelay;
    }

    public void setAlarmDelay(int alarmDelay) {
        this.alarmDelay = alarmDelay;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getMatch_id() {
        return match_id;
    }

    public void setMatch_id(long match_id) {
        this.match_id = match_id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTeam_A_name() {
        return team_A_name;
    }

    public void setTeam_A_name(String team_A_name) {
        this.team_A_name = team_A_name;
    }

    public int getTeam_A_id() {
        return team_A_id;
    }

    public void setTeam_A_id(int team_A_id) {
        this.team_A_id = team_A_id;
    }

    public String getTeam_B_name() {
        return team_B_name;
    }

    public void setTeam_B_name(String team_B_name) {
        this.team_B_name = team_B_name;
    }

    public int getTeam_B_id() {
        return team_B_id;
    }

    public void setTeam_B_id(int team_B_id) {
        this.team_B_id = team_B_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFs_A() {
        return fs_A;
    }

    public void setFs_A(String fs_A) {
        this.fs_A = fs_A;
    }

    public String getFs_B() {
        return fs_B;
    }

    public void setFs_B(String fs_B) {
        this.fs_B = fs_B;
    }

    public String getStart_play() {
        return start_play;
    }

    public void setStart_play(String start_play) {
        this.start_play = start_play;
    }

    public String getPlaying_time() {
        return playing_time;
    }

    public void setPlaying_time(String playing_time) {
        this.playing_time = playing_time;
    }

    public String getCompetition_name() {
        return competition_name;
    }

    public void setCompetition_name(String competition_name) {
        this.competition_name = competition_name;
    }

    public String getTVList() {
        return TVList;
    }

    public void setTVList(String TVList) {
        this.TVList = TVList;
    }

    public String getVideoFlag() {
        return videoFlag;
    }

    public void setVideoFlag(String videoFlag) {
        this.videoFlag = videoFlag;
    }

    /**
     * Returns the same string as getFavorite, not a boolean.
     */
    public String isFavorite() {
        return favorite;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    /**
     * Returns the same string as getExistsAlarm.
     */
    public String isExistsAlarm() {
        return existsAlarm;
    }

    public String getWebLivingFlag() {
        return webLivingFlag;
    }

    public void setWebLivingFlag(String webLivingFlag) {
        this.webLivingFlag = webLivingFlag;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getExistsAlarm() {
        return existsAlarm;
    }

    public void setExistsAlarm(String existsAlarm) {
        this.existsAlarm = existsAlarm;
    }

    public String getGameweek() {
        return gameweek;
    }

    public void setGameweek(String gameweek) {
        this.gameweek = gameweek;
    }

    public String getSuretime() {
        return suretime;
    }

    public void setSuretime(String suretime) {
        this.suretime = suretime;
    }

    /**
     * Reads start_play as "yyyy-MM-dd HH:mm:ss" in UTC and stores whole seconds; for example,
     * "1970-01-01 00:01:40" parses to 100000 ms, stored as 100. Parsing is skipped when a nonzero
     * value is already held, such as one from setSort_timestamp, or when start_play is null or
     * empty. An unparsable start_play is logged and 0 is returned.
     */
    public long getSortTimestamp() {
        if (sort_timestamp == 0 && !TextUtils.isEmpty(start_play)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Fixing the zone to GMT+0 keeps the result the same whatever the device's time zone
            // is.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            try {
                Date dateObj = sdf.parse(start_play);
                sort_timestamp = dateObj.getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return sort_timestamp;
    }

    public void setSort_timestamp(long sort_timestamp) {
        this.sort_timestamp = sort_timestamp;
    }

    /**
     * Compares only match_id: a Long argument is compared to it directly and a MatchEntity by its
     * id, while null, an Integer or any other type gives false.
     */
    @Override
    public boolean equals(Object o) {
        boolean match = false;
        if (o != null) {
            if (o instanceof Long) {
                match = match_id == ((Long) o).longValue();
            } else if (o instanceof MatchEntity) {
                match = match_id == ((MatchEntity) o).match_id;
            }
        }
        return match;
    }
}
