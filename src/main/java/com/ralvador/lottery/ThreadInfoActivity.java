/*
 * Shows one forum topic with its paged replies and lets the user reply, praise, report, favourite,
 * share and moderate. getIntentValue reads the topic id, then setModel builds the adapter and
 * starts requestThreadInfo and requestIsFavourite. The topic response puts the head row into
 * threadList and calls requestComments, whose mode decides whether a page is appended, rebuilt or
 * inserted above, and where the list scrolls. Row taps go through mOntouchListener and handler
 * into a QuickAction menu, whose ActionClickListener calls the request methods; these all share
 * thread, threadList and adapter. Replies written in CreateThreadCommentActivity come back through
 * onActivityResult and are kept in replyList so the next server page does not show them twice.
 */
package com.ralvador.lottery;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.adapter.ThreadInfoAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.FavouriteEntity;
import com.ralvador.lottery.entity.IsCollectedEntity;
import com.ralvador.lottery.entity.ThreadEntity;
import com.ralvador.lottery.entity.ThreadExcellentEntity;
import com.ralvador.lottery.entity.ThreadListEntity;
import com.ralvador.lottery.entity.ThreadUpEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.fragment.VideoFragment;
import com.ralvador.lottery.model.gson.GroupGsonModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.ui.base.create.AbsCreateActivity;
import com.ralvador.lottery.ui.base.create.thread.comment.CreateThreadCommentActivity;
import com.ralvador.lottery.util.ActionItem;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.QuickAction;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.FootballVideoView;
import com.ralvador.lottery.view.NewConfirmDialog;
import com.ralvador.lottery.view.PinnedSectionListView;
import com.ralvador.lottery.view.ProgressDialog;
import com.ralvador.lottery.view.XListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mzule.activityrouter.annotation.Router;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own list touch listener (for fling-to-close), its own refresh and load-more
 * listener, and the click listener for the retry and share views.
 */
