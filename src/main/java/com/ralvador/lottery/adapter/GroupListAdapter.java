/*
 * Adapts a mixed list of BaseGroupModel rows for a RecyclerView, where each model's view_type
 * picks the layout: 0 is a thread card, 1 is a row of two coterie tiles and 2 is a title row.
 * Positions with no model (at or past items.size()) fall back to the base adapter for both type
 * and binding. onCreateViewHolder inflates the matching holder, and onBindViewHolder dispatches to
 * bindThreadItem or bindCoteriesRow, which fill in text, images, media slots and click listeners.
 * The two click listeners are shared fields that read per-row data back from view tags: an Integer
 * position on avatars and a CoterieModel on tiles. Because holders are recycled, the bind code
 * sets optional views both visible and hidden so that state from an earlier row does not leak
 * through.
 */
package com.ralvador.lottery.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.PlayerInfoActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.ThreadInfoActivity;
import com.ralvador.lottery.ThreadListActivity;
import com.ralvador.lottery.entity.AttachmentEntity;
import com.ralvador.lottery.entity.ThreadEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.model.BaseGroupModel;
import com.ralvador.lottery.model.GroupModel;
import com.ralvador.lottery.model.ThreadVideoModel;
import com.ralvador.lottery.model.gson.CoterieModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.view.TextViewFixTouchConsume;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 讨论区 列表适配器
 */
public class GroupListAdapter extends BaseRecyclerAdapter {
    /**
     * When 1, avatar taps open a player page from the author's player id. Any other value sends
     * the tap through the anonymous check and then CommonUtils.openUserPage.
     */
    private int listMode;
    /**
     * Held by reference, not copied. getItem, getCount, the divider check and threadClickListener
     * all read this same list.
     */
    List<BaseGroupModel> items;
    /**
     * Read only when listMode is not 1. A true value makes avatar taps show a toast instead of
     * opening a user page.
     */
    private boolean anonymous;
    /**
     * Same object as context at construction. bindCoteriesRow casts it to Activity to measure the
     * screen, so a coterie row can only be bound when the adapter was built with an Activity.
     */
    private Context activityContext;

    public GroupListAdapter(final Context context, List<BaseGroupModel> items) {
        super(context);
        this.context = context;
        this.activityContext = context;
        this.items = items;
    }

    /**
     * Only replaces the reference. No notify call is made here, so the RecyclerView keeps its old
     * layout until the caller refreshes it.
     */
    public void setItems(List<BaseGroupModel> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows with a model report its view_type, and 0, 1 and 2 are the types this class builds.
        // A null model uses the base adapter's type, which onCreateViewHolder's default branch
        // then handles.
        return this.getItem(position) == null ? super.getItemViewType(position) : this.getItem(position).view_type;
    }

    @Override
    public int getCount() {
        return items.isEmpty() ? 0 : items.size();
    }

