/*
 * Shows orders in a ListView, each as an OrderItemView, and opens OrderDetailActivity with the
 * order number when a row is tapped. Row views are recycled through a holder kept in the view tag,
 * and bindData swaps the list and redraws.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.OrderModel;
import com.ralvador.lottery.ui.mall.OrderDetailActivity;
import com.ralvador.lottery.view.OrderItemView;

import java.util.List;

public class OrderWillPayAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderModel> mList;

    public OrderWillPayAdapter(Context context, List<OrderModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 rows.
        if (mList != null && mList.size() != 0) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderViewHolder vh;
        if (convertView == null) {
            vh = new OrderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_will_pay, null);
            vh.orderItemView = (OrderItemView) convertView.findViewById(R.id.view_order_item);
            convertView.setTag(vh);
        } else {
            vh = (OrderViewHolder) convertView.getTag();
        }
        vh.orderItemView.setData(mList.get(position), "");
        // The listener is replaced on every bind so it uses the position now shown, not the one
        // the recycled view first held. It reads the order from mList at tap time, so it also
        // follows a list swapped in by bindData.
        vh.orderItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.start(mContext, mList.get(position).getOrder_no());
            }
        });
        return convertView;
    }

    /**
     * Keeps the given list by reference and asks the list view to redraw.
     */
    public void bindData(List<OrderModel> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    static class OrderViewHolder {
        OrderItemView orderItemView;
    }

}
