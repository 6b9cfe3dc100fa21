/*
 * Feeds a list of thread entries into a RecyclerView and shows each one as a normal thread row, a
 * row of expert avatars, or an ad. The row kind comes from each entry's own view type, and
 * anything outside 0 to 2 falls back to the base adapter. onCreateViewHolder inflates a layout per
 * kind, and the waterfall flag picks one of two thread layouts. onBindViewHolder then fills the
 * holder: thread rows go through bindThreadItem and bindMedia, and ad rows go through
 * AdViewHolder.bindAd. The thread list, the mode, the anonymous flag and the waterfall flag are
 * shared state that the binding code and the avatar click listener read at bind and click time.
 */
package com.ralvador.lottery.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.PlayerInfoActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.AttachmentEntity;
import com.ralvador.lottery.entity.ThreadEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.model.NewsAdsGsonModel;
import com.ralvador.lottery.model.gson.CoterieModel;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.view.TextViewFixTouchConsume;
import com.ralvador.lottery.view.WaterfallView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Whole rows report clicks to the listener given by the caller. Avatar taps go to the adapter's
 * own itemClickListener, which finds the entry through the position stored in the avatar's tag.
 */
public class ThreadListAdapter extends BaseRecyclerAdapter  {

    /**
     * This is the caller's list object, not a copy, so appendThreads changes the same list the
     * caller holds.
     */
    List<ThreadEntity> threads;
    LayoutInflater inflater;
    private View.OnClickListener externalClickListener;
    /**
     * Set from preferences in the constructor, and forced to true on platforms older than Ice
     * Cream Sandwich.
     */
    boolean guideShown;
    /**
     * True only when the stored "read" preference is true and the device is not on Wi-Fi at
     * construction time.
     */
    boolean hasRead;
    Context context;
    CoterieModel coterie;
    /**
     * Mode 1 makes an avatar tap open the player page. Any other mode falls through to the
     * anonymous check and then the user page.
     */
    private int mode;
    /**
     * Read when thread holders are created, so changing it later affects only holders inflated
     * after the change.
     */
    private boolean waterfall;
    /**
     * Each setter below resets this to false once new data arrives.
     */
    boolean loading;
    boolean showFooter;
    private String adSource;
    /**
     * Display width minus 26 dp, used as the width that ad heights are scaled from. For example, a
     * 1080 px screen where 26 dp is 78 px gives 1002.
     */
    private int picWidth;

    /**
     * These values must match what ThreadEntity.getViewType returns. Types above AD are sent to
     * the base adapter.
     */
    private static final int NORMAL_THREAD = 0;
    private static final int DOYEN_THREAD = 1;
    private static final int AD = 2;
    private static final int TYPE_DEFAULT = 100;


    private boolean anonymous;
    /**
     * The time suffix gives each adapter instance its own tag value.
     */
    private String logTag = "ThreadListAdapter" + System.currentTimeMillis();

    public ThreadListAdapter(Context context, List<ThreadEntity> threads, boolean waterfall, boolean anonymous, View.OnClickListener externalClickListener, int mode, String adSource) {
        super(context);
        this.loading = false;
        this.hasRead = false;
        this.threads = threads;
        this.context = context;
        this.showFooter = true;
        this.mode = mode;
        this.waterfall = waterfall;
        this.adSource = adSource;
        inflater = LayoutInflater.from(context);
        // Both conditions are read once here. Later changes to the preference or the network leave
        // this flag as it was.
        hasRead = AppPreferences.getAppPreferences(context).getBoolean("read", false) && (!CommonUtils.isWifi(context));
        guideShown = AppPreferences.isGuideShown(context);
        this.anonymous = anonymous;
        // Older platforms skip the guide entirely. The shown state is also saved to preferences,
        // so later instances start with it set to true.
        if (!guideShown && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            guideShown = true;
            AppPreferences.setGuideShown(context, true);
        }
        this.externalClickListener = externalClickListener;
        // The display width comes from the deprecated getDefaultDisplay().getWidth(), so it is the
        // full screen width at construction and is not updated on rotation.
        this.picWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - CommonUtils.dip2px(context, 26.0F);
    }

