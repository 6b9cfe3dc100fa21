package com.ralvador.lottery.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ralvador.lottery.R;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XListView;

/**
 * A list page: an XListView (load more at its foot) under a SwipeRefreshLayout (pull to refresh),
 * with an EmptyView that stands over the list while it holds nothing. The first load starts when
 * the view is made; subclasses give the adapter and do the loading in onRefresh/onLoadMore.
 */
public abstract class BaseListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.OnXListViewListener {

    protected Context mContext;
    protected XListView mXListView;
    protected SwipeRefreshLayout mRefresh;
    protected EmptyView mEmptyView;

    private BaseAdapter mListAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (mEmptyView != null && mListAdapter != null && mListAdapter.getCount() > 0) {
                mEmptyView.show(false);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_base_list, container, false);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mXListView = (XListView) view.findViewById(R.id.listview);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        mXListView.setPullRefreshEnable(false);
        mXListView.setFooterReady(true);
        mXListView.setPullLoadEnable(2);
        mXListView.setXListViewListener(this);
        mXListView.setOnItemClickListener(this);
        mListAdapter = setAdapter();
        if (mListAdapter != null) {
            mListAdapter.registerDataSetObserver(mObserver);
            mXListView.setAdapter(mListAdapter);
        }
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BaseListFragment.this.onRefresh();
            }
        });
        mEmptyView.show(true);
        mRefresh.setRefreshing(true);
        onRefresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (mListAdapter != null) {
            mListAdapter.unregisterDataSetObserver(mObserver);
        }
        super.onDestroyView();
    }

    /** The adapter of the list. */
    protected abstract BaseAdapter setAdapter();
}
