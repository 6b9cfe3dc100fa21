package com.ralvador.lottery.view.draggridview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.gson.RankingGsonModel;

import java.util.Collections;
import java.util.List;

/**
 * 自定义榜单的可拖动网格适配器：点击回调 onItemClick，长按开始拖动，拖过其他项时交换位置
 */
public class ItemDragAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<RankingGsonModel> mData;
    private ItemTouchHelper mItemTouchHelper;
    private OnItemClickAndDragListener mListener;

    public ItemDragAdapter(List<RankingGsonModel> data) {
        mData = data;
    }

    public void setNewData(List<RankingGsonModel> data) {
        mData = data;
    }

    public void enableClickAndDragItem(ItemTouchHelper itemTouchHelper) {
        mItemTouchHelper = itemTouchHelper;
    }

    public void setOnItemDragListener(OnItemClickAndDragListener listener) {
        mListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_drag_grid, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onItemClick(holder);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemTouchHelper == null) return false;
                mItemTouchHelper.startDrag(holder);
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.text_item)).setText(mData.get(position).label);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
        if (mListener != null) mListener.onItemDragStart(viewHolder, viewHolder.getAdapterPosition());
    }

    void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from < 0 || to < 0) return;
        if (from < to) {
            for (int i = from; i < to; i++) Collections.swap(mData, i, i + 1);
        } else {
            for (int i = from; i > to; i--) Collections.swap(mData, i, i - 1);
        }
        notifyItemMoved(from, to);
        if (mListener != null) mListener.onItemDragMoving(source, from, target, to);
    }

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
        if (mListener != null) mListener.onItemDragEnd(viewHolder, viewHolder.getAdapterPosition());
    }
}
