/*
 * Lists BrokeTabItemModel rows and uses each model's item_type directly as the view type. Type 0
 * is a BrokeTabView table, 1 a BrokeTabItemHeadView header and 2 a fixed-height no-data row. Any
 * other type, and any position past the list, goes to BaseRecyclerAdapter. Binding dispatches to
 * one helper per type. A table's more-listener sets isShowAll on its model and redraws the list,
 * so the expanded state lives in the model and survives view recycling.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.BrokeTabItemModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.BrokeTabItemHeadView;
import com.ralvador.lottery.view.BrokeTabView;

import java.util.List;

public class BrokeTabAdapter extends BaseRecyclerAdapter {

    private Context context;
    /**
     * Backing list; it must be non-null because getCount and getItem call it directly.
     */
    private List<BrokeTabItemModel> items;

    public BrokeTabAdapter(Context context, List<BrokeTabItemModel> items) {
        super(context);

        this.context = context;
        this.items = items;
    }

    /**
     * Only swaps the reference and does not notify, so callers must request a redraw after calling
     * it.
     */
    public void setItems (List<BrokeTabItemModel> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        BrokeTabItemModel model = getItem(position);
        if (model == null) return super.getItemViewType(position);
        // No mapping is applied. An item_type of 1 yields view type 1 (header), while a value such
        // as 5 reaches onCreateViewHolder's default branch.
        viewType = model.item_type;
        return viewType;
    }

    @Override
    public int getCount() {
        // Both branches give the list size; an empty list yields zero rows.
        return items.isEmpty() ? 0 : items.size();
    }

    public BrokeTabItemModel getItem(int position) {
        // Positions at or past the end give null, which makes both type selection and binding
        // defer to the base adapter. For example, with two items position 2 is null.
        return position >= items.size() ? null : items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case 0: // table
                View view = LayoutInflater.from(super.context).inflate(R.layout.item_broke_tab_layout, null);
                viewHolder = new TabViewHolder(view);
                view.setTag(viewHolder);
                break;
            case 1: // table head
                view = LayoutInflater.from(super.context).inflate(R.layout.item_broke_tab_head, null);
                viewHolder = new TabHeadViewHolder(view);
                view.setTag(viewHolder);
                break;
            // A model with item_type 2 is a placeholder row; bindNoDataHolder fixes its content
            // height later.
            case 2: // no data
                view = LayoutInflater.from(super.context).inflate(R.layout.item_broke_nodata, null);
                viewHolder = new NoDataViewHolder(view);
                view.setTag(viewHolder);
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BrokeTabItemModel model = getItem(position);
        // Rows without a model belong to the base adapter and are bound there.
        if (model == null) {
            super.onBindViewHolder(holder, position);
            return;
        }
        switch (getItemViewType(position)) {
            case 0:
                bindTabHolder((TabViewHolder) holder, model);
                break;
            case 1:
                bindHeadHolder((TabHeadViewHolder) holder, model);
                break;
            case 2:
                bindNoDataHolder((NoDataViewHolder) holder);
                break;
        }
    }

    private void bindNoDataHolder(NoDataViewHolder viewHolder) {
        // On every bind the content layout gets full width and a height of 60 converted by
        // CommonUtils.dip2px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.dip2px(context, 60.0F));
        viewHolder.contentLayout.setLayoutParams(layoutParams);
    }

    private void bindHeadHolder(TabHeadViewHolder viewHolder, BrokeTabItemModel model) {
        if (model != null) {
            viewHolder.headView.setData(model, false);
        }
    }

    private void bindTabHolder(TabViewHolder viewHolder, final BrokeTabItemModel model) {
        if (model != null) {
            // The anonymous listener captures this row's model, so tapping more only affects the
            // table it was bound for.
            viewHolder.tabView.setData(model, new BrokeTabView.OnClickMoreListener() {
                @Override
                public void onShow() {
                    // The flag is set before the redraw so that the rebind passes the expanded
                    // model to BrokeTabView.setData.
                    model.isShowAll = true;
                    notifyDataSetChanged();
                }
            });
        }
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        BrokeTabView tabView;

        public TabViewHolder(View itemView) {
            super(itemView);
            tabView = (BrokeTabView) itemView.findViewById(R.id.view_item);
        }
    }

    static class TabHeadViewHolder extends RecyclerView.ViewHolder {

        BrokeTabItemHeadView headView;

        public TabHeadViewHolder(View itemView) {
            super(itemView);
            headView = (BrokeTabItemHeadView) itemView.findViewById(R.id.view_head);
        }
    }

    static class NoDataViewHolder extends RecyclerView.ViewHolder {

        TextView contentView;
        LinearLayout contentLayout;
        public NoDataViewHolder(View itemView) {
            super(itemView);

            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.layout_content);
        }
    }
}
