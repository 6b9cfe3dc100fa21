/*
 * Feeds a news list whose first row is a headline gallery, whose second row is either a shortcut
 * menu or a strip of match cards, and whose remaining rows are news items in five layouts chosen
 * from each NewsGsonModel. The gallery, menu and match strip are each cached behind a soft
 * reference and handed back directly instead of being recycled. Every later row picks a layout
 * type, inflates a new view with a matching holder in its tag when the recycled view does not fit,
 * may fire an ad impression report, and then binds the item's fields. Callers fill rows through
 * addDatas or clearAndAddDatas and fill matches through setMatchMap or updateMatchMap.
 * notifyDataSetChanged hides and drops the cached gallery, so the next layout pass builds it again
 * from the current headlines; clicks on menu items and match cards start activities or post
 * EventBus events.
 */
package com.ralvador.lottery.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.TournamentDetailActivity;
import com.ralvador.lottery.WebActivity;
import com.ralvador.lottery.api.ItemViewHolder;
import com.ralvador.lottery.api.MatchStatus;
import com.ralvador.lottery.entity.MatchEntity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.NewsMenuModel;
import com.ralvador.lottery.model.gson.NewsGsonModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.view.NewsGifGalleryView;
import com.ralvador.lottery.view.NewsHeadGalleryView;
import com.ralvador.lottery.view.NewsMenuView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Also a RecyclerListener, so the list reports views it moves to its scrap heap and a gallery
 * leaving the screen can be paused.
 */
