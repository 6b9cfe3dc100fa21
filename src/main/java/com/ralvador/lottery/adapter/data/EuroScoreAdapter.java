/*
 * Feeds a RecyclerView with euro score rows, each inflated from one layout into a
 * EuroScoreViewHolder whose column widths follow the current view mode. The list is held by
 * reference, not copied, so clearData empties the caller's own list. setData swaps the list and
 * mode without any notify call, so the caller must trigger the refresh.
 */
package com.ralvador.lottery.adapter.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvador.lottery.R;
import com.ralvador.lottery.fragment.CommonDataFragment;
import com.ralvador.lottery.model.data.EuroScoreUIModel;
import com.ralvador.lottery.viewholder.EuroScoreViewHolder;

import java.util.List;

public class EuroScoreAdapter extends RecyclerView.Adapter implements CommonDataFragment.DataListener {

    private List<EuroScoreUIModel> items;
    private Context context;
    private LayoutInflater inflater;
    private int viewMode;

    public EuroScoreAdapter(Context context, List<EuroScoreUIModel> items, int viewMode) {
        this.items = items;
        this.context = context;
        this.viewMode = viewMode;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are laid out and getItem is not reached with a
        // null list.
        return null == items ? 0 : items.size();
    }

    public EuroScoreUIModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever rows move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        EuroScoreUIModel model = getItem(position);
        // The type only splits recycling pools, since onCreateViewHolder builds the same holder
        // for every type.
        return null == model ? 0 : model.type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EuroScoreViewHolder(inflater.inflate(R.layout.euro_common_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((EuroScoreViewHolder) holder).setColumnWidths(viewMode).bind(context, getItem(position));
    }

    @Override
    public void clearData() {
        if (null != items) {
            items.clear();
        }
    }

    public void setData(List<EuroScoreUIModel> items, int viewMode) {
        this.items = items;
        this.viewMode = viewMode;
    }
}
