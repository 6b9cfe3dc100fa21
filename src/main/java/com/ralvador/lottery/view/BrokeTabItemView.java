/*
 * Single news row bound to an ArchivesEntity: it marks the team icon selected for type 1 and shows
 * the decoded title and content.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.BrokeTabItemModel;
import com.ralvador.lottery.util.CommonUtils;

/**
 * 爆料tab item view
 */
public class BrokeTabItemView extends RelativeLayout {

    private Context mContext;
    private LinearLayout mLayoutAll;
    private ImageView mTeamMark;
    private TextView mTitleTv, mDescribeTv;
    private BrokeTabItemModel.ArchivesEntity mModel;

    public BrokeTabItemView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public BrokeTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public BrokeTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches item_broke_tab_news in place under this view.
        View mViewAll = View.inflate(mContext, R.layout.item_broke_tab_news, this);
        mLayoutAll = (LinearLayout) mViewAll.findViewById(R.id.layout_all);
        mTeamMark = (ImageView) mViewAll.findViewById(R.id.iv_team_mark);
        mTitleTv = (TextView) mViewAll.findViewById(R.id.tv_title);
        mDescribeTv = (TextView) mViewAll.findViewById(R.id.tv_describe);
    }

    public void setData(BrokeTabItemModel.ArchivesEntity model) {
        mModel = model;
        if (mModel != null) {
            // Only type 1 selects the team mark; every other value, including 0, clears it.
            if (mModel.type == 1) {
                mTeamMark.setSelected(true);
            } else {
                mTeamMark.setSelected(false);
            }
            // Title and content pass through CommonUtils.decodeText; a null field leaves that
            // TextView with its earlier text rather than clearing it.
            if (mModel.title != null) {
                mTitleTv.setText(CommonUtils.decodeText(mModel.title));
            }
            if (mModel.content != null) {
                mDescribeTv.setText(CommonUtils.decodeText(mModel.content));
            }
        }
    }
}
