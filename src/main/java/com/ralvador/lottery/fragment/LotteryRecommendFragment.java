/*
 * Shows a paged, pull-to-refresh list of lottery recommendations, either for one tab (the URL
 * comes from the TabsDbModel) or, in personal-center mode, for one user. setupViews wires up the
 * RecyclerView, the adapter and the scroll listener, then issues the first request(true). Later
 * pages come from request(false), which fires when the last item scrolls into view and uses the
 * next URL returned by the previous response. Each response is merged into mList, with one
 * synthetic header row placed before the first item whose stats is 1, and a floating title view
 * follows the item at the top. mIsLoading and mNextUrl are the shared state that keeps paging to
 * one request at a time.
 */
package com.ralvador.lottery.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.PersonalInfoCenterActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.LotteryRecommendAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.model.BaseLotteryRecommendModel;
import com.ralvador.lottery.model.LotteryRecommendModel;
import com.ralvador.lottery.model.db.TabsDbModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.MyRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 彩彩－推荐
 */
public class LotteryRecommendFragment extends BaseFragment {
    private View mViewLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EmptyView mEmptyView;
    private TextView mTitleTv;
    private MyRecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private LotteryRecommendAdapter mAdapter;
    private List<LotteryRecommendModel> mList;
    /**
     * Next-page URL from the last successful response; request(false) reads it, and when it is
     * null or empty no request is sent and the footer goes to state 3.
     */
    private String mNextUrl;
    /**
     * Set before a scroll-triggered request(false) and cleared in every completion path (empty
     * URL, response, error), so the scroll listener starts at most one page request at a time.
     */
    private boolean mIsLoading;
    /**
     * Per-instance tag built from the class name and the creation time, passed with every request
     * to addRequest.
     */
    private String mRequestTag = getClass().getName() + System.currentTimeMillis();
    // 标识是否要添加标题
    private boolean mIsAddTitle;
    private int mPosition;
    private boolean mIsPersonInfoFrag;
    private String mUserId;
    private TabsDbModel mTabsDbModel;

    /**
     * Stores the tab and its position in the arguments; the personal-center flag stays false and
     * the user id null, so this instance loads the tab's own API URL.
     */
    public static LotteryRecommendFragment newInstance(TabsDbModel tabsDbModel, int position) {
        LotteryRecommendFragment frag = new LotteryRecommendFragment();
        Bundle b = new Bundle();
        b.putParcelable("TabsDbModel", tabsDbModel);
        b.putInt("position", position);
        frag.setArguments(b);
        return frag;
    }

