/*
 * Search result subclass that marks every new instance's itemType as TYPE_TEAMS.
 */
package com.ralvador.lottery.model;

public class SearchTeamsModel extends SearchModel {

    public SearchTeamsModel() {
        itemType = SearchModel.TYPE_TEAMS;
    }

}
