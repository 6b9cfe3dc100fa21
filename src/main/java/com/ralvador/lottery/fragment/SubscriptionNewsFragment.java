/*
 * Shows a subscription feed tab as a paged list with swipe-to-refresh. A refresh requests the tab
 * index URL with cache-first delivery, so handleNewsRequest may run twice, once with cached data
 * and once with network data. Each response is flattened into one list of typed rows and handed to
 * the adapter: a search row, then an account section, then article rows. Load-more follows the
 * next URL from the last response. Item clicks route by row type to an activity, and EventBus
 * events set flags that onResume turns into either a redraw or a full refresh.
 */
package com.ralvador.lottery.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.ColumnActivity;
import com.ralvador.lottery.FeedNewsMyFollowActivity;
import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.NewsDetailActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.SpecialActivity;
import com.ralvador.lottery.SubscriptionDetailActivity;
import com.ralvador.lottery.SubscriptionInfoActivity;
import com.ralvador.lottery.SubscriptionSearchActivity;
import com.ralvador.lottery.ThreadInfoActivity;
import com.ralvador.lottery.WebActivity;
import com.ralvador.lottery.adapter.FeedNewsListAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.BaseFeedNewsModel;
import com.ralvador.lottery.model.NewsSubscriptionListModel;
import com.ralvador.lottery.model.db.TabsDbModel;
import com.ralvador.lottery.model.gson.NewsGsonModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ly.count.android.sdk.Countly;

public class SubscriptionNewsFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.OnXListViewListener {

    private EmptyView mEmptyView;
    private List<NewsGsonModel> list;
    private FeedNewsListAdapter adapter;
    private TabsDbModel model;
    /**
     * Tab index of this page; only a BaseNewsBottomEvent whose index equals it scrolls this list
     * to the top and refreshes it.
     */
    private int position;
    private XListView mLv;
    private View view;
    private AtomicBoolean requestRunning = new AtomicBoolean(false);
    /**
     * Paging URL taken from data.next of the last response; when it is empty, load-more stops
     * without sending a request.
     */
    private String nextUrl;
    /**
     * True when the last refresh returned ret_type 2; onEvent uses it to decide how a RefreshEvent
     * is handled.
     */
    private boolean isFollow;
    /**
     * These three flags are set by clicks and events while the page may be hidden, and are
     * consumed and cleared in onResume.
     */
    private boolean mNeedNotifyForArticle;
    private boolean mNeedNotifyForMyFeed;
    private boolean mNeedRefresh;
    private SwipeRefreshLayout mRefresh;

