package com.ralvador.lottery.view.draggridview;

import android.support.v7.widget.RecyclerView;

/**
 * 可拖动网格的点击与拖动监听
 */
public interface OnItemClickAndDragListener {
    void onItemClick(RecyclerView.ViewHolder viewHolder);

    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
