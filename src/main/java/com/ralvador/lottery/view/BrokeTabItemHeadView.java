/*
 * Header for one match in the news tab: fills the date, both team logos and names, match number,
 * competition name and kick-off time from a BrokeTabItemModel, opens the match detail screen on
 * tap, and decides whether the date and the whole header show. setData does all the binding;
 * initViews only finds the child views.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.TournamentDetailActivity;
import com.ralvador.lottery.model.BrokeTabItemModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 爆料tab item的头部view
 */
public class BrokeTabItemHeadView extends RelativeLayout {

    private Context mContext;
    private RelativeLayout mHeadLayout;
    private SimpleDraweeView mTeamLogoAIv, mTeamLogoBIv;
    private TextView mDateTv, mTeamNameATv, mTeamNameBTv, mMatchNumTv, mMatchNameTv, mMatchTimeTv;
    private BrokeTabItemModel mModel;

    public BrokeTabItemHeadView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public BrokeTabItemHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public BrokeTabItemHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout in place, so every child is found
        // through the inflated tree.
        View mViewAll = View.inflate(mContext, R.layout.view_broke_tab_head, this);
        mHeadLayout = (RelativeLayout) mViewAll.findViewById(R.id.layout_head);
        mDateTv = (TextView) mViewAll.findViewById(R.id.tv_date);
        mTeamLogoAIv = (SimpleDraweeView) mViewAll.findViewById(R.id.iv_team_logo_a);
        mTeamLogoBIv = (SimpleDraweeView) mViewAll.findViewById(R.id.iv_team_logo_b);
        mTeamNameATv = (TextView) mViewAll.findViewById(R.id.tv_team_name_a);
        mTeamNameBTv = (TextView) mViewAll.findViewById(R.id.tv_team_name_b);
        mMatchNumTv = (TextView) mViewAll.findViewById(R.id.tv_match_num);
        mMatchNameTv = (TextView) mViewAll.findViewById(R.id.tv_match_name);
        mMatchTimeTv = (TextView) mViewAll.findViewById(R.id.tv_match_time);
    }

    public void setData(final BrokeTabItemModel model, boolean isShowTime) {
        mModel = model;
        if (mModel != null) {
            // The date text is only set when start_time is present; otherwise the TextView keeps
            // whatever it held before.
            if (model.start_time != null) {
                mDateTv.setText(DateUtil.formatUtcToLocalDateTime(model.start_time));
            }
            // Logos are converted with CommonUtils.toUri and loaded by the Fresco drawee views.
            mTeamLogoAIv.setImageURI(CommonUtils.toUri(model.home_logo));
            mTeamLogoBIv.setImageURI(CommonUtils.toUri(model.away_logo));

            mTeamNameATv.setText(TextUtils.isEmpty(model.home_name) ? "" : model.home_name);
            mTeamNameBTv.setText(TextUtils.isEmpty(model.away_name) ? "" : model.away_name);
            mMatchNumTv.setText(TextUtils.isEmpty(model.no) ? "" : model.no);
            // Both competition and its name are checked, so a missing competition shows an empty
            // name instead of failing.
            if (model.competition != null && model.competition.name != null) {
                mMatchNameTv.setText(TextUtils.isEmpty(model.competition.name) ? "" : model.competition.name);
            } else {
                mMatchNameTv.setText("");
            }
            mMatchTimeTv.setText(CommonUtils.formatMatchTime(model.start_time));

            mHeadLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // match_id must be a numeric string, since Long.parseLong throws
                    // NumberFormatException on null or non-digits when tapped; 3 is passed to
                    // getIntentIndex as is.
                    mContext.startActivity(TournamentDetailActivity.getIntentIndex(mContext, Long.parseLong(model
                            .match_id), 3));
                }
            });

            //是否显示时间
            if (isShowTime) {
                // The date shows when either the isShowTime argument or the model's own isShowTime
                // flag is true; e.g. argument false with flag true still shows it. GONE removes
                // its space.
                mDateTv.setVisibility(VISIBLE);
            } else {
                if (mModel.isShowTime) {
                    mDateTv.setVisibility(VISIBLE);
                } else {
                    mDateTv.setVisibility(GONE);
                }
            }

            //是否显示整个头部
            if (mModel.isShowHeadContent) {
                // The model's isShowHeadContent flag alone decides the header block; when false,
                // mHeadLayout is GONE.
                mHeadLayout.setVisibility(VISIBLE);
            } else {
                mHeadLayout.setVisibility(GONE);
            }

        }
    }
}
