/*
 * Container that builds one BrokeTabItemView per archive entry, shows only the first mMoreNum of
 * them unless the model asks for all, and shows a more text whose layout click calls back to the
 * caller's listener. setData rebuilds the children and stores the listener that the more click
 * uses.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.BrokeTabItemModel;

/**
 * 爆料tab container
 */
public class BrokeTabView extends LinearLayout {

    private Context mContext;
    private LinearLayout mContainerView, mMoreLayout;
    private TextView mMoreTv;
    /**
     * How many entries stay visible before the rest are hidden behind the more control.
     */
    private int mMoreNum = 2;

    public BrokeTabView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    private OnClickMoreListener onClickMoreListener;

    public interface OnClickMoreListener {
        void onShow();
    }

    public BrokeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public BrokeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {
        View mViewAll = View.inflate(mContext, R.layout.view_broke_tab_layout, this);
        mContainerView = (LinearLayout) mViewAll.findViewById(R.id.view_container);
        mMoreTv = (TextView) mViewAll.findViewById(R.id.tv_more);
        mMoreLayout = (LinearLayout) mViewAll.findViewById(R.id.layout_more);
        mMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is only assigned in setData, so this click relies on setData having
                // run with a listener.
                onClickMoreListener.onShow();
            }
        });
    }

    public void setData(BrokeTabItemModel archivesModel, OnClickMoreListener listener) {
        onClickMoreListener = listener;
        if (archivesModel != null && archivesModel.archives != null) {
            // Old item views are cleared first, so repeated setData calls replace rows instead of
            // stacking them; a null model or archive list leaves the previous rows in place.
            mContainerView.removeAllViews();
            mMoreTv.setText(String.format(mContext.getString(R.string.broke_news_more), archivesModel.archives.size() + ""));
            for (int i = 0; i < archivesModel.archives.size(); i++) {
                BrokeTabItemView view = new BrokeTabItemView(mContext);
                view.setData(archivesModel.archives.get(i));
                if (archivesModel.isShowAll) {
                    view.setVisibility(VISIBLE);
                } else {
                    // With isShowAll false and mMoreNum 2, indices 0 and 1 show and index 2 onward
                    // are GONE; five entries give two visible rows.
                    if (i >= mMoreNum) {
                        view.setVisibility(GONE);
                    } else {
                        view.setVisibility(VISIBLE);
                    }
                }

                mContainerView.addView(view);
            }
            if (archivesModel.isShowAll) {
                mMoreTv.setVisibility(GONE);
            } else {
                // The more text hides when everything already shows, either through isShowAll or
                // because there are at most mMoreNum entries, e.g. exactly 2.
                if (archivesModel.archives.size() <= mMoreNum) {
                    mMoreTv.setVisibility(GONE);
                } else {
                    mMoreTv.setVisibility(VISIBLE);
                }
            }
        }
    }
}
