/*
 * Renders a mixed list of RoundsUIModel rows and picks the row kind from each model's type: 0 is a
 * division title, 1 a match, 2 and 4 standings, and 3 description text. onCreateViewHolder and
 * onBindViewHolder switch on the same values, so a new type must be added to both. The list is
 * held by reference, so clearData empties the caller's list. setData swaps the list and mode
 * without notifying.
 */
package com.ralvador.lottery.adapter.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.fragment.CommonDataFragment;
import com.ralvador.lottery.model.data.RoundsUIModel;
import com.ralvador.lottery.viewholder.MatchViewHolder;
import com.ralvador.lottery.viewholder.StandingsViewHolder;

import java.util.List;

public class RoundsAdapter extends RecyclerView.Adapter implements CommonDataFragment.DataListener {
    private final String tag = "RankingAdapter";
    List<RoundsUIModel> rounds;
    private Context context;
    private LayoutInflater inflater;
    private int viewMode;

    public RoundsAdapter(Context context, List<RoundsUIModel> rounds, int viewMode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rounds = rounds;
        this.viewMode = viewMode;
    }

    public void setData(List<RoundsUIModel> rounds, int viewMode) {
        this.rounds = rounds;
        this.viewMode = viewMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new TitleHolder(inflater.inflate(R.layout.view_division_title, parent, false));
                break;
            case 1:
                // Match holders get viewMode only when they are created, while standings rows
                // receive it on every bind.
                holder = new MatchViewHolder(inflater.inflate(R.layout.eliminated_item_per, parent, false), viewMode);
                break;
            case 2:
            // Types 2 and 4 share one layout and one holder class.
            case 4:
                holder = new StandingsViewHolder(inflater.inflate(R.layout.standings_common_item_layout, parent, false));
                break;
            case 3:
                // The description row reuses TitleHolder, so this layout's root must also be a
                // TextView.
                holder = new TitleHolder(inflater.inflate(R.layout.view_data_ranking_description, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RoundsUIModel model = rounds.get(position);
        switch (model.type) {
            case 0:
                ((TitleHolder) holder).title.setText(model.title);
                // A titleType of 0 picks the bg6 colour, and any other value picks bg8.
                holder.itemView.setBackgroundResource(model.titleType == 0 ? R.color.lib_color_bg6 : R.color.lib_color_bg8);
                break;
            case 1:
                ((MatchViewHolder) holder).bind(context, model);
                break;
            case 2:
            case 4:
                StandingsViewHolder standingsHolder = (StandingsViewHolder) holder;
                // Set before bind so that recycled standings rows take the current viewMode.
                standingsHolder.setColumnWidths(viewMode);
                standingsHolder.bind(context, model);
                break;
            case 3:
                ((TitleHolder) holder).title.setText(model.title);
                break;
        }
    }

    @Override
    public void clearData() {
        if (null != rounds) {
            rounds.clear();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and null entries fall back to type 0, the title row.
        if (null != rounds && !rounds.isEmpty() && rounds.size() > position && null != rounds.get(position)) {
            return rounds.get(position).type;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return null == rounds ? 0 : rounds.size();
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        TextView title;

        public TitleHolder(View view) {
            super(view);
            // The cast requires the inflated root to be a TextView, and both title layouts rely on
            // this.
            this.title = (TextView) view;
        }
    }
}
