/*
 * Describes one in-match event: the minute and any added-time minute as strings, the team id, and
 * two person records, eventA and eventB, each set and read through plain accessors.
 */
package com.ralvador.lottery.entity;

import java.io.Serializable;

public class MatchEventEntity implements Serializable{

    private String minute;
    private String team_id;
    private String minute_extra;

    /**
     * The two person fields are independent and may be null; nothing here ties either one to
     * team_id.
     */
    private PersonEntity eventB;
    private PersonEntity eventA;

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getMinute_extra() {
        return minute_extra;
    }

    public void setMinute_extra(String minute_extra) {
        this.minute_extra = minute_extra;
    }

    public PersonEntity getEventB() {
        return eventB;
    }

    public void setEventB(PersonEntity eventB) {
        this.eventB = eventB;
    }

    public PersonEntity getEventA() {
        return eventA;
    }

    public void setEventA(PersonEntity eventA) {
        this.eventA = eventA;
    }
}
