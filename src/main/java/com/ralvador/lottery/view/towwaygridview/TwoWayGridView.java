package com.ralvador.lottery.view.towwaygridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向滚动的网格：适配器的各项从左到右排成一行，数据变化时重新生成
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private final LinearLayout mRow;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    /** 适配器未自设点击的项：点击时回调 OnItemClickListener */
    private final OnClickListener mItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = mRow.indexOfChild(v);
            performItemClick(v, position, mAdapter.getItemId(position));
        }
    };

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRow = new LinearLayout(context);
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(mObserver);
        fillRow();
    }

    private void fillRow() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = mRow.getChildCount() - 1; i >= count; i--) mRow.removeViewAt(i);
        for (int i = 0; i < count; i++) {
            View old = i < mRow.getChildCount() ? mRow.getChildAt(i) : null;
            View item = mAdapter.getView(i, old, mRow);
            if (!item.hasOnClickListeners()) item.setOnClickListener(mItemClick);
            if (item != old) {
                if (old != null) mRow.removeViewAt(i);
                mRow.addView(item, i);
            }
        }
    }
}
