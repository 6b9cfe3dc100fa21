/*
 * Lists player ranking rows in a RecyclerView, using one layout and a PlayerRankViewHolder whose
 * column widths are set from viewMode on every bind. The list is kept by reference, so clearData
 * clears the caller's list as well. setData replaces the list and mode but sends no notify call,
 * so the caller has to refresh the view afterwards.
 */
package com.ralvador.lottery.adapter.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvador.lottery.R;
import com.ralvador.lottery.fragment.CommonDataFragment;
import com.ralvador.lottery.model.data.FifaUIModel;
import com.ralvador.lottery.viewholder.PlayerRankViewHolder;

import java.util.List;

public class FifaAdapter extends RecyclerView.Adapter implements CommonDataFragment.DataListener {

    private List<FifaUIModel> items;
    private Context context;
    private LayoutInflater inflater;
    private int viewMode;

    public FifaAdapter(Context context, List<FifaUIModel> items, int viewMode) {
        this.items = items;
        this.context = context;
        this.viewMode = viewMode;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, which keeps getItem from being called on a null list.
        return null == items ? 0 : items.size();
    }

    public FifaUIModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        FifaUIModel model = getItem(position);
        // onCreateViewHolder ignores viewType, so different types only keep separate holder pools.
        return null == model ? 0 : model.type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayerRankViewHolder(inflater.inflate(R.layout.fifa_common_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PlayerRankViewHolder) holder).setColumnWidths(viewMode).bind(context, getItem(position));
    }

    @Override
    public void clearData() {
        if (null != items) {
            items.clear();
        }
    }

    public void setData(List<FifaUIModel> items, int viewMode) {
        this.items = items;
        this.viewMode = viewMode;
    }
}
