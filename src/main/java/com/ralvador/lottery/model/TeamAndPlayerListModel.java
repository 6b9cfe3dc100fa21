/*
 * Holds the player and team lists that can be selected. PlayersEntity carries a checked flag for
 * the UI and counts as equal to another player by person_id alone. Because of that, lookups such
 * as contains or indexOf on a player list match by id, whatever the name, image or checked state.
 */
package com.ralvador.lottery.model;

import java.util.List;

public class TeamAndPlayerListModel {

    private List<PlayersEntity> players;
    private List<TeamsEntity> teams;

    public void setPlayers(List<PlayersEntity> players) {
        this.players = players;
    }

    public void setTeams(List<TeamsEntity> teams) {
        this.teams = teams;
    }

    public List<PlayersEntity> getPlayers() {
        return players;
    }

    public List<TeamsEntity> getTeams() {
        return teams;
    }

    public static class PlayersEntity {
        private String person_id;
        private String person_img;
        private String name;
        /**
         * Local selection state that starts false. equals ignores it, so checked and unchecked
         * copies of one player are equal.
         */
        private boolean isChecked = false;

        public boolean isChecked() {
            return this.isChecked;
        }

        public void setIsChecked(boolean is) {
            this.isChecked = is;
        }


        public void setPerson_id(String person_id) {
            this.person_id = person_id;
        }

        public void setPerson_img(String person_img) {
            this.person_img = person_img;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPerson_id() {
            return person_id;
        }

        public String getPerson_img() {
            return person_img;
        }

        public String getName() {
            return name;
        }

        /**
         * Calls equals on this player's own person_id. A null person_id here throws
         * NullPointerException when compared, while a null id on the other player simply gives
         * false. Any object that is not a PlayersEntity, including null, is never equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof PlayersEntity) {
                String personId = ((PlayersEntity) o).getPerson_id();
                return (person_id.equals(personId));
            }
            return false;
        }
    }

    public static class TeamsEntity {
        /**
         * A numeric id, whereas players use a String person_id.
         */
        private int team_id;
        private String team_name;
        private String team_img;

        public void setTeam_id(int team_id) {
            this.team_id = team_id;
        }

        public void setTeam_name(String team_name) {
            this.team_name = team_name;
        }

        public void setTeam_img(String team_img) {
            this.team_img = team_img;
        }

        public int getTeam_id() {
            return team_id;
        }

        public String getTeam_name() {
            return team_name;
        }

        public String getTeam_img() {
            return team_img;
        }
    }
}
