/*
 * Wraps a horizontal RecyclerView, inflated from its own layout, that lists goods items. initView
 * sets a horizontal linear layout manager and a spacing decoration. setData then creates a new
 * MallHorizontalListViewAdapter, passes it the list with the item layout id and width, and
 * attaches it. clearView asks the current adapter to drop its data.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.MallHorizontalListViewAdapter;
import com.ralvador.lottery.entity.MallMainGoodsModelEntity;
import com.ralvador.lottery.view.recyclerview.SimpleDividerItemDecoration;

import java.util.ArrayList;

public class MallHorizontalListView extends LinearLayout {
    private LinearLayoutManager mManager;
    private RecyclerView mHorizontalView;
    private Context mContext;
    private MallHorizontalListViewAdapter mAdapter;
    private ArrayList<MallMainGoodsModelEntity.ModelData> mList;

    public MallHorizontalListView(Context context) {
        this(context, null);
    }

    public MallHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Each call replaces the previous adapter instead of updating it.
     */
    public void setData(ArrayList<MallMainGoodsModelEntity.ModelData> list, int layoutId, int itemWidth) {
        mList = list;
        mAdapter = new MallHorizontalListViewAdapter(mContext);
        mAdapter.setEntity(mList, layoutId, itemWidth);
        mHorizontalView.setAdapter(mAdapter);
    }

    private void initView () {
        View.inflate(mContext, R.layout.view_horizontal_listview, this);
        mHorizontalView = (RecyclerView) findViewById(R.id.horizontallistView);
        mHorizontalView.addItemDecoration(new SimpleDividerItemDecoration(getContext(), 0, 10.0F, 0));
        mManager = new LinearLayoutManager(mContext);
        mManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHorizontalView.setLayoutManager(mManager);
    }

    public void clearView () {
        // Does nothing before setData has created an adapter.
        if (mAdapter != null) {
            if (mAdapter.clearData()) {
                mAdapter.clearData();
            }
        }
    }
}
