/*
 * Fills one row of a score table with a nation column and six numeric columns, a total and five
 * scores, either as a header row or as a team entry. setColumnWidths and bind both return the
 * holder so the calls can be chained. Header rows take their labels from the model's header array.
 * Entry rows read an EuroScoreModel and route touches to the team.
 */
package com.ralvador.lottery.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.listener.TeamOnTouchListener;
import com.ralvador.lottery.model.data.EuroScoreModel;
import com.ralvador.lottery.model.data.EuroScoreUIModel;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class EuroScoreViewHolder extends RecyclerView.ViewHolder {

    /**
     * Views are looked up once in the constructor and reused each time the holder is rebound.
     */
    private TextView numberView, nationNameView;
    private TextView totalView, score1View, score2View, score3View, score4View, score5View;
    private SimpleDraweeView nationIcon;
    private View greenLine, greyLine;
    private View layout;
    private View infoLayout;

    public EuroScoreViewHolder(View itemView) {
        super(itemView);

        numberView = (TextView) itemView.findViewById(R.id.tv_number);
        nationIcon = (SimpleDraweeView) itemView.findViewById(R.id.icon_nation);
        nationNameView = (TextView) itemView.findViewById(R.id.tv_nation_name);
        totalView = (TextView) itemView.findViewById(R.id.tv_integral_all);
        score1View = (TextView) itemView.findViewById(R.id.tv_integral_1);
        score2View = (TextView) itemView.findViewById(R.id.tv_integral_2);
        score3View = (TextView) itemView.findViewById(R.id.tv_integral_3);
        score4View = (TextView) itemView.findViewById(R.id.tv_integral_4);
        score5View = (TextView) itemView.findViewById(R.id.tv_integral_5);
        greenLine = itemView.findViewById(R.id.greenline_playerrank);
        greyLine = itemView.findViewById(R.id.greyline_playerrank);
        infoLayout = itemView.findViewById(R.id.info_layout);
        layout = itemView.findViewById(R.id.layout);
    }

    public EuroScoreViewHolder bind(final Context context, EuroScoreUIModel model) {

        // A type of 1 marks the header row; a null header or one with fewer than seven labels
        // leaves the row unchanged.
        if (model.type == 1) {
            if (model != null && model.header != null && model.header.length >= 7) {
                final String[] header = model.header;
                nationNameView.setText(header[0]);
                totalView.setText(header[1]);
                score1View.setText(header[2]);
                score2View.setText(header[3]);
                score3View.setText(header[4]);
                score4View.setText(header[5]);
                score5View.setText(header[6]);
                // GONE frees the icon's width for the label; the name gets 4dp of padding above
                // and below, converted to pixels by dip2px.
                nationIcon.setVisibility(View.GONE);
                infoLayout.setPadding(0, 0, 0, 0);
                layout.setPadding(0, 0, 0, 0);
                nationNameView.setPadding(0, CommonUtils.dip2px(context, 4.0F), 0, CommonUtils.dip2px(context, 4.0F));
                layout.setBackgroundResource(R.color.lib_color_bg6);
            }
        } else {

            final EuroScoreModel rankModel = model.model;

            // sort is shown as the rank number; each other text falls back to an empty string when
            // it is null or empty.
            numberView.setText(rankModel.sort);
            // Without a team_logo, the image address is built from team_id plus .png.
            nationIcon.setImageURI(CommonUtils.toUri(TextUtils.isEmpty(rankModel.team_logo) ? "http://img.example/data/pic/" + rankModel.team_id + ".png" : rankModel.team_logo));
            nationNameView.setText(TextUtils.isEmpty(rankModel.team_name) ? "" : rankModel.team_name);
            totalView.setText(TextUtils.isEmpty(rankModel.total_score) ? "" : rankModel.total_score);
            score1View.setText(TextUtils.isEmpty(rankModel.getCol1()) ? "" : rankModel.getCol1());
            score2View.setText(TextUtils.isEmpty(rankModel.getCol2()) ? "" : rankModel.getCol2());
            score3View.setText(TextUtils.isEmpty(rankModel.getCol3()) ? "" : rankModel.getCol3());
            score4View.setText(TextUtils.isEmpty(rankModel.getCol4()) ? "" : rankModel.getCol4());
            score5View.setText(TextUtils.isEmpty(rankModel.getCol5()) ? "" : rankModel.getCol5());
            // Touches on the whole row go to TeamOnTouchListener with the team id.
            itemView.setOnTouchListener(new TeamOnTouchListener(rankModel.team_id, context));
        }
        return this;

    }

    /**
     * Sets the total and five score columns to an eighth of screenWidth each and the number column
     * to a twelfth, leaving the rest to the info layout. For 1080: six columns of 135 make 810,
     * plus 90 gives 900, so the info layout gets 180.
     */
    public EuroScoreViewHolder setColumnWidths(int screenWidth) {


        int usedWidth = 0;
        usedWidth += screenWidth / 8;
        // Edits the width on the params already set by inflation, which keeps margins from the
        // layout file; passing them back to setLayoutParams makes the view lay out again.
        totalView.getLayoutParams().width = screenWidth / 8;
        totalView.setLayoutParams(totalView.getLayoutParams());
        usedWidth += screenWidth / 8;
        score1View.getLayoutParams().width = screenWidth / 8;
        score1View.setLayoutParams(score1View.getLayoutParams());
        usedWidth += screenWidth / 8;
        score2View.getLayoutParams().width = screenWidth / 8;
        score2View.setLayoutParams(score2View.getLayoutParams());
        usedWidth += screenWidth / 8;
        score3View.getLayoutParams().width = screenWidth / 8;
        score3View.setLayoutParams(score3View.getLayoutParams());
        usedWidth += screenWidth / 8;
        score4View.getLayoutParams().width = screenWidth / 8;
        score4View.setLayoutParams(score4View.getLayoutParams());
        usedWidth += screenWidth / 8;
        score5View.getLayoutParams().width = screenWidth / 8;
        score5View.setLayoutParams(score5View.getLayoutParams());
        usedWidth += screenWidth / 12;
        numberView.getLayoutParams().width = screenWidth / 12;
        numberView.setLayoutParams(numberView.getLayoutParams());
        infoLayout.getLayoutParams().width = screenWidth-usedWidth;
        infoLayout.setLayoutParams(infoLayout.getLayoutParams());
        return this;
    }
}
