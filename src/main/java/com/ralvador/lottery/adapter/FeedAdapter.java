/*
 * Turns a list of feed records into rows of a RecyclerView, on top of a base adapter that handles
 * any position or view type this class does not claim. The record's type and subtype pick a
 * numeric view type, and that number picks both the layout in onCreateViewHolder and the binding
 * branch in onBindViewHolder. Types 0 to 5 share one article layout with up to three thumbnails
 * sized once in the constructor. Type 6 uses a comment layout whose quote line opens a routed
 * link. Overlay marks for GIF and video thumbnails reuse two lazily built LayoutParams objects
 * held by the adapter.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.fragment.FeedFragment;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.ImageModel;
import com.ralvador.lottery.model.gson.FeedGsonModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.util.TextLinkUtil;
import com.ralvador.lottery.view.TextViewFixTouchConsume;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends BaseRecyclerAdapter {

    /**
     * Backing list, held by reference rather than copied; getFeed and getCount read it directly,
     * so a change to it is only shown after the adapter is notified.
     */
    private List<FeedGsonModel> feeds;
    private LayoutInflater inflater;
    /**
     * Attached to every created row, both article and comment, so one handler serves the whole
     * list.
     */
    private View.OnClickListener itemClickListener;
    private Context context;
    private int itemWidth;//图片的宽度
    private int itemHeight;//图片的高度
    /**
     * Created on first use by applyVideoMark and then shared by every video mark this adapter
     * styles.
     */
    private FrameLayout.LayoutParams videoLayoutParams;
    /**
     * Created on first use by applyGifMark and then shared by every GIF mark this adapter styles.
     */
    private FrameLayout.LayoutParams gifLayoutParams;


    /**
     * Works out the thumbnail size once, so every article row created later gets the same width
     * and height.
     */
    public FeedAdapter(Context context, List<FeedGsonModel> feeds, View.OnClickListener itemClickListener) {
        super(context);
        this.feeds = feeds;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Reserves 80dp of horizontal space before the width is split between three thumbnails.
        int paddingCount = CommonUtils.dip2px(context, 80);
        int imgWidth = (screenWidth - paddingCount) / 3;
        int maxWidth = CommonUtils.dip2px(context, 100);
        // Caps each thumbnail at 100dp. For example, on a 1080px-wide screen where 80dp is 240px
        // and 100dp is 300px, (1080 - 240) / 3 = 280, which is under 300, so the width stays 280.
        this.itemWidth = imgWidth > maxWidth ? maxWidth : imgWidth;
        // Height is 70% of the width, using integer math: a width of 280 gives 280 * 7 / 10 = 196.
        this.itemHeight = this.itemWidth * 7 / 10;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Maps a feed record to a view type. Article and topic records whose subtype is "user" skip
     * the inner return and fall through to the final return 5. For example, type "article" with
     * subtype "user" gives 5, and with any other subtype gives 0. An unknown type, or a position
     * with no record, is handed to the base class.
     */
    @Override
    public int getItemViewType(int pos) {
        // getFeed returns null for positions outside the list, so those rows stay with the base
        // adapter.
        if (null == getFeed(pos)){
            return super.getItemViewType(pos);
        }
        String type = getFeed(pos).type;
        if ("article".equals(type)) {
            if (!"user".equals(getFeed(pos).subtype)) {
                return 0;
            }
        }else if ("assistantmessage".equals(type)) {
            return 1;
        }else if ("matchevent".equals(type)) {//赛事
            return 2;
        }else if ("topic".equals(type)) {
            if (!"user".equals(getFeed(pos).subtype)) {
                return 3;
            }
        }else if ("instagram".equals(type) || "twitter".equals(type) || "weibo".equals(type)) {
            return 4;
        }else if ("comment".equals(type) || "reply".equals(type)) {
            return 6;
        }else {
            return super.getItemViewType(pos);
        }
        // user articles and user topics
        return 5;
    }

    /**
     * Bounds-checked lookup: a negative index or one at or past the list size returns null instead
     * of throwing.
     */
    public FeedGsonModel getFeed(int pos) {
        if (pos < 0 || pos >= feeds.size()) {
            return null;
        }
        return feeds.get(pos);
    }

    /**
     * Uses the position as the stable id, so an item's id changes whenever items before it are
     * inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row holder for view types 0 to 5: the channel header, the texts and the counters, plus the
     * thumbnail strip it inherits.
     */
    static class ArticleViewHolder extends ImageGroupViewHolder {
        TextView title;//标题
        TextView description;//描述
        ImageView avatar;
        TextView channelName;
        TextView channelSource;
        TextView replyCount;//评论数
        TextView time;//时间

        ArticleViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.head);
            channelName = (TextView) view.findViewById(R.id.name);
            channelSource = (TextView) view.findViewById(R.id.type);
            title = (TextView) view.findViewById(R.id.title);
            description = (TextView) view.findViewById(R.id.desc);
            replyCount = (TextView) view.findViewById(R.id.reply_count);
            time = (TextView) view.findViewById(R.id.time);
        }
    }

    /**
     * Row holder for view type 6: author, event label, title and description, an optional quoted
     * item, the agree count and the time.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView authorName;
        TextView eventType;
        TextView title;//标题
        TextView description;//描述
        TextView content;
        TextView time;//时间
        TextView agreeCount;

        CommentViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.head);
            authorName = (TextView) view.findViewById(R.id.name);
            eventType = (TextView) view.findViewById(R.id.type);
            title = (TextView) view.findViewById(R.id.title);
            description = (TextView) view.findViewById(R.id.desc);
            content = (TextView) view.findViewById(R.id.content);
            time = (TextView) view.findViewById(R.id.time);
            agreeCount = (TextView) view.findViewById(R.id.agree);
        }
    }

    /**
     * Three thumbnail slots, each a frame holding an image and an overlay mark, inside one strip
     * with an optional album count label.
     */
    static class ImageGroupViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image1;
        ImageView mark1;
        FrameLayout layout1;
        SimpleDraweeView image2;
        ImageView mark2;
        FrameLayout layout2;
        SimpleDraweeView image3;
        ImageView mark3;
        FrameLayout layout3;
        LinearLayout imageLayout;
        TextView albumCount;

        public ImageGroupViewHolder(View view) {
            super(view);
            image1 = (SimpleDraweeView) view.findViewById(R.id.img1);
            mark1 = (ImageView) view.findViewById(R.id.img_mark1);
            layout1 = (FrameLayout) view.findViewById(R.id.img1_layout);
            image2 = (SimpleDraweeView) view.findViewById(R.id.img2);
            mark2 = (ImageView) view.findViewById(R.id.img_mark2);
            layout2 = (FrameLayout) view.findViewById(R.id.img2_layout);
            image3 = (SimpleDraweeView) view.findViewById(R.id.img3);
            mark3 = (ImageView) view.findViewById(R.id.img_mark3);
            layout3 = (FrameLayout) view.findViewById(R.id.img3_layout);
            imageLayout = (LinearLayout) view.findViewById(R.id.image_layout);
            albumCount = (TextView) view.findViewById(R.id.album_count);
        }
    }

    /**
     * Fills the thumbnail strip. A video takes priority over images, and then only its thumbnail
     * is shown, in slot 1, with a play mark. Otherwise the number of images picks how many slots
     * are visible. A null or empty image list hides the whole strip.
     */
    private void bindImages(ImageGroupViewHolder holder, ArrayList<ImageModel> images, int imagesTotal, FeedGsonModel model) {
        // Hidden first so that a recycled row only shows the count when the branch for three or
        // more images sets it again.
        holder.albumCount.setVisibility(View.GONE);
        if (null != model.getVideos() && model.getVideos().size() > 0) {
            holder.imageLayout.setVisibility(View.VISIBLE);
            // The thumbnail URI is set only when the video has one.
            if(!TextUtils.isEmpty(model.getVideos().get(0).getThumb()))
            holder.image1.setImageURI(CommonUtils.toUri(model.getVideos().get(0).getThumb()));
            holder.layout1.setVisibility(View.VISIBLE);
            holder.layout2.setVisibility(View.GONE);
            holder.layout3.setVisibility(View.GONE);
            holder.mark1.setVisibility(View.VISIBLE);
            applyVideoMark(holder.mark1, R.drawable.btn_play_gif);
        } else if (null != images && !images.isEmpty()) {
            // Case 2 fills two slots, case 1 fills one, and default fills three, so default
            // assumes at least three entries because it reads indexes 0 to 2.
            switch (images.size()) {
                case 2:
                    if (!TextUtils.isEmpty(images.get(0).url)) {
                        holder.image1.setImageURI(CommonUtils.toUri(images.get(0).url));
                    }
                    if (!TextUtils.isEmpty(images.get(1).url)) {
                        holder.image2.setImageURI(CommonUtils.toUri(images.get(1).url));
                    }
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    // Each slot's mark follows the image MIME type: "image/gif" gets the top-left
                    // GIF badge, any type starting with "video" gets a centred play icon, and
                    // anything else hides the mark.
                    String mime1 = images.get(0).mime;
                    if ("image/gif".equals(mime1)) {
                        holder.mark1.setVisibility(View.VISIBLE);
                        applyGifMark(holder.mark1);
                    } else if (!TextUtils.isEmpty(mime1) && mime1.startsWith("video")) {
                        holder.mark1.setVisibility(View.VISIBLE);
                        applyVideoMark(holder.mark1, R.drawable.lib_icon_video_playing);
                    } else {
                        holder.mark1.setVisibility(View.GONE);
                    }

                    String mime2 = images.get(1).mime;
                    if ("image/gif".equals(mime2)) {
                        holder.mark2.setVisibility(View.VISIBLE);
                        applyGifMark(holder.mark2);
                    } else if (!TextUtils.isEmpty(mime2) && mime2.startsWith("video")) {
                        holder.mark2.setVisibility(View.VISIBLE);
                        applyVideoMark(holder.mark2, R.drawable.lib_icon_video_playing);
                    } else {
                        holder.mark2.setVisibility(View.GONE);
                    }
                    break;
                // A single image uses only the first slot; the other two frames are hidden.
                case 1:
                    if (!TextUtils.isEmpty(images.get(0).url)) {
                        holder.image1.setImageURI(CommonUtils.toUri(images.get(0).url));
                    }
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.layout2.setVisibility(View.GONE);
                    holder.layout3.setVisibility(View.GONE);
                    String mime = images.get(0).mime;
                    if ("image/gif".equals(mime)) {
                        holder.mark1.setVisibility(View.VISIBLE);
                        applyGifMark(holder.mark1);
                    } else if (!TextUtils.isEmpty(mime) && mime.startsWith("video")) {
                        holder.mark1.setVisibility(View.VISIBLE);
                        applyVideoMark(holder.mark1, R.drawable.lib_icon_video_playing);
                    } else {
                        holder.mark1.setVisibility(View.GONE);
                    }
                    break;
                // Shows the first three images. imagesTotal comes from the record, separate from
                // the list size, so it can report more pictures than were sent.
                default:
                    if (!TextUtils.isEmpty(images.get(0).url)) {
                        holder.image1.setImageURI(CommonUtils.toUri(images.get(0).url));
                    }
                    if (!TextUtils.isEmpty(images.get(1).url)) {
                        holder.image2.setImageURI(CommonUtils.toUri(images.get(1).url));
                    }
                    if (!TextUtils.isEmpty(images.get(2).url)) {
                        holder.image3.setImageURI(CommonUtils.toUri(images.get(2).url));
                    }
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.VISIBLE);
                    String mime_1 = images.get(0).mime;
                    if ("image/gif".equals(mime_1)) {
                        holder.mark1.setVisibility(View.VISIBLE);
                        applyGifMark(holder.mark1);
                    } else if (!TextUtils.isEmpty(mime_1) && mime_1.startsWith("video")) {
                        holder.mark1.setVisibility(View.VISIBLE);
                        applyVideoMark(holder.mark1, R.drawable.lib_icon_video_playing);
                    } else {
                        holder.mark1.setVisibility(View.GONE);
                    }

                    String mime_2 = images.get(1).mime;
                    if ("image/gif".equals(mime_2)) {
                        holder.mark2.setVisibility(View.VISIBLE);
                        applyGifMark(holder.mark2);
                    } else if (!TextUtils.isEmpty(mime_2) && mime_2.startsWith("video")) {
                        holder.mark2.setVisibility(View.VISIBLE);
                        applyVideoMark(holder.mark2, R.drawable.lib_icon_video_playing);
                    } else {
                        holder.mark2.setVisibility(View.GONE);
                    }

                    String mime_3 = images.get(2).mime;
                    if ("image/gif".equals(mime_3)) {
                        holder.mark3.setVisibility(View.VISIBLE);
                        applyGifMark(holder.mark3);
                    } else if (!TextUtils.isEmpty(mime_3) && mime_3.startsWith("video")) {
                        holder.mark3.setVisibility(View.VISIBLE);
                        applyVideoMark(holder.mark3, R.drawable.lib_icon_video_playing);
                    } else {
                        holder.mark3.setVisibility(View.GONE);
                    }

                    // The count label appears only when the total exceeds the three visible slots.
                    // For example, imagesTotal 7 shows "7" followed by the unit_pic string.
                    if (imagesTotal > 3) {
                        holder.albumCount.setVisibility(View.VISIBLE);
                        holder.albumCount.setText(imagesTotal + context.getString(R.string.unit_pic));
                    } else {
                        holder.albumCount.setVisibility(View.GONE);
                    }
                    break;
            }
            // The strip becomes visible after any non-empty image branch, because a recycled row
            // may have hidden it.
            holder.imageLayout.setVisibility(View.VISIBLE);
        } else {
            holder.imageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 动态改变图片的大小
     */
    private void applyImageSize(FrameLayout view) {
        // The cast requires each thumbnail frame to sit directly inside a LinearLayout; the view
        // is changed in place and the layout params are set again so the new size is applied.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Styles a mark as a GIF badge: the shared params pin it to the top-left corner, and the icon
     * image and padding are cleared so that settings left by applyVideoMark on a recycled mark do
     * not carry over.
     */
    private void applyGifMark(ImageView imageView) {
        if (null == gifLayoutParams) {
            gifLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        gifLayoutParams.gravity = (Gravity.LEFT | Gravity.TOP);
        imageView.setLayoutParams(gifLayoutParams);
        imageView.setPadding(0, 0, 0, 0);
        // Resource 0 clears the image, leaving only the badge background visible.
        imageView.setImageResource(0);
        imageView.setBackgroundResource(R.drawable.mark_gif);
    }

    /**
     * Styles a mark as a centred icon with 10dp padding. The background is cleared so a GIF badge
     * left on a recycled mark does not show behind the icon.
     */
    private void applyVideoMark(ImageView imageView, int resId) {
        if (null == videoLayoutParams) {
            videoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        videoLayoutParams.gravity = Gravity.CENTER;
        int padding = CommonUtils.dip2px(context,10);
        imageView.setLayoutParams(videoLayoutParams);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setImageResource(resId);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setBackgroundResource(0);
    }

    /**
     * Inflates the layout for a view type. Type 100 is delegated to the base adapter, types 0 to 5
     * share the article layout, and 6 uses the comment layout. Any other type reaches the return
     * with holder still null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Rows are inflated with a null parent, so they get no layout params from the
        // RecyclerView; these explicit params make each row fill the width and wrap its height.
        RecyclerView.LayoutParams LayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        switch (viewType) {
            case 100:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // One layout serves every type from 0 to 5; the differences between them are
                // handled in onBindViewHolder.
                View articleItemView = inflater.inflate(R.layout.item_feed_user_article, null);
                articleItemView.setOnClickListener(itemClickListener);
                ArticleViewHolder articleViewHolder = new ArticleViewHolder(articleItemView);
                // The row's tag holds a holder for the shared click listener to read.
                articleItemView.setTag(articleViewHolder);
                // Fixes the three thumbnail frames at the size worked out in the constructor, once
                // per created row rather than on every bind.
                applyImageSize(articleViewHolder.layout1);
                applyImageSize(articleViewHolder.layout2);
                applyImageSize(articleViewHolder.layout3);
                articleItemView.setLayoutParams(LayoutParams);
                holder = new ArticleViewHolder(articleItemView);
                break;
            case 6:
                View commentItemView = inflater.inflate(R.layout.item_feed_comment, null);
                commentItemView.setOnClickListener(itemClickListener);
                commentItemView.setTag(new CommentViewHolder(commentItemView));
                commentItemView.setLayoutParams(LayoutParams);
                holder = new CommentViewHolder(commentItemView);
                break;
        }
        return holder;
    }

    /**
     * Binds a record to its row. Positions with no record go to the base adapter. Otherwise the
     * view type picks either the article branch or the comment branch. Every view is set in both
     * the filled and empty cases so that recycled rows do not keep stale content.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FeedGsonModel model = getFeed(position);
        if (model == null) {
            super.onBindViewHolder(holder, position);
        } else {
            switch (getItemViewType(position)) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
                    // The reply counter is hidden when there are zero comments, but its text is
                    // still set.
                    articleViewHolder.replyCount.setVisibility(model.comments_total > 0 ? View.VISIBLE : View.GONE);
                    articleViewHolder.replyCount.setText(String.valueOf(model.comments_total));
                    // Name, source and avatar come only from the first channel; a missing channel
                    // list or empty field blanks that view.
                    if (null != model.channels && model.channels.size() > 0 && !TextUtils.isEmpty(model.channels.get(0).name)) {
                        articleViewHolder.channelName.setText(model.channels.get(0).name);
                    } else {
                        articleViewHolder.channelName.setText("");
                    }

                    if (null != model.channels && model.channels.size() > 0 && !TextUtils.isEmpty(model.channels.get(0).source)) {
                        articleViewHolder.channelSource.setText(model.channels.get(0).source);
                    } else {
                        articleViewHolder.channelSource.setText("");
                    }
                    if (null != model.channels && model.channels.size() > 0 && !TextUtils.isEmpty(model.channels.get(0).avatar)) {
                        articleViewHolder.avatar.setImageURI(CommonUtils.toUri(model.channels.get(0).avatar));
                    } else {
                        articleViewHolder.avatar.setImageURI(CommonUtils.toUri(null));
                    }
                    // Passes the record too, because bindImages checks its videos before its
                    // images.
                    bindImages(articleViewHolder, model.images, model.images_total, model);
                    // Picks the body text: for type "comment" the content, otherwise the
                    // description, falling back to content only when the description is null (an
                    // empty description is kept as it is).
                    String content = "comment".equals(model.type) ? model.content : (model.description == null ? model.content : model.description);
                    //显示文本
                    if (!TextUtils.isEmpty(model.title)) {
                        // With both title and body, the title is cut to one line so the
                        // description can show beneath it.
                        if (!TextUtils.isEmpty(content)) {
                            articleViewHolder.title.setMaxLines(1);
                            articleViewHolder.description.setVisibility(View.VISIBLE);
                            TextLinkUtil.setTextWithLinks(articleViewHolder.description, content);
                        } else {
                            // View type 4 (social posts) keeps whatever line limit its title view
                            // already has; other types allow two lines when there is no
                            // description.
                            if (getItemViewType(position) != 4) {
                                articleViewHolder.title.setMaxLines(2);
                            }
                            articleViewHolder.description.setVisibility(View.GONE);
                        }
                        TextLinkUtil.setTextWithLinks(articleViewHolder.title, model.title);
                        articleViewHolder.title.setVisibility(View.VISIBLE);
                    } else {
                        // With no title, the body text moves into the title view and the
                        // description view is hidden.
                        if (!TextUtils.isEmpty(content)) {
                            if (getItemViewType(position) != 4) {
                                articleViewHolder.title.setMaxLines(2);
                            }
                            TextLinkUtil.setTextWithLinks(articleViewHolder.title, content);
                            articleViewHolder.title.setVisibility(View.VISIBLE);
                        } else {
                            articleViewHolder.title.setVisibility(View.GONE);
                        }
                        articleViewHolder.description.setVisibility(View.GONE);
                    }
                    // Sets the link movement method used for links in the description text added
                    // by TextLinkUtil.
                    articleViewHolder.description.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                    // An empty creation time shows blank; otherwise DateUtil renders it relative
                    // to now.
                    articleViewHolder.time.setText(TextUtils.isEmpty(model.created_at) ? "" : DateUtil.formatRelativeTime(model.created_at));
                    break;
                // Comment and reply rows: the title falls back to the raw content, and no
                // description is chosen here.
                case 6:
                    CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
                    // A missing author or empty username shows "-".
                    if(null != model.author && !TextUtils.isEmpty(model.author.username)){
                        commentViewHolder.authorName.setText(model.author.username);
                    }else {
                        commentViewHolder.authorName.setText("-");
                    }
                    commentViewHolder.eventType.setText(model.event);
                    String content_ = model.content;
                    if(!TextUtils.isEmpty(model.title)){
                        TextLinkUtil.setTextWithLinks(commentViewHolder.title, model.title);
                        commentViewHolder.title.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(content_)){
                            commentViewHolder.description.setVisibility(View.VISIBLE);
                            TextLinkUtil.setTextWithLinks(commentViewHolder.description, content_);
                        }else {
                            commentViewHolder.description.setVisibility(View.GONE);
                        }
                    }else{
                        if(!TextUtils.isEmpty(content_)){
                            TextLinkUtil.setTextWithLinks(commentViewHolder.title, content_);
                            commentViewHolder.title.setVisibility(View.VISIBLE);
                        }else {
                            commentViewHolder.title.setVisibility(View.GONE);
                        }
                        commentViewHolder.description.setVisibility(View.GONE);
                    }
                    // The quoted item is shown only when it has a title; its URL is stored as the
                    // view's tag, where quoteClickListener reads it.
                    if (null == model.quote || TextUtils.isEmpty(model.quote.title)) {
                        commentViewHolder.content.setVisibility(View.GONE);
                    } else {
                        commentViewHolder.content.setText(model.quote.title);
                        commentViewHolder.content.setVisibility(View.VISIBLE);
                        commentViewHolder.content.setTag(model.quote.url);
                        commentViewHolder.content.setOnClickListener(quoteClickListener);
                    }
                    // The agree counter is hidden at zero or below, but its text is still updated.
                    commentViewHolder.agreeCount.setVisibility(model.up > 0 ? View.VISIBLE : View.GONE);
                    commentViewHolder.agreeCount.setText(String.valueOf(model.up));
                    commentViewHolder.time.setText(TextUtils.isEmpty(model.created_at) ? "" : DateUtil.formatRelativeTime(model.created_at));
                    commentViewHolder.avatar.setImageURI(CommonUtils.toUri(model.author != null ? model.author.avatar : null));
                    break;
                case 100:
                    super.onBindViewHolder(holder, position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Row count for the base adapter; a null list counts as zero rows.
     */
    @Override
    int getCount() {
        return feeds == null ? 0 : feeds.size();
    }

    /**
     * Opens the quoted item. It acts only when the tag is a String, turns it into an Intent
     * through SchemeRouter, and starts the activity and records statistics only when an Intent was
     * produced.
     */
    private View.OnClickListener quoteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() == null || !(view.getTag() instanceof String)) {
                return;
            }
            Intent intent = SchemeRouter.buildIntent(context, view.getTag().toString(), null, true);
            if (intent != null) {
                context.startActivity(intent);
                FeedFragment.statistics(context, intent);
            }
        }
    };

    /**
     * Same routing as quoteClickListener, for views whose tag is a URL string; a null view or a
     * non-String tag is ignored.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == v || null == v.getTag() || !(v.getTag() instanceof String)) {
                return;
            }
            String url = (String) v.getTag();
            Intent intent = SchemeRouter.buildIntent(context, url, null, true);
            if (null != intent) {
                context.startActivity(intent);
                FeedFragment.statistics(context, intent);
            }
        }
    };
}