@Router
public class ThreadInfoActivity extends BaseNewActivity implements GestureDetector.OnGestureListener, View.OnClickListener,
		View.OnTouchListener, XListView.OnXListViewListener {
	/**
	 * Also the tag whose queued requests finish() cancels through BaseApplication.cancelAll.
	 */
	public final static String TAG="ThreadInfoActivity";



	private DeprecatedTitleView mTitleView;
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * The topic being shown. It stays null until requestThreadInfo succeeds; the favourite and
	 * comment buttons check for it, and requestComments does nothing while it is null.
	 */
	ThreadEntity thread;
	private ThreadInfoAdapter adapter;
	private PinnedSectionListView mXListView;
	/**
	 * Replies posted from this screen and appended locally since the last page that had data.
	 * requestComments uses them to drop duplicates and clears the list after a page with data.
	 */
	private List<ThreadEntity> replyList;
	/**
	 * Rows behind the adapter. Index 0 is the topic (type 4). Header rows of type 1, 2 and 3 and
	 * the reply rows follow it, which is why row index 0 always means "the topic" in the menus.
	 */
	List<ThreadEntity> threadList;
	/**
	 * Paging URLs taken from the server response. next loads further replies and prev loads rows
	 * above the current ones; an empty value means there is no page in that direction.
	 */
	private String next, prev;
	private EmptyView mEmptyView;
	/**
	 * Id the reply composer targets: threadId when answering the topic, or the id of a reply when
	 * answering that reply.
	 */
	String commendId;
	String threadId;
	private final static String tag = "ThreadInfoActivity";
	private ImageView favButton;
	private GroupGsonModel coterieModel;// 圈子实体
	private LinearLayout mRightlayoutThreadJump;//圈子跳转使用
	private boolean needJumpThreadList = false;//是否已需要跳转圈子详情页
	private boolean show;//是否显示圈子
	private boolean anonymous;  //是否显示匿名
    private View mThreadJump;
	/**
	 * From the "is_feedback" extra. A value of 1, together with admin rights, turns a double tap
	 * into the solution-only menu in handler.
	 */
	int mIsFeedback;

	boolean reviewFlag = false;
	/**
	 * From the "type" extra. When it is 0 and newsId is set, the read marker for newsId is also
	 * removed once the topic has loaded.
	 */
	private int mTypeBroadcast;

	/**
	 * Running offset of the next image in threadInfoImageList. For example, a topic with 3
	 * attachments sets it to 3; a reply with 2 attachments then gets imageIndex 3, and the offset
	 * becomes 5.
	 */
	private int mIndex;

	/**
	 * Static, so every instance of this activity shares one list and the list outlives the
	 * activity. It holds the topic and each reply that has attachments, in image order.
	 */
	public static ArrayList<ThreadEntity> threadInfoImageList;
	/**
	 * Copy of the topic's own image entry, used by onRefresh to restore the start of
	 * threadInfoImageList after clearing it.
	 */
	private ArrayList<ThreadEntity> threadInfoHeadImageList;

	QuickAction quickAction;
	/**
	 * Action ids given to the QuickAction items and routed in ActionClickListener.onItemClick;
	 * ID_SOLUTION is only offered by the double-tap menu in handler.
	 */
	private static final int ID_REVIEW = 1;
	private static final int ID_AGREE = 2;
	private static final int ID_REPORT = 3;

	private static final int ID_DELETE = 4;
	private static final int ID_STICKY = 5;
	private static final int ID_EXCELLENT = 6;
	private static final int ID_SOLUTION = 7;

	/**
	 * Path segment sent to the composer: "/topics/" for the topic or "/replies/" for a reply. send
	 * sets it, and showPop and onActivityResult reset it to the topic.
	 */
	String type = "/topics/";// /replies
	/**
	 * Content of the reply being answered. onActivityResult copies it into the new reply's quote;
	 * it is null when the topic itself is answered.
	 */
	String refContent ;

	/**
	 * Opens the group's topic list for coterieModel. The two base-class flags are cleared first
	 * and set back to true only when that screen is actually started.
	 */
	private View.OnClickListener mTItleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mWithAnim=false;
			mSlideOut = false;
			if (coterieModel != null) {
				Intent intent = new Intent(context, ThreadListActivity.class);
				intent.putExtra("groupId", String.valueOf(coterieModel.getId()));
				context.startActivity(intent);
				mWithAnim=true;
				mSlideOut = true;
				MobclickAgent.onEvent(BaseApplication.getInstance(), "cicle_top_cicle_click");
			}
		}
	};

	/**
	 * From the "push_type" extra. It sets the notify-refresh preference in setupView and adds
	 * type=push to the reply-relocation URL.
	 */
	private boolean isPushType;//是否是推送消息


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(BaseApplication.getInstance(),"circle_post_show");
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
	}

	@Override
	public void setContent() {
		setContentView(R.layout.activity_thread_info);
	}


	@Override
	public void setupView() {
		mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
		mRightlayoutThreadJump = (LinearLayout) findViewById(R.id.view_titlebar_right_layout);
		mThreadJump = getLayoutInflater().inflate(R.layout.thread_jump_title_layout, null);
		mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
		mXListView = (PinnedSectionListView) findViewById(R.id.list);
		mXListView.setEmptyView(mEmptyView);
		mXListView.setXListViewListener(this);
		// The footer starts in state 2; requestThreadInfo and requestComments later switch between
		// 1, 2 and 5 depending on whether a next page exists.
		mXListView.setPullLoadEnable(2);
		mXListView.setFooterReady(true);
		mXListView.setOnTouchListener(this);
		// The list's own pull-to-refresh is off, because swipeRefreshLayout handles pull-down
		// refresh.
		mXListView.setPullRefreshEnable(false);
		mEditComment = (TextView) findViewById(R.id.news_detail_edit_comment);
		mEditComment.setOnClickListener(new CommentClickListener());
		mGestureDetector = new GestureDetector(this, this);
		favButton = (ImageView) findViewById(R.id.news_detail_fav);
		((TextView)findViewById(R.id.news_detail_edit_comment)).setHint(R.string.hint_thread_info);

		if(anonymous){
			findViewById(R.id.news_detail_top_share).setVisibility(View.GONE);
		}

		if (!isCollect.equals("false")) {
			findViewById(R.id.news_detail_top_share).setSelected(false);
		} else {
			findViewById(R.id.news_detail_top_share).setSelected(true);
		}

		// A logged-in user toggles the favourite at once and AppService is told the state changed.
		// Otherwise the login screen opens with jump = 1, so onResume repeats the toggle once the
		// user comes back logged in.
		favButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (thread != null) {
					boolean isLogined = CommonUtils.isLogin(context);
					if (isLogined) {
						requestFavourite(thread.getId());
						Intent service = new Intent(ThreadInfoActivity.this, AppService.class);
						service.setAction("collect_state_chagne");
						startService(service);
					} else {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("jump_when_success", false);
						jump = 1;
						startActivity(intent);
					}
				}
			}
		});
		mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refreshes through the activity's own onRefresh, so a swipe and an XListView
				// refresh share one path and one reset of the image list.
				ThreadInfoActivity.this.onRefresh();
				swipeRefreshLayout.setRefreshing(true);
			}
		});
		mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
				// The kept range is widened by one row above the first visible row. Any registered
				// video whose row falls outside it is destroyed and dropped, and null entries are
				// pruned.
				int firstPosition = mXListView.getFirstVisiblePosition();
				firstPosition --;
				int lastPosition = mXListView.getLastVisiblePosition();
				for (Iterator<FootballVideoView> iterator = listVideoView.iterator(); iterator.hasNext(); ){
					FootballVideoView videoView = iterator.next();
					if (videoView == null){
						iterator.remove();
						continue;
					}
					if(videoView.getPosition() < firstPosition || videoView.getPosition() > lastPosition) {
						videoView.onDestroy();
						iterator.remove();
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
				// Swipe refresh is only enabled while the first visible item is at index 0, so a
				// downward drag in the middle of the list scrolls instead of refreshing.
				swipeRefreshLayout.setEnabled(i == 0);
			}
		});
		// Both image lists are recreated here, which drops any images left from an earlier
		// instance of this activity in the static list.
		threadInfoImageList = new ArrayList<>();
		threadInfoHeadImageList = new ArrayList<>();
		isPushType = getIntent().getBooleanExtra("push_type", false);
		if (isPushType) {
			AppPreferences.setNotifyRefresh(getApplicationContext(), true);
		}
		// Registers the onEvent methods for audio-focus and video-registration events; onDestroy
		// unregisters them.
		EventBus.getDefault().register(this);
		listVideoView = new ArrayList<>();
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
	}

	@Override
	public void setModel() {
		replyList = new ArrayList<ThreadEntity>();
		threadList = new ArrayList<ThreadEntity>();
		// Adapter subclass that turns the sort and load-above controls inside the list into
		// comment requests using the activity's paging state.
		adapter = new ThreadInfoAdapter(this, threadList, anonymous, star, mOntouchListener){
			@Override
			public void onSort(int type) {
				// mType picks the sort order in getNormalPrev. Mode 3 with reset rebuilds the list
				// from the first page, and the progress dialog is closed when the response
				// arrives.
				mType = type;
				if (null == mDialog) {
					mDialog = new ProgressDialog(context);
				}
				mDialog.show();
				requestComments(getNormalPrev(), 3, true);
			}

			@Override
			public void loadMoreFromTop() {
				// Loads the rows above using prev when the server gave one. Otherwise it falls
				// back to the first page and resets the list. Mode 2 makes requestComments scroll
				// back to the row the user was looking at.
				requestComments(TextUtils.isEmpty(prev) ? getNormalPrev() : prev, 2, TextUtils.isEmpty(prev));
			}
		};
		mXListView.setAdapter(adapter);
		mXListView.setRecyclerListener(adapter);


		// The topic request and the favourite-state request run in parallel. Replies are only
		// requested once the topic response has set thread.
		requestThreadInfo();
		requestIsFavourite(threadId);
		mTitleView.showTitleImage(false);
	}

	@Override
	public boolean getIntentValue() {
		// A missing, empty or "0" tid shows a "post does not exist" toast, finishes the activity
		// and returns false; any other value fills threadId and the remaining extras.
		if (getIntent().getStringExtra("tid") != null
				&& !getIntent().getStringExtra("tid").equals("")
				&& !getIntent().getStringExtra("tid").equals("0")) {
			threadId = getIntent().getStringExtra("tid");
			commendId = threadId;
			needJumpThreadList = getIntent().getBooleanExtra(EXTRA_THREAD_JUMP_TO_THREAD_LIST, true);
			anonymous = getIntent().getBooleanExtra("anonymous", false);
			reviewFlag = getIntent().getBooleanExtra("topic", false);
			// Default -1. It is stored on the topic row, and in onActivityResult a value other
			// than -1 makes the updated topic row's string the result returned by finish.
			position = getIntent().getIntExtra("position", -1);
			mTypeBroadcast = getIntent().getIntExtra("type", -1);
			mIsFeedback = getIntent().getIntExtra("is_feedback", 0);
			mSolution = getIntent().getIntExtra("solution", 0);
			star = getIntent().getIntExtra("star", 0);
			newsId = getIntent().getLongExtra("newsId", -1L);
			return true;
		}
		CommonUtils.showToast(this, getString(R.string.post_noexsit));
		finish();
		return false;

	}

	@Override
	public void onRefresh() {
		// The static image list is cleared and reseeded with the topic's own images before the
		// first page is fetched again.
		threadInfoImageList.clear();
		if (threadInfoHeadImageList != null && threadInfoHeadImageList.size() > 0) {
			threadInfoImageList.addAll(threadInfoHeadImageList);
		}
		mIndex = 0;
		// Mode 1 rebuilds the reply rows. The list is also reset when no prev URL is known, and
		// then the first normal page is used.
		requestComments(TextUtils.isEmpty(prev) ? getNormalPrev() : prev, 1, TextUtils.isEmpty(prev));
	}

	@Override
	public void onLoadMore() {
		// With no next URL there is nothing further to load, so only the footer's loading state is
		// stopped.
		if (!TextUtils.isEmpty(next)) {
			requestComments(next, 0, false);
			MobclickAgent.onEvent(BaseApplication.getInstance(),"circle_post_load_more");
		} else {
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.refresh:
				// Retry after a network failure: the error state is hidden and the whole load
				// restarts from the topic request.
				mEmptyView.showNetworkNotGoodStatus(false);
				requestThreadInfo();
				break;
			case R.id.news_detail_top_share: {
				initMoreMenuWindow(v);
			}
			break;
		}
	}

	private void initMoreMenuWindow(View v) {
		if (thread != null) {
			// Builds the share text. Attachment file names and video ids are stripped from the
			// content, then title and content each stand in for the other when one is empty.
			String content = thread.getContent();
			List<String> extraAttchments = new ArrayList<>();
			if(thread.getAttachments() != null) {
				for (int i = 0; i < thread.getAttachments().size(); i++) {
					if(!TextUtils.isEmpty(thread.getAttachments().get(i).getFile_name()))
						extraAttchments.add(thread.getAttachments().get(i).getFile_name());
				}
			}

			if(thread.getVideos() != null) {
				for (int i = 0; i < thread.getVideos().size(); i++) {
					if(!TextUtils.isEmpty(thread.getVideos().get(i).getId()))
						extraAttchments.add(thread.getVideos().get(i).getId());
				}
			}
			// Stripping runs only when there is content and at least one of the attachment or
			// video lists is present.
			if(!TextUtils.isEmpty(content) && (thread.getAttachments() != null || thread.getVideos() != null)) {
				content = CommonUtils.stripAttachments(content, extraAttchments);
			}
			String target_url = "http://share.example/share/topic/" + thread.getId();
			LogUtil.logDebug("targetUrl", target_url);
			SocialShareActivity.startShare(this, TextUtils.isEmpty(thread.getTitle()) ? content : thread.getTitle(),
                    TextUtils.isEmpty(content) ? thread.getTitle() : content, target_url, "topic", threadId);
			MobclickAgent.onEvent(BaseApplication.getInstance(),"post_share_click");
		}

	}

	@Override
	protected void onPause() {
		// Leaving the screen gives up audio focus and destroys every registered video.
		// notifyDataSetChanged then lets the rows rebind without their players.
		super.onPause();
		abandonAudioFocus();
		removeVideo();
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}



	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared lists are emptied and the adapter is asked to release memory before the
		// EventBus registration is removed and the videos are destroyed.
		if (threadList != null) {
			threadList.clear();
		}
		if(adapter != null) {
			adapter.getList().clear();
			adapter.cleanMemory();
		}
		EventBus.getDefault().unregister(this);
		removeVideo();
		if(swipeRefreshLayout != null) {
			swipeRefreshLayout.clearAnimation();
		}
	}

	/**
	 * Destroys each registered video and empties listVideoView. Null entries are removed without a
	 * call.
	 */
	private void removeVideo() {
		if(listVideoView == null) return;
		for (Iterator<FootballVideoView> iterator = listVideoView.iterator(); iterator.hasNext(); ){
			FootballVideoView videoView = iterator.next();
			if (videoView == null){
				iterator.remove();
				continue;
			}
			videoView.onDestroy();
			iterator.remove();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the action that needed a login: jump 1 toggles the favourite, and jump 0 opens
		// the composer for tempPosition if that index is still inside the adapter. Both markers
		// are then reset, so the action runs at most once.
		if (jump!=-1 && CommonUtils.isLogin(context)) {
			if(jump == 1){
				if(thread != null) {
					requestFavourite(thread.getId());
				}
			}else if(jump == 0){
				if(tempPosition>=0&&tempPosition<adapter.getCount())
					send(tempPosition);
			}
		}
		tempPosition = -1;
		jump = -1;

		// The title is only blanked while no group header has been shown; initThraedJumpTitle sets
		// show.
		if (!show) {
			mTitleView.setTitle(null);
		}
		mTitleView.setLeftButton(R.drawable.return_btn_style);
		mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
			@Override
			public void onLeftClicked() {
				ThreadInfoActivity.this.finish();
			}

			@Override
			public void onTitleClicked() {

			}
		});

		// mDelay is the double-tap window used by mOntouchListener. A logged-out user gets 0, so
		// two taps can never count as a double tap.
		flag = getIntent().getBooleanExtra("flag", true);
		if(CommonUtils.isLogin(this)){
			mDelay = DOUBLE_CLICK_DELAY;
		}else{
			mDelay = 0;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the list goes through the gesture detector, which only acts on flings.
		mXListView.requestFocus();
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
			// A mostly horizontal rightward swipe closes the screen. For example, a drag of 150 px
			// to the right at 300 px/s with 40 px of vertical drift finishes; the same drag with
			// 90 px of vertical drift does not.
			if (null != e1 && null != e2 && e2.getX() - e1.getX() > FLING_MIN_VELOCITY && velocityX > FLING_MIN_VELOCITY && Math.abs(e2.getY() - e1.getY()) < 80) {
				finish();
			}
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
		}
		return false;
	}

	@Override
	public void finish() {
		// Pending requests under TAG are cancelled before the result is set. The caller gets
		// result code 200 and the "entity" string, which stays null unless a praise or reply
		// updated it.
		BaseApplication.getInstance().cancelAll(TAG);
		Intent intent = new Intent();
		intent.putExtra("entity", entity);
		setResult(200, intent);
		// The extra defaults to true, so MainActivity is only started when a caller explicitly
		// passed false.
		if (!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)) {
			startActivity(new Intent(this, MainActivity.class));
		}
		super.finish();
	}

	private String getNormalPrev() {
		// First-page URL for this topic's replies. The sort parameter comes from mType: 0 gives
		// sort=up and any other value gives sort=down.
		return ApiUrls.lotteryBaseUrl + "/topics/replies/" + threadId + "?sort=" + (mType == 0 ? "up" : "down" + (isPushType ? "&type=push" : ""));
	}

	/**
	 * Builds a fresh menu for the tapped row; any menu still open is dismissed first. Nothing is
	 * shown for a negative index or an empty list, but the focus and reply-target reset below
	 * still run.
	 */
	private void showPop(int index, int y) {
		if (adapter.getList().size() > 0 && index >=0) {
			if (quickAction == null) {
				quickAction = new QuickAction(context, 0);
			} else {
				quickAction.dismiss();
				quickAction = new QuickAction(context, 0);
			}
			// Admins get reply, praise and delete for every row, and for the topic row (index 0)
			// also excellent and sticky, whose labels flip with the current state. Other users get
			// reply, praise and report.
			if (thread.isIs_admin()) {
				if (index == 0) {
					ActionItem reviews = new ActionItem(ID_REVIEW,
							getString(R.string.reply), null);

					ActionItem agree = new ActionItem(ID_AGREE,
							getString(R.string.praise), null);

					ActionItem sticky = new ActionItem(ID_STICKY, getString(thread.isStickied()? R.string.sticky_cancel:R.string.sticky), null);

					ActionItem delete = new ActionItem(ID_DELETE, getString(R.string.delete), null);

					ActionItem excellent = new ActionItem(ID_EXCELLENT, getString(thread.isElite() ? R.string.thread_option_cancel_excellent : R.string.thread_option_excellent), null);

					quickAction.addActionItem(reviews);
					quickAction.addActionItem(agree);
					quickAction.addActionItem(delete);
					quickAction.addActionItem(excellent);
					quickAction.addActionItem(sticky);
				} else {
					ActionItem reviews = new ActionItem(ID_REVIEW,
							getString(R.string.reply), null);

					ActionItem agree = new ActionItem(ID_AGREE,
							getString(R.string.praise), null);

					ActionItem delete = new ActionItem(ID_DELETE, getString(R.string.delete), null);

					quickAction.addActionItem(reviews);
					quickAction.addActionItem(agree);
					quickAction.addActionItem(delete);
				}
			} else {
				ActionItem reviews = new ActionItem(ID_REVIEW,
						getString(R.string.reply), null);

				ActionItem agree = new ActionItem(ID_AGREE,
						getString(R.string.praise), null);
				ActionItem report = new ActionItem(ID_REPORT,
						getString(R.string.report), null);
				quickAction.addActionItem(reviews);
				quickAction.addActionItem(agree);
				quickAction.addActionItem(report);
			}

			quickAction.setOnActionItemClickListener(new ActionClickListener(index));
			quickAction.show(mTitleView, y);
			quickAction.setAnimStyle(4);
		}

		mXListView.setFocusable(true);
		mXListView.setFocusableInTouchMode(true);
		mXListView.requestFocus();
		// Any earlier reply target is reset to the topic, so a menu that is closed without
		// choosing "reply" leaves no stale target.
		commendId = threadId;
		type = "/topics/";
		refContent = null;
	}

	/**
	 * Bound to one row index of adapter.getList(); 0 means the topic and higher values mean a
	 * reply or header row at that position.
	 */
	class ActionClickListener implements QuickAction.OnActionItemClickListener {
		int itemIndex;
		public ActionClickListener(int index) {
			itemIndex = index;
		}
		@Override
		public void onItemClick(QuickAction quickAction, int pos, int actionId) {
			switch (actionId) {
				case ID_REVIEW: {
					// Without a login the index is stored in tempPosition with jump = 0, so
					// onResume opens the composer for that row after the user logs in.
					if (CommonUtils.isLogin(context)) {
						send(itemIndex);
					} else {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("jump_when_success", false);
						jump = 0;
						tempPosition =itemIndex;
						startActivity(intent);
					}
				}
				break;
				case ID_AGREE: {
					requestThreadUp(ID_AGREE, itemIndex);
				}
				break;
				case ID_REPORT: {
					requestThreadUp(ID_REPORT, itemIndex);
					MobclickAgent.onEvent(BaseApplication.getInstance(),"post_comment_report_click");
				}
				break;
				case ID_DELETE: {
					// Deletion waits for the confirmation dialog. Index 0 deletes the whole topic;
					// any other index deletes only that reply.
					final NewConfirmDialog dialog = new NewConfirmDialog(context, new NewConfirmDialog.ConfirmDialogListener() {
						@Override
						public void onConfirm(View view) {
							if (itemIndex == 0) {
								requestDeleteTopic(thread.getId());
							} else {
								requestDeleteReply(adapter.getList().get(itemIndex).getId(), itemIndex);
							}
						}

						@Override
						public void onCancel(View view) {

						}
					});

					dialog.show();
					// The dialog content is set after show().
					dialog.setContent(itemIndex == 0 ? getString(R.string.topic_delete_confirm) : getString(R.string.reply_delete_confirm));
					dialog.setConfirm(getString(R.string.dialog_delete_confirm));
					dialog.setCancel(getString(R.string.cancel));
				}
				break;
				case ID_STICKY:{
					requestStick();
				}break;
				case ID_EXCELLENT: {
					requestHandleThreadExcellent();
				}
				break;
				case ID_SOLUTION:
					requestSolution();
					break;
			}
		}
	}

	class CommentClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Only works after the topic has loaded, and it always answers the topic itself (row
			// 0).
			if (thread == null) {
				return;
			}
			boolean isLogined = CommonUtils.isLogin(context);
			if (isLogined) {
				send(0);
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				// Records the topic as the reply target and row 0 as tempPosition before the login
				// screen opens.
				commendId = threadId;
				tempPosition = 0;
				intent.putExtra("jump_when_success", false);
				startActivity(intent);
			}
		}
	}

	private void requestThreadInfo() {
		// Loads the topic itself. A successful result seeds threadList and the image lists and
		// then starts the first reply request.
		LogUtil.logDebug(tag, ApiUrls.lotteryBaseUrl + "/topics/" + threadId);
		GsonRequest<ThreadEntity> feedsListRequest = new GsonRequest<ThreadEntity>(ApiUrls.lotteryBaseUrl + "/topics/" + threadId,
				ThreadEntity.class, CommonUtils.getRequestHeaders(context),
				new Response.Listener<ThreadEntity>() {
					@Override
					public void onResponse(ThreadEntity thread) {
						mEmptyView.show(false);
						// A null body counts as a missing post: a toast is shown and the screen
						// closes.
						if (thread == null) {
							CommonUtils.showToast(context, getString(R.string.requst_postfailed));
							finish();
							return;
						} else {
							BaseApplication.removeNewsRead(getApplicationContext(), threadId);
							ThreadInfoActivity.this.thread = thread;

							// The topic becomes entry 0 of the image list when it has attachments,
							// and mIndex starts after its images, so reply images are numbered
							// after them.
							if (ThreadInfoActivity.this.thread != null && ThreadInfoActivity.this.thread.getAttachments() != null && ThreadInfoActivity.this.thread.getAttachments().size() > 0) {
								threadInfoImageList.clear();
								threadInfoImageList.add(ThreadInfoActivity.this.thread);
								threadInfoHeadImageList.clear();
								threadInfoHeadImageList.add(ThreadInfoActivity.this.thread);

								mIndex = ThreadInfoActivity.this.thread.getAttachments().size();
							}
							ThreadInfoActivity.this.thread.setPosition(position);
							// Type 4 marks the topic row. requestComments keeps rows of type 4 and
							// 0 when it rebuilds the list and drops the header rows.
							ThreadInfoActivity.this.thread.type = 4;
							threadList.add(ThreadInfoActivity.this.thread);
							// The group header is only built when the caller allows the group jump
							// and the topic belongs to a group. A group of type "hide" makes the
							// view anonymous and hides the share button.
							if (needJumpThreadList && ThreadInfoActivity.this.thread.getGroup() != null) {
								coterieModel = ThreadInfoActivity.this.thread.getGroup();
								if("hide".equals(coterieModel.type)){
									anonymous = true;
									findViewById(R.id.news_detail_top_share).setVisibility(View.GONE);
								}

								adapter.setAnonymous(anonymous);
								initThraedJumpTitle();
							}
							mXListView.setPullLoadEnable(1);
							mXListView.setFooterLoading();
							adapter.notifyDataSetChanged();
							if(mTypeBroadcast == 0 && newsId != -1){
								BaseApplication.removeNewsRead(getApplicationContext(), newsId);
							}
							// With a reply id to relocate to, the first page is requested with
							// reply_id in mode 2, so the list scrolls to that reply. push_type is
							// then cleared on the intent.
							if (getIntent().hasExtra(EXTRA_RELOCATE_REPLY_ID)) {
								String reply_id = getIntent().getStringExtra(EXTRA_RELOCATE_REPLY_ID);
								if (!TextUtils.isEmpty(reply_id) && !reply_id.equals(ThreadInfoActivity.this.thread.getId())) {
									requestComments(getNormalPrev() + "&reply_id=" + reply_id + (isPushType ? "&type=push" : ""), reply_id, 2, true);
									getIntent().putExtra("push_type", false);
									return;
								}
							}
							requestComments(getNormalPrev(), 1, true);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures keep the screen open with a retry view wired to
						// onClick. Other failures show the server's message, or a generic one, and
						// close the screen.
						if (CommonUtils.isNetworkError(ThreadInfoActivity.this, error)) {
							mEmptyView.showNetworkNotGoodStatus(true);
							findViewById(R.id.refresh).setOnClickListener(ThreadInfoActivity.this);
						} else {
							ErrorEntity errorEntity = CommonUtils.parseError(error);
							CommonUtils.showToast(context, (errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage())) ? errorEntity.getMessage() : getString(R.string.request_fail));
							finish();
						}
					}
				});
		addRequest(feedsListRequest);
	}

	/**
	 * Toggles the topic's sticky state; the server returns the new "stickied" value. When the body
	 * is missing or unreadable, the failure toast uses the state from before the request.
	 */
	private void requestStick() {
		String url = ApiUrls.lotteryBaseUrl + "/topics/stick/" + thread.getId();
		StringRequest stickRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonString) {
						if(!TextUtils.isEmpty(jsonString)){
							try {
								JSONObject jsonObject = new JSONObject(jsonString);
								thread.setStickied(jsonObject.getBoolean("stickied"));
								CommonUtils.showToast(getApplicationContext(), thread.isStickied() ? getString(R.string.stick_setting_success) : getString(R.string.stick_cancel_setting_success));
								return;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						CommonUtils.showToast(getApplicationContext(), thread.isStickied() ? getString(R.string.stick_setting_failed) : getString(R.string.stick_cancel_setting_failed));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUtils.showToast(getApplicationContext(), thread.isStickied()? getString(R.string.stick_setting_failed) : getString(R.string.stick_cancel_setting_failed));
			}
		});
		stickRequest.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
		addRequest(stickRequest);
	}

	/**
	 * After a readable reply, other screens are told through ThreadDeleteEvent and this screen
	 * closes. The toast reads the "deleted" flag.
	 */
	private void requestDeleteTopic(String topicId) {
		String url = ApiUrls.lotteryBaseUrl + "/topics/" + topicId;
		StringRequest deleteTopicRequest = new StringRequest(Request.Method.DELETE, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonString) {
						if(!TextUtils.isEmpty(jsonString)){
							try {
								JSONObject jsonObject = new JSONObject(jsonString);
								CommonUtils.showToast(getApplicationContext(), jsonObject.getBoolean("deleted") ? getString(R.string.topic_delete_success) : getString(R.string.topic_delete_failed));
								EventBus.getDefault().post(new ThreadDeleteEvent(thread.getId()));
								finish();
								return;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						CommonUtils.showToast(getApplicationContext(), getString(R.string.topic_delete_failed));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUtils.showToast(getApplicationContext(), getString(R.string.topic_delete_failed));
			}
		});
		deleteTopicRequest.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
		addRequest(deleteTopicRequest);
	}

	/**
	 * index is the row's position in threadList, captured when the menu opened; a readable
	 * response removes that row and redraws the list.
	 */
	private void requestDeleteReply(String replyId, final int index) {
		String url = ApiUrls.lotteryBaseUrl + "/replies/" + replyId;
		StringRequest deleteReplyRequest = new StringRequest(Request.Method.DELETE, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonString) {
						if(!TextUtils.isEmpty(jsonString)){
							try {
								JSONObject jsonObject = new JSONObject(jsonString);
								CommonUtils.showToast(getApplicationContext(), jsonObject.getBoolean("deleted") ? getString(R.string.reply_delete_success) : getString(R.string.reply_delete_failed));
								threadList.remove(index);
								adapter.notifyDataSetChanged();
								return;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						CommonUtils.showToast(getApplicationContext(), getString(R.string.reply_delete_failed));
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUtils.showToast(getApplicationContext(), getString(R.string.reply_delete_failed));
			}
		});
		deleteReplyRequest.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
		addRequest(deleteReplyRequest);
	}

	/**
	 * Same as the full form without a reply id to scroll to.
	 */
	private void requestComments(String url, final int mode, final boolean reset) {
		requestComments(url, null, mode, reset);
	}

	/**
	 * mode 0 appends the next page; 1 rebuilds replies (first load or refresh); 2 inserts the page
	 * above the current rows and scrolls back to them or to reply_id; 3 rebuilds after a sort
	 * change. reset clears threadList down to the topic first.
	 */
	private void requestComments(final String url, final String reply_id, final int mode, final boolean reset) {
		if(thread != null) {
		GsonRequest<ThreadListEntity> feedsListRequest = new GsonRequest<ThreadListEntity>(url,
				ThreadListEntity.class, CommonUtils.getRequestHeaders(context),
				new Response.Listener<ThreadListEntity>() {
					@Override
					public void onResponse(ThreadListEntity list) {
						mEditComment.setFocusable(true);
						int position = -1;
						// A null or empty data page goes to the else branch: no rows change, only
						// the paging URLs and the loading indicators are updated.
						if (list != null && list.data != null && !list.data.isEmpty()) {
							if (list != null) {
								if (list.recommends != null && list.recommends.size() > 0) {
									for (ThreadEntity temp : list.recommends) {
										// Recommended replies get image offsets first, so their
										// images come before the page's own replies in the shared
										// image list.
										temp.imageIndex = mIndex;
										threadInfoImageList.add(temp);
										mIndex += temp.getAttachments().size();
									}
								}
								if (list.getData() != null && list.getData().size() > 0) {
									for (ThreadEntity temp : list.getData()) {
										if (temp.getAttachments()!= null&&temp.getAttachments().size() > 0) {
											// Locally posted replies from replyList are removed
											// from the image list, and mIndex drops by their image
											// count (never below 0), before the server's copy is
											// added again.
											if (replyList.size() > 0){
												for (int i = 0; i < threadInfoImageList.size(); i++) {
													for (ThreadEntity tempInfo : replyList) {
														if (tempInfo.getId().equals(threadInfoImageList.get(i).getId())) {
															mIndex = mIndex - threadInfoImageList.get(i).getAttachments().size();

															if (mIndex < 0) {
																mIndex = 0;
															}
															threadInfoImageList.remove(threadInfoImageList.get(i));
															break;
														}
													}
												}
											}
											temp.imageIndex = mIndex;
											threadInfoImageList.add(temp);
											mIndex += temp.getAttachments().size();
										}
									}
								}
							}
							// Reset leaves only the topic row. An empty list also gets the topic,
							// so index 0 is always the topic before rows are added.
							if (reset) {
								threadList.clear();
								threadList.add(thread);
							}
							if (threadList.isEmpty()) {
								threadList.add(thread);
							}
							// Mode 0 removes rows that duplicate locally posted replies and
							// appends the page after them. Every other mode removes the header
							// rows and inserts the new block right after the topic.
							if (mode == 0) {
								if (!threadList.isEmpty()) {
									if (replyList.size() > 0) {
										for (int i = 0; i < threadList.size(); i++) {
											for (ThreadEntity tempInfo : replyList) {
												if (tempInfo.getId().equals(threadList.get(i).getId())) {
													threadList.remove(threadList.get(i));
												}
											}
										}
									}
								}
								threadList.addAll(list.data);
								next = list.next;
								mXListView.stopLoadMore();
							} else {
								// keep only header and item rows
								for (Iterator<ThreadEntity> iterator = threadList.iterator(); iterator.hasNext();) {
									ThreadEntity entity = iterator.next();
									int type = 0;
									if(entity != null){
										type = entity.type;
									}
									if(!(entity != null && (type == 0 || type == 4))){
										iterator.remove();
									}
								}
							// Row the list scrolls to afterwards; -1 means no scroll (modes 0 and
							// 1). It counts how many rows were inserted before the rows that were
							// already shown.
							int extraHeaderCount = 0;
							if (list.recommends != null && !list.recommends.isEmpty()) {
								extraHeaderCount = list.recommends.size();
							}
								prev = list.prev;
								// The "all comments (total)" header (type 2) goes first in the
								// page's data, so it ends up above the replies.
								list.data.add(0, new ThreadEntity(getString(R.string.all_comments) + " (" + list.total + ")", 2));
								if (!TextUtils.isEmpty(prev)) {
									if (list.recommends != null && !list.recommends.isEmpty()) {
										// Recommended replies get their own header (type 1) and
										// are placed before the "all comments" block.
										list.recommends.add(0, new ThreadEntity(getString(R.string.wonderful_comments) + " (" + list.recommends.size() + ")", 1));
										list.recommends.addAll(list.data);
										threadList.addAll(1, list.recommends);
										if (mode == 2) {
											extraHeaderCount = list.recommends.size() + 1;
										} else if(mode == 3) {
											extraHeaderCount = list.recommends.size() + 1;
										} else {
											extraHeaderCount = -1;
										}
									} else {
										// Without recommendations an empty type 3 row follows the
										// header; only in this case does the new block get that
										// extra row.
										list.data.add(1, new ThreadEntity("", 3));
										threadList.addAll(1, list.data);
										if (mode == 2) {
											extraHeaderCount += 2;
										}else if(mode == 3){
											extraHeaderCount = 2;
										} else {
											extraHeaderCount = -1;
										}
									}
								}else if(list.recommends != null && !list.recommends.isEmpty()) {
									list.recommends.add(0, new ThreadEntity(getString(R.string.wonderful_comments) + " (" + list.recommends.size() + ")", 1));
									list.recommends.addAll(list.data);
									threadList.addAll(1, list.recommends);
									if (mode == 2) {
										extraHeaderCount = list.recommends.size() + 1;
									} else if(mode == 3) {
										extraHeaderCount += 2;
									} else {
										extraHeaderCount = -1;
									}
								}else{
									// For example, a mode 2 page of 10 replies with no prev and no
									// recommendations makes data 11 rows long; the rows go in at
									// index 1, so position 12 is the first row that was shown
									// before.
									threadList.addAll(1, list.data);
									if (mode == 2) {
										extraHeaderCount = list.data.size() + 1;
									} else if(mode == 3){
										extraHeaderCount = 2;
									} else {
										extraHeaderCount = -1;
									}

								}
								swipeRefreshLayout.setRefreshing(false);
								mXListView.stopRefresh();
								// next is only replaced on a reset, so inserting rows above keeps
								// the bottom paging where it was.
								if(reset) {
									next = list.next;
								}
								position = extraHeaderCount;
							}

							// With a reply id, the scroll target becomes that reply's row when it
							// is present in the rebuilt list; otherwise the header-based position
							// stays.
							if(mode == 2 && !TextUtils.isEmpty(reply_id)){
								int count = threadList.size();
								for(int i=0; i<count; ++i){
									if(reply_id.equals(threadList.get(i).getId())){
										position = i;
										LogUtil.logDebug(TAG, "relocate:"+position);
										break;
									}
								}
							}

							if(TextUtils.isEmpty(next)){
                                mXListView.setPullLoadEnable(2);
                            }else{
                                mXListView.setPullLoadEnable(1);
                            }

							adapter.notifyDataSetChanged();
							// Posted, so the jump happens after the list has laid out the new
							// rows. The row index is shifted by the list's header views and placed
							// 50 dp below the top.
							if(position != -1) {
								final int fposition = position;
								mXListView.post(new Runnable() {
									@Override
									public void run() {
										if(context != null){
											mXListView.setSelectionFromTop(fposition + mXListView.getHeaderViewsCount(), CommonUtils.dip2px(context, 50));
										}
									}
								});
							}
							mXListView.requestFocus();

							// Local replies are forgotten once a page with data has been merged,
							// so only replies posted after this load are filtered next time.
							replyList.clear();
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.cancel();
							}
						} else {
							// The empty view only shows when the adapter has no rows at all.
							// Otherwise existing content stays and only the non-empty paging URLs
							// are kept.
							if (adapter.getCount() <= 0) {
 							mEmptyView.onEmpty();
							}
							if (list != null) {
								if (!TextUtils.isEmpty(list.next)) {
									next = list.next;
								}
								if (!TextUtils.isEmpty(list.prev)) {
									prev = list.prev;
								}
							}

							mXListView.stopLoadMore();
							swipeRefreshLayout.setRefreshing(false);
							mXListView.stopRefresh();
							mXListView.setPullLoadEnable(5);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the progress dialog is closed and the comment box made
						// focusable again, the same as on success.
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.cancel();
						}
						mEditComment.setFocusable(true);
						CommonUtils.showToast(getApplicationContext(), getString(R.string.get_comment_failed));
					}
				});
		addRequest(feedsListRequest);
	}
	}

	private void requestFavourite(String topicId) {
		String url;
		// isCollect chooses the direction: "false" calls the create endpoint, any other value the
		// destroy endpoint.
		if (isCollect.equals("false")) {
			url = "topics/create";
		} else {
			url = "topics/destroy";
		}
		final String action = url;
		StringRequest favRequest = new StringRequest(ApiUrls.lotteryBaseUrl + "/favourites/" + url + "/" + topicId,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonString) {
						ErrorEntity errorEntity = null;
						try {
							errorEntity = JSON.parseObject(jsonString, ErrorEntity.class);
						} catch (com.alibaba.fastjson.JSONException e1) {
							e1.printStackTrace();
						}
						// A body that does not parse as an error, or has error code 0, is read as
						// a favourite result.
						if (errorEntity == null || errorEntity.getErrCode() == 0) {
							FavouriteEntity entity = null;
							try {
								entity = JSON.parseObject(jsonString, FavouriteEntity.class);
							} catch (com.alibaba.fastjson.JSONException e1) {
								e1.printStackTrace();
							}
							if (entity != null) {
								if (action.equals("topics/create")) {
									isCollect = entity.getCollection();
									CommonUtils.showToast(getApplicationContext(), getString(R.string.fav_success));
									favButton.setSelected(true);
								} else {
									// A destroy result of "true" clears the favourite; any other
									// value leaves the topic marked as favourite.
									if (entity.getDestroy().equals("true")) {
										isCollect = "false";
										CommonUtils.showToast(getApplicationContext(), getString(R.string.cancel_success));
										favButton.setSelected(false);
									} else {
										isCollect = "true";
									}
								}
							}
						} else if (errorEntity.getErrCode() == 41201) {
							isCollect = "true";
							favButton.setSelected(true);
							CommonUtils.showToast(getApplicationContext(), getString(R.string.fav_success));
						} else {
							if (!TextUtils.isEmpty(errorEntity.getMessage())) {
								CommonUtils.showToast(context, errorEntity.getMessage());
							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The same 41201 value as an HTTP status quietly marks the topic as favourite.
				// Other error bodies show the server message if one is present, or a generic
				// failure toast.
				if (error != null && error.networkResponse != null
						&& error.networkResponse.statusCode == 41201) {
					isCollect = "true";
					favButton.setSelected(true);
					return;
				} else if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
					LogUtil.logError(tag, "onErrorResponse:" + new String(error.networkResponse.data));
					ErrorEntity errorEntity = null;
					try {
						errorEntity = JSON.parseObject(new String(error.networkResponse.data), ErrorEntity.class);
					} catch (com.alibaba.fastjson.JSONException e1) {
						e1.printStackTrace();
					}
					if (errorEntity != null && errorEntity.getErrCode() != 0) {
						if (!TextUtils.isEmpty(errorEntity.getMessage())) {
							CommonUtils.showToast(getApplicationContext(), errorEntity.getMessage());
							return;
						}
					}
				}
				CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
			}
		});
		favRequest.setHeaders(CommonUtils.getRequestHeaders(context));
		addRequest(favRequest);
	}

	private void requestIsFavourite(final String topicId) {
		// Sets the starting state of isCollect and the favourite button; no request headers are
		// attached here.
		String url = ApiUrls.lotteryBaseUrl + "/favourites/topics/collected/" + topicId;
		GsonRequest<IsCollectedEntity> favRequest = new GsonRequest<IsCollectedEntity>(url,
				IsCollectedEntity.class, CommonUtils.getRequestHeaders(context),
				new Response.Listener<IsCollectedEntity>() {
					@Override
					public void onResponse(IsCollectedEntity entity) {
						if (entity != null) {
							// The answer is applied only when its topic id equals the one
							// requested. A null answer or an error resets the state to "false".
							if (entity.getTopic_id() != null && entity.getTopic_id().equals(topicId)) {
								isCollect = entity.getCollected();
								if ("true".equals(isCollect)){
									favButton.setSelected(true);
								}

							}
						} else {
							isCollect = "false";
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				isCollect = "false";
			}
		});
		addRequest(favRequest);
	}

	/**
	 * mindex is a row of adapter.getList(). Row 0 answers the topic; any other row answers that
	 * reply, quoting its content and its author's name.
	 */
	private void send(int mindex){

		LogUtil.logError(TAG, "send:"+mindex);
		if (thread == null
				|| adapter.getCount() == 0) {
			return;
		}
		Intent intent = new Intent(context, CreateThreadCommentActivity.class);
		if(mindex != 0 && adapter.getList().get(mindex).getAuthor() != null ){
			intent.putExtra("refUserName", adapter.getList().get(mindex).getAuthor().getUsername());
		}

		if (mindex != 0) {
			type = "/replies/";
			commendId = adapter.getList().get(mindex).getId();
			refContent = adapter.getList().get(mindex).getContent();
		} else {
			type = "/topics/";
			commendId = threadId;
			refContent = null;
		}
		intent.putExtra("id",commendId);
		intent.putExtra("type", type);
		intent.putExtra("refContent", refContent);
		// Request code 1 is the one onActivityResult checks to append the created reply.
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.activity_up, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful creation carrying the "CREATE_RESPONSE" JSON is handled; unreadable
		// JSON stops here without changing the list.
		if (requestCode == 1 && resultCode == AbsCreateActivity.RESULT_CODE_CREATE_SUCCESS) {
			if (data != null && data.hasExtra("CREATE_RESPONSE")) {
				String str = data.getStringExtra("CREATE_RESPONSE");
				if (!TextUtils.isEmpty(str)) {
					ThreadEntity info = null;
					try {
						info = JSON.parseObject(str, ThreadEntity.class);
					} catch (com.alibaba.fastjson.JSONException e) {
						e.printStackTrace();
						return;
					}
					// The cached user's medal is copied to the sender, and the sender becomes the
					// author so the row renders like a server reply.
					UserEntity user = LotteryDbDao.getCachedUser(context);
					if(user != null) {
						info.getSender().setMedal_id(user.getMedal_id());
					}
					info.setAuthor(info.getSender());
					info.setQuota(refContent);
					if (info.getAttachments() != null && info.getAttachments().size() > 0) {
						info.imageIndex = mIndex;
						threadInfoImageList.add(info);
						mIndex += info.getAttachments().size();
					}
					replyList.add(info);
					// Bumps the topic's reply count. A count that fails to parse counts as 0, so
					// it becomes "1".
					int total = 0;
					try {
						total = Integer.parseInt(adapter.getList().get(0).getTotal_replies());
					}catch (Exception e){
						LogUtil.logError(ThreadInfoActivity.this.TAG, e.getMessage());
					}

					adapter.getList().get(0).setTotal_replies(String.valueOf(total + 1));

					// With only the topic row present, an "all comments (1)" header and the reply
					// are added, giving three rows, and the list jumps to position 3 after layout.
					if (adapter.getList().size() == 1) {
						adapter.getList().add(new ThreadEntity(getString(R.string.all_comments) + " (" + 1 +")", 2));
						adapter.getList().add(info);
						adapter.notifyDataSetChanged();
						mXListView.post(new Runnable() {
							@Override
							public void run() {
								mXListView.setSelection(3);
							}
						});
					} else {
						adapter.getList().add(info);
						adapter.notifyDataSetChanged();
						if(position != -1) {
							entity = adapter.getList().get(0).toString();
						}
					}
					type = "/topics/";
				}
			}
		}
	}

	/**
	 * index 0 acts on the topic, any other index on that reply. For example, praising row 0 calls
	 * baseUrl + "/topics/up/" + the topic id, and reporting row 5 calls baseUrl +
	 * "/replies/report/" + that row's id.
	 */
	private void requestThreadUp(final int actionType, final int index) {
		LogUtil.logError(TAG, "requestThreadUp:"+index);
		String url = "";
		if (actionType == ID_AGREE) {
			url = "up";
		} else {
			url = "report";
		}

		String url2 = "";
		if (index == 0) {
			url2 = "/topics/";
		} else {
			url2 = "/replies/";
		}

		final String action = url;
		final String target = url2;
		StringRequest threadRequest = new StringRequest(ApiUrls.lotteryBaseUrl + url2 + url + "/" + adapter.getList().get(index).getId(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonString) {
						ErrorEntity errorEntity = null;
						try {
							errorEntity = JSON.parseObject(jsonString, ErrorEntity.class);
						} catch (com.alibaba.fastjson.JSONException e1) {
							e1.printStackTrace();
						}
						if (errorEntity == null || errorEntity.getErrCode() == 0) {
							ThreadUpEntity entity = null;
							try {
								entity = JSON.parseObject(jsonString, ThreadUpEntity.class);
							} catch (com.alibaba.fastjson.JSONException e1) {
								e1.printStackTrace();
							}
							if (entity != null) {
								if (action.equals("up")) {
									if (target.equals("/topics/")) {
										UserEntity user = LotteryDbDao.getCachedUser(getApplicationContext());
										// For a topic praise the cached user is put at the front
										// of the recent-likers list unless already there, and the
										// topic's up count follows the server value.
										if (thread.getLast_up_users() == null) {
											thread.setLast_up_users(new ArrayList<UserEntity>());
										}
										if (index == 0 && user != null && !thread.getLast_up_users().contains(user)) {
											thread.getLast_up_users().add(0, user);
										}
										thread.setUp(entity.getUp());
									}
									adapter.getList().get(index).setUp(entity.getUp());
									adapter.notifyDataSetChanged();
									// index is never -1 here, so after each successful praise the
									// updated topic row's string becomes the result that finish
									// returns.
									if(index != -1) {
										ThreadInfoActivity.this.entity = adapter.getList().get(0).toString();
									}
									CommonUtils.showToast(context, getString(R.string.praise_succ));
								} else {
									if (action.equals("report")) {
										if (entity.getReported().equals("true")) {
											CommonUtils.showToast(context, getString(R.string.commit_success));
										}
									}

								}
							} else {
								CommonUtils.showToast(context, getString(R.string.threadl_failed));
							}
						} else {
							// A server error with a message shows that message; otherwise the
							// generic failure toast is shown.
							if (errorEntity.getErrCode() != 0) {
								if (!TextUtils.isEmpty(errorEntity.getMessage())) {
									CommonUtils.showToast(context, errorEntity.getMessage());
									return;
								}
							}
							CommonUtils.showToast(context, getString(R.string.threadl_failed));
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ErrorEntity errorEntity = CommonUtils.parseError(error);
				if (errorEntity != null && errorEntity.getErrCode() != 0 && !TextUtils.isEmpty(errorEntity.getMessage())) {
					CommonUtils.showToast(context, errorEntity.getMessage());
				}else{
					CommonUtils.showToast(context, getString(R.string.threadl_failed));
				}
			}
		});
		threadRequest.setHeaders(CommonUtils.getRequestHeaders(context));
		addRequest(threadRequest);
	}

	/**
	 * 显示圈子跳转头部
	 */
	private void initThraedJumpTitle() {

		// mThreadJump is inflated once in setupView, and a view that already has a parent cannot
		// be added again, so this only works the first time the topic loads.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mRightlayoutThreadJump.addView(mThreadJump, params);
		View threadJump = findViewById(R.id.thread_jump_title_layout);
		threadJump.setVisibility(View.VISIBLE);
		findViewById(R.id.line1).setVisibility(View.VISIBLE);
		((TextView)threadJump.findViewById(R.id.text)).setText(coterieModel.getTitle());
		((SimpleDraweeView)threadJump.findViewById(R.id.img_teamico)).setImageURI(CommonUtils.toUri(coterieModel.getThumb()));
		((TextView)threadJump.findViewById(R.id.user_join)).setText(coterieModel.getDesc());
		threadJump.setOnClickListener(mTItleClickListener);
		mRightlayoutThreadJump.setVisibility(View.VISIBLE);
		mTitleView.showTitleImage(false);
		// show keeps onResume from blanking the title once the group header is displayed.
		show = true;
	}

	@Override
	public String initRequestTag() {
		return getUniqueRequestTag();
	}

	TextView mEditComment;

	private ProgressDialog mDialog;

	/**
	 * Row index whose reply should open after login; onResume uses it when jump is 0 and then
	 * resets it to -1.
	 */
	private int tempPosition;
	private int jump = -1;// 是否需要跳转 -1不跳转 1跳转收藏 0跳转回复
	boolean flag = false;

	/**
	 * Extras read in requestThreadInfo and getIntentValue; they control scrolling to a reply and
	 * whether the group header may appear.
	 */
	public static final String EXTRA_RELOCATE_REPLY_ID = "relocate_reply_id";

	public final static String EXTRA_THREAD_JUMP_TO_THREAD_LIST = "need_jump_to_thread_list";

	/**
	 * From the "star" extra, passed unchanged to the adapter.
	 */
	int star;

	private long newsId;

	private final int DOUBLE_CLICK_DELAY = 200;// 单击和双击间的延迟

	long mLastTime = 0;// 上次单击界面时间

	long mCurTime = 0;// 当前单击界面时间

	private int mDelay = DOUBLE_CLICK_DELAY;// 判断是单击还是双击的标准

	/**
	 * mSolution: 0 means not marked as solved; requestSolution flips it between 0 and 1 and the
	 * solution menu label follows it.
	 */
	int position,mSolution;
	/**
	 * Kept as the strings "true"/"false" from the server, not a boolean; requestFavourite compares
	 * it to "false" to choose create or destroy.
	 */
	String isCollect="false";
	/**
	 * Returned to the caller by finish; it holds the topic row's toString after a praise or reply.
	 */
	String entity=null;

	/**
	 * Handles the delayed tap messages: what 1 is a single tap and opens the normal row menu; what
	 * 2 is a double tap. arg1 is the row index and arg2 the raw y position for the menu.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int index = msg.arg1;
			int height = msg.arg2;
			switch (msg.what) {
				case 1: {
					showPop(index, height);
					break;
				}
				case 2: {
					// A double tap only opens the solution menu for an admin on a feedback topic;
					// in every other case it falls back to the normal menu.
					if (!thread.isIs_admin() || mIsFeedback != 1) {
						showPop(index, height);
						break;
					}
					if (quickAction == null) {
						quickAction = new QuickAction(context, 0);
					} else {
						quickAction.dismiss();
						quickAction = new QuickAction(context, 0);
					}

					ActionItem solutionItem = new ActionItem(ID_SOLUTION, mSolution == 0 ? getString(R.string.solution) : getString(R.string.un_solution));
					quickAction.addActionItem(solutionItem);

					quickAction.setOnActionItemClickListener(new ActionClickListener(index));
					quickAction.show(mTitleView, height);
					quickAction.setAnimStyle(4);
					break;
				}
			}
		}
	};

	/**
	 * Tells single taps from double taps on adapter rows. Each row's view tag must hold its
	 * Integer index.
	 */
	private View.OnTouchListener mOntouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					int index = (Integer) v.getTag();
					Message msg = new Message();
					msg.arg1 = index;
					msg.arg2 = (int) event.getRawY();
					msg.what = 1;

					Message msg2 = new Message();
					msg2.arg1 = index;
					msg2.arg2 = (int) event.getRawY();
					msg2.what = 2;
					mLastTime = mCurTime;
					mCurTime = System.currentTimeMillis();
					// For example, with mDelay 200, taps at 1000 ms and 1150 ms differ by 150, so
					// the pending single-tap message is removed and the double-tap message is sent
					// at once. A lone tap is delivered after 210 ms.
					if (mCurTime - mLastTime < mDelay) {
						mCurTime = 0;
						mLastTime = 0;
						handler.removeMessages(1);
						handler.sendMessage(msg2);
					} else {
						//延迟mDelay毫秒发送，为的是单击的时候只执行单击，双击执行双击。
						handler.sendMessageDelayed(msg, mDelay + 10);
					}
					break;
			}
			// The event is also passed to the gesture detector, so swiping right on a row still
			// closes the screen.
			return mGestureDetector.onTouchEvent(event);
		}
	};

	private GestureDetector mGestureDetector;

	/**
	 * Used both as a distance in pixels and as a velocity in pixels per second in onFling.
	 */
	private static final int FLING_MIN_VELOCITY = 100;

	/**
	 * 0 sorts replies "up"; the adapter's onSort sets any other value for "down".
	 */
	private int mType = 0;

	private AudioManager mAudioManager;

	/**
	 * Video views currently playing in rows. onEvent(VideoRegisterEvent) keeps at most one, and
	 * scroll, pause, audio-focus loss and destroy tear them down.
	 */
	private List<FootballVideoView> listVideoView;

	public AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
			LogUtil.logDebug("Test", "AudioFocus: code:" + focusChange);
			switch (focusChange) {
				case AudioManager.AUDIOFOCUS_GAIN:
					LogUtil.logError(TAG, "AudioFocus: received AUDIOFOCUS_GAIN");
					break;

				case AudioManager.AUDIOFOCUS_LOSS:
					LogUtil.logError(TAG, "AudioFocus: received AUDIOFOCUS_LOSS");
					// A permanent loss of focus destroys every registered video; null entries are
					// skipped and left in the list.
					for (Iterator<FootballVideoView> iterator = listVideoView.iterator(); iterator.hasNext(); ){
						FootballVideoView videoView = iterator.next();
						if (videoView == null){
							continue;
						}
						videoView.onDestroy();
						iterator.remove();
					}
					break;

				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					LogUtil.logError(TAG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
					break;

				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					LogUtil.logError(TAG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
					break;

				default:
					LogUtil.logError(TAG, "AudioFocus: Unknown audio focus change code");
			}
		}
	};

	private void requestAudioFocus() {
		if (mAudioManager != null) {
			// Transient focus on the music stream is requested; onPause abandons it with the same
			// listener.
			mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
	}

	private void abandonAudioFocus() {
		if (mAudioManager != null) {
			mAudioManager.abandonAudioFocus(mAudioFocusListener);
		}
	}

	/**
	 * Delivered by EventBus when a video fragment asks for audio focus.
	 */
	public void onEvent(VideoFragment.RequestAudioFocusEvent event){
		requestAudioFocus();
	}

	/**
	 * A newly registered video replaces all earlier ones, which are destroyed first; a null video
	 * leaves the list empty.
	 */
	public void onEvent(final VideoRegisterEvent event) {
		for (Iterator<FootballVideoView> iterator = listVideoView.iterator(); iterator.hasNext(); ){
			FootballVideoView videoView = iterator.next();
			if (videoView == null){
				iterator.remove();
				continue;
			}
			videoView.onDestroy();
			iterator.remove();
		}
		if (event.video != null){
			listVideoView.add(event.video);
		}
	}


	private void requestHandleThreadExcellent() {
		// The endpoint depends on the current state: non-elite topics call elite, elite topics
		// call unelite. The local flag flips only after the server reports success.
		String url = !thread.isElite() ? ApiUrls.lotteryBaseUrl + "/topics/elite/" + thread.getId() : ApiUrls.lotteryBaseUrl + "/topics/unelite/" + thread.getId();
		GsonRequest<ThreadExcellentEntity> excellentThreadRequest = new GsonRequest<>(Request.Method.POST, url,
				ThreadExcellentEntity.class, CommonUtils.getRequestHeaders(context), null,
				new Response.Listener<ThreadExcellentEntity>() {
					@Override
					public void onResponse(ThreadExcellentEntity result) {
						if (result != null && result.isSuccess()) {
							if (!thread.isElite()){
								CommonUtils.showToast(context, getString(R.string.add_excellent_success));
							}else{
								CommonUtils.showToast(context, getString(R.string.remove_excellent));
							}
							thread.setElite(!thread.isElite());
							adapter.notifyDataSetChanged();
						} else {
							CommonUtils.showToast(context, getString(R.string.thread_excellent_handle_fail));
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUtils.showToast(context, error.getMessage());
			}
		});
		Map<String, String> params = new HashMap<String, String>();
		// The device UUID is sent as a form parameter with the POST.
		params.put("UUID", CommonUtils.getUuid(this));
		excellentThreadRequest.setParams(params);
		addRequest(excellentThreadRequest);
	}

	private void requestSolution() {
		String url = ApiUrls.lotteryBaseUrl + "/topics/solution/" + thread.getId();
		Map<String, String> map = new HashMap<>();
		// flag 1 marks the topic as solved (mSolution 0) and flag 2 unmarks it; on success
		// mSolution flips to match.
		map.put("flag", (mSolution == 0 ? 1 : 2) + "");
		GsonRequest<ThreadExcellentEntity> excellentThreadRequest = new GsonRequest<>(Request.Method.POST, url,
				ThreadExcellentEntity.class, CommonUtils.getRequestHeaders(context), map,
				new Response.Listener<ThreadExcellentEntity>() {
					@Override
					public void onResponse(ThreadExcellentEntity result) {
						if (result != null && result.isRs()) {
							CommonUtils.showToast(context, getString(R.string.handle_success));
							mSolution = mSolution == 0 ? 1 : 0;
							adapter.notifyDataSetChanged();
						} else {
							CommonUtils.showToast(context, getString(R.string.thread_excellent_handle_fail));
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUtils.showToast(context, error.getMessage());
			}
		});
		addRequest(excellentThreadRequest);
	}

	/**
	 * Posted over EventBus when a row starts a video, so this screen can manage and destroy it.
	 */
	public static class VideoRegisterEvent{
		public VideoRegisterEvent(FootballVideoView video){
			this.video = video;
		}
		FootballVideoView video;
	}


	/**
	 * Posted after the topic is deleted, carrying its id, so EventBus subscribers can react to the
	 * deletion.
	 */
	public static class ThreadDeleteEvent{
		public String threadId;
		public ThreadDeleteEvent(String id){
			this.threadId = id;
		}
	}
}
