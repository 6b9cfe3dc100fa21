/*
 * Binds a list of ThreadEntity posts into list rows that show the author with medal icons, a title
 * and body, up to three thumbnail tiles, the group name, a relative post time and a reply count.
 * getView inflates item_hot_coterie only when no recycled row is offered, caches its child views
 * in a ViewHolder stored as the row's tag, and passes the holder, the entity and its position to
 * setupData, which sets text, sizes and visibility for that entity. Videos take precedence over
 * attachments for the tiles, and the tile count and size follow the media list size (1, 2, or 3
 * and more). The backing list is the caller's own list object, replaced by setList or appended to
 * by addList. mScrollListener pauses and resumes the image loader as the list scrolls.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.ThreadEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.util.TextLinkUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/** 热门圈子的adapter */
public class HotCoterieAdapter extends BaseAdapter {

    /**
     * The caller's list, held by reference; it may be null, which getCount treats as empty, and
     * addList appends to this same object.
     */
    private List<ThreadEntity> data;

    private LayoutInflater layoutInflater;

    private Context context;

    /**
     * Loader obtained from BaseApplication; used for single-tile thumbnails and paused or resumed
     * by mScrollListener.
     */
    private ImageLoader mImageLoader;

    /**
     * Placeholder settings for post thumbnails: the same background drawable is shown while
     * loading, for an empty URI and on failure, with memory and disk caching on.
     */
    private DisplayImageOptions picOption;
    /**
     * Same pattern as picOption but with the default user head drawable.
     */
    private DisplayImageOptions headOptions;

