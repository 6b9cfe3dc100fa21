package com.ralvador.lottery.util;

import android.view.View;

/**
 * 记下列表最近一次刷新的时间 (毫秒), 存在 AppPreferences 中, 键由各列表给出.
 */
public class ParseText {

    public void setRefreshTime(View list, String key) {
        if (list == null || key == null) return;
        AppPreferences.getAppPreferences(list.getContext()).edit().putLong(key, System.currentTimeMillis()).apply();
    }
}
