/*
 * Search result subclass that marks every new instance's itemType as TYPE_SPORT.
 */
package com.ralvador.lottery.model;

public class SearchSportsModel extends SearchModel {

	public SearchSportsModel(){
		itemType = TYPE_SPORT;
	}

}
