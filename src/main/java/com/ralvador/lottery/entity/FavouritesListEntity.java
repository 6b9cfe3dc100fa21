package com.ralvador.lottery.entity;

import java.util.List;

public class FavouritesListEntity {
    public int current_page;
    public int last_page;
    public List<FavouriteEntity> data;

    public int getCurrent_page() {
        return current_page;
    }

    public List<FavouriteEntity> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }
}
