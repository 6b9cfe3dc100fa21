/*
 * A RecyclerView adapter that lays out a feed of news entries in four row styles: a text row with
 * an optional thumbnail, a wide cover or three-image album row, an account header with a follow
 * button, and an empty placeholder. getItemViewType picks the style from each NewsGsonModel,
 * onCreateViewHolder inflates the matching layout and wraps it in a holder, and onBindViewHolder
 * casts the holder back using the same type and fills it. Positions that getItem cannot resolve,
 * and view type 100 or any unknown type, are handed to BaseRecyclerAdapter. The items list, the
 * screen width read once in the constructor and the last header background URL are shared across
 * all binds.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.LoginActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.model.NewsSubscriptionListModel;
import com.ralvador.lottery.model.gson.NewsGsonModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Row types are the ints 0 to 3 handled here; every other type goes to the base adapter, so a new
 * row style needs a case in getItemViewType, onCreateViewHolder and onBindViewHolder.
 */
public class NewsSubscriptionAdapter extends BaseRecyclerAdapter{

    private Context context;
    private List<NewsGsonModel> items;
    /**
     * Holds the URL last given to the header background, so rebinding the header with the same URL
     * skips a new setImageURI call.
     */
    private String bgImageUrl;

    //屏幕宽度
    private int screenWidth ;
    /**
     * Set on the root view of types 0, 1 and 2, but not the empty row; each root view also carries
     * its holder as its tag.
     */
    private View.OnClickListener itemClickListener;

    public NewsSubscriptionAdapter(Context context, List<NewsGsonModel> items, View.OnClickListener listener){
        super(context);
        this.items = items;
        this.context = context;
        this.itemClickListener = listener;
        //获取屏幕宽度
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Read once, in pixels; the cover row height is derived from it, e.g. a width of 1080
        // gives 1080 * 6 / 16 = 405.
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    /**
     * The list reference is stored as given, not copied, and every row is redrawn.
     */
    public void setItems(List<NewsGsonModel> items ){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position){
        // A null model means the position lies past the list, so the base class chooses the type.
        NewsGsonModel news = getItem(position);
        if(news == null)
            return super.getItemViewType(position);

        // An explicit itemType above zero wins; otherwise a cover or album gives 1 and anything
        // else 0. For example itemType 0 with isCover true gives 1, and itemType 2 gives the
        // header row whatever the flags say.
        return news.getItemType() > 0 ? news.getItemType() : (news.isCover() || news.isAlbum() ? 1 : 0);

    }


    public NewsGsonModel getItem(int index){
        // Returns null for any index at or past the end instead of throwing; items must be
        // non-null and the index non-negative.
        return index >= items.size() ? null : items.get(index);
    }
    @Override
    int getCount() {
        // A null list and an empty list both count as zero rows.
        return (items != null && items.size() != 0) ? items.size() : 0;
    }

    public int getDataSize(){
        // Unlike getCount, this reads items without a null check.
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Inflating with a null parent leaves the root without layout params, so this gives each
        // row full width and wrapped height.
        RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        View view = null;
        switch (viewType){
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.item_subscritpioninfo, null);
                view.setOnClickListener(itemClickListener);
                viewHolder = new NewsImageHolder(view);
                view.setTag(viewHolder);
                view.setLayoutParams(param);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_subscritpioninfo_big_image,null);
                view.setOnClickListener(itemClickListener);
                viewHolder = new NewsAlbumHolder(view);
                view.setTag(viewHolder);
                view.setLayoutParams(param);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_subscritpioninfo_head,null);
                view.setOnClickListener(itemClickListener);
                viewHolder = new AccountHolder(view);
                view.setTag(viewHolder);
                view.setLayoutParams(param);
                break;
            case 3:
                // The placeholder row gets no click listener, so tapping it does nothing here.
                view = LayoutInflater.from(context).inflate(R.layout.subscription_info_empty,null);
                viewHolder = new EmptyHolder(view);
                view.setTag(viewHolder);
                view.setLayoutParams(param);
                break;