    /**
     * Personal-center variant: with isPersonInfoFrag true, the first page comes from the per-user
     * URL built from userId, and the loaded total is posted as a TabCountEvent.
     */
    public static LotteryRecommendFragment newInstance(TabsDbModel tabsDbModel, int position, boolean isPersonInfoFrag, String userId) {
        LotteryRecommendFragment frag = new LotteryRecommendFragment();
        Bundle b = new Bundle();
        b.putParcelable("TabsDbModel", tabsDbModel);
        b.putInt("position", position);
        b.putString("userId", userId);
        b.putBoolean("isPersonInfoFrag", isPersonInfoFrag);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored state uses the keys written by onSaveInstanceState; otherwise the arguments are
        // read.
        if (savedInstanceState != null) {
            mTabsDbModel = savedInstanceState.getParcelable("model");
            mPosition = savedInstanceState.getInt("position");
        } else if (getArguments() != null) {
            Bundle bundle = getArguments();
            mTabsDbModel = (TabsDbModel) bundle.getSerializable("model");
            mPosition = bundle.getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewLayout = inflater.inflate(R.layout.frag_lottery_recommend, null);
        Bundle bundle = getArguments();
        // The tab model, mode flag and user id are read from the arguments again here, so
        // mTabsDbModel becomes the parcelable stored by newInstance, whatever onCreate set.
        mTabsDbModel = bundle.getParcelable("TabsDbModel");
        mIsPersonInfoFrag = bundle.getBoolean("isPersonInfoFrag");
        mUserId = bundle.getString("userId");

        // The same list instance is shared with the adapter; onResponse changes it and then hands
        // it back through updateData.
        mList = new ArrayList<>();
        mAdapter = new LotteryRecommendAdapter(getContext(), mList);
        setupViews();
        return mViewLayout;
    }

    private void setupViews() {
        mTitleTv = (TextView) mViewLayout.findViewById(R.id.tv_title);
        mRecyclerView = (MyRecyclerView) mViewLayout.findViewById(R.id.recycler_view);
        mEmptyView = (EmptyView) mViewLayout.findViewById(R.id.view_list_empty_layout);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mViewLayout.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh always reloads the first page, which clears mList in onResponse.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request(true);
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });

        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // Load-more stays off until request finds a non-empty URL and turns it on.
        mAdapter.setLoadMoreEnable(false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 判断滚动时是否显示上榜推荐标题（在"我的"页面不显示）
                if (!mIsPersonInfoFrag) {
                    // lastVisibleItem holds the first visible position; the title view shows only
                    // while the item at the top has stats 1, and the bounds check covers positions
                    // outside mList and an empty list.
                    int lastVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    LotteryRecommendModel model = (lastVisibleItem >= 0 && lastVisibleItem < mList.size()) ? mList.get(lastVisibleItem) : null;
                    if (model != null && model.stats == 1) {
                        mTitleTv.setVisibility(View.VISIBLE);
                    } else {
                        mTitleTv.setVisibility(View.GONE);
                    }
                }
                //  判断是否滚动到最后一条Item
                if (!mIsLoading && mAdapter.getItemCount() == mLayoutManager.findLastVisibleItemPosition() + 1) {
                    mIsLoading = true;
                    request(false);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while position 0 is fully visible, so a downward
                // drag in the middle of the list scrolls instead of reloading.
                mSwipeRefreshLayout.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        // Without a tab model no request is made and the list stays empty; this holds in
        // personal-center mode too, even though its URL does not use the model.
        if (mTabsDbModel != null) {
            if (mIsPersonInfoFrag) {
                mTitleTv.setVisibility(View.GONE);
            } else {
                mTitleTv.setVisibility(View.VISIBLE);
            }
            request(true);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under "model", the key onCreate reads back on restore.
        outState.putParcelable("model", mTabsDbModel);
        outState.putInt("position", mPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Loads one page: reload true builds the first-page URL and replaces the list, while reload
     * false uses mNextUrl and appends. It returns at once when the fragment has no context.
     */
    private void request(final boolean reload) {
        if (getContext() == null) return;
        String url = "";
        if (reload) {
            if (mIsPersonInfoFrag) {
                url = ApiUrls.lotteryBaseUrl + "/v2/tabs/lott/user/" + mUserId;
            } else {
                url = mTabsDbModel.getApi();
            }
        } else {
            url = mNextUrl;
        }
        // With no URL there is nothing to fetch: the loading flag is cleared so that scrolling can
        // try again, and the footer is set to state 3 without sending a request.
        if (TextUtils.isEmpty(url)) {
            mIsLoading = false;
            mAdapter.setLoadMoreState(3);
            mAdapter.notifyDataSetChanged();
            return;
        } else {
            mAdapter.setLoadMoreEnable(true);
            mAdapter.setLoadMoreState(2);
            mAdapter.notifyDataSetChanged();
        }

        GsonRequest<BaseLotteryRecommendModel> request = new GsonRequest<>(Request.Method.GET, url, BaseLotteryRecommendModel.class,  CommonUtils.getRequestHeaders(BaseApplication.getAppContext()), null, new Response.Listener<BaseLotteryRecommendModel>() {
            @Override
            public void onResponse(BaseLotteryRecommendModel response) {
                mEmptyView.show(false);
                mSwipeRefreshLayout.setRefreshing(false);
                mIsLoading = false;
                // An empty first page shows the empty view; an empty later page only sets the
                // footer to state 3 and keeps what is already listed.
                if (response == null || response.data == null || response.data.data == null || response.data.data.isEmpty()) {
                    if (reload) {
                        mEmptyView.onEmpty();
                    } else {
                        mAdapter.setLoadMoreState(3);
                        mAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                mNextUrl = response.data.next;
                // The footer gets state 3 when no next URL came back and 0 otherwise, matching
                // whether request(false) will have anything to load.
                if (TextUtils.isEmpty(mNextUrl)) {
                    mAdapter.setLoadMoreState(3);
                } else {
                    mAdapter.setLoadMoreState(0);
                }

                if (reload) {
                    // 如果是个人中心的新的item
                    if (mIsPersonInfoFrag) {
                        EventBus.getDefault().post(new PersonalInfoCenterActivity.TabCountEvent(response.data.total));
                    }
                    // Clearing the list and mIsAddTitle together lets the header row be inserted
                    // again for the fresh data.
                    mList.clear();
                    // 重置此标识
                    mIsAddTitle = false;
                    if (!mIsPersonInfoFrag) {
                        // 刷新列表时重置标题状态
                        if (response.data.data.get(0).stats == 1) {
                            mTitleTv.setVisibility(View.VISIBLE);
                        } else {
                            mTitleTv.setVisibility(View.GONE);
                        }
                    }
                }

                // Only one header row is added per reload. The first item with stats 1 gets a
                // synthetic model of type 1 placed before it and has its isShowLine cleared; later
                // items and pages are appended unchanged. For example, stats 0, 0, 1, 1 gives a,
                // b, header, c, d, with c's line hidden.
                if (!mIsAddTitle) {
                    for (int i = 0; i < response.data.data.size(); i++) {
                        if (!mIsAddTitle && response.data.data.get(i).stats == 1) {
                            LotteryRecommendModel tileModel = new LotteryRecommendModel();
                            tileModel.type = 1;
                            mList.add(tileModel);
                            mIsAddTitle = true;
                            response.data.data.get(i).isShowLine = false;
                        }
                        mList.add(response.data.data.get(i));
                    }
                } else {
                    mList.addAll(response.data.data);
                }

                mAdapter.updateData(mList, mIsPersonInfoFrag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mEmptyView.show(false);
                mSwipeRefreshLayout.setRefreshing(false);
                mIsLoading = false;
                // On failure the existing items stay, and the empty view appears only when the
                // adapter holds no items.
                if (mAdapter.getCount() < 1) {
                    mEmptyView.onEmpty();
                }
            }
        });
        addRequest(request, mRequestTag);
    }

}
