package com.ralvador.lottery.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

    public float getMillisecondsPerPx() {
        return mMillisecondsPerPx;
    }

    public boolean isSmoothScrolling() {
        View child = getChildAt(0);
        return child != null && child.getParent() instanceof RecyclerView
                && ((RecyclerView) child.getParent()).getScrollState() == RecyclerView.SCROLL_STATE_SETTLING;
    }
}
