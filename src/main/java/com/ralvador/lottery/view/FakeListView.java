/*
 * Lays out every adapter item as a direct child of a LinearLayout, with no scrolling or view
 * recycling, and shows an optional empty view when there are no items. setAdapter rebuilds
 * immediately, while later changes appear only when notifyDataChanged is called. FakeListAdapter
 * offers a listener, fired from notifyDataSetChanged, for triggering that call.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * This class is not real ListView. It is LinearLayout that simulates ListView.
 * 
 */

public class FakeListView extends LinearLayout {
	
    private FakeListAdapter mBaseAdapter;
    private View mEmptyView;

	public FakeListView(Context context) {
		super(context);
	}

	public FakeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public void setAdapter(FakeListAdapter adapter) {
        mBaseAdapter = adapter;
        notifyDataChanged();
    }

    /**
     * Each call removes all children and asks getView for fresh views with a null convertView and
     * parent, so the cost grows with the item count. Removing first also lets the same empty view
     * be added again without it already having this parent.
     */
    public void notifyDataChanged() {
        if (mBaseAdapter == null || mBaseAdapter.getCount() <= 0) {
            this.removeAllViews();
            if (mEmptyView != null) this.addView(mEmptyView);
            return;
        }
        this.removeAllViews();
        int size = mBaseAdapter.getCount();
        for (int i = 0; i < size; i++) {
            this.addView(mBaseAdapter.getView(i, null, null));
        }
    }

    /**
     * Takes effect on the next notifyDataChanged, not immediately.
     */
    public void setEmptyView(View emptyView) {
        this.mEmptyView = emptyView;
    }

    public static abstract class FakeListAdapter extends BaseAdapter {

        private FakeListNotifyDataListener listener;

        public void setFakeListNotifyDataListener(FakeListNotifyDataListener listener) {
            this.listener = listener;
        }

        /**
         * The listener runs before the base notification. FakeListView does not register itself,
         * so a caller must set a listener that calls notifyDataChanged for adapter changes to
         * show.
         */
        @Override
        public void notifyDataSetChanged() {
            if (this.listener != null) {
                this.listener.onDataChanged();
            }
            super.notifyDataSetChanged();
        }
    }

    public interface FakeListNotifyDataListener {
        void onDataChanged();
    }

}
