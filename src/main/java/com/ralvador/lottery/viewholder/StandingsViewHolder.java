/*
 * Shows one row of a league standings table, either a header row with the column labels or an
 * entry with rank, team logo and name, matches played, won, drawn and lost, goals and points.
 * setColumnWidths computes the column widths into static fields shared by every instance and
 * applies them to this row's views. bind fills the row from a RoundsUIModel. A per-instance
 * lastWidth skips the work when the same screen width is passed again.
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
import com.ralvador.lottery.model.data.DataModel;
import com.ralvador.lottery.model.data.RoundsUIModel;
import com.ralvador.lottery.util.LayoutConstants;
import com.facebook.drawee.view.SimpleDraweeView;

public class StandingsViewHolder extends RecyclerView.ViewHolder{
	public TextView numberView, teamView, roundView;
    public TextView winView, drawView, loseView, goalConcededView, pointView;
	public SimpleDraweeView logoView;
	public View rootView;
    public LinearLayout lineLayout;
    public View greenLine, greyLine;

	public StandingsViewHolder(View itemView){
		super(itemView);
		rootView=itemView;
		numberView = (TextView) itemView.findViewById(R.id.standings_item_number);
		logoView = (SimpleDraweeView) itemView.findViewById(R.id.standings_item_ico);
		teamView = (TextView) itemView.findViewById(R.id.standings_item_team);
		roundView = (TextView) itemView.findViewById(R.id.standings_item_round);
		winView = (TextView) itemView.findViewById(R.id.standings_item_win);
		drawView = (TextView) itemView.findViewById(R.id.standings_item_draw);
		loseView = (TextView) itemView.findViewById(R.id.standings_item_lose);
		goalConcededView = (TextView) itemView.findViewById(R.id.standings_item_goal_conceded);
		pointView = (TextView) itemView.findViewById(R.id.standings_item_point);
        lineLayout = (LinearLayout) itemView.findViewById(R.id.line);
        greenLine = itemView.findViewById(R.id.greenline_stand);
        greyLine = itemView.findViewById(R.id.greyline_stand);
	}

    /**
     * Static, so every StandingsViewHolder sees the widths from the most recent recomputation by
     * any instance.
     */
    public static int numberWidth = 0;
    public static int logoWidth = 0;
    public static int teamWidth = 0;
    public static int roundWidth = 0;
    public static int winWidth = 0;
    public static int drawWidth = 0;
    public static int loseWidth = 0;
    public static int goalWidth = 0;
    public static int pointWidth = 0;

    /**
     * Width last applied by this instance; it starts at 0, so a screenWidth of 0 is never applied.
     */
    private int lastWidth;
    public void setColumnWidths(int screenWidth){

        // Repeat calls with an unchanged width return without creating new layout params.
        if(lastWidth != screenWidth) {
            lastWidth = screenWidth;
            // each column takes a share of the full width; the team column gets what is left
            int remaining = screenWidth;
            numberWidth = screenWidth/12;
            remaining = remaining - numberWidth;

            logoWidth = screenWidth/12;
            remaining = remaining - logoWidth;

            roundWidth = screenWidth/14;
            remaining = remaining - roundWidth;

            winWidth = screenWidth/14;
            remaining = remaining - winWidth;

            drawWidth = screenWidth/14;
            remaining = remaining - drawWidth;

            loseWidth = screenWidth/14;
            remaining = remaining - loseWidth;

            // Worked for 1080: number and logo get 90 each, round, win, draw and lose 77 each,
            // goals and points 154 each, so 796 is used and the team column gets 284.
            goalWidth = screenWidth/7;
            remaining = remaining - goalWidth;

            pointWidth = screenWidth/7;
            remaining = remaining - pointWidth;

            teamWidth = remaining;

            // New LinearLayout params replace the inflated ones, so margins and weights from the
            // layout file are dropped.
            numberView.setLayoutParams(new LinearLayout.LayoutParams(numberWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            roundView.setLayoutParams(new LinearLayout.LayoutParams(roundWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            teamView.setLayoutParams(new LinearLayout.LayoutParams(teamWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            winView.setLayoutParams(new LinearLayout.LayoutParams(winWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            drawView.setLayoutParams(new LinearLayout.LayoutParams(drawWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            loseView.setLayoutParams(new LinearLayout.LayoutParams(loseWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            goalConcededView.setLayoutParams(new LinearLayout.LayoutParams(goalWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            pointView.setLayoutParams(new LinearLayout.LayoutParams(pointWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            logoView.setLayoutParams(new LinearLayout.LayoutParams(logoWidth, LayoutConstants.ICON_HEIGHT));

        }
    }

	public void bind(final Context context, RoundsUIModel data){
        // A type of 4 marks the header row; a header that is null or has fewer than eight labels
        // is replaced by the data_params_title string array, and its first seven labels fill the
        // text columns.
        if(data.type==4){
            String[] header=data.header;
            if(header==null||header.length<8) {
                header = context.getResources().getStringArray(R.array.data_params_title);
            }
            teamView.setText(header[0]);

            roundView.setText(header[1]);
            winView.setText(header[2]);
            drawView.setText(header[3]);
            loseView.setText(header[4]);
            goalConcededView.setText(header[5]);
            pointView.setText(header[6]);
            // INVISIBLE keeps the logo's width so the header labels stay over their columns.
            logoView.setVisibility(View.INVISIBLE);
            lineLayout.setBackgroundResource(R.color.lib_color_bg6);
            lineLayout.setPadding(0, 0, 0, 0);
        }else{
            final DataModel model=data.mDataModel;

            // matchLevelType -1 gets the item1 background and the green line; 1 gets item2 and any
            // other value item3, both with the grey line. GONE removes the hidden line's space.
            if(data.matchLevelType==-1){
                lineLayout.setBackgroundResource(R.drawable.lib_selector_item1_bg);
                greenLine.setVisibility(View.VISIBLE);
                greyLine.setVisibility(View.GONE);
            }else if(data.matchLevelType==1){
                lineLayout.setBackgroundResource(R.drawable.lib_selector_item2_bg);
                greenLine.setVisibility(View.GONE);
                greyLine.setVisibility(View.VISIBLE);
            }else{
                lineLayout.setBackgroundResource(R.drawable.lib_selector_item3_bg);
                greenLine.setVisibility(View.GONE);
                greyLine.setVisibility(View.VISIBLE);
            }

            numberView.setText(model.getRank());
            teamView.setText(model.getTeam_name());
            // Touches anywhere on the line layout go to TeamOnTouchListener for this team.
            lineLayout.setOnTouchListener(new TeamOnTouchListener(model.getTeam_id(), context));
            // A null or empty logo falls back to an image address built from the team id plus
            // .png.
            logoView.setImageURI(com.ralvador.lottery.util.CommonUtils.toUri(!TextUtils.isEmpty(model.getTeam_logo())?model.getTeam_logo():"http://img.example/data/pic/" + model.getTeam_id() + ".png"));
            roundView.setText(model.getMatches_total());
            loseView.setText(model.getMatches_lost());
            drawView.setText(model.getMatches_draw());
            winView.setText(model.getMatches_won());
            pointView.setText(model.getPoints());
            final String goals_pro = model.getGoals_pro();
            final String goals_against = model.getGoals_against();
            // Goals scored and conceded share one column as "pro/against", so 12 and 7 show as
            // 12/7.
            goalConcededView.setText(goals_pro + "/" + goals_against);

        }

	}
}