    /**
     * Builds both option sets once here, so every getView call reuses them rather than building
     * new builders per row.
     */
    public HotCoterieAdapter(Context context, List<ThreadEntity> data) {

        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        mImageLoader = BaseApplication.getImageLoader(context);
        headOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.lib_icon_default_user_head)
                .showImageForEmptyUri(R.drawable.lib_icon_default_user_head).showImageOnFail(R.drawable.lib_icon_default_user_head).cacheInMemory(true).cacheOnDisk(true)
                .build();
        picOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_item_thumbnails_src_bg)
                .showImageForEmptyUri(R.drawable.icon_item_thumbnails_src_bg).showImageOnFail(R.drawable.icon_item_thumbnails_src_bg).cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never calls getView or getItem while no
        // data is set.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the ThreadEntity at that index.
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than any post identity.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only a freshly inflated row gets a new ViewHolder; a recycled view already carries one
        // in its tag, so findViewById runs once per row view.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_hot_coterie, null);
            view.setTag(new ViewHolder(view));
        }

        // setupData must set every state a previous entity could have left on a recycled row,
        // which is why each branch sets visibility explicitly.
        ThreadEntity thread = data.get(i);
        setupData((ViewHolder) view.getTag(), thread, i);
        return view;
    }

    /**
     * Swaps in a new list reference without notifying; the caller must call notifyDataSetChanged
     * for the list to redraw.
     */
    public void setList(List<ThreadEntity> data) {
        this.data = data;
    }

    /**
     * Appends into the current list object, so setList or the constructor must have supplied a
     * non-null, modifiable list first; the caller again has to notify.
     */
    public void addList(List<ThreadEntity> data) {
        this.data.addAll(data);
    }

    /**
     * Fills one row in fixed order: author, text, media tiles, then reply count, time, group name
     * and the click tag.
     */
    private void setupData(final ViewHolder holder, ThreadEntity entity, final int position) {
        UserEntity author = entity.getAuthor();
        // Both the name text and the slot 0 medal depend on a non-null author.
        if (null != author) {
            holder.authorName.setText(author.getUsername());
            CommonUtils.setMedalIcon(context, holder.authorName, 0, author.getMedal_id());
        }
        // Slot 1 is set with medal id 0 on every call, independent of the author.
        CommonUtils.setMedalIcon(context, holder.authorName, 1, 0);
        // With a title, the title view shows it and the content view shows the body through the
        // emoji renderer, or hides if the body is empty. Without a title, the body moves into the
        // title view with link formatting and the content view hides; e.g. title "" and body
        // "hello" shows "hello" in the title view only, and both empty hide both.
        if (!TextUtils.isEmpty(entity.getTitle())) {
            holder.title.setText(entity.getTitle());
            holder.title.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(entity.getContent())) {
                BaseApplication.setEmojiText(holder.content, entity.getContent());
                holder.content.setVisibility(View.VISIBLE);
            } else {
                holder.content.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(entity.getContent())) {
                TextLinkUtil.setTextWithLinks(holder.title, entity.getContent());
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
            }

            holder.content.setVisibility(View.GONE);
        }

        // Cleared first because only the three-or-more attachment branch can show the album count
        // again.
        holder.albumCount.setVisibility(View.GONE);
        // The video branch runs whenever the videos list is non-empty, even if attachments also
        // exist; attachments are used only when there are no videos.
        if (entity.getVideos() != null && entity.getVideos().size() > 0) {
            holder.imageContainer.setVisibility(View.VISIBLE);
            // The case is picked by list size: 1 gives one wide tile, 2 gives two squares, and
            // anything from 3 up uses the default and shows only the first three entries.
            switch (entity.getVideos().size()) {
                case 1: {
                    // The single tile goes through the image loader with picOption placeholders
                    // and, when the thumbnail string is non-empty, also through the
                    // SimpleDraweeView's own setImageURI.
                    mImageLoader.displayImage(entity.getVideos().get(0).getThumb(), holder.image1, picOption);
                    if (!TextUtils.isEmpty(entity.getVideos().get(0).getThumb())) {
                        holder.image1.setImageURI(CommonUtils.toUri(entity.getVideos().get(0).getThumb()));
                    }

                    // getDimension returns pixels as a float, truncated by the cast; the single
                    // tile takes the pic_1_width by pic_1_height size, while multi-tile cases use
                    // square sizes.
                    ViewGroup.LayoutParams params = holder.imageLayout1.getLayoutParams();
                    params.width = (int) context.getResources().getDimension(R.dimen.pic_1_width);
                    params.height = (int) context.getResources().getDimension(R.dimen.pic_1_height);
                    holder.imageLayout1.setLayoutParams(params);

                    holder.imageLayout1.setVisibility(View.VISIBLE);
                    holder.imageLayout2.setVisibility(View.GONE);
                    holder.imageLayout3.setVisibility(View.GONE);

                    // Video tiles always show the play icon on each visible tile and never the GIF
                    // mark.
                    holder.playIcon1.setVisibility(View.VISIBLE);
                    holder.playIcon2.setVisibility(View.GONE);
                    holder.playIcon3.setVisibility(View.GONE);

                    holder.markImage1.setVisibility(View.GONE);
                    holder.markImage2.setVisibility(View.GONE);
                    holder.markImage3.setVisibility(View.GONE);
                    break;
                }
                // Two videos give two square tiles of pic_2 each; the layout params of both tiles
                // are rewritten because a recycled row may still hold another case's size.
                case 2: {
                    if (!TextUtils.isEmpty(entity.getVideos().get(0).getThumb())) {
                        holder.image1.setImageURI(CommonUtils.toUri(entity.getVideos().get(0).getThumb()));

                    }

                    ViewGroup.LayoutParams params = holder.imageLayout1.getLayoutParams();
                    params.width = (int) context.getResources().getDimension(R.dimen.pic_2);
                    params.height = (int) context.getResources().getDimension(R.dimen.pic_2);
                    holder.imageLayout1.setLayoutParams(params);

                    if (!TextUtils.isEmpty(entity.getVideos().get(1).getThumb())) {
                        holder.image2.setImageURI(CommonUtils.toUri(entity.getVideos().get(1).getThumb()));
                    }

                    ViewGroup.LayoutParams params2 = holder.imageLayout2.getLayoutParams();
                    params2.width = (int) context.getResources().getDimension(R.dimen.pic_2);
                    params2.height = (int) context.getResources().getDimension(R.dimen.pic_2);
                    holder.imageLayout2.setLayoutParams(params2);

                    holder.imageLayout1.setVisibility(View.VISIBLE);
                    holder.imageLayout2.setVisibility(View.VISIBLE);
                    holder.imageLayout3.setVisibility(View.GONE);

                    holder.playIcon1.setVisibility(View.VISIBLE);
                    holder.playIcon2.setVisibility(View.VISIBLE);
                    holder.playIcon3.setVisibility(View.GONE);

                    holder.markImage1.setVisibility(View.GONE);
                    holder.markImage2.setVisibility(View.GONE);
                    holder.markImage3.setVisibility(View.GONE);
                    break;
                }
                // Reached only for three or more videos, since size 0 never enters this branch and
                // 1 and 2 have their own cases, so indices 0 to 2 exist.
                default: {

                    if (!TextUtils.isEmpty(entity.getVideos().get(0).getThumb())) {
                        holder.image1.setImageURI(CommonUtils.toUri(entity.getVideos().get(0).getThumb()));

                    }

                    ViewGroup.LayoutParams params = holder.imageLayout1.getLayoutParams();
                    params.width = (int) context.getResources().getDimension(R.dimen.pic_3);
                    params.height = (int) context.getResources().getDimension(R.dimen.pic_3);
                    holder.imageLayout1.setLayoutParams(params);

                    if (!TextUtils.isEmpty(entity.getVideos().get(1).getThumb())) {
                        holder.image2.setImageURI(CommonUtils.toUri(entity.getVideos().get(1).getThumb()));
                    }

                    ViewGroup.LayoutParams params2 = holder.imageLayout2.getLayoutParams();
                    params2.width = (int) context.getResources().getDimension(R.dimen.pic_3);
                    params2.height = (int) context.getResources().getDimension(R.dimen.pic_3);
                    holder.imageLayout2.setLayoutParams(params2);

                    if (!TextUtils.isEmpty(entity.getVideos().get(2).getThumb())) {
                        holder.image3.setImageURI(CommonUtils.toUri(entity.getVideos().get(2).getThumb()));
                    }

                    ViewGroup.LayoutParams params3 = holder.imageLayout3.getLayoutParams();
                    params3.width = (int) context.getResources().getDimension(R.dimen.pic_3);
                    params3.height = (int) context.getResources().getDimension(R.dimen.pic_3);
                    holder.imageLayout3.setLayoutParams(params3);

                    holder.imageLayout1.setVisibility(View.VISIBLE);
                    holder.imageLayout2.setVisibility(View.VISIBLE);
                    holder.imageLayout3.setVisibility(View.VISIBLE);

                    holder.playIcon1.setVisibility(View.VISIBLE);
                    holder.playIcon2.setVisibility(View.VISIBLE);
                    holder.playIcon3.setVisibility(View.VISIBLE);

                    holder.markImage1.setVisibility(View.GONE);
                    holder.markImage2.setVisibility(View.GONE);
                    holder.markImage3.setVisibility(View.GONE);

                    break;
                }
            }

        } else if (entity.getAttachments() != null && !entity.getAttachments().isEmpty()) {
            // Attachment tiles mirror the video layout, but the play icon is hidden and a GIF mark
            // shows per tile when CommonUtils.isGifUrl accepts the attachment's full URL rather
            // than its thumbnail.
            holder.imageContainer.setVisibility(View.VISIBLE);
            switch (entity.getAttachments().size()) {
                case 1: {
                    mImageLoader.displayImage(entity.getAttachments().get(0).getThumb(), holder.image1, picOption);
                    if (!TextUtils.isEmpty(entity.getAttachments().get(0).getThumb())) {
                        holder.image1.setImageURI(CommonUtils.toUri(entity.getAttachments().get(0).getThumb()));

                    }

                    ViewGroup.LayoutParams params = holder.imageLayout1.getLayoutParams();
                    params.width = (int) context.getResources().getDimension(R.dimen.pic_1_width);
                    params.height = (int) context.getResources().getDimension(R.dimen.pic_1_height);
                    holder.imageLayout1.setLayoutParams(params);

                    holder.imageLayout1.setVisibility(View.VISIBLE);
                    holder.imageLayout2.setVisibility(View.GONE);
                    holder.imageLayout3.setVisibility(View.GONE);

                    holder.playIcon1.setVisibility(View.GONE);
                    if (CommonUtils.isGifUrl(entity.getAttachments().get(0).getUrl())) {
                        holder.markImage1.setVisibility(View.VISIBLE);
                    } else {
                        holder.markImage1.setVisibility(View.GONE);
                    }
                    break;
                }
                case 2: {

                    if (!TextUtils.isEmpty(entity.getAttachments().get(0).getThumb())) {
                        holder.image1.setImageURI(CommonUtils.toUri(entity.getAttachments().get(0).getThumb()));

                    }

                    ViewGroup.LayoutParams params = holder.imageLayout1.getLayoutParams();
                    params.width = (int) context.getResources().getDimension(R.dimen.pic_2);
                    params.height = (int) context.getResources().getDimension(R.dimen.pic_2);
                    holder.imageLayout1.setLayoutParams(params);

                    if (!TextUtils.isEmpty(entity.getAttachments().get(1).getThumb())) {
                        holder.image2.setImageURI(CommonUtils.toUri(entity.getAttachments().get(1).getThumb()));
                    }

                    ViewGroup.LayoutParams params2 = holder.imageLayout2.getLayoutParams();
                    params2.width = (int) context.getResources().getDimension(R.dimen.pic_2);
                    params2.height = (int) context.getResources().getDimension(R.dimen.pic_2);
                    holder.imageLayout2.setLayoutParams(params2);

                    holder.imageLayout1.setVisibility(View.VISIBLE);
                    holder.imageLayout2.setVisibility(View.VISIBLE);
                    holder.imageLayout3.setVisibility(View.GONE);

                    holder.playIcon1.setVisibility(View.GONE);
                    holder.playIcon2.setVisibility(View.GONE);

                    if (CommonUtils.isGifUrl(entity.getAttachments().get(0).getUrl())) {
                        holder.markImage1.setVisibility(View.VISIBLE);
                    } else {
                        holder.markImage1.setVisibility(View.GONE);
                    }

                    if (CommonUtils.isGifUrl(entity.getAttachments().get(1).getUrl())) {
                        holder.markImage2.setVisibility(View.VISIBLE);
                    } else {
                        holder.markImage2.setVisibility(View.GONE);
                    }

                    break;
                }
                default: {

                    if (!TextUtils.isEmpty(entity.getAttachments().get(0).getThumb())) {
                        holder.image1.setImageURI(CommonUtils.toUri(entity.getAttachments().get(0).getThumb()));

                    }

                    ViewGroup.LayoutParams params = holder.imageLayout1.getLayoutParams();
                    params.width = (int) context.getResources().getDimension(R.dimen.pic_3);
                    params.height = (int) context.getResources().getDimension(R.dimen.pic_3);
                    holder.imageLayout1.setLayoutParams(params);

                    if (!TextUtils.isEmpty(entity.getAttachments().get(1).getThumb())) {
                        holder.image2.setImageURI(CommonUtils.toUri(entity.getAttachments().get(1).getThumb()));
                    }

                    ViewGroup.LayoutParams params2 = holder.imageLayout2.getLayoutParams();
                    params2.width = (int) context.getResources().getDimension(R.dimen.pic_3);
                    params2.height = (int) context.getResources().getDimension(R.dimen.pic_3);
                    holder.imageLayout2.setLayoutParams(params2);

                    if (!TextUtils.isEmpty(entity.getAttachments().get(2).getThumb())) {
                        holder.image3.setImageURI(CommonUtils.toUri(entity.getAttachments().get(2).getThumb()));
                    }

                    ViewGroup.LayoutParams params3 = holder.imageLayout3.getLayoutParams();
                    params3.width = (int) context.getResources().getDimension(R.dimen.pic_3);
                    params3.height = (int) context.getResources().getDimension(R.dimen.pic_3);
                    holder.imageLayout3.setLayoutParams(params3);

                    holder.imageLayout1.setVisibility(View.VISIBLE);
                    holder.imageLayout2.setVisibility(View.VISIBLE);
                    holder.imageLayout3.setVisibility(View.VISIBLE);

                    holder.playIcon1.setVisibility(View.GONE);
                    holder.playIcon2.setVisibility(View.GONE);
                    holder.playIcon3.setVisibility(View.GONE);

                    // The album count uses attachments_total, not the list size; e.g. three listed
                    // attachments with a total of 8 show the album_count text formatted with 8,
                    // while a total of 3 keeps it hidden.
                    if (entity.getAttachments_total() > 3) {
                        holder.albumCount.setVisibility(View.VISIBLE);
                        holder.albumCount.setText(context.getString(R.string.album_count, entity.getAttachments_total()));
                    } else {
                        holder.albumCount.setVisibility(View.GONE);
                    }

                    if (CommonUtils.isGifUrl(entity.getAttachments().get(0).getUrl())) {
                        holder.markImage1.setVisibility(View.VISIBLE);
                    } else {
                        holder.markImage1.setVisibility(View.GONE);
                    }

                    if (CommonUtils.isGifUrl(entity.getAttachments().get(1).getUrl())) {
                        holder.markImage2.setVisibility(View.VISIBLE);
                    } else {
                        holder.markImage2.setVisibility(View.GONE);
                    }

                    if (CommonUtils.isGifUrl(entity.getAttachments().get(2).getUrl())) {
                        holder.markImage3.setVisibility(View.VISIBLE);
                    } else {
                        holder.markImage3.setVisibility(View.GONE);
                    }

                    break;
                }

            }
        } else {
            // With no videos and no attachments the whole tile container hides, and the tiles
            // inside are left as they were.
            holder.imageContainer.setVisibility(View.GONE);
        }

        // A null or empty total_replies shows "0"; any other string, e.g. "12", is shown as given.
        String replyCount = "0";
        if (null != entity.getTotal_replies() && !entity.getTotal_replies().equals("")) {
            replyCount = entity.getTotal_replies();
        }

        // The smart-formatted creation time is followed directly by the send_at string, with no
        // separator added here.
        holder.timeView.setText(DateUtil.formatSmartTime(entity.getCreated_at()) + context.getString(R.string.send_at));
        // Falls back to an empty string when the group or its title is missing, so a recycled row
        // never keeps an earlier group name.
        holder.groupName.setText(entity.getGroup() != null && !TextUtils.isEmpty(entity.getGroup().title) ? entity.getGroup().title
                : "");

        holder.replyCount.setText(replyCount);
        // Stores the adapter position as an Integer tag, which is the form mHeadClickListener
        // reads back to find the entity.
        holder.imageContainer.setTag(position);

    }

    /**
     * Holds the row's child views, looked up once in the constructor and reused on every rebind.
     */
    static class ViewHolder {

        TextView authorName;

        TextView groupName;

        TextView title;

        TextView content;

        SimpleDraweeView image1, image2, image3;
        ImageView markImage1, markImage2, markImage3;
        ImageView playIcon1, playIcon2, playIcon3;

        FrameLayout imageLayout1, imageLayout2, imageLayout3;
        LinearLayout imageContainer;

        TextView albumCount;

        TextView replyCount;

        TextView timeView;

        ViewHolder(View view) {
            authorName = (TextView) view.findViewById(R.id.username);

            groupName = (TextView) view.findViewById(R.id.from);

            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);

            image1 = (SimpleDraweeView) view.findViewById(R.id.img1);
            markImage1 = (ImageView) view.findViewById(R.id.img_mark1);
            playIcon1 = (ImageView) view.findViewById(R.id.play1);
            imageLayout1 = (FrameLayout) view.findViewById(R.id.img1_layout);
            image2 = (SimpleDraweeView) view.findViewById(R.id.img2);
            markImage2 = (ImageView) view.findViewById(R.id.img_mark2);
            playIcon2 = (ImageView) view.findViewById(R.id.play2);
            imageLayout2 = (FrameLayout) view.findViewById(R.id.img2_layout);
            image3 = (SimpleDraweeView) view.findViewById(R.id.img3);
            markImage3 = (ImageView) view.findViewById(R.id.img_mark3);
            playIcon3 = (ImageView) view.findViewById(R.id.play3);
            imageLayout3 = (FrameLayout) view.findViewById(R.id.img3_layout);
            // Container for the three tile layouts; setupData shows or hides it as a whole.
            imageContainer = (LinearLayout) view.findViewById(R.id.image_layout1);

            albumCount = (TextView) view.findViewById(R.id.album_count);

            replyCount = (TextView) view.findViewById(R.id.report);
            timeView = (TextView) view.findViewById(R.id.time);
        }
    }

    /**
     * Public so the owning screen can attach it to the list; it pauses image loading during touch
     * scrolling and resumes when scrolling stops.
     */
    public AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fling is not handled, so during a fling the loader keeps whatever paused or running
            // state it already had until the idle state resumes it.
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    mImageLoader.resume();
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    mImageLoader.pause();
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Resolves a clicked view back to its ThreadEntity through the Integer position tag and opens
     * that user's page.
     */
    private View.OnClickListener mHeadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The instanceof check alone rejects null, and it also ignores views whose tag is not
            // an Integer.
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                ThreadEntity result = data.get((Integer) v.getTag());
                CommonUtils.openUserPage(context, result);
            }
        }
    };

}
