/*
 * Shows a fans ranking explanation from a FansRankingExplainModel in one of two modes chosen by a
 * flag: content only, or title plus content. Each constructor inflates the layout and looks up its
 * text views before any data is bound.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.FansRankingExplainModel;

public class FansRankingExplanView extends LinearLayout {

    TextView mTitleTv;
    TextView mContentTv;

    private Context mContext;
    private FansRankingExplainModel mData;
    private int mFlag;

    public static final int FANS_RANKING_EXPLAN_NORMAL = 0;
    public static final int FANS_RANKING_EXPLAN_CIRCLE = 1;

    /**
     * The XML constructor leaves mFlag at 0, the content-only mode, and binds no data until
     * bindData is called.
     */
    public FansRankingExplanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public FansRankingExplanView(Context context, FansRankingExplainModel data, int flag) {
        super(context);
        this.mContext = context;
        this.mFlag = flag;
        initView();
        this.bindData(data);
    }

    private void initView() {
        // Attaching to this view makes the inflated layout its child, so findViewById below
        // searches it.
        LayoutInflater.from(mContext).inflate(R.layout.view_fans_ranking_explan, this, true);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mContentTv = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * Null data leaves the views as they were, and a flag matching neither constant sets nothing.
     * A null title or content is shown as an empty string.
     */
    public void bindData(FansRankingExplainModel data) {
        mData = data;
        if (mData != null) {
            switch (mFlag) {
                case FANS_RANKING_EXPLAN_NORMAL:
                    mTitleTv.setVisibility(View.GONE);
                    mContentTv.setText((mData.content == null) ? "" : mData.content);
                    break;
                case FANS_RANKING_EXPLAN_CIRCLE:
                    mTitleTv.setVisibility(View.VISIBLE);
                    mTitleTv.setText((mData.title == null) ? "" : mData.title);
                    mContentTv.setText((mData.content == null) ? "" : mData.content);
                    break;
            }
        }
    }
}
