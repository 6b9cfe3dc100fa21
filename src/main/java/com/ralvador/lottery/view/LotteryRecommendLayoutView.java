/*
 * Card for one recommendation post: an author header with avatar, name and time, an optional
 * hit-rate line, a win badge, the post text and one LotteryRecommendItemView for each entry in
 * lotterys. setData rebuilds the match rows on each call and decides whether tapping the header
 * opens PersonalInfoCenterActivity for the author.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.PersonalInfoCenterActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.ProfileUser;
import com.ralvador.lottery.model.LotteryRecommendModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 竞彩推荐控件
 */
public class LotteryRecommendLayoutView extends LinearLayout {

    private Context mContext;

    private LinearLayout mContainerView;        //竞彩推荐子view的容器view

    private RelativeLayout mHeadLayout;         //用户信息布局

    private View mLineView;                     //分隔线VIEW

    private SimpleDraweeView mHeadIv;           //用户头像

    private TextView mNameTv;                   //用户名文本

    private TextView mTimeTv;                   //竞猜时间文本

    private TextView mContentTv;                //引导语文本

    private ImageView mStateIv;                 //中奖标志

    private ImageView mArrowIv;                 //竞猜方案进入箭头标志

    private TextView mPercentageTv;             //中奖比率文本

    /**
     * Also hides the arrow; taken from setData's flag.
     */
    private boolean mIsCanClick;                //为true时用户信息布局不可点击跳转

    public LotteryRecommendLayoutView(Context context) {
        super(context);

        this.mContext = context;

        initViews();
    }

    public LotteryRecommendLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;

        initViews();
    }

    public LotteryRecommendLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;

        initViews();
    }

    /**
     * 初始化布局
     */
    private void initViews() {

        View view = View.inflate(mContext, R.layout.item_lottery_news, this);

        mContainerView = (LinearLayout) view.findViewById(R.id.layout_container);
        mHeadLayout = (RelativeLayout) view.findViewById(R.id.layout_head);
        mLineView = view.findViewById(R.id.view_line);
        mHeadIv = (SimpleDraweeView) view.findViewById(R.id.iv_head);
        mNameTv = (TextView) view.findViewById(R.id.tv_name);
        mTimeTv = (TextView) view.findViewById(R.id.tv_time);
        mContentTv = (TextView) view.findViewById(R.id.tv_content);
        mStateIv = (ImageView) view.findViewById(R.id.iv_state);
        mArrowIv = (ImageView) view.findViewById(R.id.iv_arrow);
        mPercentageTv = (TextView) view.findViewById(R.id.tv_percentage);
    }

    /**
     * 显示布局数据
     */
    public void setData(LotteryRecommendModel model, boolean flag) {

        // Stored even when model is null, though nothing else changes in that case.
        this.mIsCanClick = flag;

        if (model != null) {

            // Clears the old rows first so that binding again does not duplicate them.
            mContainerView.removeAllViews();

            mNameTv.setText(CommonUtils.toSafeText(model.name));

            mHeadIv.setImageURI(CommonUtils.toUri(model.avatar));

            mTimeTv.setText(DateUtil.formatSmartTime(model.create_time));

            // A null or empty rate hides the line; otherwise, e.g. rate "60" fills
            // lottery_recommend_percentage and "%" is appended after it.
            if (model.rate == null || model.rate.isEmpty()) {
                mPercentageTv.setVisibility(View.GONE);
            } else {
                mPercentageTv.setVisibility(View.VISIBLE);
                mPercentageTv.setText(String.format(mContext.getResources().getString(R.string.lottery_recommend_percentage), model.rate) + "%");
            }

            // The badge shows only when stats is non-zero and win is 1.
            if (model.stats == 0) {
                mStateIv.setVisibility(View.GONE);
            } else {

                if (model.win == 1) {
                    mStateIv.setVisibility(View.VISIBLE);
                } else {
                    mStateIv.setVisibility(View.GONE);
                }
            }

            mContentTv.setText(CommonUtils.toSafeText(model.content));

            if (model.lotterys != null && !model.lotterys.isEmpty()) {

                // Adds one new row per entry, in list order.
                for (int i = 0; i < model.lotterys.size(); i++) {

                    LotteryRecommendItemView itemView = new LotteryRecommendItemView(mContext);

                    itemView.setData(model.lotterys.get(i));

                    mContainerView.addView(itemView);
                }
            }

            if (!model.isShowLine) {
                mLineView.setVisibility(View.GONE);
            } else {
                mLineView.setVisibility(View.VISIBLE);
            }

            // INVISIBLE keeps the arrow's space in the layout; no click listener is attached on
            // this branch.
            if (mIsCanClick) {
                mArrowIv.setVisibility(INVISIBLE);
            } else {
                mArrowIv.setVisibility(VISIBLE);

                // On tap, builds a ProfileUser holding only the author's user_id and passes it
                // under the "profile_user" extra.
                mHeadLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ProfileUser user = new ProfileUser();
                        Intent intent = new Intent(mContext, PersonalInfoCenterActivity.class);
                        user.setId(model.user_id);
                        intent.putExtra("profile_user", user);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }
}
