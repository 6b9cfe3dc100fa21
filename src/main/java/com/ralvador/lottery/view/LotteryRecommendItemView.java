/*
 * Row for one recommended match. Every constructor inflates item_lottery_recommend into the row,
 * and setData fills the time, competition, team pairing, pick and odds from a LotterysEntity. stat
 * chooses both the pick label (1 home, 2 draw, 3 away) and which odds string is shown.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.LotteryRecommendModel;
import com.ralvador.lottery.util.CommonUtils;

/**
 * 竞彩推荐中的单场比赛view
 */
public class LotteryRecommendItemView extends RelativeLayout {

    private Context mContext;

    private LotteryRecommendModel.LotterysEntity mModel;

    private TextView mTimeTv;                //时间文本

    private TextView mNameTv;                //赛事文本

    private TextView mMatchNameTv;           //主队VS客队文本

    private TextView mStatTv;                //竞猜方向

    private TextView mOddsTv;                //赔率

    public LotteryRecommendItemView(Context context) {
        super(context);

        this.mContext = context;

        initViews();
    }

    public LotteryRecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;

        initViews();
    }

    public LotteryRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;

        initViews();
    }

    /**
     * 初始化布局
     */
    private void initViews() {

        // Attaches to this view as root, so the returned view is this layout and the children are
        // found under it.
        View view = View.inflate(mContext, R.layout.item_lottery_recommend, this);

        mTimeTv = (TextView) view.findViewById(R.id.tv_time);
        mNameTv = (TextView) view.findViewById(R.id.tv_name);
        mMatchNameTv = (TextView) view.findViewById(R.id.tv_match_name);
        mStatTv = (TextView) view.findViewById(R.id.tv_stat);
        mOddsTv = (TextView) view.findViewById(R.id.tv_odds);
    }

    /**
     * 显示布局数据
     */
    public void setData(LotteryRecommendModel.LotterysEntity model) {

        // A null model changes nothing; each text is set only when its data is present, so a
        // reused row keeps earlier text for missing parts.
        this.mModel = model;

        if (mModel != null) {

            // Joins no and the formatted start_time with one space.
            mTimeTv.setText(CommonUtils.toSafeText(mModel.no) + " " + CommonUtils.formatMatchTime(model.start_time));

            if (mModel.competition != null && mModel.competition.name != null) {
                mNameTv.setText(CommonUtils.toSafeText(mModel.competition.name));
            }

            if (mModel.team_A != null && mModel.team_B != null && mModel.team_A.name != null && mModel.team_B.name != null) {
                // The lottery_vs format gets team A's name as its first argument and team B's as
                // its second.
                String matchName = String.format(mContext.getResources().getString(R.string.lottery_vs), mModel.team_A.name, mModel.team_B.name);
                mMatchNameTv.setText(matchName);
            }

            // For type above 1, ball is placed in front of the label, e.g. ball "-1" with stat 1
            // shows "-1" followed by the home label. A stat outside 1–3 leaves the text as it was.
            if (mModel.type > 1) {

                if (mModel.stat == 1) {
                    mStatTv.setText(mModel.ball + mContext.getResources().getString(R.string.lottery_home));
                } else if (mModel.stat == 2) {
                    mStatTv.setText(mModel.ball + mContext.getResources().getString(R.string.lottery_draw));
                } else if (mModel.stat == 3) {
                    mStatTv.setText(mModel.ball + mContext.getResources().getString(R.string.lottery_away));
                }
            } else {

                if (mModel.stat == 1) {
                    mStatTv.setText(mContext.getResources().getString(R.string.lottery_home));
                } else if (mModel.stat == 2) {
                    mStatTv.setText(mContext.getResources().getString(R.string.lottery_draw));
                } else if (mModel.stat == 3) {
                    mStatTv.setText(mContext.getResources().getString(R.string.lottery_away));
                }
            }

            // Shows the odds for the chosen outcome, using the same stat codes as the label.
            if (mModel.stat == 1) {
                mOddsTv.setText(mModel.home);
            } else if (mModel.stat == 2) {
                mOddsTv.setText(mModel.draw);
            } else if (mModel.stat == 3) {
                mOddsTv.setText(mModel.away);
            }
        }
    }
}
