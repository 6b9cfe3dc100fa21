/*
 * Shows a list of BrokeNewsModel rows in a RecyclerView and picks a layout from each model's type.
 * Types 0 and 6 inflate a news layout that binds the model's home or away data into
 * BrokeNewsLayoutView. Types 1 and 3 inflate a team-name row whose mark image is selected for 1
 * and not for 3. getItem bounds-checks every position. Positions without a model, and models of
 * any other type, are handed to BaseRecyclerAdapter for view type and binding. setNewsList swaps
 * the backing list and redraws every row.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.BrokeNewsModel;
import com.ralvador.lottery.view.BrokeNewsLayoutView;

import java.util.List;

public class BrokeNewsAdapter extends BaseRecyclerAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list read by getCount, getItem and binding. The adapter keeps the caller's
     * reference, so changes to that list appear after the next notify.
     */
    private List<BrokeNewsModel> newsList;

    public BrokeNewsAdapter(Context context, List<BrokeNewsModel> newsList) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list gives zero rows.
        return this.newsList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows shift and do not identify a model.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0: // home team
            case 6: // away team
                // Inflating with a null parent drops the layout's root layout params. The same
                // news layout serves both home and away rows.
                View view = inflater.inflate(R.layout.item_broke_news_layout, null);
                holder = new NewsViewHolder(view);
                view.setTag(holder);
                break;
            case 1: // home team name
            case 3: // away team name
                view = inflater.inflate(R.layout.item_broke_news_team_name, null);
                holder = new TeamNameViewHolder(view);
                view.setTag(holder);
                break;
            case 100:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }

        return holder;
    }

    public BrokeNewsModel getItem(int position) {
        // Returns null instead of throwing for any position outside 0..size-1. For example, with
        // three items position 3 gives null, which getItemViewType and onBindViewHolder treat as a
        // base-adapter row.
        return position >= 0 && position< newsList.size() ? newsList.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        BrokeNewsModel model = getItem(position);

        int viewType = 1;
        if (model == null) return super.getItemViewType(position);

        // Only model types 0, 1, 3 and 6 map to this adapter's own layouts, and each keeps its
        // number as the view type. For example, a model of type 6 yields view type 6 (away news),
        // while a model of type 2 falls through to super.
        if (model.type == 0) viewType = 0;
        else if (model.type == 1) viewType = 1;
        else if (model.type == 3) viewType = 3;
        else if (model.type == 6) viewType = 6;
        else viewType = super.getItemViewType(position);

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BrokeNewsModel model = getItem(position);

        // Rows without a model are bound by the base adapter, matching the choice made in
        // getItemViewType.
        if (model == null) {
            super.onBindViewHolder(holder, position);
            return;
        }

        switch (getItemViewType(position)) {
            case 0:
            case 6:
                NewsViewHolder viewHolder = (NewsViewHolder) holder;
                // Home rows pass the home data and true to setData; away rows pass the away data
                // and false.
                if (getItemViewType(position) == 0) viewHolder.layoutView.setData(newsList.get(position).home, true);
                if (getItemViewType(position) == 6) viewHolder.layoutView.setData(newsList.get(position).away, false);
                break;
            case 1:
            case 3:
                TeamNameViewHolder teamNameViewHolder = (TeamNameViewHolder) holder;
                if (model != null) {
                    // A null or empty team name clears the text, so a recycled row never shows a
                    // previous team.
                    if (model.teamName == null || TextUtils.isEmpty(model.teamName)) {
                        teamNameViewHolder.teamNameView.setText("");
                    } else {
                        teamNameViewHolder.teamNameView.setText(model.teamName);
                    }
                    // The mark image's selected state is all that tells a type 1 row (selected)
                    // from a type 3 row (not selected).
                    if (getItemViewType(position) == 1) teamNameViewHolder.markView.setSelected(true);
                    if (getItemViewType(position) == 3) teamNameViewHolder.markView.setSelected(false);
                }
                break;
        }
    }


    private final class NewsViewHolder extends RecyclerView.ViewHolder {
        private BrokeNewsLayoutView layoutView;

        NewsViewHolder(View view) {
            super(view);
            layoutView = (BrokeNewsLayoutView) view.findViewById(R.id.view_news_layout);
        }
    }

    private final class TeamNameViewHolder extends RecyclerView.ViewHolder {
        private TextView teamNameView;
        private View lineView;
        private ImageView markView;

        TeamNameViewHolder(View view) {
            super(view);
            teamNameView = (TextView) view.findViewById(R.id.tv_team_name);
            lineView = view.findViewById(R.id.view_line);
            markView = (ImageView) view.findViewById(R.id.iv_team_mark);
        }
    }

    /**
     * Replaces the list reference and redraws all rows without diffing.
     */
    public void setNewsList (List<BrokeNewsModel> newsList) {
        this.newsList = newsList;
        notifyDataSetChanged();
    }

}
