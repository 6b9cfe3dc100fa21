package com.ralvador.lottery.view.draggridview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 可拖动网格的 ViewHolder
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = itemView.findViewById(viewId);
        if (view != null) {
            view.setBackgroundResource(backgroundRes);
        }
        return this;
    }
}
