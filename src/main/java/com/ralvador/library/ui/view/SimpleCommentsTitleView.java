/*
 * Back-button title that also shows a comment count in a view inflated from a layout attribute,
 * plus a centered logo frame that starts hidden. Comment clicks go to a CommentsTitleListener.
 * setCommentCount makes the count visible, sets its text and queues a refresh. The refresh first
 * applies the back button's margins, then widens both text margins to the count's space when that
 * is larger, so the title does not run under the count. The one-argument constructor reads no
 * attributes and builds no count view.
 */
package com.ralvador.library.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvador.library.R;

/**
 * 带有评论数、带有返回按钮、并且各自可以定义的标题控件
 */
public class SimpleCommentsTitleView extends SimpleBackTitleView {

    public SimpleCommentsTitleView(Context context) {
        super(context);
    }

    public SimpleCommentsTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SimpleCommentsTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SimpleCommentsTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        init(context, context.obtainStyledAttributes(attrs, R.styleable.lib_TitleView_Simple_Comments, 0, 0));
    }

    private void init(Context context, TypedArray array) {
        if (array != null) {
            if (array.hasValue(R.styleable.lib_TitleView_Simple_Comments_lib_simple_title_comments)) {
                int layoutId = array.getResourceId(R.styleable.lib_TitleView_Simple_Comments_lib_simple_title_comments, 0);
                if (layoutId != 0) {
                    mCommentTextView = (TextView) LayoutInflater.from(context).inflate(layoutId, this, false);
                    // lib_simple_title_comments_visible maps -1 to GONE, 1 to INVISIBLE, and any
                    // other value, including the default 0, to VISIBLE.
                    int visible = array.getInt(R.styleable.lib_TitleView_Simple_Comments_lib_simple_title_comments_visible, 0);
                    if (visible == -1) {
                        mCommentTextView.setVisibility(GONE);
                    } else if (visible == 1) {
                        mCommentTextView.setVisibility(INVISIBLE);
                    } else {
                        mCommentTextView.setVisibility(VISIBLE);
                    }
                    mCommentTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onCommentsClick();
                            }
                        }
                    });
                    // The logo layout is read only when a comment layout is present, and the logo
                    // stays GONE until setLogoShow(true) is called.
                    int logoId = array.getResourceId(R.styleable.lib_TitleView_Simple_Comments_lib_title_logo_center, 0);
                    mLogo = (FrameLayout) LayoutInflater.from(context).inflate(logoId, this, false);
                    mLogo.setVisibility(GONE);
                    // These are added after the back button and the text, so the count and the
                    // logo draw above them.
                    addView(mCommentTextView);
                    addView(mLogo);
                }
            }
            array.recycle();
        }
    }

    public TextView getCommentTextView() {
        return mCommentTextView;
    }

    @Override
    public void setAppearance(Context context, @StyleRes int appearance) {
        super.setAppearance(context, appearance);
        // As in the superclasses, a style that names a comments layout inflates and adds a new
        // count view and logo and repoints both fields.
        init(context, context.obtainStyledAttributes(appearance, R.styleable.lib_TitleView_Simple_Comments));
    }

    public void setCommentCount(String newCount) {
        if (mCommentTextView != null) {
            // A count hidden by the visibility attribute becomes visible on its first update.
            // postRefresh then recomputes the margins once the new text width has been laid out.
            if (mCommentTextView.getVisibility() != VISIBLE) {
                mCommentTextView.setVisibility(VISIBLE);
            }
            mCommentTextView.setText(newCount);
            postRefresh();
        }
    }

    @Override
    public void postRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                SimpleCommentsTitleView.this.refresh();
            }
        });
    }

    @Override
    public void refresh() {
        // Example: super.refresh sets both margins to a back button's 40. A count 70 wide with
        // margins 5 and 5 gives 80, which is larger than 40, so both margins become 80. A count
        // needing only 30 leaves 40 in place. With no back button, super.refresh changes nothing,
        // so the count is compared against whatever margins the text already had.
        super.refresh();
        if (mTextView != null && mCommentTextView != null && mTextView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            int margin = mCommentTextView.getWidth();
            if (mCommentTextView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCommentTextView.getLayoutParams();
                margin += layoutParams.leftMargin + layoutParams.rightMargin;
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTextView.getLayoutParams();
            if (layoutParams.rightMargin < margin) {
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = margin;
                mTextView.setLayoutParams(layoutParams);
            }
        }
    }

    public void setLogoShow(boolean isShow) {
        // mLogo is set only when a comments layout was inflated.
        mLogo.setVisibility(isShow ? VISIBLE : GONE);
    }

    private TextView mCommentTextView;
    private FrameLayout mLogo;


    /**
     * The super chain also stores the listener in SimpleBackTitleView's and SimpleTitleView's
     * fields, so back, title and comment clicks all reach it.
     */
    public void setListener(CommentsTitleListener listener) {
        super.setListener(listener);
        this.mListener = listener;
    }

    public interface CommentsTitleListener extends BackTitleListener {

        void onCommentsClick();
    }

    public static class CommentsTitleListenerAdapter extends BackTitleListenerAdapter
            implements CommentsTitleListener {
        @Override
        public void onCommentsClick() {

        }
    }

    CommentsTitleListener mListener;
}
