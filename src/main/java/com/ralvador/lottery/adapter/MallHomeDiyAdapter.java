/*
 * Shows mall category entries as image-and-title cells in a RecyclerView. The constructor fixes
 * the list, one click listener and one image size for every cell; onCreateViewHolder applies that
 * size and the listener once per holder, and onBindViewHolder only swaps the image and title.
 * Because one listener serves all cells, it receives only the clicked view, and getItem lets
 * callers map a position back to its entry.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.MallHomePageEntity;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MallHomeDiyAdapter extends RecyclerView.Adapter<MallHomeDiyAdapter.MallDiyViewHolder> {

    private Context mContext;
    private List<MallHomePageEntity.Categories> mCategoriesEntities;
    private LayoutInflater mInflater;
    private View.OnClickListener mListener;
    private int mItemWidth;
    private int mItemHeight;

    public MallHomeDiyAdapter(Context context, List<MallHomePageEntity.Categories> categories, View.OnClickListener listener, int width, int height) {
        mContext = context;
        mCategoriesEntities = categories;
        mListener = listener;
        mInflater = LayoutInflater.from(mContext);
        mItemHeight = height;
        mItemWidth = width;
    }

    public MallHomePageEntity.Categories getItem(int position) {
        // The range check turns an out-of-range position, such as -1 from
        // RecyclerView.NO_POSITION, into null instead of an exception.
        if (position >= 0 && position < mCategoriesEntities.size()) {
            return mCategoriesEntities.get(position);
        } else {
            return null;
        }
    }

    @Override
    public MallHomeDiyAdapter.MallDiyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_mall_brand_type2, parent, false);
        MallDiyViewHolder vh = new MallDiyViewHolder(view);
        // The size is set when the holder is created, not at bind, because every cell uses the
        // same width and height.
        ViewGroup.LayoutParams lp = vh.ivType.getLayoutParams();
        lp.width = mItemWidth;
        lp.height = mItemHeight;
        vh.ivType.setLayoutParams(lp);
        // The whole cell is clickable, not only the image.
        view.setOnClickListener(mListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(MallHomeDiyAdapter.MallDiyViewHolder holder, int position) {
        MallHomePageEntity.Categories entity = mCategoriesEntities.get(position);
        // A null entry clears the image and title so a recycled cell shows no old category.
        if (entity != null) {
            holder.ivType.setImageURI(CommonUtils.toUri(entity.getImg_url()));
            holder.tvType.setText(entity.getTitle());
        } else {
            holder.ivType.setImageURI(CommonUtils.toUri(""));
            holder.tvType.setText("");
        }

    }

    class MallDiyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView ivType;
        TextView tvType;

        public MallDiyViewHolder(View itemView) {
            super(itemView);
            ivType = (SimpleDraweeView) itemView.findViewById(R.id.iv_type);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return mCategoriesEntities == null ? 0 : mCategoriesEntities.size();
    }
}
