/*
 * Binds one row of a European score table inside a RecyclerView, where a row is either a header or
 * a team entry. The constructor looks up the row's views once. setupView fills them from an
 * EuroScoreUIModel, using the header layout when type is 1 and the team layout for any other type.
 * resetLayoutParams sizes the columns from a total width in pixels. Both binding methods return
 * the holder itself, so a caller can chain them, as in holder.setupView(ctx,
 * item).resetLayoutParams(w).
 */
package com.ralvador.lottery.holder;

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
    private SimpleDraweeView mNationIcon;
    private TextView mNationNameTv;
    private TextView mNumberTv;
    /**
     * The total-score column and the five score columns after it all receive the same width in
     * resetLayoutParams.
     */
    private TextView mIntegralAllTv;
    private TextView mIntegralTv1;
    private TextView mIntegralTv2;
    private TextView mIntegralTv3;
    private TextView mIntegralTv4;
    private TextView mIntegralTv5;

    private View greenline;
    private View greyline;
    private View infoView;
    private View layout;

    /**
     * Provide a reference to the views for each data item
     * Complex data labels may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public EuroScoreViewHolder(View view) {
        super(view);
        mNumberTv = (TextView) view.findViewById(R.id.tv_number);
        mNationIcon = (SimpleDraweeView) view.findViewById(R.id.icon_nation);
        mNationNameTv = (TextView) view.findViewById(R.id.tv_nation_name);
        mIntegralAllTv = (TextView) view.findViewById(R.id.tv_integral_all);
        mIntegralTv1 = (TextView) view.findViewById(R.id.tv_integral_1);
        mIntegralTv2 = (TextView) view.findViewById(R.id.tv_integral_2);
        mIntegralTv3 = (TextView) view.findViewById(R.id.tv_integral_3);
        mIntegralTv4 = (TextView) view.findViewById(R.id.tv_integral_4);
        mIntegralTv5 = (TextView) view.findViewById(R.id.tv_integral_5);
        greenline = view.findViewById(R.id.greenline_playerrank);
        greyline = view.findViewById(R.id.greyline_playerrank);
        infoView = view.findViewById(R.id.info_layout);
        layout = view.findViewById(R.id.layout);
    }

    public EuroScoreViewHolder setupView(Context context, EuroScoreUIModel data) {
        // Type 1 marks a header row, whose labels come from data.header instead of a team model.
        // The header needs at least seven entries, mapped in order to name, total and the five
        // score columns; a shorter array leaves the views as they were.
        if (data.type == 1) {
            String[] header = data.header;
            if (data != null && header != null && header.length >= 7) {
                mNationNameTv.setText(header[0]);
                mIntegralAllTv.setText(header[1]);
                mIntegralTv1.setText(header[2]);
                mIntegralTv2.setText(header[3]);
                mIntegralTv3.setText(header[4]);
                mIntegralTv4.setText(header[5]);
                mIntegralTv5.setText(header[6]);
                // A header has no flag, so the icon is removed from layout (GONE) and paddings are
                // zeroed, leaving only 4dp, converted to pixels, above and below the name label; a
                // separate background marks the row.
                mNationIcon.setVisibility(View.GONE);
                infoView.setPadding(0, 0, 0, 0);
                layout.setPadding(0, 0, 0, 0);
                mNationNameTv.setPadding(0, CommonUtils.dip2px(context, 4.0F), 0, CommonUtils.dip2px(context, 4.0F));
                layout.setBackgroundResource(R.color.lib_color_bg6);
            }
        } else {
            // Any other type is a team row read from data.model, and its sort value is shown as
            // the row number.
            EuroScoreModel mDataModel = data.model;
            mNumberTv.setText(mDataModel.sort);
            // When the model carries no logo, a fallback picture address is built from team_id, so
            // an id of 42 gives an address ending in 42.png.
            String logo = TextUtils.isEmpty(mDataModel.team_logo) ? "http://img.sports.example/data/pic/" + mDataModel.team_id + ".png" : mDataModel.team_logo;
            mNationIcon.setImageURI(CommonUtils.toUri(logo));
            // Each text falls back to an empty string when the model value is null or empty.
            mNationNameTv.setText(TextUtils.isEmpty(mDataModel.team_name) ? "" : mDataModel.team_name);
            mIntegralAllTv.setText(TextUtils.isEmpty(mDataModel.total_score) ? "" : mDataModel.total_score);
            mIntegralTv1.setText(TextUtils.isEmpty(mDataModel.getCol1()) ? "" : mDataModel.getCol1());
            mIntegralTv2.setText(TextUtils.isEmpty(mDataModel.getCol2()) ? "" : mDataModel.getCol2());
            mIntegralTv3.setText(TextUtils.isEmpty(mDataModel.getCol3()) ? "" : mDataModel.getCol3());
            mIntegralTv4.setText(TextUtils.isEmpty(mDataModel.getCol4()) ? "" : mDataModel.getCol4());
            mIntegralTv5.setText(TextUtils.isEmpty(mDataModel.getCol5()) ? "" : mDataModel.getCol5());
            // Touching the row goes to a TeamOnTouchListener keyed by this team's id. The listener
            // is replaced on every bind, so a recycled row follows the team it currently shows.
            itemView.setOnTouchListener(new TeamOnTouchListener(mDataModel.team_id, context));
        }
        return this;
    }

    public EuroScoreViewHolder resetLayoutParams(int width) {
        int assistrank_item_countWidth = width;
        int assistrank_item_team_countWidth = 0;

        // The total and each of the five score columns get one eighth of the width by integer
        // division: for a width of 720 each is 90, together 540.
        int assistrank_item_integralAllWidth = assistrank_item_countWidth / 8;
        assistrank_item_team_countWidth += assistrank_item_integralAllWidth;
        mIntegralAllTv.getLayoutParams().width = assistrank_item_integralAllWidth;
        // The existing params object is edited in place and then passed back, because calling
        // setLayoutParams is what makes the view request a new layout.
        mIntegralAllTv.setLayoutParams(mIntegralAllTv.getLayoutParams());

        int assistrank_item_integralTv1Width = assistrank_item_countWidth / 8;
        assistrank_item_team_countWidth += assistrank_item_integralTv1Width;
        mIntegralTv1.getLayoutParams().width = assistrank_item_integralTv1Width;
        mIntegralTv1.setLayoutParams(mIntegralTv1.getLayoutParams());
        int assistrank_item_integralTv2Width = assistrank_item_countWidth / 8;
        assistrank_item_team_countWidth += assistrank_item_integralTv2Width;
        mIntegralTv2.getLayoutParams().width = assistrank_item_integralTv2Width;
        mIntegralTv2.setLayoutParams(mIntegralTv2.getLayoutParams());
        int assistrank_item_integralTv3Width = assistrank_item_countWidth / 8;
        assistrank_item_team_countWidth += assistrank_item_integralTv3Width;
        mIntegralTv3.getLayoutParams().width = assistrank_item_integralTv3Width;
        mIntegralTv3.setLayoutParams(mIntegralTv3.getLayoutParams());
        int assistrank_item_integralTv4Width = assistrank_item_countWidth / 8;
        assistrank_item_team_countWidth += assistrank_item_integralTv4Width;
        mIntegralTv4.getLayoutParams().width = assistrank_item_integralTv4Width;
        mIntegralTv4.setLayoutParams(mIntegralTv4.getLayoutParams());
        int assistrank_item_integralTv5Width = assistrank_item_countWidth / 8;
        assistrank_item_team_countWidth += assistrank_item_integralTv5Width;
        mIntegralTv5.getLayoutParams().width = assistrank_item_integralTv5Width;
        mIntegralTv5.setLayoutParams(mIntegralTv5.getLayoutParams());

        // 序号
        int assistrank_item_numberWidth = assistrank_item_countWidth / 12;
        // The number column takes one twelfth of the width, 60 of 720, which brings the width used
        // so far to 600.
        assistrank_item_team_countWidth += assistrank_item_numberWidth;
        mNumberTv.getLayoutParams().width = assistrank_item_numberWidth;
        mNumberTv.setLayoutParams(mNumberTv.getLayoutParams());

        // infoView 占剩余宽度
        int assistrank_item_infoWidth = assistrank_item_countWidth - assistrank_item_team_countWidth;
        // infoView absorbs whatever is left, including the rounding loss from the divisions: 720 -
        // 600 = 120. For a width of 100 the columns take 6 x 12 + 8 = 80, and infoView gets 20.
        infoView.getLayoutParams().width = assistrank_item_infoWidth;
        infoView.setLayoutParams(infoView.getLayoutParams());
        return this;
    }
}
