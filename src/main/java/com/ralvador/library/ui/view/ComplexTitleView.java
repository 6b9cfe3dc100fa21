/*
 * Builds a title bar from up to three layouts named in XML attributes: one for the center, one for
 * the left and one for the right. Each layout is inflated against this view, added as a child and
 * kept in a field that subclasses read after this constructor returns. A part whose attribute is
 * absent or resolves to 0 stays null.
 */
package com.ralvador.library.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvador.library.R;

/**
 * 主要针对可以同时选择多个布局作为左中右的标题
 */
public class ComplexTitleView extends TitleView {
    View mLeftView;
    View mCenterView;
    View mRightView;

    public ComplexTitleView(Context context) {
        super(context);
        init(context, null);
    }

    public ComplexTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ComplexTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ComplexTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        //获取TypeArray用来读取自定义属性中定义的LayoutId
        TypedArray array = null;
        if (attrs != null) {
            array = context.obtainStyledAttributes(attrs, R.styleable.lib_TitleView_Complex, 0, 0);
        }

        // With no attrs, as from the one-argument constructor, no parts are built and all three
        // fields stay null.
        if (array == null) {
            return;
        }

        //获取中间部分布局
        if (array.hasValue(R.styleable.lib_TitleView_Complex_lib_title_complex_center)) {
            int layoutId = array.getResourceId(R.styleable.lib_TitleView_Complex_lib_title_complex_center, 0);
            if (layoutId != 0) {
                // Inflating with attachToRoot false gives the child this view's layout params
                // without adding it, so addView attaches it exactly once. The center is added
                // first, so the left and right views, added after it, draw above it where they
                // overlap.
                mCenterView = LayoutInflater.from(context).inflate(layoutId, this, false);
                addView(mCenterView);
            }
        }
        //获取左边部分布局
        if (array.hasValue(R.styleable.lib_TitleView_Complex_lib_title_complex_left)) {
            int layoutId = array.getResourceId(R.styleable.lib_TitleView_Complex_lib_title_complex_left, 0);
            if (layoutId != 0) {
                mLeftView = LayoutInflater.from(context).inflate(layoutId, this, false);
                addView(mLeftView);
            }
        }
        //获取右边部分布局
        if (array.hasValue(R.styleable.lib_TitleView_Complex_lib_title_complex_right)) {
            int layoutId = array.getResourceId(R.styleable.lib_TitleView_Complex_lib_title_complex_right, 0);
            if (layoutId != 0) {
                mRightView = LayoutInflater.from(context).inflate(layoutId, this, false);
                addView(mRightView);
            }
        }

        array.recycle();
    }

}
