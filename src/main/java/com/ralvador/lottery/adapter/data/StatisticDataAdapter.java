/*
 * Shows statistic entries in a RecyclerView, each bound to a DataStatisticViewHolder inflated from
 * one item layout. The list and width come from the constructor or setData, the width goes to each
 * holder at creation, and clearData empties the list in place.
 */
package com.ralvador.lottery.adapter.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvador.lottery.R;
import com.ralvador.lottery.fragment.CommonDataFragment;
import com.ralvador.lottery.holder.DataStatisticViewHolder;
import com.ralvador.lottery.model.data.StatisticDataModel;
import com.ralvador.lottery.model.data.StatisticUIModel;

import java.util.List;

public class StatisticDataAdapter extends RecyclerView.Adapter implements CommonDataFragment.DataListener{

    List<StatisticUIModel> list;
    Context context;
    /**
     * Passed to holders in onCreateViewHolder, so a width changed via setData reaches only holders
     * created afterwards.
     */
    private int mWidth = 0;
    public static int width = 0;

    public StatisticDataAdapter(Context context, List<StatisticUIModel> list, int mWidth) {
        this.list = list;
        this.context = context;
        this.mWidth = mWidth;
    }

    public List<StatisticUIModel> getList() {
        return list;
    }

    public void setList(List<StatisticUIModel> list) {
        this.list = list;

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public StatisticDataModel getItem(int position) {
        return list.get(position).getPersonModel();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored here, so every view type gets the same layout and holder class.
        View view = LayoutInflater.from(context).inflate(R.layout.assistrank_common_item_layout, null);
        return new DataStatisticViewHolder(view, mWidth);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DataStatisticViewHolder)holder).setupView(context, list.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        StatisticUIModel personModel = list.get(position);
        if(null!=personModel){
            // The type is the sum of both fields, e.g. type 2 and attributeType 3 give 5; a null
            // entry keeps 1.
            type=personModel.type + personModel.attributeType;
        }
        return type;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void clearData() {
        if (list != null) {
            // This clears the same list object the caller passed in, so the caller's list empties
            // too.
            list.clear();
        }
    }

    /**
     * Replaces the list reference without calling any notify method.
     */
    public void setData(List<StatisticUIModel> data, int mWidth) {
        this.list = data;
        this.mWidth = mWidth;
    }
}
