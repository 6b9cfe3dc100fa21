/*
 * Shows a paged, pull-to-refresh news feed for one favourite team in a RecyclerView, loading JSON
 * pages through Volley GsonRequest. init wires the views and issues the first request. Swipe, the
 * tab-refresh event, the banner click, refresh() and setTeamId all end in onRefresh, which
 * requests page one (type 0). Scrolling to the bottom while a next URL exists calls onLoadMore
 * (type 1). handleRequest merges each response into the data list the adapter reads, a team id of
 * 0 goes straight to an empty state, and StopRefreshEvent is posted on EventBus when a page-one
 * load ends.
 */
package com.ralvador.lottery.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.ExternalInfoActivity;
import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.NewsDetailActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.SubscriptionAddActivity;
import com.ralvador.lottery.ThreadInfoActivity;
import com.ralvador.lottery.adapter.FeedAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.gson.FeedDatasGsonModel;
import com.ralvador.lottery.model.gson.FeedGsonModel;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ParseText;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class FeedFavouriteFragment extends BaseFragment implements XListView.OnXListViewListener {

    private static final String tag = "FeedFragment";
    /**
     * Only when this tag is non-empty does onDestroy cancel the requests queued under it.
     */
    private String REFRESH_TAG;
    /**
     * Offset from the latest network page-one response, URL-encoded as UTF-8 in handleRequest;
     * null when the response or its offset is missing.
     */
    private String offset;
    /**
     * URL of the next page from the last response; while empty, the scroll listener never triggers
     * load-more and the adapter footer is put in state 3.
     */
    private String nextUrl;
    private FeedAdapter adapter;
    /**
     * Preference key under which ParseText records the time of each manual refresh.
     */
    private final String REFRESH_TIME = "feed_fragment_refresh_time";
    /**
     * When true, the next onResume opens the subscription screen once (if online and the follow
     * flag is unset) and then clears the flag.
     */
    private boolean jumpSetting = false;
    private LinearLayoutManager layoutManager;
    public static final String EXTRA_SUBSCRIPTION_SETTING = "subscription_setting";
    /**
     * The adapter is built on this same list, so any change here must be followed by
     * adapter.notifyDataSetChanged.
     */
    private ArrayList<FeedGsonModel> data = new ArrayList<FeedGsonModel>();
    /**
     * 新闻自动刷新率
     */
    private int mRefreshRate = 3 * 60 * 1000;
    /**
     * 新闻刷新显示时间
     */
    private int mShowTime = 6 * 1000;
    /**
     * True from the start of a page-one request until its success, not-modified or error callback;
     * blocks the tab-refresh event meanwhile.
     */
    private boolean refreshing = false;
    /**
     * True while a load-more request is pending, so the idle-scroll check cannot queue a second
     * page.
     */
    private boolean isLoading = false;
    /**
     * Main-thread handler used only to schedule and cancel hiding the new-items banner.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration is what delivers TabRefreshEvent to onEventMainThread; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_feed_favourite, null);
        // init reads all child views through the view field, so it must run after the layout is
        // inflated.
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (jumpSetting) {
            if (CommonUtils.isNetworkAvailable(getActivity()) && !AppPreferences.getFollowFlag(getActivity())) {
                Intent intent = new Intent(getActivity(), SubscriptionAddActivity.class);
                intent.putExtra(EXTRA_SUBSCRIPTION_SETTING, true);
                startActivity(intent);
            }
            jumpSetting = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the register in onCreate so the bus stops calling a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        if (!TextUtils.isEmpty(REFRESH_TAG)) {
            BaseApplication.getInstance().cancelAll(REFRESH_TAG);
        }
        super.onDestroy();
    }

    private void init() {
        mListView = (RecyclerView) view.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(layoutManager);
        adapter = new FeedAdapter(getActivity(), data, listener);
        mListView.setAdapter(adapter);

        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        // A no-op click listener at first; request sets it to null and the page-one error path
        // replaces it with the refresh listener as a retry action.
        mEmptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        refreshTextView = (TextView) view.findViewById(R.id.refresh_news_count);
        refreshTextView.setOnClickListener(mRefreshNewsListener);
        lineView = view.findViewById(R.id.line);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FeedFavouriteFragment.this.onRefresh();
            }
        });
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Load-more fires only when idle, not already loading, a next page exists and the
                // last adapter position is visible: with 20 items and the last visible position
                // 19, 19 + 1 == 20 triggers it.
                if(!isLoading && !TextUtils.isEmpty(nextUrl) && adapter.getItemCount() == (layoutManager.findLastVisibleItemPosition() + 1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    /**
                     * 加载更多
                     */
                    isLoading = true;
                    adapter.setLoadMoreEnable(true);
                    // Footer state is set to 2 before the request; handleRequest later sets 0 or
                    // 3, and the error path restores 0.
                    adapter.setLoadMoreState(2);
                    adapter.notifyDataSetChanged();
                    onLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while the first item is fully visible, so
                // swiping down in the middle of the list scrolls instead of refreshing.
                swipeRefreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        // The team id comes from the arguments written by newInstance or setTeamId; without
        // arguments it stays 0.
        if(getArguments() != null) {
            mTeamId = getArguments().getInt(FAVOURITE_TEAM_ID);
        }
        // An id of 0 means no favourite team, so no network request is made.
        if(mTeamId == 0) {
            showEmpty();
        } else {
            request(ApiUrls.lotteryBaseUrl + "/team/feeds/" + mTeamId, 0);
        }
    }


    private void showEmpty() {
        mEmptyView.showNetworkNotGoodStatus(getActivity().getString(R.string.no_favourite), R.drawable.favourite_feed_empty);
        // Hides the empty view's own refresh button, since retrying cannot help without a team.
        mEmptyView.findViewById(R.id.refresh).setVisibility(View.GONE);
        // Tells listeners the refresh is over so their indicators stop even though nothing was
        // loaded.
        EventBus.getDefault().post(new MainFeedFragment.StopRefreshEvent());
    }

    private Runnable stopRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            showRefreshNewsCount(null, false);
        }
    };

    @Override
    public void onRefresh() {
        // Stores the refresh time first, then reloads page one, which replaces the list on
        // success.
        new ParseText().setRefreshTime(mListView, REFRESH_TIME);
        request(ApiUrls.lotteryBaseUrl + "/team/feeds/" + mTeamId, 0);
    }

    @Override
    public void onLoadMore() {
        // Guards against a call when no next page is known; otherwise it requests that URL as type
        // 1 so results are appended.
        if(!TextUtils.isEmpty(nextUrl)) {
            request(nextUrl, 1);
        }
    }

    /**
     * MainActivity 设置数据刷新
     */
    public void onEventMainThread(MainActivity.TabRefreshEvent event) {
        /**
         * tabIndex == 2
         */
        if (event.tabIndex == 2 && !refreshing && mListView != null && mListView.getVisibility() == View.VISIBLE) {
            // Shows the spinner at once, scrolls to the top on the next frame and starts the
            // reload 800 ms later so the scroll can finish first.
            swipeRefreshLayout.setRefreshing(true);
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.smoothScrollToPosition(0);
                }
            });
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            }, 800);
        }
    }

    /**
     * Type 0 replaces the list and type 1 appends, but only when the response holds items: an
     * empty page-one response keeps the old items on screen. A null json leaves nextUrl unchanged.
     */
    private void handleRequest(FeedDatasGsonModel json, int type, boolean fromCache) {
        if (json != null) {
            nextUrl = json.next;
            if(json.data != null && !json.data.isEmpty()) {
                if(type == 0) {
                    data.clear();
                }
                data.addAll(json.data);
            }
        }
        if(!TextUtils.isEmpty(nextUrl)) {
            adapter.setLoadMoreEnable(true);
            adapter.setLoadMoreState(0);
        } else {
            adapter.setLoadMoreEnable(true);
            adapter.setLoadMoreState(3);
        }
        adapter.notifyDataSetChanged();
        // A cached copy only updates the list and hides the empty view; the refreshing and loading
        // flags stay set until a network, not-modified or error callback clears them.
        if (fromCache) {
            mEmptyView.show(false);
        } else {
            if (type == 0) {
                offset = json != null ? json.offset : null;
                if(!TextUtils.isEmpty(offset)) {
                    try {
                        offset = URLEncoder.encode(offset, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Ends page-one refresh state in all three places: outer listeners, the refreshing
                // flag and the swipe spinner.
                EventBus.getDefault().post(new MainFeedFragment.StopRefreshEvent());
                refreshing = false;
                swipeRefreshLayout.setRefreshing(false);
            } else {
                isLoading = false;
            }
            // Counting the adapter rather than data decides whether the no-data message shows
            // after a network response.
            if (adapter.getItemCount() <= 0) {
                mEmptyView.show(true);
                mEmptyView.onFailed(getString(R.string.no_data));
            } else {
                if (mEmptyView.isShowing())
                    mEmptyView.show(false);
            }
        }
    }

    private void request(String url, final int type) {
        // A team id of 0 skips the request entirely and shows the empty state instead.
        if(mTeamId == 0) {
            showEmpty();
            return;
        }
        if (type == 0) {
            // A page-one load hides any banner, cancels its pending hide and clears isLoading so
            // an unfinished load-more cannot block later paging.
            showRefreshNewsCount(null, false);
            refreshing = true;
            mHandler.removeCallbacks(stopRefreshRunnable);
            isLoading = false;
        }
        // The full-screen loading state is shown only when there is nothing on screen; otherwise
        // old items stay visible during the load.
        if (adapter.getItemCount() == 0) {
            mEmptyView.show(true);
            mEmptyView.onLoading();
        }
        // Removes any retry listener left from an earlier failure while this request is pending.
        mEmptyView.setOnClickListener(null);
        cancelRequests();
        GsonRequest<FeedDatasGsonModel> request = new GsonRequest<>(url,
                FeedDatasGsonModel.class,
                CommonUtils.getRequestHeaders(getActivity()),
                new Response.Listener<FeedDatasGsonModel>() {
                    @Override
                    public void onResponse(FeedDatasGsonModel json) {
                        // Each callback returns early when the fragment has no activity, because
                        // getString and view updates need an attached fragment.
                        if (getActivity() == null)
                            return;
                        handleRequest(json, type, false);
                    }

                }, new Response.OnCacheListener<FeedDatasGsonModel>() {
            @Override
            public void onResponse(FeedDatasGsonModel json) {
                if (getActivity() != null) {
                    handleRequest(json, type, true);
                }
            }
        }, new Response.OnNotModifyListener() {
            // Not-modified keeps the current list and only clears the same refresh or loading
            // state that handleRequest clears for a network response.
            @Override
            public void onResponse() {
                if (getActivity() == null)
                    return;
                if (type == 0) {
                    EventBus.getDefault().post(new MainFeedFragment.StopRefreshEvent());
                    refreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    isLoading = false;
                }
                if (adapter.getItemCount() <= 0) {
                    mEmptyView.show(true);
                    mEmptyView.onFailed(getString(R.string.no_data));
                } else {
                    if (mEmptyView.isShowing())
                        mEmptyView.show(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null)
                    return;
                // On failure, page one shows an error with a retry click only when no items exist;
                // existing items stay. A failed load-more sets the footer back to state 0 so
                // scrolling can retry.
                EventBus.getDefault().post(new MainFeedFragment.StopRefreshEvent());
                if (type == 0) {
                    if (data.isEmpty()) {
                        mEmptyView.show(true);
                        ErrorEntity errorEntity = CommonUtils.parseError(error);
                        mEmptyView.onFailed(errorEntity == null || TextUtils.isEmpty(errorEntity.getMessage()) ? getString(R.string.chat_load_failed) : errorEntity.getMessage());
                        mEmptyView.setOnClickListener(mRefreshNewsListener);
                    }
                    refreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    adapter.setLoadMoreEnable(true);
                    adapter.setLoadMoreState(0);
                    adapter.notifyDataSetChanged();
                    isLoading = false;
                }
            }
        });
        initRequestTag();
        // Only page-one requests are stored in the cache and may deliver a cached copy first
        // through the cache listener; later pages always use the network response.
        if (type == 0) {
            request.setNeedCacheFirst(true);
            request.setShouldCache(true);
        }
        addRequest(request);
    }

    /**
     * Shared by the new-items banner and the empty view's retry action: spinner, scroll to top,
     * then onRefresh after 800 ms.
     */
    private View.OnClickListener mRefreshNewsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            swipeRefreshLayout.setRefreshing(true);
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.smoothScrollToPosition(0);
                }
            });
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            }, 800);
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            int itemPosition = mListView.getChildAdapterPosition(v);
            // Resolves the tapped item from its adapter position; nothing happens when no feed is
            // found there.
            FeedGsonModel feed = adapter.getFeed(itemPosition);
            if (feed != null) {
                // A non-empty scheme takes precedence over url; assistant messages get a dedicated
                // intent carrying the message id, other urls are routed like schemes.
                if (!TextUtils.isEmpty(feed.scheme)) {
                    intent = SchemeRouter.buildIntent(getActivity(), feed.scheme, null, true);
                } else if (!TextUtils.isEmpty(feed.url)) {
                    if (feed.type.equals("assistantmessage")) {
                        intent = SchemeRouter.buildIntentWithExtras(
                                getActivity(),
                                feed.type,
                                feed.url,
                                null, feed.title, false);
                        intent.putExtra("message_id", feed.id);
                    } else {
                        intent = SchemeRouter.buildIntent(getActivity(), feed.url, null, true);
                    }
                }
                if (intent != null) {
                    FeedFavouriteFragment.statistics(getActivity(), intent);
                    // Before launch the intent is logged for analytics and, if the feed has
                    // channels, tagged with the first channel's id.
                    if(!feed.channels.isEmpty()) {
                        intent.putExtra("channel_id", feed.channels.get(0).id);
                    }
                    startActivity(intent);
                }
            }
        }
    };

    private void showRefreshNewsCount(String count, boolean isShow) {
        // The pending hide is always cancelled first so each new banner gets the full mShowTime
        // (6000 ms) before stopRefreshRunnable hides it.
        mHandler.removeCallbacks(stopRefreshRunnable);
        // Banner and divider show only when isShow is true and count is non-empty; any other call
        // hides both.
        refreshTextView.setVisibility(isShow && !TextUtils.isEmpty(count) ? View.VISIBLE : View.GONE);
        lineView.setVisibility(isShow && !TextUtils.isEmpty(count) ? View.VISIBLE : View.GONE);
        if (isShow && !TextUtils.isEmpty(count)) {
            refreshTextView.setText(count);
            mHandler.postDelayed(stopRefreshRunnable, mShowTime);
        }
    }

    @Override
    public String initRequestTag() {
        return getUniqueRequestTag();
    }

    /**
     * If the views do not exist yet, only StopRefreshEvent is posted so the caller's indicator
     * stops; init will load data when the view is created.
     */
    public void refresh() {
        if (swipeRefreshLayout != null && mListView != null) {
            swipeRefreshLayout.setRefreshing(true);
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.smoothScrollToPosition(0);
                }
            });
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            }, 800);
        } else {
            EventBus.getDefault().post(new MainFeedFragment.StopRefreshEvent());
        }
    }

    RecyclerView mListView;
    EmptyView mEmptyView;
    TextView refreshTextView;
    View lineView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View view;
    public static final String FAVOURITE_TEAM_ID = "favourite_team_id";
    /**
     * 0 means no favourite team is set; request and init then show the empty state.
     */
    private int mTeamId;

    /**
     * Writing the id back into the arguments lets init use the new team when the view is created
     * again; refresh reloads it now, or only posts StopRefreshEvent if the views do not exist yet.
     */
    public void setTeamId(int mTeamId) {
        this.mTeamId = mTeamId;
        if (getArguments() != null) {
            getArguments().putInt(FAVOURITE_TEAM_ID, mTeamId);
        }
        refresh();
    }

    /**
     * Stores the team id in the arguments that init reads later.
     */
    public static FeedFavouriteFragment newInstance(int id) {
        FeedFavouriteFragment feedFavouriteFragment = new FeedFavouriteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FAVOURITE_TEAM_ID, id);
        feedFavouriteFragment.setArguments(bundle);
        return feedFavouriteFragment;
    }

    /**
     * Compares the intent's target component with three activities and logs the matching analytics
     * event; a NewsDetailActivity intent logs the article event, and a null or any other component
     * logs the other-user event.
     */
    public static void statistics(Context context, Intent intent) {
        if (intent.getComponent() != null
                && intent.getComponent().compareTo(new ComponentName(context, ThreadInfoActivity.class)) == 0) {
            //圈子信息流点击量
            MobclickAgent.onEvent(BaseApplication.getInstance(), "customized_circle_feed_click");
        } else if(intent.getComponent() != null
                && intent.getComponent().compareTo(new ComponentName(context, NewsDetailActivity.class)) == 0) {
            //文章信息流点击量
            MobclickAgent.onEvent(BaseApplication.getInstance(), "customized_article_feed_click");
        } else if(intent.getComponent() != null
                && intent.getComponent().compareTo(new ComponentName(context, ExternalInfoActivity.class)) == 0) {
            //资讯信息流点击量
            MobclickAgent.onEvent(BaseApplication.getInstance(), "customized_ins_feed_click");
        } else {
            //外部信息流点击量
            MobclickAgent.onEvent(BaseApplication.getInstance(), "customized_otheruser_feed_click");
        }
    }
}
