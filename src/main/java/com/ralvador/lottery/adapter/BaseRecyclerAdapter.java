package com.ralvador.lottery.adapter;

import android.content.Context;

/** RecyclerView adapter of the app's lists, with the load-more footer of {@link LoadMoreRecyclerViewAdapter}. */
public abstract class BaseRecyclerAdapter extends LoadMoreRecyclerViewAdapter {

    public BaseRecyclerAdapter(Context context) {
        super(context);
    }
}
