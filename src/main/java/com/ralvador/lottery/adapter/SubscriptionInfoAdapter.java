/*
 * Renders one subscription account's news feed in a RecyclerView. Each NewsGsonModel becomes a
 * header row for the account with a follow button, a plain news row with an optional thumbnail, a
 * cover or three-picture row, or an empty placeholder. getItemViewType picks the row kind,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it.
 * Positions at or past the end of the list give null items, which are handed to the
 * LoadMoreRecyclerViewAdapter superclass. The list is held by reference and replaced through
 * setData, which refreshes every row.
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

public class SubscriptionInfoAdapter extends LoadMoreRecyclerViewAdapter{

    /**
     * Backing list of rows, with the header expected at position 0. getCount treats null as empty,
     * but getItem, getSize and the bind code read it directly, so they need a non-null list.
     */
    private List<NewsGsonModel> data;
    private Context context;
    /**
     * Attached to the root of every header, plain and image row. The holder is also stored as the
     * root's tag, so a listener can map the clicked view back to its holder.
     */
    private View.OnClickListener listener;
    /**
     * Display width in pixels, read once in the constructor and used only to size cover images.
     */
    private int screen_width;
    /**
     * Background URL last handed to a header image view. It lets a rebind with the same URL skip
     * setImageURI, so the picture is not reloaded. It is one field for the whole adapter, not one
     * per holder.
     */
    private String mBgImage;

    public SubscriptionInfoAdapter(Context context, List<NewsGsonModel> data, View.OnClickListener listener) {
        super(context);
        this.data = data;
        this.context = context;
        this.listener = listener;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getWidth on the default display gives the pixel width at the moment the adapter is
        // built.
        screen_width = wm.getDefaultDisplay().getWidth();
    }

    public List<NewsGsonModel> getData() {
        return data;
    }

    public void setData(List<NewsGsonModel> data) {
        this.data = data;
        // A full refresh, because the new list may differ from the old one at every position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Null means the position is past the data, so the superclass decides the type there.
        NewsGsonModel model = getItem(position);
        if (model==null)
            return super.getItemViewType(position);

        // A positive explicit itemType wins over the cover and album flags. For example, itemType
        // 2 gives the header and 3 the empty row. itemType 0 with isCover true gives 1, and with
        // neither flag it gives 0.
        if (model.getItemType()>0)
            return model.getItemType();
        else if (model.isCover() || model.isAlbum()){
            return 1;
        }else{
            return 0;
        }
    }

    public NewsGsonModel getItem(int position){
        // Any position at or beyond the list size returns null, which is how the load-more
        // position is recognised. Negative positions are not checked.
        if (position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    int getCount() {
        // A null list and an empty list both count as zero items.
        if (data==null || data.size() == 0){
            return 0;
        }
        return data.size();
    }

    public int getSize(){
        // Unlike getCount, this reads data without a null check.
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        // The layouts are inflated with a null parent, which leaves their roots without layout
        // params. Each row therefore gets full-width, wrap-content params here.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // The cases match the values from getItemViewType. Types 0 to 2 forward clicks to
        // listener, while the empty row (3) gets no listener.
        switch (i){
            //正常Item
            case 0:
                View converView = LayoutInflater.from(context).inflate(R.layout.item_subscritpioninfo, null);
                converView.setOnClickListener(listener);
                holder = new BaseViewHolder(converView);
                converView.setTag(holder);
                converView.setLayoutParams(params);
                break;
            case 1:
                View converView1 = LayoutInflater.from(context).inflate(R.layout.item_subscritpioninfo_big_image, null);
                converView1.setOnClickListener(listener);
                holder = new ImageViewHolder(converView1);
                converView1.setTag(holder);
                converView1.setLayoutParams(params);
                break;
            case 2:
                View converView2 = LayoutInflater.from(context).inflate(R.layout.item_subscritpioninfo_head, null);
                converView2.setOnClickListener(listener);
                holder = new HeadViewHolder(converView2);
                converView2.setTag(holder);
                converView2.setLayoutParams(params);
                break;
            case 3:
                View converView3 = LayoutInflater.from(context).inflate(R.layout.subscription_info_empty, null);
                holder = new EmptyViewHolder(converView3);
                converView3.setTag(holder);
                converView3.setLayoutParams(params);
                break;
            // The load-more type 100 and any unknown type are built by the superclass.
            case 100:
                holder = super.onCreateViewHolder(viewGroup, i);
                break;
            default:
                holder = super.onCreateViewHolder(viewGroup, i);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final NewsGsonModel item = getItem(i);
        // A null item means the load-more position, which the superclass binds.
        if (item ==null){
            super.onBindViewHolder(holder,i);//显示加载更多
        }else{
            // The type is recomputed here from the same model, so each cast below matches the
            // holder class that onCreateViewHolder made for that type.
            switch (getItemViewType(i)){
                case 0:
                    BaseViewHolder viewHolder = (BaseViewHolder) holder;
                    viewHolder.mTitle.setText(item.getTitle());
                    viewHolder.commentCount.setText(getCommentCount(item.getComments_total()));
                    viewHolder.time.setText(DateUtil.formatRelativeTimeShort(item.getPublished_at()));
                    // The image area is shown only for a non-empty thumb. The video badge is
                    // decided only inside that branch, so it is hidden along with the whole area
                    // when there is no thumb.
                    if(!TextUtils.isEmpty(item.thumb)) {
                        viewHolder.imageLayout.setVisibility(View.VISIBLE);
                        viewHolder.image.setImageURI(CommonUtils.toUri(item.getThumb()));
                        if (item.is_video){
                            viewHolder.icon_video.setVisibility(View.VISIBLE);
                        }else{
                            viewHolder.icon_video.setVisibility(View.GONE);
                        }
                    }else{
                        viewHolder.imageLayout.setVisibility(View.GONE);
                    }
                    // The divider is hidden on the last data row. With 5 items, position 4 passes
                    // 4 >= 4 and loses its divider, while position 3 keeps it.
                    if(i >= data.size()-1){
                        viewHolder.divider.setVisibility(View.GONE);
                    }else {
                        viewHolder.divider.setVisibility(View.VISIBLE);
                    }

                    //控制阅读
                    if (BaseApplication.isNewsRead(item.id)) {
                        viewHolder.mTitle.setTextColor(context.getResources().getColor(R.color.isread));
                    } else {
                        viewHolder.mTitle.setTextColor(context.getResources().getColor(R.color.itemtitle_news));
                    }
                    break;
                case 1:
                    ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

                    imageViewHolder.mTitle.setText(item.getTitle());
                    imageViewHolder.commentCount.setText(getCommentCount(item.getComments_total()));
                    imageViewHolder.time.setText(DateUtil.formatRelativeTimeShort(item.getPublished_at()));

                    // A cover wins over an album and shows one picture. The image area's height
                    // becomes screen_width * 6 / 16, multiplied before dividing in integer math,
                    // so a 1080 px wide screen gives 405 px.
                    if (item.cover != null) {
                        imageViewHolder.news_album1.setImageURI(CommonUtils.toUri(item.cover.pic));
                        imageViewHolder.news_album1.setVisibility(View.VISIBLE);
                        imageViewHolder.news_album2.setVisibility(View.GONE);
                        imageViewHolder.news_album3.setVisibility(View.GONE);
                        // This cast needs the image layout to sit inside a LinearLayout in
                        // item_subscritpioninfo_big_image.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageViewHolder.layout.getLayoutParams();
                        params.height  = screen_width * 6/16;
                        imageViewHolder.layout.setLayoutParams(params);

                    } else {
                        // An album needs at least three pictures. With fewer, all three views are
                        // hidden, and pictures beyond the third are never shown.
                        if (item.album == null || item.album.pics == null || item.album.pics.length < 3) {
                            imageViewHolder.news_album1.setVisibility(View.GONE);
                            imageViewHolder.news_album2.setVisibility(View.GONE);
                            imageViewHolder.news_album3.setVisibility(View.GONE);

                        } else {
                            imageViewHolder.news_album1.setImageURI(CommonUtils.toUri(item.album.pics[0]));
                            imageViewHolder.news_album2.setImageURI(CommonUtils.toUri(item.album.pics[1]));
                            imageViewHolder.news_album3.setImageURI(CommonUtils.toUri(item.album.pics[2]));
                            imageViewHolder.news_album1.setVisibility(View.VISIBLE);
                            imageViewHolder.news_album2.setVisibility(View.VISIBLE);
                            imageViewHolder.news_album3.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageViewHolder.layout.getLayoutParams();
                            // The three-picture strip uses a fixed height of 82 dp, converted to
                            // pixels for this device.
                            params.height = CommonUtils.dip2px(context, 82.0F);
                            imageViewHolder.layout.setLayoutParams(params);

                        }
                    }

                    if(i >= data.size()-1){
                        imageViewHolder.divider.setVisibility(View.GONE);
                    }else {
                        imageViewHolder.divider.setVisibility(View.VISIBLE);
                    }

                    //控制阅读
                    if (BaseApplication.isNewsRead(item.id)) {
                        imageViewHolder.mTitle.setTextColor(context.getResources().getColor(R.color.isread));
                    } else {
                        imageViewHolder.mTitle.setTextColor(context.getResources().getColor(R.color.itemtitle_news));
                    }
                    break;
                case 2:
                    HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                    // Header content is filled only when the item carries an account.
                    if(item.account != null){
                        headViewHolder.image.setImageURI(CommonUtils.toUri(item.account.getIcon()));
                        headViewHolder.mDesc.setText(item.account.getIntro());
                        headViewHolder.mTitle.setText(item.account.getName());
                        // The official medal is added to the name only when the account level is
                        // exactly "official".
                        if (!TextUtils.isEmpty(item.account.level) && item.account.level.equals("official")){
                            CommonUtils.setMedalIcon(context,headViewHolder.mTitle,0,1);
                        }
                        // A new listener replaces the previous one on each bind, so it always acts
                        // on the item now bound to this holder.
                        headViewHolder.mFollow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Users who are not logged in are sent to the login screen and
                                // nothing else happens.
                                if(CommonUtils.isLogin(context)){
                                    //手动创建一个新闻订阅列表Model传过去
                                    NewsSubscriptionListModel model = new NewsSubscriptionListModel();
                                    model.setUser_id(item.account.getUser_id());
                                    model.setHas_follow(item.account.isHas_follow());
                                    model.setName(item.account.getName());
                                    model.setUpdated_at(item.account.getUpdated_at());
                                    model.setIcon(item.account.getIcon());
                                    // Position 0 is the header, so position 1 is the first news
                                    // row. Its title and publish time are copied onto the header
                                    // item itself before that item is attached as the report. With
                                    // a one-item list, getItem(1) returns null and the size check
                                    // fails, so the copy is skipped.
                                    NewsGsonModel secondItem = getItem(1);
                                    if(data.size() > 1 && secondItem != null){
                                        item.title = secondItem.getTitle();
                                        item.published_at = secondItem.getPublished_at();
                                    }
                                    model.setReport(item);
                                    // The current has_follow value picks unfollow or follow. This
                                    // handler does not change has_follow itself, so the button
                                    // text changes only when the data is rebound.
                                    if (item.account.isHas_follow()){
                                        AppService.startSubscriptionFeedUnfollow(context, model);
                                    } else {
                                        AppService.startSubscriptionFeedFollow(context,model);
                                    }

                                }else{
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                        });
                        CommonUtils.updateFollowButton(context, headViewHolder.mFollow, item.account.isHas_follow());
                        if (TextUtils.isEmpty(item.account.getBg_image())){
                            headViewHolder.background.setImageURI(Uri.parse("res://com.ralvador.lottery/" + R.drawable.bg_threadinfo_head_view_empyt_pic));
                        } else {
                            // The header background is reloaded only when its URL differs from the
                            // one last set.
                            if (mBgImage==null || !mBgImage.equals(item.account.getBg_image())){
                                headViewHolder.background.setImageURI(CommonUtils.toUri(item.account.getBg_image()));
                                mBgImage = item.account.getBg_image();
                            }
                        }
                        // With two or fewer items, meaning the header plus at most one row, the
                        // header's divider is hidden.
                        if (data.size()<=2){
                            headViewHolder.divider.setVisibility(View.GONE);
                        }else{
                            headViewHolder.divider.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 3:
                    // The empty placeholder has nothing to bind.
                    EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                    break;
                case 100:
                    super.onBindViewHolder(holder,i);
                    break;
                default:
                    break;
            }
        }

    }

    private String getCommentCount(int count){
        // Fills the count into the news_comment_count string resource with String.format, for
        // example 12 for twelve comments.
        return String.format(context.getResources().getString(R.string.news_comment_count),count);
    }



    /**
     * Holds the views of a plain news row. They are looked up once per inflated view, so binding
     * does no findViewById calls.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder{

        TextView mTitle;
        TextView commentCount;
        TextView time;
        SimpleDraweeView image;
        View divider;
        View imageLayout;
        ImageView icon_video;

        BaseViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.image);
            imageLayout = itemView.findViewById(R.id.imageLayout);
            icon_video = (ImageView) itemView.findViewById(R.id.icon_video);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            commentCount = (TextView) itemView.findViewById(R.id.commentCount);
            time = (TextView) itemView.findViewById(R.id.time);
            divider = itemView.findViewById(R.id.divider);
        }

    }

    /**
     * Holds the views of a cover or album row. layout is the image container whose height is set
     * on each bind.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;
        TextView mTitle;
        TextView commentCount;
        TextView time;
        View divider;
        SimpleDraweeView news_album1;
        SimpleDraweeView news_album2;
        SimpleDraweeView news_album3;

        ImageViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.imageLayout);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            commentCount = (TextView) itemView.findViewById(R.id.commentCount);
            time = (TextView) itemView.findViewById(R.id.time);
            news_album1 = (SimpleDraweeView) itemView.findViewById(R.id.news_album1);
            news_album2 = (SimpleDraweeView) itemView.findViewById(R.id.news_album2);
            news_album3 = (SimpleDraweeView) itemView.findViewById(R.id.news_album3);
            divider = itemView.findViewById(R.id.divider);

        }

    }

    /**
     * Holds the views of the account header row, whose follow_btn is given its click handler at
     * bind time.
     */
    static class HeadViewHolder extends RecyclerView.ViewHolder{

        SimpleDraweeView image;
        SimpleDraweeView background;
        TextView mTitle;
        TextView mDesc;
        TextView mFollow;
        View divider;

        HeadViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.image);
            background = (SimpleDraweeView) itemView.findViewById(R.id.background);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mDesc = (TextView) itemView.findViewById(R.id.desc);
            mFollow = (TextView) itemView.findViewById(R.id.follow_btn);
            divider = itemView.findViewById(R.id.divider);
        }

    }

    /**
     * Holds the empty placeholder row, which has no child views to find.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView);
        }

    }
}