public class LatestNewsAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

	private final String TAG = "LatestNewsAdapter";
	public boolean flag = false;
	/**
	 * Match groups of at most two entries, built by setMatchMap. A group of two is drawn as one
	 * double card and a group of one as a single card. Whether the first entry of the first group
	 * has relate_type "program" decides which layout the strip uses.
	 */
	List<List<MatchEntity>> matchMap = new ArrayList<List<MatchEntity>>();
	/**
	 * Backing rows. Positions 0 and 1 always render header views, so the entries at indices 0 and
	 * 1 are counted by getCount but never bound as news.
	 */
	private List<NewsGsonModel> data;
	/**
	 * Cached headline gallery for position 0. It is cleared in notifyDataSetChanged and rebuilt in
	 * getView whenever the reference is null, has been collected, or the gallery has no children.
	 */
	private SoftReference<NewsHeadGalleryView> mGalleryRef;
	private Resources resources;
	private NewsHeadGalleryView.ViewPagerInterceptTouchEventListener listener;
	/**
	 * Headlines handed to a newly built gallery. Changing this list does not redraw an existing
	 * gallery until notifyDataSetChanged drops it.
	 */
	private List<NewsGsonModel> listHeadlines = new ArrayList<NewsGsonModel>();
	private String mType;
	/**
	 * Container that holds the match cards at position 1. It is used only while mNewsMenuModel is
	 * null.
	 */
	private SoftReference<ViewGroup> mMatchRef;

	private SoftReference<NewsMenuView> mNewsMenuViewRef;
	/**
	 * When set, position 1 shows the menu instead of the match strip.
	 */
	private NewsMenuModel mNewsMenuModel;

	/**
	 * Its user-visible hint decides whether the gallery plays and whether ad rows are reported as
	 * shown.
	 */
	private Fragment mFragment;
	/**
	 * While true, ad rows are bound but produce no impression report.
	 */
	private boolean mIsCacheShowing = false;
	/**
	 * Passed to new galleries and sent with ad reports. Set it before the gallery is built,
	 * because an existing gallery keeps the value it was given.
	 */
	private long mTabId;

	/**
	 * Screen width in pixels, read once at construction. It sizes the cover images.
	 */
	private int screen_width;

	/**
	 * The context is used at once for resources and the window service, so it must not be null.
	 */
	public LatestNewsAdapter(Context context, Fragment fragment,
			NewsHeadGalleryView.ViewPagerInterceptTouchEventListener listener) {
		this.context = context;
		this.listener = listener;
		mFragment = fragment;
		resources = this.context.getResources();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screen_width = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Seven types, matching the values 0 to 6 returned by getItemViewType.
	 */
	@Override
	public int getViewTypeCount() {
		return 7;
	}

	/**
	 * Positions 0 and 1 get their own types whatever data holds there. Every other position is
	 * typed from its item.
	 */
	@Override
	public int getItemViewType(int position) {
		int type;
		switch (position) {
		case 0:
			type = 0;
			break;
		case 1:
			type = 1;
			break;

		default:
			type = getItemViewType(getItem(position));
			break;
		}
		return type;
	}

	public void setTabId(long tabId) {
		this.mTabId = tabId;
	}

	/**
	 * The checks run in order, so an item flagged as both album and cover becomes type 3. A null
	 * item, or one with no flag set, is type 2, the plain news layout.
	 */
	public int getItemViewType(NewsGsonModel bean) {
		int type = 2;
		if (bean != null) {
			if (bean.isAlbum()) {
				type = 3;
			} else if (bean.isCover()) {
				type = 4;
			} else if (bean.isTopic()) {
				type = 5;
			} else if (bean.isGifGallery()) {
				type = 6;
			}
		}
		return type;
	}

	@Override
	public int getCount() {
		return (data != null && !data.isEmpty()) ? data.size() : 0;
	}

	/**
	 * Returns null past the end instead of throwing, which lets getView bind an empty plain row.
	 */
	@Override
	public NewsGsonModel getItem(int position) {
		if (data != null && data.size() - 1 >= position) {
			return data.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Positions 0 and 1 return cached header views and ignore convertView. Every other position
	 * reuses convertView only when its tag holder matches the item's type.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (position == 0) {
			// A gallery left with no children counts as unusable, so a fresh one is inflated just
			// as when the soft reference has been collected.
			if (mGalleryRef == null || mGalleryRef.get() == null || mGalleryRef.get().getChildCount() == 0) {
			    int i = CommonUtils.isTablet(context) ? 17 : 16;
                // Height is a fraction of the display width: 16/32 on phones and 17/32 on tablets.
                // For a 1080 px width that gives 1080*16/32 = 540 px on a phone and 18360/32 = 573
                // px on a tablet, since integer division truncates.
                int height = context.getResources().getDisplayMetrics().widthPixels * i / 32;
				NewsHeadGalleryView galleryView = (NewsHeadGalleryView) LayoutInflater.from(context).inflate(R.layout.view_top_gallery, null);
                galleryView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
				galleryView.setData(listHeadlines);
				galleryView.setViewPagerInterceptTouchEventListener(listener);
				galleryView.setTabId(mTabId);
				// The new gallery is reached only through this soft reference, so the list row is
				// what keeps it alive.
				mGalleryRef = new SoftReference<NewsHeadGalleryView>(galleryView);
			}
			// Runs on every bind of row 0, so the gallery follows the fragment's current
			// visibility and is paused when the fragment is hidden.
			if (mFragment != null && mFragment.getUserVisibleHint()) {
				mGalleryRef.get().onShow();
			} else {
				mGalleryRef.get().onHide();
			}
			view = mGalleryRef.get();
		} else if (position == 1) {
			// The menu takes precedence over the match strip. setupView is called again on each
			// bind, so a cached menu view always shows the latest model.
			if (mNewsMenuModel != null) {
				if (mNewsMenuViewRef == null || mNewsMenuViewRef.get() == null) {
					NewsMenuView newsMenuView = (NewsMenuView) LayoutInflater.from(context).inflate(R.layout.view_news_menu, null);
					mNewsMenuViewRef = new SoftReference<NewsMenuView>(newsMenuView);
				}
				mNewsMenuViewRef.get().setupView(mNewsMenuModel, mOnNewsMenuViewClickListener);
				view = mNewsMenuViewRef.get();
			} else {
				if (mMatchRef == null || mMatchRef.get() == null) {
					LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_latest_news_match, null);
					mMatchRef = new SoftReference<ViewGroup>(linearLayout);
				}
				// The match strip is rebuilt from matchMap on every bind of row 1, not only when
				// matches change.
				updateMatchView();
				view = mMatchRef.get();
			}
		} else {
			NewsGsonModel bean = getItem(position);
			// Passing the item's own type makes newView and bindView agree with the holder class
			// stored in the tag.
			if (isNeedNewView(convertView, getItemViewType(bean))) {
				convertView = newView(context, bean);
			}

			if (!mIsCacheShowing && bean != null && bean.isAd && mFragment != null && mFragment.getUserVisibleHint()) { // 广告显示即是广告展示。
				// Ad type 0 is reported through startAdsReport with the ad id, the "tab" source,
				// the item position and the tab id. Any other ad type is reported through
				// startNewAdsReport with its impression list, and only when that list is
				// non-empty. Both reports fire on every bind, so a row that is scrolled back into
				// view reports again.
				if (bean.mAdType == 0) {
					AppService.startAdsReport(context, String.valueOf(bean.getAd_id()), "tab", String.valueOf(bean.getPosition()), String.valueOf(mTabId), "view");
				} else {
					if (bean.imp_mon_arr != null && !bean.imp_mon_arr.isEmpty()) {
						AppService.startNewAdsReport(context, bean.imp_mon_arr);
					}
				}
			}
			bindView(convertView, bean);
			view = convertView;
		}
		return view;
	}

	/**
	 * Opens a tapped menu item. An http: or https: scheme opens in WebActivity. Any other scheme
	 * goes through SchemeRouter, and nothing happens if that returns null.
	 */
	private NewsMenuView.OnNewsMenuViewClickListener mOnNewsMenuViewClickListener = new NewsMenuView.OnNewsMenuViewClickListener() {
		@Override
		public void onClick(View view, NewsMenuModel.NewsMenuItemModel data) {
			if (data != null && !TextUtils.isEmpty(data.scheme)) {
				final Intent intent;
				if (data.scheme.startsWith("http:") || data.scheme.startsWith("https:")) {
					intent = WebActivity.getIntent(context, data.scheme, null);
				} else {
					intent = SchemeRouter.buildIntent(context, data.scheme, null, false);
				}
				if (null != intent) {
                    // An intent aimed at MainActivity with the goToMall extra also posts
                    // MallJumpEvent before the activity starts, so listeners already running can
                    // switch to the mall.
                    if (null != intent.getComponent()
                            && intent.getComponent().compareTo(new ComponentName(context, MainActivity.class)) == 0
                            && intent.getBooleanExtra("goToMall", false)) {
                        EventBus.getDefault().post(new MainActivity.MallJumpEvent());
                    }
					context.startActivity(intent);
				}
			}
		}
	};

	/**
	 * Only stores the model. The menu appears at the next layout pass of row 1, for example after
	 * notifyDataSetChanged.
	 */
	public void setupNewsMenu(NewsMenuModel newsMenuModel) {
		mNewsMenuModel = newsMenuModel;
	}

	/**
	 * Does nothing until row 1 has created the match container. The long condition checks for null
	 * and empty at each level, so an empty matchMap falls through to setGameViewData, which clears
	 * the container.
	 */
	public void updateMatchView() {
		if (mMatchRef != null && mMatchRef.get() != null) {
			if (matchMap.size() > 0 && matchMap.get(0) != null && matchMap.get(0).size() > 0 && matchMap.get(0).get(0) != null && !TextUtils.isEmpty(matchMap.get(0).get(0).relate_type) && matchMap.get(0).get(0).relate_type.equals("program")) {
				setShowViewData(mMatchRef.get());
			} else
				setGameViewData(mMatchRef.get());
		}
	}

	/**
	 * Returns true when a new view is needed: for a null view, for a view with no tag, or when the
	 * tag holder's class does not match the type. Types 0 and 1 have no case and always return
	 * true, but getView never asks for them.
	 */
	private boolean isNeedNewView(View view, int type) {
		boolean flag = true;
		if (view != null && view.getTag() != null) {
			Object holder = view.getTag();
			if (holder != null) {
				switch (type) {
				case 2:
					if (holder instanceof ChildNewsHolder) {
						flag = false;
					}
					break;
				case 3:
					if (holder instanceof AlbumNewsHolder) {
						flag = false;
					}
					break;
				case 4:
					if (holder instanceof CoverNewsHolder) {
						flag = false;
					}
					break;
				case 5:
					if (holder instanceof CoterieHolder) {
						flag = false;
					}
					break;
				case 6:
					if (holder instanceof GifGalleryHolder) {
						flag = false;
					}
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * Inflates the layout for the item's type and stores the matching holder in the tag, which is
	 * what isNeedNewView and bindView later rely on. Because of the type fallback in
	 * getItemViewType, a null item gets the plain layout.
	 */
	public View newView(Context context, NewsGsonModel data) {
		View view = null;
		switch (getItemViewType(data)) {
		case 2:
			view = LayoutInflater.from(context).inflate(
					R.layout.item_base_news, null);
			view.setTag(new ChildNewsHolder(view));
			break;
		case 3:
			view = LayoutInflater.from(context).inflate(
					R.layout.item_album_news, null);
			view.setTag(new AlbumNewsHolder(view));
			break;
		case 4:
			view = LayoutInflater.from(context).inflate(
					R.layout.item_cover_news, null);
			view.setTag(new CoverNewsHolder(view));
			break;
		case 5:
			view = LayoutInflater.from(context).inflate(
					R.layout.item_coterie_news, null);
			view.setTag(new CoterieHolder(view));
			break;
		case 6:
			view = LayoutInflater.from(context).inflate(
					R.layout.item_news_gif_gallery, null);
			view.setTag(new GifGalleryHolder(view));
			break;
		}
		return view;
	}

	/**
	 * Casts the tag to the holder class for the item's type. The view must therefore come from
	 * newView, or have passed isNeedNewView, for the same type.
	 */
	public void bindView(View view, NewsGsonModel data) {
		switch (getItemViewType(data)) {
		case 2:
			setChildViewData((ChildNewsHolder) view.getTag(), data);
			break;
		case 3:
			setAlbumViewData((AlbumNewsHolder) view.getTag(), data);
			break;
		case 4:
			setCoverViewData((CoverNewsHolder) view.getTag(), data);
			break;
		case 5:
			setCoterieViewData((CoterieHolder) view.getTag(), data);
			break;
		case 6:
			setGifViewData((GifGalleryHolder) view.getTag(), data);
			break;
		}
	}

	/**
	 * Set only in the constructor. All inflation, resource lookups, click handlers and activity
	 * starts use it.
	 */
	Context context;

	/**
	 * Views of the three-picture album row, looked up once per inflated view.
	 */
	static class AlbumNewsHolder {
		TextView title;
		TextView label;
		SimpleDraweeView album1;
		SimpleDraweeView album2;
		SimpleDraweeView album3;
		TextView albumCount;
		TextView commentCount;
		TextView topTag;
		TextView feedAuthor;

		AlbumNewsHolder(View view) {
			title = (TextView) view.findViewById(R.id.news_item_title);
			label = (TextView) view.findViewById(R.id.news_label);
			album1 = (SimpleDraweeView) view.findViewById(R.id.news_album1);
			album2 = (SimpleDraweeView) view.findViewById(R.id.news_album2);
			album3 = (SimpleDraweeView) view.findViewById(R.id.news_album3);
			albumCount = (TextView) view.findViewById(R.id.album_count);
			commentCount = (TextView) view
					.findViewById(R.id.comment_item_count);
			topTag = (TextView) view.findViewById(R.id.news_top);
			feedAuthor = (TextView) view.findViewById(R.id.news_feed_author);
		}
	}

	/**
	 * Views of the row with one large cover image, whose height is set in setCoverViewData.
	 */
	static class CoverNewsHolder {
		TextView title;
		TextView label;
		SimpleDraweeView cover;
		TextView description;
		TextView commentCount;
		TextView topTag;
		TextView feedAuthor;

		CoverNewsHolder(View view) {
			title = (TextView) view.findViewById(R.id.news_item_title);
			label = (TextView) view.findViewById(R.id.news_label);
			cover = (SimpleDraweeView) view.findViewById(R.id.news_cover);
			description = (TextView) view.findViewById(R.id.news_desc);
			commentCount = (TextView) view
					.findViewById(R.id.comment_item_count);
			topTag = (TextView) view.findViewById(R.id.news_top);
			feedAuthor = (TextView) view.findViewById(R.id.news_feed_author);
		}
	}

	/**
	 * Views of the plain news row. It is also used for null items, and its video badge and
	 * transfer icon show only for video items.
	 */
	static class ChildNewsHolder {

		SimpleDraweeView thumbnail;
		ImageView videoThumbnail;
		ImageView transfer;
		TextView title;
		TextView summary;
		TextView label;
		TextView commentCount;
		TextView topTag;
		TextView feedAuthor;

		ChildNewsHolder(View view) {
			thumbnail = (SimpleDraweeView) view
					.findViewById(R.id.news_item_thumbnails);
			videoThumbnail = (ImageView) view
					.findViewById(R.id.video_item_video_thumbnails);
			transfer = (ImageView) view.findViewById(R.id.transfer);
			title = (TextView) view.findViewById(R.id.news_item_title);
			summary = (TextView) view.findViewById(R.id.news_item_summary);
			label = (TextView) view.findViewById(R.id.news_item_label);
			commentCount = (TextView) view
					.findViewById(R.id.comment_item_count);
			topTag = (TextView) view.findViewById(R.id.news_top);
			feedAuthor = (TextView) view.findViewById(R.id.news_feed_author);
		}
	}

	/**
	 * Views of the row that shows a group topic.
	 */
	static class CoterieHolder {
		SimpleDraweeView thumbnail;
		TextView title;
		TextView description;
		TextView commentCount;
		TextView topTag;
		TextView label;

		CoterieHolder(View view) {
			thumbnail = (SimpleDraweeView) view
					.findViewById(R.id.news_item_thumbnails);
			title = (TextView) view.findViewById(R.id.news_item_title);
			description = (TextView) view.findViewById(R.id.news_desc);
			commentCount = (TextView) view
					.findViewById(R.id.comment_item_count);
			topTag = (TextView) view.findViewById(R.id.news_top);
			label = (TextView) view.findViewById(R.id.news_item_label);
		}
	}

	/**
	 * Holds the GIF gallery view, which binds the whole item itself.
	 */
	static class GifGalleryHolder {
		NewsGifGalleryView gifGallery;

		GifGalleryHolder(View view) {
			gifGallery = (NewsGifGalleryView) view
					.findViewById(R.id.view_gif_gallery);
		}
	}

	/**
	 * Views of the program card. It is built fresh in each setShowViewData call and is never
	 * stored in a tag.
	 */
	static class ProgramShowHolder {
		SimpleDraweeView teamAIcon;
		TextView startTime;
		TextView competitionName;
		TextView summary;
		TextView onlineCount;
		TextView liveMark;
		ImageView livingIcon;
		SimpleDraweeView programBackground;

		ProgramShowHolder(View view) {
			teamAIcon = (SimpleDraweeView) view.findViewById(R.id.team_a_ico);
			startTime = (TextView) view.findViewById(R.id.today_item_starttime);
			competitionName = (TextView) view
					.findViewById(R.id.today_item_competitionname);
			summary = (TextView) view.findViewById(R.id.present);
			onlineCount = (TextView) view.findViewById(R.id.online_count);
			liveMark = (TextView) view.findViewById(R.id.live_mark);
			livingIcon = (ImageView) view.findViewById(R.id.match_living);
			programBackground = (SimpleDraweeView) view
					.findViewById(R.id.program_background);
		}
	}

	/**
	 * Null observers are dropped here, because the framework's observable throws when asked to
	 * unregister null.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * Marks the title of a tapped row as selected. The bind methods use the same selected state to
	 * carry the read flag.
	 */
	public void setSelectedView(View v) {
		if (v != null) {
			((TextView) v.findViewById(R.id.news_item_title)).setSelected(true);
		}
	}

	public void stopGame() {
		flag = false;
	}

	/**
	 * Pauses the gallery if one is still cached. Unlike notifyDataSetChanged, it keeps the
	 * reference.
	 */
	public void stopPlay() {
		if (mGalleryRef != null && mGalleryRef.get() != null) {
			mGalleryRef.get().onHide();
		}
	}

	public void onShow() {
		if (mGalleryRef != null && mGalleryRef.get() != null) {
			mGalleryRef.get().onShow();
		}
	}

	public void onHide() {
		if (mGalleryRef != null && mGalleryRef.get() != null) {
			mGalleryRef.get().onHide();
		}
	}

	/**
	 * Hiding and dropping the cached gallery before the base notification makes the next
	 * getView(0) build a new gallery from the current listHeadlines and tab id.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (mGalleryRef != null && mGalleryRef.get() != null) {
			mGalleryRef.get().onHide();
			mGalleryRef.clear();
			mGalleryRef = null;
		}
		super.notifyDataSetChanged();
	}

	public void setCacheShowing(boolean isCacheShowing) {
		mIsCacheShowing = isCacheShowing;
	}

	/**
	 * Draws the single program card into the match container, using only the first entry of the
	 * first group. An empty matchMap clears the container and makes its background transparent.
	 */
	public void setShowViewData(ViewGroup parent) {
		if (matchMap != null && matchMap.size() > 0) {
			MatchEntity entity = matchMap.get(0).get(0);
			mType = entity.relate_type;
			// The container is emptied and a new card is inflated on every call, so no old card
			// stays beside the new one.
			parent.removeAllViews();
			View sub_view = LayoutInflater.from(context).inflate(
					R.layout.news_show, null);
			ProgramShowHolder holder = new ProgramShowHolder(sub_view);
			Uri logoUri = CommonUtils.toUri(entity.program_logo);
			holder.teamAIcon.setImageURI(logoUri);
			holder.programBackground.setImageURI(CommonUtils
					.toUri(entity.program_background));
			holder.competitionName.setText(entity.program_name);
			holder.competitionName.setTextColor(context.getResources()
					.getColor(R.color.show));
			holder.competitionName.setCompoundDrawablesWithIntrinsicBounds(
					null, null, null, null);

			// The status strings "Playing", "Played" and "Fixture" each set which fields are
			// visible. Any other status keeps the visibility given by the inflated layout.
			if ("Playing".equals(entity.getStatus())) {
				holder.onlineCount.setVisibility(View.VISIBLE);
				holder.summary.setVisibility(View.VISIBLE);
				holder.summary.setText(entity.program_summary);
				holder.startTime.setVisibility(View.GONE);
				holder.competitionName.setTextColor(context.getResources()
						.getColor(R.color.title));
				holder.onlineCount.setText(entity.online_num);
				// The live mark appears only when the web living flag is the exact string "true".
				// It then gets a 7x8 dp play icon, 4 dp padding before its text and a blue outline
				// background.
				if ("true".equals(entity.getWebLivingFlag())) {
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.video_play_icon_white);
					int width = CommonUtils.dip2px(context, 7f);
					int height = CommonUtils.dip2px(context, 8f);
					drawable.setBounds(new Rect(0, 0, width, height));
					holder.liveMark.setCompoundDrawables(drawable, null, null,
							null);
					holder.liveMark
							.setBackgroundResource(R.drawable.btn_blue_stroke_pressed2);
					holder.liveMark.setText(context
							.getString(R.string.match_live_playing));
					holder.liveMark.setVisibility(View.VISIBLE);
					holder.liveMark.setCompoundDrawablePadding(CommonUtils
							.dip2px(context, 4f));
				} else {
					holder.liveMark.setVisibility(View.INVISIBLE);
				}
			}
			else if ("Played".equals(entity.getStatus())) {
				// For a finished program, a video flag turns the live mark into a 21x11 dp video
				// badge with no background. Without the flag the mark is hidden and the summary
				// takes its place.
				holder.onlineCount.setVisibility(View.VISIBLE);
				holder.onlineCount.setText(context
						.getString(R.string.news_show_finish));
				holder.startTime.setVisibility(View.GONE);
				holder.summary.setVisibility(View.GONE);

				if ("true".equals(entity.getVideoFlag())) {
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.icon_video_pressed);
					int width = CommonUtils.dip2px(context, 21f);
					int height = CommonUtils.dip2px(context, 11f);
					drawable.setBounds(new Rect(0, 0, width, height));
					holder.liveMark.setCompoundDrawables(drawable, null, null,
							null);
					holder.liveMark.setBackgroundResource(0);
					holder.liveMark
							.setText(context.getString(R.string.finished));
					holder.liveMark.setVisibility(View.VISIBLE);
					holder.liveMark.setCompoundDrawablePadding(0);
				} else {
					holder.liveMark.setVisibility(View.GONE);
					holder.summary.setVisibility(View.VISIBLE);
					holder.summary.setText(entity.program_summary);
				}
			} else if ("Fixture".equals(entity.getStatus())) {
				String showTime = entity.getStart_play();
				holder.startTime.setVisibility(View.VISIBLE); // 设置开始时间显示
				holder.onlineCount.setVisibility(View.GONE);
				holder.liveMark.setVisibility(View.GONE);
				// An empty summary is made INVISIBLE rather than GONE, so the card keeps the same
				// height.
				if (TextUtils.isEmpty(entity.program_summary)) {
					holder.summary.setVisibility(View.INVISIBLE);
				} else {
					holder.summary.setVisibility(View.VISIBLE);
					holder.summary.setText(entity.program_summary);
				}
				try {
					// Start times are read as UTC "yyyy-MM-dd HH:mm:ss" and shown as local
					// "HH:mm". For example, 12:30:00 UTC on a device at UTC+8 shows 20:30. If
					// parsing fails, the raw start_play string stays in showTime and is shown
					// unchanged.
					utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
					long timeVal = utcFormater.parse(entity.getStart_play())
							.getTime();
					showTime = localFormater.format(timeVal);
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.startTime.setText(showTime);
				holder.competitionName.setText(entity.program_name);
				// Fixtures show the living icon at the end of the program name only when the web
				// living flag is "true". Otherwise the drawable is cleared, because the card may
				// have kept one from a previous state.
				if ("true".equals(entity.getWebLivingFlag())) {
					holder.competitionName
							.setCompoundDrawablesWithIntrinsicBounds(null,
									null, context.getResources().getDrawable(
											R.drawable.living), null);
				} else {
					holder.competitionName
							.setCompoundDrawablesWithIntrinsicBounds(null,
									null, null, null);
				}
			}
			// The whole card opens the same first match that was drawn.
			sub_view.setOnClickListener(new MatchClickListener(matchMap.get(0)
					.get(0)));
			sub_view.setBackgroundResource(R.drawable.selector_bg_list);
			parent.addView(sub_view);
		} else {
			parent.removeAllViews();
			parent.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Shared by every fixture card. The UTC time zone is set again before each parse.
	 */
	private final SimpleDateFormat utcFormater = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private final SimpleDateFormat localFormater = new SimpleDateFormat("HH:mm",
			Locale.getDefault());

	/**
	 * Adds one card per match group, in group order. A group of two gets the double layout and a
	 * group of one gets the single layout. Because setMatchMap skips null entries, each group of
	 * two is fully populated.
	 */
	private void setGameViewData(ViewGroup layout) {
		if (matchMap != null && matchMap.size() > 0) {
			layout.removeAllViews();
			for (int i = 0; i < matchMap.size(); i++) {
				List<MatchEntity> matchEntitys = matchMap.get(i);
				if (matchEntitys != null && !matchEntitys.isEmpty()) {
					if (matchEntitys.size() == 2 && matchEntitys.get(0) != null
							&& matchEntitys.get(1) != null) {
						View view = LayoutInflater.from(context).inflate(
								R.layout.news_game_list_double, null);
						ItemViewHolder vo_1 = setVo(view, R.id.first_league,
								R.id.first_living_btn, R.id.first_status,
								R.id.first_fs_a_ico, R.id.first_fs_a_name,
								R.id.first_fs_a_point, R.id.first_fs_b_ico,
								R.id.first_fs_b_name, R.id.first_fs_b_point,
								R.id.first_time, R.id.first, R.id.first_type);
						ItemViewHolder vo_2 = setVo(view, R.id.sec_league,
								R.id.sec_living_btn, R.id.sec_status,
								R.id.sec_fs_a_ico, R.id.sec_fs_a_name,
								R.id.sec_fs_a_point, R.id.sec_fs_b_ico,
								R.id.sec_fs_b_name, R.id.sec_fs_b_point,
								R.id.sec_time, R.id.sec, R.id.sec_type);
						setValue(vo_1, matchEntitys.get(0));
						setValue(vo_2, matchEntitys.get(1));
						layout.addView(view);
					} else {
						// single match
						MatchEntity entity = matchEntitys.get(0);
						// The single card reuses leagueName as a status badge. Its text, drawable
						// and colors are replaced per status below.
						if (null != entity) {
							View view = LayoutInflater.from(context).inflate(
									R.layout.news_game_list_single, null);
							TextView leagueName = (TextView) view
									.findViewById(R.id.leagueName);
							TextView fs_aName = (TextView) view
									.findViewById(R.id.fs_a_name);
							TextView fs_bName = (TextView) view
									.findViewById(R.id.fs_b_name);
							TextView matchStatus = (TextView) view
									.findViewById(R.id.status);
							TextView matchPoint = (TextView) view
									.findViewById(R.id.point);
							TextView matchMinute = (TextView) view
									.findViewById(R.id.minute);
							ImageView fs_aIco = (SimpleDraweeView) view
									.findViewById(R.id.fs_a_ico);
							ImageView fs_bIco = (SimpleDraweeView) view
									.findViewById(R.id.fs_b_ico);

							leagueName.setText(entity.getCompetition_name());
							fs_aName.setText(entity.getTeam_A_name());
							fs_bName.setText(entity.getTeam_B_name());
							leagueName.setTextColor(context.getResources()
									.getColor(R.color.lib_color_font2));
							leagueName.setVisibility(View.VISIBLE);
							// For a live match the minute is shown as playing_time plus an
							// apostrophe, so "67" becomes "67'". An empty value is first replaced
							// with "", which shows just "'". The league name moves into
							// matchStatus, and leagueName becomes the live badge or blank text.
							if ("Playing".equals(entity.getStatus())) {
								matchMinute.setVisibility(View.VISIBLE);
								if (TextUtils.isEmpty(entity.getPlaying_time()))
									entity.setPlaying_time("");
								matchMinute.setText(entity.getPlaying_time()
										+ "'");

								matchStatus.setText(entity.getCompetition_name());
								matchPoint
										.setText(entity.getFs_A()
												+ "   -   "
												+ entity.getFs_B());
								leagueName.setText("");
								if ("true".equals(entity.getWebLivingFlag())) {
									setLivingBtnStyle(leagueName);
									leagueName.setVisibility(View.VISIBLE);
								} else {
									leagueName
											.setCompoundDrawablesWithIntrinsicBounds(
													null, null, null, null);
								}
							} else if ("Played".equals(entity.getStatus())) {
								// For a finished match the score is shown in the finished color.
								// With the video flag, leagueName becomes a 10x6 dp video badge.
								// Without it, leagueName shows the finished text with no icon.
								matchMinute.setVisibility(View.GONE);
								matchStatus.setTextSize(12);
								matchStatus.setText(entity.getCompetition_name());
								matchPoint
										.setText(entity.getFs_A()
												+ "   -   "
												+ entity.getFs_B());
								matchPoint.setTextColor(context.getResources()
										.getColor(R.color.done_text_color_normal));
								if ("true".equals(entity.getVideoFlag())) {
									Drawable drawable = context.getResources()
											.getDrawable(
													R.drawable.icon_video_pressed);
									int width = CommonUtils.dip2px(context,
											10f);
									int height = CommonUtils.dip2px(context,
											6f);
									drawable.setBounds(new Rect(0, 0, width,
											height));
									leagueName.setCompoundDrawables(drawable,
											null, null, null);
									leagueName.setText(context
											.getString(R.string.video_live));
									leagueName.setTextColor(context
											.getResources().getColor(
													R.color.lib_color_font1));
									leagueName
											.setBackgroundResource(R.drawable.lib_shape_btn_match_video);
								} else {
									leagueName
											.setCompoundDrawablesWithIntrinsicBounds(
													null, null, null, null);
									leagueName.setText(context
											.getString(R.string.match_finished));
									leagueName.setTextColor(context
											.getResources().getColor(
													R.color.lib_color_font4));
								}
							} else {
								// Any status other than "Playing" and "Played" is treated as
								// upcoming. It shows the local start time before the competition
								// name and a blank score, "   -   ".
								matchMinute.setVisibility(View.GONE);
								matchStatus.setTextSize(14);
								matchStatus.setText(DateUtil
										.formatTimeOfDayFromGmt(entity
												.getStart_play())
										+ " "
										+ entity.getCompetition_name());
								matchPoint.setText("   -   ");
								matchPoint.setTextColor(context.getResources()
										.getColor(R.color.done_text_color_normal));
								if ("true".equals(entity.getWebLivingFlag())) {
									leagueName
											.setCompoundDrawablesWithIntrinsicBounds(
													resources.getDrawable(R.drawable.living),
													null, null, null);
									leagueName.setText(null);
								} else {
									leagueName
											.setCompoundDrawablesWithIntrinsicBounds(
													null, null, null, null);
									leagueName.setText(null);
								}
							}
							// Team logos come from a fixed image path with the team id followed by
							// ".png", for both sides.
							fs_aIco.setImageURI(CommonUtils
									.toUri("http://img.newsapp.example/data/pic/"
											+ entity.getTeam_A_id() + ".png"));
							fs_bIco.setImageURI(CommonUtils
									.toUri("http://img.newsapp.example/data/pic/"
											+ entity.getTeam_B_id() + ".png"));
							view.setOnClickListener(new MatchClickListener(
									entity));
							view.setBackgroundResource(R.drawable.selector_bg_list);
							layout.addView(view);
						}
					}
				}
			}
		} else {
			layout.removeAllViews();
			layout.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Styles a TextView as the blue live badge: a 7x8 dp play icon, 8 dp side padding, 17 dp
	 * height, white 10 sp text, centered.
	 */
	private void setLivingBtnStyle(TextView v) {
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.video_play_icon_white);
		int width = CommonUtils.dip2px(context, 7f);
		int height = CommonUtils.dip2px(context, 8f);
		drawable.setBounds(new Rect(0, 0, width, height));
		v.setCompoundDrawables(drawable, null, null, null);
		v.setBackgroundResource(R.drawable.btn_blue_stroke_pressed2);
		v.setText(context.getString(R.string.match_live_playing));
		v.setVisibility(View.VISIBLE);
		v.setCompoundDrawablePadding(CommonUtils.dip2px(context, 4f));
		v.setPadding(CommonUtils.dip2px(context, 8f), 0,
				CommonUtils.dip2px(context, 8f), 0);
		v.setHeight(CommonUtils.dip2px(context, 17f));
		v.setTextColor(context.getResources().getColor(R.color.white));
		v.setTextSize(10);
		v.setGravity(Gravity.CENTER);
	}

	/**
	 * Binds one half of a double card. Because of the order of setVo's arguments, the slots mean
	 * the following: timeText is the league, homeNameText the live button, awayNameText the status
	 * line, homeLogo and scoreText team A's logo and name, statusText team A's score, awayLogo and
	 * minuteText team B's logo and name, halfText team B's score, oddsText the start time, and
	 * dateText the video badge.
	 */
	private void setValue(ItemViewHolder vo, MatchEntity matchVo) {
		if (null != matchVo) {

			vo.getAwayNameText().setTextColor(
					context.getResources()
							.getColor(R.color.lib_color_font1));
			// The league slot always shows the competition name. Only its end drawable changes
			// below.
			vo.getTimeText().setText(matchVo.getCompetition_name());

			// A playing match shows its minute in the status line, for example "67'". When
			// playing_time is empty this branch is skipped, and the status line keeps its inflated
			// text.
			if ("Playing".equals(matchVo.getStatus())
					&& !TextUtils.isEmpty(matchVo.getPlaying_time())) {
				vo.getAwayNameText().setTextColor(
						resources.getColor(R.color.lib_color_font1));
				vo.getAwayNameText().setText(matchVo.getPlaying_time() + "'");
				vo.getStatusText().setTextColor(
						resources.getColor(R.color.lib_color_font1));
				vo.getHalfText().setTextColor(
						resources.getColor(R.color.lib_color_font1));
			} else if ("Played".equals(matchVo.getStatus())) {
				vo.getStatusText().setTextColor(
						resources.getColor(R.color.lib_color_font2));
				vo.getHalfText().setTextColor(
						resources.getColor(R.color.lib_color_font2));
				// A finished match first looks up a display name for its status. The later
				// "Played" block then sets the status line to the finished text, whichever video
				// branch runs.
				if (MatchStatus.statusNames.containsKey(matchVo.getStatus())) {
					vo.getAwayNameText().setText(
							MatchStatus.statusNames.get(matchVo.getStatus()));
				} else
					vo.getAwayNameText().setText("");
			} else if ("Fixture".equals(matchVo.getStatus())) {
				// An upcoming match shows the waiting text and its local start time.
				vo.getAwayNameText().setTextColor(
						resources.getColor(R.color.lib_color_font4));
				vo.getAwayNameText().setText(
						context.getString(R.string.ln_waiting));
				vo.getOddsText().setText(
						DateUtil.formatTimeOfDayFromGmt(matchVo
								.getStart_play()));

			}
			// A second pass over the status. A finished match sets the video badge and the
			// finished label. For any other status, a "true" web living flag either shows the live
			// button (while playing) or puts the living icon after the league name.
			if ("Played".equals(matchVo.getStatus())) {
				if ("true".equals(matchVo.getVideoFlag())) {
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.icon_video_pressed);
					int width = CommonUtils.dip2px(context, 10f);
					int height = CommonUtils.dip2px(context, 6f);
					drawable.setBounds(new Rect(0, 0, width, height));
					vo.getDateText().setCompoundDrawables(drawable,
							null, null, null);
					vo.getDateText().setText(
							context.getString(R.string.video_live));
					vo.getDateText().setBackgroundResource(
							R.drawable.lib_shape_btn_match_video);
					vo.getDateText().setTextColor(
							context.getResources().getColor(
									R.color.lib_color_font1));
					vo.getDateText().setVisibility(View.VISIBLE);
					vo.getAwayNameText().setText(
							context.getString(R.string.match_finished));
					vo.getAwayNameText().setTextColor(
							context.getResources().getColor(
									R.color.lib_color_font4));
				} else {
					vo.getDateText().setVisibility(View.GONE);
					vo.getTimeText()
							.setCompoundDrawablesWithIntrinsicBounds(null,
									null, null, null);
					vo.getAwayNameText().setText(
							context.getString(R.string.match_finished));
					vo.getAwayNameText().setTextColor(
							context.getResources().getColor(
									R.color.lib_color_font4));
				}
			} else if ("true".equals(matchVo.getWebLivingFlag())) {

				if ("Playing".equals(matchVo.getStatus())) {
					vo.getHomeNameText().setVisibility(View.VISIBLE);
				} else {
					vo.getHomeNameText().setVisibility(View.GONE);
					vo.getTimeText()
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									resources.getDrawable(R.drawable.living),
									null);
				}

			}

			// Team fields are filled whatever the status. The whole half-card opens this match.
			vo.getHomeLogo().setImageURI(
					CommonUtils
							.toUri("http://img.newsapp.example/data/pic/"
									+ matchVo.getTeam_A_id() + ".png"));
			vo.getScoreText().setText(matchVo.getTeam_A_name());
			vo.getStatusText().setText(matchVo.getFs_A());

			vo.getAwayLogo().setImageURI(
					CommonUtils
							.toUri("http://img.newsapp.example/data/pic/"
									+ matchVo.getTeam_B_id() + ".png"));
			vo.getMinuteText().setText(matchVo.getTeam_B_name());
			vo.getHalfText().setText(matchVo.getFs_B());
			vo.getRootLayout().setOnClickListener(
					new MatchClickListener(matchVo));
		}
	}

	/**
	 * Collects the twelve view ids for one half of a double card and puts them into the holder's
	 * setters in argument order. The parameter names do not describe what each id holds, so the
	 * setter each position feeds is what counts.
	 */
	private ItemViewHolder setVo(View upView, int time, int topic,
			int settled, int live, int homeName, int homeLogo, int moer,
			int matchTitle, int matchName, int minute, int mb, int status) {
		ItemViewHolder vo = new ItemViewHolder();
		vo.setTimeText((TextView) upView.findViewById(time));
		vo.setHomeNameText((TextView) upView.findViewById(topic));
		vo.setAwayNameText((TextView) upView.findViewById(settled));
		vo.setHomeLogo((ImageView) upView.findViewById(live));
		vo.setScoreText((TextView) upView.findViewById(homeName));

		vo.setStatusText((TextView) upView.findViewById(homeLogo));
		vo.setAwayLogo((ImageView) upView.findViewById(moer));
		vo.setMinuteText((TextView) upView.findViewById(matchTitle));

		vo.setHalfText((TextView) upView.findViewById(matchName));
		vo.setOddsText((TextView) upView.findViewById(minute));
		vo.setRootLayout((RelativeLayout) upView.findViewById(mb));
		vo.setDateText((TextView) upView.findViewById(status));
		return vo;
	}

	/**
	 * A null item resets every field, so a recycled row shows nothing from its last item.
	 */
	private void setChildViewData(ChildNewsHolder holder,
			NewsGsonModel bean) {
		if (bean == null) {
			holder.thumbnail.setImageURI(CommonUtils.toUri(""));
			holder.topTag.setVisibility(View.GONE);
			holder.videoThumbnail.setVisibility(View.GONE);
			holder.title.setText("");
			holder.summary.setText("");
			holder.label.setVisibility(View.GONE);
			holder.commentCount.setVisibility(View.INVISIBLE);
			holder.feedAuthor.setVisibility(View.GONE);
		} else {
			String thumb = bean.thumb;
			// A thumbnail path that does not start with "http" gets a fixed image host prefix. An
			// empty path is passed on unchanged.
			if (!TextUtils.isEmpty(thumb) && !thumb.startsWith("http")) {
				thumb = "http://img.newsapp.example/" + thumb;
			}
			holder.thumbnail.setImageURI(CommonUtils.toUri(thumb));
			// A row counts as video when its channel is "video" or its is_video flag is set.
			// Either way, the play overlay and the transfer icon both show.
			final boolean isVideo = ("video".equals(bean.channel)) || bean.is_video;

			if (bean.isTop()) {
				holder.topTag.setVisibility(View.VISIBLE);
				CommonUtils.applyTagStyle(context, holder.topTag,
						bean.top_color, false);
			} else {
				holder.topTag.setVisibility(View.GONE);
			}

			if (isVideo) {
				holder.videoThumbnail.setVisibility(View.VISIBLE);
				holder.transfer.setVisibility(View.VISIBLE);
			} else {
				holder.videoThumbnail.setVisibility(View.GONE);
				holder.transfer.setVisibility(View.GONE);
			}
			// The read flag from BaseApplication becomes the selected state of the text views, so
			// a read item can be styled apart from an unread one.
			final boolean isRead = BaseApplication.isNewsRead(bean.id);
			holder.feedAuthor.setSelected(isRead);
			holder.commentCount.setSelected(isRead);
			holder.title.setSelected(isRead);
			holder.summary.setSelected(isRead);
			if (bean.getTitle() != null) {
				holder.title.setText(bean.getTitle());
			} else {
				holder.title.setText("");
			}
			if (TextUtils.isEmpty(bean.label)) {
				holder.label.setVisibility(View.GONE);
			} else {
				holder.label.setText(bean.label);
				holder.label.setVisibility(View.VISIBLE);
				CommonUtils.applyTagStyle(context, holder.label,
						bean.label_color, false);
			}
			// The limit given to truncateText is 40 when there is no label and 70 when there is
			// one.
			CommonUtils.truncateText(context, holder.summary,
					bean.getDescription(), TextUtils.isEmpty(bean.label) ? 40
							: 70);
			// With no description the title may wrap to two lines. With a description it is kept
			// to one line, so the summary has room.
			if (TextUtils.isEmpty(bean.getDescription())) {
				holder.title.setSingleLine(false);
				holder.title.setMaxLines(2);
			} else {
				holder.title.setMaxLines(1);
				holder.title.setSingleLine(true);
			}
			// The comment count shows only when comments are enabled and the total is above zero.
			// Otherwise it is INVISIBLE, which keeps its space in the row.
			if (bean.show_comments) {
				if (bean.getComments_total() > 0) {
					holder.commentCount.setText(context.getResources()
							.getString(R.string.news_comment_count,
									bean.getComments_total()));
					holder.commentCount.setVisibility(View.VISIBLE);
				} else {
					holder.commentCount.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.commentCount.setVisibility(View.INVISIBLE);
			}

			setupFeedAuthorView(holder.feedAuthor, bean);
		}
	}

	/**
	 * A null item clears all three pictures and hides the optional tags, the same as the other
	 * bind methods.
	 */
	private void setAlbumViewData(AlbumNewsHolder holder,
			NewsGsonModel bean) {
		if (bean == null) {
			holder.albumCount.setText("");
			holder.title.setText("");
			holder.album1.setImageURI(CommonUtils.toUri(""));
			holder.album2.setImageURI(CommonUtils.toUri(""));
			holder.album3.setImageURI(CommonUtils.toUri(""));
			holder.label.setVisibility(View.GONE);
			holder.commentCount.setVisibility(View.INVISIBLE);
			holder.topTag.setVisibility(View.GONE);
			holder.feedAuthor.setVisibility(View.GONE);
		} else {
			// The album title is cut with a limit of 40 in every case.
			CommonUtils.truncateText(context, holder.title, bean.title, 40);

			final boolean isRead = BaseApplication.isNewsRead(bean.id);
			holder.title.setSelected(isRead);
			holder.feedAuthor.setSelected(isRead);
			holder.commentCount.setSelected(isRead);
			if (TextUtils.isEmpty(bean.label)) {
				holder.label.setVisibility(View.GONE);
			} else {
				holder.label.setText(bean.label);
				holder.label.setVisibility(View.VISIBLE);
				CommonUtils.applyTagStyle(context, holder.label,
						bean.label_color, false);
			}

			// The count text is album.total followed by the picture string. It is empty when there
			// is no album.
			holder.albumCount.setText(bean.album == null ? "" : bean.album.total
					+ context.getString(R.string.ln_pic));
			// A 1.33 aspect ratio keeps the three thumbnails the same height whatever their image
			// size.
			holder.album1.setAspectRatio(1.33f);
			holder.album2.setAspectRatio(1.33f);
			holder.album3.setAspectRatio(1.33f);
			// three thumbnails are shown, so three pictures are needed
			if (bean.album != null && bean.album.pics != null
					&& bean.album.pics.length >= 3) {
				// Fewer than three pictures clears all three, rather than showing a partial row.
				holder.album1.setImageURI(CommonUtils
						.toUri(bean.album.pics[0]));
				holder.album2.setImageURI(CommonUtils
						.toUri(bean.album.pics[1]));
				holder.album3.setImageURI(CommonUtils
						.toUri(bean.album.pics[2]));
			} else {
				holder.album1.setImageURI(CommonUtils.toUri(""));
				holder.album2.setImageURI(CommonUtils.toUri(""));
				holder.album3.setImageURI(CommonUtils.toUri(""));
			}
				if (bean.show_comments) {
					if (bean.getComments_total() > 0) {
						holder.commentCount.setText(context
								.getResources()
								.getString(R.string.news_comment_count,
										bean.getComments_total()));
						holder.commentCount.setVisibility(View.VISIBLE);
					} else {
						holder.commentCount.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.commentCount.setVisibility(View.INVISIBLE);
				}
				if (bean.isTop()) {
					holder.topTag.setVisibility(View.VISIBLE);
					CommonUtils.applyTagStyle(context, holder.topTag,
							bean.top_color, false);
				} else {
					holder.topTag.setVisibility(View.GONE);
				}
				setupFeedAuthorView(holder.feedAuthor, bean);
		}
	}

	/**
	 * A null item hides the label and description and clears the cover.
	 */
	private void setCoverViewData(CoverNewsHolder holder,
			NewsGsonModel bean) {
		if (bean == null) {
			holder.label.setVisibility(View.GONE);
			holder.description.setVisibility(View.GONE);
			holder.title.setText("");
			holder.cover.setImageURI(CommonUtils.toUri(""));
			holder.commentCount.setVisibility(View.INVISIBLE);
			holder.topTag.setVisibility(View.GONE);
			holder.feedAuthor.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(bean.label)) {
				holder.label.setVisibility(View.GONE);
			} else {
				holder.label.setText(bean.label);
				holder.label.setVisibility(View.VISIBLE);
				CommonUtils.applyTagStyle(context, holder.label,
						bean.label_color, false);
			}
			holder.title.setText(TextUtils.isEmpty(bean.getTitle()) ? ""
					: bean.getTitle());
			final boolean isRead = BaseApplication.isNewsRead(bean.id);
			holder.title.setSelected(isRead);
			holder.commentCount.setSelected(isRead);
			if (TextUtils.isEmpty(bean.description)) {
				holder.description.setVisibility(View.GONE);
			} else {
				holder.description.setText(bean.description);
				holder.description.setVisibility(View.VISIBLE);
			}
			holder.description
					.setSelected(BaseApplication.isNewsRead(bean.id));
			// The cover height is six sixteenths of the screen width minus 24 dp. On a 1080 px
			// screen at density 3, that is (1080 - 72) * 6 / 16 = 378 px. Without a cover picture
			// the image is cleared, and the layout params from an earlier bind stay in place.
			if (bean.cover != null && bean.cover.pic != null) {
				holder.cover.setImageURI(CommonUtils.toUri(bean.cover.pic));
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, (screen_width - CommonUtils.dip2px(context, 24f))
								* 6 / 16);
				holder.cover.setLayoutParams(layoutParams);
			} else {
				holder.cover.setImageURI(CommonUtils.toUri(""));
			}
				if (bean.show_comments) {
					if (bean.getComments_total() > 0) {
						holder.commentCount.setText(context
								.getResources()
								.getString(R.string.news_comment_count,
										bean.getComments_total()));
						holder.commentCount.setVisibility(View.VISIBLE);
					} else {
						holder.commentCount.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.commentCount.setVisibility(View.INVISIBLE);
				}
				if (bean.isTop()) {
					holder.topTag.setVisibility(View.VISIBLE);
					CommonUtils.applyTagStyle(context, holder.topTag,
							bean.top_color, false);
				} else {
					holder.topTag.setVisibility(View.GONE);
				}
				setupFeedAuthorView(holder.feedAuthor, bean);
		}
	}

	/**
	 * Binds a topic row. A null item, or one without a topic, clears the row.
	 */
	private void setCoterieViewData(CoterieHolder holder,
			NewsGsonModel bean) {
		if (bean != null && bean.topic != null) {
			holder.title.setText(bean.topic.content);
			final boolean isRead = BaseApplication.isNewsRead(bean.id);
			holder.title.setSelected(isRead);
			holder.commentCount.setSelected(isRead);
			holder.description.setSelected(isRead);
			String nickName = bean.topic.author == null ? ""
					: bean.topic.author.username;
			String coterieName = (bean.topic.group == null) ? ""
					: bean.topic.group.title;

			// The description joins the author name, a fixed string and the group name, and is
			// passed through Html.fromHtml. A missing author or group becomes an empty string.
			holder.description.setText(Html.fromHtml(nickName
					+ context.getString(R.string.fav_comment) + coterieName));
			if (nickName.length() > holder.description.getWidth() / 2) {
				holder.description.setSingleLine(true);
				holder.description
						.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			}

			holder.thumbnail
					.setImageURI(CommonUtils.toUri(bean.topic.thumb));
			if (bean.show_comments) {
				if (bean.getComments_total() > 0) {
					holder.commentCount.setText(context
							.getResources()
							.getString(R.string.news_comment_count,
									bean.getComments_total()));
					holder.commentCount.setVisibility(View.VISIBLE);
				} else {
					holder.commentCount.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.commentCount.setVisibility(View.INVISIBLE);
			}
			// A top tag or a label empties the description, so the tag appears in its place.
			if (bean.isTop()) {
				holder.topTag.setVisibility(View.VISIBLE);
				CommonUtils.applyTagStyle(context, holder.topTag,
						bean.top_color, false);
				holder.description.setText("");
			} else {
				holder.topTag.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(bean.label)) {
				holder.label.setVisibility(View.GONE);
			} else {
				holder.label.setText(bean.label);
				holder.label.setVisibility(View.VISIBLE);
				CommonUtils.applyTagStyle(context, holder.label,
						bean.label_color, false);
				holder.description.setText("");
			}
		} else {
			holder.title.setText("");
			holder.description.setText("");
			holder.thumbnail.setImageURI(CommonUtils.toUri(""));
			holder.commentCount.setVisibility(View.INVISIBLE);
			holder.topTag.setVisibility(View.GONE);
			holder.label.setVisibility(View.GONE);
		}
	}

	/**
	 * The GIF gallery view receives the whole item, including null, and binds itself.
	 */
	private void setGifViewData(GifGalleryHolder holder,
			NewsGsonModel bean) {
		holder.gifGallery.setData(bean);
	}

	/**
	 * The author line appears only for items in the "feed" channel that have an author name and no
	 * description. An "official" author level passes 1 as the last argument to setMedalIcon, and
	 * any other level passes 0.
	 */
	private void setupFeedAuthorView(TextView text, NewsGsonModel bean) {
		if ("feed".equals(bean.channel) && (bean.author != null)
				&& !TextUtils.isEmpty(bean.author.name)
				&& TextUtils.isEmpty(bean.description)) {
			text.setText(bean.author.name);
			text.setVisibility(View.VISIBLE);
			if ("official".equals(bean.author.level)) {
				CommonUtils.setMedalIcon(context, text, 1, 1);
			} else {
				CommonUtils.setMedalIcon(context, text, 1, 0);
			}
		} else {
			text.setVisibility(View.GONE);
		}
	}

	/**
	 * A gallery moved to the scrap heap is paused. The gallery is normally returned from the cache
	 * and not recycled, so this covers the case where the list scraps it anyway.
	 */
	@Override
	public void onMovedToScrapHeap(View view) {
		if (view instanceof NewsHeadGalleryView) {
			((NewsHeadGalleryView) view).onHide();
		} else if (view.getTag() != null && !(view.getTag() instanceof ChildNewsHolder)) {
		}
	}

	/**
	 * Groups the non-null matches in order into pairs. Five matches become [m1,m2], [m3,m4], [m5],
	 * and the strip is then redrawn. A null or empty input clears the groups and redraws only if
	 * there were any.
	 */
	public void setMatchMap(List<MatchEntity> matchs) {

		if (matchs != null && matchs.size() > 0) {

			List<MatchEntity> list = new ArrayList<MatchEntity>();
			matchMap.clear();
			for (int i = 0; i < matchs.size(); i++) {
				if (matchs.get(i) != null) {
					list.add(matchs.get(i));
					// When a pair is complete, a new list is started, because the full one is now
					// owned by matchMap.
					if (list.size() == 2) {
						matchMap.add(list);
						list = new ArrayList<MatchEntity>();
					}
				}
			}
			// An odd count leaves the last match in a group of its own, which becomes a single
			// card.
			if (list.size() > 0) {
				matchMap.add(list);
			}
			updateMatchView();
		} else if (!matchMap.isEmpty()) {
			matchMap.clear();
			updateMatchView();
		}

	}

	public void clearData() {
		if (data != null) {
			data.clear();
		}
	}

	/**
	 * Appends to the current rows, creating the list on first use. The adapter is not notified, so
	 * the caller must call notifyDataSetChanged.
	 */
	public void addDatas(List<NewsGsonModel> data) {
		if (this.data == null)
			this.data = new ArrayList<NewsGsonModel>();
		this.data.addAll(data);
	}

	/**
	 * Replaces the rows while keeping the same list object. As with addDatas, the caller must
	 * notify.
	 */
	public void clearAndAddDatas(List<NewsGsonModel> data) {
		clearData();
		if (this.data == null) {
			this.data = new ArrayList<NewsGsonModel>();
		}
		this.data.addAll(data);
	}

	/**
	 * Copies the headlines into the adapter's own list, so later changes to the caller's list are
	 * not seen.
	 */
	public void setHeadlineList(List<NewsGsonModel> listHeadlines) {
		if (this.listHeadlines == null) {
			this.listHeadlines = new ArrayList<NewsGsonModel>();
		} else {
			this.listHeadlines.clear();
		}
		this.listHeadlines.addAll(listHeadlines);
	}

	public List<NewsGsonModel> getListHeadlines() {
		return listHeadlines;
	}

	/**
	 * Unlike setHeadlineList, this keeps the caller's list itself, not a copy.
	 */
	public void setListHeadlines(List<NewsGsonModel> listHeadlines) {
		this.listHeadlines = listHeadlines;
	}

	/**
	 * Returns the live backing list. Changing it changes what the adapter counts and binds.
	 */
	public List<NewsGsonModel> getData() {
		return data;

	}

	/**
	 * Opens the match given at construction. Each click is also recorded as an analytics event.
	 */
	class MatchClickListener implements View.OnClickListener {
		MatchEntity match;

		public MatchClickListener(MatchEntity match) {
			this.match = match;
		}

		@Override
		public void onClick(View view) {
			MobclickAgent.onEvent(BaseApplication.getInstance(),
					"main_headline_matchmodule_click");
			// Program entries always open the detail screen.
			if ("program".equals(match.relate_type)) {
				Intent intent = TournamentDetailActivity.getIntent(context,
						match);
				context.startActivity(intent);
			} else {
				// Other matches open the detail screen only when getTimeBeforeStart returns
				// 3,600,000 ms (one hour) or less. Otherwise, or if the start time fails to parse,
				// a JumpToMatchEvent with the match id is posted instead.
				boolean ready = false;
				try {
					ready = CommonUtils.getTimeBeforeStart(match
							.getStart_play()) <= 3600000;
				} catch (ParseException e) {
					e.printStackTrace();
				}

				if (ready) {
					Intent intent = TournamentDetailActivity.getIntent(context,
							match);
					context.startActivity(intent);

				} else {
					EventBus.getDefault().post(
							new MainActivity.JumpToMatchEvent(match
									.getMatch_id()));
				}
			}
		}
	}

	public boolean hasMatchs() {
		return matchMap != null && !matchMap.isEmpty();
	}

	/**
	 * Merges live updates into the existing groups. For each incoming match, indexOf (which uses
	 * MatchEntity.equals) finds it in the first group that contains it, and its two scores and
	 * playing time are copied over. Incoming matches not already grouped are ignored, and an empty
	 * matchMap is left as it is.
	 */
	public void updateMatchMap(List<MatchEntity> list) {
		if (list != null && list.size() > 0) {
			if (matchMap != null && !matchMap.isEmpty()) {
				boolean isNeedRefresh = false;
				for (int i = 0; i < list.size(); i++) {
					for(List<MatchEntity> entities : matchMap){
						int index = entities.indexOf(list.get(i));
						if(index==-1)
							continue;
						isNeedRefresh = true;
						entities.get(index).setFs_A(
								list.get(i).getFs_A());
						entities.get(index).setFs_B(
								list.get(i).getFs_B());
						entities.get(index).setPlaying_time(
								list.get(i).getPlaying_time());
						// Stops at the first group holding the match, so at most one copy is
						// updated per incoming entry.
						break;
					}
				}
				// A refresh through notifyDataSetChanged also drops the cached gallery. The next
				// bind of row 1 redraws the strip from the updated entities.
				if(isNeedRefresh){
					notifyDataSetChanged();
				}
			}
		
		} else {
			// A null or empty update empties the strip, and the list is notified only if there
			// were matches.
			if (!matchMap.isEmpty()) {
				matchMap.clear();
				notifyDataSetChanged();
			}
		}
	}

}
