/*
 * Shows a three-part round navigator in a list row: the current round's name in the middle, with
 * the neighbouring rounds reachable from the left and right titles. bind stores the rounds and
 * listener and records the index of the first round flagged current. The shared click handler
 * later uses that stored index to send the previous or next round's url to the listener, or the
 * whole list for the center title. bind must run before clicks can do anything.
 */
package com.ralvador.lottery.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.data.DataScheduleModel;

import java.util.List;

/**
 * 赛程左，中，右viewholder
 */

public class RoundsTitleViewHolder extends RecyclerView.ViewHolder {
    public TextView leftTitle;
    public TextView centerTitle;
    public TextView rightTitle;
    private TeamScheduleListener listener;
    private List<DataScheduleModel.ScheduleRoundsModel> rounds;
    /**
     * Index of the bound current round; it stays 0, or the last bound value, when no round is
     * flagged current.
     */
    private int currentIndex;

    public RoundsTitleViewHolder(View itemView) {
        super(itemView);
        leftTitle = (TextView) itemView.findViewById(R.id.schedule_rounds_title_left);
        leftTitle.setOnClickListener(clickListener);

        centerTitle = (TextView) itemView.findViewById(R.id.schedule_rounds_title_center);
        centerTitle.setOnClickListener(clickListener);

        rightTitle = (TextView) itemView.findViewById(R.id.schedule_rounds_title_right);
        rightTitle.setOnClickListener(clickListener);
    }

    public void bind(List<DataScheduleModel.ScheduleRoundsModel> rounds, TeamScheduleListener listener) {
        this.listener = listener;
        this.rounds = rounds;
        if (rounds != null && !rounds.isEmpty()) {
            int size = rounds.size();
            for (int i = 0; i < size; i++) {
                DataScheduleModel.ScheduleRoundsModel model = rounds.get(i);
                if (model != null && model.current) {
                    currentIndex = i;
                    centerTitle.setText(model.name);
                    itemView.setVisibility(View.VISIBLE);
                    leftTitle.setVisibility(View.VISIBLE);
                    rightTitle.setVisibility(View.VISIBLE);
                    // With one round, i is 0, so only the left title is hidden; a click on the
                    // right title still returns at once because that index is also the last.
                    if (i == 0) {
                        leftTitle.setVisibility(View.INVISIBLE);
                    } else if (i == size - 1) {
                        rightTitle.setVisibility(View.INVISIBLE);
                    }
                    return;
                }
            }
            // no current round: visibility is left unchanged
            return;
        }

        // Reached only for a null or empty list, which hides the whole row.
        itemView.setVisibility(View.GONE);
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when the
     * constructor attaches it to the three titles.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) return;
            // Guards against clicks before bind, and against a stored index left out of range by a
            // later, shorter list.
            if (rounds == null || rounds.isEmpty() || currentIndex >= rounds.size() || currentIndex < 0) {
                return;
            }
            if (v.getId() == R.id.schedule_rounds_title_left) {
                if (currentIndex == 0) return;
                DataScheduleModel.ScheduleRoundsModel model = rounds.get(currentIndex - 1);
                if (model == null || TextUtils.isEmpty(model.url)) {
                    return;
                }
                listener.onClicked(v, model.url);
            } else if (v.getId() == R.id.schedule_rounds_title_center) {
                listener.onChooseClicked(v, rounds);
            } else if (v.getId() == R.id.schedule_rounds_title_right) {
                if (currentIndex == rounds.size() - 1) return;
                DataScheduleModel.ScheduleRoundsModel model = rounds.get(currentIndex + 1);
                if (model == null || TextUtils.isEmpty(model.url)) {
                    return;
                }
                listener.onClicked(v, model.url);
            }
        }
    };

    public interface TeamScheduleListener {
        void onClicked(View v, String url);

        void onChooseClicked(View v, List<DataScheduleModel.ScheduleRoundsModel> rounds);
    }
}
