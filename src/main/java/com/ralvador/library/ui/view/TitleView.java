/*
 * A title bar container that applies the lib_TitleView attributes, either from its XML attributes
 * at construction or from a style passed to setAppearance. Applying them may add the status bar
 * height to the top padding, inflate a divider layout as an extra child, and install a click
 * handler that forwards to the current TitleListener.
 */
package com.ralvador.library.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvador.library.R;

public class TitleView extends FrameLayout {
    private boolean mNeedPadding;
    TitleListener mListener;

    /**
     * Cached status bar height in pixels, shared by every instance; 0 means it has not been
     * fetched yet.
     */
    private static int sStatusBarHeight;

    /**
     * Built from code with no attributes, so no padding, divider or click forwarding is applied
     * unless setAppearance is called later.
     */
    public TitleView(Context context) {
        super(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) { init(context, context.obtainStyledAttributes(attrs, R.styleable.lib_TitleView, 0, 0)); }
    }

    private void init(Context context, TypedArray array) {
        if (array != null) {
            // Status bar padding defaults to on when the attribute is absent, and is applied only
            // on KitKat and later.
            mNeedPadding = array.getBoolean(R.styleable.lib_TitleView_lib_padding_status_bar, true);
            if (mNeedPadding && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Adds to the existing top padding, so every time attributes are applied the
                // height is added again; e.g. 8px of top padding and a 24px status bar give 32px.
                setPadding(getPaddingLeft(), getPaddingTop() + getStatusBarHeight(), getPaddingRight(),
                        getPaddingBottom());
            }

            int divider_id = array.getResourceId(R.styleable.lib_TitleView_lib_title_divider, 0);
            if (divider_id != 0) {
                // Inflated with this view as parent for its layout params but not attached, then
                // added as the last child.
                View divider = LayoutInflater.from(context).inflate(divider_id, this, false);
                addView(divider);
            }

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setListener may be called before or
                    // after the attributes are applied.
                    if (mListener != null) { mListener.onTitleClick(); }
                }
            });

            array.recycle();

        }
    }

    public void setAppearance(Context context, @StyleRes int resId) {
        TypedArray array = context.obtainStyledAttributes(resId, R.styleable.lib_TitleView);
        init(context, array);
    }

    private int getStatusBarHeight() {
        // A result of 0 leaves the cache empty, and the lookup is repeated on the next call.
        if (sStatusBarHeight == 0) { sStatusBarHeight = com.ralvador.library.util.DisplayUtils.getStatusBarHeight(getContext()); }
        return sStatusBarHeight;
    }

    public void setListener(TitleListener listener) {
        this.mListener = listener;
    }

    public static interface TitleListener {

        void onTitleClick();
    }

}
