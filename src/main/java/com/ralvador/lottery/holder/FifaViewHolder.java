/*
 * Binds one row of a FIFA ranking list in a RecyclerView: a header row when type is 1, otherwise a
 * team row. The constructor caches the views and makes the flag icon visible. setupView fills the
 * texts and touch targets. resetLayoutParams divides a pixel width among the columns and keeps the
 * resulting widths in public fields. Both methods return the holder so calls can be chained.
 */
package com.ralvador.lottery.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.listener.TeamOnTouchListener;
import com.ralvador.lottery.model.data.FifaModel;
import com.ralvador.lottery.model.data.FifaUIModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LayoutConstants;
import com.facebook.drawee.view.SimpleDraweeView;

public class FifaViewHolder extends RecyclerView.ViewHolder {
    private TextView mNumber;
    private TextView mTeam;
    private TextView mPlayer;
    private TextView mGoals;
    private View greenline;
    private View greyline;
    private SimpleDraweeView iconNation;
    private View layout;

    /**
     * Column widths in pixels from the last resetLayoutParams call; assistrank_item_countWidth
     * ends up as the remainder that the goals column receives.
     */
    public int assistrank_item_countWidth;
    public int assistrank_item_numberWidth;
    public int assistrank_item_playerWidth;
    public int assistrank_item_teamWidth;
    public int assistrank_item_team_icoWidth;

    /**
     * Provide a reference to the views for each data item
     * Complex data labels may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public FifaViewHolder(View view) {
        super(view);
        mNumber = (TextView) view.findViewById(R.id.playerrank_item_number);
        mTeam = (TextView) view.findViewById(R.id.playerrank_item_team);
        mPlayer = (TextView) view.findViewById(R.id.playerrank_item_player);
        mGoals = (TextView) view.findViewById(R.id.playerrank_item_goals);
        iconNation = (SimpleDraweeView) view.findViewById(R.id.icon_nation);
        greenline = view.findViewById(R.id.greenline_playerrank);
        greyline = view.findViewById(R.id.greyline_playerrank);
        iconNation.setVisibility(View.VISIBLE);
        layout = view.findViewById(R.id.layout);
    }

    public FifaViewHolder setupView(Context context, FifaUIModel data) {
        // Header row: header[0] to header[2] go into the player, team and goals columns. The icon
        // becomes INVISIBLE rather than GONE, so it still takes its space and the header labels
        // line up with team rows.
        if (data.type == 1) {
            String[] header = data.header;
            mPlayer.setText(header[0]);
            mTeam.setText(header[1]);
            mGoals.setText(header[2]);
            iconNation.setVisibility(View.INVISIBLE);
            layout.setPadding(0, 0, 0, 0);
            layout.setBackgroundResource(R.color.lib_color_bg6);
        } else {
            // Team row: the rank is the row number, team_name goes into the player column, and
            // current_data and previous_data fill the two value columns.
            FifaModel mDataModel = data.getModel();
            mNumber.setText(mDataModel.rank);
            // Without a logo in the model, a fallback picture address is built from team_id, so an
            // id of 42 ends in 42.png.
            String url = TextUtils.isEmpty(mDataModel.team_logo) ? "http://img.sports.example/data/pic/" + mDataModel.team_id + ".png" : mDataModel.team_logo;
            iconNation.setImageURI(CommonUtils.toUri(url));
            mPlayer.setText(TextUtils.isEmpty(mDataModel.team_name) ? "" : mDataModel.team_name);
            mTeam.setText(mDataModel.current_data);
            mGoals.setText(mDataModel.previous_data);
            // The same team id is attached to the row, the name and the icon, so a touch on any of
            // them reaches a TeamOnTouchListener for this team.
            itemView.setOnTouchListener(new TeamOnTouchListener(mDataModel.team_id, context));
            mPlayer.setOnTouchListener(new TeamOnTouchListener(mDataModel.team_id, context));
            iconNation.setOnTouchListener(new TeamOnTouchListener(mDataModel.team_id, context));
        }
        return this;
    }

    public FifaViewHolder resetLayoutParams(int width) {
        this.assistrank_item_countWidth = width;
        // 序号
        assistrank_item_numberWidth = width / 12;
        // Each share is a fraction of the full width, subtracted from a running remainder; for 720
        // the number column gets 60.
        assistrank_item_countWidth -= assistrank_item_numberWidth;

        // 球员
        assistrank_item_playerWidth = width * 3 / 10;
        // Multiplying before dividing keeps integer division exact here: 720 * 3 / 10 = 216.
        assistrank_item_countWidth -= assistrank_item_playerWidth;

        // 图标
        assistrank_item_team_icoWidth = width / 10;
        // The icon takes a tenth, 72 of 720, and the team column below takes 720 * 3 / 12 = 180.
        assistrank_item_countWidth -= assistrank_item_team_icoWidth;

        // 球队
        assistrank_item_teamWidth = width * 3 / 12;
        assistrank_item_countWidth -= assistrank_item_teamWidth;

        // New LinearLayout params replace the ones inflated from XML. The goals column gets the
        // remainder, 720 - 60 - 216 - 72 - 180 = 192, and the icon's height is
        // LayoutConstants.ICON_HEIGHT.
        mPlayer.setLayoutParams(new LinearLayout.LayoutParams(assistrank_item_playerWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        mNumber.setLayoutParams(new LinearLayout.LayoutParams(assistrank_item_numberWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTeam.setLayoutParams(new LinearLayout.LayoutParams(assistrank_item_teamWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        mGoals.setLayoutParams(new LinearLayout.LayoutParams(assistrank_item_countWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        iconNation.setLayoutParams(new LinearLayout.LayoutParams(assistrank_item_team_icoWidth, LayoutConstants.ICON_HEIGHT));
        return this;
    }
}
