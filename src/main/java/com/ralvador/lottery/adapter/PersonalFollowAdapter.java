/*
 * Base for a RecyclerView of followed users: each RelationshipModel row shows an avatar, name,
 * medal, location with follower total, gender and a follow button. Subclasses decide which rows
 * are unread, which selects a separate layout, and they handle follow taps through onFollow with
 * the row position. The footer type and out-of-range positions go to LoadMoreRecyclerViewAdapter.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.RelationshipModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.FellowButton;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public abstract class PersonalFollowAdapter extends LoadMoreRecyclerViewAdapter {
    private List<RelationshipModel> data;
    private View.OnClickListener itemListener;
    private Context context;

    public PersonalFollowAdapter(Context context, List<RelationshipModel> data, final View.OnClickListener itemListener) {
        super(context);
        this.context = context;
        this.data = data;
        this.itemListener = itemListener;
    }

    public RelationshipModel getItem(int position) {
        return (position >= 0 && position < data.size()) ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Example: if getItemCount() reports 6 and loading more is enabled, position 5 is type 100,
     * and positions 0 to 4 are type 1 or 0 depending on isUnreadItem.
     */
    @Override
    public int getItemViewType(int position) {
        // 100 marks the load-more footer
        return (position == (getItemCount() - 1) && loadMoreEnable) ? 100 : (isUnreadItem(position) ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 100) {
            holder = super.onCreateViewHolder(parent, viewType);
        } else {
            // Type 0 uses the normal row layout and type 1 the unread one. Both share the holder
            // below, so both layouts need the same view ids.
            View view = LayoutInflater.from(context).inflate(viewType == 0 ?
                            R.layout.item_personal_follow : R.layout.item_personal_follow_unread,
                    null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setOnClickListener(itemListener);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null for a negative, footer or out-of-range position; the base class binds those.
        final RelationshipModel item = getItem(position);
        if (null == item) {
            super.onBindViewHolder(holder, position);
        } else {
            final ViewHolder myFellowViewHolder = (ViewHolder) holder;
            myFellowViewHolder.mHead.setController(CommonUtils.buildImageController(item.avatar));
            myFellowViewHolder.mUsername.setText(item.username);
            CommonUtils.setMedalIcon(context, myFellowViewHolder.mUsername, 0, item.medal_id);
            // An empty relation is shown as follow.
            CommonUtils.updateFollowButton(context, myFellowViewHolder.mFollowBtn, TextUtils.isEmpty(item.relation) ? "follow" : item.relation);
            // The position tag is read back by onClickListener and handed to onFollow. It is
            // rewritten on every bind so a recycled button reports its current row.
            myFellowViewHolder.mFollowBtn.setTag(position);
            myFellowViewHolder.mFollowBtn.setOnClickListener(onClickListener);
            // The location text is the region phrase, or the unknown-location string, then the
            // followed label and the follower total, for example phrase + label + 12.
            if (item.region != null && !TextUtils.isEmpty(item.region.phrase)) {
                myFellowViewHolder.mLocation.setText(item.region.phrase + context.getString(R.string.followed) + item.followers_total);
            } else {
                myFellowViewHolder.mLocation.setText(context.getString(R.string.location_unknow) + context.getString(R.string.followed) + item.followers_total);
            }
            CommonUtils.setGender(context, myFellowViewHolder.mGender, item.gender);
        }
    }


    @Override
    public int getCount() {
        // A null list yields 0 rows.
        return data == null ? 0 : data.size();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Only an Integer tag is treated as a row position and passed to the subclass.
            if (null != v && v.getTag() != null && v.getTag() instanceof Integer) {
                onFollow((int) v.getTag());
            }
        }
    };

    static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mHead;
        TextView mUsername;
        TextView mLocation;
        TextView mGender;
        FellowButton mFollowBtn;

        ViewHolder(View itemView) {
            super(itemView);
            mHead = (SimpleDraweeView) itemView.findViewById(R.id.head);
            mUsername = (TextView) itemView.findViewById(R.id.username);
            mLocation = (TextView) itemView.findViewById(R.id.location);
            mGender = (TextView) itemView.findViewById(R.id.gender);
            mFollowBtn = (FellowButton) itemView.findViewById(R.id.follow_btn);
        }
    }

    /**
     * Returns true to show a row with the unread layout, view type 1.
     */
    public abstract boolean isUnreadItem(int position);

    public abstract void onFollow(int position);
}
