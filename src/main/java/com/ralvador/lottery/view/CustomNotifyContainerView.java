/*
 * Vertical stack of notification views. Each child's delete request removes, after 3 seconds, the
 * oldest child at index 0, not necessarily the one that asked. When a removal leaves the stack
 * empty, the delete-all callback fires if one was passed in.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.NotifySoccerChangeModel;

public class CustomNotifyContainerView extends LinearLayout {

    private Context mContext;
    private LinearLayout mContainerLayout;
    private OnDeleteAllCallBack mOnDeleteAllCallBack;
    /**
     * Bound to the looper of the thread that constructs the view, so the delayed runnable runs on
     * that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * One runnable is shared by every child; each postDelayed queues another run, and each run
     * removes at most one child.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mContainerLayout.getChildCount() > 0){
                mContainerLayout.removeViewAt(0);
            }
            if (mContainerLayout.getChildCount() == 0 && mOnDeleteAllCallBack != null) {
                mOnDeleteAllCallBack.onDeleteAllCallBack();
            }
        }
    };


    /**
     * Inflation constructor: it sets no delete-all callback, so emptying the stack reports
     * nothing.
     */
    public CustomNotifyContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public CustomNotifyContainerView(Context context,OnDeleteAllCallBack onDeleteAllCallBack) {
        super(context);
        mContext = context;
        mOnDeleteAllCallBack = onDeleteAllCallBack;
        initView();
    }

    private void initView() {
        inflate(mContext, R.layout.view_custom_notify_container, this);
        mContainerLayout = (LinearLayout) findViewById(R.id.layout_container);
    }

    public interface OnDeleteAllCallBack{
        void onDeleteAllCallBack();
    }

    public void setData(NotifySoccerChangeModel model){
        CustomNotifyView customNotifyView = new CustomNotifyView(mContext, new CustomNotifyView.DeleteViewCallBack() {
            @Override
            public void deleteViewCallBack() {
                    mHandler.postDelayed(mRunnable,3000);
            }
        });
        customNotifyView.setData(model);
        // New notifications go at the end, so index 0 is always the oldest one still shown.
        mContainerLayout.addView(customNotifyView);
    }
}
