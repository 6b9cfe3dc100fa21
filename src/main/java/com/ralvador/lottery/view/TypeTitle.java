/*
 * Shows a section header row on the mall home page: a title and an arrow that appears only when a
 * jump target is set. The children are looked up in onFinishInflate, so setData is meant to follow
 * inflation. A tap resolves the stored target through SchemeRouter, opens it, and logs the module
 * click with the section index to Umeng and Countly.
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

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.helper.SchemeRouter;
import com.umeng.analytics.MobclickAgent;

import ly.count.android.sdk.Countly;

public class TypeTitle extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private TextView mTitleTv;
    private ImageView mArrowIv;
    private String mTitle;
    /**
     * 跳转的api
     */
    private String mUrl;
    private int mIndex;

    public TypeTitle(Context context) {
        this(context, null);
    }

    public TypeTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * An empty url hides the arrow and gives a plain white background. A non-empty url shows the
     * arrow and uses a selector background.
     */
    public void setData(String title, String url, int index) {
        this.mTitle = title;
        this.mUrl = url;
        mIndex = index;
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTv.setText(mTitle);
        } else {
            mTitleTv.setText("");
        }

        if (TextUtils.isEmpty(url)) {
            mArrowIv.setVisibility(View.GONE);
            setBackgroundResource(R.color.white);
        } else {
            mArrowIv.setVisibility(View.VISIBLE);
            setBackgroundResource(R.drawable.selector_mall_home_item_click);
        }

    }


    /**
     * The null checks let this run before onFinishInflate has bound the children. Clearing mUrl
     * makes later taps do nothing, and the background is left as it was.
     */
    public void clearView() {
        if (mTitleTv != null) {
            mTitleTv.setText("");
        }
        if (mArrowIv != null) {
            mArrowIv.setVisibility(View.GONE);
        }
        mUrl = null;
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.type_name);
        mArrowIv = (ImageView) findViewById(R.id.type_arrow);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click event is logged only after an intent was resolved and started.
        if (TextUtils.isEmpty(mUrl)) return ;
        Intent intent = SchemeRouter.resolveIntent(mContext, mUrl);
        if (intent == null) return;
        mContext.startActivity(intent);
        MobclickAgent.onEvent(BaseApplication.getInstance(),
                "mall_main_module_click_" + mIndex);
        Countly.sharedInstance().recordEvent("mall_main_module_click_" + mIndex);
    }

}
