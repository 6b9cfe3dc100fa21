package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * XListView for chat: older items come in through the loading head at the top, and the list
 * keeps its newest (bottom) items in view as items are added.
 */
public class XLoadingHeadListView extends XListView {

    public XLoadingHeadListView(Context context) {
        super(context);
        init();
    }

    public XLoadingHeadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
        setStackFromBottom(true);
    }
}
