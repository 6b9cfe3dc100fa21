/*
 * Base for a RecyclerView of order rows backed by RelationshipModel items, with the load-more
 * footer from LoadMoreRecyclerViewAdapter. Subclasses supply isUnreadItem, which splits data rows
 * into types 1 and 0, and onFollow, which receives a position stored as a view tag. Data rows
 * inflate the order item layout and share one click listener; a footer or out-of-range position is
 * built and bound by the base class. It also exposes a list scroll listener that pauses the image
 * loader while the user drags and resumes it when scrolling stops.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.model.RelationshipModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.view.OrderItemView;

import java.util.List;

public abstract class OrderDetailAdapter extends LoadMoreRecyclerViewAdapter {
    private List<RelationshipModel> data;
    private View.OnClickListener itemListener;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;


    public OrderDetailAdapter(Context context, List<RelationshipModel> data, View.OnClickListener itemListener) {
        super(context);
        this.context = context;
        this.data = data;
        imageLoader = BaseApplication.getImageLoader(context);
        // Every image state (loading, empty address and failure) shows the default user head, and
        // results are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.lib_icon_default_user_head).showImageForEmptyUri(R.drawable.lib_icon_default_user_head).showImageOnFail(R.drawable.lib_icon_default_user_head).cacheInMemory(true).cacheOnDisk(true).build();
        this.itemListener = itemListener;
    }

    public RelationshipModel getItem(int position) {
        // Both bounds are checked, so negative positions and the footer position yield null.
        return (position >= 0 && position < data.size()) ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Example: if getItemCount() reports 6 and loading more is enabled, position 5 is type 100,
     * and positions 0 to 4 are type 1 or 0 depending on isUnreadItem.
     */
    @Override
    public int getItemViewType(int position) {
        // 100 marks the load-more footer
        return (position == (getItemCount() - 1) && loadMoreEnable) ? 100 : (isUnreadItem(position) ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Types 0 and 1 share one layout here; only the footer type goes to the base class.
        if (viewType == 100) {
            holder = super.onCreateViewHolder(parent, viewType);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_order_will_pay, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setOnClickListener(itemListener);
            holder = new ViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RelationshipModel item = getItem(position);
        // A null item means a footer or out-of-range position, which the base class binds.
        if (null == item) {
            super.onBindViewHolder(holder, position);
        } else {
            final ViewHolder myFellowViewHolder = (ViewHolder) holder;
        }
    }


    @Override
    public int getCount() {
        // A null list counts as 1 rather than 0.
        return data == null ? 1 : data.size();
    }



    /**
     * Meant to be attached to an AbsListView: dragging pauses image loading and reaching rest
     * resumes it. Other states, such as fling, leave the loader as it is.
     */
    public AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    imageLoader.resume();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    imageLoader.pause();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Only an Integer tag is treated as a row position and passed to the subclass.
            if (null != v && v.getTag() != null && v.getTag() instanceof Integer) {
                onFollow((int) v.getTag());
            }
        }
    };

    static class ViewHolder extends RecyclerView.ViewHolder {
        OrderItemView viewOrderItem;

        ViewHolder(View itemView) {
            super(itemView);
            viewOrderItem = (OrderItemView) itemView.findViewById(R.id.view_order_item);
        }
    }

    /**
     * Decides whether a data row is view type 1 or 0.
     */
    public abstract boolean isUnreadItem(int position);

    public abstract void onFollow(int position);
}
