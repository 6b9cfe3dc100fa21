/*
 * Shows the subscription directory as two side-by-side lists: a narrow column of category tabs on
 * the left and a paged list of accounts for the selected tab on the right. onCreate reads an
 * optional start tab from the intent, then requestTabs fetches the tab list. Its success handler
 * clamps the index and calls onTabSelected, which fetches that tab's first page through
 * requestContent. Later pages follow the server-supplied nextUrl when the content list is scrolled
 * to its end, and handleNewsRequest merges each response into mList, the list the adapter shows.
 * Follow-state changes posted on the EventBus update matching rows in place.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.adapter.MyFollowFeedNewsAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.fragment.SubscriptionNewsFragment;
import com.ralvador.lottery.model.NewsSubscriptionListModel;
import com.ralvador.lottery.model.NewsSubscriptionModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.MyRecyclerView;
import com.ralvador.lottery.view.SearchView;
import com.ralvador.lottery.view.XListView;
import com.github.mzule.activityrouter.annotation.Router;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import ly.count.android.sdk.Countly;

@Router
public class FeedNewsMoreActivity extends BaseActivity implements XListView.OnXListViewListener {

    /**
     * Intent extra key for the tab index to open first; it is read in onCreate and clamped once
     * the tab list arrives.
     */
    public static final String JUMP_ID_NAME = "jump_position";
    private final static String TAG = "FeedNewsMoreActivity";
    private SearchView mSearchView;
    private MyRecyclerView mRecyclerView;
    private ListView mListView;

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedNewsMoreActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with the tab at jump_position preselected; an out-of-range value falls back
     * to the first tab after the tabs load.
     */
    public static void start(Context context, int jump_position) {
        Intent intent = new Intent(context, FeedNewsMoreActivity.class);
        intent.putExtra(JUMP_ID_NAME, jump_position);
        context.startActivity(intent);
    }


    /**
     * Index into mTabList of the selected tab; the tab adapter compares each row position with it
     * to draw the selection.
     */
    private int mTabIndex = 0;
    private EmptyView mEmptyView;

    private EmptyView mContentEmptyView;

    private MyFollowFeedNewsAdapter mAdapter;
    private List<NewsSubscriptionListModel> mList;
    /**
     * Starts as an empty list so tabAdapter reports a count of zero before the tab request
     * returns; it is later replaced by the server's list, not copied into.
     */
    private List<NewsSubscriptionListModel> mTabList = new ArrayList();

    /**
     * Stops a second page request from starting while one is in flight; the scroll listener sets
     * it, and every response, error and refresh clears it.
     */
    private boolean isLoading = false;
    private LinearLayoutManager layoutManager;

    private LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_news_more);
        if (getIntent().hasExtra(JUMP_ID_NAME))
            mTabIndex = getIntent().getIntExtra(JUMP_ID_NAME, 0);
        // Registered here and unregistered in onDestroy, so onEvent receives follow-state changes
        // only while the activity exists.
        EventBus.getDefault().register(this);

        initView();
        requestTabs();
    }

    private void initView() {
        layoutInflater = LayoutInflater.from(this);
        mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setTitle(getString(R.string.subscription));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }

            @Override
            public void onRightClicked() {
            }
        });


        mListView = (ListView) findViewById(R.id.listview);
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);

        mSearchView = (SearchView) findViewById(R.id.view_search);
        mSearchView.setOnClickSearchListener(new SearchView.OnClickSearchListener() {
            @Override
            public void onClickSearchListener() {
                SubscriptionSearchActivity.start(FeedNewsMoreActivity.this);
                MobclickAgent.onEvent(BaseApplication.getInstance(), "dqh_all_list_search_click");
                Countly.sharedInstance().recordEvent("dqh_all_list_search_click");
            }
        });
        mSearchView.setSearchFeedHint(getResources().getString(R.string.feed_tab_search_hint));
        mSearchView.setGravity(Gravity.LEFT);

        // tabAdapter and the tab click listener are field initializers, so they already exist when
        // initView runs.
        mListView.setAdapter(tabAdapter);
        mListView.setOnItemClickListener(mTabOnItemClickListener);

        mList = new ArrayList<>();
        mRecyclerView = (MyRecyclerView) findViewById(R.id.listview_content);
        mContentEmptyView = (EmptyView) findViewById(R.id.emptyview_content);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new MyFollowFeedNewsAdapter(this, mList, mOnItemClick);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when all of these hold: the list is idle, no load is
                // running, a next page URL is known, and the last adapter position is visible. For
                // example, with 20 items findLastVisibleItemPosition must return 19.
                if (!isLoading && mAdapter.getItemCount() == layoutManager.findLastVisibleItemPosition() + 1 && newState == RecyclerView.SCROLL_STATE_IDLE
                        && !TextUtils.isEmpty(nextUrl)) {
                    isLoading = true;
                    mAdapter.setLoadMoreEnable(true);
                    // footer state 2: loading
                    mAdapter.setLoadMoreState(2);
                    mAdapter.notifyDataSetChanged();
                    onLoadMore();
                }
            }
        });
        // Gives one fifth of the screen width to the tab column and four fifths to the content and
        // its empty view. On a 1080-pixel screen that is 216 and 864 pixels, with integer division
        // dropping any remainder.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        mListView.getLayoutParams().width = screenWidth / 5;
        mRecyclerView.getLayoutParams().width = screenWidth * 4 / 5;
        mContentEmptyView.getLayoutParams().width = screenWidth * 4 / 5;
    }

    /**
     * Fetches the tab list once; on error, the empty view's refresh action repeats this request.
     */
    private void requestTabs() {
        String url = ApiUrls.feedBaseUrl + "account/tab_lists";
        addRequest(new GsonRequest<>(url, NewsSubscriptionModel.class, CommonUtils.getRequestHeaders(getApplicationContext()),
                new Response.Listener<NewsSubscriptionModel>() {
                    @Override
                    public void onResponse(NewsSubscriptionModel response) {
                        handleTabsResponse(response);
                    }

                    private void handleTabsResponse(NewsSubscriptionModel response) {
                        mEmptyView.show(false);
                        if (response != null && response.data != null && response.data.tab_list != null && !response.data.tab_list.isEmpty()) {
                            mTabList = response.data.tab_list;
                            // Clamps a start index from the intent that the returned list cannot
                            // hold; for example, jump_position 7 with five tabs opens tab 0.
                            if (mTabIndex < 0 || mTabIndex >= mTabList.size()) mTabIndex = 0;
                            onTabSelected(mTabIndex);
                        } else {
                            // A null response or an empty tab list leaves the screen in the empty
                            // state, and no content request is made.
                            mEmptyView.onEmpty();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mEmptyView.show(false);
                CommonUtils.handleRequestError(FeedNewsMoreActivity.this, error, new EmptyViewErrorManager(mEmptyView) {
                    @Override
                    public void onRefresh() {
                        requestTabs();
                    }
                });
            }
        }));
    }

    private AdapterView.OnItemClickListener mTabOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A click on the current tab is ignored, so it does not reload its first page.
            if (mTabIndex != position) onTabSelected(position);
        }
    };

    private void onTabSelected(int position) {
        mTabIndex = position;
        // Redraws the tab column so the new selection shows before the content request returns; a
        // null tab entry shows the empty message instead of sending a request.
        tabAdapter.notifyDataSetChanged();
        if (mTabList.get(mTabIndex) != null)
            requestContent(true, mTabList.get(mTabIndex).url);
        else
            mContentEmptyView.onEmpty(context.getResources().getString(R.string.feed_news_empty));
    }

    private BaseAdapter tabAdapter = new BaseAdapter() {
        @Override
        public Object getItem(int position) {
            return getTabItem(position);
        }

        @Override
        public int getCount() {
            return mTabList == null ? 0 : mTabList.size();
        }

        public NewsSubscriptionListModel getTabItem(int position) {
            return mTabList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = layoutInflater.inflate(R.layout.item_subscription_tab, null);
            TextView textView = (TextView) convertView;
            NewsSubscriptionListModel tabEntityTab = getTabItem(position);
            // The selected row gets activated false and every other row gets activated true.
            if (position == mTabIndex) textView.setActivated(false);
            else textView.setActivated(true);
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setText(TextUtils.isEmpty(tabEntityTab.getName()) ? "" : tabEntityTab.getName());
            // An analytics event tagged with the row position is recorded each time a row is
            // bound, including every rebind after notifyDataSetChanged.
            MobclickAgent.onEvent(BaseApplication.getInstance(), "dqh_all_list_classificatiion_show"+position);
            Countly.sharedInstance().recordEvent("dqh_all_list_classification_show"+position);
            return textView;
        }
    };

    /**
     * URL of the next page from the latest content response; empty or null means the current tab
     * has no more pages.
     */
    private String nextUrl;

    /**
     * A refresh uses the given tab URL and shows the full-area loading state. A load-more replaces
     * the url argument with nextUrl, and an empty nextUrl ends paging without a request.
     */
    private void requestContent(final boolean isRefresh, String url) {
        if (isRefresh) {
            this.isLoading = false;

            mContentEmptyView.onLoading();
            mContentEmptyView.show(true);
        } else {
            if (TextUtils.isEmpty(nextUrl)) {
                // footer state 3: no more pages
                mAdapter.setLoadMoreState(3);
                isLoading = false;
                mEmptyView.show(false);
                mAdapter.notifyDataSetChanged();
                return;
            }
            url = nextUrl;
        }
        addRequest(new GsonRequest<>(url, NewsSubscriptionModel.class, CommonUtils.getRequestHeaders(getApplicationContext()),
                new Response.Listener<NewsSubscriptionModel>() {
                    @Override
                    public void onResponse(NewsSubscriptionModel response) {
                        handleContentResponse(response);
                    }

                    private void handleContentResponse(NewsSubscriptionModel response) {
                        mContentEmptyView.show(false);

                        // isLoading is cleared before handling, so a later scroll can request the
                        // following page even if this response carries no list.
                        isLoading = false;
                        handleNewsRequest(response, isRefresh);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request resets the footer to state 0, so scrolling to the end can retry
                // the page.
                mAdapter.setLoadMoreState(0);
                isLoading = false;
                mContentEmptyView.show(false);
                // A failed first page replaces the content with an error view whose retry reloads
                // the current tab. A failed later page keeps the loaded rows and shows a toast,
                // using the server message when one can be parsed and a generic failure string
                // otherwise.
                if (isRefresh) {
                    CommonUtils.handleRequestError(FeedNewsMoreActivity.this, error, new EmptyViewErrorManager(mContentEmptyView) {
                        @Override
                        public void onRefresh() {
                            requestContent(true, mTabList.get(mTabIndex).url);
                        }
                    });
                } else {
                    ErrorEntity entity = CommonUtils.parseError(error);
                    String msg = entity == null || TextUtils.isEmpty(entity.getMessage()) ? getString(R.string.request_fail) : entity.getMessage();
                    CommonUtils.showToast(getApplicationContext(), msg);
                }
            }
        }));
    }

    private void handleNewsRequest(NewsSubscriptionModel response, boolean isRefresh) {
        if (response != null && response.data != null && response.data.list != null) {
            // nextUrl is replaced on every valid response, so switching tabs discards the previous
            // tab's paging position.
            nextUrl = response.data.next;
            if (isRefresh) {
                // A refresh replaces mList's contents in place instead of assigning a new list,
                // which keeps the instance the adapter was built with. An empty first page shows
                // the empty message over the cleared list.
                if (response.data.list.isEmpty()) {
                    mList.clear();
                    mAdapter.setData(mList);
                    mContentEmptyView.onEmpty(context.getResources().getString(R.string.feed_news_empty));
                } else {
                    mList.clear();
                    mList.addAll(response.data.list);
                    mAdapter.setData(mList);
                }
            } else {
                // An empty later page adds nothing but still stores the new nextUrl, so an empty
                // next value below ends paging.
                if (!response.data.list.isEmpty()) {
                    mList.addAll(response.data.list);
                    mAdapter.setData(mList);
                }
            }
            isLoading = false;
            // footer state 3: no more pages, 0: more pages available
            if (TextUtils.isEmpty(nextUrl)) {
                mAdapter.setLoadMoreState(3);
            } else {
                mAdapter.setLoadMoreState(0);
            }
            mAdapter.notifyDataSetChanged();
            // Only a refresh jumps back to the top, so a newly selected tab starts at its first
            // row.
            if (isRefresh) mRecyclerView.scrollToPosition(0);
        } else {
            // A response without a list counts as empty on a refresh and as the end of paging on a
            // load-more.
            if (isRefresh) mContentEmptyView.onEmpty(context.getResources().getString(R.string.feed_news_empty));
            else {
                isLoading = false;
                mAdapter.setLoadMoreState(3);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Needs the tab list to be loaded, because it indexes mTabList with mTabIndex to reload
        // the selected tab's first page.
        requestContent(true, mTabList.get(mTabIndex).url);
    }

    @Override
    public void onLoadMore() {
        // For a load-more, requestContent ignores the url argument and reads nextUrl itself.
        requestContent(false, nextUrl);
    }

    private final View.OnClickListener mOnItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps the clicked view to its adapter position and opens that account's info page;
            // rows without a user id do nothing.
            NewsSubscriptionListModel model = mAdapter.getItem(mRecyclerView.getChildAdapterPosition(v));
            if (model == null || TextUtils.isEmpty(model.getUser_id())) return;
            Intent intent = new Intent(FeedNewsMoreActivity.this, SubscriptionInfoActivity.class);
            intent.putExtra("id", model.getUser_id());
            startActivity(intent);
        }
    };


    /**
     * Updates the follow flag of the row whose user id matches the event's model. Type 0 stops at
     * the first match without a change. Type 1 marks the row followed and type 2 marks it
     * unfollowed, each only when followResult is true, and both then stop. Any other type changes
     * nothing but flags a redraw and keeps scanning. For example, a type 1 event with followResult
     * false stops without a redraw.
     */
    public void onEvent(final SubscriptionNewsFragment.RefreshEvent event) {
        if (event == null || event.model == null) return;
        boolean isShow = false;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getUser_id() != null && mList.get(i).getUser_id().equals(event.model.getUser_id())) {
                if (event.type == 0) {
                    break;
                } else if (event.type == 1) {
                    if (event.followResult) {
                        mList.get(i).setHas_follow(true);
                        isShow = true;
                    }
                    break;
                } else if (event.type == 2) {
                    if (event.followResult) {
                        mList.get(i).setHas_follow(false);
                        isShow = true;
                    }
                    break;
                } else
                    isShow = true;
            }
        }
        // The whole list is redrawn once, and only when some row was flagged.
        if (isShow) mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
