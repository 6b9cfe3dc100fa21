/*
 * Search result subclass that marks every new instance's itemType as TYPE_NEWS.
 */
package com.ralvador.lottery.model;

public class SearchNewsModel extends SearchModel {

    public SearchNewsModel() {
        itemType = TYPE_NEWS;
    }

}