    /**
     * Positions at or past items.size() return null, and that null is the signal both
     * getItemViewType and onBindViewHolder use to defer to the base adapter.
     */
    public BaseGroupModel getItem(int position) {
        return position >= items.size() ? null : items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 0:
                // Inflating with a null parent drops the root's XML layout params, so the thread
                // card is given MATCH_PARENT width explicitly. The coterie and title layouts get
                // no params here.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View threadView = LayoutInflater.from(context).inflate(R.layout.item_thread, null);
                viewHolder = new ThreadViewHolder(threadView);
                threadView.setLayoutParams(params);
                threadView.setTag(viewHolder);
                break;
            case 1:
                View userView = LayoutInflater.from(context).inflate(R.layout.item_coteries, null);
                viewHolder = new CoteriesRowHolder(userView);
                userView.setTag(viewHolder);
                break;
            case 2:
                View title = LayoutInflater.from(context).inflate(R.layout.item_group_title, null);
                viewHolder = new TitleViewHolder(title);
                title.setTag(viewHolder);
                break;
            default:
                // Any type other than 0, 1 or 2 is built by the base adapter, which pairs with the
                // null-item path in onBindViewHolder.
                viewHolder = super.onCreateViewHolder(parent,viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched once. A null result means the row lies outside items, and the base adapter binds
        // it.
        final BaseGroupModel item = getItem(position);
        if (item == null) {
            super.onBindViewHolder(holder,position);
        } else {
            switch (getItemViewType(position)) {
                case 0:
                    // A type-0 model must carry a non-null threadEntity, because bindThreadItem
                    // reads from it right away.
                    bindThreadItem((ThreadViewHolder) holder, getItem(position).threadEntity, position);
                    break;
                case 1:
                    // bindCoteriesRow returns without touching the views when the model or its
                    // groupModel is null.
                    bindCoteriesRow((CoteriesRowHolder) holder, item);
                    break;
                case 2:
                    TitleViewHolder titleHolder = (TitleViewHolder) holder;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holder for the item_group_title layout, caching its tv_title view.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TitleViewHolder(View view){
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
        }

    }

    /**
     * Wires the card click to open ThreadInfoActivity with the thread id under "tid". It then
     * fills in author, divider, title and content, elite mark, date, media and reply count.
     * position serves two purposes: it hides the divider on the last row, and it becomes the
     * avatar's tag for threadClickListener.
     */
    private void bindThreadItem(final ThreadViewHolder holder, final ThreadEntity thread, final int position) {

        holder.threadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built from activityContext and started from context; the
                // constructor sets both to the same object.
                Intent intent = new Intent(activityContext, ThreadInfoActivity.class);
                intent.putExtra("tid", thread.getId());
                context.startActivity(intent);
            }
        });

        UserEntity userEntity = thread.getAuthor();
        // Without an author, the avatar falls back to the default head drawable and the name is
        // blanked, so a recycled card does not keep the previous row's user. setMedalIcon gets 1
        // and 0 in that case, and 0 and the author's medal id otherwise.
        if (userEntity != null) {
            holder.avatar.setController(CommonUtils.buildImageController(userEntity.getAvatar()));
            holder.username.setText(userEntity.getUsername());
            CommonUtils.setMedalIcon(context, holder.username, 0, userEntity.getMedal_id());
        } else {
            holder.avatar.setImageResource(R.drawable.lib_icon_default_user_head);
            CommonUtils.setMedalIcon(context, holder.username, 1, 0);
            holder.username.setText("");
        }
        // The divider is hidden only on the last model row. For example, with 5 items position 4
        // hides it and positions 0 to 3 show it.
        if (position == (items.size() - 1)) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // With a title, the title view shows it and the content view shows the content or is
        // hidden. With no title, the content moves up into the title view and the content view is
        // hidden, so a content-only thread shows one block of text. With neither, both views are
        // hidden. All text is trimmed.
        if (!TextUtils.isEmpty(thread.getTitle())) {
            BaseApplication.setEmojiText(holder.title, thread.getTitle().trim());
            holder.title.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(thread.getContent())) {
                BaseApplication.setEmojiText(holder.content, thread.getContent().trim());
                holder.content.setVisibility(View.VISIBLE);
            } else {
                holder.content.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(thread.getContent())) {
                BaseApplication.setEmojiText(holder.title, thread.getContent().trim());
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
            }
            holder.content.setVisibility(View.GONE);
        }
        holder.eliteMark.setVisibility(thread.isElite() ? View.VISIBLE : View.GONE);


