/*
 * Title bar whose center is a TextView inflated from a layout attribute, with optional initial
 * text from a string attribute. Clicking the text calls onTitleClick2 on the SimpleTitleListener.
 * Subclasses read mTextView to set its margins from their side views. The same attributes can also
 * be applied later from a style through setAppearance.
 */
package com.ralvador.library.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvador.library.R;

/**
 * 带有中心TextView布局的标题控件
 */
public class SimpleTitleView extends TitleView {
    TextView mTextView;

    public SimpleTitleView(Context context) {
        super(context);
    }

    public SimpleTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SimpleTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SimpleTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * The one-argument constructor skips this method, and null attrs build nothing; in both cases
     * mTextView stays null and setText does nothing.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            init(context, context.obtainStyledAttributes(attrs, R.styleable.lib_TitleView_Simple, 0, 0));
        }
    }

    private void init(Context context, TypedArray array) {
        if (array != null) {
            //处理TextView
            if (array.hasValue(R.styleable.lib_TitleView_Simple_lib_simple_title_text)) {
                int styleId = array.getResourceId(R.styleable.lib_TitleView_Simple_lib_simple_title_text, 0);
                // Only the text layout decides whether a view is built; the string resource is
                // applied only when both ids are non-zero.
                int stringId = array.getResourceId(R.styleable.lib_TitleView_Simple_lib_simple_title_text_string, 0);
                if (styleId != 0) {
                    mTextView = (TextView) LayoutInflater.from(context).inflate(styleId, this, false);
                    if (stringId != 0) {
                        mTextView.setText(getResources().getString(stringId));
                    }
                    this.mTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onTitleClick2();
                            }
                        }
                    });
                    addView(mTextView);
                }
            }
            array.recycle();
        }
    }

    public TextView getTextView() {
        return mTextView;
    }

    @Override
    public void setAppearance(Context context, @StyleRes int appearance) {
        super.setAppearance(context, appearance);
        // A style that names a text layout inflates and adds another TextView and repoints
        // mTextView; the array is recycled inside init.
        init(context, context.obtainStyledAttributes(appearance, R.styleable.lib_TitleView_Simple));
    }

    public void setText(String text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    public void setListener(SimpleTitleListener listener) {
        // The super call also hands the listener to TitleView, so both layers hold the same
        // object.
        super.setListener(listener);
        this.mListener = listener;
    }

    /**
     * The center text fires onTitleClick2; onTitleClick is declared by TitleView.TitleListener.
     */
    public interface SimpleTitleListener extends TitleView.TitleListener {

        void onTitleClick2();
    }
    SimpleTitleListener mListener;
}
