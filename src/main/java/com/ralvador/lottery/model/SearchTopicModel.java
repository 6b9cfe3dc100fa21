/*
 * Search result subclass that marks every new instance's itemType as TYPE_TOPIC.
 */
package com.ralvador.lottery.model;

public class SearchTopicModel extends SearchModel {

	public SearchTopicModel(){
		itemType = TYPE_TOPIC;
	}

}
