package com.ralvador.lottery.view.recyclerview;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把列表当前所在分组的头部固定在顶部绘制；下一个分组头部到达时把它顶上去。
 * 哪些 viewType 是分组头部由适配器实现的 PinnedHeaderAdapter 决定
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private RecyclerView.ViewHolder mHeaderHolder;
    private int mHeaderPosition = RecyclerView.NO_POSITION;
    private int mHeaderType;

    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof PinnedHeaderAdapter) || parent.getChildCount() == 0) return;
        PinnedHeaderAdapter pinned = (PinnedHeaderAdapter) adapter;
        View first = null;
        for (int i = 0; i < parent.getChildCount() && first == null; i++) {
            View child = parent.getChildAt(i);
            if (child.getBottom() > parent.getPaddingTop()) first = child;
        }
        int firstPos = first == null ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(first);
        if (firstPos == RecyclerView.NO_POSITION) return;
        int headerPos = firstPos;
        while (headerPos >= 0 && !pinned.isPinnedViewType(adapter.getItemViewType(headerPos))) headerPos--;
        if (headerPos < 0) return;

        int type = adapter.getItemViewType(headerPos);
        if (mHeaderHolder == null || mHeaderType != type) {
            mHeaderHolder = adapter.onCreateViewHolder(parent, type);
            mHeaderType = type;
            mHeaderPosition = RecyclerView.NO_POSITION;
        }
        View header = mHeaderHolder.itemView;
        if (mHeaderPosition != headerPos || header.isLayoutRequested()) {
            adapter.onBindViewHolder(mHeaderHolder, headerPos);
            mHeaderPosition = headerPos;
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int heightSpec = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }

        int offset = 0;
        int headerBottom = parent.getPaddingTop() + header.getHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos > headerPos && pinned.isPinnedViewType(adapter.getItemViewType(pos))
                    && child.getTop() < headerBottom && child.getTop() > parent.getPaddingTop()) {
                offset = child.getTop() - headerBottom;
                break;
            }
        }
        int save = c.save();
        c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
        header.draw(c);
        c.restoreToCount(save);
    }

    public interface PinnedHeaderAdapter {
        boolean isPinnedViewType(int viewType);
    }
}
