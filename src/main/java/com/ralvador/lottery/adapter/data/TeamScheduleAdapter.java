/*
 * Lists a team's schedule as round title rows and match rows, chosen by each model's matchType. A
 * value of 1 makes a RoundsTitleViewHolder, bound with the model's rounds field and the
 * TeamScheduleListener. Any other value makes a MatchViewHolder. onBindViewHolder reads the type
 * through getItemViewType, so its branches match the holders built in onCreateViewHolder. The list
 * is held by reference, so clearData empties the caller's list, and setData replaces the list and
 * mode without notifying.
 */
package com.ralvador.lottery.adapter.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvador.lottery.R;
import com.ralvador.lottery.fragment.CommonDataFragment;
import com.ralvador.lottery.model.data.RoundsUIModel;
import com.ralvador.lottery.viewholder.MatchViewHolder;
import com.ralvador.lottery.viewholder.RoundsTitleViewHolder;
import com.ralvador.lottery.viewholder.RoundsTitleViewHolder.TeamScheduleListener;

import java.util.List;

public class TeamScheduleAdapter extends RecyclerView.Adapter implements CommonDataFragment.DataListener {

    private final String tag = "TeamScheduleAdapter";
    List<RoundsUIModel> rounds;
    private Context context;
    private LayoutInflater inflater;
    private TeamScheduleListener listener;
    private int viewMode;

    public TeamScheduleAdapter(Context context, TeamScheduleListener listener, List<RoundsUIModel> rounds, int viewMode) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listener = listener;
        this.rounds = rounds;
        this.viewMode = viewMode;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 1 is the rounds title row
        if (viewType == 1) {
            return new RoundsTitleViewHolder(inflater.inflate(R.layout.item_schedule_rounds_title, parent, false));
        } else {
            // Match holders get viewMode only at creation, because bind does not pass it.
            return new MatchViewHolder(inflater.inflate(R.layout.eliminated_item_per, parent, false), viewMode);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            ((RoundsTitleViewHolder) holder).bind(rounds.get(position).rounds, listener);
        } else {
            ((MatchViewHolder) holder).bind(context, rounds.get(position));
        }
    }

    public void setData(List<RoundsUIModel> rounds, int viewMode) {
        this.rounds = rounds;
        this.viewMode = viewMode;
    }

    @Override
    public int getItemViewType(int position) {
        RoundsUIModel model = rounds.get(position);
        // Null entries map to 0, which onCreateViewHolder treats as a match row.
        return null == model ? 0 : model.matchType;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list means no rows.
        return null == rounds ? 0 : rounds.size();
    }

    @Override
    public void clearData() {
        if (null != rounds) {
            rounds.clear();
        }
    }
}
