/*
 * Turns one list of SearchModel rows into mixed search-result views for an AdapterView: history
 * keywords, a clear row, players, teams, user grids, news, section titles, topics, products and a
 * hot-search tag view. getItemViewType maps each model's itemType string to an index from 0 to 9.
 * getView uses that index to inflate a layout when no recycled view is given, then binds that
 * model's fields into it. addHistoryData puts rows at the top, addHotData puts them at the end,
 * and removeHistoryData removes the "search" and "clear" rows; each of these calls
 * notifyDataSetChanged so the view redraws.
 */
package com.ralvador.lottery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.SearchModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ViewFinder;
import com.ralvador.lottery.view.HotSearchView;
import com.ralvador.lottery.view.flowlayout.TagFlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list by reference, not a copy, so inserts and removals here also change
     * the caller's list. It may be null, and getCount then reports 0.
     */
    private List<SearchModel> list;
    /**
     * Handed to each HotSearchView row when it is bound. Rows bound before setOnTagClickListener
     * is called get the earlier value, which is null if it was never set.
     */
    private TagFlowLayout.OnTagClickListener mOnTagClickListener;
    public static final String TAG="SearchAdapter";
    public SearchAdapter(Context context, List<SearchModel> list) {
        super();
        this.context = context;
        this.list = list;
    }

    public List<SearchModel> getList() {
        return list;
    }

    public void setList(List<SearchModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Inserts the whole batch at index 0 in its given order, above all existing rows. For example,
     * a list [hotA] plus the batch [s1, s2, clear] becomes [s1, s2, clear, hotA]. The backing list
     * is created lazily, so this also works after a null list was passed in.
     */
    public void addHistoryData(List<SearchModel> datas) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.addAll(0, datas);
        notifyDataSetChanged();
    }

    /**
     * Appends at the end, so hot-search rows stay below any history rows that addHistoryData puts
     * at the top.
     */
    public void addHotData(SearchModel model) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(model);
        notifyDataSetChanged();
    }

    public void setOnTagClickListener(TagFlowLayout.OnTagClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
    }

    /**
     * Removes rows through the iterator, because removing from the list inside a for-each loop
     * would throw ConcurrentModificationException. Null entries are kept. The early return on a
     * null or empty list skips the refresh, since nothing can change.
     */
    public void removeHistoryData() {
        if (list == null || list.isEmpty()) return;
        Iterator<SearchModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            SearchModel model = iterator.next();
            if (model != null && ("clear".equals(model.itemType) || "search".equals(model.itemType))) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        if (list != null && list.size() != 0) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, and getItemId always returns 0, so callers must read row data
        // through getList() with the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Layouts are inflated only when the AdapterView has no recycled view. Because
        // getViewTypeCount and getItemViewType are overridden, a recycled view always comes from
        // the same type's pool. Inflating with a null parent means the root's layout params are
        // not resolved against a parent; the SuppressLint annotation silences the lint warning
        // about this.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item, null);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item_clear, null);
                    break;
                case 2:
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item_player, null);
                    break;
                case 3:
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item_team, null);
                    break;
                case 4:
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item_user, null);
                    break;
                case 5:
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item_news, null);
                    break;
                case 6:
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item_title, null);
                    break;
                case 7:
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item_thread, null);
                    break;
                case 8:
                    convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item_goods, null);
                    break;
                case 9:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_search, null);
                    break;
            }

        }

        // Binding runs on every call, new or recycled. Each case must set every view property it
        // changes in any branch, or values from an earlier row of the same type would show
        // through.
        switch (getItemViewType(position)) {
            case 0:// 搜索历史关键字
                TextView keywords = ViewFinder.findCachedView(convertView, R.id.text);
                keywords.setText(list.get(position).keyword);
                break;
            case 1:// 清除搜索历史

                break;
            case 2:// 球员
                TextView playName = ViewFinder.findCachedView(convertView, R.id.name);
                TextView englishName = ViewFinder.findCachedView(convertView, R.id.english_name);
                TextView info = ViewFinder.findCachedView(convertView, R.id.info);
                SimpleDraweeView image = ViewFinder.findCachedView(convertView, R.id.image);
                playName.setText(Html.fromHtml(list.get(position).person_name));
                // Missing English names, nationality, team and position are replaced with the
                // null_value string, so the info line never shows an empty slot.
                englishName.setText(Html.fromHtml(TextUtils.isEmpty(list.get(position).person_en_name) ? context.getString(R.string.null_value) : list.get(position).person_en_name));
                String country = TextUtils.isEmpty(list.get(position).nationality) ? context.getString(R.string.null_value) : list.get(position).nationality;
                // Long nationalities are cut to six characters plus an ellipsis. For example,
                // "Netherlands" (11 characters) becomes "Nether...", while a name of six
                // characters or fewer is kept as it is.
                String countryName = country.length() > 6 ? country.substring(0, 6) + "..." : country;
                String team = TextUtils.isEmpty(list.get(position).team) ? context.getString(R.string.null_value) : list.get(position).team;
                String location = TextUtils.isEmpty(list.get(position).position) ? context.getString(R.string.null_value) : list.get(position).position;
                // Fills search_player_info in this order: shortened country, age, team, position.
                info.setText(String.format(context.getResources().getString(R.string.search_player_info), countryName, list.get(position).age, team, location));
                // The "" + concatenation turns a null image field into the text "null" instead of
                // passing null to toUri.
                image.setImageURI(CommonUtils.toUri("" + list.get(position).person_img));

                break;
            case 3:// 球队
                TextView teamName = ViewFinder.findCachedView(convertView, R.id.name);
                TextView enName = ViewFinder.findCachedView(convertView, R.id.english_name);
                TextView countryId = ViewFinder.findCachedView(convertView, R.id.country);
                TextView venueName = ViewFinder.findCachedView(convertView, R.id.court);
                TextView venueCapacity = ViewFinder.findCachedView(convertView, R.id.capacity);
                SimpleDraweeView teamIcon = ViewFinder.findCachedView(convertView, R.id.image);
                teamName.setText(Html.fromHtml(list.get(position).team_name));
                // A missing English team name becomes an empty string here, unlike the player row,
                // which shows the null_value placeholder.
                enName.setText(Html.fromHtml(TextUtils.isEmpty(list.get(position).team_en_name) ? "" : list.get(position).team_en_name));
                String team_country = TextUtils.isEmpty(list.get(position).country) ? context.getString(R.string.null_value) : list.get(position).country;
                team_country = team_country.length() > 6 ? team_country.substring(0, 6) + "..." : team_country;
                // The trailing slash joins the country with the venue in the next view, so the row
                // reads country/venue.
                countryId.setText(team_country + "/");
                String venue_name = TextUtils.isEmpty(list.get(position).venue_name) ? context.getString(R.string.null_value) : list.get(position).venue_name;
                // Venue names are cut at seven characters rather than six. For example, "Old
                // Trafford" (12 characters) becomes "Old Tra...".
                venue_name = venue_name.length() > 7 ? venue_name.substring(0, 7) + "..." : venue_name;
                venueName.setText(venue_name);

                String venue_capacity = TextUtils.isEmpty(list.get(position).venue_capacity) ? "" : list.get(position).venue_capacity;
                venueCapacity.setText(String.format(context.getResources().getString(R.string.search_team_info), venue_capacity));
                teamIcon.setImageURI(CommonUtils.toUri(list.get(position).team_img));
                break;
            case 4:// 用户
                GridView gridView = ViewFinder.findCachedView(convertView, R.id.grid);
                // One or two users get exactly that many columns. Every other count, including
                // zero, uses 5 columns, so three users fill three of five cells.
                switch (list.get(position).users.size()) {
                    case 1:
                        gridView.setNumColumns(1);
                        break;
                    case 2:
                        gridView.setNumColumns(2);
                        break;
                    default:
                        gridView.setNumColumns(5);
                        break;
                }
                // A new SearchUsersAdapter is created on each bind, so a recycled grid always
                // shows the current row's users.
                gridView.setAdapter(new SearchUsersAdapter(context, list.get(position).users));
                // A ColorDrawable with color 0 is fully transparent, which hides the grid's press
                // highlight.
                gridView.setSelector(new ColorDrawable(0));
                break;
            case 5:// 资讯
                SimpleDraweeView image2 = ViewFinder.findCachedView(convertView, R.id.image);
                TextView title2 = ViewFinder.findCachedView(convertView, R.id.title);
                TextView desc = ViewFinder.findCachedView(convertView, R.id.desc);
                TextView time2 = ViewFinder.findCachedView(convertView, R.id.time);

                image2.setImageURI(CommonUtils.toUri("" + list.get(position).thumb));
                if (TextUtils.isEmpty(list.get(position).description)) {//如果description为空，标题显示两行，否则一行
                    title2.setSingleLine(false);
                    title2.setMaxLines(2);
                } else {
                    title2.setMaxLines(1);
                    title2.setSingleLine(true);
                }
                desc.setText(Html.fromHtml(TextUtils.isEmpty(list.get(position).description) ? "" : list.get(position).description));
                title2.setText(Html.fromHtml(list.get(position).title));
                // Only the channel value "video" shows the video_thumbnails overlay. Both branches
                // set the visibility because the view may be recycled from a video row.
                if (list.get(position).channel.equals("video")) {
                    convertView.findViewById(R.id.video_thumbnails).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.video_thumbnails).setVisibility(View.GONE);
                }
                try {
                    // SimpleDateFormat.parse reads from the start of the string and ignores any
                    // trailing text. A value with a time after the date is therefore shown as its
                    // yyyy-MM-dd part only. A value that cannot be parsed goes to the catch block
                    // and leaves the text as it was.
                    SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = ft.parse(list.get(position).pubdate);
                    time2.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                TextView title = ViewFinder.findCachedView(convertView, R.id.text);
                TextView more = ViewFinder.findCachedView(convertView, R.id.more);
                View diver = ViewFinder.findCachedView(convertView, R.id.diver);
                View diver1 = ViewFinder.findCachedView(convertView, R.id.diver1);
                String type = null;
                // Maps the section type to its title string. Types other than team, user, product
                // and topic leave type null, and setText(null) shows empty text.
                switch (list.get(position).type) {
                    case "team":
                        type = context.getString(R.string.contain_keyword_team1);
                        break;
                    case "user":
                        type = context.getString(R.string.contain_keyword_user1);
                        break;
                    case "product":
                        type = context.getString(R.string.contain_keyword_product1);
                        break;
                    case "topic":
                        type = context.getString(R.string.contain_keyword_topic1);
                }
                title.setText(type);
                // The more link appears only when the model says further results exist for this
                // section.
                if (list.get(position).hasMore) {
                    more.setVisibility(View.VISIBLE);
                } else {
                    more.setVisibility(View.GONE);
                }
                if (list.get(position).showDivider) {
                    diver.setVisibility(View.VISIBLE);
                } else {
                    diver.setVisibility(View.GONE);
                }
                // A team section hides both dividers, and every other section type shows both.
                if (list.get(position).type.equals("team")) {
                    diver.setVisibility(View.GONE);
                    diver1.setVisibility(View.GONE);
                } else {
                    diver.setVisibility(View.VISIBLE);
                    diver1.setVisibility(View.VISIBLE);
                }
                break;
            case 7:
                TextView describe = ViewFinder.findCachedView(convertView, R.id.tv_describe);
                TextView group_title = ViewFinder.findCachedView(convertView, R.id.group_title);
                TextView tv_time = ViewFinder.findCachedView(convertView, R.id.tv_time);
                // The description is rendered as HTML, so markup in it is shown as styled text.
                describe.setText(Html.fromHtml(list.get(position).description));
                if (list.get(position) != null) {
                    // Chooses the trailing icon in this order: a non-empty videos list shows the
                    // video icon, otherwise a positive attachments_total shows the image icon,
                    // otherwise no icon. Every branch sets the drawables so a recycled row never
                    // keeps an old icon.
                    if (list.get(position).videos != null && list.get(position).videos.size() > 0) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_search_video1);
                        // setCompoundDrawables draws the drawable at its current bounds. Without
                        // setBounds to its minimum size, the icon would have empty bounds.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        describe.setCompoundDrawables(null, null, drawable, null);
                    } else if (list.get(position).attachments_total > 0) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_search_img1);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        describe.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        describe.setCompoundDrawables(null, null, null, null);
                    }
                } else {
                    describe.setCompoundDrawables(null, null, null, null);
                }
                // Fills search_group_title with the topic's group title.
                group_title.setText(String.format(context.getResources().getString(R.string.search_group_title), list.get(position).group_title));
                try {
                    SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                    // Uses the same parse-and-reformat as the news row, here applied to
                    // created_at.
                    Date date = ft.parse(list.get(position).created_at);
                    tv_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                SimpleDraweeView icon = ViewFinder.findCachedView(convertView, R.id.icon);
                TextView tv_price = ViewFinder.findCachedView(convertView, R.id.tv_price);
                TextView tv_title = ViewFinder.findCachedView(convertView, R.id.tv_title);
                TextView tv_sales_volume = ViewFinder.findCachedView(convertView, R.id.tv_sales_volume);
                SimpleDraweeView icon2 = ViewFinder.findCachedView(convertView, R.id.icon2);
                TextView tv_price2 = ViewFinder.findCachedView(convertView, R.id.tv_price2);
                TextView tv_title2 = ViewFinder.findCachedView(convertView, R.id.tv_title2);
                RelativeLayout rl_product2 = ViewFinder.findCachedView(convertView, R.id.rl_product2);
                RelativeLayout rl_product = ViewFinder.findCachedView(convertView, R.id.rl_product);
                // The first product is always bound, so a product row needs at least one product
                // in its list.
                icon.setImageURI(CommonUtils.toUri(list.get(position).products.get(0).img_url));
                tv_price.setText(context.getString(R.string.mall_price_text, list.get(position).products.get(0).sale_price));
                tv_title.setText(Html.fromHtml(list.get(position).products.get(0).title));
                tv_sales_volume.setVisibility(View.VISIBLE);
                tv_sales_volume.setText(String.format(context.getResources().getString(R.string.mall_sales_volume), list.get(position).products.get(0).sales));
                // With one product, the second card is hidden, the title is a single line at 14 sp
                // (setTextSize defaults to sp) and the sales count is shown. With two or more,
                // both titles take up to two lines at 13 sp, the second card shows products.get(1)
                // and the sales count is hidden. Products after the second are never displayed.
                if (list.get(position).products.size() == 1) {
                    rl_product2.setVisibility(View.GONE);
                    tv_title.setSingleLine();
                    tv_title.setTextSize(14);
                } else {
                    tv_title.setMaxLines(2);
                    tv_title.setTextSize(13);
                    tv_title2.setMaxLines(2);
                    tv_title2.setTextSize(13);
                    rl_product2.setVisibility(View.VISIBLE);
                    icon2.setImageURI(CommonUtils.toUri(list.get(position).products.get(1).img_url));
                    tv_price2.setText(context.getString(R.string.mall_price_text, list.get(position).products.get(1).sale_price));
                    tv_title2.setText(Html.fromHtml(list.get(position).products.get(1).title));
                    tv_sales_volume.setVisibility(View.GONE);
                }
                break;
            case 9:
                // The instanceof check guards the cast to HotSearchView. Any other root, or a null
                // model, is hidden instead of bound.
                if (list.get(position) != null && (convertView instanceof HotSearchView)) {
                    convertView.setVisibility(View.VISIBLE);
                    ((HotSearchView) convertView).setupView(mOnTagClickListener, list.get(position).word);
                }else{
                    convertView.setVisibility(View.GONE);
                }
                break;

        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of indexes getItemViewType can return (0 to 9). The
        // AdapterView recycler keeps one pool per type and requires every type to be below this
        // count.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // Note that "new" maps to the news layout at index 5. An unmatched itemType falls through
        // to BaseAdapter's default of 0, so that row is inflated and bound as a history keyword
        // row.
        switch (list.get(position).itemType) {
            case "search":
                return 0;
            case "clear":
                return 1;
            case "player":
                return 2;
            case "team":
                return 3;
            case "user":
                return 4;
            case "new":
                return 5;
            case "title":
                return 6;
            case "topic":
                return 7;
            case "product":
                return 8;
            case "hot_search":
                return 9;
        }
        return super.getItemViewType(position);
    }
}
