/*
 * Describes one team for a lineup view: id and picture as strings, starting and substitute lineups
 * as separate lists, and a formation flag, all through plain accessors.
 */
package com.ralvador.lottery.entity;

import java.io.Serializable;
import java.util.List;

public class TeamEntity implements Serializable{

    private String teamId;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamPic() {
        return teamPic;
    }

    public void setTeamPic(String teamPic) {
        this.teamPic = teamPic;
    }

    public List<LineUpEntity> getTeamLineUp() {
        return teamLineUp;
    }

    public void setTeamLineUp(List<LineUpEntity> teamLineUp) {
        this.teamLineUp = teamLineUp;
    }

    public List<LineUpEntity> getTeamLineUpSub() {
        return teamLineUpSub;
    }

    public void setTeamLineUpSub(List<LineUpEntity> teamLineUpSub) {
        this.teamLineUpSub = teamLineUpSub;
    }

    private String teamPic;

    /**
     * Starters and substitutes live in two independent lists, and either may be null until set.
     */
    private List<LineUpEntity> teamLineUp;

    private List<LineUpEntity> teamLineUpSub;

    public String getFormationFlag() {
        return formationFlag;
    }

    public void setFormationFlag(String formationFlag) {
        this.formationFlag = formationFlag;
    }

    /**
     * Held as received; nothing here checks or interprets its value.
     */
    private String formationFlag;

}
