/*
 * Shows one row of an assist-style ranking list in a RecyclerView, either a column-header row or a
 * ranked player or team entry. The two-argument constructor looks up the child views and then
 * sizes the columns from the screen width. bind picks header or entry from the model's type and,
 * for entries, styles the row before handing the data model to bindEntry. bindEntry fills the
 * columns and touch handlers, and its attributeType decides whether the entry is a player or a
 * team.
 */
package com.ralvador.lottery.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.listener.PlayerClick;
import com.ralvador.lottery.listener.TeamOnTouchListener;
import com.ralvador.lottery.model.data.StatisticDataModel;
import com.ralvador.lottery.model.data.StatisticUIModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LayoutConstants;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class AssistRankViewHolder extends RecyclerView.ViewHolder {
    public TextView rankView;
    public TextView teamView;
    public TextView playerView;
    public TextView countView;
    public SimpleDraweeView logoView;
    public View greenLine, greyLine;
    public View layout;

    /**
     * Column widths in pixels, filled by setColumnWidths; remainingWidth is what is left for the
     * count column after the other four columns are taken.
     */
    public int rankWidth;
    public int playerWidth;
    public int logoWidth;
    public int teamWidth;
    public int remainingWidth;

    public AssistRankViewHolder(View itemView) {
        super(itemView);
        rankView = (TextView) itemView.findViewById(R.id.assistrank_item_number);
        teamView = (TextView) itemView.findViewById(R.id.assistrank_item_team);
        playerView = (TextView) itemView.findViewById(R.id.assistrank_item_player);
        countView = (TextView) itemView.findViewById(R.id.assistrank_item_count);
        logoView = (SimpleDraweeView) itemView.findViewById(R.id.assistrank_item_team_ico);
        greenLine = itemView.findViewById(R.id.greenline_playerassist);
        greyLine = itemView.findViewById(R.id.greyline_playerassist);
        layout = itemView.findViewById(R.id.layout);
    }

    public AssistRankViewHolder(View view, int screenWidth) {
        this(view);
        setColumnWidths(screenWidth);
    }

    /**
     * Gives each column a fixed share of screenWidth and the count column the remainder, so
     * integer rounding leaves no gap or overflow. For 1080: rank 90, player 324, logo 108, team
     * 270, and count gets 1080 - 792 = 288. New LinearLayout params replace the inflated ones, so
     * margins or weights from the layout file are dropped.
     */
    public void setColumnWidths(int screenWidth) {
        this.remainingWidth = screenWidth;
        this.rankWidth = screenWidth/12;
        this.remainingWidth = this.remainingWidth - this.rankWidth;
        this.playerWidth = screenWidth*3/10;
        this.remainingWidth = this.remainingWidth - this.playerWidth;
        this.logoWidth = screenWidth/10;
        this.remainingWidth = this.remainingWidth - this.logoWidth;
        this.teamWidth = screenWidth*3/12;
        this.remainingWidth = this.remainingWidth - this.teamWidth;

        rankView.setLayoutParams(new LinearLayout.LayoutParams(this.rankWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        teamView.setLayoutParams(new LinearLayout.LayoutParams(this.teamWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        playerView.setLayoutParams(new LinearLayout.LayoutParams(this.playerWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        countView.setLayoutParams(new LinearLayout.LayoutParams(this.remainingWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        logoView.setLayoutParams(new LinearLayout.LayoutParams(logoWidth, LayoutConstants.ICON_HEIGHT));
    }

    public void bind(final Context context, final StatisticUIModel model) {
        // A type of 1 marks the header row; its labels come from getHeader and go into the player,
        // team and count columns.
        if (model.type == 1) {
            final String[] header = model.getHeader();
            // attributeType 2 needs three labels (player, team, count) and 3 needs two (player,
            // count); a header that is null or too short leaves the old text in place.
            if (model.attributeType==2) {
                if (header != null && header.length >= 3) {
                    playerView.setText(header[0]);
                    teamView.setText(header[1]);
                    countView.setText(header[2]);
                }
            }else if (model.attributeType==3) {
                if (header != null && header.length >= 2) {
                    playerView.setText(header[0]);
                    countView.setText(header[1]);
                }
            }
            // INVISIBLE rather than GONE keeps the logo's width, so the header labels line up with
            // the entry columns.
            logoView.setVisibility(View.INVISIBLE);
            layout.setBackgroundResource(R.color.lib_color_bg6);
            layout.setPadding(0, 0, 0, 0);
        } else {

            // levelType 1 gets the item1 background with the green line shown; every other value
            // gets the item3 background with the grey line.
            if(model.levelType == 1) {
                itemView.setBackgroundResource(R.drawable.lib_selector_item1_bg);
                greenLine.setVisibility(View.VISIBLE);
                greyLine.setVisibility(View.INVISIBLE);
            }else{
                itemView.setBackgroundResource(R.drawable.lib_selector_item3_bg);
                greenLine.setVisibility(View.INVISIBLE);
                greyLine.setVisibility(View.VISIBLE);
            }
            bindEntry(context,model.personModel, model.attributeType);
        }
    }

    public void bindEntry(final Context context, final StatisticDataModel model , int attributeType) {

        // attributeType 2 fills a player entry; any other value fills a team entry, with the team
        // name placed in the player column.
        if (attributeType == 2) {
            rankView.setText(model.rank);
            playerView.setText(model.person_name);
            // One PlayerClick instance serves both the name and the logo, so a touch on either
            // carries the same person id.
            PlayerClick playerClick = new PlayerClick(model.getPerson_id(), context);
            playerView.setOnTouchListener(playerClick);
            logoView.setOnTouchListener(playerClick);
            // A null or empty logo falls back to an image address built from the person id plus
            // .png.
            logoView.setImageURI(CommonUtils.toUri(TextUtils.isEmpty(model.getPerson_logo()) ? "http://img.example/data/pic/" + model.getPerson_id() + ".png" : model.getPerson_logo()));
            final String teamValue = model.getTeam_name();
            teamView.setText(teamValue);
            teamView.setOnTouchListener(new TeamOnTouchListener(model.getTeam_id(), context));
            countView.setText(model.getCount());
        } else {
            rankView.setText(model.rank);
            playerView.setText(model.team_name);
            playerView.setOnTouchListener(new TeamOnTouchListener(model.getTeam_id(), context));
            logoView.setOnTouchListener(new TeamOnTouchListener(model.getTeam_id(), context));
            logoView.setImageURI(CommonUtils.toUri(TextUtils.isEmpty(model.getTeam_logo()) ? "http://img.example/data/pic/" + model.getTeam_id() + ".png" : model.getTeam_logo()));
            // Reads the logo's current rounding settings, turns off circular cropping and writes
            // them back, so team logos are not cut to a circle; this relies on the view already
            // having rounding params, since the returned object is changed in place.
            RoundingParams roundingParams = logoView.getHierarchy().getRoundingParams();

            roundingParams.setRoundAsCircle(false);
            logoView.getHierarchy().setRoundingParams(roundingParams);
            countView.setText(model.getCount());
        }

    }

}
