/*
 * Shows one news tab as a scrolling list: it loads the first page and further pages over HTTP and,
 * for the tab whose id is 1, merges in hot news held by the main activity, a separate feed list
 * and ad items. A refresh (type 0) or load-more (type 1) goes through request, whose listeners
 * pass cached and network replies to handleNewsRequest. That method rebuilds the adapter's list
 * and then calls joinHotNews, joinFeed and joinAd in that order, because ads are placed by
 * absolute index into the finished list. The requestRunning flag lets one page request run at a
 * time and is cleared by a network, not-modified or error reply. Event-bus events from the parent
 * news fragment and main activity drive scroll-to-top, refresh and show/hide, and lifecycle
 * callbacks start and stop a 30-second repeating task for tab 1.
 */
package com.ralvador.lottery.fragment;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.ColumnActivity;
import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.NewsDetailActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.SpecialActivity;
import com.ralvador.lottery.SubscriptionDetailActivity;
import com.ralvador.lottery.ThreadInfoActivity;
import com.ralvador.lottery.ThreadListActivity;
import com.ralvador.lottery.WebActivity;
import com.ralvador.lottery.adapter.LatestNewsAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.DAPAdsModel;
import com.ralvador.lottery.model.NewsFeedModel;
import com.ralvador.lottery.model.db.TabsDbModel;
import com.ralvador.lottery.model.gson.NewsGsonModel;
import com.ralvador.lottery.model.gson.NewsListGsonModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.NewsHeadGalleryView;
import com.ralvador.lottery.view.XListView;
import com.ralvador.lottery.view.translate.TranslateSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Handles item clicks and the list's refresh and load-more callbacks itself. The tab model must
 * come from the arguments or the saved state, because onCreate reads model.label and model.id
 * without a null check.
 */
public class NewsLatestFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.OnXListViewListener {
    private LatestNewsAdapter adapter;
    private XListView mXListView;
    /**
     * Blocks overlapping page requests: onRefresh and onLoadMore set it before calling request,
     * and only a non-cached reply, a not-modified reply or an error clears it.
     */
    private AtomicBoolean requestRunning = new AtomicBoolean(false);
    private EmptyView mEmptyView;
    private TabsDbModel model;
    /**
     * Next-page URL taken from the last reply's next field; load-more uses it and falls back to
     * model.api when it is empty.
     */
    private String nextUrl;
    /**
     * Ads still waiting to be placed. joinAd removes each ad it inserts, so what is left are ads
     * whose position lies past the end of the current list; a later page can then place them.
     */
    private List<NewsGsonModel> mAds;
    /**
     * Time of the last resume, pause or visibility change for tab 1; onFragmentStateChanged
     * refreshes when at least an hour has passed since then.
     */
    private long mOnPauseTimeStamp;
    private View mSearchView;
    /**
     * Set on every item click so that the next onResume redraws the list exactly once.
     */
    private AtomicBoolean mNeedNotify = new AtomicBoolean(false);
    /**
     * True for tab 1 until its first refresh completes, so that completion does not call
     * requestMatchInfo.
     */
    private boolean isFirstRequest = false;
    /**
     * Unique per instance (class name plus creation time), so requestAds cancels only this
     * fragment's earlier ad request.
     */
    private String mAdsTag = NewsLatestFragment.this.getClass().getName() + System.currentTimeMillis();
    private boolean mHasAdsRequestFinished = false;
    /**
     * Index of this tab in the parent pager; the bottom and pager events compare their index with
     * it.
     */
    private int position;
    /**
     * Ads from requestAds that arrived while a refresh spinner was showing; initAds appends them
     * to mAds on the next ad reply.
     */
    private List<NewsGsonModel> mTempAds;
    /**
     * Feed items from requestFeed that are not yet placed; joinFeed removes each one as it inserts
     * it.
     */
    private List<NewsGsonModel> mFeeds;
    /**
     * Ids of every fetched feed item, kept after placement so that later article pages can drop
     * duplicates of them.
     */
    private List<Long> mFeedIds;
    private TranslateSwipeRefreshLayout swipeRefreshLayout;
    private TextView mSearchHintTextView;
    /**
     * Whether the latest network reply or ad reply produced ads; setUserVisibleHint redraws the
     * list when it is true.
     */
    private boolean mHasAds;
    private String mHotKeyword;
    /**
     * Set once joinHotNews inserts hot news and cleared at each refresh, so a load-more inserts
     * hot news only if none were placed since the last refresh.
     */
    private boolean mIsAddedAfterRefresh;

