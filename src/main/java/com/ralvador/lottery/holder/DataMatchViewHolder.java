/*
 * Binds one match row of a RecyclerView: the kick-off time or a ranking label, both team names and
 * logos, and the score. An optional width passed to the constructor sizes the columns once through
 * resetLayoutParams. setupView then fills the row from a RoundsUIModel and wires taps on the team
 * names and on the whole row.
 */
package com.ralvador.lottery.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.TournamentDetailActivity;
import com.ralvador.lottery.listener.TeamOnTouchListener;
import com.ralvador.lottery.model.data.DataModel;
import com.ralvador.lottery.model.data.RoundsUIModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LayoutConstants;
import com.ralvador.lottery.util.DateUtil;

public class DataMatchViewHolder extends RecyclerView.ViewHolder {
    public TextView time;
    public TextView fsAName;
    public ImageView fsAIco;
    public TextView fs;
    public ImageView fsBIco;
    public TextView fsBName;
    public LinearLayout back;
    /**
     * Row root, kept here for the click listener attached at the end of setupView.
     */
    public View itemView;

    public DataMatchViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        time = (TextView) itemView.findViewById(R.id.time);
        fsAName = (TextView) itemView.findViewById(R.id.fs_a_name);
        fsAIco = (ImageView) itemView.findViewById(R.id.fs_a_ico);
        fs = (TextView) itemView.findViewById(R.id.fs);
        fsBIco = (ImageView) itemView.findViewById(R.id.fs_b_ico);
        fsBName = (TextView) itemView.findViewById(R.id.fs_b_name);
        back = (LinearLayout) itemView.findViewById(R.id.back);
    }

    /**
     * Also sizes the columns for a row of the given pixel width.
     */
    public DataMatchViewHolder(View itemView, int itemWidth) {
        this(itemView);
        resetLayoutParams(itemWidth);
    }

    /**
     * Splits the width into fixed fractions: a quarter for each team name and a twelfth each for
     * the score and the two logos, and the time column takes whatever is left. For width 1200 that
     * is 300, 300, 100, 100 and 100, leaving 300 for the time. For width 1000, integer division
     * gives 250, 250, 83, 83 and 83, and the time column absorbs the rounding with 251.
     */
    public void resetLayoutParams(int width) {
        // 总宽度
        int totalWidth = width;

        // 左侧球队名称
        int leftMessageLinearWidth = width / 4;
        LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(leftMessageLinearWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        totalWidth = totalWidth - leftMessageLinearWidth;
        fsAName.setLayoutParams(leftParam);

        // 右侧球队名称
        int rightCotrolLinearWidth = width / 4;
        LinearLayout.LayoutParams rightParam = new LinearLayout.LayoutParams(rightCotrolLinearWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        totalWidth = totalWidth - rightCotrolLinearWidth;
        fsBName.setLayoutParams(rightParam);

        // 分数
        int fsTextWidth = width / 12;
        LinearLayout.LayoutParams lpFs = new LinearLayout.LayoutParams(fsTextWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        totalWidth = totalWidth - fsTextWidth;
        fs.setLayoutParams(lpFs);

        // 左侧ico
        int leftIcoWidth = width / 12;
        // Logos use the fixed ICON_HEIGHT rather than wrapping their content.
        LinearLayout.LayoutParams lpLeftIco = new LinearLayout.LayoutParams(leftIcoWidth, LayoutConstants.ICON_HEIGHT);

        totalWidth = totalWidth - leftIcoWidth;
        fsAIco.setLayoutParams(lpLeftIco);

        // 右侧ico
        int rightIcoWidth = width / 12;
        LinearLayout.LayoutParams lpRightIco = new LinearLayout.LayoutParams(rightIcoWidth, LayoutConstants.ICON_HEIGHT);

        totalWidth = totalWidth - rightIcoWidth;
        fsBIco.setLayoutParams(lpRightIco);

        // 时间模块（剩余的宽度空间）
        int timeRightPadding = totalWidth;
        // Because the time column gets the remainder, the columns add up exactly to the given
        // width.
        LinearLayout.LayoutParams lpTime = new LinearLayout.LayoutParams(timeRightPadding, ViewGroup.LayoutParams.WRAP_CONTENT);

        time.setLayoutParams(lpTime);
    }

    /**
     * Fills the row from uiModel.mDataModel. matchType chooses between a fixture row (0) and a
     * totals row (any other value), and matchColorType picks the background.
     */
    public void setupView(final Context context, RoundsUIModel uiModel) {
        final DataModel data = uiModel.mDataModel;
        fsAName.setText(data.getTeam_A_name());
        fsBName.setText(data.getTeam_B_name());

        // A non-empty logo URL is used as it is; otherwise the image is loaded from a URL built
        // from the team id.
        if (!TextUtils.isEmpty(data.getTeam_A_logo())) {
            fsAIco.setImageURI(CommonUtils.toUri(data.getTeam_A_logo()));
        } else {
            fsAIco.setImageURI(CommonUtils.toUri("http://img.footballdata.example/data/pic/" + data.getTeam_A_id() + ".png"));
        }
        if (!TextUtils.isEmpty(data.getTeam_B_logo())) {
            fsBIco.setImageURI(CommonUtils.toUri(data.getTeam_B_logo()));
        } else {
            fsBIco.setImageURI(CommonUtils.toUri("http://img.footballdata.example/data/pic/" + data.getTeam_B_id() + ".png"));
        }

        if (uiModel.matchType == 0) {
            // Without a start_play value, both the time and the score are blanked.
            if (data.getStart_play() != null && !data.getStart_play().equals("")) {
                // A suretime of "0" shows only the local day from date_utc followed by the
                // uncertain label; otherwise the full local start time is shown.
                if("0".equals(data.getSuretime())) {
                    time.setText(DateUtil.convertGmtDayToLocal(data.getDate_utc()) + context.getString(R.string.uncertain));
                } else {
                    time.setText(DateUtil.convertGmtDateToLocal(data.getStart_play()));
                }
                // The score reads "A:B", for example "2:1", only when both sides are non-empty;
                // otherwise it shows "VS".
                if (!TextUtils.isEmpty(data.getFs_A()) && !TextUtils.isEmpty(data.getFs_B())) {
                    fs.setText(data.getFs_A() + ":" + data.getFs_B());
                } else {
                    fs.setText("VS");
                }
            } else {
                time.setText("");
                fs.setText("");
            }
        } else {
            // Totals rows show the ranking-total label and always join both scores with a colon.
            time.setText(context.getString(R.string.ranking_total));
            fs.setText(data.getFs_A() + ":" + data.getFs_B());
        }


        // matchColorType 1 gets lib_color_bg8; any other value gets lib_color_bg5.
        if (uiModel.matchColorType == 1) {
            back.setBackgroundColor(context.getResources().getColor(R.color.lib_color_bg8));
        } else {
            back.setBackgroundColor(context.getResources().getColor(R.color.lib_color_bg5));
        }

        fsAName.setText(data.getTeam_A_name());
        // Each team name gets a TeamOnTouchListener built from that team's id.
        fsAName.setOnTouchListener(new TeamOnTouchListener(data.team_A_id, context));


        fsBName.setText(data.getTeam_B_name());
        fsBName.setOnTouchListener(new TeamOnTouchListener(data.team_B_id, context));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A match id that does not parse as a long is caught and its stack trace printed,
                // and the tap opens nothing.
                try {
                    final long mid = Long.parseLong(data.getMatch_id());
                    context.startActivity(TournamentDetailActivity.getIntent(context, mid));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
