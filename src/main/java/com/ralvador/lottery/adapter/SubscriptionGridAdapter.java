/*
 * Lays out subscriptions as a grid of four cells per RecyclerView row, so each adapter position is
 * one row and cell k of row p shows list index p*4+k. Cell sizes are computed once in the
 * constructor from the screen width. Every bind first hides all four cells, then fills only those
 * that have data. mode picks the layout and the event: mode 0 uses the edit layout, turns index 0
 * into an add tile and posts FocusPlayerEvent on a tap, while any other mode posts FocusFansEvent.
 * Taps are reported only as the flat list index, through the default EventBus.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.fragment.FocusFansFragment;
import com.ralvador.lottery.fragment.FocusPlayerFragment;
import com.ralvador.lottery.model.gson.SubscriptionModel;
import com.ralvador.lottery.util.CommonUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SubscriptionGridAdapter extends RecyclerView.Adapter{
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createHolder; every row uses the same holder type, so viewType is not
        // consulted.
        return createHolder(parent, viewType);
    }

    /**
     * Cells per row; getItemCount and onBindViewHolder divide by it, while bindRow has one block
     * for each of the four cells.
     */
    private final int columns = 4;
    private LayoutInflater inflater;
    /**
     * Edge of the square icon frame in pixels; avatarSize and markSize are derived from it.
     */
    private int itemSize;
    private int avatarSize;
    private int markSize;
    private Context context;
    /**
     * Backing list, held by reference and replaced by setSubscriptions; null yields zero rows.
     */
    private List<SubscriptionModel> subscriptions;
    /**
     * Zero for the editable list with an add tile and player events; any other value switches to
     * the user layout and fan events.
     */
    private int mode;

    public SubscriptionGridAdapter(Context context, int mode){
        this.context = context;
        inflater = LayoutInflater.from(context);
        // itemSize is the smaller of 100 dp and a quarter of the screen width less 30 dp. Example
        // at density 3 on a 1080 px wide screen: 300 against 270 - 90 = 180, so 180, which gives
        // an avatar of 108 px and a mark of 60 px.
        int baseSize = CommonUtils.dip2px(context, 100.0F);
        int propSize = context.getResources().getDisplayMetrics().widthPixels / 4 - CommonUtils.dip2px(context, 30.0F);
        this.itemSize = baseSize <= propSize ? baseSize : propSize;
        this.avatarSize = itemSize * 3 /5;
        this.markSize = itemSize / 3;
        this.mode = mode;
    }

    /**
     * Returns the list currently shown, not a copy.
     */
    public List<SubscriptionModel> getSubscriptions() { return subscriptions; }

    /**
     * Replaces the list and redraws all rows.
     */
    public void setSubscriptions(List<SubscriptionModel> subscriptions) {
        this.subscriptions = subscriptions;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        int count = 0;
        // Ceiling of size / columns: 8 items give 2 rows, and 10 items give 2 + 1 = 3.
        if(this.subscriptions != null)
            count = (this.subscriptions.size() / columns) + (((this.subscriptions.size() % columns == 0) ? 0 : 1));

        return count;
    }

    public SubscriptionItemHolder createHolder(ViewGroup parent, int viewType){
        RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so layout params are set below; the layout depends on mode.
        View view = inflater.inflate(mode == 0 ? R.layout.item_sub_edit : R.layout.item_sub_edit_user, null);
        // The tag gets its own holder over the same view; the holder returned below is the one
        // RecyclerView passes back to onBindViewHolder.
        view.setTag(new SubscriptionItemHolder(view));
        view.setLayoutParams(param);
        return new SubscriptionItemHolder(view);

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SubscriptionItemHolder subHolder = (SubscriptionItemHolder) holder;

        // end starts as the number of cells to show in this row.
        int end = columns;
        // Index of the final row: the same ceiling as in getItemCount, minus one.
        int lastPosition = (this.subscriptions.size() / columns) + (((this.subscriptions.size() % columns == 0) ? 0 : 1)) -1;
        // Only a final row with a remainder is short: with 10 items, row 2 shows 10 % 4 = 2 cells.
        if(position == lastPosition && this.subscriptions.size() % columns != 0){ //最后1行
            end = this.subscriptions.size() % columns;
        }
        // bindRow takes the index of the last cell to fill, hence end - 1; for 2 cells that is 1,
        // so cells 0 and 1 are filled.
        bindRow(subHolder, position, end -1);
    }

    /**
     * Fills cells 0 through end of the row at position, and cells beyond end stay invisible; end
     * ranges from 0 to 3 when called from onBindViewHolder.
     */
    public void bindRow(SubscriptionItemHolder holder, final int position, int end){
        // All cells are reset first because a recycled row may have shown more cells. INVISIBLE
        // rather than GONE keeps their space, so a short last row stays aligned with the columns
        // above.
        holder.layout0.setVisibility(View.INVISIBLE);
        holder.layout1.setVisibility(View.INVISIBLE);
        holder.layout2.setVisibility(View.INVISIBLE);
        holder.layout3.setVisibility(View.INVISIBLE);
        if(end >=0 ){
            // Flat list index for column 0 of this row, captured by the click listener below.
            final int index = position * columns;
            // Forces the icon frame, avatar and mark to the sizes computed in the constructor.
            RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams) holder.iconLayout0.getLayoutParams();
            params0.height = itemSize;
            params0.width = itemSize;
            holder.iconLayout0.setLayoutParams(params0);

            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) holder.icon0.getLayoutParams();
            params1.height = avatarSize;
            params1.width = avatarSize;
            holder.icon0.setLayoutParams(params1);

            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) holder.mark0.getLayoutParams();
            params2.height = markSize;
            params2.width = markSize;
            holder.mark0.setLayoutParams(params2);

            // In mode 0 the very first cell is an add tile with no mark, no picture and the add
            // label; the list entry at index 0 is not shown in it.
            if(index == 0 && mode == 0){
                holder.iconLayout0.setBackgroundResource(R.drawable.subscription_add);
                holder.mark0.setVisibility(View.GONE);
                holder.icon0.setImageBitmap(null);
                holder.name0.setText(context.getString(R.string.add));
            }
            else {
                // Regular cells restore the circle background and the mark, undoing any add-tile
                // state a recycled holder carries.
                holder.iconLayout0.setBackgroundResource(R.drawable.subscription_item_circle_bg);
                holder.mark0.setVisibility(View.VISIBLE);
                holder.name0.setText(subscriptions.get(index).name);
                // A missing avatar falls back to the empty_ico drawable.
                if(!TextUtils.isEmpty(subscriptions.get(index).avatar))
                    holder.icon0.setImageURI(CommonUtils.toUri(subscriptions.get(index).avatar));
                else
                    holder.icon0.setImageResource(R.drawable.empty_ico);
            }
            // Posts the flat index in the event that matches mode; for the add tile that index is
            // 0.
            holder.layout0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mode == 0)
                        EventBus.getDefault().post(new FocusPlayerFragment.FocusPlayerEvent(index));
                    else
                        EventBus.getDefault().post(new FocusFansFragment.FocusFansEvent(index));
                }
            });
            holder.layout0.setVisibility(View.VISIBLE);
        }

        // Column 1 repeats the column 0 steps at index position * 4 + 1.
        if(end >=1 ){
            final int index = position * columns + 1;
            RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams) holder.iconLayout1.getLayoutParams();
            params0.height = itemSize;
            params0.width = itemSize;
            holder.iconLayout1.setLayoutParams(params0);

            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) holder.icon1.getLayoutParams();
            params1.height = avatarSize;
            params1.width = avatarSize;
            holder.icon1.setLayoutParams(params1);

            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) holder.mark1.getLayoutParams();
            params2.height = markSize;
            params2.width = markSize;
            holder.mark1.setLayoutParams(params2);

            if(index == 0 && mode == 0){
                holder.iconLayout1.setBackgroundResource(R.drawable.subscription_add);
                holder.mark1.setVisibility(View.GONE);
                holder.icon1.setImageBitmap(null);
                holder.name1.setText(context.getString(R.string.add));
            }
            else {
                holder.iconLayout1.setBackgroundResource(R.drawable.subscription_item_circle_bg);
                holder.mark1.setVisibility(View.VISIBLE);
                holder.name1.setText(subscriptions.get(index).name);
                if(!TextUtils.isEmpty(subscriptions.get(index).avatar))
                    holder.icon1.setImageURI(CommonUtils.toUri(subscriptions.get(index).avatar));
                else
                    holder.icon1.setImageResource(R.drawable.empty_ico);
            }
            holder.layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mode == 0)
                        EventBus.getDefault().post(new FocusPlayerFragment.FocusPlayerEvent(index));
                    else
                        EventBus.getDefault().post(new FocusFansFragment.FocusFansEvent(index));
                }
            });
            holder.layout1.setVisibility(View.VISIBLE);
        }

        // Column 2 repeats the same steps at index position * 4 + 2.
        if(end >=2 ){
            final int index = position * columns + 2;
            RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams) holder.iconLayout2.getLayoutParams();
            params0.height = itemSize;
            params0.width = itemSize;
            holder.iconLayout2.setLayoutParams(params0);

            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) holder.icon2.getLayoutParams();
            params1.height = avatarSize;
            params1.width = avatarSize;
            holder.icon2.setLayoutParams(params1);

            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) holder.mark2.getLayoutParams();
            params2.height = markSize;
            params2.width = markSize;
            holder.mark2.setLayoutParams(params2);

            if(index == 0 && mode == 0){
                holder.iconLayout2.setBackgroundResource(R.drawable.subscription_add);
                holder.mark2.setVisibility(View.GONE);
                holder.icon2.setImageBitmap(null);
                holder.name2.setText(context.getString(R.string.add));
            }
            else {
                holder.iconLayout2.setBackgroundResource(R.drawable.subscription_item_circle_bg);
                holder.mark2.setVisibility(View.VISIBLE);
                holder.name2.setText(subscriptions.get(index).name);
                if(!TextUtils.isEmpty(subscriptions.get(index).avatar))
                    holder.icon2.setImageURI(CommonUtils.toUri(subscriptions.get(index).avatar));
                else
                    holder.icon2.setImageResource(R.drawable.empty_ico);
            }
            holder.layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mode == 0)
                        EventBus.getDefault().post(new FocusPlayerFragment.FocusPlayerEvent(index));
                    else
                        EventBus.getDefault().post(new FocusFansFragment.FocusFansEvent(index));
                }
            });
            holder.layout2.setVisibility(View.VISIBLE);
        }

        // Column 3 repeats the same steps at index position * 4 + 3; only full rows reach it.
        if(end >=3 ){
            final int index = position * columns + 3;
            RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams) holder.iconLayout3.getLayoutParams();
            params0.height = itemSize;
            params0.width = itemSize;
            holder.iconLayout3.setLayoutParams(params0);

            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) holder.icon3.getLayoutParams();
            params1.height = avatarSize;
            params1.width = avatarSize;
            holder.icon3.setLayoutParams(params1);

            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) holder.mark3.getLayoutParams();
            params2.height = markSize;
            params2.width = markSize;
            holder.mark3.setLayoutParams(params2);

            if(index == 0 && mode == 0){
                holder.iconLayout3.setBackgroundResource(R.drawable.subscription_add);
                holder.mark3.setVisibility(View.GONE);
                holder.icon3.setImageBitmap(null);
                holder.name3.setText(context.getString(R.string.add));
            }
            else {
                holder.iconLayout3.setBackgroundResource(R.drawable.subscription_item_circle_bg);
                holder.mark3.setVisibility(View.VISIBLE);
                holder.name3.setText(subscriptions.get(index).name);
                if(!TextUtils.isEmpty(subscriptions.get(index).avatar))
                    holder.icon3.setImageURI(CommonUtils.toUri(subscriptions.get(index).avatar));
                else
                    holder.icon3.setImageResource(R.drawable.empty_ico);
            }
            holder.layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mode == 0)
                        EventBus.getDefault().post(new FocusPlayerFragment.FocusPlayerEvent(index));
                    else
                        EventBus.getDefault().post(new FocusFansFragment.FocusFansEvent(index));
                }
            });
            holder.layout3.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Views for one grid row: for each column from 0 to 3 there is a clickable cell layout, its
     * icon frame, an avatar image, a mark image and a name label, found by the matching numbered
     * ids.
     */
    public static class SubscriptionItemHolder extends RecyclerView.ViewHolder{
        public ImageView icon0;
        public ImageView mark0;
        public TextView name0;
        public FrameLayout iconLayout0;
        public RelativeLayout layout0;
        public ImageView icon1;
        public ImageView mark1;
        public TextView name1;
        public FrameLayout iconLayout1;
        public RelativeLayout layout1;
        public ImageView icon2;
        public ImageView mark2;
        public TextView name2;
        public FrameLayout iconLayout2;
        public RelativeLayout layout2;
        public ImageView icon3;
        public ImageView mark3;
        public TextView name3;
        public FrameLayout iconLayout3;
        public RelativeLayout layout3;
        SubscriptionItemHolder(View view) {
            super(view);
            icon0 = (ImageView) view.findViewById(R.id.icon0);
            mark0 = (ImageView) view.findViewById(R.id.mark0);
            iconLayout0 = (FrameLayout) view.findViewById(R.id.icon_layout0);
            name0 = (TextView) view.findViewById(R.id.name0);
            layout0 = (RelativeLayout) view.findViewById(R.id.layout0);
            icon1 = (ImageView) view.findViewById(R.id.icon1);
            mark1 = (ImageView) view.findViewById(R.id.mark1);
            iconLayout1 = (FrameLayout) view.findViewById(R.id.icon_layout1);
            name1 = (TextView) view.findViewById(R.id.name1);
            layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
            icon2 = (ImageView) view.findViewById(R.id.icon2);
            mark2 = (ImageView) view.findViewById(R.id.mark2);
            iconLayout2 = (FrameLayout) view.findViewById(R.id.icon_layout2);
            name2 = (TextView) view.findViewById(R.id.name2);
            layout2 = (RelativeLayout) view.findViewById(R.id.layout2);
            icon3 = (ImageView) view.findViewById(R.id.icon3);
            mark3 = (ImageView) view.findViewById(R.id.mark3);
            iconLayout3 = (FrameLayout) view.findViewById(R.id.icon_layout3);
            name3 = (TextView) view.findViewById(R.id.name3);
            layout3 = (RelativeLayout) view.findViewById(R.id.layout3);

        }

    }
}
