/*
 * Search result subclass that marks every new instance's itemType as TYPE_PLAYERS.
 */
package com.ralvador.lottery.model;

public class SearchPlayersModel extends SearchModel{

    public SearchPlayersModel() {
        itemType = TYPE_PLAYERS;
    }
}
