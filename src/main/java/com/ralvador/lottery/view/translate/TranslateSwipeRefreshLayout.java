package com.ralvador.lottery.view.translate;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 可整体下移的下拉刷新布局：上方覆盖搜索栏时，用 setLayoutTranslateY 把内容移到其下方，
 * resetTranslate 移回原位
 */
public class TranslateSwipeRefreshLayout extends SwipeRefreshLayout {

    public TranslateSwipeRefreshLayout(Context context) {
        super(context);
    }

    public TranslateSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutTranslateY(int translateY) {
        setTranslationY(translateY);
    }

    public void resetTranslate() {
        setTranslationY(0);
    }
}
