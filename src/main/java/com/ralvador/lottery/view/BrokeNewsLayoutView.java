/*
 * Builds a vertical list of news rows from BrokeNewsModel items, showing the first three and, when
 * there are more, a trailing more row whose click reveals the rest. setData inflates one row per
 * item into mLayout, and showNewsAll turns the hidden rows visible.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.BrokeNewsModel;

import java.util.List;

public class BrokeNewsLayoutView extends LinearLayout {

    private Context mContext;
    private LinearLayout mLayout;

    public BrokeNewsLayoutView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public BrokeNewsLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public BrokeNewsLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout in place, so mLayout is a descendant of
        // this view.
        View mViewAll = View.inflate(mContext, R.layout.view_broke_news_layout, this);
        mLayout = (LinearLayout) mViewAll.findViewById(R.id.layout);
    }

    /**
     * Rows are added after whatever mLayout already holds; a null entry, or a null or empty title
     * or content, gives an empty string rather than skipping the row.
     */
    public void setData(List<BrokeNewsModel> list, boolean isHomeScore) {
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_broke_news, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            TextView tvDescribe = (TextView) view.findViewById(R.id.tv_describe);
            ImageView ivTeamMark = (ImageView) view.findViewById(R.id.iv_team_mark);
            if (list.get(i) != null && list.get(i).broke_title != null && !TextUtils.isEmpty(list.get(i).broke_title)) {
                tvTitle.setText(list.get(i).broke_title);
            } else {
                tvTitle.setText("");
            }
            if (list.get(i) != null && list.get(i).broke_content != null && !TextUtils.isEmpty(list.get(i).broke_content)) {
                tvDescribe.setText(list.get(i).broke_content);
            } else {
                tvDescribe.setText("");
            }
            // isHomeScore sets the selected state of every row's team mark alike.
            if (isHomeScore) {
                ivTeamMark.setSelected(true);
            } else {
                ivTeamMark.setSelected(false);
            }

            //只显示前三条
            if (i < 3) {
                // Indices 0, 1 and 2 stay visible; from index 3 on, rows are added as GONE so they
                // take no space. With 5 items, two rows are hidden.
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }

            mLayout.addView(view);
        }
        if (list.size() > 3) {
            View viewMore = LayoutInflater.from(getContext()).inflate(R.layout.item_broke_news_more, null);
            TextView tvMore = (TextView) viewMore.findViewById(R.id.tv_news_more);
            // The more row shows the full item count formatted into the broke_news_more string,
            // e.g. 5 for five items.
            tvMore.setText(String.format(mContext.getString(R.string.broke_news_more), list.size() + ""));
            viewMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNewsAll(true);
                }
            });
            mLayout.addView(viewMore);
        }
    }

    /**
     * Makes every child visible and then hides the last one, which after setData with more than
     * three items is the more row; passing false does nothing.
     */
    public void showNewsAll(boolean show) {
        if (show) {
            for (int i = 0; i < mLayout.getChildCount(); i++) {
                mLayout.getChildAt(i).setVisibility(View.VISIBLE);
                if (i == mLayout.getChildCount() - 1) {
                    mLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }
    }
}
