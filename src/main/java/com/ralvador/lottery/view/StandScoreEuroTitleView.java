/*
 * A header row for a standings table that shows a name, an overall points value and five extra
 * column labels, plus an explain icon that opens a URL through SchemeRouter. The constructors
 * inflate nothing: the child views come from the XML this view is inflated with and are looked up
 * in onFinishInflate. setTitle therefore works only on an inflated instance whose layout has all
 * these ids.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.data.EuroScoreModel;

public class StandScoreEuroTitleView extends LinearLayout {
    private TextView mNameTv;//国家名字
    private TextView mIntegralAllTv;//总积分
    private ImageView mExplainIcon;//说明icon
    private Context mContext;

    private TextView mIntegralTv1;//拼出来列表
    private TextView mIntegralTv2;//拼出来列表
    private TextView mIntegralTv3;//拼出来列表
    private TextView mIntegralTv4;//拼出来列表
    private TextView mIntegralTv5;//拼出来列表

    public StandScoreEuroTitleView(Context context) {
        super(context);
        this.mContext = context;
    }

    public StandScoreEuroTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public StandScoreEuroTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        mExplainIcon = (ImageView) findViewById(R.id.icon_explain);
        mNameTv = (TextView) findViewById(R.id.tv_nation_name);
        mIntegralAllTv = (TextView) findViewById(R.id.tv_integral_all);
        mIntegralTv1 = (TextView) findViewById(R.id.tv_integral_1);
        mIntegralTv2 = (TextView) findViewById(R.id.tv_integral_2);
        mIntegralTv3 = (TextView) findViewById(R.id.tv_integral_3);
        mIntegralTv4 = (TextView) findViewById(R.id.tv_integral_4);
        mIntegralTv5 = (TextView) findViewById(R.id.tv_integral_5);
        super.onFinishInflate();
    }

    public void setTitle(final String app_url, String nationName, String integralAll, EuroScoreModel col) {
        // The click listener is set only for a non-empty URL; with an empty URL, a listener set by
        // an earlier call stays in place.
        if (!TextUtils.isEmpty(app_url)) {
            mExplainIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The intent is built and started with this view's own context.
                    Intent intent_vip = SchemeRouter.buildIntent(mContext, app_url, null, true);
                    mContext.startActivity(intent_vip);
                }
            });
        }
        mNameTv.setText(nationName);
        mIntegralAllTv.setText(integralAll);
        // A null model leaves the five column texts unchanged.
        if (col != null) {
            // A null or empty column value is shown as an empty string.
            mIntegralTv1.setText(TextUtils.isEmpty(col.getCol1()) ? "" : col.getCol1());
            mIntegralTv2.setText(TextUtils.isEmpty(col.getCol2()) ? "" : col.getCol2());
            mIntegralTv3.setText(TextUtils.isEmpty(col.getCol3()) ? "" : col.getCol3());
            mIntegralTv4.setText(TextUtils.isEmpty(col.getCol4()) ? "" : col.getCol4());
            mIntegralTv5.setText(TextUtils.isEmpty(col.getCol5()) ? "" : col.getCol5());
        }
    }
}
