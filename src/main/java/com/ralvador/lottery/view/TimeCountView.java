/*
 * Shows a countdown line of text inside an inflated layout. setTime starts a CountDownTimer that
 * ticks once per second, and each tick overwrites the TextView with the remaining whole seconds
 * plus a fixed suffix. setText writes to the same TextView, so while a timer is running, the next
 * tick replaces that text.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;

public class TimeCountView extends LinearLayout {
    TextView mTimeCount;

    private OnOrderEditCallBack callback;

    public TimeCountView(Context context) {
        super(context);
        init();
    }

    public TimeCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        // Because this view is passed as the parent, the layout's views become its children, and
        // the returned container is this view itself.
        View container = LayoutInflater.from(getContext()).inflate(R.layout.view_time_count, this);
        mTimeCount = (TextView) container.findViewById(R.id.tv_time_count);
    }

    private TimeCount time;

    public void setTime(long millisInFuture) {
        // The interval of 1000 ms gives one onTick per second until millisInFuture runs out.
        time = new TimeCount(millisInFuture, 1000);
        time.start();
    }

    public void setText(String text){
        mTimeCount.setText(text);
    }

    public void setTimeCountCallBack(OnOrderEditCallBack callback) {
        this.callback = callback;
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            // Integer division drops the remainder, so 59500 ms left shows as 59.
            mTimeCount.setText(millisUntilFinished / 1000 + "后订单自动关闭");
        }
    }

    public interface OnOrderEditCallBack {
        public void OnCallBack(int position);
    }
}
