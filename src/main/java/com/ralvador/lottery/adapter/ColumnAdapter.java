/*
 * Feeds a RecyclerView news list from NewsEntity items on top of LoadMoreRecyclerViewAdapter.
 * Positions holding an entity use view type 1. Type 100, and any position outside the list, are
 * handed to the superclass. A news row shows several things: a thumbnail loaded through the
 * application's shared ImageLoader, a video marker, a title whose selected state comes from
 * BaseApplication.isNewsRead, a summary truncated through CommonUtils, and a comment count. Every
 * news row shares the click listener passed to the constructor. A separate AbsListView scroll
 * listener pauses image loading during touch scrolling and resumes it when scrolling stops.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.NewsEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.util.CommonUtils;

import java.util.List;

public class ColumnAdapter extends LoadMoreRecyclerViewAdapter {
    List<NewsEntity> list;
    Context context;
    private ImageLoader mImageLoader;
    /**
     * All three option sets decode as RGB_565 and cache in memory and on disk. They differ only in
     * the placeholder drawable shown while loading, for an empty URI and on failure. Thumbnails
     * use options.
     */
    private DisplayImageOptions options, options1, headOptions;
    private Resources resources;

    private View.OnClickListener listener;

    public ColumnAdapter(Context context, List<NewsEntity> list, String fragment, View.OnClickListener listener) {
        super(context);
        this.context = context;
        resources = context.getResources();
        this.list = list;
        this.mImageLoader = BaseApplication.getImageLoader(context);
        options1 = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.toolbar_bg)
                .showImageForEmptyUri(R.drawable.toolbar_bg)
                .showImageOnFail(R.drawable.toolbar_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.icon_item_thumbnails_src_bg)
                .showImageForEmptyUri(R.drawable.icon_item_thumbnails_src_bg)
                .showImageOnFail(R.drawable.icon_item_thumbnails_src_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        headOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.lib_icon_default_user_head)
                .showImageForEmptyUri(R.drawable.lib_icon_default_user_head)
                .showImageOnFail(R.drawable.lib_icon_default_user_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        this.listener = listener;
    }

    /**
     * Replaces the list reference and redraws everything; nothing is diffed.
     */
    public void setList(List<NewsEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<NewsEntity> getList() {
        return list;
    }

    /**
     * Child views are looked up once by setupChildViews when the holder is created, so binding
     * does not search the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);}

        private ImageView mThumbnails;

        private TextView mNewsTitle;

        private TextView mNewsSummary;

        private ImageView mVideoThumbnails;

        private TextView mCommentCount;
    }

    private void setupChildViews(View root, ViewHolder holder) {
        holder.mThumbnails = (ImageView) root.findViewById(R.id.news_item_thumbnails);
        holder.mNewsTitle = (TextView) root.findViewById(R.id.news_item_title);
        holder.mNewsSummary = (TextView) root.findViewById(R.id.news_item_summary);
        holder.mVideoThumbnails = (ImageView) root.findViewById(R.id.video_item_video_thumbnails);
        holder.mCommentCount = (TextView) root.findViewById(R.id.comment_item_count);
    }

    private void setChildViewData(ViewHolder holder, int position, NewsEntity entity) {
        // A thumbnail path without an "http" prefix is treated as relative and gets the image host
        // prepended, so "a/b.jpg" becomes host plus "a/b.jpg". Values starting with "https" also
        // pass the prefix check unchanged. A null path is handed to displayImage as is, and the
        // empty-URI placeholder from options covers it.
        String litpic = entity.getLitpic();
        // relative thumbnail paths are served from the image host
        if (litpic != null && !litpic.startsWith("http")) {
            litpic = "http://img.ralvador.com/" + litpic;
        }
        mImageLoader.displayImage(litpic, holder.mThumbnails, options, null);

        // Only a nid of exactly "flash" shows the video marker. The else branch is needed so a
        // recycled holder does not keep a stale marker.
        if (!TextUtils.isEmpty(entity.getNid()) && entity.getNid().equals("flash")) {
            holder.mVideoThumbnails.setVisibility(View.VISIBLE);
        } else {
            holder.mVideoThumbnails.setVisibility(View.GONE);
        }

        // The title's selected state is set from BaseApplication.isNewsRead for the entity's aid,
        // so read items can be styled through selected-state resources.
        holder.mNewsTitle.setSelected(BaseApplication.isNewsRead(entity.getAid()));
        // A null title is cleared explicitly so a recycled row does not keep the previous item's
        // title.
        if (entity.getTitle() != null) {
            holder.mNewsTitle.setText(entity.getTitle());
        } else {
            holder.mNewsTitle.setText("");
        }

        // With a description, the title is held to one line and the summary is truncated by
        // CommonUtils with a limit of 40. Without one, the summary is cleared and the title may
        // wrap to two lines.
        if (!TextUtils.isEmpty(entity.getDescription())) {
            holder.mNewsTitle.setSingleLine(true);
            CommonUtils.truncateText(context, holder.mNewsSummary, entity.getDescription(), 40);
        } else {
            holder.mNewsSummary.setText("");
            holder.mNewsTitle.setSingleLine(false);
            holder.mNewsTitle.setMaxLines(2);
        }

        // The count fills the news_comment_count format string.
        holder.mCommentCount.setText(context.getResources().getString(R.string.news_comment_count, entity.getComments_total()));
    }

    @Override
    public int getCount() {
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so ids are not stable across list changes.
        return i;
    }

    /**
     * Positions outside the list give null, which getItemViewType and onBindViewHolder read as
     * "not a news item".
     */
    public NewsEntity getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entity defers the type to the superclass. Any entity maps to type 1.
        NewsEntity entity = getItem(position);
        if (entity == null) {
            return super.getItemViewType(position);
        } else {
            return 1;
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 1 and 100 produce a holder here; any other type returns null.
        RecyclerView.ViewHolder viewHolder = null;
        // Inflating with a null parent leaves the row without layout params from its XML root.
        // Full width and wrapped height are therefore set explicitly.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(context).inflate(R.layout.item_news_common_layout, null);
                viewHolder = new ColumnAdapter.ViewHolder(view);
                // The holder is stored as the row's tag, so the view that the shared listener
                // receives can reach it.
                view.setTag(viewHolder);
                view.setLayoutParams(params);
                setupChildViews(view, (ColumnAdapter.ViewHolder) viewHolder);
                view.setOnClickListener(listener);
                break;
            case 100:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A position past the end of the list has no entity and is bound by the superclass.
        NewsEntity entity = getItem(position);
        if (entity == null) {
            super.onBindViewHolder(viewHolder, position);
        } else {
            switch (getItemViewType(position)) {
                case 1:
                    setChildViewData((ColumnAdapter.ViewHolder) viewHolder, position, entity);
                    break;
                case 100:
                    super.onBindViewHolder(viewHolder, position);
                    break;
            }
        }
    }

    /**
     * Touch scrolling pauses the image loader and the idle state resumes it. Fling is not matched,
     * so a fling that follows a touch scroll stays paused until the list comes to rest.
     */
    public AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    mImageLoader.resume();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    mImageLoader.pause();
                    break;
            }
        }

        // Per-frame scroll positions are not needed; only state changes drive loading.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }
    };

}
