/*
 * Shows CommodityShowItemEntity items as CommodityShowItemView cells on top of
 * LoadMoreRecyclerViewAdapter, which supplies the load-more footer. Positions the base class
 * reports as the footer get view type 100 and are created and bound by the base class; all other
 * positions use type 1 and bind mData by position. Data is replaced with setData or appended with
 * addData.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.CommodityShowItemEntity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.CommodityShowItemView;
import com.ralvador.lottery.view.XListViewFooter;

import java.util.ArrayList;
import java.util.List;

public class LandingAdapter extends LoadMoreRecyclerViewAdapter {

    private int mItemImageSize = 0;

    public LandingAdapter(Context context) {
        super(context);
        // Image size is half of the screen width left after 30dp are taken off, with integer
        // division: a 1080px screen at density 3 loses 90px and gives (1080 - 90) / 2 = 495.
        mItemImageSize = (context.getResources().getDisplayMetrics().widthPixels -
                CommonUtils.dip2px(context, 30.0F)) / 2;
    }

    private List<CommodityShowItemEntity> mData;

    public void setData(List<CommodityShowItemEntity> list) {
        // Keeps the caller's list, so later addData calls append into that same list; neither
        // method notifies the adapter itself.
        this.mData = list;
    }

    public void addData(List<CommodityShowItemEntity> list) {
        if (mData == null)
            mData = new ArrayList<CommodityShowItemEntity>();

        mData.addAll(list);
    }

    @Override
    int getCount() {
        // Counts only data rows; the footer position is decided by the base class through
        // isLoadMoreItemView.
        return (mData == null ? 0 : mData.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 100 is the load-more footer view type
        return viewType == 100 ? super.onCreateViewHolder(parent, viewType) :
                new MyViewHolder(new CommodityShowItemView(this.context, mItemImageSize));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (this.isLoadMoreItemView(position))
            super.onBindViewHolder(holder, position);
        else
            ((MyViewHolder) holder).mCommodityShowItemView.setCommodityShowItem(mData.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with onCreateViewHolder, which hands type 100 to the base class and builds a
        // MyViewHolder for everything else.
        return this.isLoadMoreItemView(position) ? 100 : 1;
    }

    @Override
    XListViewFooter getFooterView() {
        // Reuses the base footer and gives its content view a transparent background when both are
        // present.
        XListViewFooter footer = super.getFooterView();
        if(footer != null){
            if(footer.getContentView() != null){
                footer.getContentView().setBackgroundResource(R.drawable.transparent);
            }
        }
        return footer;
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        public CommodityShowItemView mCommodityShowItemView;

        public MyViewHolder(CommodityShowItemView view) {
            super(view);
            this.mCommodityShowItemView = view;
        }
    }
}
