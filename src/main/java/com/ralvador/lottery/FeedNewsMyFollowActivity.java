/*
 * Shows the accounts the user follows as a paged list with pull-to-refresh. initView builds the
 * list and immediately requests the first page from a fixed endpoint. Scrolling to the end
 * requests the page at nextUrl, and handleNewsRequest replaces or extends mList, the list the
 * adapter was built with. Any follow-change event on the EventBus reloads the first page.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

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
import com.ralvador.lottery.view.XListView;
import com.github.mzule.activityrouter.annotation.Router;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的
 */
@Router
public class FeedNewsMyFollowActivity extends BaseActivity implements XListView.OnXListViewListener {

    private final static String TAG = "FeedNewsMyFollowActivity";

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedNewsMyFollowActivity.class);
        context.startActivity(intent);
    }

    private EmptyView mEmptyView;

    private MyRecyclerView mRecyclerView;
    private MyFollowFeedNewsAdapter mAdapter;
    private List<NewsSubscriptionListModel> mList;

    /**
     * True while a page request is pending; the scroll listener checks it to avoid duplicate
     * load-more requests.
     */
    private boolean isLoading;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout mRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_news_my_follow);
        // Registered before initView, which sends the first request, and unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setTitle(getString(R.string.feed_news_my_follow));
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

        mList = new ArrayList<>();
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);

        mRecyclerView = (MyRecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MyFollowFeedNewsAdapter(this, mList, mOnItemClick);
        mRecyclerView.setAdapter(mAdapter);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FeedNewsMyFollowActivity.this.onRefresh();
            }
        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This check does not test nextUrl, so reaching the end after the last page still
                // calls request(false), which only sets the footer to state 3.
                if (!isLoading && mAdapter.getItemCount() == layoutManager.findLastVisibleItemPosition() + 1
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isLoading = true;
                    mAdapter.setLoadMoreEnable(true);
                    // footer state 2: loading
                    mAdapter.setLoadMoreState(2);
                    mAdapter.notifyDataSetChanged();
                    onLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while the first row is fully visible, so a
                // downward swipe in mid-list scrolls the list instead of refreshing it.
                mRefresh.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

        request(true);
    }

    private String nextUrl;

    /**
     * A refresh always starts from the my_follow endpoint. A load-more uses nextUrl; when that is
     * empty, it stops the spinner, shows the end footer and returns without a request.
     */
    private void request(final boolean isRefresh) {
        String url;
        if (isRefresh) {
            url = ApiUrls.feedBaseUrl + "account/my_follow";
            this.isLoading = false;
        } else {
            if (TextUtils.isEmpty(this.nextUrl)) {
                mRefresh.setRefreshing(false);
                // footer state 3: no more pages
                mAdapter.setLoadMoreState(3);
                mAdapter.notifyDataSetChanged();
                isLoading = false;
                mEmptyView.show(false);
                return;
            }
            url = this.nextUrl;
        }
        addRequest(new GsonRequest<>(url, NewsSubscriptionModel.class, CommonUtils.getRequestHeaders(getApplicationContext()),
                new Response.Listener<NewsSubscriptionModel>() {
                    @Override
                    public void onResponse(NewsSubscriptionModel response) {
                        handleFollowResponse(response);
                    }

                    private void handleFollowResponse(NewsSubscriptionModel response) {
                        // The spinner and loading flag are reset before the data is handled, so
                        // neither stays on after a response.
                        mEmptyView.show(false);
                        mRefresh.setRefreshing(false);
                        isLoading = false;
                        handleNewsRequest(response, isRefresh);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRefresh.setRefreshing(false);
                mAdapter.setLoadMoreState(0);
                isLoading = false;
                mEmptyView.show(false);
                // A failed first page shows an error view whose retry repeats request(true). A
                // failed later page keeps the list and shows a toast with the server message, or
                // with a generic failure text if none can be parsed.
                if (isRefresh) {
                    CommonUtils.handleRequestError(FeedNewsMyFollowActivity.this, error, new EmptyViewErrorManager(mEmptyView) {
                        @Override
                        public void onRefresh() {
                            request(true);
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
            // nextUrl is taken from every valid response; an empty value sets the footer to state
            // 3 below.
            nextUrl = response.data.next;
            if (isRefresh) {
                if (response.data.list.isEmpty()) {
                    mList.clear();
                    mAdapter.setData(mList);
                    mEmptyView.onEmpty();
                } else {
                    mList.clear();
                    mList.addAll(response.data.list);
                    // Every row in mList, not only the new ones, gets isShowTime set to true on
                    // each update.
                    for (int i = 0; i < mList.size(); i++)
                        mList.get(i).isShowTime = true;
                    mAdapter.setData(mList);
                }
            } else {
                // A later page is appended even when empty; the new nextUrl still decides whether
                // paging continues.
                mList.addAll(response.data.list);
                for (int i = 0; i < mList.size(); i++)
                    mList.get(i).isShowTime = true;
                mAdapter.setData(mList);
            }
            isLoading = false;
            // footer state 3: no more pages, 0: more pages available
            if (TextUtils.isEmpty(nextUrl)) {
                mAdapter.setLoadMoreState(3);
            } else {
                mAdapter.setLoadMoreState(0);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // A response without a list shows the empty state on a refresh and ends paging on a
            // load-more.
            if (isRefresh) {
                mEmptyView.onEmpty();
            } else {
                isLoading = false;
                mAdapter.setLoadMoreState(3);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Any follow-change event, whatever its type or target account, reloads the first page.
     */
    public void onEvent(final SubscriptionNewsFragment.RefreshEvent event) {
        request(true);
    }

    @Override
    public void onRefresh() {
        // The swipe-refresh listener also calls this method.
        request(true);
    }

    @Override
    public void onLoadMore() {
        request(false);
    }

    private final View.OnClickListener mOnItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resolves the clicked row by its adapter position and opens that account's info page;
            // rows without a user id are ignored.
            NewsSubscriptionListModel model = mAdapter.getItem(mRecyclerView.getChildAdapterPosition(v));
            if (model == null || TextUtils.isEmpty(model.getUser_id())) return;
            Intent intent = new Intent(FeedNewsMyFollowActivity.this, SubscriptionInfoActivity.class);
            intent.putExtra("id", model.getUser_id());
            startActivity(intent);
        }
    };

}
