/*
 * Holds a title TextView that it finds among its inflated children and whose text it sets on
 * request.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;

public class DivisionDoubleTitleView extends LinearLayout {
    public TextView mTextView;

    public DivisionDoubleTitleView(Context context) {
        super(context);
    }

    public DivisionDoubleTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DivisionDoubleTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // The lookup runs only once children have been inflated from XML. A view built in code, or
        // one with no such child, keeps mTextView null, and setTitle then does nothing.
        mTextView = (TextView) findViewById(R.id.view_division_title);
        super.onFinishInflate();
    }

    public void setTitle(String title) {
        if (mTextView != null) {
            mTextView.setText(title);
        }
    }
}
