/*
 * Binds statistic rows to an AssistRankViewHolder, all from one layout, and hands viewMode to each
 * holder when it is created. View types come from two model fields, so each combination gets its
 * own recycling pool. The list is kept by reference, so clearData empties the caller's list.
 * setData swaps the list and mode with no notify call.
 */
package com.ralvador.lottery.adapter.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvador.lottery.R;
import com.ralvador.lottery.fragment.CommonDataFragment;
import com.ralvador.lottery.model.data.StatisticUIModel;
import com.ralvador.lottery.viewholder.AssistRankViewHolder;

import java.util.List;

public class StatisticAdapter extends RecyclerView.Adapter implements CommonDataFragment.DataListener {
    List<StatisticUIModel> items;
    Context context;
    private int viewMode;

    public StatisticAdapter(Context context, List<StatisticUIModel> items, int model) {
        this.items = items;
        this.context = context;
        this.viewMode = model;
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The row is inflated without a parent, so the root's layout params from the layout file
        // are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.assistrank_common_item_layout, null);
        return new AssistRankViewHolder(view, viewMode);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AssistRankViewHolder item = (AssistRankViewHolder) holder;
        item.bind(context, items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        int result;
        StatisticUIModel model = items.get(position);
        if (null != model) {
            // The type is the sum of the two fields: type 1 and attributeType 2 give 3. Pairs with
            // equal sums, such as 2 and 1, share a pool.
            result = model.type + model.attributeType;
        } else {
            // Null entries fall into type 1.
            result = 1;
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public void clearData() {
        if (null != items) {
            items.clear();
        }
    }

    public void setData(List<StatisticUIModel> items, int viewMode) {
        this.items = items;
        this.viewMode = viewMode;
    }
}
