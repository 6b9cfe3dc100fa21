/*
 * Feeds CategoryModel items to CategoryView rows, passing each row its model and a one-based rank.
 * setList replaces the data and calls notifyDataSetChanged, so the list redraws at once.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.CategoryModel;
import com.ralvador.lottery.view.CategoryView;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private Context mContext;

    private List<CategoryModel> mList;


    public CategoryAdapter(Context mContext, List<CategoryModel> mList) {
        this.mContext = mContext;
        this.mList = mList;

    }


    public List<CategoryModel> getList() {
        return mList;
    }

    public void setList(List<CategoryModel> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return mList == null || mList.size() == 0 ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.view_category,
                    null);
        }

        // Data is bound only when the inflated root is a CategoryView; any other root is returned
        // unfilled. The rank passed is position plus one, so position 0 becomes 1.
        if (v instanceof CategoryView) {
            ((CategoryView) v).setData(mList.get(position),
                    position + 1);
        }
        return v;
    }

}
