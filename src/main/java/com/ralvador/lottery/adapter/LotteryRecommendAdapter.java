/*
 * Shows LotteryRecommendModel items: model type 0 becomes a recommendation row and type 1 a fixed
 * history title row. Other model types and positions past the list use BaseRecyclerAdapter's view
 * type and binding. updateData replaces the list and the showHistory flag together and refreshes
 * every row. The flag is then passed to each recommendation view on every bind.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.LotteryRecommendModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.LotteryRecommendLayoutView;

import java.util.List;

public class LotteryRecommendAdapter extends BaseRecyclerAdapter {

    private Context context;
    private List<LotteryRecommendModel> items;
    private LayoutInflater inflater;
    private boolean showHistory;

    /**
     * showHistory starts false until updateData sets it.
     */
    public LotteryRecommendAdapter(Context context, List<LotteryRecommendModel> items) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }


    @Override
    public int getCount() {
        // Counts only model items; items must not be null.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Each inflated view stores its holder as its tag. Type 100 is built by the base class, and
     * any type not listed returns a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_lottery_news_layout, null);
                holder = new RecommendViewHolder(view);
                view.setTag(holder);
                break;

            case 1:
                view = inflater.inflate(R.layout.item_title_reminder, null);
                holder = new TitleViewHolder(view);
                view.setTag(holder);
                break;
            case 100:
                return super.onCreateViewHolder(parent, viewType);
            default:
                break;
        }
        return holder;
    }

    /**
     * Bounds-checked, so positions past the list return null instead of throwing.
     */
    public LotteryRecommendModel getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Model type maps straight to view type; for example, an item with type 1 yields 1 and gets a
     * TitleViewHolder. A null item or any other type uses the base class value.
     */
    @Override
    public int getItemViewType(int position) {
        LotteryRecommendModel item = getItem(position);

        if (item == null) return super.getItemViewType(position);

        if (item.type == 0) {
            return 0;
        } else if (item.type == 1) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LotteryRecommendModel item = getItem(position);

        if (item == null) {
            super.onBindViewHolder(holder, position);
            return;
        }
        // The type is recomputed so the cast below matches the holder that onCreateViewHolder
        // built for this type.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 0:
                RecommendViewHolder recommendHolder = (RecommendViewHolder) holder;
                recommendHolder.recommendView.setData(item, showHistory);
                break;
            case 1:
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                // The title row spans the full width and is 30dp high, turned into pixels by
                // dip2px; its text is a fixed string, whatever the item holds.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, CommonUtils.dip2px(context, 30.0F));
                titleHolder.titleView.setLayoutParams(params);
                titleHolder.titleView.setText(context.getString(R.string.lottery_history));
                break;
        }
    }

    /**
     * notifyDataSetChanged rebinds all rows, so every recommendation view receives the new
     * showHistory value.
     */
    public void updateData(List<LotteryRecommendModel> items, boolean showHistory) {
        this.items = items;
        this.showHistory = showHistory;
        notifyDataSetChanged();
    }


    /**
     * Caches the title TextView of a history heading row.
     */
    private final class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        TitleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
        }
    }

    /**
     * Caches the custom view that draws one recommendation.
     */
    private final class RecommendViewHolder extends RecyclerView.ViewHolder {

        private LotteryRecommendLayoutView recommendView;

        RecommendViewHolder(View view) {
            super(view);
            recommendView = (LotteryRecommendLayoutView) view.findViewById(R.id.view_item);
        }
    }

}
