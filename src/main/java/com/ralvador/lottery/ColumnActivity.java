/*
 * Shows one column as a header (title, description, avatar, banner, follow button) above a paged
 * news list. requestNewsList fetches pages; only the page-1 response fills the header and sets
 * `id` and `followed`, which requestFollow later needs. The scroll listener starts load-more when
 * the last row is visible and scrolling has stopped. It turns pull-to-refresh on only when the
 * list is at its top, judged against `listRectTop`, which ListRectTracker keeps up to date.
 * `pageNumber` and `isLoading` are shared by the scroll listener, onRefresh, onLoadMore and the
 * response handlers.
 */
package com.ralvador.lottery;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingTextView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.DownloadRequest;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.adapter.NewsListAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ColumnListEntity;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.NewsEntity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.ParseText;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XListView;
import com.ralvador.lottery.view.recyclerview.SimpleDividerItemDecoration;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mzule.activityrouter.annotation.Router;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@Router
public class ColumnActivity extends BaseActivity implements XListView.OnXListViewListener {

	/**
	 * Key passed to ParseText.setRefreshTime on every refresh.
	 */
	private final String REFRESH_TIME = "latest_refresh_time";
	private SwipeRefreshLayout swipeRefreshLayout;
	String channelParams;
	/**
	 * 1-based page counter: reset to 1 by onRefresh, incremented by onLoadMore, and decremented
	 * when a later page fails while it is still the current page.
	 */
	private int pageNumber = 1;
	private List<NewsEntity> listNewsModels;
	/**
	 * Set by any list-item click; onResume then redraws the adapter once and clears it, so the
	 * list is redrawn after returning from an opened item.
	 */
	private AtomicBoolean toNotify = new AtomicBoolean(false);
	private RecyclerView mXListView;
	private NewsListAdapter adapter;
	private EmptyView mEmptyView;
	/**
	 * Blocks a second load-more while one is in flight; set in the scroll listener and cleared
	 * only by responses for pages other than 1.
	 */
	private boolean isLoading = false;
	private Rect mRect = new Rect();
	/**
	 * Largest top edge of the refresh layout seen by ListRectTracker; the list's visible top is
	 * compared with it before pull-to-refresh is re-enabled.
	 */
	private int listRectTop;
	private ListRectTracker mOnGlobalLayoutListener = new ListRectTracker(this);
	private SimpleDraweeView head;
	private TextView column_title;
	private TextView sub_title;
	private FrameLayout playinfo;
	private Button follow_btn;

	private Toolbar toolbar;

	/**
	 * Column id from the page-1 response; the follow URL uses it, so it stays 0 until that
	 * response arrives.
	 */
	private int id;

