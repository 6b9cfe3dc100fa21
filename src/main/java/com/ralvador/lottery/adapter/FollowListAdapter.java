/*
 * Binds a list of RelationshipModel entries to follow rows that show avatar, name with medal,
 * follow button, region plus follower count, and gender. Subclasses choose which rows use the
 * unread layout and what happens when a follow button is clicked. Each follow button carries its
 * adapter position as a tag, and one shared listener reads that tag and passes it to onFollow.
 * Positions with no model are bound by BaseRecyclerAdapter, and whole-row clicks go to the
 * listener given to the constructor.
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

public abstract class FollowListAdapter extends BaseRecyclerAdapter {
    private List<RelationshipModel> data;
    private Context context;
    /**
     * Shared by every follow button; clicks on views whose tag is not an Integer are ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null && v.getTag() != null && v.getTag() instanceof Integer) {
                onFollow((Integer) v.getTag());
            }
        }
    };
    private View.OnClickListener itemListener;

    /**
     * A true result selects view type 1, which inflates the unread row layout.
     */
    public abstract boolean isUnreadItem(int index);

    public abstract void onFollow(int index);

    /**
     * The list reference is stored as given, so later changes the caller makes to it show up on
     * the next refresh.
     */
    public FollowListAdapter(Context context, List<RelationshipModel> models, View.OnClickListener listener) {
        super(context);
        this.context = context;
        this.data = models;
        this.itemListener = listener;
    }

    /**
     * Out-of-range positions return null, which onBindViewHolder treats as a row for the base
     * class.
     */
    public RelationshipModel getItem(int position) {
        return position < 0 || position >= data.size() ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Types are 100 for the footer, 1 for unread rows and 0 otherwise; onCreateViewHolder uses
     * these values to pick the layout.
     */
    @Override
    public int getItemViewType(int position) {
        // the last row is the load-more footer when loading more is enabled
        return position == getItemCount() - 1 && loadMoreEnable ? 100 : (isUnreadItem(position) ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == 100) {
            holder = super.onCreateViewHolder(parent, viewType);
        } else {
            // Type 0 gets the normal layout and any other type gets the unread one; the parent is
            // null, so layout params are set by hand below.
            view = LayoutInflater.from(context).inflate((viewType == 0 ? R.layout.item_personal_follow : R.layout.item_personal_follow_unread), null);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.FILL_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            view.setOnClickListener(itemListener);
            holder = new FollowViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RelationshipModel item = getItem(position);

        // Rows with no model, such as the footer, fall back to the base binding.
        if (item == null) {
            super.onBindViewHolder(holder, position);
            return;
        }
        FollowViewHolder followHolder = (FollowViewHolder) holder;
        followHolder.avatarView.setController(CommonUtils.buildImageController(item.avatar));
        followHolder.nameView.setText(item.username);
        CommonUtils.setMedalIcon(context, followHolder.nameView, 0, item.medal_id);
        // An empty relation is shown as "follow".
        CommonUtils.updateFollowButton(context, followHolder.followButton, TextUtils.isEmpty(item.relation) ? "follow" : item.relation);
        // The tag is rewritten on every bind because holders are recycled, so the shared listener
        // always reports the current position.
        followHolder.followButton.setTag(position);
        followHolder.followButton.setOnClickListener(onClickListener);
        // When region or its phrase is missing, the location_unknow string replaces it, with the
        // follower count appended after the followed string.
        if (item.region == null || TextUtils.isEmpty(item.region.phrase)) {
            followHolder.regionView.setText(context.getString(R.string.location_unknow) + context.getString(R.string.followed) + item.followers_total);
        } else {
            followHolder.regionView.setText(item.region.phrase + context.getString(R.string.followed) + item.followers_total);
        }
        CommonUtils.setGender(context, followHolder.genderView, item.gender);

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }

    /**
     * Holds the row's child views, looked up once by id when the holder is built.
     */
    static class FollowViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarView;
        TextView nameView;
        TextView genderView;
        TextView regionView;
        FellowButton followButton;

        FollowViewHolder(View view) {
            super(view);
            avatarView = (SimpleDraweeView) view.findViewById(R.id.head);
            nameView = (TextView) view.findViewById(R.id.username);
            regionView = (TextView) view.findViewById(R.id.location);
            genderView = (TextView) view.findViewById(R.id.gender);
            followButton = (FellowButton) view.findViewById(R.id.follow_btn);
        }
    }

}
