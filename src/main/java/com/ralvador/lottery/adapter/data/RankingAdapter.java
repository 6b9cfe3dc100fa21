/*
 * Shows a mixed ranking list in which each RoundsUIModel's type chooses the row kind: 0 is a
 * section title, 1 a single match, 2 and 4 a regular standings row, and 3 a description note.
 * Titles and notes share the inner TitleViewHolder, whose item view is itself the TextView. The
 * screen width reaches match holders once, when they are created, and regular holders on every
 * bind. setData and clearData change the data without notifying the RecyclerView.
 */
package com.ralvador.lottery.adapter.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.fragment.CommonDataFragment;
import com.ralvador.lottery.holder.DataMatchViewHolder;
import com.ralvador.lottery.holder.RegularViewHolder;
import com.ralvador.lottery.model.data.RoundsUIModel;

import java.util.List;

/**
 * 注意这个类用了自己的标题 item
 */
public class RankingAdapter extends RecyclerView.Adapter implements CommonDataFragment.DataListener {

  private final String tag = "RankingAdapter";
  private Context mContext;
  private LayoutInflater mInflater;
  private int width;
  List<RoundsUIModel> mData;

  public RankingAdapter(Context context, List<RoundsUIModel> data, int screenWidth) {
    mContext = context;
    mInflater = LayoutInflater.from(mContext);
    mData = data;
    width = screenWidth;
  }

  public void setData(List<RoundsUIModel> data, int screenWidth) {
    mData = data;
    this.width = screenWidth;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    switch (viewType) {
      case 0:// 标题
        holder = new TitleViewHolder(mInflater.inflate(R.layout.view_division_title, parent, false));
        break;
      case 1:// 单场
        // Width is fixed when the holder is created, so a later width from setData only reaches
        // match holders created after it.
        holder = new DataMatchViewHolder(mInflater.inflate(R.layout.eliminated_item_per, parent, false), width);
        break;
      case 2:
      case 4:
        holder = new RegularViewHolder(mInflater.inflate(R.layout.standings_common_item_layout, parent, false));
        break;
      case 3:// 备注
        holder = new TitleViewHolder(mInflater.inflate(R.layout.view_data_ranking_description, parent, false));
        break;
      default:
        break;
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    RoundsUIModel m = mData.get(position);
    // This switch must agree with getItemViewType, because each case casts the holder to the class
    // that onCreateViewHolder built for that type.
    switch (m.type) {
      case 0:// 标题，背景色由 titleType 决定
        ((TitleViewHolder) holder).mTextView.setText(m.title);
        // titleType 0 uses lib_color_bg6 and any other value uses lib_color_bg8. The background is
        // set on every bind because recycled title rows may have the other color.
        holder.itemView.setBackgroundResource(m.titleType == 0 ? R.color.lib_color_bg6 : R.color.lib_color_bg8);
        break;
      case 1:// 单场
        ((DataMatchViewHolder) holder).setupView(mContext, m);
        break;
      case 2:
      case 4:
        RegularViewHolder vh = ((RegularViewHolder) holder);
        ((RegularViewHolder) holder).resetLayoutParams(width);
        vh.setupView(mContext, m);
        break;
      case 3:// 普通的备注标题
        ((TitleViewHolder) holder).mTextView.setText(m.title);
        break;
      default:
        break;
    }
  }

  @Override
  public void clearData() {
    if (mData != null)
      mData.clear();
  }

  @Override
  public int getItemViewType(int position) {
    // An empty or null list, an out-of-range position or a null entry all fall back to type 0, the
    // title type.
    return mData == null || mData.isEmpty() || mData.size() <= position || mData.get(position) == null ? 0 : mData.get(position).type;
  }

  @Override
  public int getItemCount() {
    return mData == null ? 0 : mData.size();
  }

  /**
   * Used for both title (type 0) and note (type 3) rows.
   */
  class TitleViewHolder extends RecyclerView.ViewHolder {
    TextView mTextView;

    public TitleViewHolder(View itemView) {
            super(itemView);
      // The item view is cast directly, so the root of both view_division_title and
      // view_data_ranking_description must be a TextView.
      mTextView = (TextView) itemView;
    }
  }
}
