package com.ralvador.lottery.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 可调平滑滚动速度的 LinearLayoutManager：聊天列表接近底部时慢速、离底部较远时快速滚到最新消息
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    private static final float SPEED_SLOW = 1f, SPEED_FAST = 0.03f;

    /** 每像素滚动的毫秒数 */
    private float mMillisecondsPerPx = SPEED_SLOW;

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setSpeedSlow() {
        mMillisecondsPerPx = SPEED_SLOW;
    }

    public void setSpeedFast() {
        mMillisecondsPerPx = SPEED_FAST;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return mMillisecondsPerPx;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    public float getMillisecondsPerPx() {
        return mMillisecondsPerPx;
    }

    public boolean isSmoothScrolling() {
        View child = getChildAt(0);
        return child != null && child.getParent() instanceof RecyclerView
                && ((RecyclerView) child.getParent()).getScrollState() == RecyclerView.SCROLL_STATE_SETTLING;
    }
}
