package com.ralvador.lottery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * MatchXListView whose section rows (the view types its adapter marks as pinned) stay at the top
 * while their matches scroll under them.
 */
public class MatchPinnedSectionListView extends MatchXListView {

    public interface MatchPinnedSectionListAdapter extends PinnedSectionListView.PinnedSectionListAdapter {
    }

    private final PinnedSectionListView.Pinner mPinner = new PinnedSectionListView.Pinner(this);

    public MatchPinnedSectionListView(Context context) {
        super(context);
    }

    public MatchPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchPinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mPinner.draw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mPinner.onTouch(ev) || super.dispatchTouchEvent(ev);
    }
}
