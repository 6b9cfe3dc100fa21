/*
 * Horizontal RecyclerView of goods cards that sets up its own linear layout manager and spacing
 * decoration in the constructor. Each setData call builds a fresh MallHorizontalCardViewAdapter
 * from the item layout, item width and index, gives it the list, and replaces the current adapter.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ralvador.lottery.adapter.MallHorizontalCardViewAdapter;
import com.ralvador.lottery.entity.MallMainGoodsModelEntity;
import com.ralvador.lottery.view.recyclerview.SimpleDividerItemDecoration;

import java.util.ArrayList;

public class MallHorizontalCardView extends RecyclerView {

    private LinearLayoutManager mManager;
    private Context mContext;
    private MallHorizontalCardViewAdapter mAapter;
    private ArrayList<MallMainGoodsModelEntity.ModelData> mList;
    private int mIndex;

    public MallHorizontalCardView(Context context) {
        this(context, null);
    }

    public MallHorizontalCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mManager = new LinearLayoutManager(mContext);
        addItemDecoration(new SimpleDividerItemDecoration(getContext(), 0, 10.0F, 0));
        mManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(this.mManager);
    }

    /**
     * The index is kept in mIndex and passed to the adapter; layoutId and itemWidth go only to the
     * adapter.
     */
    public void setData(ArrayList<MallMainGoodsModelEntity.ModelData> list, int layoutId, int itemWidth, int index) {
        mList = list;
        mIndex = index;
        mAapter = new MallHorizontalCardViewAdapter(mContext, layoutId, itemWidth, mIndex);
        mAapter.setEntity(mList);
        setAdapter(mAapter);
    }
}
