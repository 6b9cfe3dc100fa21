/*
 * A search bar that inflates its own layout, passes taps on the bar to one registered listener,
 * and slides itself and a caller-supplied content view up or down together. Each constructor
 * stores the context and inflates the layout before returning, so the child-view fields are set
 * before any setter or animation method runs. The two current animators are kept in fields, so a
 * new show or hide request, or cancelAnim, can stop a running pair before replacing or abandoning
 * it.
 */
package com.ralvador.lottery.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.util.CommonUtils;

public class SearchView extends LinearLayout implements View.OnClickListener {
    private LinearLayout mSearchLayout;//整个搜索框的Layout
    private LinearLayout mSearchLayoutGravity;//在搜索框中居中左中的文字
    private TextView mSearchHintTv;//提示你的搜索框
    private Context mContext;
    private ObjectAnimator mAnimatorTitle;
    private ObjectAnimator mAnimatorContent;

    public SearchView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // inflate attaches the layout's views under this LinearLayout, which is why the
        // findViewById lookups that follow succeed.
        inflate(mContext, R.layout.subscription_item_search, this);
        mSearchLayout = (LinearLayout) findViewById(R.id.layout_search);
        mSearchLayoutGravity = (LinearLayout) findViewById(R.id.search_gravity);
        // Only the outer search layout gets the click listener, and onClick reacts only to that
        // id.
        mSearchLayout.setOnClickListener(this);
        mSearchHintTv = (TextView) findViewById(R.id.tv_search_hint);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_search:
                // With no listener registered, a tap on the bar does nothing.
                if (null != mOnClickSearchListener) {
                    mOnClickSearchListener.onClickSearchListener();
                }
                break;
        }
    }

    /**
     * A null or empty keyword leaves the current hint text unchanged; otherwise the keyword is
     * formatted into the search_hint_common string resource.
     */
    public void setSearchHint(String searchKeyword) {
        if (!TextUtils.isEmpty(searchKeyword)) {
            mSearchHintTv.setText(String.format(mContext.getResources().getString(R.string.search_hint_common), searchKeyword));
        }
    }

    /**
     * Same empty-input rule as setSearchHint, but the text is shown exactly as given, with no
     * format string.
     */
    public void setSearchFeedHint(String searchKeyword) {
        if (!TextUtils.isEmpty(searchKeyword)) {
            mSearchHintTv.setText(searchKeyword);
        }
    }

    /**
     * Gravity is applied to the inner search_gravity layout rather than to this view, so it
     * positions the hint content inside the bar.
     */
    @Override
    public void setGravity(int gravity) {
        mSearchLayoutGravity.setGravity(gravity);
    }

    /**
     * 是否显示搜索框的动画效果
     *
     * @param isShow true是显示 false不显示
     */
    public void showSearchBar(boolean isShow, View content) {
        // With a null content view nothing happens, and any animators already running keep
        // running.
        if (content == null) return;

        // Running animators are cancelled first, so the old and new pairs do not both drive
        // translationY on the same views.
        if (mAnimatorTitle != null && mAnimatorTitle.isRunning()) {
            mAnimatorTitle.cancel();
        }

        if (mAnimatorContent != null && mAnimatorContent.isRunning()) {
            mAnimatorContent.cancel();
        }

        if (isShow) {
            // Each animation starts from the view's current translationY, so a cancelled animation
            // resumes from where it stopped. Showing returns the bar to 0 and moves the content
            // down by 44 dp, converted by CommonUtils.dip2px. Hiding moves the bar up by its own
            // height (a 132 px bar ends at -132) and returns the content to 0.
            mAnimatorTitle = ObjectAnimator.ofFloat(mSearchLayout, "translationY", mSearchLayout.getTranslationY(), 0);
            mAnimatorContent = ObjectAnimator.ofFloat(content, "translationY", content.getTranslationY(), CommonUtils.dip2px(mContext, 44f));
        } else {
            mAnimatorTitle = ObjectAnimator.ofFloat(mSearchLayout, "translationY", mSearchLayout.getTranslationY(), -mSearchLayout.getHeight());
            mAnimatorContent = ObjectAnimator.ofFloat(content, "translationY", content.getTranslationY(), 0);
        }

        // Both animations run for 100 ms and start together, so the bar and the content move in
        // step.
        mAnimatorTitle.setDuration(100);
        mAnimatorTitle.start();

        mAnimatorContent.setDuration(100);
        mAnimatorContent.start();
    }

    private OnClickSearchListener mOnClickSearchListener;

    public void setOnClickSearchListener(OnClickSearchListener listener) {
        this.mOnClickSearchListener = listener;
    }

    public interface OnClickSearchListener {
        void onClickSearchListener();
    }

    /**
     * Stops both animations without starting new ones, leaving each view at whatever translation
     * it had reached.
     */
    public void cancelAnim() {
        if (mAnimatorTitle != null && mAnimatorTitle.isRunning()) {
            mAnimatorTitle.cancel();
        }

        if (mAnimatorContent != null && mAnimatorContent.isRunning()) {
            mAnimatorContent.cancel();
        }
    }
}