    public List<ThreadEntity> getThreads() {
        return threads;
    }

    /**
     * Replaces the list reference instead of copying it. None of these data setters notifies the
     * RecyclerView, so the caller must trigger the redraw.
     */
    public void setThreads(List<ThreadEntity> threads) {
        this.threads = threads;
        this.loading = false;
    }

    /**
     * Adds to the list in place, which also changes any list the caller passed in earlier. A null
     * current list would throw here.
     */
    public void appendThreads(List<ThreadEntity> threads) {
        this.threads.addAll(threads);
        this.loading = false;
    }

    /**
     * The same as setThreads, but it also decides whether the footer is shown. setThreads leaves
     * the footer flag unchanged.
     */
    public void setThreadsAndFooter(List<ThreadEntity> threads, boolean showFooter) {
        this.threads = threads;
        this.loading = false;
        this.showFooter = showFooter;
    }

    /**
     * The coterie type can only switch anonymous or waterfall on. A null coterie or any other type
     * leaves both flags as they were. Neither flag is ever reset to false here.
     */
    public void setCoterie(CoterieModel coterie) {
        this.coterie = coterie;
        if (coterie != null) {
            if ("hide".equals(coterie.type)) {//隐藏贴子作者的用户信息
                this.anonymous = true;
            } else if ("waterfall".equals(coterie.type)) {//瀑布流类型
                this.waterfall = true;
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the base adapter sees zero items.
        return threads != null ? threads.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (getThread(position) == null) {
            viewType = super.getItemViewType(position);
        } else {
            viewType = getThread(position).getViewType();
            if (viewType > AD) {
                viewType = super.getItemViewType(position);
            }
        }
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an entry's id changes when rows are inserted or removed above
        // it.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base adapter binds first for every row. The switch below then adds the binding for
        // thread, expert and ad rows.
        super.onBindViewHolder(holder, position);
        switch (getItemViewType(position)) {
            case NORMAL_THREAD:
                ThreadEntity entity = getThread(position);
                if (entity == null) {
                    super.onBindViewHolder(holder, position);
                } else {
                    bindThreadItem((BaseThreadViewHolder) holder, entity, position);
                }
                break;
            case DOYEN_THREAD:
                // This is how many avatars fit across the screen: screen width minus 60 dp,
                // divided by 30 dp, minus 2. For example, with width 1080, 60 dp = 180 and 30 dp =
                // 90, the result is (1080 − 180) / 90 − 2 = 8. The cast means the context must be
                // an Activity whenever an expert row is bound.
                int count = (CommonUtils.getScreenSize((Activity) context)[0] - CommonUtils.dip2px(context, 60.0F)) / CommonUtils.dip2px(context, 30.0F) - 2;
                // Rows with no expert list, or an empty one, skip this block, so the container is
                // not rebuilt for them.
                if (threads.get(position).getDoyen() != null && threads.get(position).getDoyen().size() > 0) {
                    ((DoyenViewHolder) holder).doyenContainer.removeAllViews();
                    // k is the smaller of the list size and the fit count. For example, 12 experts
                    // with room for 8 gives k = 8, and only the first eight avatars are shown.
                    int k = 0;
                    if (threads.get(position).getDoyen().size() > count) {//显示未不能超过屏幕
                        k = count;
                    } else {
                        k = threads.get(position).getDoyen().size();
                    }
                    for (int i = 0; i < k; i++) {
                        // A fresh avatar view is inflated per expert on every bind, because the
                        // container was emptied above. Recycled holders therefore never keep
                        // avatars from an earlier row.
                        View layout = LayoutInflater.from(context).inflate(R.layout.thread_list_doyen, null);
                        SimpleDraweeView image = (SimpleDraweeView) layout.findViewById(R.id.img);
                        image.setImageURI(Uri.parse(threads.get(position).getDoyen().get(i).getAvatar()));
                        View spot = layout.findViewById(R.id.v);
                        // The small marker next to an avatar appears only when the expert's medal
                        // id is positive.
                        spot.setVisibility(threads.get(position).getDoyen().get(i).getMedal_id() > 0 ? View.VISIBLE : View.GONE);
                        ((DoyenViewHolder) holder).doyenContainer.addView(layout);
                    }
                }
                break;
            case AD:
                ThreadEntity threadEntity = getThread(position);
                // An ad entry without ad data leaves the recycled ad holder showing its previous
                // contents.
                if (threadEntity != null && threadEntity.mAdsGsonModel != null) {
                    ((AdViewHolder) holder).bindAd(context, threadEntity.mAdsGsonModel, adSource, picWidth);
                }
                break;
            case TYPE_DEFAULT:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // All three custom row kinds share these match-width, wrap-height params. The inflate
        // calls pass no parent, so the layout root's own params would otherwise be dropped.
        final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View item;
        switch (viewType) {
            case NORMAL_THREAD:
                // The holder class chosen here is what bindThreadItem later tests with instanceof
                // to pick the regular or waterfall binding.
                if (waterfall) {
                    item = LayoutInflater.from(context).inflate(R.layout.item_thread_waterfall, null);
                    holder = new WaterfallViewHolder(item);
                } else {
                    item = LayoutInflater.from(context).inflate(R.layout.item_thread, null);
                    holder = new ThreadViewHolder(item);
                }
                // The external listener gets the whole row view. Nothing here tags the row with
                // its position, so the caller has to work out which row was tapped from the view
                // alone.
                item.setOnClickListener(externalClickListener);
                item.setLayoutParams(layoutParams);
                break;
            case DOYEN_THREAD:
                item = LayoutInflater.from(context).inflate(R.layout.threadlist_doyenitem, null);
                item.setOnClickListener(externalClickListener);
                item.setLayoutParams(layoutParams);
                holder = new DoyenViewHolder(item);
                break;
            case AD:
                item = LayoutInflater.from(context).inflate(R.layout.item_thread_list_ad, null);
                item.setOnClickListener(externalClickListener);
                item.setLayoutParams(layoutParams);
                holder = new AdViewHolder(item);
                break;
            case TYPE_DEFAULT:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
            // Any type the base adapter reports, including TYPE_DEFAULT, is built by the base
            // class.
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    /**
     * Returns null for any position outside the list, such as −1 or positions past the end,
     * instead of throwing. getItemViewType and the ad and thread binding rely on this.
     */
    public ThreadEntity getThread(int position) {
        if (position < 0 || position >= threads.size()) {
            return null;
        }

        return threads.get(position);
    }

    private void bindThreadItem(final BaseThreadViewHolder holder, ThreadEntity item, int position) {
        // Author fields are written in both branches, so a recycled holder never shows the
        // previous row's user.
        final UserEntity author = item.getAuthor();
        if (author != null) {
            holder.avatar.setController(CommonUtils.buildImageController(author.getAvatar()));
            holder.username.setText(author.getUsername());
            CommonUtils.setMedalIcon(context, holder.username, 0, author.getMedal_id());
        } else {
            // With no author, the default head is shown, the medal icon is reset with the other
            // style flag, and the name is emptied.
            holder.avatar.setImageResource(R.drawable.lib_icon_default_user_head);
            CommonUtils.setMedalIcon(context, holder.username, 1, 0);
            holder.username.setText("");
        }

        // Only the last entry in the list hides its divider. Every other row turns it back on,
        // because holders are reused.
        if (position == threads.size() - 1) {
            //最后一个item时去掉下划线
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // With a title, the title and the content are shown separately, each trimmed. Without a
        // title, the trimmed content moves into the title view and the content view is hidden. For
        // example, an empty title with content "  hi " shows "hi" as the title.
        if (!TextUtils.isEmpty(item.getTitle())) {
            BaseApplication.setEmojiText(holder.titleText, item.getTitle().trim());
            holder.titleText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getContent())) {
                BaseApplication.setEmojiText(holder.contentText, item.getContent().trim());
                holder.contentText.setVisibility(View.VISIBLE);
            } else {
                holder.contentText.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(item.getContent())) {
                // 贴子展示时标题就是内容，必须过滤空格
                // 如果之前标题为空，把内容作为标题显示
                BaseApplication.setEmojiText(holder.titleText, item.getContent().trim());
                holder.titleText.setVisibility(View.VISIBLE);
            } else {
                holder.titleText.setVisibility(View.GONE);
            }
            holder.contentText.setVisibility(View.GONE);
        }

        holder.eliteIcon.setVisibility(item.isElite() ? View.VISIBLE : View.GONE);
        // The avatar tag holds the position at bind time. itemClickListener uses it to look up the
        // thread when the avatar is tapped.
        holder.avatar.setTag(position);
        holder.avatar.setOnClickListener(itemClickListener);
        holder.dateText.setText(DateUtil.formatSmartTime(item.getCreated_at()));

        // The branch follows the holder's class, not the current waterfall flag. Holders built
        // before setCoterie switched modes are still bound correctly.
        if (holder instanceof ThreadViewHolder) {
            bindMedia((ThreadViewHolder) holder, item);
            ((ThreadViewHolder) holder).replyCount.setText(item.getTotal_replies());
            // Stickied threads get a white "to top" label on a blue background. Others hide the
            // label view entirely.
            boolean isStick = threads.get(position).isStickied();
            if (isStick) {
                holder.topTag.setVisibility(View.VISIBLE);
                holder.topTag.setText(context.getString(R.string.to_top));
                holder.topTag.setTextColor(Color.WHITE);
                holder.topTag.setBackgroundResource(R.drawable.btn_blue_nomal);
            } else {
                holder.topTag.setVisibility(View.GONE);
            }
            // Only a solution value of exactly 1 shows the solved icon. Any other value hides it.
            if (item.getSolution() == 1) {
                ((ThreadViewHolder) holder).solvedIcon.setVisibility(View.VISIBLE);
            } else {
                ((ThreadViewHolder) holder).solvedIcon.setVisibility(View.GONE);
            }
        } else {
            //瀑布流界面
            ((WaterfallViewHolder) holder).waterfall.setData(item);
            boolean isStick = threads.get(position).isStickied();
            if (isStick) {
                holder.topTag.setVisibility(View.VISIBLE);
                holder.topTag.setText(context.getString(R.string.to_top));
                holder.topTag.setTextColor(Color.WHITE);
                holder.topTag.setBackgroundResource(R.drawable.btn_blue_nomal);
                // Removes any compound drawable the label view may carry from its layout, so only
                // the text and background remain.
                holder.topTag.setCompoundDrawables(null, null, null, null);
            } else {
                holder.topTag.setVisibility(View.GONE);
            }
            holder.eliteIcon.setVisibility(item.isElite() ? View.VISIBLE : View.GONE);
            ((WaterfallViewHolder) holder).commentCount.setTextColor(0xFF8E8E93);
            ((WaterfallViewHolder) holder).commentCount.setText(item.getTotal_replies());
            ((WaterfallViewHolder) holder).commentCount.setBackgroundDrawable(null);
            Drawable drawable = context.getResources().getDrawable(R.drawable.feed_count_mark);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set
            // explicitly to 15 × 10 dp before attaching it.
            drawable.setBounds(new Rect(0, 0, CommonUtils.dip2px(context, 15.0F), CommonUtils.dip2px(context, 10.0F)));
            ((WaterfallViewHolder) holder).commentCount.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Videos take priority over attachments: attachments are shown only when the video list is
     * null or empty. Each shown tile is set to a square of pic_width on both sides. At most three
     * items are shown, and tiles beyond the count are hidden.
     */
    private void bindMedia(ThreadViewHolder holder, ThreadEntity item) {
        // Hidden up front so that only the three-or-more attachment case can turn the counter back
        // on.
        holder.albumCount.setVisibility(View.GONE);
        if (item.getVideos() != null && item.getVideos().size() > 0) {
            holder.imageContainer.setVisibility(View.VISIBLE);

            // The count picks the tile layout. 1 and 2 use that many tiles. Any larger count falls
            // to default and uses exactly the first three entries.
            switch (item.getVideos().size()) {
                case 1:
                    // A thumbnail is loaded only when its URL text is non-empty. Otherwise the
                    // image view is not touched.
                    if (!TextUtils.isEmpty(item.getVideos().get(0).getThumb())) {
                        holder.image1.setImageURI(CommonUtils.toUri(item.getVideos().get(0).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams1 = holder.layout1.getLayoutParams();
                    layoutParams1.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    layoutParams1.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.layout1.setLayoutParams(layoutParams1);
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.play1Icon.setVisibility(View.VISIBLE);
                    holder.layout2.setVisibility(View.GONE);
                    holder.layout3.setVisibility(View.GONE);
                    // Video tiles always hide the animated-image marker and always show the play
                    // icon.
                    holder.mark1.setVisibility(View.GONE);
                    break;
                case 2:
                    if (!TextUtils.isEmpty(item.getVideos().get(0).getThumb())) {
                        holder.image1.setImageURI(CommonUtils.toUri(item.getVideos().get(0).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams4 = holder.layout1.getLayoutParams();
                    layoutParams4.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    layoutParams4.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.layout1.setLayoutParams(layoutParams4);
                    if (!TextUtils.isEmpty(item.getVideos().get(1).getThumb())) {
                        holder.image2.setImageURI(CommonUtils.toUri(item.getVideos().get(1).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams42 = holder.layout2.getLayoutParams();
                    layoutParams42.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    layoutParams42.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.layout2.setLayoutParams(layoutParams42);
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.play1Icon.setVisibility(View.VISIBLE);
                    holder.play2Icon.setVisibility(View.VISIBLE);
                    holder.mark1.setVisibility(View.GONE);
                    holder.mark2.setVisibility(View.GONE);
                    break;
                // Reached only with three or more videos, because an empty list never enters this
                // branch. Indexes 0 to 2 are therefore present.
                default:
                    if (!TextUtils.isEmpty(item.getVideos().get(0).getThumb())) {
                        holder.image1.setImageURI(CommonUtils.toUri(item.getVideos().get(0).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams2 = holder.layout1.getLayoutParams();
                    layoutParams2.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    layoutParams2.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.layout1.setLayoutParams(layoutParams2);
                    if (!TextUtils.isEmpty(item.getVideos().get(1).getThumb())) {
                        holder.image2.setImageURI(CommonUtils.toUri(item.getVideos().get(1).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams22 = holder.layout2.getLayoutParams();
                    layoutParams22.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    layoutParams22.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.layout2.setLayoutParams(layoutParams22);
                    if (!TextUtils.isEmpty(item.getVideos().get(2).getThumb())) {
                        holder.image3.setImageURI(CommonUtils.toUri(item.getVideos().get(2).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams3 = holder.layout3.getLayoutParams();
                    layoutParams3.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    layoutParams3.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.layout3.setLayoutParams(layoutParams3);
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.VISIBLE);
                    holder.play1Icon.setVisibility(View.VISIBLE);
                    holder.play2Icon.setVisibility(View.VISIBLE);
                    holder.play3Icon.setVisibility(View.VISIBLE);
                    // The album counter stays hidden for videos even when there are more than
                    // three.
                    holder.albumCount.setVisibility(View.GONE);

                    holder.mark1.setVisibility(View.GONE);
                    holder.mark2.setVisibility(View.GONE);
                    holder.mark3.setVisibility(View.GONE);
                    break;
            }

        } else if (item.getAttachments() != null && !item.getAttachments().isEmpty()) {
            holder.imageContainer.setVisibility(View.VISIBLE);

            switch (item.getAttachments().size()) {
                case 1:
                    if (!TextUtils.isEmpty(item.getAttachments().get(0).getThumb())) {
                        holder.image1.setImageURI(CommonUtils.toUri(item.getAttachments().get(0).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams1 = holder.layout1.getLayoutParams();
                    layoutParams1.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    layoutParams1.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.layout1.setLayoutParams(layoutParams1);
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.layout2.setVisibility(View.GONE);
                    holder.layout3.setVisibility(View.GONE);
                    // Attachment tiles always hide all three play icons, since they are pictures,
                    // not videos.
                    holder.play1Icon.setVisibility(View.GONE);
                    holder.play2Icon.setVisibility(View.GONE);
                    holder.play3Icon.setVisibility(View.GONE);

                    // The marker is shown when isAnimatedImage detects a GIF, by MIME type or by
                    // URL.
                    if (isAnimatedImage(item.getAttachments().get(0))) {
                        holder.mark1.setVisibility(View.VISIBLE);
                    } else {
                        holder.mark1.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(item.getAttachments().get(0).getThumb())) {
                        holder.image1.setImageURI(CommonUtils.toUri(item.getAttachments().get(0).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams4 = holder.layout1.getLayoutParams();
                    layoutParams4.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    layoutParams4.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.layout1.setLayoutParams(layoutParams4);
                    if (!TextUtils.isEmpty(item.getAttachments().get(1).getThumb())) {
                        holder.image2.setImageURI(CommonUtils.toUri(item.getAttachments().get(1).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams42 = holder.layout2.getLayoutParams();
                    layoutParams42.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    layoutParams42.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.layout2.setLayoutParams(layoutParams42);
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.GONE);
                    holder.play1Icon.setVisibility(View.GONE);
                    holder.play2Icon.setVisibility(View.GONE);
                    holder.play3Icon.setVisibility(View.GONE);

                    if (isAnimatedImage(item.getAttachments().get(0))) {
                        holder.mark1.setVisibility(View.VISIBLE);
                    } else {
                        holder.mark1.setVisibility(View.GONE);
                    }

                    if (isAnimatedImage(item.getAttachments().get(1))) {
                        holder.mark2.setVisibility(View.VISIBLE);
                    } else {
                        holder.mark2.setVisibility(View.GONE);
                    }
                    break;
                // Reached only with three or more attachments, so reading indexes 0, 1 and 2 stays
                // in range.
                default:
                    if (!TextUtils.isEmpty(item.getAttachments().get(0).getThumb())) {
                        holder.image1.setImageURI(CommonUtils.toUri(item.getAttachments().get(0).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams2 = holder.layout1.getLayoutParams();
                    layoutParams2.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    layoutParams2.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.layout1.setLayoutParams(layoutParams2);
                    if (!TextUtils.isEmpty(item.getAttachments().get(1).getThumb())) {
                        holder.image2.setImageURI(CommonUtils.toUri(item.getAttachments().get(1).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams22 = holder.layout2.getLayoutParams();
                    layoutParams22.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    layoutParams22.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.layout2.setLayoutParams(layoutParams22);
                    if (!TextUtils.isEmpty(item.getAttachments().get(2).getThumb())) {
                        holder.image3.setImageURI(CommonUtils.toUri(item.getAttachments().get(2).getThumb()));
                    }
                    ViewGroup.LayoutParams layoutParams3 = holder.layout3.getLayoutParams();
                    layoutParams3.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    layoutParams3.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.layout3.setLayoutParams(layoutParams3);
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.VISIBLE);
                    holder.play1Icon.setVisibility(View.GONE);
                    holder.play2Icon.setVisibility(View.GONE);
                    holder.play3Icon.setVisibility(View.GONE);

                    // The counter uses the server's total, not the list size. For example, three
                    // loaded attachments with a total of 7 show the album_count string filled with
                    // 7, while a total of 3 hides it.
                    if (item.getAttachments_total() > 3) {
                        holder.albumCount.setVisibility(View.VISIBLE);
                        holder.albumCount.setText(context.getString(R.string.album_count, item.getAttachments_total()));
                    } else {
                        holder.albumCount.setVisibility(View.GONE);
                    }
                    if (isAnimatedImage(item.getAttachments().get(0))) {
                        holder.mark1.setVisibility(View.VISIBLE);
                    } else {
                        holder.mark1.setVisibility(View.GONE);
                    }

                    if (isAnimatedImage(item.getAttachments().get(1))) {
                        holder.mark2.setVisibility(View.VISIBLE);
                    } else {
                        holder.mark2.setVisibility(View.GONE);
                    }

                    if (isAnimatedImage(item.getAttachments().get(2))) {
                        holder.mark3.setVisibility(View.VISIBLE);
                    } else {
                        holder.mark3.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            // No videos and no attachments hides the whole image strip, together with any tiles
            // left from a recycled row.
            holder.imageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 检测是否是gif动画
     */
    private boolean isAnimatedImage(AttachmentEntity entity) {
        // Detection checks the declared MIME type first. If that is empty or not exactly
        // "image/gif", the result comes from CommonUtils.isGifUrl on the attachment URL.
        if (entity == null) return false;

        if (!TextUtils.isEmpty(entity.getMime()) && entity.getMime().equals("image/gif")) {
            return true;
        } else {
            return CommonUtils.isGifUrl(entity.getUrl());
        }
    }

    /**
     * Holds only the horizontal container that the expert avatars are added to when the row is
     * bound.
     */
    static class DoyenViewHolder extends RecyclerView.ViewHolder {
        LinearLayout doyenContainer;

        DoyenViewHolder(View item) {
            super(item);
            doyenContainer = (LinearLayout) item.findViewById(R.id.linear);
        }
    }

    /**
     * Adds three image slots to the shared thread fields. Each slot has a frame, an image, a play
     * icon and an animated-image marker. It also holds the album counter, the reply count and the
     * solved icon.
     */
    static class ThreadViewHolder extends BaseThreadViewHolder {
        SimpleDraweeView image1, image2, image3;
        ImageView play1Icon, play2Icon, play3Icon;
        ImageView mark1, mark2, mark3;
        FrameLayout layout1, layout2, layout3;
        LinearLayout imageContainer;
        TextView albumCount;
        TextView replyCount;
        ImageView solvedIcon;

        ThreadViewHolder(View item) {
            super(item);
            image1 = (SimpleDraweeView) item.findViewById(R.id.img1);
            play1Icon = (ImageView) item.findViewById(R.id.play1);
            mark1 = (ImageView) item.findViewById(R.id.img_mark1);
            layout1 = (FrameLayout) item.findViewById(R.id.img1_layout);
            image2 = (SimpleDraweeView) item.findViewById(R.id.img2);
            play2Icon = (ImageView) item.findViewById(R.id.play2);
            mark2 = (ImageView) item.findViewById(R.id.img_mark2);
            layout2 = (FrameLayout) item.findViewById(R.id.img2_layout);
            image3 = (SimpleDraweeView) item.findViewById(R.id.img3);
            play3Icon = (ImageView) item.findViewById(R.id.play3);
            mark3 = (ImageView) item.findViewById(R.id.img_mark3);
            layout3 = (FrameLayout) item.findViewById(R.id.img3_layout);
            imageContainer = (LinearLayout) item.findViewById(R.id.image_layout);
            albumCount = (TextView) item.findViewById(R.id.album_count);
            // The reply count is read from the view with id "report".
            replyCount = (TextView) item.findViewById(R.id.report);
            solvedIcon = (ImageView) item.findViewById(R.id.resolved);
        }
    }

    /**
     * These are the fields that both thread layouts must provide. The regular and waterfall
     * holders extend this class, so bindThreadItem can fill them without knowing which layout is
     * in use.
     */
    static class BaseThreadViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView topTag, username, dateText;
        TextViewFixTouchConsume titleText, contentText;
        ImageView eliteIcon;
        View divider;

        BaseThreadViewHolder(View item) {
            super(item);
            avatar = (SimpleDraweeView) item.findViewById(R.id.head);

            // The field used as the sticky "to top" label is the view with id "date". The creation
            // time goes into dateText instead.
            topTag = (TextView) item.findViewById(R.id.date);
            username = (TextView) item.findViewById(R.id.username);
            titleText = (TextViewFixTouchConsume) item.findViewById(R.id.title);
            contentText = (TextViewFixTouchConsume) item.findViewById(R.id.content);
            dateText = (TextView) item.findViewById(R.id.thread_data);
            eliteIcon = (ImageView) item.findViewById(R.id.jing);
            divider = item.findViewById(R.id.diver_layout);
        }
    }

    /**
     * Reuses the image_layout id, which in this layout is a WaterfallView rather than the regular
     * holder's LinearLayout.
     */
    static class WaterfallViewHolder extends BaseThreadViewHolder {
        WaterfallView waterfall;
        TextView commentCount;

        WaterfallViewHolder(View item) {
            super(item);
            waterfall = (WaterfallView) item.findViewById(R.id.image_layout);
            commentCount = (TextView) item.findViewById(R.id.comment);
        }
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        TextView title;
        SimpleDraweeView thumb;

        AdViewHolder(View item) {
            super(item);
            label = (TextView) item.findViewById(R.id.thread_ad_label);
            title = (TextView) item.findViewById(R.id.tv_title);
            thumb = (SimpleDraweeView) item.findViewById(R.id.image);
        }

        /**
         * Sets the optional label, the title and a thumbnail whose height follows the ad's own
         * aspect ratio scaled to picWidth. A null model leaves the holder unchanged.
         */
        public void bindAd(Context context, NewsAdsGsonModel model, String adSource, int picWidth) {
            if (model != null) {
                // An empty label hides the label view. Otherwise the text and the label_color
                // style are applied, and the view is made visible again for recycled holders.
                if (TextUtils.isEmpty(model.label)) {
                    label.setVisibility(View.GONE);
                } else {
                    label.setText(model.label);
                    label.setVisibility(View.VISIBLE);
                    CommonUtils.applyTagStyle(context, label, model.label_color);
                }

                if (model.title != null) {
                    title.setText(model.title);
                } else {
                    title.setText("");
                }
                ViewGroup.LayoutParams layoutParams = null;
                String thumbPic = model.thumb;
                // Both sides must be non-zero so the division cannot fail. Multiplying before
                // dividing keeps integer precision: with picWidth 1002, h 300 and w 600, the
                // height is 1002 × 300 / 600 = 501.
                if (model.h != 0 && model.w != 0) {
                    layoutParams = thumb.getLayoutParams();
                    layoutParams.height = picWidth * model.h / model.w;
                }

                // Without usable dimensions, a 1080 × 270 ratio is assumed, which is a quarter of
                // the width. For example, picWidth 1002 gives 1002 × 270 / 1080 = 250 after
                // integer truncation.
                if (layoutParams == null) {//1080x270
                    layoutParams = thumb.getLayoutParams();
                    layoutParams.height = picWidth * 270 / 1080;
                }

                thumb.setImageURI(CommonUtils.toUri(thumbPic));

                // Applying the params again is what makes the new height take effect. Changing the
                // field alone does not trigger a new layout.
                thumb.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Handles avatar taps only. The tag set in bindThreadItem is the position used to look up the
     * thread in the current list.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // In mode 1, an author with a positive player id opens PlayerInfoActivity with the id
            // passed as a string extra. A missing author or an id of zero or less shows the
            // no-homepage toast instead.
            if (mode == 1) {
                if (v.getTag() != null && v.getTag() instanceof Integer) {
                    Integer tag = (Integer) v.getTag();
                    ThreadEntity thread = threads.get(tag);
                    if (thread.getAuthor() != null && thread.getAuthor().getPlayer_id() > 0) {
                        Intent intent = new Intent(context, PlayerInfoActivity.class);
                        // The id is turned into text by concatenating it with an empty string, so
                        // a player id of 42 is sent as "42".
                        intent.putExtra("playerId", thread.getAuthor().getPlayer_id() + "");
                        context.startActivity(intent);
                    } else {
                        CommonUtils.showToast(context, context.getString(R.string.no_homepage));
                    }
                }
            } else if (anonymous) {
                CommonUtils.showToast(context, context.getString(R.string.user_info_anonymous));
            } else if (v.getTag() != null && v.getTag() instanceof Integer) {
                ThreadEntity thread = threads.get((Integer) v.getTag());
                CommonUtils.openUserPage(context, thread);
            }
        }
    };
}