            // Type 100 and unknown types both fall through to the base adapter's holders.
            case 100:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final NewsGsonModel news = getItem(position);
        // Positions beyond the list are bound by the base adapter, so the casts below only ever
        // see real items.
        if(news == null ){
            super.onBindViewHolder(holder, position);
            return;
        }
        // The type is recomputed from the same model, so it matches the holder class built in
        // onCreateViewHolder and the casts succeed.
        switch(getItemViewType(position)){
            case 0:
                NewsImageHolder imageHolder = (NewsImageHolder) holder;
                imageHolder.title.setText(news.getTitle());
                imageHolder.commentCount.setText(formatCommentCount(news.getComments_total()));
                imageHolder.time.setText(DateUtil.formatRelativeTimeShort(news.getPublished_at()));
                // The whole image area collapses when there is no thumbnail; the video badge is
                // only considered when an image is shown.
                if(!TextUtils.isEmpty(news.thumb)){
                    imageHolder.imageLayout.setVisibility(View.VISIBLE);
                    imageHolder.image.setImageURI(CommonUtils.toUri(news.getThumb()));
                    if(news.is_video){
                        imageHolder.iconVideo.setVisibility(View.VISIBLE);
                    }
                    else {
                        imageHolder.iconVideo.setVisibility(View.GONE);
                    }
                }
                else {
                    imageHolder.imageLayout.setVisibility(View.GONE);
                }

                // Only the last list row hides its divider; both branches are set because holders
                // are recycled between positions.
                if(position >= items.size() - 1){
                    imageHolder.divider.setVisibility(View.GONE);
                }
                else {
                    imageHolder.divider.setVisibility(View.VISIBLE);
                }
                // Read items get a dimmed title colour; the else branch resets the colour a
                // recycled holder may still carry.
                if(BaseApplication.isNewsRead(news.id)){
                    imageHolder.title.setTextColor(context.getResources().getColor(R.color.isread));
                }
                else imageHolder.title.setTextColor(context.getResources().getColor(R.color.itemtitle_news));
                break;
            case 1:
                NewsAlbumHolder albumHolder = (NewsAlbumHolder) holder;
                albumHolder.title.setText(news.getTitle());
                albumHolder.commentCount.setText(formatCommentCount(news.getComments_total()));
                albumHolder.time.setText(DateUtil.formatRelativeTimeShort(news.getPublished_at()));
                // A cover takes priority over an album: one wide image with a height of 6/16 of
                // the screen width, reusing album1 and hiding the other two slots.
                if(news.cover != null){
                    //封面图
                    albumHolder.album1.setImageURI(CommonUtils.toUri(news.cover.pic));
                    albumHolder.album1.setVisibility(View.VISIBLE);
                    albumHolder.album2.setVisibility(View.GONE);
                    albumHolder.album3.setVisibility(View.GONE);
                    //设置图集布局高度
                    LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) albumHolder.imageLayout.getLayoutParams();
                    imageParams.height  = screenWidth * 6 / 16;
                    albumHolder.imageLayout.setLayoutParams(imageParams);

                }
                else if(news.album != null && news.album.pics != null && news.album.pics.length >= 3){
                    albumHolder.album1.setImageURI(CommonUtils.toUri(news.album.pics[0]));
                    albumHolder.album2.setImageURI(CommonUtils.toUri(news.album.pics[1]));
                    albumHolder.album3.setImageURI(CommonUtils.toUri(news.album.pics[2]));
                    albumHolder.album1.setVisibility(View.VISIBLE);
                    albumHolder.album2.setVisibility(View.VISIBLE);
                    albumHolder.album3.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams imageParams =  (LinearLayout.LayoutParams)albumHolder.imageLayout.getLayoutParams();
                    imageParams.height = CommonUtils.dip2px(context,82.0F);
                    albumHolder.imageLayout.setLayoutParams(imageParams);

                }
                else {
                    // With neither cover nor a full album, all three image slots are hidden.
                    albumHolder.album1.setVisibility(View.GONE);
                    albumHolder.album2.setVisibility(View.GONE);
                    albumHolder.album3.setVisibility(View.GONE);
                }
                if(position >= items.size() - 1){
                    albumHolder.divider.setVisibility(View.GONE);
                }
                else {
                    albumHolder.divider.setVisibility(View.VISIBLE);
                }

