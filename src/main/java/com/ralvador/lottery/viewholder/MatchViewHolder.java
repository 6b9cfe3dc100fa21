/*
 * Shows one match in a RecyclerView list: two team names and logos, a score and a time or label.
 * Touches on a name go to that team, and a tap on the row opens the match details. The
 * two-argument constructor sizes the columns from the screen width after the views are looked up.
 * bind reads the DataModel inside a RoundsUIModel, chooses the texts by matchType and the
 * background by matchColorType.
 */
package com.ralvador.lottery.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.TournamentDetailActivity;
import com.ralvador.lottery.listener.TeamOnTouchListener;
import com.ralvador.lottery.model.data.DataModel;
import com.ralvador.lottery.model.data.RoundsUIModel;
import com.ralvador.lottery.util.LayoutConstants;

public class MatchViewHolder extends RecyclerView.ViewHolder {
    public TextView teamANameView;
    public TextView teamBNameView;
    public TextView timeView;
    public ImageView teamALogoView;
    public ImageView teamBLogoView;
    public TextView scoreView;
    public View rootView;
    public LinearLayout backgroundLayout;


    public MatchViewHolder(View itemView) {
        super(itemView);
        rootView=itemView;
        timeView = (TextView) itemView.findViewById(R.id.time);
        teamANameView = (TextView) itemView.findViewById(R.id.fs_a_name);
        teamALogoView = (ImageView) itemView.findViewById(R.id.fs_a_ico);
        scoreView = (TextView) itemView.findViewById(R.id.fs);
        teamBLogoView = (ImageView) itemView.findViewById(R.id.fs_b_ico);
        teamBNameView = (TextView) itemView.findViewById(R.id.fs_b_name);
        backgroundLayout = (LinearLayout) itemView.findViewById(R.id.back);
    }

    public MatchViewHolder(View view,int screenWidth){
        this(view);
        setColumnWidths(screenWidth);
    }

    /**
     * Team names get a quarter of the width each, the score and both logos a twelfth each, and the
     * time column takes the rest so the row fills exactly. For 1080: 270 + 270 + 90 + 90 + 90 =
     * 810, leaving 270 for the time.
     */
    public void setColumnWidths(int screenWidth){
        int w0 = screenWidth/4;
        teamANameView.setLayoutParams(new LinearLayout.LayoutParams(w0, LinearLayout.LayoutParams.WRAP_CONTENT));
        int w1 = screenWidth/4;
        teamBNameView.setLayoutParams(new LinearLayout.LayoutParams(w1, LinearLayout.LayoutParams.WRAP_CONTENT));
        int w2 = screenWidth/12;
        scoreView.setLayoutParams(new LinearLayout.LayoutParams(w2, LinearLayout.LayoutParams.WRAP_CONTENT));
        int w3 = screenWidth/12;
        teamALogoView.setLayoutParams(new LinearLayout.LayoutParams(w3, LayoutConstants.ICON_HEIGHT));
        int w4 = screenWidth/12;
        teamBLogoView.setLayoutParams(new LinearLayout.LayoutParams(w4, LayoutConstants.ICON_HEIGHT));
        int w5 = screenWidth - w0 - w1 - w2 - w3 - w4;
        timeView.setLayoutParams(new LinearLayout.LayoutParams(w5, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void bind(final Context context, final RoundsUIModel data) {
        final DataModel dataModel = data.mDataModel;

        teamANameView.setText(dataModel.getTeam_A_name());
        teamBNameView.setText(dataModel.getTeam_B_name());

        // A null or empty logo falls back to an image address built from the team id plus .png.
        if (!TextUtils.isEmpty(dataModel.getTeam_A_logo())) {
            teamALogoView.setImageURI(com.ralvador.lottery.util.CommonUtils.toUri(dataModel.getTeam_A_logo()));
        }else {
            teamALogoView.setImageURI(com.ralvador.lottery.util.CommonUtils.toUri("http://img.example/data/pic/" + dataModel.getTeam_A_id() + ".png"));
        }

        if (!TextUtils.isEmpty(dataModel.getTeam_B_logo())) {
            teamBLogoView.setImageURI(com.ralvador.lottery.util.CommonUtils.toUri(dataModel.getTeam_B_logo()));
        }else{
            teamBLogoView.setImageURI(com.ralvador.lottery.util.CommonUtils.toUri("http://img.example/data/pic/" + dataModel.getTeam_B_id() + ".png"));
        }


        // For matchType 0, a missing start time blanks both time and score; otherwise the time is
        // shown in local time and the score reads VS until both scores are present.
        if(data.matchType==0) {
            if (dataModel.getStart_play()==null||dataModel.getStart_play().equals("")) {
                timeView.setText("");
                scoreView.setText("");
            }else{
                // A suretime of "0" shows only the local day followed by the uncertain label; any
                // other value shows the full start time converted from GMT to local.
                timeView.setText("0".equals(dataModel.getSuretime())?com.ralvador.lottery.util.DateUtil.convertGmtDayToLocal(dataModel.getDate_utc())+context.getString(R.string.uncertain):com.ralvador.lottery.util.DateUtil.convertGmtDateToLocal(dataModel.getStart_play()));
                if (TextUtils.isEmpty(dataModel.getFs_A()) || TextUtils.isEmpty(dataModel.getFs_B())) {
                    scoreView.setText("VS");
                } else {
                    scoreView.setText(dataModel.getFs_A()+":"+dataModel.getFs_B());
                }
            }
        }else{
            // Any other matchType shows the total label in the time column, and the score text is
            // built directly from both scores joined by a colon.
            timeView.setText(context.getString(R.string.ranking_total));

            scoreView.setText(dataModel.getFs_A()+":"+dataModel.getFs_B());
        }

        // matchColorType 1 picks the bg8 color; every other value gets bg5.
        if (data.matchColorType==1) {
            backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.lib_color_bg8));
        } else {
            backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.lib_color_bg5));
        }

        teamANameView.setText(dataModel.getTeam_A_name());
        teamANameView.setOnTouchListener(new TeamOnTouchListener(dataModel.team_A_id, context));

        teamBNameView.setText(dataModel.getTeam_B_name());
        teamBNameView.setOnTouchListener(new TeamOnTouchListener(dataModel.team_B_id, context));


        // A row tap parses match_id as a long and opens TournamentDetailActivity for it; a missing
        // or non-numeric id throws, the exception is caught and printed, and nothing opens.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    long matchId = Long.parseLong(dataModel.getMatch_id());
                    context.startActivity(TournamentDetailActivity.getIntent(context, matchId));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
