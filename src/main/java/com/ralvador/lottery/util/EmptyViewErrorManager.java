package com.ralvador.lottery.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.error.VolleyError;
import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.view.EmptyView;

/**
 * 把请求的错误显示在界面的空白页 (EmptyView) 上; 点击空白页时显示加载中, 并由 onRefresh 重新请求.
 */
public abstract class EmptyViewErrorManager {
    private final EmptyView emptyView;

    public EmptyViewErrorManager(EmptyView emptyView) {
        this.emptyView = emptyView;
    }

    /** 点击空白页重试时调用. */
    public abstract void onRefresh();

    /** 没有网络或没有应答时显示网络不佳, 否则显示接口给出的错误说明. */
    public void onError(Context context, VolleyError error) {
        if (CommonUtils.isNetworkError(context, error)) {
            showError(context.getString(R.string.network_not_good), R.drawable.no_network);
        } else {
            ErrorEntity entity = CommonUtils.parseError(error);
            String message = entity == null ? null : entity.getMessage();
            showError(TextUtils.isEmpty(message) ? context.getString(R.string.load_failed) : message, 0);
        }
    }

    /** drawableRes 为 0 时只显示文字. */
    public void showError(String message, int drawableRes) {
        if (emptyView == null) return;
        emptyView.show(true);
        if (drawableRes != 0) {
            emptyView.showNetworkNotGoodStatus(message, drawableRes);
        } else {
            emptyView.onFailed(message);
        }
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.setOnClickListener(null);
                emptyView.onLoading();
                onRefresh();
            }
        });
    }
}
