/*
 * Feeds a pinned-section ListView with three kinds of rows from one list of SpecialItemEntity,
 * chosen by each item's type field. Type 1 is a banner header with an image and a follow button,
 * type 2 is a section title that the list keeps pinned, and any other type is a news item. News
 * rows reuse views through a ViewHolder stored as the view's tag, while header and section rows
 * are inflated anew on each call. Images load through the app's ImageLoader with one set of
 * display options, and mScrollListener pauses that loader while the user drags the list.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.SpecialItemEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.PinnedSectionListView;

import java.util.List;

public class SpecialAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{
	
	Context context;
	List<SpecialItemEntity> objs;

	private ImageLoader mImageLoader;
    private Resources resources;
	private DisplayImageOptions options;
	boolean special;
	int channelType;

	public SpecialAdapter(Context context,List<SpecialItemEntity> objs) {
		this.context = context;
		this.resources = context.getResources();
		this.objs = objs;
		mImageLoader = BaseApplication.getImageLoader(context);
		// RGB_565 uses two bytes per pixel instead of four and drops alpha. The same placeholder
		// shows while loading, for an empty URI and on failure, and results are cached in memory
		// and on disk.
		options = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(R.drawable.icon_item_thumbnails_src_bg)
					.showImageForEmptyUri(R.drawable.icon_item_thumbnails_src_bg)
					.showImageOnFail(R.drawable.icon_item_thumbnails_src_bg)
					.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * Looks up the news-row child views once, when the layout is inflated, so rebinding a recycled
	 * row needs no further findViewById calls.
	 */
	private void setupChildViews(View convertView, ViewHolder viewHolder) {
		viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.news_item_thumbnails);

		viewHolder.title = (TextView) convertView.findViewById(R.id.news_item_title);

		viewHolder.summary = (TextView) convertView.findViewById(R.id.news_item_summary);

		viewHolder.videoIcon = (ImageView) convertView.findViewById(R.id.video_item_video_thumbnails);
		
		viewHolder.commentCount = (TextView) convertView.findViewById(R.id.comment_item_count);
		
	}
	
    private final class ViewHolder {
 
		private ImageView thumbnail;
		private ImageView videoIcon;
		private TextView title;
		private TextView summary;
		private TextView commentCount;
 
    }
    
    private void setChildViewData(ViewHolder viewHolder, int position, SpecialItemEntity item){
		// relative paths are served from the image host
		String litpic = item.getLitpic();
		// Paths that don't start with http get the image host prefixed. A null path is passed to
		// displayImage unchanged.
		if ( litpic != null && !litpic.startsWith("http")) {
			litpic = "http://img.ralvador.com/" + litpic;
		} 

		mImageLoader.displayImage(litpic, viewHolder.thumbnail, options, null);
		// Items whose nid is "flash" show the video icon over the thumbnail.
		if (item.getNid().equals("flash")){
			viewHolder.videoIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.videoIcon.setVisibility(View.GONE);
		}
		
		// Articles already read use the isread color for both title and summary.
		if (BaseApplication.isNewsRead(item.getAid())){
			viewHolder.title.setTextColor(resources.getColor(R.color.isread));
			viewHolder.summary.setTextColor(resources.getColor(R.color.isread));
		} else {
			viewHolder.title.setTextColor(resources.getColor(R.color.itemtitle_news));
			viewHolder.summary.setTextColor(resources.getColor(R.color.news_item_sub_title));
		}
		
		// With no description the title may wrap to two lines; otherwise it is kept to one line.
		if ( TextUtils.isEmpty(item.getDescription()) ){
			viewHolder.title.setSingleLine(false);
			viewHolder.title.setMaxLines(2);
		} else {
			viewHolder.title.setSingleLine(true);
		}
		if(item.getTitle() != null){
			viewHolder.title.setText(item.getTitle());
		} else {
			viewHolder.title.setText("");
		}	
		
		if(item.getDescription() != null){	
			// The summary text is passed to CommonUtils.truncateText with 40.
			CommonUtils.truncateText(context, viewHolder.summary, item.getDescription(), 40);
		} else{
			viewHolder.summary.setText("");			
		}
		viewHolder.commentCount.setText(""+item.getComments_total());

    }
	
	
	@Override
	public int getCount() {
		return objs.size();
	}

	@Override
	public SpecialItemEntity getItem(int position) {
		return objs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay fixed when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpecialItemEntity info = getItem(position);
		View v;
		// Types 1 and 2 ignore convertView and inflate a new view on each call.
		if (info.type == 1) {
			v = LayoutInflater.from(context).inflate(R.layout.item_special_title, null);
			((TextView)v.findViewById(R.id.title)).setText(info.title);
			((TextView)v.findViewById(R.id.sub_title)).setText(info.description);
			ImageView iv = (ImageView) v.findViewById(R.id.icon);
			v.findViewById(R.id.follow_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onFollowClicked();
				}
			});
			// The banner image height is set to half the screen width in pixels.
			iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, context.getResources().getDisplayMetrics().widthPixels/2));
			mImageLoader.displayImage(info.litpic, iv, options);
			((TextView)v.findViewById(R.id.follow_btn)).setText(info.is_follow?"已关注":"+关注");
		} else if (info.type == 2) {
			v = LayoutInflater.from(context).inflate(R.layout.view_tourname_pinned_section, null);
			((TextView)v).setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			((TextView)v).setText(info.title);
		} else {
			ViewHolder viewHolderTemp;
			// A null or ImageView convertView is replaced by a freshly inflated news layout. Any
			// other convertView must carry the ViewHolder tag set here.
			if (convertView == null || convertView instanceof ImageView) {
				viewHolderTemp = new ViewHolder();
				v = LayoutInflater.from(context).inflate(R.layout.item_news_common_layout, null);
				setupChildViews(v, viewHolderTemp);
				v.setTag(viewHolderTemp);
			} else {
				v = convertView;
				viewHolderTemp = (ViewHolder) convertView.getTag();
			}
			setChildViewData(viewHolderTemp, position, info);
		}
		return v;
	}

	@Override
	public int getViewTypeCount() {
		// Type values must stay within 0 to 3, since ListView sizes its recycle pools from this
		// count.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		return objs.get(position).type;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only section-title rows (type 2) stick to the top while scrolling.
		return viewType == 2;
	}

	/**
	 * Called from the banner's follow button. The body is empty, so a subclass overrides it to
	 * act.
	 */
	public void onFollowClicked() {

	}

	/**
	 * Takes effect only once registered on the ListView. Dragging pauses image loading and going
	 * idle resumes it. Flinging changes nothing, so loading stays as the drag left it.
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

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
}
