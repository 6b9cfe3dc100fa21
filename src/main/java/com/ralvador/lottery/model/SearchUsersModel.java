/*
 * Search result subclass that marks every new instance's itemType as TYPE_USERS.
 */
package com.ralvador.lottery.model;

public class SearchUsersModel extends SearchModel {

	public SearchUsersModel(){
		itemType = TYPE_USERS;
	}

}
