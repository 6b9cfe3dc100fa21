/*
 * Feeds a RecyclerView with the user's followed news subscriptions, one row per
 * NewsSubscriptionListModel, on top of LoadMoreRecyclerViewAdapter. Positions inside the list take
 * the model's own item type, and type 0 gets the feed row layout; positions past the list, and any
 * other view type, are handed to the base class. Each row shows either a relative publish time or
 * a follow button, chosen per item by isShowTime. The follow button starts a follow or unfollow
 * call through AppService, or opens the login screen when no user is logged in. The list is held
 * by reference, so clearData and setData act on the caller's list, and neither one notifies the
 * view.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvador.lottery.LoginActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.model.NewsSubscriptionListModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MyFollowFeedNewsAdapter extends LoadMoreRecyclerViewAdapter {

    /**
     * Shared with the caller, so clearData empties this same list object. getItem, getCount and
     * getSize use it without a null check, so it must not be null.
     */
    private List<NewsSubscriptionListModel> data;
    private View.OnClickListener listener;
    private Context context;

    public MyFollowFeedNewsAdapter(Context context, List<NewsSubscriptionListModel> data, View.OnClickListener listener) {
        super(context);
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    public List<NewsSubscriptionListModel> getData() {
        return data;
    }

    public void setData(List<NewsSubscriptionListModel> data) {
        this.data = data;
    }

    /**
     * Returns true only when there were items to remove; a null or already empty list returns
     * false and is left as it is. The view is not notified, so the caller must refresh it.
     */
    public boolean clearData() {
        if (data != null && !data.isEmpty()) {
            data.clear();
            return true;
        }

        return false;
    }

    @Override
    public int getItemViewType(int position) {
        NewsSubscriptionListModel item = getItem(position);
        // Rows inside the list take their type from the model. A position at or past the list size
        // has no item and falls back to the base class's type.
        return item == null ? super.getItemViewType(position) : item.getItemType();
    }

    public NewsSubscriptionListModel getItem(int position) {
        // Only the upper bound is checked: a position at or past the size gives null, which the
        // other methods treat as a non-data row.
        return position >= data.size() ? null : data.get(position);
    }

    @Override
    public int getCount() {
        return data.isEmpty() ? 0 : data.size();
    }

    public int getSize() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
            // Type 0 is the only type built here. The row gets the adapter-wide click listener and
            // stores its holder as its tag, so that listener can reach the row's views from the
            // clicked view.
            case 0:
                // Inflated without a parent, so the layout's root params are dropped; the next
                // line sets full width and wrap-content height by hand.
                View view_all_follow = LayoutInflater.from(context).inflate(R.layout.item_feed_news_all, null);
                view_all_follow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view_all_follow.setOnClickListener(listener);
                holder = new FeedNewsItemViewHolder(view_all_follow);
                view_all_follow.setTag(holder);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NewsSubscriptionListModel item = getItem(position);
        // Null means the position is past the list, so binding is left to the base class.
        if (null == item) {
            super.onBindViewHolder(holder, position);
        } else {
            switch (getItemViewType(position)) {
                case 0:
                    FeedNewsItemViewHolder feedNewsItemViewHolder = (FeedNewsItemViewHolder) holder;
                    // isShowTime picks between the two right-hand widgets: either the time is
                    // shown and the follow button hidden, or the reverse.
                    if (item.isShowTime){
                        feedNewsItemViewHolder.time.setVisibility(View.VISIBLE);
                        feedNewsItemViewHolder.follow.setVisibility(View.GONE);
                        if (item.getReport()!=null){
                            // An empty publish time hides the label; otherwise it shows the short
                            // relative form from DateUtil.
                            if (TextUtils.isEmpty(item.getReport().getPublished_at())){
                                feedNewsItemViewHolder.time.setVisibility(View.GONE);
                            }else {
                                feedNewsItemViewHolder.time.setText(DateUtil.formatRelativeTimeShort(item.getReport().getPublished_at()));
                            }
                        }
                    }else {
                        feedNewsItemViewHolder.time.setVisibility(View.GONE);
                        feedNewsItemViewHolder.follow.setVisibility(View.VISIBLE);
                        // A new listener is set on every bind so it captures the item for the
                        // current position, not one from a recycled row.
                        feedNewsItemViewHolder.follow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (CommonUtils.isLogin(context)){
                                    // Flags the item before the request is sent. The item's
                                    // current has_follow value decides whether an unfollow or a
                                    // follow request goes out.
                                    item.isReFresh = true;
                                    if (item.isHas_follow()){
                                        AppService.startSubscriptionFeedUnfollow(context,item);
                                    }else {
                                        AppService.startSubscriptionFeedFollow(context,item);
                                    }
                                }else{
                                    Intent intent_login = new Intent(context, LoginActivity.class);
                                    context.startActivity(intent_login);
                                }
                            }
                        });
                        // The button's look follows the item's current has_follow value; the click
                        // handler above does not change that value here.
                        CommonUtils.updateFollowButton(context, feedNewsItemViewHolder.follow, item.isHas_follow());
                    }


                    feedNewsItemViewHolder.title.setText(TextUtils.isEmpty(item.getName())?"":item.getName());
                    // Only the level string official gets the medal arguments 1,1; any other or
                    // empty level passes 0,0.
                    if (!TextUtils.isEmpty(item.level)&& item.level.equals("official")){
                        CommonUtils.setMedalIcon(context,feedNewsItemViewHolder.title,1,1);
                    }else {
                        CommonUtils.setMedalIcon(context,feedNewsItemViewHolder.title,0,0);
                    }
                    // The description prefers the latest report title, then the subscription
                    // intro, then an empty string, so a recycled row never keeps old text.
                    if (item.getReport()!=null&& !TextUtils.isEmpty(item.getReport().title)){
                        feedNewsItemViewHolder.desc.setText(item.getReport().title);
                    }else {
                        feedNewsItemViewHolder.desc.setText(TextUtils.isEmpty(item.getIntro())?"":item.getIntro());
                    }
                    feedNewsItemViewHolder.simpleDraweeView.setImageURI(CommonUtils.toUri(item.getIcon()));
                    // The unread count arrives as a string: for example, 3 shows a badge reading
                    // 3, while an empty value or 0 hides the badge.
                    if (!TextUtils.isEmpty(item.getUn_read()) && !item.getUn_read().equals("0")) {
                        feedNewsItemViewHolder.badge.setText(item.getUn_read());
                        feedNewsItemViewHolder.badge.setVisibility(View.VISIBLE);
                    } else {
                        feedNewsItemViewHolder.badge.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Looks up each view of the feed row once, so binding only sets values.
     */
    static class FeedNewsItemViewHolder extends RecyclerView.ViewHolder {
        TextView follow;
        TextView title;
        TextView desc;
        TextView time;
        ImageView imageView;
        SimpleDraweeView simpleDraweeView;
        TextView badge;


        FeedNewsItemViewHolder(View itemView) {
            super(itemView);
            follow = (TextView) itemView.findViewById(R.id.follow_btn);
            title= (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.desc);
            time = (TextView) itemView.findViewById(R.id.time);
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.image);
            imageView = (ImageView) itemView.findViewById(R.id.image_shadow);
            badge = (TextView) itemView.findViewById(R.id.red);
        }
    }
}
