/*
 * Shows mall main categories as a list of text rows and marks as pressed the row whose category
 * type equals mUIType. setUIType moves that mark by changing mUIType and rebinding every row. One
 * click listener, given by the caller, is shared by all rows, and getItem lets it turn a position
 * back into a category. Each bind also reports a Umeng show event for its position.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.MallMainCategoryEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PopMallAdapter extends RecyclerView.Adapter<PopMallAdapter.MyViewHolder> {

    private Context mContext;
    private List<MallMainCategoryEntity.MainCategoriesEntity> mMainCategories;
    private String mUIType;
    private View.OnClickListener mOnClickListener;

    public PopMallAdapter(Context context,  List<MallMainCategoryEntity.MainCategoriesEntity> mainCategories, String uiType , View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mMainCategories = mainCategories;
        this.mUIType = uiType;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The click listener is set once per created view, not per bind. No position is attached,
        // so the listener has to work out the row from the view itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_group_pop_item, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        v.setOnClickListener(mOnClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.typeTv.setText(mMainCategories.get(position).getTitle());
        // Each category's type must be non-null because equals is called on it. A null mUIType
        // leaves every row unpressed.
        if (mMainCategories.get(position).getType().equals(mUIType)) {
            holder.typeTv.setPressed(true);
        } else {
            holder.typeTv.setPressed(false);
        }
        // The event name embeds the position, e.g. position 2 gives
        // "mall_second_level_2_total_show". It fires on every bind, including rebinds after
        // setUIType, so it counts binds, not distinct displays.
        MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_second_level_" + position + "_total_show");
    }

    @Override
    public int getItemCount() {
        // mMainCategories must be non-null; the list is kept by reference, not copied.
        return mMainCategories.size();
    }

    public MallMainCategoryEntity.MainCategoriesEntity getItem(int pos) {
        // Out-of-range positions, including -1 from a detached holder, return null instead of
        // throwing.
        return pos >= 0 && pos < mMainCategories.size() ? mMainCategories.get(pos) : null;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView typeTv;
        public MyViewHolder(View itemView) {
            super(itemView);
            typeTv = (TextView) itemView.findViewById(R.id.tv_pop_type);
        }
    }

    public void setUIType(String uiType){
        mUIType = uiType;
        notifyDataSetChanged();
    }
}
