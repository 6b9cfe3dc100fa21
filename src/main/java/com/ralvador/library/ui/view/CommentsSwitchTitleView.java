/*
 * Extends the comment-count title with one switch between an immersive look and a plain one.
 * switchStyle changes the background color, shows or hides the center title and swaps its text
 * appearance, all from a single flag.
 */
package com.ralvador.library.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.ralvador.library.R;

/**
 * 带评论数、带返回按钮、并且可以沉浸显示的标题控件
 * 在非沉浸的时候，会隐藏TextView
 */
public class CommentsSwitchTitleView extends SimpleCommentsTitleView {

    public CommentsSwitchTitleView(Context context) {
        super(context);
    }

    public CommentsSwitchTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentsSwitchTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommentsSwitchTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 切换样式，沉浸或者普通
     *
     * @param isImmersive 是否是沉浸
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void switchStyle(boolean isImmersive) {
        // TargetApi marks this method because TextView.setTextAppearance(int) exists only from API
        // 23. mTextView must already have been built. INVISIBLE is used rather than GONE so the
        // title keeps its space and the other children stay where they are.
        setBackgroundResource(isImmersive ? R.color.lib_color_bg1 : R.color.lib_color_bg_transparent);
        mTextView.setVisibility(isImmersive ? VISIBLE : INVISIBLE);
        mTextView.setTextAppearance(isImmersive ? R.style.lib_style_title_text_immersive : R.style.lib_style_title_text);
    }
}
