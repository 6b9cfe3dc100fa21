/*
 * RecyclerView adapter for the points table. Every row, whatever its view type, uses
 * FifaViewHolder on the same layout, and the holder is resized from the stored screen width on
 * each bind. clearData empties the current list in place and setData swaps in a new list and
 * width. Neither calls a notify method, so the caller must refresh the RecyclerView afterwards.
 */
package com.ralvador.lottery.adapter.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvador.lottery.R;
import com.ralvador.lottery.fragment.CommonDataFragment;
import com.ralvador.lottery.holder.FifaViewHolder;
import com.ralvador.lottery.model.data.FifaUIModel;

import java.util.List;

/**
 * 积分列表
 */
public class FifaDataAdapter extends RecyclerView.Adapter implements CommonDataFragment.DataListener {
  private List<FifaUIModel> list;
  private Context context;
  private LayoutInflater mInflater;
  private int width;

  public FifaDataAdapter(Context context, List<FifaUIModel> list, int screenWidth) {
    this.list = list;
    this.context = context;
    this.width = screenWidth;
    mInflater = LayoutInflater.from(context);
  }

  public List<FifaUIModel> getList() {
    return list;
  }

  @Override
  public int getItemCount() {
    return list == null ? 0 : list.size();
  }

  public FifaUIModel getItem(int pos) {
    // Uses List.get directly. A null list would throw here, but getItemCount reports 0 in that
    // case, so RecyclerView asks for no item.
    return list.get(pos);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    FifaUIModel u = getItem(position);
    // The model's own type is the view type, with 0 for a null entry; onCreateViewHolder ignores
    // it and builds the same holder for every type.
    return u != null ? u.type : 0;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new FifaViewHolder(mInflater.inflate(R.layout.fifa_common_item_layout, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    FifaViewHolder vh = (FifaViewHolder) holder;
    // The layout parameters are reset from the current width before the model is bound, so a width
    // passed in through setData takes effect on the next bind.
    vh.resetLayoutParams(width).setupView(context, getItem(position));
  }

  @Override
  public void clearData() {
    if (list != null) {
      // Clears the list object itself, so any other code holding the same list also sees it empty.
      list.clear();
    }
  }

  public void setData(List<FifaUIModel> l, int screenWidth) {
    list = l;
    this.width = screenWidth;
  }
}