    /**
     * The argument keys written here must match the ones read back in onCreate.
     */
    public static SubscriptionNewsFragment newInstance(TabsDbModel model, int position) {
        SubscriptionNewsFragment fragment = new SubscriptionNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", model);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        model = bundle.getParcelable("model");
        position = bundle.getInt("position");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_subscriptionnews, null);
        // init registers this fragment on EventBus, so events can be delivered from the moment the
        // view exists.
        init();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load is a refresh, and the spinner is turned on by hand: setRefreshing(true)
        // on SwipeRefreshLayout does not call its own OnRefreshListener.
        request(true);
        mRefresh.setRefreshing(true);
    }

    private void init() {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SubscriptionNewsFragment.this.onRefresh();
            }
        });
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        mLv = (XListView) view.findViewById(R.id.list);
        list = new ArrayList<>();
        adapter = new FeedNewsListAdapter(getActivity());
        // Pull-down refresh is left to the SwipeRefreshLayout, so the XListView only supplies the
        // load-more footer.
        mLv.setPullRefreshEnable(false);
        mLv.setXListViewListener(this);
        mLv.setPullLoadEnable(2);
        mLv.setFooterReady(true);
        mLv.setAdapter(adapter);
        mLv.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // A redraw takes priority: if an article was read and a refresh was also requested,
            // only notifyDataSetChanged runs on this resume.
            if (mNeedNotifyForArticle || mNeedNotifyForMyFeed) {//阅读了文章
                adapter.notifyDataSetChanged();
            } else if (mNeedRefresh) {//刷头
                mLv.smoothScrollToPosition(0);
                mRefresh.setRefreshing(true);
                request(true);
            }
        }
        // Cleared on every resume, so each flag acts at most once per resume.
        mNeedNotifyForArticle = false;
        mNeedNotifyForMyFeed = false;
        mNeedRefresh = false;
    }

    /**
     * Builds and queues one feed request. isRefresh=true reloads the tab index from the start;
     * false loads the page at nextUrl and appends it.
     */
    private void request(final boolean isRefresh) {
        String url;
        if (isRefresh) {
            url = ApiUrls.feedBaseUrl + "tab/tab_index";
        } else {
            // No further page, so the footer is switched to its state 3 and no request is made.
            if (TextUtils.isEmpty(nextUrl)) {
                mLv.setPullLoadEnable(3);
                return;
            }
            url = nextUrl;
        }

        final AtomicBoolean hasCache = new AtomicBoolean(false);
        GsonRequest<BaseFeedNewsModel> request = new GsonRequest<>(url, BaseFeedNewsModel.class, CommonUtils.getRequestHeaders(getActivity()), new Response.Listener<BaseFeedNewsModel>() {
            @Override
            public void onResponse(BaseFeedNewsModel model) {
                // The fragment may already be detached when the callback arrives; in that case the
                // result is dropped.
                if (getActivity() == null) return;
                handleNewsRequest(model, isRefresh, false);
            }
        }, new Response.OnCacheListener<BaseFeedNewsModel>() {
            @Override
            public void onResponse(BaseFeedNewsModel t) {
                if (getActivity() == null) return;
                hasCache.set(true);
                handleNewsRequest(t, isRefresh, true);
            }
        }, new Response.OnNotModifyListener() {
            @Override
            public void onResponse() {
                // Server reported no change, so only the active indicator is stopped and the list
                // stays as it is.
                if (isRefresh) mRefresh.setRefreshing(false);
                else mLv.stopLoadMore();
                requestRunning.set(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                mRefresh.setRefreshing(false);
                ErrorEntity entity = CommonUtils.parseError(error);
                String msg = entity == null || TextUtils.isEmpty(entity.getMessage()) ? getString(R.string.request_fail) : entity.getMessage();
                CommonUtils.showToast(getActivity(), msg);
                if (isRefresh) {
                    mRefresh.setRefreshing(false);
                    // A failed refresh still re-enables the footer when rows from an earlier load
                    // are on screen.
                    if (adapter.getCount() > 0) {
                        mLv.setPullLoadEnable(1);
                    }
                } else
                    mLv.stopLoadMore();
                requestRunning.set(false);
            }
        });
        // Refreshes are cached and served cache-first, so the last index appears at once. Later
        // pages are neither stored in nor read from the cache.
        if (isRefresh) {
            request.setShouldCache(true);
            request.setNeedCacheFirst(true);
        } else {
            request.setShouldCache(false);
            request.setNeedCacheFirst(false);
        }

        addRequest(request);
    }

    /**
     * Turns one feed response into adapter rows. refresh=true rebuilds the whole list;
     * refresh=false appends data.list. fromCache marks the early cached copy that comes before the
     * network result.
     */
    public void handleNewsRequest(BaseFeedNewsModel model, boolean refresh, boolean fromCache) {
        // Only the network result stops the spinner; a cached result arrives first and the network
        // result is still pending.
        if (!fromCache) mRefresh.setRefreshing(false);
        // A cached result is used only while the adapter is empty, so it can fill a blank list but
        // never overwrite rows already shown. Network results are always processed.
        if (!(fromCache && adapter.getCount() > 0)) {
            if (model == null || model.data == null) {
                mLv.stopLoadMore();
                mLv.setPullLoadEnable(3);
                adapter.notifyDataSetChanged();
            } else {
                // Taken from every non-null response, refresh or page, so load-more always follows
                // the newest next link.
                nextUrl = model.data.next;
                if (refresh) {
                    // A refresh rebuilds from scratch, and the search row (itemType 9) is always
                    // first.
                    list.clear();
                    NewsGsonModel objSearch = new NewsGsonModel();
                    objSearch.itemType = 9;
                    list.add(objSearch);
                    if (model.data.ret_type == 2) {
                        isFollow = true;
                    } else {
                        isFollow = false;
                    }
                    // Header row for the account section; its titleType follows ret_type (1 or 2)
                    // and stays at the default for any other value.
                    NewsGsonModel gsonModel = new NewsGsonModel();
                    gsonModel.itemType = 0;
                    if (model.data.ret_type == 1) {
                        gsonModel.titleType = 1;
                    } else if (model.data.ret_type == 2) {
                        gsonModel.titleType = 2;
                    }
                    //拼装
                    if (model.data.account_list != null && model.data.account_list.getList() != null) {
                        gsonModel.title = model.data.account_list.getTitle();
                        gsonModel.jump_title = model.data.account_list.getJump_title();
                        gsonModel.jump_url = model.data.account_list.getJump_url();
                        gsonModel.jump_scheme = model.data.account_list.getJump_scheme();
                        list.add(gsonModel);
                        // ret_type 1 packs the whole account list into one itemType 1 row.
                        // ret_type 2 turns each account into its own itemType 2 row, changing the
                        // response objects in place.
                        if (model.data.ret_type == 1) {
                            NewsGsonModel gsonModel1 = new NewsGsonModel();
                            gsonModel1.itemType = 1;
                            gsonModel1.hotToDayModel = model.data.account_list.getList();
                            list.add(gsonModel1);
                        } else if (model.data.ret_type == 2) {
                            for (int i = 0; i < model.data.account_list.getList().size(); i++) {
                                NewsGsonModel objFollow = model.data.account_list.getList().get(i);
                                objFollow.itemType = 2;
                                list.add(objFollow);
                            }
                            // The itemType 8 row after the followed accounts is added only when
                            // the account list carries a non-empty scheme.
                            if (!TextUtils.isEmpty(model.data.account_list.scheme)) {
                                NewsGsonModel objAll = new NewsGsonModel();
                                objAll.itemType = 8;
                                list.add(objAll);
                            }
                        }
                    }
                    // Example: with ret_type 2, three accounts, a scheme and ten articles, the
                    // rows are search, header, 3 accounts, the itemType 8 row, header and 10
                    // articles, 17 in all.
                    if (model.data.article_list != null && model.data.article_list.list != null) {
                        NewsGsonModel model1 = new NewsGsonModel();
                        model1.itemType = 0;
                        model1.title = model.data.article_list.title;
                        model1.jump_title = model.data.article_list.jump_title;
                        model1.jump_url = model.data.article_list.jump_url;
                        model1.jump_scheme = model.data.article_list.jump_scheme;
                        list.add(model1);
                        list.addAll(model.data.article_list.list);
                    }
                    mEmptyView.show(false);
                    mLv.setPullLoadEnable(1);
                    adapter.setList(list);
                } else {
                    // An empty or missing page ends paging but keeps the current rows.
                    if (model.data.list == null || model.data.list.isEmpty()) {
                        mLv.stopLoadMore();
                        mLv.setPullLoadEnable(3);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Appends to the same list the adapter was given, then passes it in again.
                        list.addAll(model.data.list);
                        mLv.setPullLoadEnable(1);
                        adapter.setList(list);
                    }
                }
            }
        }
    }

    /**
     * Posted on EventBus and handled by onEvent(RefreshEvent). Type 0 clears one account's unread
     * mark, type 3 matters only when the page is not in follow mode, and any other type in follow
     * mode schedules a refresh.
     */
    public static class RefreshEvent {
        public NewsSubscriptionListModel model;
        public boolean followResult;
        public int type;//0:刷新某个账号未读状态
        public String feedUserId;

        public RefreshEvent(int type, NewsSubscriptionListModel model, boolean followResult) {
            this.type = type;
            this.model = model;
            this.followResult = followResult;
        }

        public RefreshEvent(NewsSubscriptionListModel model, String feedUserId, int type, boolean followResult) {
            this.type = type;
            this.model = model;
            this.feedUserId = feedUserId;
            this.followResult = followResult;
        }

    }

    /**
     * Shared entry point for the swipe gesture, the XListView callback and refreshDelay.
     */
    @Override
    public void onRefresh() {
        request(true);
    }

    @Override
    public void onLoadMore() {
        request(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;
        // The list position is one ahead of the adapter index, so position 1 is the first adapter
        // row, the search row.
        final NewsGsonModel gsonModel = adapter.getItem(position - 1);
        if (gsonModel != null) {
            // Header rows record which section was tapped, then open jump_scheme through
            // SchemeRouter. Headers with no titleType of 1 or 2, or with a scheme the router
            // cannot resolve, do nothing.
            if (gsonModel.itemType == 0) {
                if (gsonModel.titleType == 1) {
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "main_dqh_unfollow_more_click");
                    Countly.sharedInstance().recordEvent("main_dqh_unfollow_more_click");
                } else {
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "main_dqh_follow_more_click");
                    Countly.sharedInstance().recordEvent("main_dqh_follow_more_click");
                }
                if (gsonModel.titleType == 1 || gsonModel.titleType == 2) {
                    intent = SchemeRouter.buildIntent(getActivity(), gsonModel.jump_scheme, null, true);
                    if (intent == null) return;
                } else {
                    return;
                }
            } else if (gsonModel.itemType == 1) {
                // The packed account block handles its own taps, so a tap on the row itself is
                // ignored.
                return;
            } else if (gsonModel.itemType == 2) {
                intent = new Intent(getActivity(), SubscriptionInfoActivity.class);
                intent.putExtra("id", gsonModel.user_id);
                intent.putExtra("isReFresh", true);
            } else if (gsonModel.itemType == 8) {
                intent = new Intent(getActivity(), FeedNewsMyFollowActivity.class);
                intent.putExtra("id", gsonModel.user_id);
                MobclickAgent.onEvent(BaseApplication.getInstance(), "main_dqh_follow_all_click");
                Countly.sharedInstance().recordEvent("main_dqh_follow_all_click");
            } else if (gsonModel.itemType == 9) {//搜索功能
                intent = new Intent(getActivity(), SubscriptionSearchActivity.class);
                MobclickAgent.onEvent(BaseApplication.getInstance(), "main_dqh_search_click");
                Countly.sharedInstance().recordEvent("main_dqh_search_click");
            } else {
                // Any other row is content. With redirect set it opens in WebActivity; otherwise
                // the target depends on url1 and channel.
                if (gsonModel.redirect) {
                    intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", gsonModel.url1);
                    intent.putExtra("title", gsonModel.title);
                    intent.putExtra("newsId", gsonModel.id);
                    intent.putExtra("scheme_msg_read", true);
                } else {
                    // The row is marked for a redraw on return.
                    mNeedNotifyForArticle = true;
                    if (!TextUtils.isEmpty(gsonModel.url1)) {
                        // http(s) links open SubscriptionDetailActivity for the "feed" channel and
                        // NewsDetailActivity for any other channel. Other non-empty url1 values go
                        // through SchemeRouter, and a ThreadInfoActivity target also gets type 0.
                        if (gsonModel.url1.startsWith("http://") || gsonModel.url1.startsWith("https://")) {
                            if ("feed".equals(gsonModel.channel)) {
                                intent = SubscriptionDetailActivity.getIntent(getActivity(), String.valueOf(gsonModel.id), gsonModel.url1);
                            } else {
                                intent = NewsDetailActivity.getIntent(getActivity(), gsonModel.id, gsonModel.url1, gsonModel.title);
                                intent.putExtra("scheme_msg_read", true);
                            }
                        } else {
                            intent = SchemeRouter.buildIntent(getActivity(), gsonModel.url1, gsonModel.title, true);
                            if (intent != null) {
                                intent.putExtra("newsId", gsonModel.id);
                                if (intent.getComponent() != null && intent.getComponent().compareTo(new ComponentName(getActivity(), ThreadInfoActivity.class)) == 0) {
                                    intent.putExtra("type", 0);
                                }
                            }
                        }
                    } else if ("special".equals(gsonModel.channel) || "scover".equals(gsonModel.channel)) {
                        intent = new Intent(getActivity(), SpecialActivity.class);
                        intent.putExtra("NEWS_ID_KEY", gsonModel.id);
                    } else if ("ccover".equalsIgnoreCase(gsonModel.channel)) {
                        intent = new Intent(getActivity(), ColumnActivity.class);
                        intent.putExtra("NEWS_ID_KEY", gsonModel.id);
                    }
                    // Any case still without an intent, such as an unknown channel or an
                    // unresolved scheme, falls back to NewsDetailActivity.
                    if (intent == null) {
                        intent = NewsDetailActivity.getIntent(getActivity(), gsonModel.id, gsonModel.url1, gsonModel.title);
                        intent.putExtra("scheme_msg_read", true);
                    }
                    intent.putExtra("NEWSDATA_TITLE_KEY", gsonModel.title);
                    intent.putExtra("IS_LOCAL_MESSAGE", true);
                    if (BaseNewsFragment.pagePosition == 0) {
                        intent.putExtra("headline", true);
                    }
                }
                // An intent carrying goToMall=true posts a MallJumpEvent for MainActivity and
                // returns without starting any activity.
                if (intent != null && intent.getBooleanExtra("goToMall", false)) {
                    EventBus.getDefault().post(new MainActivity.MallJumpEvent());
                    BaseApplication.removeNewsRead(getContext(), gsonModel.id);
                    return;
                }

                // Ad taps are reported with the tab id: model here is the TabsDbModel field from
                // the arguments, not a response.
                if (gsonModel.isAd) {
                    AppService.startAdsReport(getContext(), String.valueOf(gsonModel.getAd_id()), "tab", String.valueOf(gsonModel.getPosition()), String.valueOf(model.id), "click");
                }
            }
            // removeNewsRead runs after the start unless the intent carries scheme_msg_read=true.
            startActivity(intent);
            if (!intent.getBooleanExtra("scheme_msg_read", false))
                BaseApplication.removeNewsRead(getContext(), gsonModel.id);
        }
    }

    /**
     * Starts the refresh 800 ms later, giving the scroll to the top time to run first.
     */
    private void refreshDelay() {
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 800);
    }

    public void onEvent(RefreshEvent event) {
        // When the page is not in follow mode, type 3 replaces any pending redraw with a refresh
        // on resume, and every other type is ignored.
        if (!isFollow) {//未订阅刷头
            if (event.type == 3) {
                mNeedNotifyForArticle = false;
                mNeedNotifyForMyFeed = false;
                mNeedRefresh = true;
            }
            return;
        }
        if (event.type == 0) {
            if (TextUtils.isEmpty(event.feedUserId) || adapter == null || adapter.getCount() <= 0) {
                return;
            }
            // Walks the rows from the top and clears the unread mark of the first followed account
            // whose user_id matches and whose mark is not already "0". The walk stops at the first
            // row that is not a search, header, packed-block, followed-account or itemType 8 row,
            // since article rows come after the account section.
            List<NewsGsonModel> data = adapter.getList();
            String feedUserId = event.feedUserId;
            for (NewsGsonModel subscriptionGsonModel : data) {
                if (subscriptionGsonModel == null) continue;
                if (subscriptionGsonModel.itemType == 2) {
                    if ("0".equals(subscriptionGsonModel.un_read)) {
                        continue;
                    } else {
                        if (feedUserId.equals(subscriptionGsonModel.user_id)) {
                            subscriptionGsonModel.un_read = "0";
                            mNeedNotifyForMyFeed = true;
                            break;
                        }
                    }
                } else if (subscriptionGsonModel.itemType != 0
                        && subscriptionGsonModel.itemType != 1
                        && subscriptionGsonModel.itemType != 8
                        && subscriptionGsonModel.itemType != 9) {
                    break;
                }
            }
        } else {
            // Any other event type in follow mode drops a pending redraw and asks onResume for a
            // full refresh.
            mNeedNotifyForMyFeed = false;
            mNeedRefresh = true;
        }
    }


    /**
     * 回到顶部并刷新
     */
    public void onEvent(BaseNewsFragment.BaseNewsBottomEvent event) {
        // Ignored for other tabs and while a refresh is already running. The scroll is posted to
        // the list's message queue, and the spinner turns on at once, before the delayed refresh
        // starts.
        if (event.index == position) {
            if (!mRefresh.isRefreshing()) {
                mLv.post(new Runnable() {
                    @Override
                    public void run() {
                        mLv.smoothScrollToPosition(0);
                    }
                });
                mRefresh.setRefreshing(true);
                refreshDelay();
            }
        }
    }

}
