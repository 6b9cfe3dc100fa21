/*
 * Search result subclass that marks every new instance's itemType as TYPE_PRODUCT.
 */
package com.ralvador.lottery.model;

public class SearchProductsModel extends SearchModel {

    public SearchProductsModel() {
        itemType = SearchModel.TYPE_PRODUCT;
    }

}
