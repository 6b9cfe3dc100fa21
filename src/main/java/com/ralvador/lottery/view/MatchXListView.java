package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * XListView of the match lists: its listener refreshes (earlier matches) and loads more (later
 * matches), and the footer's no-more message can be set.
 */
public class MatchXListView extends XListView {

    public interface OnMatchXListViewListener extends OnXListViewListener {
    }

    public MatchXListView(Context context) {
        super(context);
    }

    public MatchXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Message the footer shows when there is nothing more to load. */
    public void setMessage(String message) {
        mFooter.setMessage(message);
    }
}
