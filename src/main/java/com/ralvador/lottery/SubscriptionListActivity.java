/*
 * Shows a paged list of recommended subscription accounts from the feed API, with swipe refresh,
 * load-more paging and a search bar that appears on downward drags and hides on upward ones. Every
 * fetch goes through request(): mode 0 replaces mList and mode 1 appends to it, and the adapter
 * always renders that same list. Paging follows the URL the server returns in data.next rather
 * than page numbers. The activity is registered on EventBus from onCreate to onDestroy so follow
 * changes made elsewhere update the matching rows. Tapping a row of item type 0 opens
 * SubscriptionInfoActivity for that user id.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.adapter.SubscriptionListAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.fragment.SubscriptionNewsFragment;
import com.ralvador.lottery.model.NewsSubscriptionListModel;
import com.ralvador.lottery.model.NewsSubscriptionModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.SearchView;
import com.ralvador.lottery.view.XListView;
import com.github.mzule.activityrouter.annotation.Router;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 订阅页面
 */
@Router
public class SubscriptionListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.OnXListViewListener {
    private DeprecatedTitleView mTitleView;
    private SearchView mSearchView;

    private XListView mLv;

    private SwipeRefreshLayout mRefresh;

    /**
     * URL of the next page from the last successful non-empty response; an empty value means there
     * is nothing more to load, and onRefresh clears it.
     */
    private String next;
    /**
     * Shared by the adapter, the response handler and onEvent; it is created in init so it exists
     * before the adapter is built.
     */
    private List<NewsSubscriptionListModel> mList;

    private SubscriptionListAdapter adapter;

    private EmptyView mEmptyView;
    /**
     * First-page endpoint, reused by every refresh.
     */
    private String mUrl = ApiUrls.feedBaseUrl + "account/recommend";


