/*
 * Binds a list of subscription models to list rows, where each model's item type (0 to 4) picks
 * one of five layouts. Only item-type-0 rows get a holder and have their views filled in; types 1
 * to 4 are shown as inflated static layouts. The adapter-wide type field decides whether a type-0
 * row shows a publish/update time, a follow button, or neither. Follow-button clicks start a
 * follow or unfollow through AppService, or open LoginActivity when the user is not logged in.
 * setList swaps the data and redraws; setType only stores the mode.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class SubscriptionListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each model's getItemType() must stay within 0 to 4, because that value is both the layout
     * switch and the recycling type reported to the list.
     */
    private List<NewsSubscriptionListModel> list;
    /**
     * 0--显示时间
     * 1--显示关注按钮
     * 2--不显示时间和关注按钮
     */
    private int type;

    public SubscriptionListAdapter(Context context, List<NewsSubscriptionListModel> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    public List<NewsSubscriptionListModel> getList() {
        return list;
    }

    public void setList(List<NewsSubscriptionListModel> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public int getType() {
        return type;
    }

    /**
     * No notifyDataSetChanged here, so a new mode only appears on rows bound after the next
     * refresh.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getViewTypeCount() {
        // Five recycling types, one per layout. The list hands back a convertView only from the
        // same type, so a recycled type-0 view always carries the holder tag set when it was
        // inflated.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getItemType();
    }

    @Override
    public int getCount() {
        // A null list is treated as zero rows, the same as an empty one.
        return (list != null && list.size() != 0) ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SubscriptionItemHolder holder = null;
        // A fresh view is inflated by item type, but only case 0 builds and tags a holder, since
        // only that layout is bound with data below.
        if (convertView == null) {
            switch (list.get(position).getItemType()) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_subscriptionlist, null);
                    holder = new SubscriptionItemHolder();
                    holder.followBtn = (TextView) convertView.findViewById(R.id.follow_btn);
                    holder.titleView = (TextView) convertView.findViewById(R.id.title);
                    holder.descView = (TextView) convertView.findViewById(R.id.desc);
                    holder.timeView = (TextView) convertView.findViewById(R.id.time);
                    holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.image);
                    holder.imageShadowView = (ImageView) convertView.findViewById(R.id.image_shadow);
                    holder.redView = (TextView) convertView.findViewById(R.id.red);
                    convertView.setTag(holder);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.subscription_item_search, null);
                    break;
                case 2:
                    convertView = LayoutInflater.from(context).inflate(R.layout.subscription_item_recommend_focus, null);
                    break;
                case 3:
                    convertView = LayoutInflater.from(context).inflate(R.layout.subscription_item_recommend_unfocus, null);
                    break;
                case 4:
                    convertView = LayoutInflater.from(context).inflate(R.layout.subscription_item_recommend_title, null);
                    break;
            }
        } else {
            holder = (SubscriptionItemHolder) convertView.getTag();
        }


        // Data binding runs only for type-0 rows; other types keep their inflated layout as is.
        switch (list.get(position).getItemType()) {
            case 0:
                // Mode 0 shows time only. The time comes from the attached report's published_at
                // when a report exists, otherwise from the model's updated_at, and an empty string
                // hides the time view. For example, a row with a report whose published_at is
                // empty shows no time even if updated_at is set.
                if (type == 0) {
                    holder.timeView.setVisibility(View.VISIBLE);
                    holder.followBtn.setVisibility(View.GONE);
                    if (list.get(position).getReport() != null) {
                        if (TextUtils.isEmpty(list.get(position).getReport().getPublished_at())) {
                            holder.timeView.setVisibility(View.GONE);
                        } else {
                            holder.timeView.setText(DateUtil.formatSmartTime(list.get(position).getReport().getPublished_at()));
                        }
                    } else {
                        if (TextUtils.isEmpty(list.get(position).getUpdated_at())) {
                            holder.timeView.setVisibility(View.GONE);
                        } else {
                            holder.timeView.setText(DateUtil.formatSmartTime(list.get(position).getUpdated_at()));
                        }
                    }


                } else if (type == 1) {
                    holder.timeView.setVisibility(View.GONE);
                    holder.followBtn.setVisibility(View.VISIBLE);
                    // The listener reads list.get(position) when clicked rather than when bound,
                    // so it acts on whatever model sits at that index at click time.
                    holder.followBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CommonUtils.isLogin(context)) {
                                if (list.get(position).isHas_follow()) {
                                    AppService.startSubscriptionFeedUnfollow(context, list.get(position));

                                } else {
                                    AppService.startSubscriptionFeedFollow(context, list.get(position));
                                }
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                    // The button's text, background and colour follow has_follow, so a row redrawn
                    // after a follow change shows the new state.
                    if (list.get(position).isHas_follow()) {
                        holder.followBtn.setText(context.getString(R.string.attented));
                        holder.followBtn.setBackgroundResource(R.drawable.shape_feed_news_follow_focus);
                        holder.followBtn.setTextColor(context.getResources().getColor(R.color.grey51));
                    } else {
                        holder.followBtn.setText(context.getString(R.string.ready_attent));
                        holder.followBtn.setBackgroundResource(R.drawable.shape_feed_news_follow_unfocus);
                        holder.followBtn.setTextColor(context.getResources().getColor(R.color.title));
                    }
                } else if (type == 2) {
                    holder.timeView.setVisibility(View.GONE);
                    holder.followBtn.setVisibility(View.GONE);
                }

                holder.titleView.setText(Html.fromHtml("" + list.get(position).getName()));
                // Only the level "official" gets medal style 1 next to the title; every other or
                // empty level gets 0.
                if (!TextUtils.isEmpty(list.get(position).level) && list.get(position).level.equals("official")) {
                    CommonUtils.setMedalIcon(context, holder.titleView, 0, 1);
                } else {
                    CommonUtils.setMedalIcon(context, holder.titleView, 0, 0);
                }
                // The description is the report title rendered as HTML; it is cleared when absent
                // so a recycled row never keeps the previous row's text.
                if (list.get(position) != null && list.get(position).getReport() != null && !TextUtils.isEmpty(list.get(position).getReport().getTitle())) {
                    holder.descView.setText(Html.fromHtml(list.get(position).getReport().getTitle()));
                } else {
                    holder.descView.setText("");
                }
                holder.imageView.setImageURI(Uri.parse("" + list.get(position).getIcon()));
                // The unread badge is shown only for a non-empty count other than "0", e.g. "3"
                // shows 3 while "0" or "" hides the badge.
                if (!TextUtils.isEmpty(list.get(position).getUn_read()) && !list.get(position).getUn_read().equals("0")) {
                    holder.redView.setText("" + list.get(position).getUn_read());
                    holder.redView.setVisibility(View.VISIBLE);
                } else {
                    holder.redView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Caches the type-0 row's child views so binding skips repeated findViewById lookups.
     */
    class SubscriptionItemHolder {
        TextView followBtn;
        TextView titleView;
        TextView descView;
        TextView timeView;
        SimpleDraweeView imageView;
        ImageView imageShadowView;
        TextView redView;
    }
}