        // The position tag lets the single shared threadClickListener find this row's entity in
        // items. It is reset on every bind because holders are recycled.
        holder.avatar.setTag(position);
        holder.avatar.setOnClickListener(threadClickListener);
        holder.threadData.setText(DateUtil.formatSmartDate(thread.getCreated_at()));
        if (holder instanceof ThreadViewHolder) {

            // Fills the three media slots from videos or attachments.
            bindThreadMedia(holder, thread);
            holder.replyCount.setText(thread.getTotal_replies());
        }
    }

    /**
     * Shared by every avatar view. In listMode 1 it opens PlayerInfoActivity with the author's
     * player id as a string under "playerId", or shows the no_homepage toast when there is no
     * author or the id is not positive. In other modes it shows a toast when anonymous is set, and
     * otherwise passes the entity to CommonUtils.openUserPage.
     */
    private View.OnClickListener threadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listMode == 1) {
                if (v.getTag() != null && v.getTag() instanceof Integer) {
                    // The tag position is resolved against the current items list at click time,
                    // so it must still point at this row's model when the user taps.
                    ThreadEntity entity = items.get((Integer) v.getTag()).threadEntity;
                    if (entity.getAuthor() != null && entity.getAuthor().getPlayer_id() > 0) {
                        Intent intent = new Intent(context, PlayerInfoActivity.class);
                        // Concatenating with "" turns the numeric player id into the String extra.
                        intent.putExtra("playerId", "" + entity.getAuthor().getPlayer_id());
                        context.startActivity(intent);
                    } else {
                        CommonUtils.showToast(context, context.getString(R.string.no_homepage));
                    }
                }
            } else {
                if (anonymous) {
                    CommonUtils.showToast(context, context.getString(R.string.user_info_anonymous));
                } else {
                    if (v.getTag() != null && v.getTag() instanceof Integer) {
                        // Same tag lookup as the listMode 1 branch, but with no author check here;
                        // openUserPage receives the whole entity.
                        ThreadEntity entity = items.get((Integer) v.getTag()).threadEntity;
                        CommonUtils.openUserPage(context, entity);
                    }
                }
            }
        }
    };

    /**
     * Each row shows up to two coterie tiles side by side, each half the screen width. A missing
     * side is made INVISIBLE rather than GONE, so its half keeps its space and the other tile
     * stays in place.
     */
    private void bindCoteriesRow(final CoteriesRowHolder holder, BaseGroupModel model) {
        if (model == null || model.groupModel == null) {
            return;
        }
        GroupModel coteriesRow = model.groupModel;
        holder.leftLayout.setVisibility(coteriesRow.groupInfoModelLeft == null ? View.INVISIBLE : View.VISIBLE);
        holder.rightLayout.setVisibility(coteriesRow.groupInfoModelRight == null ? View.INVISIBLE : View.VISIBLE);

        // One LayoutParams object is shared by both tiles. Its width is the first value from
        // getScreenSize divided by two with integer division, so 1080 gives 540 and 1081 also
        // gives 540.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = (CommonUtils.getScreenSize((Activity) activityContext)[0] / 2);
        holder.leftLayout.setLayoutParams(lp);
        holder.rightLayout.setLayoutParams(lp);

        // The tags carry the CoterieModel for coterieClickListener. A missing side's tag is null,
        // so a click on it does nothing.
        holder.leftLayout.setTag(coteriesRow.groupInfoModelLeft);
        holder.rightLayout.setTag(coteriesRow.groupInfoModelRight);

        holder.leftLayout.setOnClickListener(coterieClickListener);
        holder.rightLayout.setOnClickListener(coterieClickListener);

        // Only present sides are bound. An absent side keeps whatever its views held before, but
        // it is invisible.
        if (model.groupModel.groupInfoModelLeft != null) {
            bindCoterieItem(holder.leftHolder, model.groupModel.groupInfoModelLeft);
        }
        if (model.groupModel.groupInfoModelRight != null) {
            bindCoterieItem(holder.rightHolder, model.groupModel.groupInfoModelRight);
        }
    }

    /**
     * Opens ThreadListActivity for the tapped tile. It passes the CoterieModel under "group", its
     * id as a string under "groupId", and "waterfall" set to true when the type equals "waterfall"
     * ignoring case. For any other type, the "waterfall" extra is not added.
     */
    private View.OnClickListener coterieClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof CoterieModel) {
                CoterieModel entity = (CoterieModel) v.getTag();
                Intent mIntent = new Intent(activityContext, ThreadListActivity.class);
                mIntent.putExtra("group", entity);
                mIntent.putExtra("groupId", String.valueOf(entity.id));
                if("waterfall".equalsIgnoreCase(entity.type)){
                    mIntent.putExtra("waterfall",true);
                }
                activityContext.startActivity(mIntent);
            }
        }
    };
    /**
     * Looks up the views shared by thread cards. ThreadViewHolder adds the media slots and the
     * card-level views on top of these.
     */
    static class BaseThreadHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatar;
        TextView date;
        TextView username;
        TextViewFixTouchConsume title;
        TextViewFixTouchConsume content;
        TextView threadData;
        ImageView eliteMark;
        View divider;

        BaseThreadHolder(View view) {
            super(view);
            avatar = (SimpleDraweeView) view.findViewById(R.id.head);
            date = (TextView) view.findViewById(R.id.date);
            username = (TextView) view.findViewById(R.id.username);
            title = (TextViewFixTouchConsume) view.findViewById(R.id.title);
            content = (TextViewFixTouchConsume) view.findViewById(R.id.content);
            threadData = (TextView) view.findViewById(R.id.thread_data);
            eliteMark = (ImageView) view.findViewById(R.id.jing);
            divider = view.findViewById(R.id.diver_layout);
        }
    }

    /**
     * Three fixed media slots, each a FrameLayout holding the image, a play overlay and a mark
     * overlay. bindThreadMedia shows one to three of them.
     */
    static class ThreadViewHolder extends BaseThreadHolder {
        SimpleDraweeView firstImage;
        ImageView firstPlay;
        ImageView firstMark;
        FrameLayout firstLayout;

        SimpleDraweeView secondImage;
        ImageView secondPlay;
        ImageView secondMark;
        FrameLayout secondLayout;

        SimpleDraweeView thirdImage;
        ImageView thirdPlay;
        ImageView thirdMark;
        FrameLayout thirdLayout;

        /**
         * Parent row of the three slots. It is hidden as a whole when a thread has no media.
         */
        LinearLayout imageLayout;
        TextView albumCount;

        TextView replyCount;
        ImageView resolvedIcon;
        /**
         * Whole-card click target that opens the thread.
         */
        RelativeLayout threadLayout;

        ThreadViewHolder(View view) {
            super(view);
            firstImage = (SimpleDraweeView) view.findViewById(R.id.img1);
            firstPlay = (ImageView) view.findViewById(R.id.play1);
            firstMark = (ImageView) view.findViewById(R.id.img_mark1);
            firstLayout = (FrameLayout) view.findViewById(R.id.img1_layout);

            secondImage = (SimpleDraweeView) view.findViewById(R.id.img2);
            secondPlay = (ImageView) view.findViewById(R.id.play2);
            secondMark = (ImageView) view.findViewById(R.id.img_mark2);
            secondLayout = (FrameLayout) view.findViewById(R.id.img2_layout);

            thirdImage = (SimpleDraweeView) view.findViewById(R.id.img3);
            thirdPlay = (ImageView) view.findViewById(R.id.play3);
            thirdMark = (ImageView) view.findViewById(R.id.img_mark3);
            thirdLayout = (FrameLayout) view.findViewById(R.id.img3_layout);

            imageLayout = (LinearLayout) view.findViewById(R.id.image_layout);
            albumCount = (TextView) view.findViewById(R.id.album_count);

            replyCount = (TextView) view.findViewById(R.id.report);
            resolvedIcon = (ImageView) view.findViewById(R.id.resolved);
            threadLayout = (RelativeLayout) view.findViewById(R.id.layout_thread);
        }
    }

    /**
     * One item_coteries row with two tiles. Each side's LinearLayout is both the click target and
     * the root that its CoterieItemHolder searches for views.
     */
    static class CoteriesRowHolder extends RecyclerView.ViewHolder {
        LinearLayout leftLayout;
        LinearLayout rightLayout;
        CoterieItemHolder leftHolder;
        CoterieItemHolder rightHolder;
        CoteriesRowHolder(View view) {
            super(view);
            leftLayout = (LinearLayout) view.findViewById(R.id.coteries1);
            rightLayout = (LinearLayout) view.findViewById(R.id.coteries2);
            leftHolder = new CoterieItemHolder(leftLayout);
            rightHolder = new CoterieItemHolder(rightLayout);
        }
    }

    /**
     * Plain view cache rather than a RecyclerView.ViewHolder, because each tile lives inside a row
     * holder instead of being its own list item.
     */
    static class CoterieItemHolder {
        SimpleDraweeView icon;
        TextView title;
        TextView topicCount;
        TextView joinCount;
        TextView todayCount;

        CoterieItemHolder(View view) {
            icon = (SimpleDraweeView) view.findViewById(R.id.iv_group_icon);
            title = (TextView) view.findViewById(R.id.title);
            topicCount = (TextView) view.findViewById(R.id.topic_total);
            joinCount = (TextView) view.findViewById(R.id.join_user_total);
            todayCount = (TextView) view.findViewById(R.id.tv_today);
        }
    }

    /**
     * Sets the icon from the thumb URI and the title through toSafeText. For type "chat", the
     * three counters go INVISIBLE and keep their space. Otherwise the counters show, with the
     * follow and topic counts passed through format strings and today's topic count shown as plain
     * text.
     */
    private void bindCoterieItem(CoterieItemHolder holder, CoterieModel model) {
        holder.icon.setImageURI(CommonUtils.toUri(model.thumb));
        holder.title.setText(CommonUtils.toSafeText(model.title));
        if ("chat".equals(model.type)) {//聊天室
            holder.joinCount.setVisibility(View.INVISIBLE);
            holder.topicCount.setVisibility(View.INVISIBLE);
            holder.todayCount.setVisibility(View.INVISIBLE);
        } else {
            holder.joinCount.setVisibility(View.VISIBLE);
            holder.topicCount.setVisibility(View.VISIBLE);
            holder.todayCount.setVisibility(View.VISIBLE);
            // The counts are passed as strings, so the group_follow_count and group_topic_count
            // resources must accept a string argument.
            holder.joinCount.setText(String.format(activityContext.getResources().getString(R.string.group_follow_count), "" + model.join_user_total));
            holder.topicCount.setText(String.format(activityContext.getResources().getString(R.string.group_topic_count), "" + model.topic_total));
            holder.todayCount.setText("" + model.today_topic_num);
        }
    }

    /**
     * Videos take priority: if the thread has any videos, only videos are shown, even when
     * attachments exist. Each used slot is sized to a square of the pic_width dimension and unused
     * slots are hidden. The default case covers three or more items and shows only the first
     * three. Videos get play overlays and no marks. Attachments get no play overlays and get a
     * mark where isMarkedAttachment holds.
     */
    private void bindThreadMedia(ThreadViewHolder holder, ThreadEntity entity) {
        if (entity.getVideos() != null && entity.getVideos().size() > 0) {
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.albumCount.setVisibility(View.GONE);
            switch (entity.getVideos().size()){
                case 1:
                    // The thumbnail is loaded only when the string is non-empty.
                    if(!TextUtils.isEmpty(entity.getVideos().get(0).getThumb())){
                        holder.firstImage.setImageURI(CommonUtils.toUri(entity.getVideos().get(0).getThumb()));
                    }
                    ViewGroup.LayoutParams lp1 = holder.firstLayout.getLayoutParams();
                    lp1.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    lp1.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.firstLayout.setLayoutParams(lp1);
                    holder.firstLayout.setVisibility(View.VISIBLE);
                    holder.firstPlay.setVisibility(View.VISIBLE);

                    holder.secondLayout.setVisibility(View.GONE);
                    holder.thirdLayout.setVisibility(View.GONE);
                    holder.firstMark.setVisibility(View.GONE);
                    break;
                case 2:
                    if(!TextUtils.isEmpty(entity.getVideos().get(0).getThumb())){
                        holder.firstImage.setImageURI(CommonUtils.toUri(entity.getVideos().get(0).getThumb()));
                    }
                    ViewGroup.LayoutParams lp2 = holder.firstLayout.getLayoutParams();
                    lp2.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    lp2.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.firstLayout.setLayoutParams(lp2);

                    if(!TextUtils.isEmpty(entity.getVideos().get(1).getThumb())){
                        holder.secondImage.setImageURI(CommonUtils.toUri(entity.getVideos().get(1).getThumb()));
                    }
                    ViewGroup.LayoutParams lp3 = holder.secondLayout.getLayoutParams();
                    lp3.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    lp3.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.secondLayout.setLayoutParams(lp3);

                    holder.firstLayout.setVisibility(View.VISIBLE);
                    holder.secondLayout.setVisibility(View.VISIBLE);
                    holder.thirdLayout.setVisibility(View.GONE);

                    holder.firstPlay.setVisibility(View.VISIBLE);
                    holder.secondPlay.setVisibility(View.VISIBLE);
                    holder.firstMark.setVisibility(View.GONE);
                    holder.secondMark.setVisibility(View.GONE);

                    break;
                // Reached for three or more videos, so indexes 0 to 2 exist. Any videos beyond the
                // third are not shown.
                default:
                    if(!TextUtils.isEmpty(entity.getVideos().get(0).getThumb())){
                        holder.firstImage.setImageURI(CommonUtils.toUri(entity.getVideos().get(0).getThumb()));
                    }
                    ViewGroup.LayoutParams lp4 = holder.firstLayout.getLayoutParams();
                    lp4.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    lp4.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.firstLayout.setLayoutParams(lp4);

                    if(!TextUtils.isEmpty(entity.getVideos().get(1).getThumb())){
                        holder.secondImage.setImageURI(CommonUtils.toUri(entity.getVideos().get(1).getThumb()));
                    }
                    ViewGroup.LayoutParams lp5 = holder.secondLayout.getLayoutParams();
                    lp5.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    lp5.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.secondLayout.setLayoutParams(lp5);

                    if(!TextUtils.isEmpty(entity.getVideos().get(2).getThumb())){
                        holder.thirdImage.setImageURI(CommonUtils.toUri(entity.getVideos().get(2).getThumb()));
                    }
                    ViewGroup.LayoutParams lp6 = holder.thirdLayout.getLayoutParams();
                    lp6.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    lp6.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.thirdLayout.setLayoutParams(lp6);

                    holder.firstLayout.setVisibility(View.VISIBLE);
                    holder.secondLayout.setVisibility(View.VISIBLE);
                    holder.thirdLayout.setVisibility(View.VISIBLE);

                    holder.firstPlay.setVisibility(View.VISIBLE);
                    holder.secondPlay.setVisibility(View.VISIBLE);
                    holder.thirdPlay.setVisibility(View.VISIBLE);
                    // The extra-count label stays hidden for videos, whatever their number.
                    holder.albumCount.setVisibility(View.GONE);
                    holder.firstMark.setVisibility(View.GONE);
                    holder.secondMark.setVisibility(View.GONE);
                    holder.thirdMark.setVisibility(View.GONE);
                    break;
            }
        } else if (entity.getAttachments() != null && !entity.getAttachments().isEmpty()) {
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.albumCount.setVisibility(View.GONE);
            switch(entity.getAttachments().size()){
                case 1:
                    if(!TextUtils.isEmpty(entity.getAttachments().get(0).getThumb())){
                        holder.firstImage.setImageURI(CommonUtils.toUri(entity.getAttachments().get(0).getThumb()));
                    }
                    ViewGroup.LayoutParams lp1 = holder.firstLayout.getLayoutParams();
                    lp1.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    lp1.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.firstLayout.setLayoutParams(lp1);
                    holder.firstLayout.setVisibility(View.VISIBLE);
                    holder.secondLayout.setVisibility(View.GONE);
                    holder.thirdLayout.setVisibility(View.GONE);

                    // Attachments are still images, so all play overlays are hidden, including
                    // those in slots already set to GONE.
                    holder.firstPlay.setVisibility(View.GONE);
                    holder.secondPlay.setVisibility(View.GONE);
                    holder.thirdPlay.setVisibility(View.GONE);
                    if(isMarkedAttachment(entity.getAttachments().get(0))){
                        holder.firstMark.setVisibility(View.VISIBLE);
                    } else {
                        holder.firstMark.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if(!TextUtils.isEmpty(entity.getAttachments().get(0).getThumb())){
                        holder.firstImage.setImageURI(CommonUtils.toUri(entity.getAttachments().get(0).getThumb()));
                    }
                    ViewGroup.LayoutParams lp2 = holder.firstLayout.getLayoutParams();
                    lp2.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    lp2.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.firstLayout.setLayoutParams(lp2);

                    if(!TextUtils.isEmpty(entity.getAttachments().get(1).getThumb())){
                        holder.secondImage.setImageURI(CommonUtils.toUri(entity.getAttachments().get(1).getThumb()));
                    }
                    ViewGroup.LayoutParams lp3 = holder.secondLayout.getLayoutParams();
                    lp3.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    lp3.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.secondLayout.setLayoutParams(lp3);

                    holder.firstLayout.setVisibility(View.VISIBLE);
                    holder.secondLayout.setVisibility(View.VISIBLE);
                    holder.thirdLayout.setVisibility(View.GONE);

                    holder.firstPlay.setVisibility(View.GONE);
                    holder.secondPlay.setVisibility(View.GONE);
                    holder.thirdPlay.setVisibility(View.GONE);
                    if(isMarkedAttachment(entity.getAttachments().get(0))){
                        holder.firstMark.setVisibility(View.VISIBLE);
                    } else {
                        holder.firstMark.setVisibility(View.GONE);
                    }
                    if(isMarkedAttachment(entity.getAttachments().get(1))){
                        holder.secondMark.setVisibility(View.VISIBLE);
                    } else {
                        holder.secondMark.setVisibility(View.GONE);
                    }
                    break;
                // Three or more attachments, so indexes 0 to 2 exist.
                default:
                    if(!TextUtils.isEmpty(entity.getAttachments().get(0).getThumb())){
                        holder.firstImage.setImageURI(CommonUtils.toUri(entity.getAttachments().get(0).getThumb()));
                    }
                    ViewGroup.LayoutParams lp4 = holder.firstLayout.getLayoutParams();
                    lp4.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    lp4.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.firstLayout.setLayoutParams(lp4);

                    if(!TextUtils.isEmpty(entity.getAttachments().get(1).getThumb())){
                        holder.secondImage.setImageURI(CommonUtils.toUri(entity.getAttachments().get(1).getThumb()));
                    }
                    ViewGroup.LayoutParams lp5 = holder.secondLayout.getLayoutParams();
                    lp5.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    lp5.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.secondLayout.setLayoutParams(lp5);

                    if(!TextUtils.isEmpty(entity.getAttachments().get(2).getThumb())){
                        holder.thirdImage.setImageURI(CommonUtils.toUri(entity.getAttachments().get(2).getThumb()));
                    }
                    ViewGroup.LayoutParams lp6 = holder.thirdLayout.getLayoutParams();
                    lp6.width = (int) context.getResources().getDimension(R.dimen.pic_width);
                    lp6.height = (int) context.getResources().getDimension(R.dimen.pic_width);
                    holder.thirdLayout.setLayoutParams(lp6);

                    holder.firstLayout.setVisibility(View.VISIBLE);
                    holder.secondLayout.setVisibility(View.VISIBLE);
                    holder.thirdLayout.setVisibility(View.VISIBLE);

                    holder.firstPlay.setVisibility(View.GONE);
                    holder.secondPlay.setVisibility(View.GONE);
                    holder.thirdPlay.setVisibility(View.GONE);
                    // The extra-count label appears only past three, and it uses the entity's
                    // total rather than the list size. For example, a total of 5 shows album_count
                    // formatted with 5, while a total of 3 hides it.
                    if(entity.getAttachments_total() > 3){
                        holder.albumCount.setVisibility(View.VISIBLE);
                        holder.albumCount.setText(context.getString(R.string.album_count, entity.getAttachments_total()));
                    } else {
                        holder.albumCount.setVisibility(View.GONE);
                    }
                    if(isMarkedAttachment(entity.getAttachments().get(0))){
                        holder.firstMark.setVisibility(View.VISIBLE);
                    } else {
                        holder.firstMark.setVisibility(View.GONE);
                    }
                    if(isMarkedAttachment(entity.getAttachments().get(1))){
                        holder.secondMark.setVisibility(View.VISIBLE);
                    } else {
                        holder.secondMark.setVisibility(View.GONE);
                    }
                    if(isMarkedAttachment(entity.getAttachments().get(2))){
                        holder.thirdMark.setVisibility(View.VISIBLE);
                    } else {
                        holder.thirdMark.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            // With no media, only the row is hidden. The slot visibilities are left as they were
            // and are set again on the next bind that shows media.
            holder.imageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false for a null attachment. Otherwise it returns true when the mime is non-empty
     * and exactly "image/gif", and in every other case the answer comes from CommonUtils.isGifUrl
     * on the attachment's url.
     */
    private boolean isMarkedAttachment(AttachmentEntity entity){
        return entity == null? false: (!TextUtils.isEmpty(entity.getMime()) && entity.getMime().equals("image/gif")? true: CommonUtils.isGifUrl(entity.getUrl()));
    }
}
