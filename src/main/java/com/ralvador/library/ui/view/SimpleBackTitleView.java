/*
 * Title with a center text plus a back button inflated from a layout attribute, whose click goes
 * to a BackTitleListener. The same attribute can also come from a style through setAppearance,
 * which runs the inflation again. refresh gives the text equal margins, each the back button's
 * width plus its own margins, so the text stays centered; postRefresh delays this until after
 * layout. Unlike the other constructors, the one-argument constructor builds no back button.
 */
package com.ralvador.library.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvador.library.R;

/**
 * 带有返回按钮、并且各自可以定义的标题控件
 */
public class SimpleBackTitleView extends SimpleTitleView {
    ImageView mBackView;

    public SimpleBackTitleView(Context context) {
        super(context);
    }

    public SimpleBackTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SimpleBackTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SimpleBackTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        init(context, context.obtainStyledAttributes(attrs, R.styleable.lib_TitleView_Simple_Back, 0, 0));
    }

    /**
     * Shared by the XML path and setAppearance. A non-null array is recycled here, so callers must
     * not use it afterwards.
     */
    private void init(Context context, TypedArray array) {
        if (array != null) {
            if (array.hasValue(R.styleable.lib_TitleView_Simple_Back_lib_simple_title_back)) {
                int layoutId = array.getResourceId(R.styleable.lib_TitleView_Simple_Back_lib_simple_title_back, 0);
                if (layoutId != 0) {
                    // The cast requires the layout's root to be an ImageView. The button is added
                    // after the text, so it draws above the text where they overlap.
                    mBackView = (ImageView) LayoutInflater.from(context).inflate(layoutId, this, false);
                    mBackView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onBackClick();
                            }
                        }
                    });
                    addView(mBackView);
                }
            }
            array.recycle();
        }
    }

    public ImageView getBackView() {
        return mBackView;
    }

    @Override
    public void setAppearance(Context context, @StyleRes int style) {
        super.setAppearance(context, style);
        // SimpleTitleView's setAppearance runs first through super. Then each call whose style
        // names a back layout inflates and adds a new button and points mBackView at it.
        init(context, context.obtainStyledAttributes(style, R.styleable.lib_TitleView_Simple_Back));
    }

    public void setListener(BackTitleListener listener) {
        // The super call stores the same object in SimpleTitleView's field, so one listener
        // receives both back and title clicks.
        super.setListener(listener);
        this.mListener = listener;
    }

    public void postRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                SimpleBackTitleView.this.refresh();
            }
        });
    }

    public void refresh() {
        if (mTextView != null && mBackView != null) {
            // Example: a button 40 wide with margins 12 and 4 gives 56 for both text margins,
            // mirroring the button's space on the right side. Nothing changes when there is no
            // text or no button.
            int margin = mBackView.getWidth();
            if (mBackView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBackView.getLayoutParams();
                margin += layoutParams.leftMargin + layoutParams.rightMargin;
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTextView.getLayoutParams();
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            mTextView.setLayoutParams(layoutParams);
        }
    }

    public interface BackTitleListener extends SimpleTitleListener {

        void onBackClick();
    }

    public static class BackTitleListenerAdapter implements BackTitleListener {

        @Override
        public void onBackClick() {

        }

        @Override
        public void onTitleClick() {

        }

        @Override
        public void onTitleClick2() {

        }
    }

    BackTitleListener mListener;

}
