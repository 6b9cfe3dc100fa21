package com.ralvador.lottery.adapter;

import android.support.v7.widget.RecyclerView;

import com.ralvador.lottery.view.XListViewFooter;

/** Holder of the load-more footer at the foot of a {@link LoadMoreRecyclerViewAdapter}'s list. */
public class LoadMoreHolder extends RecyclerView.ViewHolder {

    public final XListViewFooter footer;

    public LoadMoreHolder(XListViewFooter footer) {
        super(footer);
        this.footer = footer;
    }
}
