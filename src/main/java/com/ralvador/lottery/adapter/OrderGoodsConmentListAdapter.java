/*
 * Lists goods comments in a plain ListView, one GoodsCommentItemView per CommentEntity. Row views
 * are recycled through a holder stored as the view tag. The shared click listener is attached to a
 * row only while replies are allowed, a flag that setData sets together with the list.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.GoodsCommentListModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralvador.lottery.view.GoodsCommentItemView;

import java.util.List;

public class OrderGoodsConmentListAdapter extends BaseAdapter {

    private Context mContext;
    private List<GoodsCommentListModel.CommentEntity> mList;
    private View.OnClickListener mOnClickListener;
    private boolean mCanReply = false;
    private DisplayImageOptions options;


    public OrderGoodsConmentListAdapter(Context context, List<GoodsCommentListModel.CommentEntity> list, View.OnClickListener listener) {
        this.mContext = context;
        this.mList = list;
        this.mOnClickListener = listener;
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
        // No bounds or null check here; the list view only asks for positions below getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder;
        // The first use of a row view inflates it and caches the comment view in a holder tag;
        // recycled views reuse that holder.
        if (convertView == null) {
            viewHolder = new CommentViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_comment, null);
            viewHolder.commentItemView = (GoodsCommentItemView)convertView.findViewById(R.id.view_order_comment_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder)convertView.getTag();
        }
        viewHolder.commentItemView.setData(mList.get(position));
        // When replies are off, no listener is set here.
        if(mCanReply)
            viewHolder.commentItemView.setOnClickListener(mOnClickListener);
        return convertView;
    }

    /**
     * Replaces the list and the reply flag together, then redraws all rows so the flag applies to
     * each of them.
     */
    public void setData(List<GoodsCommentListModel.CommentEntity> list,boolean canReply) {
        this.mList = list;
        this.mCanReply = canReply;
        notifyDataSetChanged();
    }


    static class CommentViewHolder {
        GoodsCommentItemView commentItemView;
    }
}
