/*
 * A LinearLayout placeholder that switches between loading, empty, failed and network-problem
 * states by showing or hiding child views found after inflation. onFinishInflate looks the
 * children up by id, so the state methods only work once the view was built from a layout that
 * contains them; mIconImage is used without a null check. Most state methods also repaint this
 * view's background, using the resource stored by setEmptyBackground when it is non-zero and the
 * share_bg color otherwise. The network stub is inflated on first request and tracked by
 * isInflate.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;

public class WebEmptyView extends LinearLayout {

    private TextView mTextView;
    private ImageView progressImageView;

    private ImageView mIconImage;
    private View bottomView;
    private LinearLayout empty_layout;

    /**
     * Guards the single call to ViewStub.inflate; a ViewStub can be inflated once, and a second
     * inflate throws because the stub has already left its parent.
     */
    private boolean isInflate;
    private ViewStub newtwork;

    /**
     * Only stored and returned; nothing in this class draws or reads it otherwise.
     */
    private int progress;
    /**
     * Zero means no custom background was set, which selects the share_bg color fallback.
     */
    private int bgRes;

    public WebEmptyView(Context context) {
        super(context);
    }

    public WebEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Lookups happen here rather than in the constructors because the children exist only
        // after the layout's XML has been inflated.
        mTextView = (TextView) findViewById(R.id.view_list_empty_text);
        progressImageView = (ImageView) findViewById(R.id.progress);
        mIconImage = (ImageView) findViewById(R.id.icon);
        bottomView = findViewById(R.id.bottom_view);
        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
        newtwork = (ViewStub) findViewById(R.id.newtwork);
        super.onFinishInflate();
    }

    /**
     * Loading without a message: icon and progress are shown and the text is hidden.
     */
    public void onLoading() {
        if (mIconImage.getVisibility() != View.VISIBLE) {
            mIconImage.setVisibility(View.VISIBLE);
        }
        if (null != progressImageView) {
            progressImageView.setVisibility(View.VISIBLE);
        }
        if (mTextView != null) {
            mTextView.setVisibility(View.GONE);
        }
        if (bgRes != 0) {
            this.setBackgroundResource(bgRes);
        }else {
            this.setBackgroundColor(getResources().getColor(R.color.share_bg));
        }
    }

    /**
     * Loading with a message: icon hidden, progress and text shown, so the text replaces the icon.
     */
    public void onLoading(String str) {
        if (mIconImage.getVisibility() != View.GONE) {
            mIconImage.setVisibility(View.GONE);
        }
        if (null != progressImageView) {
            progressImageView.setVisibility(View.VISIBLE);
        }
        if (mTextView != null) {
            if (mTextView.getVisibility() != View.VISIBLE) {
                mTextView.setVisibility(View.VISIBLE);
            }
            mTextView.setText(str);
        }
        if (bgRes != 0) {
            this.setBackgroundResource(bgRes);
        }else {
            this.setBackgroundColor(getResources().getColor(R.color.share_bg));
        }
    }

    /**
     * Hides icon and progress and shows the no_data string.
     */
    public void onEmpty() {
        if (mIconImage.getVisibility() != View.GONE) {
            mIconImage.setVisibility(View.GONE);
        }
        if (null != progressImageView) {
            progressImageView.setVisibility(View.GONE);
        }
        if (mTextView != null) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(getContext().getString(R.string.no_data));
        }
        if (bgRes != 0) {
            this.setBackgroundResource(bgRes);
        }else {
            this.setBackgroundColor(getResources().getColor(R.color.share_bg));
        }
    }

    /**
     * Behaves the same as onEmpty().
     */
    public void onEmptyData() {
        if (mIconImage.getVisibility() != View.GONE) {
            mIconImage.setVisibility(View.GONE);
        }
        if (null != progressImageView) {
            progressImageView.setVisibility(View.GONE);
        }
        if (mTextView != null) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(getContext().getString(R.string.no_data));
        }
        if (bgRes != 0) {
            this.setBackgroundResource(bgRes);
        }else {
            this.setBackgroundColor(getResources().getColor(R.color.share_bg));
        }
    }

    /**
     * Clears the text and uses id as the text view's own background. Progress visibility is left
     * as it was.
     */
    public void onEmptyWithBackgroud(int id) {
        if (mIconImage.getVisibility() != View.GONE) {
            mIconImage.setVisibility(View.GONE);
        }
        if (mTextView != null) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText("");
            mTextView.setBackgroundResource(id);
        }
        if (bgRes != 0) {
            this.setBackgroundResource(bgRes);
        }else {
            this.setBackgroundColor(getResources().getColor(R.color.share_bg));
        }
    }

    public void showBottom(boolean show){
        bottomView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Reuses onEmpty() for visibility and background, then replaces the no_data text with str.
     */
    public void onEmpty(String str) {
        onEmpty();
        if (mTextView != null) {
            mTextView.setText(str);
        }
        if (bgRes != 0) {
            this.setBackgroundResource(bgRes);
        }else {
            this.setBackgroundColor(getResources().getColor(R.color.share_bg));
        }
    }

    /**
     * Changes only icon, progress and text; the current background of this view is kept.
     */
    public void onFailed(String str) {
        if (mIconImage.getVisibility() != View.GONE) {
            mIconImage.setVisibility(View.GONE);
        }
        if (null != progressImageView) {
            progressImageView.setVisibility(View.GONE);
        }
        if (mTextView != null) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(str);
        }
    }

    /**
     * Only records the value for getProgress().
     */
    public void onProgressChanged(int value){
        this.progress = value;
    }

    public int getProgress(){
        return progress;
    }

    public void setEmptyBackground(int res){
        bgRes = res;
    }

    /**
     * The background changes only when bgRes is non-zero. For example, with bgRes set, show(true)
     * applies bgRes and show(false) applies share_bg. With bgRes 0, only visibility changes.
     */
    public void show(boolean visible){
        setVisibility(visible ? VISIBLE :GONE);
        if (bgRes!= 0) {
            if (visible) {
                setBackgroundResource(bgRes);
            }else {
                setBackgroundColor(getResources().getColor(R.color.share_bg));
            }
        }
    }

    /**
     * Showing the stub hides empty_layout, and hiding it restores empty_layout, so only one of
     * them is visible at a time. After inflation, setVisibility on the stub is passed on to the
     * inflated view.
     */
    public void showNetworkNotGoodStatus(boolean isShow){
        if(isShow){
            if (!isInflate) {
                newtwork.inflate();
                isInflate = true;
            }
            newtwork.setVisibility(View.VISIBLE);
            empty_layout.setVisibility(View.GONE);
        }else{
            empty_layout.setVisibility(View.VISIBLE);
            newtwork.setVisibility(View.GONE);
        }
    }

    /**
     * Reports only this view's own visibility, not whether a parent is shown.
     */
    public boolean isShowing(){
        return getVisibility() == VISIBLE;
    }


}
