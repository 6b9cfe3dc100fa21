/*
 * Shows the second-level mall categories as text rows in a RecyclerView and marks as pressed the
 * row whose type matches the selected type. Rows are inflated in inflateHolder and filled in
 * bindCategory. Every row shares the one click listener supplied by the caller, who can read a
 * row's category back through getCategory.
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

/**
 * 2级分类
 */
public class MallCategoryAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<MallMainCategoryEntity.MainCategoriesEntity> categories;
    /**
     * Type value compared with each category's type to decide which row appears pressed.
     */
    private String selectedType;
    private View.OnClickListener clickListener;

    public MallCategoryAdapter(Context context, List<MallMainCategoryEntity.MainCategoriesEntity> clist, String selectedType,View.OnClickListener clickListener) {
        this.context = context;
        this.categories = clist;
        this.selectedType = selectedType;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((MallCategoryHolder)holder,position);
    }

    public MallCategoryHolder inflateHolder(ViewGroup parent,int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_group_pop_item, parent, false);
        MallCategoryHolder holder = new MallCategoryHolder(view);
        // The listener goes on the whole row rather than the title and receives no position, so
        // the caller has to map the clicked view back to a row itself.
        view.setOnClickListener(clickListener);
        return holder;
    }

    public void bindCategory(MallCategoryHolder holder,int position) {
        holder.title.setText(categories.get(position).getTitle());
        // Pressed state is set in both branches because a recycled holder keeps the state left by
        // its previous row.
        if (categories.get(position).getType().equals(selectedType)) {
            holder.title.setPressed(true);
        } else {
            holder.title.setPressed(false);
        }
        // Logs a show event on every bind, so a row that is rebound while scrolling counts again;
        // position 3 gives the event id mall_second_level_3_total_show.
        MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_second_level" + "_" + position + "_total_show");
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    public MallMainCategoryEntity.MainCategoriesEntity getCategory(int position) {
        return (position >= 0 && position < categories.size()) ? categories.get(position) : null;
    }

    static class MallCategoryHolder extends RecyclerView.ViewHolder {
        TextView title;

        public MallCategoryHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_pop_type);
        }
    }
}
