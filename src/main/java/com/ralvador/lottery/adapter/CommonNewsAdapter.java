/*
 * Feeds a ListView with news rows, picking one of nine row layouts for each item. getItemViewType
 * tests the model's kind predicates in a fixed order and returns a type number. newView inflates
 * the layout for that number and stores a matching holder in the row's tag. bindView uses the same
 * number to cast the tag and call the setter that fills it. getView reuses a recycled row only
 * when it carries a tag, and before binding it may send an ad impression report. The report
 * depends on the cache flag, the fragment's visibility hint and the ad type. The backing list is
 * filled through addDatas or clearAndAddDatas. The screen width, read once in the constructor,
 * sizes the cover and banner images.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.model.gson.NewsGsonModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.NewsGifGalleryView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CommonNewsAdapter extends BaseAdapter implements AbsListView
    .RecyclerListener {
    private static final String TAG = "CommonNewsAdapter";
    /**
     * Stays null until the first addDatas or clearAndAddDatas call; getCount and getItem treat
     * null as an empty list.
     */
    private List<NewsGsonModel> data;
    /**
     * Used to inflate rows, load strings and style tags; it is the constructor's context, not the
     * parent's.
     */
    Context context;
    private Resources resources;
    /**
     * Pixel width of the default display, read once in the constructor and used for the cover and
     * banner image sizes.
     */
    private int screen_width;
    /**
     * Only its user-visible hint is read, to gate ad impression reports; a null fragment turns
     * those reports off entirely.
     */
    private Fragment mFragment;
    /**
     * Sent as a field of the legacy ad impression report, so set it before rows are shown or
     * reports carry the default 0.
     */
    private long mTabId;
    /**
     * While true, getView sends no ad impression reports at all; it starts false.
     */
    private boolean mIsCacheShowing = false;

    public CommonNewsAdapter(Context ctx, Fragment fragment) {
        context = ctx;
        mFragment = fragment;
        resources = context.getResources();
        screen_width = ((WindowManager) ctx
            .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
            .getWidth();
    }

    @Override
    public void onMovedToScrapHeap(View v) {

    }

    /**
     * Only getView's legacy ad report reads this value.
     */
    public void setTabId(long tab_id){
        mTabId = tab_id;
    }

    public void cleanMemory() {

    }

    /**
     * Fills the default text-and-thumbnail row. Every field is set on both branches of each check,
     * because a recycled row would otherwise keep the previous item's text, icons or visibility.
     */
    private void setChildViewData(NewsItemHolder holder,
        NewsGsonModel tempNews) {
        // A null item comes from getItem for an out-of-range position; the row is blanked and left
        // with no visible tags.
        if (tempNews == null) {
            holder.thumbnail.setImageURI(CommonUtils.toUri(""));
            holder.top.setVisibility(View.GONE);
            holder.videoIcon.setVisibility(View.GONE);
            holder.title.setText("");
            holder.summary.setText("");
            holder.label.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the comment count's space in the layout, so rows
            // with and without counts line up.
            holder.commentCount.setVisibility(View.INVISIBLE);
            holder.feedAuthor.setVisibility(View.GONE);
            return;
        }
        String thumnailsUrl = tempNews.thumb;
        // A non-empty thumb that does not start with "http" is treated as a relative path and gets
        // the image host prefixed; an empty or null thumb passes through unchanged.
        if (!TextUtils.isEmpty(thumnailsUrl)) {
            if (!thumnailsUrl.startsWith("http")) {
                thumnailsUrl = "http://img.news.example/" + thumnailsUrl;
            }
        }
        holder.thumbnail.setImageURI(CommonUtils.toUri(thumnailsUrl));
        // The video icon shows if either the channel is exactly "video" or the item's is_video
        // flag is set.
        if ("video".equals(tempNews.channel) || tempNews.is_video) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }
        // The favourite state is pushed into the text views' selected state, so selector-based
        // colours or backgrounds in the layout can mark favourite items.
        boolean isFav = BaseApplication.isFavourite(tempNews.id);
        holder.title.setSelected(isFav);
        holder.summary.setSelected(isFav);
        holder.commentCount.setSelected(isFav);
        holder.feedAuthor.setSelected(isFav);
        // A null title becomes an empty string so a recycled row never keeps a stale title.
        if (tempNews.getTitle() != null) {
            holder.title.setText(tempNews.getTitle());
        } else {
            holder.title.setText("");
        }

        if (TextUtils.isEmpty(tempNews.label)) {
            holder.label.setVisibility(View.GONE);
        } else {
            holder.label.setText(tempNews.label);
            holder.label.setVisibility(View.VISIBLE);
            CommonUtils.applyTagStyle(context, holder.label,
                tempNews.label_color,
                false);
        }

        if (tempNews.isTop()) {
            holder.top.setVisibility(View.VISIBLE);
            CommonUtils
                .applyTagStyle(context, holder.top, tempNews.top_color, false);
        } else {
            holder.top.setVisibility(View.GONE);
        }

        holder.summary.setText(TextUtils.isEmpty(tempNews.getDescription()) ?
            "" : tempNews.getDescription());
        // With a summary present, the title is forced to one line to leave room for it; with no
        // summary, the title may wrap.
        holder.title.setSingleLine(!TextUtils.isEmpty(tempNews.getDescription
            ()));
        // The count appears only when comments are enabled for the item and the total is above
        // zero. For example, total 0 with show_comments true still hides it.
        if (tempNews.show_comments) {
            if (tempNews.getComments_total() > 0) {
                holder.commentCount.setText(context.getResources().getString(
                    R.string.news_comment_count,
                    tempNews.getComments_total()));
                holder.commentCount.setVisibility(View.VISIBLE);
            } else {
                holder.commentCount.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.commentCount.setVisibility(View.INVISIBLE);
        }

        // Runs last and decides alone whether the author line shows; the null item is never passed
        // here because of the early return.
        setupFeedAuthorView(holder.feedAuthor, tempNews);
    }


    /**
     * 设置图集新闻数据
     */
    private void setAlbumViewData(AlbumHolder holder, NewsGsonModel newsGsonModel) {
        // The null branch clears all three pictures, the count, title and tags, so a recycled
        // album row keeps nothing from its previous item.
        if (newsGsonModel == null) {
            holder.albumCount.setText("");
            holder.title.setText("");
            holder.album1.setImageURI(CommonUtils.toUri(""));
            holder.album2.setImageURI(CommonUtils.toUri(""));
            holder.album3.setImageURI(CommonUtils.toUri(""));
            holder.label.setVisibility(View.GONE);
            holder.commentCount.setVisibility(View.INVISIBLE);
            holder.top.setVisibility(View.GONE);
            holder.feedAuthor.setVisibility(View.GONE);
            return;
        }

        holder.title.setText(newsGsonModel.title);
        // Favourite state drives the selected state of the title, count and author views, as in
        // the default row.
        boolean isTag = BaseApplication.isFavourite(newsGsonModel.id);
        holder.commentCount.setSelected(isTag);
        holder.feedAuthor.setSelected(isTag);
        holder.title.setSelected(isTag);
        if (TextUtils.isEmpty(newsGsonModel.label)) {
            holder.label.setVisibility(View.GONE);
        } else {
            holder.label.setText(newsGsonModel.label);
            holder.label.setVisibility(View.VISIBLE);
            CommonUtils.applyTagStyle(context, holder.label,
                newsGsonModel.label_color, false);
        }
        // With album total 12, the text is "12" followed by the ln_pic string; with no album data
        // it is empty.
        holder.albumCount.setText(newsGsonModel.album == null ? "" :
            newsGsonModel.album.total + context.getString(R.string.ln_pic));

        // Each of the three thumbnails is held at a 1.33 width-to-height ratio, whatever picture
        // loads.
        holder.album1.setAspectRatio(1.33f);
        holder.album2.setAspectRatio(1.33f);
        holder.album3.setAspectRatio(1.33f);

        // Fewer than two pictures blanks all three slots. Exactly two fills the first two and
        // blanks the third, and three or more fills all three from the first three entries.
        if (newsGsonModel.album == null || newsGsonModel.album.pics == null
                || newsGsonModel.album.pics.length < 2) {
            holder.album1.setImageURI(CommonUtils.toUri(""));
            holder.album2.setImageURI(CommonUtils.toUri(""));
            holder.album3.setImageURI(CommonUtils.toUri(""));
        } else {
            holder.album1.setImageURI(CommonUtils.toUri(newsGsonModel
                    .album.pics[0]));
            holder.album2.setImageURI(CommonUtils.toUri(newsGsonModel
                    .album.pics[1]));
            holder.album3.setImageURI(CommonUtils
                    .toUri(newsGsonModel.album.pics.length > 2 ?
                    newsGsonModel.album.pics[2] : ""));
        }
        if (newsGsonModel.show_comments) {
            if (newsGsonModel.getComments_total() > 0) {
                holder.commentCount.setText(context.getResources().getString(
                    R.string.news_comment_count,
                    newsGsonModel.getComments_total()));
                holder.commentCount.setVisibility(View.VISIBLE);
            } else {
                holder.commentCount.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.commentCount.setVisibility(View.INVISIBLE);
        }
        // The top tag is styled with the item's top_color only when it is visible.
        if (newsGsonModel.isTop()) {
            holder.top.setVisibility(View.VISIBLE);
            CommonUtils.applyTagStyle(context, holder.top,
                newsGsonModel.top_color, false);
        } else {
            holder.top.setVisibility(View.GONE);
        }

        // Album rows also show the feed author line under the same rule as the default row.
        setupFeedAuthorView(holder.feedAuthor, newsGsonModel);
    }


    /**
     * 设置专题新闻数据
     */
    private void setCoverViewData(CoverHolder holder,
        NewsGsonModel newsGsonModel) {
        // The null branch hides the label and description and clears the cover, so a recycled
        // cover row shows nothing stale.
        if (newsGsonModel == null) {
            holder.label.setVisibility(View.GONE);
            holder.desc.setVisibility(View.GONE);
            holder.title.setText("");
            holder.cover.setImageURI(CommonUtils.toUri(""));
            holder.commentCount.setVisibility(View.INVISIBLE);
            holder.top.setVisibility(View.GONE);
            holder.feedAuthor.setVisibility(View.GONE);
            return;
        }

        if (TextUtils.isEmpty(newsGsonModel.label)) {
            holder.label.setVisibility(View.GONE);
        } else {
            holder.label.setText(newsGsonModel.label);
            holder.label.setVisibility(View.VISIBLE);
            CommonUtils.applyTagStyle(context, holder.label,
                newsGsonModel.label_color, false);
        }
        holder.title.setText(newsGsonModel.title);
        boolean isTag = BaseApplication.isFavourite(newsGsonModel.id);
        holder.feedAuthor.setSelected(isTag);
        holder.commentCount.setSelected(isTag);
        holder.desc.setSelected(isTag);
        holder.title.setSelected(isTag);
        holder.desc.setSelected(isTag);
        // Unlike the default row, an empty description hides its view entirely instead of setting
        // empty text.
        if (TextUtils.isEmpty(newsGsonModel.description)) {
            holder.desc.setVisibility(View.GONE);
        } else {
            holder.desc.setText(newsGsonModel.description);
            holder.desc.setVisibility(View.VISIBLE);
        }
        // The cover's aspect ratio is set to 1.0 on every bind, before the layout params below may
        // give it a fixed height.
        holder.cover.setAspectRatio(1.0f);

        // Only when a picture exists is the cover given new layout params; with no picture, the
        // params already on the view are left as they are.
        if (newsGsonModel.cover == null || newsGsonModel.cover.pic == null) {
            holder.cover.setImageURI(CommonUtils.toUri(""));
        } else {
            holder.cover.setImageURI(CommonUtils.toUri(newsGsonModel.cover.pic));
            // The height is six sixteenths of the screen width. For a 1080-pixel screen, 1080 * 6
            // / 16 = 405 pixels, with integer division dropping any remainder.
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                    , screen_width * 6 / 16);
            holder.cover.setLayoutParams(params);
        }
        // The same comment count rule as the other rows applies: shown only when enabled and above
        // zero.
        if (newsGsonModel.show_comments) {
            if (newsGsonModel.getComments_total() > 0) {
                holder.commentCount.setText(context.getResources().getString(
                    R.string.news_comment_count,
                    newsGsonModel.getComments_total()));
                holder.commentCount.setVisibility(View.VISIBLE);
            } else {
                holder.commentCount.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.commentCount.setVisibility(View.INVISIBLE);
        }

        if (newsGsonModel.isTop()) {
            holder.top.setVisibility(View.VISIBLE);
            CommonUtils.applyTagStyle(context, holder.top,
                newsGsonModel.top_color, false);
        } else {
            holder.top.setVisibility(View.GONE);
        }

        setupFeedAuthorView(holder.feedAuthor, newsGsonModel);

    }

    /**
     * Fills a topic row from the nested topic object. A null item or a null topic blanks the row,
     * and the code below assumes the topic is present.
     */
    private void setCoterieViewData(CoterieHolder holder,
        NewsGsonModel newsGsonModel) {
        if (newsGsonModel == null || newsGsonModel.topic == null) {
            holder.title.setText("");
            holder.desc.setText("");
            holder.thumbnail.setImageURI(CommonUtils.toUri(""));
            holder.commentCount.setVisibility(View.INVISIBLE);
            holder.top.setVisibility(View.GONE);
            holder.label.setVisibility(View.GONE);
            return;
        }
        // The title comes from the topic's content, not from the item's own title field.
        holder.title.setText(newsGsonModel.topic.content);
        boolean collected = BaseApplication.isFavourite(newsGsonModel
            .id);
        holder.commentCount.setSelected(collected);
        holder.title.setSelected(collected);
        holder.desc.setSelected(collected);

        // A missing author or group becomes an empty string, so the line below still builds text,
        // for example just the fav_comment string and the group title.
        String author = newsGsonModel.topic.author == null ? "" :
            newsGsonModel.topic.author.username;
        String group = newsGsonModel.topic.group == null ? "" :
            newsGsonModel.topic.group.title;
        // The joined string is parsed as HTML, so any markup in the username, the resource string
        // or the group title is rendered, not shown literally.
        holder.desc.setText(Html.fromHtml(author + context.getString(R.string
            .fav_comment) + group));
        // The topic thumb is parsed as-is, with no host prefix, and null becomes an empty URI
        // string.
        holder.thumbnail.setImageURI(Uri.parse(newsGsonModel.topic.thumb == null
            ? "" : newsGsonModel.topic.thumb));

        if (newsGsonModel.show_comments) {
            if (newsGsonModel.getComments_total() > 0) {
                holder.commentCount.setText(context.getResources().getString(
                    R.string.news_comment_count,
                    newsGsonModel.getComments_total()));
                holder.commentCount.setVisibility(View.VISIBLE);
            } else {
                holder.commentCount.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.commentCount.setVisibility(View.INVISIBLE);
        }

        if (newsGsonModel.isTop()) {
            holder.top.setVisibility(View.VISIBLE);
            CommonUtils.applyTagStyle(context, holder.top,
                newsGsonModel.top_color, false);
        } else {
            holder.top.setVisibility(View.GONE);
        }
        // Label handling matches the other rows: hidden when empty, otherwise shown and styled
        // with label_color.
        if (TextUtils.isEmpty(newsGsonModel.label)) {
            holder.label.setVisibility(View.GONE);
        } else {
            holder.label.setText(newsGsonModel.label);
            holder.label.setVisibility(View.VISIBLE);
            CommonUtils.applyTagStyle(context, holder.label,
                newsGsonModel.label_color, false);
        }
    }

    /**
     * 设置专题数据
     */
    private void setScoterieViewData(SpecialsHolder holder, NewsGsonModel newsGsonModel) {
        // A null item only clears the title and image, because this row has no other fields.
        if (newsGsonModel == null) {
            holder.title.setText("");
            holder.icon.setImageURI(CommonUtils.toUri(""));
            return;
        }
        holder.title.setText(TextUtils.isEmpty(newsGsonModel.title) ? "" : newsGsonModel.title);


        // The image width is the screen width minus 24dp converted to pixels, and the height is
        // three eighths of that. For example, 1080 pixels minus 72 (24dp at density 3) gives 1008,
        // and 1008 * 3 / 8 = 378.
        ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
        params.width = screen_width - CommonUtils.dip2px(context, 24f);
        params.height = params.width * 3 / 8;
        holder.icon.setLayoutParams(params);
        String thumUrl = newsGsonModel.thumb;
        // A relative thumb path gets the same host prefix as the default row; empty or null stays
        // unchanged.
        if (!TextUtils.isEmpty(thumUrl)) {
            if (!thumUrl.startsWith("http")) {
                thumUrl = "http://img.news.example/" + thumUrl;
            }
        }
        // The aspect ratio of 2 is set after the explicit size. The focus point (0.5, 0) keeps the
        // top centre of the image when the hierarchy crops with focus-crop scaling.
        holder.icon.setAspectRatio(2f);
        holder.icon.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0));

        holder.icon.setImageURI(CommonUtils.toUri(thumUrl));
    }

    /**
     * Used for both type 7 and type 8 rows. A null item clears the title and image and returns.
     */
    private void setBannerTextViewData(BannerTextHolder holder, NewsGsonModel newsGsonModel) {
        if (newsGsonModel == null) {
            holder.title.setText("");
            holder.icon.setImageURI(CommonUtils.toUri(""));
            return;
        }

        holder.title.setText(TextUtils.isEmpty(newsGsonModel.title) ? "球场比赛球场比赛球场比赛球场比赛球场比赛球场比赛球场比赛球场比赛球场比赛" : newsGsonModel.title);


        // Uses the same sizing as the specials row: screen width minus 24dp, with the height at
        // three eighths of the width.
        ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
        params.width = screen_width - CommonUtils.dip2px(context, 24f);
        params.height = params.width * 3 / 8;
        holder.icon.setLayoutParams(params);
        String thumb = newsGsonModel.thumb;
        if (!TextUtils.isEmpty(thumb)) {
            if (!thumb.startsWith("http")) {
                thumb = "http://img.news.example/" + thumb;
            }
        }
        // The same aspect ratio and top-centre focus point as the specials image.
        holder.icon.setAspectRatio(2f);
        holder.icon.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0));

        holder.icon.setImageURI(CommonUtils.toUri("http://img1.news.example/fastdfs1/M00/72/57/o4YBAFkUIWGAQ4-TAAMVQxsjpZo773.jpg"));
    }

    /**
     * The model is handed to the gallery view as-is, with no null check here, so a null item
     * reaches setData.
     */
    private void setGifViewData(GifGalleryHolder holder, NewsGsonModel newsGsonModel) {
        holder.galleryView.setData(newsGsonModel);
    }

    /**
     * Call with true while cached items are displayed so their ad rows are bound without sending
     * impression reports.
     */
    public void setCacheShowing(boolean cacheShowing) {
        mIsCacheShowing = cacheShowing;
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0 rows.
        return (data != null && !data.isEmpty()) ? data.size() : 0;
    }

    @Override
    public NewsGsonModel getItem(int position) {
        // A position at or beyond the list size returns null. Callers then get type 0 and a
        // blanked default row instead of an exception.
        if (data != null && (data.size() - 1) >= position) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it names the row slot, not a particular news item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NewsGsonModel news = getItem(position);
        View view = null;
        // A recycled view is reused only when it has a holder tag; otherwise a fresh row is
        // inflated for this item's type. Reuse relies on ListView handing back views of the same
        // type reported by getItemViewType.
        if (convertView == null || convertView.getTag() == null) {
            view = newView(context, news);
        } else {
            view = convertView;
        }

        // An impression is reported on every bind of an ad row, which includes re-binds while
        // scrolling. It is sent only when cached data is not showing, the item is non-null and an
        // ad, the fragment exists, and its user-visible hint is true.
        if (!mIsCacheShowing && news != null && news.isAd && mFragment != null && mFragment.getUserVisibleHint()) {
            // Ad type 0 uses the legacy report with ad id, "tab", position, tab id and "view". Any
            // other type sends the item's impression monitor list, and only when that list is
            // non-empty.
            if (news.mAdType == 0) {
                AppService.startAdsReport(context, String.valueOf(news.getAd_id()), "tab", String.valueOf(news.getPosition()), String.valueOf
                        (mTabId), "view");
            } else if (news.imp_mon_arr != null && !news.imp_mon_arr.isEmpty()) {
                AppService.startNewAdsReport(context, news.imp_mon_arr);
            }
        }
        // Binding happens after the report on both the reuse and inflate paths, so every returned
        // row shows the current item.
        bindView(view, news);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // This must stay above the highest value getItemViewType returns, 8, or ListView's
        // recycler can fail.
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        NewsGsonModel news = getItem(position);
        return getItemViewType(news);
    }

    /**
     * The predicates are tested in a fixed order and the first match wins. An item that is both an
     * album and a cover gets type 1, and an item matching none gets type 0, the default row.
     */
    public int getItemViewType(NewsGsonModel news) {
        int type = 0;
        if (news == null) {
            return 0;
        }
        if (news.isAlbum()) {
            type = 1;
        } else if (news.isCover()) {
            type = 2;
        } else if (news.isTopic()) {
            type = 3;
        } else if (news.isScover() || news.isCcover()) {
            type = 4;
        } else if (news.isGifGallery()) {
            type = 5;
        } else if (news.isHotDate()) {
            type = 6;
        } else if (news.isTodayFeatured()) {
            type = 7;
        } else if (news.isBannerAndText()) {
            type = 8;
        }

        return type;
    }

    /**
     * Inflates the layout for the item's type and stores a new holder as the tag, so each child
     * view is looked up once per inflated row. Inflating with a null parent means the root's
     * layout_ attributes from XML are not applied.
     */
    public View newView(Context contexts, NewsGsonModel news) {
        View view = null;
        switch (getItemViewType(news)) {
            case 0:
                view = LayoutInflater.from(contexts).inflate(R.layout
                        .item_base_news, null);
                view.setTag(new NewsItemHolder(view));
                break;
            case 1:
                view = LayoutInflater.from(contexts).inflate(R.layout
                        .item_album_news, null);
                view.setTag(new AlbumHolder(view));
                break;
            case 2:
                view = LayoutInflater.from(contexts).inflate(R.layout
                        .item_cover_news, null);
                view.setTag(new CoverHolder(view));
                break;
            case 3:
                view = LayoutInflater.from(contexts).inflate(R.layout
                        .item_coterie_news, null);
                view.setTag(new CoterieHolder(view));
                break;
            case 4:
                view = LayoutInflater.from(contexts).inflate(R.layout
                        .item_news_specials, null);
                view.setTag(new SpecialsHolder(view));
                break;
            case 5:
                view = LayoutInflater.from(contexts).inflate(R.layout
                        .item_news_gif_gallery, null);
                view.setTag(new GifGalleryHolder(view));
                break;
            case 6:
                view = LayoutInflater.from(contexts).inflate(R.layout
                        .item_hot_news_date, null);
                view.setTag(new HotDateHolder(view));
                break;
            // Types 7 and 8 share the banner-text layout and holder, so they are filled the same
            // way.
            case 7:
                view = LayoutInflater.from(contexts).inflate(R.layout
                        .item_news_banner_text, null);
                view.setTag(new BannerTextHolder(view));
                break;
            case 8:
                view = LayoutInflater.from(contexts).inflate(R.layout
                        .item_news_banner_text, null);
                view.setTag(new BannerTextHolder(view));
        }
        return view;
    }


    /**
     * Casts the tag according to the same type number newView used. A row inflated for one type
     * and bound to another would fail the cast, which is why getView relies on per-type recycling.
     */
    public void bindView(View view, NewsGsonModel news) {
        switch (getItemViewType(news)) {
            case 0:
                setChildViewData((NewsItemHolder) view.getTag(), news);
                break;
            case 1:
                setAlbumViewData((AlbumHolder) view.getTag(), news);
                break;
            case 2:
                setCoverViewData((CoverHolder) view.getTag(), news);
                break;
            case 3:
                setCoterieViewData((CoterieHolder) view.getTag(), news);
                break;
            case 4:
                setScoterieViewData((SpecialsHolder) view.getTag(), news);
                break;
            case 5:
                setGifViewData((GifGalleryHolder) view.getTag(), news);
                break;
            case 6:
                setHotDate((HotDateHolder) view.getTag(), news);
                break;
            case 7:
                setBannerTextViewData((BannerTextHolder) view.getTag(), news);
                break;
            case 8:
                setBannerTextViewData((BannerTextHolder) view.getTag(), news);
        }

    }

    /**
     * A null item or an empty hotDate clears the date text; otherwise the text is the raw hotDate
     * string.
     */
    private void setHotDate(HotDateHolder holder, NewsGsonModel news) {
        if (news == null || TextUtils.isEmpty(news.hotDate)) {
            holder.dateView.setText("");
            return;
        }
        holder.dateView.setText(news.hotDate);
    }

    /**
     * Caches the default row's child views so binding does no lookups. Every holder class follows
     * this pattern for its own layout.
     */
    static class NewsItemHolder {
        SimpleDraweeView thumbnail;
        ImageView videoIcon;
        TextView title;
        TextView summary;
        TextView label;
        TextView top;
        TextView commentCount;
        TextView feedAuthor;

        NewsItemHolder(View view) {
            this.thumbnail = (SimpleDraweeView) view.findViewById(R.id
                    .news_item_thumbnails);
            this.videoIcon = (ImageView) view.findViewById(R.id
                    .video_item_video_thumbnails);
            this.title = (TextView) view.findViewById(R.id.news_item_title);
            this.summary = (TextView) view.findViewById(R.id.news_item_summary);
            this.label = (TextView) view.findViewById(R.id.news_item_label);
            this.top = (TextView) view.findViewById(R.id.news_top);
            this.commentCount = (TextView) view.findViewById(R.id.comment_item_count);
            this.feedAuthor = (TextView) view.findViewById(R.id.news_feed_author);
        }
    }

    static class AlbumHolder {
        TextView title;
        TextView albumCount;
        TextView label;
        SimpleDraweeView album1;
        SimpleDraweeView album2;
        SimpleDraweeView album3;
        TextView commentCount;
        TextView top;
        TextView feedAuthor;

        AlbumHolder(View view) {
            title = (TextView) view.findViewById(R.id.news_item_title);
            albumCount = (TextView) view.findViewById(R.id.album_count);
            label = (TextView) view.findViewById(R.id.news_label);
            album1 = (SimpleDraweeView) view.findViewById(R.id.news_album1);
            album2 = (SimpleDraweeView) view.findViewById(R.id.news_album2);
            album3 = (SimpleDraweeView) view.findViewById(R.id.news_album3);
            commentCount = (TextView) view.findViewById(R.id.comment_item_count);
            top = (TextView) view.findViewById(R.id.news_top);
            feedAuthor = (TextView) view.findViewById(R.id.news_feed_author);
        }
    }

    static class CoverHolder {
        TextView title;
        TextView label;
        SimpleDraweeView cover;
        TextView desc;
        TextView commentCount;
        TextView top;
        TextView feedAuthor;

        CoverHolder(View view) {
            title = (TextView) view.findViewById(R.id.news_item_title);
            label = (TextView) view.findViewById(R.id.news_label);
            cover = (SimpleDraweeView) view.findViewById(R.id.news_cover);
            desc = (TextView) view.findViewById(R.id.news_desc);
            commentCount = (TextView) view.findViewById(R.id.comment_item_count);
            top = (TextView) view.findViewById(R.id.news_top);
            feedAuthor = (TextView) view.findViewById(R.id.news_feed_author);
        }
    }

    static class CoterieHolder {
        SimpleDraweeView thumbnail;
        TextView title;
        TextView desc;
        TextView top;
        TextView commentCount;
        TextView label;

        CoterieHolder(View view) {
            thumbnail = (SimpleDraweeView) view.findViewById(R.id.news_item_thumbnails);
            title = (TextView) view.findViewById(R.id.news_item_title);
            desc = (TextView) view.findViewById(R.id.news_desc);
            top = (TextView) view.findViewById(R.id.news_top);
            commentCount = (TextView) view.findViewById(R.id.comment_item_count);
            label = (TextView) view.findViewById(R.id.news_item_label);
        }
    }

    static class SpecialsHolder {
        SimpleDraweeView icon;
        TextView title;


        SpecialsHolder(View view) {
            icon = (SimpleDraweeView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
        }
    }

    static class GifGalleryHolder {
        NewsGifGalleryView galleryView;

        GifGalleryHolder(View view) {
            galleryView = (NewsGifGalleryView) view.findViewById(R.id.view_gif_gallery);
        }
    }

    /**
     * The row's root view is itself the date TextView, so the hot-date layout's root must be a
     * TextView for this cast to succeed.
     */
    static class HotDateHolder {
        TextView dateView;

        public HotDateHolder(View view) {
            dateView = (TextView) view;
        }
    }

    static class BannerTextHolder {
        SimpleDraweeView icon;
        TextView title;

        BannerTextHolder(View view) {
            icon = (SimpleDraweeView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
        }
    }

    /**
     * The author name shows only when the channel is exactly "feed", the author and its name are
     * present, and the description is empty. Any other combination hides the view. The model must
     * not be null here.
     */
    private void setupFeedAuthorView(TextView authorView, NewsGsonModel newsGsonModel) {
        if (!"feed".equals(newsGsonModel.channel) || newsGsonModel
                .author == null || TextUtils.isEmpty(newsGsonModel.author.name) ||
                !TextUtils.isEmpty(newsGsonModel.description)) {
            authorView.setVisibility(View.GONE);
            return;
        }
        authorView.setText(newsGsonModel.author.name);
        authorView.setVisibility(View.VISIBLE);
    }

    /**
     * Empties the list in place and does not notify the list view; the caller must call
     * notifyDataSetChanged to refresh the rows.
     */
    public void clearData() {
        if (data != null) {
            data.clear();
        }
    }

    /**
     * Appends to the existing list, creating it on first use. Passing a null list makes addAll
     * throw, and no change notification is sent.
     */
    public void addDatas(List<NewsGsonModel> datas) {
        if (data == null) {
            data = new ArrayList<NewsGsonModel>();
        }
        data.addAll(datas);
    }

    /**
     * Returns the adapter's own list instance, so changes made through it also change what the
     * adapter shows.
     */
    public List<NewsGsonModel> getData(){
        return data;
    }

    /**
     * Clears and then appends, so the list holds only the new items. The list is created on the
     * first call, and the caller must still notify the view.
     */
    public void clearAndAddDatas(List<NewsGsonModel> datas) {
        clearData();
        if (data == null) {
            data = new ArrayList<NewsGsonModel>();
        }
        data.addAll(datas);
    }
}