    /**
     * Removes pending copies of itself before re-posting, so repeated posts from onResume, the
     * pager event and the hidden event collapse into a single 30-second chain. The chain stops
     * once the handler or activity is gone, or when a caller removes the callback.
     */
    private Runnable mMatchRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMainHandler != null && getActivity() != null) {
                mMainHandler.removeCallbacks(mMatchRunnable);

                requestMatchInfo();
                mMainHandler.postDelayed(mMatchRunnable, 30000);
            }
        }
    };

    /**
     * While the head gallery's pager claims a touch, pull-to-refresh is disabled so horizontal
     * drags do not start a refresh; during a running refresh the enabled state is left alone.
     */
    private NewsHeadGalleryView.ViewPagerInterceptTouchEventListener viewPagerInterceptTouchEventListener = new NewsHeadGalleryView.ViewPagerInterceptTouchEventListener() {
        @Override
        public void onIntercept(boolean intercept) {
            if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setEnabled(!intercept);
            }
        }
    };
    /**
     * Cleared by the hidden event; together with getUserVisibleHint it decides whether the adapter
     * is told to show or hide.
     */
    private boolean mParentFragmentShowing = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the arguments, so a recreated fragment keeps the tab it
        // had.
        if (savedInstanceState != null) {
            model = savedInstanceState.getParcelable("model");
            position = savedInstanceState.getInt("position");
        } else if (getArguments() != null) {
            Bundle args = getArguments();
            model = args.getParcelable("model");
            position = args.getInt("position");
        }

        TAG = TAG + model.label;
        adapter = new LatestNewsAdapter(getActivity(), this, viewPagerInterceptTouchEventListener);
        adapter.setTabId(model.id);
        // Registration lasts until onDestroy, where it is paired with unregister.
        EventBus.getDefault().register(this);

        // Starting the clock at creation keeps the first resume from counting as an hour-long
        // absence.
        mOnPauseTimeStamp = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_latest_layout, null);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before refresh, because refresh and the listeners use mXListView and
        // swipeRefreshLayout.
        setupViews();



        if (model.id == 1) {
            isFirstRequest = true;
        }

        // Posted so the first refresh runs after the view setup finishes; the spinner is shown at
        // the same time.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                refresh();
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());

        // The periodic task runs only for tab 1, and only while both the pager and the parent
        // fragment show it.
        if (model.id == 1 && mParentFragmentShowing && getUserVisibleHint()) {
            mMainHandler.post(mMatchRunnable);
        }

        if (adapter != null) {
            // Redraws once after the user returns from an article opened by onItemClick.
            if (mNeedNotify.get()) {
                adapter.notifyDataSetChanged();
                mNeedNotify.set(false);
            }
            if (mParentFragmentShowing && getUserVisibleHint()) {
                adapter.onShow();
            } else {
                adapter.onHide();
            }
        }

        // May trigger a refresh when an hour has passed since the last pause.
        onFragmentStateChanged(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());



        if (model.id == 1) {
            mMainHandler.removeCallbacks(mMatchRunnable);
        }

        onFragmentStateChanged(false);

        if (adapter != null) {
            adapter.onHide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the spinner and footer loading so a later view does not inherit them.
        if (mXListView != null) {
            swipeRefreshLayout.setRefreshing(false);
            mXListView.stopLoadMore();
        }
        if (adapter != null) {
            adapter.stopPlay();
            adapter.stopGame();
        }
        if (mAds != null) {
            mAds.clear();
            mAds = null;
        }
        // With mFeeds null, joinFeed does nothing until requestFeed fills it again.
        if (mFeeds != null) {
            mFeeds.clear();
            mFeeds = null;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * The keys "model" and "position" must match those read in onCreate and written in
     * onSaveInstanceState.
     */
    public static NewsLatestFragment newInstance(TabsDbModel model, int position) {
        NewsLatestFragment newsLatestFragment = new NewsLatestFragment();
        Bundle savedData = new Bundle();
        savedData.putParcelable("model", model);
        savedData.putInt("position", position);
        newsLatestFragment.setArguments(savedData);
        return newsLatestFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("model", model);
        outState.putInt("position", position);
        super.onSaveInstanceState(outState);
    }

    /**
     * Only the tab whose index matches, and only when it is not already refreshing, scrolls to the
     * top, shows the spinner and refreshes after 800 ms.
     */
    public void onEvent(BaseNewsFragment.BaseNewsBottomEvent event) {
        if (event.index == position && !swipeRefreshLayout.isRefreshing()) {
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

    /**
     * For the selected tab, a refresh starts when the event asks for one or the list is empty,
     * unless a request is running. A non-empty list gets the spinner and a delayed refresh; an
     * empty list calls onRefresh directly. Every other tab hides its adapter and stops the tab-1
     * task.
     */
    public void onEvent(BaseNewsFragment.BaseNewsPagerEvent event) {
        if (event.index == position) {
            if (model.id == 1) {
                mMainHandler.post(mMatchRunnable);
            }
            if ((event.needRefresh || adapter.getCount() <= 0) && !requestRunning.get()) {
                if (adapter.getCount() > 0) {
                    swipeRefreshLayout.setRefreshing(true);
                    refreshDelay();
                } else {
                    onRefresh();
                }
            }
        } else {
            //hide
            if (adapter != null) {
                adapter.onHide();
                if (model.id == 1) {
                    mMainHandler.removeCallbacks(mMatchRunnable);
                }
            }
        }
    }

    /**
     * When the main activity reports new hot news, tab 1 rebuilds its list in place. It pulls ads
     * and feed items back into mAds and mFeeds, then re-inserts hot news, feeds and ads in the
     * same order handleNewsRequest uses. This is skipped during a refresh, because the refresh
     * reply rebuilds the list anyway.
     */
    public void onEvent(MainActivity.HotNewsLoadedEvent event) {
        if (model != null
                && model.id == 1
                && adapter != null
                && adapter.getCount() > 0
                && !swipeRefreshLayout.isRefreshing()) {

            resetAds(adapter.getData());
            resetFeeds(adapter.getData());
            joinHotNews(adapter.getData());
            joinFeed(adapter.getData());
            joinAd(adapter.getData());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A hidden parent hides the adapter, stops the tab-1 task and records a pause; showing
     * reverses each step.
     */
    public void onEvent(BaseNewsFragment.BaseNewsHiddenEvent event) {
        if (event != null && event.hidden) {
            mParentFragmentShowing = false;
            if (adapter != null) {
                adapter.onHide();
            }
            if (model.id == 1) {
                mMainHandler.removeCallbacks(mMatchRunnable);
            }
            onFragmentStateChanged(false);
        } else {
            mParentFragmentShowing = true;
            if (adapter != null) {
                adapter.onShow();
            }
            if (model.id == 1) {
                mMainHandler.post(mMatchRunnable);
            }
            onFragmentStateChanged(true);
        }
    }

    /**
     * Acts only for tab 1 while it is visible. The hour count uses integer division: 59 minutes
     * gives 0 and no refresh, 60 minutes gives 1 and a refresh. The timestamp is updated on every
     * call, so the hour counts from the last state change.
     */
    private void onFragmentStateChanged(boolean resume) {
        if (model == null
                || model.id != 1
                || !getUserVisibleHint()) {
            return;
        }

        long timeStamp = System.currentTimeMillis();
        if (resume) {
            long diff = (timeStamp - mOnPauseTimeStamp) / 1000 / 60 / 60;
            if (diff >= 1) {
                refresh(); // 间隔一个小时自动刷新
            }
        }
        mOnPauseTimeStamp = timeStamp;
    }

    /**
     * Pull-to-refresh on XListView is disabled because the surrounding swipe layout handles the
     * pull gesture. The footer load state starts at 2 for an empty adapter and at 1 otherwise.
     */
    private void setupViews() {
        View view = getView();
        mXListView = (XListView) view.findViewById(R.id.latest_news_listdata);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        mXListView.setRecyclerListener(adapter);
        mXListView.setEmptyView(mEmptyView);
        mXListView.setXListViewListener(this);
        mXListView.setOnItemClickListener(this);
        mXListView.setPullRefreshEnable(false);
        mXListView.setPullLoadEnable(adapter.getCount() == 0 ? 2 : 1);
        mXListView.setFooterReady(true);
        mXListView.setAdapter(adapter);

        swipeRefreshLayout = (TranslateSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                NewsLatestFragment.this.onRefresh();
            }
        });

        mXListView.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Each scroll-state change near the top (first visible row below 5) tells the
                // adapter to show again while the tab is visible.
                if (absListView.getFirstVisiblePosition() < 5
                        && getUserVisibleHint()
                        && mParentFragmentShowing) {
                    adapter.onShow();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser
                && adapter != null
                && mHasAds) {
            adapter.notifyDataSetChanged();
        }

        onFragmentStateChanged(isVisibleToUser);
    }

    /**
     * Goes through XListView, which calls back into this fragment's listener methods; it needs
     * setupViews to have run.
     */
    public void refresh() {
        mXListView.refresh(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the list for a redraw in onResume, after the opened screen returns.
        mNeedNotify.set(true);
        // The click position is one ahead of the adapter index, hence the minus one.
        NewsGsonModel newsModel = adapter.getItem(position - 1);

        if (newsModel != null) {
            if (BaseNewsFragment.pagePosition == 0) {
                // The analytics event name carries position minus 2: positions up to 5 give
                // suffixes up to 3 (position 4 gives "_2"), and larger positions share the "other"
                // event.
                if (position - 2 <= 3) {
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "main_headline_article_click_" + (position - 2));
                } else {
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "main_headline_article_click_other");
                }
            }

            // Ads with type 0 are reported with their ad id, position and this tab's id; other ad
            // types send their click monitor list when it is non-empty.
            if (newsModel.isAd) {
                if (newsModel.mAdType == 0) {
                    AppService.startAdsReport(getContext(), String.valueOf(newsModel.getAd_id()), "tab", String.valueOf(newsModel.getPosition()),
                            String.valueOf(model.id), "click");
                } else {
                    //DAP ads function report
                    if (newsModel.click_mon_arr != null && !newsModel.click_mon_arr.isEmpty()) {
                        AppService.startNewAdsReport(getContext(), newsModel.click_mon_arr);
                    }
                }
            }

            Intent intent = null;

            // Redirect items always open the web screen and are marked with scheme_msg_read.
            if (newsModel.redirect) {    // webview
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", newsModel.url1);
                intent.putExtra("title", newsModel.title);
                intent.putExtra("newsId", newsModel.id);

                intent.putExtra("scheme_msg_read", true);
            } else {
                if (!TextUtils.isEmpty(newsModel.url1)) {

                    // An http or https URL opens the subscription screen for the "feed" channel
                    // and the detail screen otherwise. Any other non-empty URL is treated as a
                    // scheme and resolved by SchemeRouter, which may return null.
                    if (newsModel.url1.startsWith("http://")
                            || newsModel.url1.startsWith("https://")) {    // 正常
                        if ("feed".equals(newsModel.channel)) {
                            intent = SubscriptionDetailActivity.getIntent(getActivity(), String.valueOf(newsModel.id), newsModel.url1);
                        } else {
                            intent = NewsDetailActivity.getIntent(getActivity(), newsModel.id, newsModel.url1, newsModel.title);
                            intent.putExtra("scheme_msg_read", true);
                        }
                    } else {// scheme
                        intent = SchemeRouter.buildIntent(getActivity(), newsModel.url1, newsModel.title, true);
                        if (intent != null) {
                            intent.putExtra("newsId", newsModel.id);

                            // Thread-info targets get type 0 and an analytics event; thread-list
                            // targets get the headline flag.
                            if (intent.getComponent() != null && intent.getComponent().compareTo(new ComponentName(getActivity(), ThreadInfoActivity.class)) == 0) {
                                intent.putExtra("type", 0);
                                MobclickAgent.onEvent(BaseApplication.getInstance(), "main_circle_post_click");
                            } else if (intent.getComponent() != null && intent.getComponent().compareTo(new ComponentName(getActivity(), ThreadListActivity.class)) == 0) {
                                intent.putExtra("headline", true);
                            }
                        }
                    }

                } else {
                    // Without a URL the channel decides: "special" or "scover" opens the special
                    // screen, "ccover" (any case) opens the column screen.
                    if ("special".equals(newsModel.channel) || "scover".equals(newsModel.channel)) {    // 专题
                        intent = new Intent(getActivity(), SpecialActivity.class);
                        intent.putExtra("NEWS_ID_KEY", newsModel.id);
                    } else if ("ccover".equalsIgnoreCase(newsModel.channel)) {
                        intent = new Intent(getActivity(), ColumnActivity.class);
                        intent.putExtra("NEWS_ID_KEY", newsModel.id);
                    }
                }

                // Falls back to the detail screen when no branch produced an intent, including a
                // scheme that SchemeRouter could not resolve.
                if (intent == null) {
                    intent = NewsDetailActivity.getIntent(getActivity(), newsModel.id, newsModel.url1, newsModel.title);
                    intent.putExtra("scheme_msg_read", true);
                }

                // These extras are added to every non-redirect intent.
                intent.putExtra("NEWSDATA_TITLE_KEY", newsModel.title);
                intent.putExtra("IS_LOCAL_MESSAGE", true);

                if (BaseNewsFragment.pagePosition == 0) {
                    intent.putExtra("headline", true);
                }
            }

            // An intent flagged goToMall posts a mall event on the bus instead of starting an
            // activity.
            if (intent != null && intent.getBooleanExtra("goToMall", false)) {
                EventBus.getDefault().post(new MainActivity.MallJumpEvent());
                BaseApplication.removeNewsRead(getContext(), newsModel.id);
            } else {
                startActivity(intent);
                // When the started intent lacks scheme_msg_read, the read mark for this news id is
                // removed.
                if (!intent.getBooleanExtra("scheme_msg_read", false)) {
                    BaseApplication.removeNewsRead(getContext(), newsModel.id);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        MobclickAgent.onEvent(BaseApplication.getInstance(), "main_headline_article_loadmore");

        // A refresh arriving while any request runs only stops the spinner, so two page requests
        // never overlap.
        if (requestRunning.get()) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        requestRunning.set(true);
        request(this, 0);

        if (model.id == 1) {
            swipeRefreshLayout.resetTranslate();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more waits in the same way and just closes the footer.
        if (requestRunning.get()) {
            mXListView.stopLoadMore();
            return;
        }
        MobclickAgent.onEvent(BaseApplication.getInstance(), "main_headline_new");
        requestRunning.set(true);
        request(this, 1);
    }


        private void request(NewsLatestFragment fragment, final int type) {
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            // A refresh always starts from model.api; load-more uses nextUrl, or model.api when no
            // next page is known.
            String url = null;
            if (type == 0) {
                url = model.api;
            } else if (TextUtils.isEmpty(nextUrl)) {
                url = model.api;
            } else {
                url = nextUrl;
            }

            LogUtil.logDebug(TAG, "request:" + url);

            // Per-request flag recording that a cached reply arrived; the error handler shows the
            // load-more toast only while it is false.
            final AtomicBoolean hasCache = new AtomicBoolean(false);

            Map<String, String> map = CommonUtils.getRequestParams(fragment.getActivity());
            GsonRequest<NewsListGsonModel> request = new GsonRequest<NewsListGsonModel>(url, NewsListGsonModel.class, map, new Response.Listener<NewsListGsonModel>() {
                @Override
                public void onResponse(NewsListGsonModel model) {
                    // Replies that arrive after the fragment has lost its activity are dropped;
                    // requestRunning is then left as it is.
                    if (fragment == null || fragment.getActivity() == null) {
                        return;
                    }

                    handleNewsRequest(model, type, false);
                }
            }, new Response.OnCacheListener<NewsListGsonModel>() {
                @Override
                public void onResponse(NewsListGsonModel model) {
                    if (fragment == null || fragment.getActivity() == null) {
                        return;
                    }

                    hasCache.set(true);

                    handleNewsRequest(model, type, true);
                }
            }, new Response.OnNotModifyListener() {
                @Override
                public void onResponse() {
                    if (fragment == null || fragment.getActivity() == null) {
                        return;
                    }

                    // A not-modified reply leaves the list untouched and only ends the spinner or
                    // footer, then releases the request flag.
                    if (type == 0) {
                        if (NewsLatestFragment.this.model.id == 1 && !isFirstRequest) {
                            requestMatchInfo();
                        }
                        isFirstRequest = false;
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        mXListView.stopLoadMore();
                    }

                    requestRunning.set(false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (fragment == null || fragment.getActivity() == null) {
                        return;
                    }

                    // A load-more error toasts the network message unless a cache reply arrived. A
                    // refresh error always stops the spinner, re-enables loading when rows exist,
                    // and toasts the retry message.
                    if (type != 0 && !hasCache.get()) {
                        CommonUtils.showToast(fragment.getActivity(), VolleyErrorHelper.getMessage(error, fragment.getActivity()));
                    }
                    if (type == 0) {
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        if (fragment.adapter.getCount() > 0) {
                            fragment.mXListView.setPullLoadEnable(1);
                        }

                        CommonUtils.showToast(getActivity(),getString(R.string.request_failed_retrynodata));
                    } else {
                        fragment.mXListView.stopLoadMore();
                    }
                    fragment.requestRunning.set(false);
                }
            });
            // A refresh reads the cache first, so a cached page can fill an empty list before the
            // network reply arrives. Tab 1 also asks the main activity for hot news and, when
            // feeds are enabled, drops old feeds and fetches new ones in parallel with the page.
            if (type == 0) {
                // Allows hot news to be inserted again after this refresh.
                mIsAddedAfterRefresh = false;
                request.setShouldCache(true);
                request.setNeedCacheFirst(true);
                if (model.id == 1) {
                    requestHotNews();
                    if (CommonUtils.isFeedEnabled(getContext())) {
                        if (mFeeds != null) {
                            mFeeds.clear();
                        }
                        mFeeds = null;
                        requestFeed();
                    }
                }
            } else {
                // Load-more pages are neither cached nor read from cache.
                request.setShouldCache(false);
                request.setNeedCacheFirst(false);
            }
            addRequest(request);
        }

        private void handleNewsRequest(NewsListGsonModel model, int type, boolean isFromCache) {
            if (getActivity() == null) {
                return;
            }
            // A cached refresh reply is ignored once the list has rows, so the cache fills only an
            // empty list.
            if (isFromCache && type == 0 && adapter.getCount() > 0) {
                return;
            }

            if (model != null && model.articles != null && !model.articles.isEmpty()) {
                if (this.model.id == 1
                        && mSearchHintTextView != null
                        && !TextUtils.isEmpty(model.hotwords)) {
                    mSearchHintTextView.setHint(TextUtils.isEmpty(model.hotwords) ? getString(R.string.news_search_hint) : getString(R.string.news_search_hot_hint, model.hotwords));
                }

                // The hot keyword is stored in preferences on every non-empty reply, even when it
                // is empty.
                mHotKeyword = model.hotwords;
                AppPreferences.setSearchHintText(getContext(), mHotKeyword);

                // Non-top articles that also appear in hot news or feeds are dropped from the
                // page, because those lists are inserted separately; pinned items are kept.
                removeDuplicateNewsFromHotNews(model.articles);
                removeDuplicateNewsFromFeeds(model.articles);

                if (type == 0) {
                    nextUrl = model.next;
                    // A null entry goes first; joinFeed starts scanning at index 2 and joinAd
                    // offsets positions by 2, both counting this leading entry.
                    model.articles.add(0, null);
                    adapter.clearAndAddDatas(model.articles);

                    if (model.recommend != null && !model.recommend.isEmpty()) {
                        adapter.setHeadlineList(model.recommend);
                    }

                    // Tab 1 inserts hot news, then feeds, then ads last, because ad positions are
                    // indexes into the finished list.
                    if (this.model.id == 1) {
                        mAds = model.ad;
                        markAds();
                        joinHotNews(adapter.getData());

                        joinFeed(adapter.getData());

                        joinAd(adapter.getData());

                        // mHasAds follows network replies only, so a cached page does not change
                        // it.
                        if (!isFromCache) {
                            if (mAds != null && !mAds.isEmpty()) {
                                mHasAds = true;
                            } else {
                                mHasAds = false;
                            }
                        }
                    } else {

                        mAds = model.ad;
                        markAds();
                        joinAd(adapter.getData());

                        if (!isFromCache) {
                            if (mAds != null && !mAds.isEmpty()) {
                                mHasAds = true;
                            } else {
                                mHasAds = false;
                            }
                        }
                    }

                    if (model.menus != null) {
                        adapter.setupNewsMenu(model.menus);
                    }

                } else {
                    // Load-more appends the page. For tab 1 it inserts hot news only when some
                    // exist and none were placed since the refresh, and places remaining feeds;
                    // pending ads are placed on every tab.
                    nextUrl = model.next;
                    adapter.addDatas(model.articles);

                    if (this.model.id == 1) {

                        if (!isHotNewsEmpty() && !mIsAddedAfterRefresh) {
                            joinHotNews(adapter.getData());
                        }

                        joinFeed(adapter.getData());
                    }
                    joinAd(adapter.getData());
                }
            } else {
                // An empty reply shows the empty view only when nothing is listed yet.
                if (adapter.getCount() == 0) {
                    mEmptyView.onEmpty();
                }
                mXListView.setPullLoadEnable(3);

            }

            // Tells the adapter whether the rows shown came from the cache.
            adapter.setCacheShowing(isFromCache);
            adapter.notifyDataSetChanged();

            // The footer state follows nextUrl: 1 while a next page is known, 3 otherwise.
            if (!TextUtils.isEmpty(nextUrl)) {
                mXListView.setPullLoadEnable(1);
            } else {
                mXListView.setPullLoadEnable(3);
            }
            // Cache replies leave the spinner and the request flag alone, so the network reply
            // finishes the request.
            if (!isFromCache) {

                if (type == 0) {
                    if (NewsLatestFragment.this.model.id == 1
                            && !isFirstRequest) {
                        requestMatchInfo();
                    }

                    isFirstRequest = false;
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    mXListView.stopLoadMore();
                }


                requestRunning.set(false);
            }
        }

    private void requestMatchInfo() {
    }

    /**
     * Rebuilds mAds from the new ads plus any ads parked in mTempAds during a refresh, then flags
     * them all as ads.
     */
    private void initAds(List<NewsGsonModel> ads) {
        if (mAds != null) {
            mAds.clear();
        }

        if (ads != null) {
            if (mAds == null) {
                mAds = new ArrayList<NewsGsonModel>();
            }
            mAds.addAll(ads);
        }

        if (mTempAds != null) {
            if (mAds == null) {
                mAds = new ArrayList<NewsGsonModel>();
            }
            mAds.addAll(mTempAds);
        }

        markAds();

    }

    /**
     * Cancels this fragment's previous ad request by tag, then builds a GET URL by appending each
     * request parameter as "&key=value". Values are URL-encoded in UTF-8, and empty values become
     * empty strings.
     */
    public void requestAds() {
        mTempAds = null;
        cancelRequests(mAdsTag);
        StringBuilder sb = new StringBuilder(ApiUrls.dapBaseUrl + "plat/v2?pos=xhd_/t_android_/t_tab_/t_1");
        Map<String, String> map = CommonUtils.getRequestParams(BaseApplication.appInstance);

        Set<String> set = map.keySet();
        for (String key : set) {
            String value = "";
            try {
                value = TextUtils.isEmpty(map.get(key)) ? "" : URLEncoder.encode(map.get(key), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append("&" + key + "=" + value);
        }

        GsonRequest<DAPAdsModel> request = new GsonRequest<DAPAdsModel>(sb.toString(), DAPAdsModel.class, CommonUtils.getRequestHeaders(BaseApplication.appInstance), null,
                new Response.Listener<DAPAdsModel>() {
                    @Override
                    public void onResponse(DAPAdsModel dapAdsModel) {
                        mHasAdsRequestFinished = true;
                        if (dapAdsModel != null) {
                            if (dapAdsModel.ad != null && !dapAdsModel.ad.isEmpty()) {
                                // Every ad from this endpoint gets ad type 1, which selects the
                                // monitor-list click report in onItemClick.
                                for (NewsGsonModel model : dapAdsModel.ad) {
                                    if (model != null) {
                                        model.setAdType(1);
                                    }
                                }
                            }
                            // During a refresh the ads are parked in mTempAds and merged by the
                            // next initAds; otherwise they are placed right away.
                            if (!swipeRefreshLayout.isRefreshing()) {
                                initAds(dapAdsModel.ad);
                                if (mAds != null && !mAds.isEmpty()) {
                                    mHasAds = true;
                                } else {
                                    mHasAds = false;
                                }

                                joinAd(adapter.getData());
                                adapter.notifyDataSetChanged();
                            } else {
                                mTempAds = dapAdsModel.ad;
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError(TAG, error);
                // On failure the list is still rebuilt from any parked ads.
                if (!swipeRefreshLayout.isRefreshing()) {
                    initAds(null);
                    if (mAds != null && !mAds.isEmpty()) {
                        mHasAds = true;
                    } else {
                        mHasAds = false;
                    }
                    joinAd(adapter.getData());
                    adapter.notifyDataSetChanged();
                }
                mHasAdsRequestFinished = true;
            }
        });
        mHasAdsRequestFinished = false;
        addRequest(request, mAdsTag);
    }

    /**
     * Flags each non-null pending ad, so resetAds and onItemClick can recognise it later.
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
     * On success it stores the feed list, flags each item as a feed and records its id; without
     * data both are cleared. If no refresh is showing, it pulls ads out, removes feed duplicates,
     * places feeds and places ads again. Ads come out first because feed inserts shift indexes.
     */
    private void requestFeed() {
        GsonRequest<NewsFeedModel> request = new GsonRequest<NewsFeedModel>(ApiUrls.feedBaseUrl + "feed/lists", new TypeReference<NewsFeedModel>() {
        }, CommonUtils.getRequestParams(getContext()),
                new Response.Listener<NewsFeedModel>() {
                    @Override
                    public void onResponse(NewsFeedModel newsFeedModel) {

                        if (getActivity() == null) {
                            return;
                        }

                        if (newsFeedModel != null
                                && newsFeedModel.data != null
                                && newsFeedModel.data.getList() != null) {
                            mFeeds = newsFeedModel.data.getList();

                            if (mFeeds != null && !mFeeds.isEmpty()) {
                                mFeedIds = new ArrayList<Long>();
                                for (NewsGsonModel model : mFeeds) {
                                    if (model != null) {
                                        model.setFeed(true);
                                        mFeedIds.add(model.id);
                                    }
                                }
                            } else {
                                mFeedIds = null;
                            }
                        } else {
                            mFeeds = null;
                            mFeedIds = null;
                        }

                        if (!swipeRefreshLayout.isRefreshing()) {
                            resetAds(adapter.getData());
                            removeDuplicateNewsFromFeeds(adapter.getData());
                            joinFeed(adapter.getData());

                            joinAd(adapter.getData());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }

                // On error, ads are still pulled out and placed again.
                if (!swipeRefreshLayout.isRefreshing()) {
                    resetAds(adapter.getData());
                    joinAd(adapter.getData());
                    adapter.notifyDataSetChanged();
                }
            }
        });

        addRequest(request);
    }

    /**
     * Moves every ad row out of the list and appends it to mAds, creating that list if needed, so
     * joinAd can place it again by position.
     */
    private void resetAds(List<NewsGsonModel> datas) {
        if (datas != null && !datas.isEmpty()) {
            Iterator<NewsGsonModel> iterator = datas.iterator();
            NewsGsonModel model;
            while (iterator.hasNext()) {
                model = iterator.next();
                if (model != null && model.isAd) {
                    iterator.remove();

                    if (mAds == null) {
                        mAds = new ArrayList<NewsGsonModel>();
                    }

                    mAds.add(model);
                }
            }
        }

    }

    /**
     * Moves every feed row back into mFeeds in the same way, so joinFeed can place it again.
     */
    private void resetFeeds(List<NewsGsonModel> datas) {
        if (datas != null && !datas.isEmpty()) {
            Iterator<NewsGsonModel> iterator = datas.iterator();
            NewsGsonModel model;
            while (iterator.hasNext()) {
                model = iterator.next();
                if (model != null && model.isFeed) {
                    iterator.remove();

                    if (mFeeds == null) {
                        mFeeds = new ArrayList<NewsGsonModel>();
                    }

                    mFeeds.add(model);
                }
            }
        }

    }

    /**
     * Removes only the first contiguous run of hot rows: once a hot row is found, the first
     * non-null non-hot row ends the scan. Null rows are skipped.
     */
    private void removeHots(List<NewsGsonModel> datas) {
        if (datas != null && !datas.isEmpty()) {
            Iterator<NewsGsonModel> iterator = datas.iterator();
            NewsGsonModel model;
            boolean hot = false;

            while (iterator.hasNext()) {
                model = iterator.next();

                if (model != null) {
                    if (model.isHot) {
                        iterator.remove();
                        hot = true;
                    } else {
                        if (hot) {//当前不是hot,并且已经找到hot了,直接break
                            break;
                        }
                    }
                }
            }
        }
    }

    private void joinHotNews(List<NewsGsonModel> datas) {


        List<NewsGsonModel> hotNews = getHotNews();
        if (hotNews == null
                || hotNews.isEmpty()
                || datas == null
                || datas.isEmpty()) {
            return;
        }

        NewsGsonModel model;
        Iterator<NewsGsonModel> iterator = datas.iterator();
        while (iterator.hasNext()) {
            model = iterator.next();
            if (model != null) {
                if (model.isTop()) {
                    if (isHotNews(model.id)) {
                        removeDuplicateNews(hotNews, model.id);//从热点列表中删除置顶新闻
                    }
                    continue;
                }

                if (isHotNews(model.id)) {
                    iterator.remove();
                }
            }
        }
        if (hotNews != null
                && !hotNews.isEmpty()) {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                model = datas.get(i);
                if (model != null
                        && !model.isTop()
                        && !model.isAd) {

                    long dateTime = model.getSortTimestamp();
                    if (getHotDividingLine() <= 0) {
                        setHotDividingLine(dateTime <= 0 ? System.currentTimeMillis() : dateTime);
                        datas.addAll(i, hotNews);
                        mIsAddedAfterRefresh = true;
                        break;
                    } else {
                        if (getHotDividingLine() >= dateTime) {
                            datas.addAll(i, hotNews);
                            mIsAddedAfterRefresh = true;
                            break;
                        }
                    }

                }
            }
        }
    }

    /**
     * An ad with position p goes to index p+2. With 10 rows, position 3 lands at index 5, while
     * position 12 stays in mAds for a later page. Ads with p+2 below zero and null entries are
     * discarded. Each insert shifts later rows before the next ad is placed.
     */
    private void joinAd(List<NewsGsonModel> newsList) {
        if (mAds == null
                || mAds.isEmpty()
                || newsList == null
                || newsList.isEmpty()) {
            return;
        }
        Iterator<NewsGsonModel> iterator = mAds.iterator();
        NewsGsonModel adModel;
        while (iterator.hasNext()) {
            adModel = iterator.next();
            if (adModel == null) {
                iterator.remove();
            } else {
                if (adModel.position + 2 < 0) {
                    iterator.remove();
                    continue;
                }
                if (adModel.position + 2 < newsList.size()) {
                    adModel.mAdType = 1;
                    newsList.add(adModel.position + 2, adModel);
                    iterator.remove();
                }
            }
        }
    }

    private void joinFeed(List<NewsGsonModel> newsList) {
        if (mFeeds == null
                || mFeeds.isEmpty()
                || newsList == null
                || newsList.isEmpty()) {
            return;
        }
        int size = newsList.size();
        NewsGsonModel newsModel;
        // The first pass walks only the leading pinned rows from index 2. A pinned row that is
        // also a feed item removes that feed item and takes its label and label colour when both
        // are non-empty.
        for (int i = 2; i < size; i++) {
            newsModel = newsList.get(i);
            if (newsModel != null) {
                if (!newsModel.isTop()) {
                    break;
                }
                if (hasExistNews(mFeeds, newsModel.id)) {
                    NewsGsonModel feedModel = removeDuplicateNews(mFeeds, newsModel.id);
                    if (mFeedIds != null) {
                        mFeedIds.remove(Long.valueOf(newsModel.id));
                    }
                    if (feedModel != null
                            && !TextUtils.isEmpty(feedModel.label)
                            && !TextUtils.isEmpty(feedModel.label_color)) {
                        newsModel.setLabel(feedModel.label);
                        newsModel.setLabel_color(feedModel.label_color);
                    }

                }
            }
        }

        if (mFeeds == null
                && mFeeds.isEmpty()) {
            return;
        }

        // Each feed item goes before the first non-top, non-hot, non-ad row with a nonzero, older
        // timestamp. Example: feed timestamp 500 against rows 800, 600, 400 lands before 400.
        // Items with no older row stay in mFeeds for a later page, and the list size is re-read so
        // earlier inserts count.
        Iterator<NewsGsonModel> iterator = mFeeds.iterator();
        NewsGsonModel model;
        while (iterator.hasNext()) {
            model = iterator.next();
            if (model == null) {
                iterator.remove();
            } else {
                long dateTime = model.getSortTimestamp();
                int feedSize = newsList.size();
                for (int i = 2; i < feedSize; i++) {
                    newsModel = newsList.get(i);
                    if (newsModel == null
                            || newsModel.isTop()
                            || newsModel.isHot
                            || newsModel.getSortTimestamp() == 0
                            || newsModel.isAd) {
                        continue;
                    }
                    if (dateTime > newsModel.getSortTimestamp()) {
                        newsList.add(i, model);

                        iterator.remove();
                        break;
                    }

                }

            }

        }
    }

    private NewsGsonModel removeDuplicateNews(List<NewsGsonModel> list, long newsId) {
        return removeDuplicateNews(list, newsId, true);
    }

    /**
     * Removes the first row with the id, skipping pinned rows when removeTop is false. It returns
     * the removed row; when none matches it returns the last row visited, or null for an empty
     * list, which is why joinFeed checks hasExistNews first.
     */
    private NewsGsonModel removeDuplicateNews(List<NewsGsonModel> list, long newsId, boolean removeTop) {
        NewsGsonModel model = null;
        Iterator<NewsGsonModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            model = iterator.next();
            if (model != null
                    && model.id == newsId
                    && (removeTop || !(model.isTop()))) {
                iterator.remove();
                break;
            }

        }

        return model;
    }

    private void removeDuplicateNewsFromFeeds(List<NewsGsonModel> datas) {
        if (mFeedIds == null
                || mFeedIds.isEmpty()) {
            return;
        }

        // Stops early once the list is empty.
        for (long newsId : mFeedIds) {
            if (datas == null
                    || datas.isEmpty()) {
                break;
            }

            removeDuplicateNews(datas, newsId, false);
        }
    }

    private void removeDuplicateNewsFromHotNews(List<NewsGsonModel> datas) {
        List<NewsGsonModel> hotNews = getHotNews();
        if (hotNews == null
                || hotNews.isEmpty()) {
            return;
        }

        // A null entry in the hot list ends the whole scan.
        for (NewsGsonModel model : hotNews) {
            if (model == null) {
                return;
            }

            if (datas == null
                    || datas.isEmpty()) {
                break;
            }

            removeDuplicateNews(datas, model.id, false);
        }
    }

    public boolean hasExistNews(List<NewsGsonModel> list, long newsId) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        NewsGsonModel newsModel;
        Iterator<NewsGsonModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            newsModel = iterator.next();
            if (newsModel != null && newsModel.id == newsId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The 800 ms delay lets the spinner and the scroll-to-top start before onRefresh runs.
     */
    private void refreshDelay(){
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 800);
    }

    @Override
    public String initRequestTag() {
        return getUniqueRequestTag();
    }

    /**
     * Every hot-news helper below goes through this check. Outside a running main activity they
     * return neutral values: a null list, false, an empty result of true, a dividing line of -1,
     * or no action.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isMainActivityEnable() {
        return getActivity() != null &&
                !getActivity().isFinishing() &&
                getActivity() instanceof MainActivity;
    }

    private boolean isHotNews(long newsId) {
        if (!isMainActivityEnable()) {
            return false;
        }

        return ((MainActivity) getActivity()).isHotNews(newsId);
    }

    private List<NewsGsonModel> getHotNews() {
        if (!isMainActivityEnable()) {
            return null;
        }

        return ((MainActivity) getActivity()).getHotNews();
    }

    private boolean isHotNewsEmpty() {
        if (!isMainActivityEnable()) {
            return true;
        }

        return ((MainActivity) getActivity()).isHotNewsEmpty();
    }

    private long getHotDividingLine() {
        if (!isMainActivityEnable()) {
            return -1;
        }

        return ((MainActivity) getActivity()).getHotDividingLine();
    }

    private void setHotDividingLine(long time) {
        if (!isMainActivityEnable()) {
            return;
        }

        ((MainActivity) getActivity()).setHotDividingLine(time);
    }

    private void requestHotNews() {
        if (!isMainActivityEnable()) {
            return;
        }

        ((MainActivity) getActivity()).requestHotNews();
    }

    /**
     * Shifts the swipe layout down by the search view's height once that view has laid out with a
     * nonzero height, then unregisters itself. A zero height means it waits for the next layout
     * pass. The soft reference avoids holding the fragment strongly.
     */
    private static class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private SoftReference<NewsLatestFragment> mRef;

        public MyOnGlobalLayoutListener(NewsLatestFragment fragment) {
            mRef = new SoftReference<NewsLatestFragment>(fragment);
        }

        @Override
        public void onGlobalLayout() {
            if (mRef == null
                    || mRef.get() == null
                    || mRef.get().mSearchView == null
                    || mRef.get().swipeRefreshLayout == null) {
                return;
            }

            if (mRef.get().mSearchView.getHeight() == 0) {
                return;
            }

            mRef.get().swipeRefreshLayout.setLayoutTranslateY(mRef.get().mSearchView.getHeight());

            mRef.get().mSearchView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
