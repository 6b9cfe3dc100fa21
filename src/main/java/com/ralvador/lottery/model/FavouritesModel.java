/*
 * Wraps a list of FavModel entries under the field name list.
 */
package com.ralvador.lottery.model;

import java.util.List;

public class FavouritesModel {
    public List<FavModel> list;
}
