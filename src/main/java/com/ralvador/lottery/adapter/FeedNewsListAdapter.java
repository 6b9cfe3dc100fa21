/*
 * Feeds a list widget with news-feed rows of ten layouts: section titles, a hot-today grid,
 * followed subscriptions, plain news, albums, covers, topics, GIF galleries, a bottom row and a
 * search row. For each row, getView works out a type from the NewsGsonModel, reuses the recycled
 * view only if its tag holds the matching holder class, and otherwise inflates a fresh layout
 * through newView. bindView then casts the tag back to that holder and calls the matching
 * set...ViewData method. Every holder caches its child views once, so binding is only finds-free
 * field writes. The list and the screen width are the only state shared across rows.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.SubscriptionInfoActivity;
import com.ralvador.lottery.model.gson.NewsGsonModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.view.NewsGifGalleryView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class FeedNewsListAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getCount works before setList is called; setList stores the
     * caller's list reference as it is and may replace it with null.
     */
    private List<NewsGsonModel> list = new ArrayList<NewsGsonModel>();
    private Context context;
    /**
     * Display width in pixels, read once in the constructor; setCoverViewData uses it to size
     * cover images.
     */
    private int screen_width;

    public FeedNewsListAdapter(Context c) {
        context = c;
        screen_width = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    /**
     * Returns the adapter's own list reference, so changes made through it only reach the screen
     * after setList or a data-change notification.
     */
    public List<NewsGsonModel> getList() {
        return list;
    }

    /**
     * Keeps the given reference rather than a copy, then tells the attached view to rebuild its
     * rows.
     */
    public void setList(List<NewsGsonModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Ten types, matching the values 0 to 9 that getItemViewType(NewsGsonModel) can return.
     */
    @Override
    public int getViewTypeCount() {
        return 10;
    }

    /**
     * The framework uses this raw itemType to pick which recycled view to hand back, while getView
     * works out its own type from the model's flags; isNeedNewView accepts a recycled view only
     * when its holder class matches that computed type.
     */
    @Override
    public int getItemViewType(int position) {
        return list.get(position).itemType;
    }

    /**
     * Content flags win over the stored itemType, checked in this order: album 4, cover 5, topic
     * 6, GIF gallery 7. For example, a model with itemType 1 whose isAlbum() is true maps to 4,
     * not 1.
     */
    public int getItemViewType(NewsGsonModel value) {
        if (value.isAlbum()) {
            return 4;
        }
        if (value.isCover()) {
            return 5;
        }

        if (value.isTopic()) {
            return 6;
        }

        if (value.isGifGallery()) {
            return 7;
        }
        // Only itemType values 8, 0, 1, 2 and 9 pass through unchanged once no flag has matched.
        if (value.itemType == 8) {
            return 8;
        } else if (value.itemType == 0) {
            return 0;
        } else if (value.itemType == 1) {
            return 1;
        } else if (value.itemType == 2) {
            return 2;
        } else if (value.itemType == 9) {
            return 9;
        }

        // Any other itemType, such as 5 on a model with no flags set, falls back to the plain news
        // layout 3.
        return 3;
    }

    /**
     * A null list, which setList allows, counts as empty so the widget asks for no rows.
     */
    @Override
    public int getCount() {
        if (list == null || list.size() == 0) {
            return 0;
        }

        return list.size();
    }

    @Override
    public NewsGsonModel getItem(int position) {
        return list.get(position);
    }

    /**
     * The position is used as the id, so ids are not stable across calls to setList.
     */
    @Override
    public long getItemId(int position) {
        return position;

    }

    /**
     * Per-row pipeline: compute the type, swap in a freshly inflated view only when needed, then
     * always rebind, because a recycled view still shows the previous row's data.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewsGsonModel obj = getItem(position);
        View view = convertView;
        // Uses the flag-based overload rather than the position-based one, so layout choice and
        // binding follow the same rules as newView and bindView.
        int type = getItemViewType(obj);

        if (isNeedNewView(view, type)) {
            view = newView(context, obj);

        }

        // Runs for reused and new views alike; bindView's casts rely on the tag placed by newView.
        bindView(view, obj);
        return view;
    }

    /**
     * Returns true when the view cannot be reused: it is null, has no tag, or its tag is not the
     * holder class that newView creates for this type. For example, type 4 with a TitleHolder tag
     * gives true, so an album layout is inflated.
     */
    private boolean isNeedNewView(View view, int type) {
        // Views not made by newView carry no holder tag and are always replaced.
        if (view == null || view.getTag() == null) {
            return true;
        }

        Object tag = view.getTag();
        switch (type) {

            case 0:
                if (tag instanceof TitleHolder) {

                } else {
                    return true;
                }
                break;
            case 1:
                if (tag instanceof HotTodayHolder) {

                } else {
                    return true;
                }
                break;
            case 2:
                if (tag instanceof MyFollowHolder) {

                } else {
                    return true;
                }
                break;
            case 3:
                if (tag instanceof ChildHolder) {

                } else {
                    return true;
                }
                break;
            case 4:
                if (tag instanceof AlbumHolder) {

                } else {
                    return true;
                }
                break;
            case 5:
                if (tag instanceof CoverHolder) {

                } else {
                    return true;
                }
                break;
            case 6:
                if (tag instanceof CoterieHolder) {

                } else {
                    return true;
                }
                break;
            case 7:
                if (tag instanceof GifGalleryHolder) {

                } else {
                    return true;
                }
                break;
            case 8:
                if (tag instanceof BottomHolder) {

                } else {
                    return true;
                }
                break;
            case 9:
                if (tag instanceof SearchHolder) {

                } else {
                    return true;
                }
                break;
            // Types outside 0 to 9 never reuse a view.
            default:
                return true;
        }
        return false;
    }

    /**
     * Inflates the layout for the model's type and stores a freshly built holder as the view tag;
     * bindView and isNeedNewView both depend on that tag. The computed type is always 0 to 9, so
     * every case sets the view.
     */
    public View newView(Context context, NewsGsonModel obj) {

        int type = getItemViewType(obj);
        View view = null;

        switch (type) {

            case 0:
                // Inflated without a parent, so the list supplies the layout params when it
                // attaches the row.
                view = LayoutInflater.from(context).inflate(R.layout.search_listview_item_title, null);
                TitleHolder h0 = new TitleHolder(view);
                view.setTag(h0);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.feed_item_hot_today, null);
                HotTodayHolder h1 = new HotTodayHolder(view);
                view.setTag(h1);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_subscriptionlist, null);
                MyFollowHolder h2 = new MyFollowHolder(view);
                view.setTag(h2);

                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.item_base_news, null);
                ChildHolder h3 = new ChildHolder(view);
                view.setTag(h3);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.item_album_news, null);
                AlbumHolder h4 = new AlbumHolder(view);
                view.setTag(h4);
                break;
            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.item_cover_news, null);
                CoverHolder h5 = new CoverHolder(view);
                view.setTag(h5);
                break;
            case 6:
                view = LayoutInflater.from(context).inflate(R.layout.item_coterie_news, null);
                CoterieHolder h6 = new CoterieHolder(view);
                view.setTag(h6);
                break;
            case 7:
                view = LayoutInflater.from(context).inflate(R.layout.item_news_gif_gallery, null);
                GifGalleryHolder h7 = new GifGalleryHolder(view);
                view.setTag(h7);
                break;
            case 8:
                view = LayoutInflater.from(context).inflate(R.layout.item_feed_listview_bottom, null);
                BottomHolder h8 = new BottomHolder(view);
                view.setTag(h8);
                break;
            case 9:
                view = LayoutInflater.from(context).inflate(R.layout.item_feed_listview_search, null);
                SearchHolder h9 = new SearchHolder(view);
                view.setTag(h9);
                break;

        }
        return view;
    }

    /**
     * Dispatches to the setter for the type, casting the tag set in newView. Type 9 has no case,
     * so a search row keeps the content of its inflated layout.
     */
    public void bindView(View view, NewsGsonModel obj) {
        int type = getItemViewType(obj);

        switch (type) {
            case 0:
                TitleHolder h0 = (TitleHolder) view.getTag();
                setTitleViewData(h0, obj);
                break;
            case 1:
                HotTodayHolder h1 = (HotTodayHolder) view.getTag();
                setHotTodayViewData(h1, obj);
                break;
            case 2:
                MyFollowHolder h2 = (MyFollowHolder) view.getTag();
                setMyFollowViewData(h2, obj);
                break;
            case 3:
                ChildHolder h3 = (ChildHolder) view.getTag();
                setChildViewData(h3, obj);

                break;
            case 4:
                AlbumHolder h4 = (AlbumHolder) view.getTag();
                setAlbumViewData(h4, obj);

                break;
            case 5:
                CoverHolder h5 = (CoverHolder) view.getTag();
                setCoverViewData(h5, obj);
                break;
            case 6:
                CoterieHolder h6 = (CoterieHolder) view.getTag();
                setCoterieViewData(h6, obj);
                break;
            case 7:
                GifGalleryHolder h7 = (GifGalleryHolder) view.getTag();
                setGifViewData(h7, obj);
                break;
            case 8:
                BottomHolder h8 = (BottomHolder) view.getTag();
                setBottomItemViewData(h8, obj);
                break;

        }

    }

    /**
     * Caches the views of a section-title row; root is kept so its background can be reset on each
     * bind.
     */
    static class TitleHolder {
        View root;
        TextView text;
        TextView more;
        View divider;
        View divider1;
        View dividerBottom;

        TitleHolder(View v) {
            root = v;
            text = (TextView) v.findViewById(R.id.text);
            more = (TextView) v.findViewById(R.id.more);
            divider = v.findViewById(R.id.diver);
            divider1 = v.findViewById(R.id.diver1);
            dividerBottom = v.findViewById(R.id.diver_bottom);
        }
    }

    /**
     * Each branch sets both visible and hidden states, since a recycled title row may carry the
     * previous row's settings.
     */
    private void setTitleViewData(TitleHolder holder, NewsGsonModel model) {
        holder.root.setBackgroundResource(R.color.lib_color_bg1);
        // Title types 1 and 2 hide both upper dividers; every other titleType shows them.
        if (model.titleType == 1 || model.titleType == 2) {
            holder.divider.setVisibility(View.GONE);
            holder.divider1.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.divider1.setVisibility(View.VISIBLE);
        }
        // The bottom divider is hidden for every title row.
        holder.dividerBottom.setVisibility(View.GONE);
        holder.text.setText(TextUtils.isEmpty(model.title) ? "" : model.title);
        // With no jump_title the "more" text is made INVISIBLE rather than GONE, so it keeps its
        // space and the title stays in the same place.
        if (TextUtils.isEmpty(model.jump_title)) {
            holder.more.setVisibility(View.INVISIBLE);
            holder.more.setText("");
        } else {
            holder.more.setVisibility(View.VISIBLE);
            holder.more.setText(model.jump_title);
        }

    }

    /**
     * Caches the views of the row placed after a followed-subscriptions block.
     */
    static class BottomHolder {
        TextView text;
        TextView more;
        View divider2;
        View divider1;

        BottomHolder(View v) {
            text = (TextView) v.findViewById(R.id.text);
            more = (TextView) v.findViewById(R.id.more);
            divider2 = v.findViewById(R.id.diver2);
            divider1 = v.findViewById(R.id.diver1);
        }
    }

    /**
     * Binds the same fixed content for every model: both dividers hidden and the "more" text taken
     * from a string resource. The text field is left as inflated.
     */
    private void setBottomItemViewData(BottomHolder holder, NewsGsonModel model) {
        holder.divider1.setVisibility(View.GONE);
        holder.divider2.setVisibility(View.GONE);
        holder.more.setText(context.getResources().getString(R.string.feed_news_all_follow));
    }

    /**
     * Holds the grid that shows the hot-today entries.
     */
    static class HotTodayHolder {
        GridView grid;

        HotTodayHolder(View v) {
            grid = (GridView) v.findViewById(R.id.grid);
        }
    }

    /**
     * Binds a hot-today row by giving the grid a new FeedHotTodayAdapter over the model's
     * hotToDayModel list on every bind.
     */
    private void setHotTodayViewData(HotTodayHolder holder, final NewsGsonModel model) {
        holder.grid.setAdapter(new FeedHotTodayAdapter(context, model.hotToDayModel));
        holder.grid.setSelector(new ColorDrawable(0)); // 去除GridView的选中效果
        // A new listener is set on each bind, so a recycled grid opens entries of the current
        // model rather than the one it was first bound to.
        holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips the click when the list is empty or the tapped entry is null.
                if (model.hotToDayModel.isEmpty() || model.hotToDayModel.get(position) == null) {
                    return;
                }

                // Opens SubscriptionInfoActivity with the entry's user_id under the "id" extra.
                Intent intent = new Intent(context, SubscriptionInfoActivity.class);
                intent.putExtra("id", model.hotToDayModel.get(position).user_id);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Caches the views of a followed-subscription row: name, description, icon, unread badge and
     * time.
     */
    static class MyFollowHolder {
        TextView followButton;
        TextView title;
        TextView desc;
        SimpleDraweeView image;
        ImageView imageShadow;
        TextView unreadCount;
        TextView time;
        RelativeLayout layout;

        MyFollowHolder(View v) {
            followButton = (TextView) v.findViewById(R.id.follow_btn);
            title = (TextView) v.findViewById(R.id.title);
            desc = (TextView) v.findViewById(R.id.desc);
            time = (TextView) v.findViewById(R.id.time);
            image = (SimpleDraweeView) v.findViewById(R.id.image);
            imageShadow = (ImageView) v.findViewById(R.id.image_shadow);
            unreadCount = (TextView) v.findViewById(R.id.red);
            layout = (RelativeLayout) v.findViewById(R.id.layout);
        }
    }

    /**
     * Binds a followed-subscription row; the follow button is always hidden here.
     */
    private void setMyFollowViewData(MyFollowHolder holder, NewsGsonModel model) {
        // Resets the time to visible first, since a recycled row may have hidden it.
        holder.time.setVisibility(View.VISIBLE);
        holder.followButton.setVisibility(View.GONE);
        if (model.report != null) {

            // An empty publish time hides the time view; otherwise DateUtil turns it into a short
            // relative-time string.
            if (TextUtils.isEmpty(model.report.getPublished_at())) {
                holder.time.setVisibility(View.GONE);
            } else {
                String timeDatail = DateUtil.formatRelativeTimeShort(model.report.getPublished_at());
                holder.time.setText(timeDatail);
            }
        }

        holder.title.setText(TextUtils.isEmpty(model.name) ? "" : model.name);
        // The medal icon arguments are 1, 1 when level is exactly "official" and 0, 0 otherwise,
        // including when level is empty.
        if (!TextUtils.isEmpty(model.level) && model.level.equals("official")) {
            CommonUtils.setMedalIcon(context, holder.title, 1, 1);
        } else {
            CommonUtils.setMedalIcon(context, holder.title, 0, 0);
        }

        // The description prefers the latest report title and falls back to the intro, then to an
        // empty string.
        if (model.report != null && !TextUtils.isEmpty(model.report.title)) {
            holder.desc.setText(model.report.title);
        } else {
            holder.desc.setText(TextUtils.isEmpty(model.intro) ? "" : model.intro);
        }

        holder.image.setImageURI(CommonUtils.toUri(model.icon));

        // The unread badge shows the raw string unless it is empty or exactly "0".
        if (!TextUtils.isEmpty(model.un_read) && !model.un_read.equals("0")) {
            holder.unreadCount.setText(model.un_read);
            holder.unreadCount.setVisibility(View.VISIBLE);
        } else {
            holder.unreadCount.setVisibility(View.GONE);
        }

    }

    /**
     * Caches the views of a plain news row: thumbnail, video marker, title, summary, label, top
     * marker, comment count and feed author.
     */
    static class ChildHolder {
        SimpleDraweeView thumbnail;
        ImageView videoThumbnail;
        TextView title;
        TextView summary;
        TextView label;
        TextView commentCount;
        TextView topLabel;
        TextView feedAuthor;
        RelativeLayout layoutParent;

        ChildHolder(View v) {
            thumbnail = (SimpleDraweeView) v.findViewById(R.id.news_item_thumbnails);
            videoThumbnail = (ImageView) v.findViewById(R.id.video_item_video_thumbnails);
            title = (TextView) v.findViewById(R.id.news_item_title);
            summary = (TextView) v.findViewById(R.id.news_item_summary);
            label = (TextView) v.findViewById(R.id.news_item_label);
            commentCount = (TextView) v.findViewById(R.id.comment_item_count);
            topLabel = (TextView) v.findViewById(R.id.news_top);
            feedAuthor = (TextView) v.findViewById(R.id.news_feed_author);

            layoutParent = (RelativeLayout) v.findViewById(R.id.layout_parent);
        }
    }

    /**
     * Binds a plain news row. Each optional piece is set both ways, since a recycled row may hold
     * another item's state.
     */
    private void setChildViewData(ChildHolder h, NewsGsonModel obj) {

        String thumb = obj.thumb;
        // relative thumbnail paths are resolved against the image host
        if (!TextUtils.isEmpty(thumb) && !thumb.startsWith("http")) {
            thumb = "http://img.newsfeed.example/" + thumb;
        }
        h.thumbnail.setImageURI(CommonUtils.toUri(thumb));
        // A row shows the video marker when its channel is "video" or its is_video flag is set.
        boolean isVideo = "video".equals(obj.channel);

        if (obj.isTop()) {
            h.topLabel.setVisibility(View.VISIBLE);
            CommonUtils.applyTagStyle(context, h.topLabel, obj.top_color, false);
        } else {
            h.topLabel.setVisibility(View.GONE);
        }
        if (isVideo || obj.is_video) {
            h.videoThumbnail.setVisibility(View.VISIBLE);
        } else {
            h.videoThumbnail.setVisibility(View.GONE);
        }

        // The favourite state sets the selected state of the title, author and comment views.
        boolean isFavorite = BaseApplication.isFavourite(obj.id);
        h.title.setSelected(isFavorite);
        h.feedAuthor.setSelected(isFavorite);
        h.commentCount.setSelected(isFavorite);

        if (obj.getTitle() != null) {
            h.title.setText(obj.getTitle());
        } else {
            h.title.setText("");
        }

        // The label appears only when it is non-empty and the channel is not "feed"; "feed" rows
        // show the author line instead.
        if (!TextUtils.isEmpty(obj.label) && !obj.channel.equals("feed")) {
            h.label.setText(obj.label);
            h.label.setVisibility(View.VISIBLE);
            CommonUtils.applyTagStyle(context, h.label, obj.label_color, false);
        } else {
            h.label.setVisibility(View.GONE);
        }

        // The summary is cut to 40 when the label is empty and to 70 otherwise. The test looks
        // only at the label text, so a "feed" row with a hidden label still gets 70.
        CommonUtils.truncateText(context, h.summary, obj.getDescription(), TextUtils.isEmpty(obj.label) ? 40 : 70);


        // With no description the title may wrap to two lines; with one, the title is held to a
        // single line so the summary has room.
        if (TextUtils.isEmpty(obj.getDescription())) {
            h.title.setSingleLine(false);
            h.title.setMaxLines(2);
        } else {
            h.title.setMaxLines(1);
            h.title.setSingleLine(true);
        }

        if (obj.show_comments) {
            h.commentCount.setText(context.getResources().getString(R.string.news_comment_count, obj.getComments_total()));
            h.commentCount.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE instead of GONE keeps the comment-count slot, so the layout does not move
            // between rows with and without comments.
            h.commentCount.setVisibility(View.INVISIBLE);
        }

        // Shared with the album and cover rows; it decides alone whether the author line is shown.
        setupFeedAuthorView(h.feedAuthor, obj);
    }

    /**
     * Holds the GIF gallery view of a gallery row.
     */
    static class GifGalleryHolder {
        NewsGifGalleryView gallery;
        LinearLayout parentLayout;

        GifGalleryHolder(View v) {
            gallery = (NewsGifGalleryView) v.findViewById(R.id.view_gif_gallery);
            parentLayout = (LinearLayout) v.findViewById(R.id.layout_parent);
        }
    }


    /**
     * Hands the whole model to the gallery view, which reads sub_items itself.
     */
    private void setGifViewData(GifGalleryHolder holder, NewsGsonModel model) {

        // Returns before setData when the model, its sub_items or their archives are missing,
        // leaving the gallery untouched.
        if (model == null || model.sub_items == null
                || model.sub_items.archives == null) {
            return;
        }
        holder.gallery.setData(model);
    }

    /**
     * Caches the views of an album row: title, label, three preview images, picture count, comment
     * count, top marker and feed author.
     */
    static class AlbumHolder {
        TextView title;
        TextView label;
        SimpleDraweeView album1;
        SimpleDraweeView album2;
        SimpleDraweeView album3;
        TextView albumCount;
        TextView commentCount;
        TextView topLabel;
        TextView feedAuthor;
        RelativeLayout layoutParent;

        AlbumHolder(View v) {
            title = (TextView) v.findViewById(R.id.news_item_title);
            label = (TextView) v.findViewById(R.id.news_label);
            album1 = (SimpleDraweeView) v.findViewById(R.id.news_album1);
            album2 = (SimpleDraweeView) v.findViewById(R.id.news_album2);
            album3 = (SimpleDraweeView) v.findViewById(R.id.news_album3);
            albumCount = (TextView) v.findViewById(R.id.album_count);
            commentCount = (TextView) v.findViewById(R.id.comment_item_count);
            topLabel = (TextView) v.findViewById(R.id.news_top);
            feedAuthor = (TextView) v.findViewById(R.id.news_feed_author);
            layoutParent = (RelativeLayout) v.findViewById(R.id.layout_parent);
        }
    }

    /**
     * Binds an album row; the title is always cut to 40, unlike the cover and plain rows.
     */
    private void setAlbumViewData(AlbumHolder h, NewsGsonModel obj) {

        CommonUtils.truncateText(context, h.title, obj.title, 40);
        boolean isFavorite = BaseApplication.isFavourite(obj.id);
        h.feedAuthor.setSelected(isFavorite);
        h.title.setSelected(isFavorite);
        h.commentCount.setSelected(isFavorite);

        if (!TextUtils.isEmpty(obj.label) && !obj.channel.equals("feed")) {
            h.label.setText(obj.label);
            h.label.setVisibility(View.VISIBLE);
            CommonUtils.applyTagStyle(context, h.label, obj.label_color, false);
        } else {
            h.label.setVisibility(View.GONE);
        }

        // The count text is the album total followed by a picture-unit string, or empty when there
        // is no album.
        h.albumCount.setText(obj.album != null ? obj.album.total + context.getString(R.string.ln_pic) : "");

        // All three previews use the same 1.33 aspect ratio so they line up at one height.
        h.album1.setAspectRatio(1.33f);
        h.album2.setAspectRatio(1.33f);
        h.album3.setAspectRatio(1.33f);

        // Previews need at least three pictures; with fewer, such as 2, all three images are
        // cleared instead of showing a partial set.
        if (obj.album == null || obj.album.pics == null || obj.album.pics.length < 3) {
            h.album1.setImageURI((Uri) null);
            h.album2.setImageURI((Uri) null);
            h.album3.setImageURI((Uri) null);
        } else {
            h.album1.setImageURI(CommonUtils.toUri(obj.album.pics[0]));
            h.album2.setImageURI(CommonUtils.toUri(obj.album.pics[1]));
            h.album3.setImageURI(CommonUtils.toUri(obj.album.pics[2]));
        }

        if (obj.show_comments) {
            h.commentCount.setText(context.getResources().getString(R.string.news_comment_count, obj.getComments_total()));
            h.commentCount.setVisibility(View.VISIBLE);
        } else {
            h.commentCount.setVisibility(View.INVISIBLE);
        }

        if (obj.isTop()) {
            h.topLabel.setVisibility(View.VISIBLE);
            CommonUtils.applyTagStyle(context, h.topLabel, obj.top_color, false);
        } else {
            h.topLabel.setVisibility(View.GONE);
        }

        setupFeedAuthorView(h.feedAuthor, obj);
    }

    /**
     * Shows the author line only for "feed" channel items that have an author with a non-empty
     * name and no description. In any other case the view is hidden, which also clears any
     * leftover state on a recycled row.
     */
    private void setupFeedAuthorView(TextView view, NewsGsonModel news) {
        if (!"feed".equals(news.channel)
                || news.author == null
                || TextUtils.isEmpty(news.author.name)
                || !TextUtils.isEmpty(news.description)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(news.author.name);
        view.setVisibility(View.VISIBLE);
        // The first medal argument is always 1 here; the second is 1 only for "official" authors.
        if ("official".equals(news.author.level)) {
            CommonUtils.setMedalIcon(context, view, 1, 1);
        } else {
            CommonUtils.setMedalIcon(context, view, 1, 0);
        }
    }

    /**
     * Caches the views of a cover row: title, label, cover image, description, comment count, top
     * marker and feed author.
     */
    static class CoverHolder {
        TextView title;
        TextView label;
        SimpleDraweeView cover;
        TextView desc;
        TextView commentCount;
        TextView topLabel;
        TextView feedAuthor;
        RelativeLayout layoutParent;

        CoverHolder(View v) {
            title = (TextView) v.findViewById(R.id.news_item_title);
            label = (TextView) v.findViewById(R.id.news_label);
            cover = (SimpleDraweeView) v.findViewById(R.id.news_cover);
            desc = (TextView) v.findViewById(R.id.news_desc);
            commentCount = (TextView) v.findViewById(R.id.comment_item_count);
            topLabel = (TextView) v.findViewById(R.id.news_top);
            feedAuthor = (TextView) v.findViewById(R.id.news_feed_author);

            layoutParent = (RelativeLayout) v.findViewById(R.id.layout_parent);
        }
    }

    /**
     * Binds a cover row. The label is decided first because the title length limit below depends
     * on the label text.
     */
    private void setCoverViewData(CoverHolder h, NewsGsonModel obj) {
        if (!TextUtils.isEmpty(obj.label) && !obj.channel.equals("feed")) {
            h.label.setText(obj.label);
            h.label.setVisibility(View.VISIBLE);
            CommonUtils.applyTagStyle(context, h.label, obj.label_color, false);
        } else {
            h.label.setVisibility(View.GONE);
        }

        // The title is cut to 40 when the label is empty and to 70 otherwise.
        CommonUtils.truncateText(context, h.title, obj.title, TextUtils.isEmpty(obj.label) ? 40 : 70);

        boolean isFavorite = BaseApplication.isFavourite(obj.id);
        h.commentCount.setSelected(isFavorite);
        h.feedAuthor.setSelected(isFavorite);
        h.title.setSelected(isFavorite);
        h.desc.setSelected(isFavorite);
        // An empty description hides the view entirely rather than leaving a blank line.
        if (TextUtils.isEmpty(obj.description)) {
            h.desc.setVisibility(View.GONE);

        } else {
            h.desc.setText(obj.description);
            h.desc.setVisibility(View.VISIBLE);
        }

        // Starts from a square ratio; when a picture exists, the fixed height set below gives the
        // final size.
        h.cover.setAspectRatio(1f);

        // Without a cover picture the image is cleared and its layout params are left as they
        // were.
        if (obj.cover == null || obj.cover.pic == null) {
            h.cover.setImageURI((Uri) null);
        } else {
            h.cover.setImageURI(CommonUtils.toUri(obj.cover.pic));
            // Full width with a height of six sixteenths of the screen width, computed in integer
            // pixels: a 1080-pixel screen gives 1080 * 6 / 16 = 405.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, screen_width * 6 / 16);
            h.cover.setLayoutParams(params);
        }

        if (obj.show_comments) {
            h.commentCount.setText(context.getResources().getString(R.string.news_comment_count, obj.getComments_total()));
            h.commentCount.setVisibility(View.VISIBLE);
        } else {
            h.commentCount.setVisibility(View.INVISIBLE);
        }

        if (obj.isTop()) {
            h.topLabel.setVisibility(View.VISIBLE);
            CommonUtils.applyTagStyle(context, h.topLabel, obj.top_color, false);
        } else {
            h.topLabel.setVisibility(View.GONE);
        }

        setupFeedAuthorView(h.feedAuthor, obj);
    }

    /**
     * Holds the search text view of a search row; it is bound nowhere in this adapter.
     */
    static class SearchHolder {

        TextView searchText;

        SearchHolder(View v) {
            searchText = (TextView) v.findViewById(R.id.tv_search);
        }
    }

    /**
     * Caches the views of a topic row: thumbnail, title, description line, comment count and top
     * marker.
     */
    static class CoterieHolder {
        SimpleDraweeView thumbnail;
        TextView title;
        TextView desc;
        TextView commentCount;
        TextView topLabel;
        RelativeLayout layoutParent;

        CoterieHolder(View v) {
            thumbnail = (SimpleDraweeView) v.findViewById(R.id.news_item_thumbnails);
            title = (TextView) v.findViewById(R.id.news_item_title);
            desc = (TextView) v.findViewById(R.id.news_desc);
            commentCount = (TextView) v.findViewById(R.id.comment_item_count);
            topLabel = (TextView) v.findViewById(R.id.news_top);
            layoutParent = (RelativeLayout) v.findViewById(R.id.layout_parent);
        }
    }

    /**
     * Binds a topic row from obj.topic; when topic is null nothing is changed, so a recycled view
     * keeps its old content.
     */
    private void setCoterieViewData(CoterieHolder h, NewsGsonModel obj) {
        // Missing author or group give empty strings, so the description line still renders.
        if (obj.topic != null) {
            h.title.setText(obj.topic.content);
            boolean isFavorite = BaseApplication.isFavourite(obj.id);
            h.commentCount.setSelected(isFavorite);
            h.desc.setSelected(isFavorite);
            h.title.setSelected(isFavorite);
            String userName = obj.topic.author == null ? "" : obj.topic.author.username;
            String groupName = obj.topic.group == null ? "" : obj.topic.group.title;
            // Joins user name, a resource string and group title, then parses the result as HTML,
            // so any markup in those values is interpreted.
            h.desc.setText(Html.fromHtml(userName + context.getString(R.string.fav_comment) + groupName));
            // Compares the name's character count with half the view's pixel width. Before layout
            // getWidth() is 0, so any non-empty name, such as "abc" giving 3 > 0, switches the
            // line to single-line with middle ellipsis.
            if (userName.length() > h.desc.getWidth() / 2) {
                h.desc.setSingleLine(true);
                h.desc.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            }
            // The topic thumbnail is passed through CommonUtils.toUri, unlike the plain rows,
            // which first prefix relative thumbnail paths.
            h.thumbnail.setImageURI(CommonUtils.toUri(obj.topic.thumb));
            if (obj.show_comments) {
                h.commentCount.setText(context.getResources().getString(R.string.news_comment_count, obj.getComments_total()));
                h.commentCount.setVisibility(View.VISIBLE);
            } else {
                h.commentCount.setVisibility(View.INVISIBLE);
            }
            if (obj.isTop()) {
                h.topLabel.setVisibility(View.VISIBLE);
                CommonUtils.applyTagStyle(context, h.topLabel, obj.top_color, false);
            } else {
                h.topLabel.setVisibility(View.GONE);
            }

        }

    }


}
