/*
 * Title bar with a center text plus optional left and right views, each from a layout attribute,
 * whose clicks go to an LRTTitleListener. refresh measures the visible side views and gives the
 * center text equal left and right margins, sized to the wider side. This keeps the text centered
 * and stops it from running under either side. refresh depends on measured widths, so postRefresh
 * queues it to run after layout. SimpleTitleView's constructor must have built mTextView first for
 * the margins to apply.
 */
package com.ralvador.library.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvador.library.R;

/**
 * 在TextView基础上添加了左右两个View的标题控件
 * 参数：lib_title_lrt_left ：左边View的layoutId
 * 参数: lib_title_lrt_right : 右边View的layoutId
 * 内部会自动处理TextView在中间（居中、居左都得自己定义），防止文字太长，注意和左右两侧Text相叠加
 */
public class LRTTitleView extends SimpleTitleView {
    View mLeftView;
    View mRightView;

    public LRTTitleView(Context context) {
        super(context);
        init(context, null);
    }

    public LRTTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LRTTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public LRTTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        //获取TypeArray用来读取自定义属性中定义的LayoutId
        TypedArray array = null;
        if (attrs != null) {
            array = context.obtainStyledAttributes(attrs, R.styleable.lib_TitleView_LRT, 0, 0);
        }

        if (array == null) {
            return;
        }

        //获取左边部分布局
        if (array.hasValue(R.styleable.lib_TitleView_LRT_lib_title_lrt_left)) {
            int layoutId = array.getResourceId(R.styleable.lib_TitleView_LRT_lib_title_lrt_left, 0);
            if (layoutId != 0) {
                mLeftView = LayoutInflater.from(context).inflate(layoutId, this, false);
                // The handler reads mListener at click time, so a listener set later is still
                // reached; until one is set, clicks do nothing.
                mLeftView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onLeftClick();
                        }
                    }
                });
                addView(mLeftView);
            }
        }

        //获取右边部分布局
        if (array.hasValue(R.styleable.lib_TitleView_LRT_lib_title_lrt_right)) {
            int layoutId = array.getResourceId(R.styleable.lib_TitleView_LRT_lib_title_lrt_right, 0);
            if (layoutId != 0) {
                mRightView = LayoutInflater.from(context).inflate(layoutId, this, false);
                mRightView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onRightClick();
                        }
                    }
                });
                addView(mRightView);
            }
        }

        if (array != null) {
            array.recycle();
        }
    }

    /**
     * When built from XML, the margins are fixed only after layout, because the side widths are
     * still 0 at inflation time.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        postRefresh();
    }

    /**
     * 更新显示，当有这两个布局时使用
     */
    public void postRefresh() {
        // post puts the runnable on this view's message queue, so it runs after the current layout
        // pass has given the side views their widths.
        post(new Runnable() {
            @Override
            public void run() {
                LRTTitleView.this.refresh();
            }
        });
    }

    /**
     * 重置关于中间TextView真正的左右边距，以做到居中或者其他显示的效果
     */
    public void refresh() {
        // Example: a visible left view 48 wide with margins 8 and 8 gives 64, and a visible right
        // view 100 wide with no margins gives 100. The larger value, 100, becomes both margins of
        // the text. A GONE or INVISIBLE side counts as 0. A side's own margins count only when its
        // params are FrameLayout.LayoutParams.
        if (mTextView != null) {
            int margin = 0;
            if (mLeftView != null && mLeftView.getVisibility() == View.VISIBLE) {
                margin = mLeftView.getWidth();
                if (mLeftView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLeftView.getLayoutParams();
                    margin += layoutParams.leftMargin + layoutParams.rightMargin;
                }
            }
            if (mRightView != null && mRightView.getVisibility() == View.VISIBLE) {
                int rightMargin = mRightView.getWidth();
                if (mRightView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRightView.getLayoutParams();
                    rightMargin += layoutParams.leftMargin + layoutParams.rightMargin;
                }
                if (rightMargin > margin) {
                    margin = rightMargin;
                }
            }
            // This cast requires the text's params to be FrameLayout.LayoutParams. Using the same
            // margin on both sides keeps the remaining text area symmetric about the center.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTextView.getLayoutParams();
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            mTextView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setText(String text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    /**
     * super.setListener also stores the listener in SimpleTitleView's own field, so title clicks
     * and side clicks reach the same object.
     */
    public void setListener(LRTTitleListener listener) {
        super.setListener(listener);
        this.mListener = listener;
    }

    public interface LRTTitleListener extends SimpleTitleListener {

        void onLeftClick();

        void onRightClick();
    }

    /**
     * Empty bodies for every callback, so callers override only the ones they need.
     */
    public static class LRTTitleListenerAdapter implements LRTTitleListener {

        @Override
        public void onLeftClick() {

        }

        @Override
        public void onRightClick() {

        }

        @Override
        public void onTitleClick() {

        }

        @Override
        public void onTitleClick2() {

        }
    }

    LRTTitleListener mListener;
}
