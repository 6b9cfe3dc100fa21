package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView that only loads more at its end (no refresh header, so item positions start at 0);
 * refreshing is left to the screen around it.
 */
public class PullLoadMoreListView extends XListView {

    public interface OnXListViewListener extends XListView.OnXListViewListener {
        @Override
        default void onRefresh() {
        }
    }

    public PullLoadMoreListView(Context context) {
        super(context);
    }

    public PullLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean hasRefreshHeader() {
        return false;
    }
}
