/*
 * Feeds a RecyclerView from a list of NewsGifModel.ArchivesEntity, drawing each entry either as a
 * media card or, when its isLast flag is set, as a chat-room card. getItemViewType chooses the
 * type, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it
 * with the entry's data. Clicks on either kind of card end in dealCommon, which builds a scheme
 * intent or a news detail intent and starts it. The list stays null until setData is called, and
 * getItemCount reports zero until then.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.NewsDetailActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.router.SchemeRouter2;
import com.ralvador.lottery.model.NewsGifModel;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 相册adapter
 */

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to read string resources while binding and to start activities on click.
     */
    private Context mContext;

    /**
     * Held by reference from setData, not copied; null until setData runs.
     */
    private List<NewsGifModel.ArchivesEntity> mList;

    /**
     * itemView为对应的媒体文件
     */
    public static final int TYPE_IMAGE = 1;
    /**
     * itemView则为聊天模式
     */
    public static final int TYPE_ROOM = 2;

    @Override
    public int getItemViewType(int position) {
        // A null entry falls back to TYPE_IMAGE, so the image branch of onBindViewHolder blanks
        // that card; only a non-null entry with isLast set becomes TYPE_ROOM.
        return this.mList.get(position) != null ? this.mList.get(position).isLast ? TYPE_ROOM : TYPE_IMAGE : TYPE_IMAGE;
    }

    public GalleryAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<NewsGifModel.ArchivesEntity> list) {
        mList = list;
        // Redraws every row, since the whole list may have been replaced.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns TYPE_IMAGE or TYPE_ROOM, so one of the two branches below
        // assigns the holder.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_IMAGE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_gif_gallery_child, parent, false);
            viewHolder = new ViewHolderImage(view);
        } else if (viewType == TYPE_ROOM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_gif_gallery_child_chat, parent, false);
            viewHolder = new ViewHolderRoom(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Both the holder class and the current view type must match before binding; otherwise the
        // holder is left untouched.
        if (holder instanceof ViewHolderImage && getItemViewType(position) == TYPE_IMAGE) {

            final NewsGifModel.ArchivesEntity entity = mList.get(position);

            // A time of 0 shows nothing, otherwise the number gets a trailing apostrophe, e.g. 45
            // shows as 45'. The title's selected state follows BaseApplication.isNewsRead for this
            // id, and a click sets it at once before dealCommon runs.
            if (entity != null) {
                ((ViewHolderImage) holder).mImage.setImageURI(CommonUtils.toUri(entity.thumb));

                ((ViewHolderImage) holder).mTimeTv.setText(entity.time == 0 ? "" : entity.time + "'");

                ((ViewHolderImage) holder).mCommentsTv.setText(mContext.getResources().getString(R.string.news_comment_count, entity.comments_total));

                ((ViewHolderImage) holder).mDescribeTv.setText(TextUtils.isEmpty(entity.title) ? "" : entity.title);
                ((ViewHolderImage) holder).mDescribeTv.setSelected(BaseApplication.isNewsRead(entity.id));

                ((ViewHolderImage) holder).mLayoutGif.setTag(entity);
                ((ViewHolderImage) holder).mLayoutGif.setOnClickListener(new View.OnClickListener() {
                    // Captures the entity of this bind, so a recycled holder gets a fresh listener
                    // pointing at its current entry each time it is bound.
                    @Override
                    public void onClick(View v) {
                        ((ViewHolderImage) holder).mDescribeTv.setSelected(true);
                        dealCommon(entity);
                    }
                });
                // Trims the score in place, so the entity itself keeps the trimmed value; e.g. "
                // 2:1 " becomes "2:1", and a score of only spaces becomes empty and hides the
                // score view below.
                if (entity.score != null) {
                    entity.score = entity.score.trim();
                }
                if (TextUtils.isEmpty(entity.score)) {
                    ((ViewHolderImage) holder).mScore.setVisibility(View.GONE);
                } else {
                    ((ViewHolderImage) holder).mScore.setText(entity.score);
                    ((ViewHolderImage) holder).mScore.setVisibility(View.VISIBLE);
                }
                ((ViewHolderImage) holder).mEventPic.setImageURI(CommonUtils.toUri(entity.event_img));
            } else {
                ((ViewHolderImage) holder).mImage.setImageURI(CommonUtils.toUri(""));
                ((ViewHolderImage) holder).mTimeTv.setText("");
                ((ViewHolderImage) holder).mCommentsTv.setText("");
                ((ViewHolderImage) holder).mDescribeTv.setText("");
                ((ViewHolderImage) holder).mLayoutGif.setOnClickListener(null);
                ((ViewHolderImage) holder).mScore.setVisibility(View.GONE);
            }
        } else if (holder instanceof ViewHolderRoom && getItemViewType(position) == TYPE_ROOM) {
            // A missing entry clears both texts and detaches the click listener so a recycled card
            // keeps no stale content; otherwise the entity is stored as the tag that the shared
            // mOnItemClickListener reads.
            if (mList.get(position) != null) {
                NewsGifModel.ArchivesEntity entity = mList.get(position);
                ((ViewHolderRoom) holder).mCountTv.setText(mContext.getResources().getString(R.string.news_gif_members_count, entity.total));
                ((ViewHolderRoom) holder).mTitleTv.setText(TextUtils.isEmpty(entity.title) ? "" : entity.title);

                ((ViewHolderRoom) holder).mLayoutRoom.setTag(entity);
                ((ViewHolderRoom) holder).mLayoutRoom.setOnClickListener(mOnItemClickListener);
            } else {
                ((ViewHolderRoom) holder).mCountTv.setText("");
                ((ViewHolderRoom) holder).mTitleTv.setText("");
                ((ViewHolderRoom) holder).mLayoutRoom.setOnClickListener(null);
            }
        }
    }

    /**
     * 点击后跳转逻辑
     */
    private void dealCommon(NewsGifModel.ArchivesEntity entity) {
        Intent intent = null;
        // When the entry has an id, it is passed to BaseApplication.removeNewsRead before any
        // navigation happens.
        if (!TextUtils.isEmpty(entity.id)) {
            BaseApplication.removeNewsRead(mContext, entity.id);
        }
        // isLast entries open their url through SchemeRouter2 and get no intent without a url;
        // other entries open NewsDetailActivity for the id turned into a String.
        if (entity.isLast) {
            //最后一帧跳scheme
            if (!TextUtils.isEmpty(entity.url)) {
                intent = SchemeRouter2.resolveIntent(mContext, entity.url, null, false);
            }
        } else {
            //正常跳detail
            intent = NewsDetailActivity.getIntent(mContext, entity.id + "");
        }
        // Nothing starts when the scheme branch had no url or the router gave back null.
        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list has been set, so no row is bound before setData.
        int size = 0;
        if (mList != null) {
            size = mList.size();
        }
        return size;
    }

    /**
     * Holder for TYPE_IMAGE rows; the views are looked up once here so each bind only sets their
     * content.
     */
    public static class ViewHolderImage extends RecyclerView.ViewHolder {

        public SimpleDraweeView mImage;
        public TextView mTimeTv;
        public TextView mCommentsTv;
        public TextView mDescribeTv;
        public LinearLayout mLayoutGif;
        public TextView mScore;
        public SimpleDraweeView mEventPic;

        public ViewHolderImage(View itemView) {
            super(itemView);
            mImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
            mTimeTv = (TextView) itemView.findViewById(R.id.tv_time);
            mCommentsTv = (TextView) itemView.findViewById(R.id.tv_comments);
            mDescribeTv = (TextView) itemView.findViewById(R.id.tv_describe);
            mLayoutGif = (LinearLayout) itemView.findViewById(R.id.layout_gif);
            mScore = (TextView) itemView.findViewById(R.id.score);
            mEventPic = (SimpleDraweeView) itemView.findViewById(R.id.icon_match_event);
        }
    }

    /**
     * Holder for TYPE_ROOM rows; mLayoutRoom carries the bound entity as its tag.
     */
    public static class ViewHolderRoom extends RecyclerView.ViewHolder {

        public TextView mTitleTv;
        public TextView mCountTv;
        public View mLayoutRoom;

        public ViewHolderRoom(View itemView) {
            super(itemView);
            mTitleTv = (TextView) itemView.findViewById(R.id.tv_chat_title);
            mCountTv = (TextView) itemView.findViewById(R.id.tv_chat_count);
            mLayoutRoom = itemView.findViewById(R.id.layout_room);
        }
    }

    /**
     * Shared by all room cards; it reads the entity from the clicked view's tag set in
     * onBindViewHolder instead of capturing it, and ignores a view with no tag.
     */
    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NewsGifModel.ArchivesEntity entity = (NewsGifModel.ArchivesEntity) v.getTag();
            if (entity != null) {
                dealCommon(entity);
            }
        }
    };
}
