/*
 * Shows one tab's news list in a pull-to-refresh list, loading pages from the tab model's api URL
 * and following each response's next link to load more. A refresh (type 0) replaces the adapter
 * data and a load-more (type 1) appends to it; a cached response is shown only while the list is
 * empty or when loading more. Ads come either with the news response or, for the tab at position
 * 0, from a separate ads request; both feed mAds, and joinAd splices them into the list at their
 * own positions. Events from the parent pager trigger refreshes, and item clicks report ad clicks
 * and open a matching screen.
 */
package com.ralvador.lottery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.request.GsonRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.ChannelNewsActivity;
import com.ralvador.lottery.ColumnActivity;
import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.NewsDetailActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.SpecialActivity;
import com.ralvador.lottery.SubscriptionDetailActivity;
import com.ralvador.lottery.WebActivity;
import com.ralvador.lottery.adapter.CommonNewsAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.DAPAdsModel;
import com.ralvador.lottery.model.HotNewsModel;
import com.ralvador.lottery.model.db.TabsDbModel;
import com.ralvador.lottery.model.gson.NewsGsonModel;
import com.ralvador.lottery.model.gson.NewsListGsonModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class CommonNewsFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.OnXListViewListener {
	private XListView mXListView;

	private EmptyView mEmptyView;

	private SwipeRefreshLayout swipeRefreshLayout;

	private CommonNewsAdapter adapter;
	/**
	 * Next-page URL taken from the last response; load-more falls back to model.api when it is
	 * empty.
	 */
	private String nextUrl;
	private TabsDbModel model;
	/**
	 * Index of this tab in the pager, compared with event.index; position 0 also triggers the
	 * separate ads request.
	 */
	private int position;
	/**
	 * Set true when a request starts and false when a response or error arrives; a bottom-button
	 * event is ignored while it is true.
	 */
	private boolean refreshing;

	/**
	 * Tag for the ads request, so that a pending ads request is cancelled before a new one is
	 * sent.
	 */
	private String mAdsTag = getClass().getName() + System.currentTimeMillis();

	private boolean mHasAds;

	/**
	 * True from the moment requestAds sends its request until that request's response or error
	 * arrives; while it is true, ads that come with a news refresh are held in mTempAds.
	 */
	private boolean mHasAdsRequestFinished;

	/**
	 * Ads waiting to be placed in the list; joinAd removes each ad once it has been inserted, so
	 * this list shrinks.
	 */
	private List<NewsGsonModel> mAds;

	private String mNewsTag = getClass().getName() + System.currentTimeMillis();

	/**
	 * Set on every item click so that the list is redrawn once when the fragment next resumes.
	 */
	private AtomicBoolean mNeedNotify = new AtomicBoolean(false);

	/**
	 * Set false in onCreate; a pager event reloads the list only when this is true.
	 */
	private AtomicBoolean ifDbInited = new AtomicBoolean(false);

	/**
	 * Ads held back until they can be merged; initAds appends them to mAds on every call.
	 */
	private List<NewsGsonModel> mTempAds;

	public static CommonNewsFragment newInstance(TabsDbModel model, int position){
		CommonNewsFragment fragment = new CommonNewsFragment();
		Bundle args = new Bundle();
		args.putParcelable("model", model);
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes precedence over the creation arguments.
		if(savedInstanceState != null) {
			model = savedInstanceState.getParcelable("model");
			position = savedInstanceState.getInt("position");
		} else if(getArguments() != null) {
			Bundle bundle = getArguments();
			model = (TabsDbModel) bundle.getSerializable("model");
			position = bundle.getInt("position");
		}
		// Appends the tab label so that the log and analytics page tags differ per tab; model must
		// be non-null by this point.
		TAG += model.label;
		adapter = new CommonNewsAdapter(getContext(), this);
		adapter.setTabId(model.id);
		ifDbInited.set(false);
		// EventBus calls the onEvent methods below until the fragment unregisters in onDestroy.
		EventBus.getDefault().register(this);
	}

	/**
	 * When the bottom button of this tab is pressed and no request is running, the list scrolls to
	 * the top, shows the spinner and reloads 800 ms later.
	 */
	public void onEvent(BaseNewsFragment.BaseNewsBottomEvent event){
		if(position == event.index && !refreshing) {
			mXListView.post(new Runnable() {
				@Override
				public void run() {
					mXListView.smoothScrollToPosition(0);
				}
			});
			swipeRefreshLayout.setRefreshing(true);
			refreshDelay();
		}
	}
	public void onEvent(BaseNewsFragment.BaseNewsPagerEvent event){
		if(event.index == position) {
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// Reloads only when the event asks for it or the list is empty: with data present it
			// shows the spinner and delays the reload, and with an empty list it reloads at once.
			if(ifDbInited.get() && (event.needRefresh || adapter.getCount() <= 0)) {
				LogUtil.logError(TAG + model.label, "BaseNewsPagerEvent");
				if(adapter.getCount() > 0) {
					swipeRefreshLayout.setRefreshing(true);
					refreshDelay();
				} else {
					onRefresh();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_news_layout, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setupViews();
		// setupViews needs getView(), so binding must wait until the view has been created.
		mXListView.setAdapter(adapter);

		// Posted so that the spinner and the first load start after this callback returns.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
				refresh();
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("model", model);
		outState.putInt("position", position);
		super.onSaveInstanceState(outState);
	}

	private void setupViews() {
		View view = getView();
		mXListView = (XListView) view.findViewById(R.id.list);
		mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
		mXListView.setRecyclerListener(adapter);
		mXListView.setEmptyView(mEmptyView);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(this);
		// State 2 is set here and on every refresh; handleNewsRequest later sets 1 when a next URL
		// exists and 3 when it does not.
		mXListView.setPullLoadEnable(2);
		mXListView.setFooterReady(true);
		mXListView.setAdapter(null);
		// Pull-to-refresh is handled by the SwipeRefreshLayout, not by the list itself.
		mXListView.setPullRefreshEnable(false);

		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				CommonNewsFragment.this.onRefresh();
				swipeRefreshLayout.setRefreshing(true);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(this.mXListView != null) {
			this.mXListView.stopLoadMore();
		}
		if(swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.clearAnimation();
			// Detaches the refresh layout and its siblings from the parent during teardown.
			if (swipeRefreshLayout.getParent() != null) {
				((ViewGroup)swipeRefreshLayout.getParent()).removeAllViews();
			}
		}
		if(adapter != null) {
			adapter.cleanMemory();
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mNeedNotify.set(true);
		// Offset by one, so that list row 1 maps to adapter item 0.
		final NewsGsonModel model = adapter.getItem(position - 1);
		if (model == null) {
			return;
		}
		// Ad clicks are reported by type: type 0 sends the ad id, position, tab id and "click",
		// and other types send their click-monitor list when it is non-empty.
		if (model.isAd) {
			if (model.mAdType == 0) {
				AppService.startAdsReport(getContext(), String.valueOf(model.getAd_id()), "tab", String.valueOf(model.getPosition()), String.valueOf(this.model.id), "click");
			} else {
				if (model.click_mon_arr != null && !model.click_mon_arr.isEmpty()) {
					AppService.startNewAdsReport(getContext(), model.click_mon_arr);
				}
			}
		}
		Intent intent = null;
		// A redirect item opens the web screen and returns, so none of the routing or read
		// handling below runs.
		if (model.redirect) {
			intent = new Intent(getContext(), WebActivity.class);
			intent.putExtra("url", model.url1);
			intent.putExtra("newsId", model.id);
			intent.putExtra("scheme_msg_read", true);
			startActivity(intent);
			return;
		}
		// A non-http url1 goes through the scheme router; an http url1 opens the subscription
		// screen for the "feed" channel and the news detail screen otherwise. With no url1,
		// "special" or "scover" opens the special screen and "ccover" (any case) opens the column
		// screen.
		if (!TextUtils.isEmpty(model.url1)) {
			if(!model.url1.startsWith("http://") && !model.url1.startsWith("https://")){
				intent = SchemeRouter.buildIntent(getContext(), model.url1, model.title, true);
			}else if("feed".equals(model.channel)){
				intent = SubscriptionDetailActivity.getIntent(getContext(), String.valueOf(model.id), model.url1);
			}else {
				intent = NewsDetailActivity.getIntent(getContext(), model.id, model.url1, model.title);
			}
		} else if("special".equals(model.channel) || "scover".equals(model.channel)){
			intent = new Intent(getContext(), SpecialActivity.class);
			intent.putExtra("NEWS_ID_KEY", model.id);
		} else if("ccover".equalsIgnoreCase(model.channel)){
			intent = new Intent(getContext(), ColumnActivity.class);
		}
		// If nothing matched, the default scheme from the preferences is tried, and then the news
		// detail screen as a last resort.
		if(intent == null){
			intent = SchemeRouter.buildIntent(getContext(),AppPreferences.getDefaultScheme(getContext()), model.title, true);
		}
		if(intent == null){
			intent = NewsDetailActivity.getIntent(getContext(), model.id, model.url1, model.title);
			intent.putExtra("scheme_msg_read",true);
		}
		// An intent flagged goToMall is not started; a mall-jump event is posted instead.
		if(intent != null && intent.getBooleanExtra("goToMall",false)){
			EventBus.getDefault().post(new MainActivity.MallJumpEvent());
			BaseApplication.removeNewsRead(getContext(), model.id);
		}
		else {
			intent.putExtra("IS_LOCAL_MESSAGE", true);
			if (!intent.hasExtra("NEWS_ID_KEY"))
				intent.putExtra("NEWS_ID_KEY", String.valueOf(model.id));
			intent.putExtra("NEWSDATA_TITLE_KEY", model.title);
			startActivity(intent);
			// The read mark is removed unless the intent carries scheme_msg_read set to true.
			if (!intent.getBooleanExtra("scheme_msg_read", false))
				BaseApplication.removeNewsRead(getContext(),model.id);
		}
	}

	@Override
	public void onRefresh() {
		// Resets the footer before the first page is reloaded.
		mXListView.setPullLoadEnable(2);
		request(this, 0);
	}

	@Override
	public void onLoadMore() {
		request(this, 1);
	}

	public void refresh() {
		this.mXListView.refresh(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the list only once after a click, then clears the flag.
		if(adapter != null && mNeedNotify.get()){
			adapter.notifyDataSetChanged();
			mNeedNotify.set(false);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Redraws on becoming visible when ads exist, so that ads spliced in while hidden are
		// shown; the analytics page start and end are keyed by TAG.
		if(isVisibleToUser) {
			if(adapter != null && mHasAds){
				adapter.notifyDataSetChanged();
			}
			MobclickAgent.onPageStart(TAG);
		} else {
			MobclickAgent.onPageEnd(TAG);
		}
	}
	private void request(final CommonNewsFragment fragment, final int type) {
		refreshing = true;
		if(fragment == null || fragment.getContext() == null) {
			return;
		}
		String dataApi = null;
		// A refresh always starts from model.api; a load-more uses nextUrl, or model.api if there
		// is none.
		if(type == 0) {
			dataApi = model.api;
		} else {
			dataApi = TextUtils.isEmpty(nextUrl) ? model.api : nextUrl;
		}
		Map<String, String> params = CommonUtils.getRequestParams(fragment.getContext());
		if(type == 0) {
			refreshing = true;
		}
		final AtomicBoolean hasCache = new AtomicBoolean(false);

		// Cancels any earlier news request so that a stale response cannot overwrite the newer
		// one.
		cancelRequests(mNewsTag);

		addRequest(new GsonRequest(Request.Method.GET, dataApi, NewsListGsonModel.class, params,
				null, new Response.Listener<NewsListGsonModel>() {
					@Override
					public void onResponse(NewsListGsonModel response) {
						// getContext() is null once the fragment is detached, so late callbacks
						// are dropped.
						if(getContext() != null) {
							handleNewsRequest(response, type, false);
						}
					}
				}, new Response.OnCacheListener<NewsListGsonModel>() {
					@Override
					public void onResponse(NewsListGsonModel response) {
						if(getContext() != null) {
							handleNewsRequest(response, type, true);
						}
					}
				}, new Response.OnNotModifyListener() {
					@Override
					public void onResponse() {
						// Not-modified responses only stop the indicator that matches the request
						// type; the data stays as it is.
						if(getContext() != null) {
							if(type == 0) {
								swipeRefreshLayout.setRefreshing(false);
							} else {
								mXListView.stopLoadMore();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(getContext() != null) {
							refreshing = false;
							if(fragment == null || fragment.getContext() == null) {
								return;
							}
							// A network-error toast is shown only for load-more; a refresh shows a
							// fixed retry message and re-enables the footer when items are already
							// listed.
							if(type != 0 && !hasCache.get()) {
								CommonUtils.showToast(fragment.getContext(),
										VolleyErrorHelper.getMessage(error, fragment.getContext()));
							}
							if(type == 0) {
								fragment.swipeRefreshLayout.setRefreshing(false);
								if(fragment.adapter.getCount() > 0) {
									fragment.mXListView.setPullLoadEnable(1);
								}
								CommonUtils.showToast(getContext(), getString(R.string.request_failed_retrynodata));
							} else {
								fragment.mXListView.stopLoadMore();
							}
						}
					}
				}, new GsonRequest.OnParseNetworkResponseListener() {
					@Override
					public Response onParse(NetworkResponse response) {
						Response volleyResponse = null;
						try {
							NewsListGsonModel gsonModel = JSON.parseObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers)), NewsListGsonModel.class);
							// Flattens "hot" tab contents into one list, inserting a date header
							// before each day's articles. For example, days D1 with articles [a,
							// b] and an unnamed day with [c] give [header D1, a, b, c]. If the
							// flattened list is empty, the parsed articles are left as they are.
							if ("hot".equals(model.type) && gsonModel.contents != null && !gsonModel.contents.isEmpty()) {
								List<NewsGsonModel> articles = new ArrayList<NewsGsonModel>();
								for (HotNewsModel hotModel : gsonModel.contents) {
									if (hotModel == null) {
										continue;
									}
									if (!TextUtils.isEmpty(hotModel.day)) {
										NewsGsonModel model = new NewsGsonModel();
										model.setHotDate(hotModel.day);
										articles.add(model);
									}
									if (hotModel.articles != null && !hotModel.articles.isEmpty()) {
										articles.addAll(hotModel.articles);
									}
								}
								if (!articles.isEmpty()) {
									gsonModel.setArticles(articles);
								}
							}
							// Cache headers from the response decide how Volley caches the result,
							// and the cache listener is fed from that cache.
							volleyResponse = Response.success(gsonModel, HttpHeaderParser.parseCacheHeaders(response));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							volleyResponse = Response.error(new ParseError(e));
						} catch (JSONException e) {
							e.printStackTrace();
							volleyResponse = Response.error(new ParseError(e));
						}
						return volleyResponse;
					}
				}), mNewsTag);
	}
	
	private void handleNewsRequest(NewsListGsonModel gsonModel, int type, boolean cache) {
		refreshing = false;
		// A cached refresh is ignored when the list already has items, so a cached copy never
		// replaces data on screen.
		if (getContext() == null || (cache && type == 0 && adapter.getCount() > 0)) {
			return;
		}
		// With an empty response the empty view is shown only when nothing is listed; otherwise
		// the method goes on to reset the footer and indicators.
		if(gsonModel == null || gsonModel.articles == null || gsonModel.articles.isEmpty()) {
			if(adapter.getCount() < 1) {
				mEmptyView.onEmpty();
				return;
			}
		} else {
			if(type == 0) {
				if(getContext() instanceof ChannelNewsActivity) {
					((ChannelNewsActivity)getContext()).setTitleText(gsonModel.label);
				}
				nextUrl = gsonModel.next;
				adapter.clearAndAddDatas(gsonModel.articles);
				// Only a network refresh brings ads. While the ads request is still pending, they
				// are held in mTempAds; otherwise they are merged into mAds at once.
				if (!cache) {
					if (!mHasAdsRequestFinished) {
						mTempAds = gsonModel.ad;
					} else {
						initAds(gsonModel.ad);
						if (mAds != null && !mAds.isEmpty()) {
							mHasAds = true;
						} else {
							mHasAds = false;
						}
						markAds();
					}
				}
			} else {
				nextUrl = gsonModel.next;
				adapter.addDatas(gsonModel.articles);
			}
		}
		// Inserts every pending ad whose position fits in the current data, after a refresh as
		// well as after a load-more.
		joinAd(adapter.getData());
		adapter.setCacheShowing(cache);
		adapter.notifyDataSetChanged();
		if(!TextUtils.isEmpty(nextUrl)) {
			mXListView.setPullLoadEnable(1);
		} else {
			mXListView.setPullLoadEnable(3);
		}
		if (!cache) {
			//第一个tab 特殊处理
			if (type == 0 && position == 0 && !mHasAdsRequestFinished) {
				requestAds();
			}
			if (type == 0) {
				swipeRefreshLayout.setRefreshing(false);
			} else {
				mXListView.stopLoadMore();
			}
		}
	}

	public void requestAds() {
		cancelRequests(mAdsTag);
		// Set before sending and cleared in both callbacks, so that news refreshes meanwhile hold
		// their ads in mTempAds.
		mHasAdsRequestFinished = true;
		// The ads URL is the base plus a position key ending in the tab id, followed by each
		// common parameter as &key=value, UTF-8 encoded; empty or null values become an empty
		// string.
		StringBuilder adsUrlBuilder = new StringBuilder(ApiUrls.dapBaseUrl + "plat/v2?pos=xhd_/t_android_/t_tab_/t_" + model.id);
		Map<String, String> requestParams = CommonUtils.getRequestParams(BaseApplication.appInstance);
		Set<String> keys = requestParams.keySet();
		for (String key : keys) {
			String value = "";
			try {
				value = TextUtils.isEmpty(requestParams.get(key))
						? "" : URLEncoder.encode(requestParams.get(key), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			adsUrlBuilder.append("&" + key + "=" + value);
		}

		GsonRequest<DAPAdsModel> request = new GsonRequest<>(adsUrlBuilder.toString(), DAPAdsModel.class,
				CommonUtils.getRequestHeaders(BaseApplication.appInstance), null, new Response.Listener<DAPAdsModel>() {
					@Override
					public void onResponse(DAPAdsModel response) {
						if (response == null) {
							adapter.notifyDataSetChanged();
							return;
						}
						if (response.ad != null && !response.ad.isEmpty()) {
							for (NewsGsonModel model : response.ad) {
								if (model != null) {
									model.setAdType(1);
								}
							}
						}
						//下拉刷新 临时变量
						if (!swipeRefreshLayout.isRefreshing()) {
							initAds(response.ad);
							//广告数据失效  取消广告
							if (mAds == null || mAds.isEmpty()) {
								mHasAds = false;
							} else {
								mHasAds = true;
							}
							joinAd(adapter.getData());
						} else {
							mTempAds = response.ad;
						}
						adapter.notifyDataSetChanged();
						mHasAdsRequestFinished = false;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.logError(TAG, error);
						// On failure, only the ads already held in mTempAds are merged, and only
						// when no refresh is running.
						if (!swipeRefreshLayout.isRefreshing()) {
							initAds(null);
							if (mAds == null || mAds.isEmpty()) {
								mHasAds = false;
							} else {
								mHasAds = true;
							}
							joinAd(adapter.getData());
						}
						adapter.notifyDataSetChanged();
						mHasAdsRequestFinished = false;
					}
				});
		addRequest(request, mAdsTag);
	}

	/**
	 * Replaces the contents of mAds with the given ads followed by those held in mTempAds; mAds
	 * stays null if it was null and both inputs are null.
	 */
	private void initAds(List<NewsGsonModel> ad) {
		if (mAds != null) {
			mAds.clear();
		}
		if (ad != null) {
			if (mAds == null) {
				mAds = new ArrayList<>();
			}
			mAds.addAll(ad);
		}
		if (mTempAds != null) {
			if (mAds == null) {
				mAds = new ArrayList<>();
			}
			mAds.addAll(mTempAds);
		}
		markAds();
	}

	/**
	 * The isAd flag set here is what makes onItemClick report the click.
	 */
	private void markAds() {
		if (mAds != null && !mAds.isEmpty()) {
			for (NewsGsonModel model : mAds) {
				if (model != null) {
					model.setAd(true);
				}
			}
		}
	}

	/**
	 * Ads are handled in list order: a null ad or a negative position is dropped, and an ad whose
	 * position is below the data size is inserted there and removed from mAds. Others wait for the
	 * list to grow. For example, with 10 items and positions 3 and 12, the ad at 3 is inserted (11
	 * items) and the ad at 12 waits for a load-more.
	 */
	private void joinAd(List<NewsGsonModel> data) {
		if (mAds == null || mAds.isEmpty() || data == null || data.isEmpty()) {
			return;
		}
		Iterator<NewsGsonModel> iterator = mAds.iterator();
		while (iterator.hasNext()) {
			NewsGsonModel model = iterator.next();
			if (model == null) {
				iterator.remove();
				continue;
			}
			if (model.position < 0) {
				iterator.remove();
				continue;
			}
			if(model.position < data.size()){
				model.mAdType = 1;
				data.add(model.position, model);
				iterator.remove();
			}
		}
	}

	private void refreshDelay() {
		// The 800 ms delay gives the spinner time to show before the reload starts.
		mMainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		}, 800L);
	}

	@Override
	public String initRequestTag() {
		return getUniqueRequestTag();
	}
}
