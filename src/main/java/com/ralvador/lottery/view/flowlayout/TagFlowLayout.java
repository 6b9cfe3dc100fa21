package com.ralvador.lottery.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 标签流式布局：标签由 TagAdapter 生成；点击标签时按最多可选数切换其选中状态（View.setSelected），
 * 并回调 OnTagClickListener。maxSelectCount 为 -1 时不限，为 0 时不可选
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;
    private int mMaxSelectCount = -1;
    private final Set<Integer> mSelected = new HashSet<>();

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setMaxSelectCount(int count) {
        mMaxSelectCount = count;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        adapter.attach(this);
        mSelected.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        mSelected.retainAll(range(mTagAdapter.getCount()));
        if (!mTagAdapter.getPreCheckedList().isEmpty()) mSelected.clear();
        mSelected.addAll(mTagAdapter.getPreCheckedList());
        mTagAdapter.getPreCheckedList().clear();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tag = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            final int position = i;
            tag.setSelected(mSelected.contains(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(v, position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    private static Set<Integer> range(int count) {
        Set<Integer> all = new HashSet<>();
        for (int i = 0; i < count; i++) all.add(i);
        return all;
    }

    private void toggle(View view, int position) {
        if (mSelected.remove(position)) {
            view.setSelected(false);
            return;
        }
        if (mMaxSelectCount == 1) {
            for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(false);
            mSelected.clear();
        } else if (mMaxSelectCount >= 0 && mSelected.size() >= mMaxSelectCount) {
            return;
        }
        mSelected.add(position);
        view.setSelected(true);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
