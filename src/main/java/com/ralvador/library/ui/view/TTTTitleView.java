/*
 * Three-text title that fills the left and right views of LRTTitleView with strings from its own
 * attributes. It runs after the LRTTitleView constructor, so the side views already exist. A
 * string is set only when its side was inflated as a TextView and the string id is non-zero.
 */
package com.ralvador.library.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvador.library.R;

/**
 * TextView + TextView + TextView
 */
public class TTTTitleView extends LRTTitleView {

    public TTTTitleView(Context context) {
        super(context);
        init(context, null);
    }

    public TTTTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TTTTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TTTTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * When the view is inflated from XML, the refresh posted by onFinishInflate measures the sides
     * after these texts have been set.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray array = null;
        if (attrs != null) {
            array = context.obtainStyledAttributes(attrs, R.styleable.lib_TitleView_TTT, 0, 0);
        }
        if (array != null && array.hasValue(R.styleable.lib_TitleView_TTT_lib_title_ttt_left_string)) {
            int stringId = array.getResourceId(R.styleable.lib_TitleView_TTT_lib_title_ttt_left_string, 0);
            // instanceof is false for a null view, so a missing side, or a side whose layout is
            // not a TextView, is skipped without error.
            if (mLeftView instanceof TextView && stringId != 0) {
                ((TextView) mLeftView).setText(getResources().getString(stringId));
            }
        }
        if (array != null && array.hasValue(R.styleable.lib_TitleView_TTT_lib_title_ttt_right_string)) {
            int stringId = array.getResourceId(R.styleable.lib_TitleView_TTT_lib_title_ttt_right_string, 0);
            if (mRightView instanceof TextView && stringId != 0) {
                ((TextView) mRightView).setText(getResources().getString(stringId));
            }
        }
        // The array is recycled only when attributes were read; with null attrs nothing was
        // obtained.
        if (array != null) {
            array.recycle();
        }
    }
}