    /**
     * Touch slop and the Y positions of the current gesture, used by mOnTouchListener to decide
     * whether the search bar shows or hides.
     */
    private int mTouchSlop;
    private float mFirstY;
    private float mCurrentY;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_list);

        // Must run first: it looks up the views and creates mList, which the title setup and the
        // adapter below rely on.
        init();
        mTitleView.setTitle(getString(R.string.subscription));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(mTitleViewListener);

        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SubscriptionListActivity.this.onRefresh();
            }
        });

        adapter = new SubscriptionListAdapter(this, mList, 1);

        mLv.setXListViewListener(this);
        // The list's own pull-to-refresh is disabled because the SwipeRefreshLayout handles
        // refreshing.
        mLv.setPullRefreshEnable(false);
        mLv.setXListViewListener(this);
        mLv.setPullLoadEnable(2);
        mLv.setFooterReady(true);
        mLv.setAdapter(adapter);
        mLv.setXListViewListener(SubscriptionListActivity.this);
        mLv.setOnItemClickListener(SubscriptionListActivity.this);

        // Paired with unregister in onDestroy; onEvent receives follow-state changes during this
        // window.
        EventBus.getDefault().register(this);



        // Initial load in replace mode.
        request(mUrl, 0);

        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();


        mSearchView.showSearchBar(true, mLv);

        mLv.setOnTouchListener(mOnTouchListener);

        mSearchView.setOnClickSearchListener(new SearchView.OnClickSearchListener() {
            @Override
            public void onClickSearchListener() {
                SubscriptionSearchActivity.start(context);
            }
        });


        // The refresh spinner offset depends on the search bar's measured height, which exists
        // only after layout.
        mSearchView.getViewTreeObserver().addOnGlobalLayoutListener(new ProgressOffsetListener(this));

    }

    // 搜索栏布局完成后，将下拉刷新指示器移到其下方
    private static class ProgressOffsetListener implements ViewTreeObserver.OnGlobalLayoutListener{

        /**
         * A weak reference, so a pending layout callback does not keep a finished activity in
         * memory.
         */
        private WeakReference<SubscriptionListActivity> activityRef;

        public ProgressOffsetListener(SubscriptionListActivity activity) {
            activityRef = new WeakReference<SubscriptionListActivity>(activity);
        }

        @Override
        public void onGlobalLayout() {
            // Early layout passes can report a height of zero, so the listener waits for a
            // positive height and then removes itself. For example, a 120 px bar moves the spinner
            // to start at 120 and end at 320.
            if (activityRef != null && activityRef.get() != null) {
                int offset = activityRef.get().mSearchView.getHeight();
                if (offset > 0) {
                    activityRef.get().mRefresh.setProgressViewOffset(true, offset, offset + 200);
                    activityRef.get().mSearchView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stops any running search-bar animation and ends event delivery before the activity goes
     * away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSearchView != null) {
            mSearchView.cancelAnim();
        }
        EventBus.getDefault().unregister(this);
    }

    private void init() {

        mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mSearchView = (SearchView) findViewById(R.id.view_search);
        mLv = (XListView) findViewById(R.id.listview);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);

        mList = new ArrayList<NewsSubscriptionListModel>();

        mSearchView.setOnClickSearchListener(new SearchView.OnClickSearchListener() {
            @Override
            public void onClickSearchListener() {
                SubscriptionSearchActivity.start(context);
            }
        });
    }

    private DeprecatedTitleView.TitleViewListener mTitleViewListener = new DeprecatedTitleView.BaseTitleViewListener() {

        @Override
        public void onLeftClicked() {
            super.onLeftClicked();
            finish();
        }
    };


    /**
     * mode 0 loads a fresh first page and mode 1 appends the next page. A load-more with no next
     * URL ends paging locally in state 4 without a network call.
     */
    private void request(String url, final int mode) {
        if (TextUtils.isEmpty(url) && mode == 1) {
            mLv.stopLoadMore();
            mLv.setPullLoadEnable(4);
        } else {
            addRequest(new GsonRequest<NewsSubscriptionModel>(url, NewsSubscriptionModel.class, CommonUtils.getRequestHeaders(getApplicationContext()), new Response.Listener<NewsSubscriptionModel>() {
                @Override
                public void onResponse(NewsSubscriptionModel newsSubscriptionModel) {
                    // Stops the swipe spinner after both refresh and load-more.
                    mRefresh.setRefreshing(false);
                    // A missing or empty list stops load-more and sets state 3 but leaves mList
                    // untouched, so a refresh that returns nothing keeps the old rows.
                    if (newsSubscriptionModel == null || newsSubscriptionModel.data == null || newsSubscriptionModel.data.list == null || newsSubscriptionModel.data.list.size() <= 0) {
                        mLv.stopLoadMore();
                        mLv.setPullLoadEnable(3);

                    } else {
                        mEmptyView.show(false);
                        // Only a refresh clears the list, so load-more pages accumulate.
                        if (mode == 0) {
                            mList.clear();
                        }
                        mList.addAll(newsSubscriptionModel.data.list);
                        adapter.setList(mList);
                        // An empty next puts the footer in state 4; otherwise state 1 allows
                        // another load.
                        next = newsSubscriptionModel.data.next;
                        if (TextUtils.isEmpty(next)) {
                            mLv.setPullLoadEnable(4);
                        } else {
                            mLv.setPullLoadEnable(1);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    mRefresh.setRefreshing(false);
                    mLv.stopLoadMore();
                    // Network failures switch the empty view to its retry state and route its
                    // refresh button to onClick. Other errors keep the list and show the server's
                    // message as a toast, or a generic failure text if there is no message.
                    if (CommonUtils.isNetworkError(SubscriptionListActivity.this, volleyError)) {
                        mEmptyView.showNetworkNotGoodStatus(true);
                        mEmptyView.findViewById(R.id.refresh).setOnClickListener(SubscriptionListActivity.this);
                    } else {
                        mEmptyView.show(false);
                        ErrorEntity entity = CommonUtils.parseError(volleyError);
                        String errInfo = entity != null && !TextUtils.isEmpty(entity.getMessage()) ? entity.getMessage() : getString(R.string.request_fail);
                        CommonUtils.showToast(getApplicationContext(), errInfo);
                    }

                }
            }));
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SubscriptionListActivity.class));
    }


    @SuppressWarnings("unused")
    public void onEvent(SubscriptionNewsFragment.RefreshEvent event) {
        if (event != null && event.model != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getUser_id() != null && mList.get(i).getUser_id().equals(event.model.getUser_id())) {
                    if (event.type == 0) {
                        break;
                    } else if (event.type == 1) {
                        if (event.followResult) {
                            mList.get(i).setHas_follow(true);
                        }
                        break;
                    } else if (event.type == 2) {
                        if (event.followResult) {
                            mList.get(i).setHas_follow(false);
                        }
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        next = "";
        request(mUrl, 0);
    }

    @Override
    public void onLoadMore() {
        request(next, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list view reports positions one higher than the matching mList index, so one is
        // subtracted before indexing.
        position = position - 1;

        // Only item type 0 opens the account detail; other types are ignored.
        switch (mList.get(position).getItemType()) {
            case 0:
                Intent intent = new Intent(this, SubscriptionInfoActivity.class);
                intent.putExtra("id", mList.get(position).getUser_id());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                mEmptyView.showNetworkNotGoodStatus(false);
                onRefresh();
                break;
        }
    }


    /**
     * Compares each move with the ACTION_DOWN position, not the previous move. With a slop of 16,
     * a down at y=100 and a move to 120 gives 20 > 16, so the bar shows; a move to 80 hides it.
     * Returning false lets the list keep handling scrolling.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mFirstY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mCurrentY = event.getY();

                    if (mCurrentY - mFirstY > mTouchSlop) {
                        mSearchView.showSearchBar(true, mLv);
                    } else if (mFirstY - mCurrentY > mTouchSlop) {
                        mSearchView.showSearchBar(false, mLv);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };



}