                if(BaseApplication.isNewsRead(news.id)){
                    albumHolder.title.setTextColor(context.getResources().getColor(R.color.isread));
                }
                else albumHolder.title.setTextColor(context.getResources().getColor(R.color.itemtitle_news));
                break;
            case 2:
                AccountHolder accountHolder = (AccountHolder) holder;
                if(news.account != null ){
                    accountHolder.image.setImageURI(CommonUtils.toUri(news.account.getIcon()));
                    accountHolder.desc.setText(news.account.getIntro());
                    accountHolder.title.setText(news.account.getName());
                   // Accounts whose level is exactly "official" get a medal icon beside the name.
                   if(!TextUtils.isEmpty(news.account.level) &&  news.account.level.equals("official")) {
                       CommonUtils.setMedalIcon(context, accountHolder.title, 0, 1);
                    }
                    // A new listener is attached on every bind and captures this position's model.
                    accountHolder.followButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logged-out users are sent to LoginActivity and no follow request is
                            // made.
                            if(CommonUtils.isLogin(context)){
                                NewsSubscriptionListModel account = new NewsSubscriptionListModel();
                                account.setUser_id(news.account.getUser_id());
                                account.setHas_follow(news.account.isHas_follow());
                                account.setName(news.account.getName());
                                account.setUpdated_at(news.account.getUpdated_at());
                                account.setIcon(news.account.getIcon());
                                // The row after the header is taken as the latest news; its title
                                // and publish time are written into the header model itself, which
                                // is then sent as the account's report.
                                NewsGsonModel report = getItem(1); //当前的最新新闻
                                if (items.size() > 1 && report != null) {
                                    news.title = report.getTitle();
                                    news.published_at = report.getPublished_at();
                                }
                                account.setReport(news);
                                // The current follow flag picks unfollow or follow; this method
                                // does not flip the flag or redraw the button itself.
                                if(news.account.isHas_follow()){
                                    AppService.startSubscriptionFeedUnfollow(NewsSubscriptionAdapter.this.context , account);
                                }
                                else {
                                    AppService.startSubscriptionFeedFollow(NewsSubscriptionAdapter.this.context, account);
                                }
                            }
                            else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }

                        }
                    });
                    // The button's look is set from the account's follow flag on each bind.
                    CommonUtils.updateFollowButton(context, accountHolder.followButton, news.account.isHas_follow());
                    if(TextUtils.isEmpty(news.account.getBg_image()))
                        accountHolder.background.setImageURI(Uri.parse("res://com.ralvador.lottery/" + R.drawable.bg_threadinfo_head_view_empyt_pic));
                    else if(bgImageUrl == null || !bgImageUrl.equals(news.account.getBg_image())){
                        accountHolder.background.setImageURI(CommonUtils.toUri(news.account.getBg_image()));
                        bgImageUrl = news.account.getBg_image();
                    }

                    // Two items or fewer means the header has at most one news row below it, so
                    // its divider is hidden.
                    if(items.size() <= 2){
                        accountHolder.divider.setVisibility(View.GONE);
                    }
                    else {
                        accountHolder.divider.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 3:
                // The placeholder layout has nothing to fill.
                EmptyHolder emptyHolder = (EmptyHolder)holder;
                break;

            case 100:
                 super.onBindViewHolder(holder, position);
                break;
            default:
                break;
        }

    }
    private String formatCommentCount(int counts){
        // The count is inserted into the localized news_comment_count format string.
        return String.format(context.getResources().getString(R.string.news_comment_count),counts);
    }
    /**
     * Each holder looks up its child views once, so binds do not repeat findViewById calls.
     */
    static class NewsImageHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView image;
        TextView title;
        TextView commentCount;
        TextView time;
        View imageLayout;
        View divider;
        ImageView iconVideo;

        NewsImageHolder(View view) {
            super(view);
            image = (SimpleDraweeView)view.findViewById(R.id.image);
            imageLayout = view.findViewById(R.id.imageLayout);
            iconVideo = (ImageView)view.findViewById(R.id.icon_video);
            title = (TextView)view.findViewById(R.id.title);
            commentCount = (TextView)view.findViewById(R.id.commentCount);
            time = (TextView)view.findViewById(R.id.time);
            divider = view.findViewById(R.id.divider);
        }
    }
    static class NewsAlbumHolder extends RecyclerView.ViewHolder{
        TextView title;
        TextView commentCount;
        TextView time;
        LinearLayout imageLayout;
        View divider;
        /**
         * album1 also shows the single cover image; album2 and album3 are used only for
         * three-picture albums.
         */
        SimpleDraweeView album1, album2, album3;

        NewsAlbumHolder(View view) {
            super(view);
            imageLayout = (LinearLayout)view.findViewById(R.id.imageLayout);
            title = (TextView)view.findViewById(R.id.title);
            commentCount = (TextView)view.findViewById(R.id.commentCount);
            time = (TextView)view.findViewById(R.id.time);
            album1 = (SimpleDraweeView) view.findViewById(R.id.news_album1);
            album2 = (SimpleDraweeView) view.findViewById(R.id.news_album2);
            album3 = (SimpleDraweeView) view.findViewById(R.id.news_album3);
            divider = view.findViewById(R.id.divider);
        }
    }
    static class AccountHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView image;
        SimpleDraweeView background;
        TextView title;
        TextView desc;
        TextView followButton;
        View divider;
        AccountHolder(View view){
            super(view);
            image = (SimpleDraweeView)view.findViewById(R.id.image);
            background = (SimpleDraweeView)view.findViewById(R.id.background);
            title = (TextView)view.findViewById(R.id.title);
            desc  = (TextView)view.findViewById(R.id.desc);
            followButton = (TextView) view.findViewById(R.id.follow_btn);
            divider = view.findViewById(R.id.divider);
        }
    }

    /**
     * Wraps the placeholder layout; it keeps no view references because nothing is bound.
     */
    static class  EmptyHolder extends RecyclerView.ViewHolder{
        EmptyHolder(View view ){
            super(view);
        }
    }
}
