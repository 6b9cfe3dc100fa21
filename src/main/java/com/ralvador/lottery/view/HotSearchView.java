/*
 * Shows a list of search words as tag labels inside a flow layout, and hides the whole block when
 * it is given no list. onFinishInflate finds the child views and builds one TagAdapter over mData.
 * setupView later swaps that list's contents and tells the adapter to refresh. setupView therefore
 * needs inflation to have finished first, because it uses the layout view and the adapter set
 * there.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.flowlayout.FlowLayout;
import com.ralvador.lottery.view.flowlayout.TagAdapter;
import com.ralvador.lottery.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * description:热门搜索
 */

public class HotSearchView extends LinearLayout {

    /**
     * Handed to the adapter once, at inflation; setupView clears and refills this same list
     * instead of assigning a new one.
     */
    private List<String> mData= new ArrayList<>();
    private TagAdapter<String> mTagAdapter;
    private TagFlowLayout mTagFlowLayout;
    private View mLayoutView;


    public HotSearchView(Context context) {
        super(context);
    }

    public HotSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLayoutView=findViewById(R.id.ll_hot_search);
        mTagFlowLayout = (TagFlowLayout) findViewById(R.id.tfL_hot);
        mTagAdapter = new TagAdapter<String>(mData) {
            // Computed once, when the adapter is built: 5 dp converted to pixels, used as the
            // margin on all four sides of every label.
            int margin = CommonUtils.dip2px(getContext(), 5.0F);
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, margin, margin, margin);
                TextView tv = (TextView) View.inflate(getContext(), R.layout.view_hot_search_word_label, null);
                tv.setLayoutParams(lp);
                tv.setText(s);
                tv.setMaxEms(8);
                return tv;
            }
        };
        mTagFlowLayout.setAdapter(mTagAdapter);
    }


    /**
     * A null list hides the block and leaves no tags, while an empty list keeps the block visible
     * with no tags. The click listener is attached only when the flow layout was found.
     */
    public void setupView(TagFlowLayout.OnTagClickListener onTagClickListener, List<String> data) {
        if (mTagFlowLayout != null) {
            mTagFlowLayout.setOnTagClickListener(onTagClickListener);
        }

        mData.clear();
        if (data==null){
            mLayoutView.setVisibility(GONE);
        }else {
            mLayoutView.setVisibility(VISIBLE);
            mData.addAll(data);
        }
        mTagAdapter.notifyDataChanged();
    }
}
