/*
 * Lists NewsSubscriptionListModel entries. Each model supplies its own view type, but only type 0
 * has a layout here; other types and positions past the list are created and bound by
 * BaseRecyclerAdapter. A type-0 row shows either a short relative publish time or a follow button,
 * depending on isShowTime, along with the name, an official medal, the latest report title or the
 * intro, an icon and an unread badge. Clicking the follow button checks login first. A logged-in
 * user triggers an AppService follow or unfollow for that model; otherwise the login screen opens.
 * Whole-row clicks go to the listener given to the constructor.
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

public class SubscriptionAdapter extends BaseRecyclerAdapter {
    private Context context;
    private View.OnClickListener clickListener;
    private List<NewsSubscriptionListModel> subscriptions;

    public SubscriptionAdapter(Context context, List<NewsSubscriptionListModel> subscriptions, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.subscriptions = subscriptions;
        this.clickListener = clickListener;
    }

    /**
     * Only swaps the list reference; rows redraw once the adapter is notified.
     */
    public void setSubscriptions(List<NewsSubscriptionListModel> subscriptions) {
        this.subscriptions = subscriptions;
    }

    /**
     * The model decides its own view type; positions with no model use the base class type.
     */
    @Override
    public int getItemViewType(int position) {
        NewsSubscriptionListModel subscription = getItem(position);
        if (subscription == null) return super.getItemViewType(position);
        return subscription.getItemType();
    }

    /**
     * Positions at or past the list size return null, which marks them as base-class rows.
     */
    public NewsSubscriptionListModel getItem(int position) {
        return position >= subscriptions.size() ? null : subscriptions.get(position);
    }

    @Override
    public int getCount() {
        // Returns the same number as size(); the list must not be null.
        return subscriptions.isEmpty() ? 0 : subscriptions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case 0:
                // Inflated with no parent, so match-parent width and wrap-content height are set
                // explicitly, and the row click goes to clickListener.
                view = LayoutInflater.from(context).inflate(R.layout.item_feed_news_all, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setOnClickListener(clickListener);
                holder = new SubscriptionViewHolder(view);
                view.setTag(holder);
                return holder;
            // Any other type, including the base class footer type, is built by the base adapter.
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final NewsSubscriptionListModel subscription = getItem(position);

        if (subscription == null) {
            super.onBindViewHolder(holder, position);
            return;
        }

        // The type is recomputed so only type-0 rows are cast to SubscriptionViewHolder.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 0:
                SubscriptionViewHolder subscriptionHolder = (SubscriptionViewHolder) holder;

                // Time mode hides the follow button. The time is hidden when the report has no
                // published_at; otherwise it is shown in DateUtil's short relative form.
                if (subscription.isShowTime) {
                    subscriptionHolder.timeView.setVisibility(View.VISIBLE);
                    subscriptionHolder.followButton.setVisibility(View.GONE);

                    if (subscription.getReport() != null) {
                        if (TextUtils.isEmpty(subscription.getReport().getPublished_at())) {
                            subscriptionHolder.timeView.setVisibility(View.GONE);
                        } else {
                            subscriptionHolder.timeView.setText(DateUtil.formatRelativeTimeShort(subscription.getReport().getPublished_at()));
                        }
                    }
                } else {
                    subscriptionHolder.timeView.setVisibility(View.GONE);
                    subscriptionHolder.followButton.setVisibility(View.VISIBLE);
                    // A new listener is set on each bind and captures this bind's final
                    // subscription, so a click on a recycled row acts on the model it currently
                    // shows.
                    subscriptionHolder.followButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (CommonUtils.isLogin(context)) {
                                // The model is flagged with isReFresh before the follow or
                                // unfollow request starts.
                                subscription.isReFresh = true;
                                // The current follow state picks the opposite action, so the
                                // button toggles between follow and unfollow.
                                if (subscription.isHas_follow()) {
                                    AppService.startSubscriptionFeedUnfollow(context, subscription);
                                } else {
                                    AppService.startSubscriptionFeedFollow(context, subscription);
                                }

                            } else {
                                // Logged-out users are sent to LoginActivity and no request is
                                // made.
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }

                        }
                    });
                    // The button's look comes from isHas_follow, whatever the click outcome.
                    CommonUtils.updateFollowButton(context, subscriptionHolder.followButton, subscription.isHas_follow());
                }

                subscriptionHolder.titleView.setText(TextUtils.isEmpty(subscription.getName()) ? "" : subscription.getName());
                // Only level "official" gets medal arguments 1 and 1. Every other row is reset to
                // 0 and 0 on each bind, so a recycled row does not keep an old medal.
                if (!TextUtils.isEmpty(subscription.level) && subscription.level.equals("official")) {
                    CommonUtils.setMedalIcon(context, subscriptionHolder.titleView, 1, 1);
                } else {
                    CommonUtils.setMedalIcon(context, subscriptionHolder.titleView, 0, 0);
                }

                // The description prefers the latest report title, then the intro, and finally an
                // empty string.
                if (subscription.getReport() != null && !TextUtils.isEmpty(subscription.getReport().title)) {
                    subscriptionHolder.descView.setText(subscription.getReport().title);
                } else {
                    subscriptionHolder.descView.setText(TextUtils.isEmpty(subscription.getIntro()) ? "" : subscription.getIntro());
                }

                subscriptionHolder.imageView.setImageURI(CommonUtils.toUri(subscription.getIcon()));


                // The badge is hidden when the unread count is empty or "0"; any other string,
                // such as "3", is shown as is.
                if (TextUtils.isEmpty(subscription.getUn_read()) || subscription.getUn_read().equals("0")) {
                    subscriptionHolder.redDotView.setVisibility(View.GONE);
                } else {
                    subscriptionHolder.redDotView.setText(subscription.getUn_read());
                    subscriptionHolder.redDotView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Caches the subscription row's child views, looked up once by id.
     */
    static class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descView;
        TextView timeView;
        SimpleDraweeView imageView;
        ImageView shadowView;
        TextView redDotView;
        TextView followButton;

        SubscriptionViewHolder(View view) {
            super(view);
            followButton = (TextView) view.findViewById(R.id.follow_btn);
            titleView = (TextView) view.findViewById(R.id.title);
            descView = (TextView) view.findViewById(R.id.desc);
            timeView = (TextView) view.findViewById(R.id.time);
            imageView = (SimpleDraweeView) view.findViewById(R.id.image);
            shadowView = (ImageView) view.findViewById(R.id.image_shadow);
            redDotView = (TextView) view.findViewById(R.id.red);
        }
    }
}
