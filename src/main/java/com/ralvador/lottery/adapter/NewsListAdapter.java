/*
 * Shows a list of news entities in a RecyclerView, adding one news row type on top of the base
 * adapter's own rows. For any position whose entity is missing, getItemViewType,
 * onCreateViewHolder and onBindViewHolder defer to the base adapter. News rows are inflated once,
 * their child views are cached in a NewsViewHolder by findItemViews, and bindItem refills them on
 * each bind. Three image option sets with fixed placeholders are built in the constructor, and a
 * scroll listener pauses the shared image loader while the user drags a list.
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

/**
 * 单列表Adapter
 */
public class NewsListAdapter extends BaseRecyclerAdapter {
	/**
	 * Replaced as a whole by setNewsList; it may be null, which getCount and getNews treat as an
	 * empty list.
	 */
	List<NewsEntity> newsList;

	private Resources resources;
	private DisplayImageOptions toolbarOptions;
	private DisplayImageOptions thumbnailOptions;
	private DisplayImageOptions headOptions;

	private View.OnClickListener itemClickListener;

	private ImageLoader imageLoader;
	Context context;

	public NewsListAdapter(Context context, List<NewsEntity> newsList, String team_id, View.OnClickListener itemClickListener) {
		super(context);

		this.context = context;
		this.resources = context.getResources();
		this.newsList = newsList;

		imageLoader = BaseApplication.getImageLoader(context);

		toolbarOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.toolbar_bg)
				.showImageForEmptyUri(R.drawable.toolbar_bg)
				.showImageOnFail(R.drawable.toolbar_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		thumbnailOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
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

		this.itemClickListener = itemClickListener;

	}

	public void setNewsList(List<NewsEntity> newsList) {
		this.newsList = newsList;
		notifyDataSetChanged();
	}

    /**
     * The loader is paused only on a touch drag and resumed only on idle; a fling falls to the
     * default branch and leaves the pause state as it was.
     */
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://停止滚动
                    imageLoader.resume();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    imageLoader.pause();
                    break;
                default:
                break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
    
	@Override
	public int getCount() {
		// Returns 0 for both a null list and an empty list.
		return newsList == null || newsList.size() == 0 ? 0 : newsList.size();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public NewsEntity getNews(int position) {
		// Returns null for a null list or an out-of-range index, such as -1 or size(); that null
		// is what routes a position to the base adapter.
		return newsList != null && position >= 0 && position < newsList.size() ? newsList.get(position) : null;
	}
	
	
	// view type 1 is a news item, 100 is handled by the base adapter
	@Override
	public int getItemViewType(int position) {
		NewsEntity news = getNews(position);
		if(news==null){
			return super.getItemViewType(position);
		} else {
			return 1;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		RecyclerView.ViewHolder holder = null;

		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
		switch (viewType) {
			case 1: {
				// The view is inflated without a parent, so its layout params are set by hand
				// below, giving full width and wrapping height.
				View view = LayoutInflater.from(context).inflate(R.layout.item_news_common_layout, null);
				holder = new NewsViewHolder(view);
				view.setTag(holder);
				view.setLayoutParams(params);
				findItemViews(view, (NewsViewHolder) holder);

				// One listener is shared by every row; it can find the row's holder through the
				// view's tag set above.
				view.setOnClickListener(itemClickListener);
			}
			break;
			case 100:{
				holder = super.onCreateViewHolder(viewGroup,viewType);
			}
			break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		NewsEntity news = getNews(position);
		if(news==null){
			super.onBindViewHolder(viewHolder, position);
		}else {
			// News is non-null here, so getItemViewType returns 1 for this position.
			switch (getItemViewType(position)) {
				case 1:
					bindItem((NewsViewHolder) viewHolder, position, news);
					break;
				case 100:
					super.onBindViewHolder(viewHolder, position);
					break;
			}
		}
	}

	/**
	 * Runs once per created holder, so binding never has to look views up again.
	 */
	private void findItemViews(final View v, final NewsViewHolder holder) {
		holder.thumbnail = (ImageView) v.findViewById(R.id.news_item_thumbnails);
		holder.title = (TextView) v.findViewById(R.id.news_item_title);
		holder.summary = (TextView) v.findViewById(R.id.news_item_summary);
		holder.videoThumbnail = (ImageView) v.findViewById(R.id.video_item_video_thumbnails);
		holder.commentCount= (TextView) v.findViewById(R.id.comment_item_count);
	}

	private void bindItem(NewsViewHolder holder, int position, NewsEntity news) {
		String url = news.getLitpic();
		if(url != null && !url.startsWith("http")){
			url = "http://img.cdn.example/" + url;
		}
		imageLoader.displayImage(url, holder.thumbnail, thumbnailOptions, null);

		// Rows are recycled, so the badge visibility is set in both branches; otherwise a badge
		// from an earlier row would stay visible.
		if(!TextUtils.isEmpty(news.getNid()) && news.getNid().equals("flash")){
			holder.videoThumbnail.setVisibility(View.VISIBLE);
		}else {
			holder.videoThumbnail.setVisibility(View.GONE);
		}

		// The selected state follows the news item's read status as reported by BaseApplication.
		holder.title.setSelected(BaseApplication.isNewsRead(news.getAid()));

		if(news.getTitle() != null){
			holder.title.setText(news.getTitle());
		} else {
			holder.title.setText("");
		}

		// With a summary, the title keeps to one line and the description is truncated with a
		// limit of 40. Without one, the title may wrap to two lines, and the summary is cleared so
		// no recycled text remains.
		if(!TextUtils.isEmpty(news.getDescription())){
			holder.title.setSingleLine(true);
			CommonUtils.truncateText(context, holder.summary, news.getDescription(), 40);
		} else {
			holder.summary.setText("");
			holder.title.setSingleLine(false);
			holder.title.setMaxLines(2);
		}

		holder.commentCount.setText(context.getResources().getString(R.string.news_comment_count,news.getComments_total()));
	}



	/**
	 * Holds the child views that findItemViews fills in for one inflated news row.
	 */
	static class NewsViewHolder extends RecyclerView.ViewHolder {

		private ImageView thumbnail;
		private TextView title;
		private TextView summary;
		private ImageView videoThumbnail;

		private TextView commentCount;

		NewsViewHolder(View view) {
			super(view);
		}

	}

}
