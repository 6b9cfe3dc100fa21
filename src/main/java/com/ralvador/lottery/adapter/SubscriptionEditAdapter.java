/*
 * Shows a flat list of SubscriptionModel entries as a grid of rows, with four cells in each
 * RecyclerView row. getItemCount turns the list length into a row count. onBindViewHolder works
 * out how many cells the bound row holds, and initData fills those cells. initData sizes each
 * cell's circle, icon and mark from pixel sizes computed once in the constructor from the screen
 * width. The type field picks the row layout and which EventBus event a tapped cell posts. With
 * type 0, the cell at flat position 0 is drawn as an add button instead of a data entry. setData
 * replaces the list and redraws every row.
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

public class SubscriptionEditAdapter extends RecyclerView.Adapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private List<SubscriptionModel> data;
    /**
     * Cells per row. initData computes flat indices with a literal 4, which matches this value.
     */
    private final int TOTAL = 4;
    /**
     * Pixel sizes of the icon, the outer circle and the mark. The constructor sets them once, and
     * every bind reuses them.
     */
    private int innerSize;
    private int outerSize;
    private int markSize;

    /**
     * When 0, rows use item_sub_edit, slot 0 of the first row becomes the add cell, and taps post
     * FocusPlayerEvent. Any other value uses item_sub_edit_user, and taps post FocusFansEvent.
     */
    private int type;

    /**
     * The outer size is the smaller of dip2px(100) and a quarter of the screen width minus
     * dip2px(30). Example: width 1080 with dip2px giving 300 and 90 yields margin 270-90=180, so
     * outer=180. Then inner=180*3/5=108 and mark=180/3=60, all with integer division.
     */
    public SubscriptionEditAdapter(Context context, int type) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        int itemSize = CommonUtils.dip2px(context, 100.0F);
        int margin = context.getResources().getDisplayMetrics().widthPixels / 4 - CommonUtils.dip2px(context, 30.0F);
        outerSize = itemSize <= margin ? itemSize : margin;
        innerSize = outerSize * 3 / 5;
        markSize = outerSize / 3;
        this.type = type;
    }

    public List<SubscriptionModel> getData() {
        return data;
    }

    /**
     * Keeps the given list reference rather than a copy. A null list is allowed: getItemCount then
     * reports 0 rows.
     */
    public void setData(List<SubscriptionModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Ceiling division of the list size by TOTAL. For example, 9 entries give 9/4=2 plus 1 for
        // the remainder, so 3 rows. Both 8 entries and 2 full rows give 2, and an empty or null
        // list gives 0.
        int row = 0;
        if (data != null) {
            row = data.size() / TOTAL;
            if (data.size() % TOTAL != 0) {
                ++row;
            }
        }
        return row;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflate call below passes a null parent, so the layout's own root size attributes
        // are not applied. These params make the row full width and content height.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        View view = layoutInflater.inflate(type == 0 ? R.layout.item_sub_edit : R.layout.item_sub_edit_user, null);
        view.setTag(new ViewHolder(view));
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Index of the final row, using the same ceiling as getItemCount minus one. With 9
        // entries, last is 2.
        int last = (data.size() / TOTAL) + (data.size() % TOTAL == 0 ? 0 : 1) - 1;
        // Only the final row of a list whose length isn't a multiple of 4 is partial. With 9
        // entries, row 2 gets 9%4=1 cell and rows 0 and 1 get 4 each. With 8 entries, every row
        // gets 4.
        int size = position == last && data.size() % TOTAL != 0 ? data.size() % TOTAL : TOTAL;
        // Passes the count minus one, so initData receives the highest slot index to fill, from 0
        // to 3.
        initData(viewHolder, position, size - 1);
    }

    /**
     * y is the row position, and size is the last slot index to show. All four slots are hidden
     * first because a recycled holder keeps the visibility from its previous row. Slot i is then
     * filled and shown only when size >= i. Example: size 0 shows slot 0 alone, and size 3 shows
     * all four.
     */
    public void initData(ViewHolder viewHolder, int y, int size) {
        viewHolder.layout0.setVisibility(View.INVISIBLE);
        viewHolder.layout1.setVisibility(View.INVISIBLE);
        viewHolder.layout2.setVisibility(View.INVISIBLE);
        viewHolder.layout3.setVisibility(View.INVISIBLE);

        if (size >= 0) {
            // Flat position in data of this slot. For example, row 2, slot 0 gives 8.
            final int index = y * 4;
            // Sizes are applied again on every bind. The casts require the icon layout to sit in a
            // RelativeLayout and the icon and mark to sit in a FrameLayout; any other parent type
            // throws ClassCastException here.
            RelativeLayout.LayoutParams outterParams = (RelativeLayout.LayoutParams) viewHolder.mIconLayout0.getLayoutParams();
            outterParams.height = outerSize;
            outterParams.width = outerSize;
            viewHolder.mIconLayout0.setLayoutParams(outterParams);

            FrameLayout.LayoutParams innerParams = (FrameLayout.LayoutParams) viewHolder.mIcon0.getLayoutParams();
            innerParams.height = innerSize;
            innerParams.width = innerSize;
            viewHolder.mIcon0.setLayoutParams(innerParams);

            FrameLayout.LayoutParams markParams = (FrameLayout.LayoutParams) viewHolder.mMark0.getLayoutParams();
            markParams.height = markSize;
            markParams.width = markSize;
            viewHolder.mMark0.setLayoutParams(markParams);

            // For players, the very first slot is the "add" button
            if (index == 0 && type == 0) {
                // With type 0, the entry at data position 0 is never rendered; its cell becomes
                // the add button instead. The mark is set to GONE and the bitmap is cleared so
                // that a recycled avatar does not show through.
                viewHolder.mIconLayout0.setBackgroundResource(R.drawable.subscription_add);
                viewHolder.mMark0.setVisibility(View.GONE);
                viewHolder.mIcon0.setImageBitmap(null);
                viewHolder.mName0.setText(context.getString(R.string.add));
            } else {
                // The background and mark visibility are reset here because this holder may
                // previously have shown the add cell.
                viewHolder.mIconLayout0.setBackgroundResource(R.drawable.subscription_item_circle_bg);
                viewHolder.mMark0.setVisibility(View.VISIBLE);
                viewHolder.mName0.setText(data.get(index).name);
                // TextUtils.isEmpty is true for both null and "", so either kind of missing avatar
                // falls back to empty_ico.
                if (!TextUtils.isEmpty(data.get(index).avatar)) {
                    viewHolder.mIcon0.setImageURI(CommonUtils.toUri(data.get(index).avatar));
                } else {
                    viewHolder.mIcon0.setImageResource(R.drawable.empty_ico);
                }
            }
            // The listener is replaced on each bind. The final index is captured, so a tap reports
            // the flat list position of this cell rather than the row. The add cell posts
            // FocusPlayerEvent with 0, the same event type its neighbours use.
            viewHolder.layout0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (type == 0) {
                        EventBus.getDefault().post(new FocusPlayerFragment.FocusPlayerEvent(index));
                    } else {
                        EventBus.getDefault().post(new FocusFansFragment.FocusFansEvent(index));
                    }
                }
            });
            viewHolder.layout0.setVisibility(View.VISIBLE);
        }

        // Slot 1 repeats slot 0's steps with the flat index y*4+1. For example, row 2 gives 9.
        if (size >= 1) {
            final int index = y * 4 + 1;
            RelativeLayout.LayoutParams outterParams = (RelativeLayout.LayoutParams) viewHolder.mIconLayout1.getLayoutParams();
            outterParams.height = outerSize;
            outterParams.width = outerSize;
            viewHolder.mIconLayout1.setLayoutParams(outterParams);

            FrameLayout.LayoutParams innerParams = (FrameLayout.LayoutParams) viewHolder.mIcon1.getLayoutParams();
            innerParams.height = innerSize;
            innerParams.width = innerSize;
            viewHolder.mIcon1.setLayoutParams(innerParams);

            FrameLayout.LayoutParams markParams = (FrameLayout.LayoutParams) viewHolder.mMark1.getLayoutParams();
            markParams.height = markSize;
            markParams.width = markSize;
            viewHolder.mMark1.setLayoutParams(markParams);

            // Same add-or-entry choice as slot 0. With type 0, the add cell appears only where
            // index is 0.
            if (index == 0 && type == 0) {
                viewHolder.mIconLayout1.setBackgroundResource(R.drawable.subscription_add);
                viewHolder.mMark1.setVisibility(View.GONE);
                viewHolder.mIcon1.setImageBitmap(null);
                viewHolder.mName1.setText(context.getString(R.string.add));
            } else {
                viewHolder.mIconLayout1.setBackgroundResource(R.drawable.subscription_item_circle_bg);
                viewHolder.mMark1.setVisibility(View.VISIBLE);
                viewHolder.mName1.setText(data.get(index).name);
                if (!TextUtils.isEmpty(data.get(index).avatar)) {
                    viewHolder.mIcon1.setImageURI(CommonUtils.toUri(data.get(index).avatar));
                } else {
                    viewHolder.mIcon1.setImageResource(R.drawable.empty_ico);
                }
            }
            // The tap reports this slot's flat index through the event that matches type.
            viewHolder.layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (type == 0) {
                        EventBus.getDefault().post(new FocusPlayerFragment.FocusPlayerEvent(index));
                    } else {
                        EventBus.getDefault().post(new FocusFansFragment.FocusFansEvent(index));
                    }
                }
            });
            viewHolder.layout1.setVisibility(View.VISIBLE);
        }

        // Slot 2 repeats the same steps with the flat index y*4+2. For example, row 0 gives 2.
        if (size >= 2) {
            final int index = y * 4 + 2;
            RelativeLayout.LayoutParams outterParams = (RelativeLayout.LayoutParams) viewHolder.mIconLayout2.getLayoutParams();
            outterParams.height = outerSize;
            outterParams.width = outerSize;
            viewHolder.mIconLayout2.setLayoutParams(outterParams);

            FrameLayout.LayoutParams innerParams = (FrameLayout.LayoutParams) viewHolder.mIcon2.getLayoutParams();
            innerParams.height = innerSize;
            innerParams.width = innerSize;
            viewHolder.mIcon2.setLayoutParams(innerParams);

            FrameLayout.LayoutParams markParams = (FrameLayout.LayoutParams) viewHolder.mMark2.getLayoutParams();
            markParams.height = markSize;
            markParams.width = markSize;
            viewHolder.mMark2.setLayoutParams(markParams);

            if (index == 0 && type == 0) {
                viewHolder.mIconLayout2.setBackgroundResource(R.drawable.subscription_add);
                viewHolder.mMark2.setVisibility(View.GONE);
                viewHolder.mIcon2.setImageBitmap(null);
                viewHolder.mName2.setText(context.getString(R.string.add));
            } else {
                viewHolder.mIconLayout2.setBackgroundResource(R.drawable.subscription_item_circle_bg);
                viewHolder.mMark2.setVisibility(View.VISIBLE);
                viewHolder.mName2.setText(data.get(index).name);
                // Missing avatars fall back to empty_ico, as in slot 0.
                if (!TextUtils.isEmpty(data.get(index).avatar)) {
                    viewHolder.mIcon2.setImageURI(CommonUtils.toUri(data.get(index).avatar));
                } else {
                    viewHolder.mIcon2.setImageResource(R.drawable.empty_ico);
                }
            }
            // Posts this slot's flat index. The listener is replaced so a recycled holder never
            // reports an older row's position.
            viewHolder.layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (type == 0) {
                        EventBus.getDefault().post(new FocusPlayerFragment.FocusPlayerEvent(index));
                    } else {
                        EventBus.getDefault().post(new FocusFansFragment.FocusFansEvent(index));
                    }
                }
            });
            viewHolder.layout2.setVisibility(View.VISIBLE);
        }

        // Slot 3 is the last cell of a row, with the flat index y*4+3. Only full rows reach it,
        // because size is 3 only when the row holds 4 entries.
        if (size >= 3) {
            final int index = y * 4 + 3;
            RelativeLayout.LayoutParams outterParams = (RelativeLayout.LayoutParams) viewHolder.mIconLayout3.getLayoutParams();
            outterParams.height = outerSize;
            outterParams.width = outerSize;
            viewHolder.mIconLayout3.setLayoutParams(outterParams);

            FrameLayout.LayoutParams innerParams = (FrameLayout.LayoutParams) viewHolder.mIcon3.getLayoutParams();
            innerParams.height = innerSize;
            innerParams.width = innerSize;
            viewHolder.mIcon3.setLayoutParams(innerParams);

            FrameLayout.LayoutParams markParams = (FrameLayout.LayoutParams) viewHolder.mMark3.getLayoutParams();
            markParams.height = markSize;
            markParams.width = markSize;
            viewHolder.mMark3.setLayoutParams(markParams);

            if (index == 0 && type == 0) {
                viewHolder.mIconLayout3.setBackgroundResource(R.drawable.subscription_add);
                viewHolder.mMark3.setVisibility(View.GONE);
                viewHolder.mIcon3.setImageBitmap(null);
                viewHolder.mName3.setText(context.getString(R.string.add));
            } else {
                viewHolder.mIconLayout3.setBackgroundResource(R.drawable.subscription_item_circle_bg);
                viewHolder.mMark3.setVisibility(View.VISIBLE);
                viewHolder.mName3.setText(data.get(index).name);
                if (!TextUtils.isEmpty(data.get(index).avatar)) {
                    viewHolder.mIcon3.setImageURI(CommonUtils.toUri(data.get(index).avatar));
                } else {
                    viewHolder.mIcon3.setImageResource(R.drawable.empty_ico);
                }
            }
            // Reports this slot's flat index through the event chosen by type.
            viewHolder.layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (type == 0) {
                        EventBus.getDefault().post(new FocusPlayerFragment.FocusPlayerEvent(index));
                    } else {
                        EventBus.getDefault().post(new FocusFansFragment.FocusFansEvent(index));
                    }
                }
            });
            // Shown only after its content and listener are set. Slots beyond size stay INVISIBLE,
            // so they keep their space in the row.
            viewHolder.layout3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the views of the four cell slots, looked up once per inflated row. The id suffixes 0
     * to 3 match the slot order that initData fills.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each group of five fields below belongs to one slot: avatar, mark, circle container,
         * name text and the clickable cell root.
         */
        public ImageView mIcon0;
        public ImageView mMark0;
        public FrameLayout mIconLayout0;
        public TextView mName0;
        public RelativeLayout layout0;
        public ImageView mIcon1;
        public ImageView mMark1;
        public FrameLayout mIconLayout1;
        public TextView mName1;
        public RelativeLayout layout1;
        public ImageView mIcon2;
        public ImageView mMark2;
        public FrameLayout mIconLayout2;
        public TextView mName2;
        public RelativeLayout layout2;
        public ImageView mIcon3;
        public ImageView mMark3;
        public FrameLayout mIconLayout3;
        public TextView mName3;
        public RelativeLayout layout3;

        /**
         * Each id is looked up in whichever layout was inflated. initData then uses every one of
         * these fields without a null check, so each id has to resolve in both item layouts.
         */
        ViewHolder(View convertView) {
            super(convertView);
            mIcon0 = (ImageView) convertView.findViewById(R.id.icon0);
            mMark0 = (ImageView) convertView.findViewById(R.id.mark0);
            mIconLayout0 = (FrameLayout) convertView.findViewById(R.id.icon_layout0);
            mName0 = (TextView) convertView.findViewById(R.id.name0);
            layout0 = (RelativeLayout) convertView.findViewById(R.id.layout0);
            mIcon1 = (ImageView) convertView.findViewById(R.id.icon1);
            mMark1 = (ImageView) convertView.findViewById(R.id.mark1);
            mIconLayout1 = (FrameLayout) convertView.findViewById(R.id.icon_layout1);
            mName1 = (TextView) convertView.findViewById(R.id.name1);
            layout1 = (RelativeLayout) convertView.findViewById(R.id.layout1);
            mIcon2 = (ImageView) convertView.findViewById(R.id.icon2);
            mMark2 = (ImageView) convertView.findViewById(R.id.mark2);
            mIconLayout2 = (FrameLayout) convertView.findViewById(R.id.icon_layout2);
            mName2 = (TextView) convertView.findViewById(R.id.name2);
            layout2 = (RelativeLayout) convertView.findViewById(R.id.layout2);
            mIcon3 = (ImageView) convertView.findViewById(R.id.icon3);
            mMark3 = (ImageView) convertView.findViewById(R.id.mark3);
            mIconLayout3 = (FrameLayout) convertView.findViewById(R.id.icon_layout3);
            mName3 = (TextView) convertView.findViewById(R.id.name3);
            layout3 = (RelativeLayout) convertView.findViewById(R.id.layout3);
        }
    }
}
