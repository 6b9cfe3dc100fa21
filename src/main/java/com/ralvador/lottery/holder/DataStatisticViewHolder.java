/*
 * Binds one row of a player or team ranking table, either a header row or a data row, from a
 * StatisticUIModel. The optional width given to the constructor is split into column widths by
 * resetLayoutParams and kept in public fields. setupView styles the row by type and level. It then
 * hands data rows to the overload that picks player or team content by attributeType and wires
 * touch listeners to the player or team ids.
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
import com.ralvador.lottery.listener.PlayerClick;
import com.ralvador.lottery.listener.TeamOnTouchListener;
import com.ralvador.lottery.model.data.StatisticDataModel;
import com.ralvador.lottery.model.data.StatisticUIModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LayoutConstants;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class DataStatisticViewHolder extends RecyclerView.ViewHolder {
    public TextView mNumber;
    public TextView mTeam;
    public TextView mPlayer;
    public TextView mAssists;
    public SimpleDraweeView ico;
    public View greenline;
    public View greyline;
    public View layout;

    /**
     * Column widths in pixels from the last resetLayoutParams call; countWidth ends up as the
     * leftover given to the count column.
     */
    public int numberWidth;
    public int teamWidth;
    public int playerWidth;
    public int icoWidth;
    public int countWidth;

    public DataStatisticViewHolder(View itemView) {
        super(itemView);
        this.mNumber = (TextView) itemView.findViewById(R.id.assistrank_item_number);
        this.mTeam = (TextView) itemView.findViewById(R.id.assistrank_item_team);
        this.mPlayer = (TextView) itemView.findViewById(R.id.assistrank_item_player);
        this.mAssists = (TextView) itemView.findViewById(R.id.assistrank_item_count);
        this.ico = (SimpleDraweeView) itemView.findViewById(R.id.assistrank_item_team_ico);
        this.greenline = itemView.findViewById(R.id.greenline_playerassist);
        this.greyline = itemView.findViewById(R.id.greyline_playerassist);
        this.layout = itemView.findViewById(R.id.layout);
    }

    public DataStatisticViewHolder(View itemView, int itemWidth) {
        this(itemView);
        resetLayoutParams(itemWidth);
    }

    /**
     * Rank takes a twelfth of the width, player 3/10, logo a tenth and team 3/12, and the count
     * column gets the rest. For width 1200 this gives 100, 360, 120 and 300, leaving 320 for the
     * count. Integer division means any rounding lands in the count column.
     */
    public void resetLayoutParams(int width) {
        // 总宽度
        countWidth = width;

        // 序号模块
        numberWidth = width / 12;
        countWidth = countWidth - numberWidth;

        // 球员模块
        playerWidth = width * 3 / 10;
        countWidth = countWidth - playerWidth;

        // 球队ico
        icoWidth = width / 10;
        countWidth = countWidth - icoWidth;

        // 球队名称模块
        teamWidth = width * 3 / 12;
        countWidth = countWidth - teamWidth;

        mNumber.setLayoutParams(new LinearLayout.LayoutParams(numberWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTeam.setLayoutParams(new LinearLayout.LayoutParams(teamWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPlayer.setLayoutParams(new LinearLayout.LayoutParams(playerWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        mAssists.setLayoutParams(new LinearLayout.LayoutParams(countWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The logo is the only column with the fixed ICON_HEIGHT; the others wrap their content.
        ico.setLayoutParams(new LinearLayout.LayoutParams(icoWidth, LayoutConstants.ICON_HEIGHT));
    }

    /**
     * type 1 marks a header row; any other type is a data row.
     */
    public void setupView(Context context, StatisticUIModel model) {
        if (model.type == 1) {

            final String[] mHeader = model.getHeader();

            // Player tables (attributeType 2) label player, team and count from the first three
            // header entries, and attributeType 3 labels player and count from the first two. A
            // shorter or null header leaves the texts unchanged.
            if (model.attributeType == 2) {
                if (mHeader != null && mHeader.length >= 3) {
                    mPlayer.setText(mHeader[0]);
                    mTeam.setText(mHeader[1]);
                    mAssists.setText(mHeader[2]);
                }
            } else if (model.attributeType == 3) {
                if (mHeader != null && mHeader.length >= 2) {
                    mPlayer.setText(mHeader[0]);
                    mAssists.setText(mHeader[1]);
                }
            }

            // Headers hide the logo but keep its space, use the bg6 background and drop the
            // padding.
            ico.setVisibility(View.INVISIBLE);
            layout.setBackgroundResource(R.color.lib_color_bg6);
            layout.setPadding(0, 0, 0, 0);
        } else {
            // levelType 1 gets the item1 selector and the green marker line; other levels get the
            // item3 selector and the grey line. In each case the other line is hidden but keeps
            // its space.
            if (model.levelType == 1) {
                itemView.setBackgroundResource(R.drawable.lib_selector_item1_bg);
                greenline.setVisibility(View.VISIBLE);
                greyline.setVisibility(View.INVISIBLE);
            } else {
                itemView.setBackgroundResource(R.drawable.lib_selector_item3_bg);
                greyline.setVisibility(View.VISIBLE);
                greenline.setVisibility(View.INVISIBLE);
            }
            setupView(context, model.personModel, model.attributeType);
        }
    }

    /**
     * attributeType 2 shows a player row; any other value shows a team row in the same columns.
     */
    public void setupView(Context context, final StatisticDataModel statisticDataModel, int attributeType) {

        if (attributeType == 2) {
            mNumber.setText(statisticDataModel.rank);
            mPlayer.setText(statisticDataModel.person_name);
            // One PlayerClick for the person id is shared by the name and the logo.
            PlayerClick playerClick = new PlayerClick(statisticDataModel.getPerson_id(), context);
            mPlayer.setOnTouchListener(playerClick);
            ico.setOnTouchListener(playerClick);
            // Falls back to a URL built from the person id when the row has no person logo.
            ico.setImageURI(CommonUtils.toUri(!TextUtils.isEmpty(statisticDataModel.getPerson_logo()) ? statisticDataModel.getPerson_logo() : "http://img.footballdata.example/data/pic/" + statisticDataModel.getPerson_id() + ".png"));
            final String team = statisticDataModel.getTeam_name();
            mTeam.setText(team);
            mTeam.setOnTouchListener(new TeamOnTouchListener(statisticDataModel.getTeam_id(), context));

            mAssists.setText(statisticDataModel.getCount());
        } else {
            mNumber.setText(statisticDataModel.rank);
            // Team rows put the team name in the player column.
            mPlayer.setText(statisticDataModel.team_name);
            mPlayer.setOnTouchListener(new TeamOnTouchListener(statisticDataModel.getTeam_id(), context));
            ico.setOnTouchListener(new TeamOnTouchListener(statisticDataModel.getTeam_id(), context));
            ico.setImageURI(CommonUtils.toUri(!TextUtils.isEmpty(statisticDataModel.getTeam_logo()) ? statisticDataModel.getTeam_logo() : "http://img.footballdata.example/data/pic/" + statisticDataModel.getTeam_id() + ".png"));
            // Turns off circular rounding so the team logo is not cropped to a circle.
            RoundingParams roundingParams = ico.getHierarchy().getRoundingParams();
            roundingParams.setRoundAsCircle(false);
            ico.getHierarchy().setRoundingParams(roundingParams);
            mAssists.setText(statisticDataModel.getCount());
        }
    }

}
