/*
 * Shows a player's per-season match statistics, one row per PlayerMatchDataModel: team,
 * competition and season names followed by seven counts. onCreateViewHolder inflates the row, and
 * the holder looks up its views once. onBindViewHolder then copies one model's fields into those
 * views as text.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.PlayerMatchDataModel;

import java.util.List;

/**
 * <p>Package:com.ralvador.lottery.adapter</p>
 */
public class PlayerMatchDataAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<PlayerMatchDataModel> models;

    public PlayerMatchDataAdapter(Context context, List<PlayerMatchDataModel> models) {
        this.context = context;
        this.models = models;
    }

    /**
     * No bounds check, so a position outside the list throws from List.get instead of returning
     * null.
     */
    public PlayerMatchDataModel getModel(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself, so ids move with the rows whenever the list changes.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_player_match_data,null);
        return new PlayerMatchHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PlayerMatchDataModel model = getModel(position);
        // Null elements in the list are skipped without binding.
        if(null != model) {
            final PlayerMatchHolder playerMatchHolder = (PlayerMatchHolder)holder;
            // Names are set directly, while the counts below pass through String.valueOf so each
            // view shows the number as text.
            playerMatchHolder.teamName.setText(model.team_name);
            playerMatchHolder.country.setText(model.competition_name);
            playerMatchHolder.season.setText(model.season_name);

            // 出场
            playerMatchHolder.appearances.setText(String.valueOf(model.appearances));

            // 首发
            playerMatchHolder.lineups.setText(String.valueOf(model.lineups));

            // 替补
            playerMatchHolder.substituteIn.setText(String.valueOf(model.substitute_in));

            // 进球
            playerMatchHolder.goals.setText(String.valueOf(model.goals));

            // 助攻
            playerMatchHolder.assists.setText(String.valueOf(model.assists));

            // 黄牌
            playerMatchHolder.yellowCards.setText(String.valueOf(model.yellow_cards));

            // 红牌
            playerMatchHolder.redCards.setText(String.valueOf(model.red_cards));

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return models == null ? 0 : models.size();
    }

    static class PlayerMatchHolder extends RecyclerView.ViewHolder {
        TextView teamName;
        TextView country;
        TextView season;
        TextView appearances;
        TextView lineups;
        TextView substituteIn;
        TextView goals;
        TextView assists;
        TextView yellowCards;
        TextView redCards;
        PlayerMatchHolder(View view) {
            super(view);
            teamName = (TextView)view.findViewById(R.id.team_name);
            // The view id is spelled contry as it stands, and this view shows the competition
            // name.
            country = (TextView)view.findViewById(R.id.contry);
            season = (TextView)view.findViewById(R.id.season);
            // text1 to text7 hold, in order, appearances, lineups, substitute appearances, goals,
            // assists, yellow cards and red cards.
            appearances = (TextView)view.findViewById(R.id.text1);
            lineups = (TextView)view.findViewById(R.id.text2);
            substituteIn = (TextView)view.findViewById(R.id.text3);
            goals = (TextView)view.findViewById(R.id.text4);
            assists = (TextView)view.findViewById(R.id.text5);
            yellowCards = (TextView)view.findViewById(R.id.text6);
            redCards = (TextView)view.findViewById(R.id.text7);
        }
    }


}
