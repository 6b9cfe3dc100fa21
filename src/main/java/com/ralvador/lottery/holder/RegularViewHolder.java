/*
 * Binds one row of a league standings table in a RecyclerView: a header row when type is 4,
 * otherwise a team row with rank, logo, matches played, won, drawn and lost, goals and points.
 * setupView fills the texts, the background and the coloured side line from a RoundsUIModel, and
 * resetLayoutParams splits a pixel width into column widths. The widths live in static fields
 * shared by every instance. Each holder caches its own last width, so its views are resized once
 * per width change.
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
import com.ralvador.lottery.model.data.DataModel;
import com.ralvador.lottery.model.data.RoundsUIModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LayoutConstants;
import com.facebook.drawee.view.SimpleDraweeView;

public class RegularViewHolder extends RecyclerView.ViewHolder {

    /**
     * Column widths in pixels, written by whichever holder last ran resetLayoutParams with a new
     * width and shared by all instances; they stay 0 until the first such call.
     */
    public static int standings_item_number = 0; //序号
    public static int standings_item_ico = 0; //图标
    public static int standing_item_team = 0; // 球队
    public static int standing_item_top_toolbar_round = 0; //轮次
    public static int standing_item_top_toolbar_win = 0; //赢
    public static int standing_item_top_toolbar_draw = 0; //平
    public static int standing_item_top_toolbar_lose = 0; //输
    public static int standing_item_top_toolbar_goal_conceded = 0; //净胜球
    public static int standing_item_top_toolbar_point = 0; //积分

    public View rootView;
    public TextView standingsItemNumber;
    public SimpleDraweeView standingsItemIco;
    public TextView standingsItemTeam;
    public TextView standingsItemRound;
    public TextView standingsItemWin;
    public TextView standingsItemDraw;
    public TextView standingsItemLose;
    public TextView standingsItemGoalConceded;
    public TextView standingsItemPoint;
    public LinearLayout line;
    public View greenlineStand;
    public View greylineStand;
    /**
     * The last width this holder was laid out for. It starts at 0, so a first call with a nonzero
     * width always resizes.
     */
    private int width;

    /**
     * Provide a reference to the views for each data item
     * Complex data labels may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public RegularViewHolder(View view) {
        super(view);
        rootView = view;
        standingsItemNumber = (TextView) view.findViewById(R.id.standings_item_number);
        standingsItemIco = (SimpleDraweeView) view.findViewById(R.id.standings_item_ico);
        standingsItemTeam = (TextView) view.findViewById(R.id.standings_item_team);
        standingsItemRound = (TextView) view.findViewById(R.id.standings_item_round);
        standingsItemWin = (TextView) view.findViewById(R.id.standings_item_win);
        standingsItemDraw = (TextView) view.findViewById(R.id.standings_item_draw);
        standingsItemLose = (TextView) view.findViewById(R.id.standings_item_lose);
        standingsItemGoalConceded = (TextView) view.findViewById(R.id.standings_item_goal_conceded);
        standingsItemPoint = (TextView) view.findViewById(R.id.standings_item_point);
        line = (LinearLayout) view.findViewById(R.id.line);
        greenlineStand = view.findViewById(R.id.greenline_stand);
        greylineStand = view.findViewById(R.id.greyline_stand);
    }

    public void setupView(Context context, RoundsUIModel data) {
        // Type 4 is the header row.
        if (data.type == 4) {
            String[] header = data.header;
            // A missing header, or one with fewer than eight entries, is replaced by the
            // data_params_title string array. Only entries 0 to 6 are shown, from team through
            // points.
            if (header == null || header.length < 8) {
                header = context.getResources().getStringArray(R.array.data_params_title);
            }
            standingsItemTeam.setText(header[0]);
            standingsItemRound.setText(header[1]);
            standingsItemWin.setText(header[2]);
            standingsItemDraw.setText(header[3]);
            standingsItemLose.setText(header[4]);
            standingsItemGoalConceded.setText(header[5]);
            standingsItemPoint.setText(header[6]);
            // The logo becomes INVISIBLE so its slot keeps the header labels aligned with team
            // rows, and the row gets a flat background with no padding.
            standingsItemIco.setVisibility(View.INVISIBLE);
            line.setBackgroundResource(R.color.lib_color_bg6);
            line.setPadding(0, 0, 0, 0);
        } else {
            DataModel mDataModel = data.mDataModel;
            // matchLevelType picks the row style: -1 gets the first selector background with the
            // green line shown; 1 gets the second background and any other value the third, both
            // with the grey line shown instead.
            if (data.matchLevelType == -1) {
                line.setBackgroundResource(R.drawable.lib_selector_item1_bg);
                greenlineStand.setVisibility(View.VISIBLE);
                greylineStand.setVisibility(View.GONE);
            } else if (data.matchLevelType == 1) {
                line.setBackgroundResource(R.drawable.lib_selector_item2_bg);
                greenlineStand.setVisibility(View.GONE);
                greylineStand.setVisibility(View.VISIBLE);
            } else {
                line.setBackgroundResource(R.drawable.lib_selector_item3_bg);
                greenlineStand.setVisibility(View.GONE);
                greylineStand.setVisibility(View.VISIBLE);
            }
            standingsItemNumber.setText(mDataModel.getRank()); //序号
            standingsItemTeam.setText(mDataModel.getTeam_name()); //名字
            // Touches on the row container go to a TeamOnTouchListener for this team, which is
            // rebound on every setupView.
            line.setOnTouchListener(new TeamOnTouchListener(mDataModel.getTeam_id(), context));
            // Without a logo, a fallback picture address is built from the team id, ending in that
            // id plus .png.
            String url = TextUtils.isEmpty(mDataModel.getTeam_logo()) ? "http://img.sports.example/data/pic/" + mDataModel.getTeam_id() + ".png" : mDataModel.getTeam_logo();
            standingsItemIco.setImageURI(CommonUtils.toUri(url)); //图标
            standingsItemRound.setText(mDataModel.getMatches_total()); //轮次
            standingsItemLose.setText(mDataModel.getMatches_lost()); //输
            standingsItemDraw.setText(mDataModel.getMatches_draw()); //平
            standingsItemWin.setText(mDataModel.getMatches_won()); //赢
            standingsItemPoint.setText(mDataModel.getPoints()); //积分
            // The goals column shows goals scored and goals conceded joined by a slash, so 12 and
            // 5 give 12/5.
            String goals_pro = mDataModel.getGoals_pro();
            String goals_against = mDataModel.getGoals_against();
            standingsItemGoalConceded.setText(goals_pro + "/" + goals_against);    //净胜
        }
    }

    public void resetLayoutParams(int width) {
        // All work is skipped when this holder already has this width, because the new params
        // would be the same.
        if (RegularViewHolder.this.width != width) {
            RegularViewHolder.this.width = width;
            // Fixed fractions are taken from the width and subtracted from remaining. For 840:
            // number 70, icon 70, and round, win, draw and lose 60 each; goals then takes 120.
            int remaining = width;
            // 序号
            standings_item_number = width / 12;
            remaining -= standings_item_number;

            // 图标
            standings_item_ico = width / 12;
            remaining -= standings_item_ico;

            // 轮次
            standing_item_top_toolbar_round = width / 14;
            remaining -= standing_item_top_toolbar_round;

            // 赢
            standing_item_top_toolbar_win = width / 14;
            remaining -= standing_item_top_toolbar_win;

            // 平
            standing_item_top_toolbar_draw = width / 14;
            remaining -= standing_item_top_toolbar_draw;

            // 输
            standing_item_top_toolbar_lose = width / 14;
            remaining -= standing_item_top_toolbar_lose;

            // 净胜
            standing_item_top_toolbar_goal_conceded = width / 7;
            remaining -= standing_item_top_toolbar_goal_conceded;

            // 积分
            standing_item_top_toolbar_point = width / 7;

            // 球队 (除去其它后计算)
            standing_item_team = remaining - standing_item_top_toolbar_point;

            // Points take width / 7 but are subtracted only when the team column is computed, and
            // the team column gets the rest: 840 - 70 - 70 - 240 - 120 = 340, minus 120 for points
            // gives 220, so all columns add up to 840. New LinearLayout params replace the
            // inflated ones, and the logo's height is LayoutConstants.ICON_HEIGHT.
            standingsItemNumber.setLayoutParams(new LinearLayout.LayoutParams(standings_item_number, ViewGroup.LayoutParams.WRAP_CONTENT));
            standingsItemRound.setLayoutParams(new LinearLayout.LayoutParams(standing_item_top_toolbar_round, ViewGroup.LayoutParams.WRAP_CONTENT));
            standingsItemTeam.setLayoutParams(new LinearLayout.LayoutParams(standing_item_team, ViewGroup.LayoutParams.WRAP_CONTENT));
            standingsItemWin.setLayoutParams(new LinearLayout.LayoutParams(standing_item_top_toolbar_win, ViewGroup.LayoutParams.WRAP_CONTENT));
            standingsItemDraw.setLayoutParams(new LinearLayout.LayoutParams(standing_item_top_toolbar_draw, ViewGroup.LayoutParams.WRAP_CONTENT));
            standingsItemLose.setLayoutParams(new LinearLayout.LayoutParams(standing_item_top_toolbar_lose, ViewGroup.LayoutParams.WRAP_CONTENT));
            standingsItemGoalConceded.setLayoutParams(new LinearLayout.LayoutParams(standing_item_top_toolbar_goal_conceded, ViewGroup.LayoutParams.WRAP_CONTENT));
            standingsItemPoint.setLayoutParams(new LinearLayout.LayoutParams(standing_item_top_toolbar_point, ViewGroup.LayoutParams.WRAP_CONTENT));
            standingsItemIco.setLayoutParams(new LinearLayout.LayoutParams(standings_item_ico, LayoutConstants.ICON_HEIGHT));
        }
    }
}
