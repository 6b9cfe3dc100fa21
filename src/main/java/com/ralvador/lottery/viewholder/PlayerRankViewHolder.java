/*
 * Shows one row of a ranked team list, either a header row or an entry with rank, team logo, team
 * name and two data columns read from a FifaModel. setColumnWidths sizes the columns from the
 * screen width, and both it and bind return the holder for chaining. Touches on the entry row, the
 * name and the logo all go to a TeamOnTouchListener for the team.
 */
package com.ralvador.lottery.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.listener.TeamOnTouchListener;
import com.ralvador.lottery.model.data.FifaModel;
import com.ralvador.lottery.model.data.FifaUIModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LayoutConstants;
import com.facebook.drawee.view.SimpleDraweeView;

public class PlayerRankViewHolder extends RecyclerView.ViewHolder {
    private TextView numberView, teamView, playerView, goalsView;
    private SimpleDraweeView iconView;
    private View greenLine, greyLine;
    private View layout;

    /**
     * Pixel widths computed by setColumnWidths; remainingWidth ends up as the width of the goals
     * column.
     */
    public int rankWidth;
    public int playerWidth;
    public int logoWidth;
    public int teamWidth;
    public int remainingWidth;

    public PlayerRankViewHolder(View itemView) {
        super(itemView);
        numberView = (TextView) itemView.findViewById(R.id.playerrank_item_number);
        teamView = (TextView) itemView.findViewById(R.id.playerrank_item_team);
        playerView = (TextView) itemView.findViewById(R.id.playerrank_item_player);
        goalsView = (TextView) itemView.findViewById(R.id.playerrank_item_goals);
        iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon_nation);
        greenLine = itemView.findViewById(R.id.greenline_playerrank);
        greyLine = itemView.findViewById(R.id.greyline_playerrank);
        // The icon starts visible; header rows hide it in bind.
        iconView.setVisibility(View.VISIBLE);
        layout = itemView.findViewById(R.id.layout);
    }

    public PlayerRankViewHolder bind(final Context context, FifaUIModel fifaModel) {

        // A type of 1 marks the header row; header is indexed 0 to 2 without checks, so it must be
        // non-null with at least three labels.
        if (fifaModel.type == 1) {
            final String[] header = fifaModel.header;
            playerView.setText(header[0]);
            teamView.setText(header[1]);
            goalsView.setText(header[2]);
            iconView.setVisibility(View.INVISIBLE);
            layout.setPadding(0, 0, 0, 0);
            layout.setBackgroundResource(R.color.lib_color_bg6);
        } else {

            // Entry rows reuse the columns: the team name goes in the player column, current_data
            // in the team column and previous_data in the goals column.
            final FifaModel model = fifaModel.getModel();
            numberView.setText(model.rank);
            iconView.setImageURI(CommonUtils.toUri(TextUtils.isEmpty(model.team_logo) ? "http://img.example/data/pic/" + model.team_id + ".png" : model.team_logo));
            playerView.setText(TextUtils.isEmpty(model.team_name) ? "" : model.team_name);
            teamView.setText(model.current_data);
            goalsView.setText(model.previous_data);
            itemView.setOnTouchListener(new TeamOnTouchListener(model.team_id, context));
            playerView.setOnTouchListener(new TeamOnTouchListener(model.team_id, context));
            iconView.setOnTouchListener(new TeamOnTouchListener(model.team_id, context));
        }
        return this;

    }

    /**
     * Rank gets a twelfth, player three tenths, logo a tenth, team a quarter, and goals the
     * remainder. For 720: 60 + 216 + 72 + 180 = 528, leaving 192. New LinearLayout params replace
     * the inflated ones, dropping margins and weights from the layout file.
     */
    public PlayerRankViewHolder setColumnWidths(int screenWidth) {
        this.remainingWidth = screenWidth;
        this.rankWidth = screenWidth / 12;
        this.remainingWidth = this.remainingWidth - this.rankWidth;
        this.playerWidth = screenWidth * 3 / 10;
        this.remainingWidth = this.remainingWidth - this.playerWidth;
        this.logoWidth = screenWidth / 10;
        this.remainingWidth = this.remainingWidth - this.logoWidth;
        this.teamWidth = screenWidth * 3 / 12;
        this.remainingWidth = this.remainingWidth - this.teamWidth;

        playerView.setLayoutParams(new LinearLayout.LayoutParams(this.playerWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        numberView.setLayoutParams(new LinearLayout.LayoutParams(this.rankWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        teamView.setLayoutParams(new LinearLayout.LayoutParams(this.teamWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        goalsView.setLayoutParams(new LinearLayout.LayoutParams(this.remainingWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        iconView.setLayoutParams(new LinearLayout.LayoutParams(logoWidth, LayoutConstants.ICON_HEIGHT));
        return this;
    }
}