	/**
	 * Current follow state: chooses the follow or unfollow endpoint and is flipped after each
	 * successful request.
	 */
	private boolean followed;
	/**
	 * One-shot flag: only the first request built while it is true gets the Referer header, then
	 * it is cleared.
	 */
	private boolean headline;
	private LinearLayoutManager layoutManager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_column);
		channelParams = getIntent().getStringExtra("NEWS_ID_KEY");
		headline = getIntent().getBooleanExtra("headline", false);
		listNewsModels = new ArrayList<>();
		// `listener` is a field initializer, so it is already set here; the adapter must exist
		// before setupViews attaches it to the RecyclerView.
		adapter = new NewsListAdapter(this, listNewsModels, null, listener);
		setupViews();
		// Loads page 1 right away, which also fills the header.
		refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.clearAnimation();
		}
	}

	private void setupViews() {
		mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
				false);
		mXListView = (RecyclerView) findViewById(R.id.latest_news_listdata);
		mXListView.setLayoutManager(layoutManager);
		mXListView.setAdapter(adapter);
		mXListView.addItemDecoration(new SimpleDividerItemDecoration(this, LinearLayoutManager.VERTICAL,0,0));
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		// Lets ListRectTracker record the layout's top after each layout pass; finish()
		// unregisters it.
		swipeRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
		mXListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// The last visible position plus one equals the item count only when the final row
				// is on screen. Pull-to-refresh is disabled while more items load, so a page-1
				// request cannot start alongside it.
				if (!isLoading && adapter.getItemCount() == layoutManager.findLastVisibleItemPosition() + 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
					isLoading = true;
					onLoadMore();
					swipeRefreshLayout.setEnabled(false);
				} else {
					// Pull-to-refresh is enabled only when row 0 is fully visible and the list's
					// top has not moved above the recorded `listRectTop`.
					if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
						mXListView.getGlobalVisibleRect(mRect);
						if (mRect.top >= listRectTop) {
							swipeRefreshLayout.setEnabled(true);
						} else {
							swipeRefreshLayout.setEnabled(false);
						}
					} else {
						swipeRefreshLayout.setEnabled(false);
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Any scroll movement disables pull-to-refresh; only the idle-state check above
				// turns it back on.
				swipeRefreshLayout.setEnabled(false);
			}
		});
		playinfo = (FrameLayout) findViewById(R.id.playinfo);
		head = (SimpleDraweeView) findViewById(R.id.head);
		column_title = (TextView) findViewById(R.id.column_title);
		sub_title = (TextView) findViewById(R.id.sub_title);
		follow_btn = (Button) findViewById(R.id.follow_btn);
		FloatingTextView title = (FloatingTextView) findViewById(R.id.title);
		title.setListener(new FloatingTextView.FloatingTextViewListener() {
			@Override
			public void onButtonVisibleChanged(boolean visible) {

			}

			@Override
			public void onTitleVisibleChanged(boolean visible) {

				// A visible title gives the toolbar a solid background; otherwise it becomes half
				// transparent.
				if (visible){
					toolbar.setBackgroundColor(getResources().getColor(R.color.title));
				}else{
					toolbar.setBackgroundColor(getResources().getColor(R.color.half_transparent));
				}
			}

			@Override
			public void onPaddingChanged(int padding) {

			}
		});
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		// Posted so it runs after layout, when toolbar_layout has a real height. On KitKat and
		// later the toolbar grows by the status-bar height and is padded by the same amount. The
		// final height becomes the title's visibility threshold.
		toolbar.post(new Runnable() {
			@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

					toolbar.getLayoutParams().height = findViewById(R.id.toolbar_layout).getHeight() + CommonUtils.getStatusBarHeight(context);
					toolbar.setPadding(0,CommonUtils.getStatusBarHeight(context),0,0);
				}else{
					toolbar.getLayoutParams().height = findViewById(R.id.toolbar_layout).getHeight();
				}

				title.setThreshold(toolbar.getLayoutParams().height);

			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);


		// A pull gesture goes through the same onRefresh path as the initial load.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				ColumnActivity.this.onRefresh();
			}
		});
	}

	public void refresh() {
		onRefresh();
	}

	@Override
	public void onRefresh() {
		pageNumber = 1;
		// Stores the refresh time before the request is sent.
		new ParseText().setRefreshTime(mXListView, REFRESH_TIME);
		requestNewsList(this, channelParams, pageNumber);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request; the error handler rolls it back if this page fails.
		pageNumber++;
		requestNewsList(this, channelParams, pageNumber);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (adapter != null && toNotify.get()) {

			adapter.notifyDataSetChanged();
			toNotify.set(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		// The extra defaults to true, so MainActivity is opened only when the caller explicitly
		// passed false.
		if(!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)){
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
		}

		if (swipeRefreshLayout != null) {
			// The listener is removed with the method name that exists on the running API level.
			// isAlive is checked first because a dead ViewTreeObserver throws when used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				if (swipeRefreshLayout.getViewTreeObserver().isAlive()) {
					swipeRefreshLayout.getViewTreeObserver()
							.removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
				}
			} else {
				if (swipeRefreshLayout.getViewTreeObserver().isAlive()) {
					swipeRefreshLayout
							.getViewTreeObserver()
							.removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
				}
			}
		}
		super.finish();
		overridePendingTransition(0, R.anim.slide_right_out);
	}

	// Remembers the lowest top position of the refresh layout, used to decide when pull-to-refresh may be enabled.
	private static class ListRectTracker implements ViewTreeObserver.OnGlobalLayoutListener {
		/**
		 * Held weakly so that the view tree's reference to this listener does not keep the
		 * activity alive.
		 */
		private WeakReference<ColumnActivity> activityRef;

		public ListRectTracker(ColumnActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onGlobalLayout() {
			if (activityRef != null && activityRef.get() != null) {
				Rect rect = new Rect();
				activityRef.get().swipeRefreshLayout
						.getGlobalVisibleRect(rect);
				// Only ever raises the value, so `listRectTop` ends up as the lowest position the
				// layout has occupied.
				if (activityRef.get().listRectTop < rect.top) {
					activityRef.get().listRectTop = rect.top;
				}
			}
		}
	}


	/**
	 * Fed from the page-1 response with a NewsEntity built from the column's own fields, not from
	 * a list item.
	 */
	public void setHeadViewData(NewsEntity news) {
		column_title.setText(news.getTitle());
		sub_title.setText(news.getDescription());

		follow_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Logged-in users send the follow request; others are sent to login with
				// `jump_when_success` set to false.
				if (CommonUtils.isLogin(getApplicationContext())) {
					requestFollow();
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("jump_when_success", false);

					startActivity(intent);
				}
			}
		});

		if (!TextUtils.isEmpty(news.getLitpic())) {
			// The banner is downloaded to a cache file named with the current time in
			// milliseconds. The callback receives that file path.
			DownloadRequest downloadRequest = new DownloadRequest(news.getLitpic(), CommonUtils.getCachePath(this) + "/" + System.currentTimeMillis(), new Response.Listener<Object>() {
				@Override
				public void onResponse(Object path) {
					handleImagePath((String) path);

				}

				public void handleImagePath(String path) {
					if (!TextUtils.isEmpty(path)) {
						Bitmap bp = BitmapFactory.decodeFile(path);
						// A file that does not decode leaves the background and size unchanged.
						// Otherwise playinfo becomes screen-wide at 16:9; for example, 1080 px
						// wide gives 1080*9/16 = 607 px high, with integer division.
						if (bp != null) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								playinfo.setBackground(new BitmapDrawable(bp));
							} else {
								playinfo.setBackgroundDrawable(new BitmapDrawable(bp));
							}
							ViewGroup.LayoutParams lp = playinfo.getLayoutParams();
							int realWidth = context.getResources().getDisplayMetrics().widthPixels;
							lp.width = realWidth;
							lp.height = realWidth * 9 / 16;
							playinfo.setLayoutParams(lp);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {

				}
			});
			downloadRequest.setShouldCache(true);
			addRequest(downloadRequest);

		}

		head.setImageURI(CommonUtils.toUri(news.avatar));

		CommonUtils.updateFollowButton(context, follow_btn, news.is_follow);
	}

	private void requestFollow() {
		// The path is /column/unfollow/<id> when `followed` is true and /column/follow/<id>
		// otherwise.
		StringRequest request = new StringRequest(Request.Method.GET, ApiUrls.lotteryBaseUrl + "/column/" +
				(followed ? "unfollow" : "follow") + "/" +
				id,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						handleFollowResponse(s);
					}

					public void handleFollowResponse(String s) {
						// Saves 1 or 0 from the state before the flip, and starts the AppService
						// follow check only when the save reports true.
						if (CommonUtils.saveFollowState(getApplicationContext(), followed ? 1 : 0)) {
							AppService.startCheckUserFollow(getApplicationContext());
						}
						followed = !followed;
						CommonUtils.updateFollowButton(context, follow_btn, followed);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Starts from a generic failure string and replaces it with the server's
						// JSON message when one parses. Any parse error keeps the generic text.
						String msg = context.getString(R.string.threadl_failed);
						if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
							try {
								String s = new String(volleyError.networkResponse.data);
								ErrorEntity errorEntity = JSON.parseObject(s, ErrorEntity.class);
								if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage())) {
									msg = errorEntity.getMessage();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						CommonUtils.showToast(context, msg);

					}
				}
		);
		request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
		addRequest(request);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Set before the null check, so onResume redraws even if the click opens nothing.
			toNotify.set(true);
			Object posto = adapter.getNews(mXListView.getChildAdapterPosition(view));

			if (posto == null) {
				return;
			}

			if (posto instanceof NewsEntity) {
				NewsEntity news = (NewsEntity) posto;
				// The read mark is removed under both the string and the numeric form of the aid.
				// parseLong needs the aid to be numeric text, and that long value is also passed
				// to the detail screen.
				BaseApplication.removeNewsRead(context, news.getAid());
				long aid = Long.parseLong(news.getAid());
				BaseApplication.removeNewsRead(context, aid);
				Intent intent = null;
				// A scheme on the item takes precedence over the detail screen. If the router
				// returns null, nothing is started.
				if (!TextUtils.isEmpty(news.scheme)) {
					intent = SchemeRouter.buildIntent(ColumnActivity.this, news.scheme, null, true);
				} else {
					intent = NewsDetailActivity.getIntent(getApplicationContext(),
							String.valueOf(aid), news.getUrl(), true);
				}

				if (intent != null) {
					startActivity(intent);
				}
			}
		}
	};

	private void requestNewsList(final Context context, String channel, final int page) {

		// A null channel, or the literal text "null", falls back to a fixed channel list.
		if (channel == null || channel.equals("null")) {
			channel = "721,722";
		}

		GsonRequest<ColumnListEntity> request = new GsonRequest<>
				(ApiUrls.lotteryBaseUrl + "/old/columns/" + channel + "?page=" + page,
						ColumnListEntity.class, CommonUtils.getRequestHeaders(context),

						new Response.Listener<ColumnListEntity>() {

							@Override
							public void onResponse(ColumnListEntity newspaper) {
								handleNewsList(newspaper);
							}

							public void handleNewsList(ColumnListEntity newspaper) {
								mEmptyView.show(false);
								if (newspaper != null && newspaper.getData() != null && !newspaper.getData().isEmpty()) {
									// Page 1 replaces the whole list and refreshes the column id,
									// follow state and header.
									if (page == 1) {
										listNewsModels.clear();
										id = newspaper.id;
										followed = newspaper.is_follow;

										NewsEntity tNews = new NewsEntity();

										tNews.setIs_follow(newspaper.is_follow);
										tNews.setTitle(newspaper.title);
										tNews.setDescription(newspaper.description);
										tNews.setAvatar(newspaper.avatar);
										tNews.setLitpic(newspaper.getBanner());


										setHeadViewData(tNews);
									}
									listNewsModels.addAll(newspaper.getData());
									adapter.setNewsList(listNewsModels);
									int size = listNewsModels.size();
									// Checks the `pageNumber` field rather than `page`, using a
									// threshold of 20 items in total. On the first page, 15 items
									// select load-more state 3 and 20 or more select state 2.
									// Later pages change the state only when the total is below
									// 20.
									if (pageNumber <= 1) {
										swipeRefreshLayout.setRefreshing(false);
										if (size >= 20) {
											adapter.setLoadMoreEnable(true);
											adapter.setLoadMoreState(2);
										} else {
											adapter.setLoadMoreEnable(true);
											adapter.setLoadMoreState(3);
										}
									} else {
										if (size < 20) {
											adapter.setLoadMoreEnable(true);
											adapter.setLoadMoreState(3);
										}
									}
								} else {
									// An empty response shows the empty view only when the adapter
									// has no items yet; otherwise it just stops the refresh
									// spinner.
									if (adapter.getCount() < 1) {
										mEmptyView.onEmpty();

									} else {
										swipeRefreshLayout.setRefreshing(false);
									}
								}

								// Page-1 responses leave `isLoading` alone, because refresh never
								// sets it.
								if (page != 1) {
									isLoading = false;
								}
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {


								swipeRefreshLayout.setRefreshing(false);
								mEmptyView.show(false);
								adapter.setLoadMoreEnable(true);
								adapter.setLoadMoreState(3);
								// If page 3 fails while `pageNumber` is still 3, it drops back to
								// 2, so the next load-more asks for page 3 again. A newer refresh
								// that reset `pageNumber` is left untouched.
								if (page != 1) {
									if (pageNumber == page) {
										pageNumber--;
									}
									isLoading = false;
								}
							}
						});
		// Gives this request a header map holding only Referer, then clears the flag so later
		// pages and refreshes are sent without it.
		if (headline) {
			Map<String, String> headers = new HashMap<>();
			headers.put("Referer", "http://app.lottery.example/navite?headline");
			request.setHeaders(headers);
			headline = false;
		}

		addRequest(request);
	}

	@Override
	public boolean needTitleTransparent() {
		return false;
	}
}
