/*
 * Shows a screen of sports data tables whose tabs come from the RankingGsonModel passed in the
 * arguments. Picking a tab, a ranking type or a schedule round, or pulling to refresh, fetches a
 * URL through a GsonRequest. Its parse hook reads the JSON "template" field and turns the content
 * into one typed list inside a DataUIModel. handleResponse then picks the matching adapter for the
 * main list, or for type 4 fills a side list of ranking types and requests the first type's URL.
 * mUrl holds the last answered URL for pull-to-refresh, and whether the side list is shown sets
 * the width handed to the content adapters.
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
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.data.EuroScoreAdapter;
import com.ralvador.lottery.adapter.data.FifaAdapter;
import com.ralvador.lottery.adapter.data.RankingTypeAdapter;
import com.ralvador.lottery.adapter.data.RoundsAdapter;
import com.ralvador.lottery.adapter.data.StatisticAdapter;
import com.ralvador.lottery.adapter.data.TeamScheduleAdapter;
import com.ralvador.lottery.viewholder.RoundsTitleViewHolder;
import com.ralvador.lottery.model.data.AggregateDataModel;
import com.ralvador.lottery.model.data.ContentAggregateModel;
import com.ralvador.lottery.model.data.ContentGroupDataModel;
import com.ralvador.lottery.model.data.ContentGroupModel;
import com.ralvador.lottery.model.data.ContentMatchModel;
import com.ralvador.lottery.model.data.DataModel;
import com.ralvador.lottery.model.data.DataScheduleModel;
import com.ralvador.lottery.model.data.DataTemplateModel;
import com.ralvador.lottery.model.data.DataUIModel;
import com.ralvador.lottery.model.data.EuroScoreModel;
import com.ralvador.lottery.model.data.EuroScoreTemplateModel;
import com.ralvador.lottery.model.data.EuroScoreUIModel;
import com.ralvador.lottery.model.data.FifaModel;
import com.ralvador.lottery.model.data.FifaTemplateModel;
import com.ralvador.lottery.model.data.FifaUIModel;
import com.ralvador.lottery.model.data.RankingTypeModel;
import com.ralvador.lottery.model.data.RoundsTemplateModel;
import com.ralvador.lottery.model.data.RoundsUIModel;
import com.ralvador.lottery.model.data.StatisticDataModel;
import com.ralvador.lottery.model.data.StatisticTemplateModel;
import com.ralvador.lottery.model.data.StatisticUIModel;
import com.ralvador.lottery.model.gson.RankingGsonModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.view.DataScheduleChooseDialog;
import com.ralvador.lottery.view.DataTabButtonLayout;
import com.ralvador.lottery.view.EmptyView;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Function:通用数据界面
 */
public class CommonDataFragment extends BaseFragment {
    /**
     * Main content list; its adapter is replaced or reused in handleResponse depending on the
     * response type.
     */
    private RecyclerView mRecyclerView;
    /**
     * Side list of ranking types; stays null until showTypeRecyclerView(true) first inflates
     * mViewStub.
     */
    private RecyclerView mTypeRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DataTabButtonLayout mTitleLayout;
    private EmptyView mEmptyView;
    private ViewStub mViewStub;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * URL of the last request that got a network or cache answer; request() clears it first, so a
     * pull-to-refresh before any answer just stops the spinner.
     */
    private String mUrl;
    /**
     * Holds the sub_tabs list that builds the title tabs and gives the first URL; it is read from
     * arguments or saved state under "COMMON_DATA".
     */
    private RankingGsonModel mRankingGsonModel;

    private int mScreenWidth;
    /**
     * One fifth of the screen width; on a 1080px-wide screen the side list gets 216px.
     */
    private int mTypeRecyclerViewWidth;
    /**
     * Passed to every content adapter on creation or setData; it is the full screen width unless
     * the side list is shown, e.g. 1080 - 216 = 864px.
     */
    private int mContentRecyclerViewWidth;//内容区域的宽度

    /**
     * Given to TeamScheduleAdapter; both callbacks reload with requestType 2, so current rows stay
     * on screen and only the refresh spinner signals loading.
     */
    private RoundsTitleViewHolder.TeamScheduleListener mListener = new RoundsTitleViewHolder.TeamScheduleListener() {

        @Override
        public void onClicked(View view, final String url) {
            // The spinner is turned on by hand because requestType 2 skips the loading empty view.
            mSwipeRefreshLayout.setRefreshing(true);
            request(url, 2);
        }

        @Override
        public void onChooseClicked(View view, List<DataScheduleModel.ScheduleRoundsModel> list) {
            showChooseDialog(list);
        }
    };
    /**
     * Ranking type clicks use requestType 1, which clears the list and shows loading but, unlike
     * type 0, leaves the side list visible.
     */
    private RankingTypeAdapter.OnTypeClickListener mOnRankingTypeClickListener = new RankingTypeAdapter.OnTypeClickListener() {
        @Override
        public void onClick(View view, String url) {
            request(url, 1);
        }
    };

    /**
     * Adapters implementing this can be emptied before new data arrives; clearRecyclerViewData and
     * showTypeRecyclerView(false) call it only when the adapter is an instance.
     */
    public interface DataListener {
        public void clearData();
    }

    /**
     * Title tab clicks use requestType 0, which also hides the side list; a tab with an empty URL
     * does nothing.
     */
    private DataTabButtonLayout.OnDataTabClickListener mTitleClickListener = new DataTabButtonLayout.OnDataTabClickListener() {

        @Override
        public void onClicked(String url) {
            if (!TextUtils.isEmpty(url)) {
                request(url, 0);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy; onEvent below is the handler for
        // BaseNewsBottomEvent.
        EventBus.getDefault().register(this);

        // Saved state wins over the arguments; both use the key "COMMON_DATA", written by
        // onSaveInstanceState and getInstance.
        if (savedInstanceState == null) savedInstanceState = getArguments();
        if (savedInstanceState != null) {
            mRankingGsonModel  = savedInstanceState.getParcelable("COMMON_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent; the container argument is not used.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_common_data, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The widths are set before the empty check, so they hold a value even when the screen
        // shows only "no data".
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mTypeRecyclerViewWidth = mScreenWidth / 5;
        mContentRecyclerViewWidth = mScreenWidth;
        mEmptyView = (EmptyView) getView().findViewById(R.id.view_list_empty_layout);
        mEmptyView.setEmptyBackground(R.color.lib_color_bg5);
        // Without any sub-tab the method returns here, so mRecyclerView, mSwipeRefreshLayout,
        // mViewStub and mTitleLayout stay null and no request is made.
        if(mRankingGsonModel == null || mRankingGsonModel.sub_tabs == null || mRankingGsonModel.sub_tabs.isEmpty()) {
            mEmptyView.onEmpty(getString(R.string.no_data));
            return;
        }
        mTitleLayout = (DataTabButtonLayout) getView().findViewById(R.id.common_data_title_layout);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout);
        // Refresh re-fetches mUrl with requestType 2; while mUrl is null (no answer yet, or a
        // request is in flight) the spinner is simply stopped.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!TextUtils.isEmpty(mUrl)) {
                    request(mUrl, 2);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // The stub stays uninflated until a ranking-types response arrives.
        mViewStub = (ViewStub) getView().findViewById(R.id.type_recycler_view);
        mEmptyView.showLoading(true);
        initTitleLayout();
        // The first tab's URL is loaded as a title click (type 0), so the side list starts hidden
        // and the result may be served from cache first.
        request(mRankingGsonModel.sub_tabs.get(0).url, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //BaseNewsFragment的底部事件,此处不处理
    public void onEvent(BaseNewsFragment.BaseNewsBottomEvent event) {

    }

    /**
     * Stores the model in the arguments so onCreate can read it back after the fragment is
     * recreated.
     */
    public static CommonDataFragment getInstance(RankingGsonModel rankingGsonModel) {
        CommonDataFragment commonDataFragment = new CommonDataFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("COMMON_DATA", rankingGsonModel);
        commonDataFragment.setArguments(bundle);
        return commonDataFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key onCreate reads, so a restored fragment keeps its tabs.
        outState.putParcelable("COMMON_DATA", mRankingGsonModel);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds one tab per entry of sub_tabs and wires clicks to mTitleClickListener; only reached
     * when sub_tabs is non-empty.
     */
    private void initTitleLayout() {
        mTitleLayout.setListener(mTitleClickListener);
        mTitleLayout.setupView(mRankingGsonModel.sub_tabs);
        mTitleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 请求数据
     *
     * @param requestType 0:点击标题;1:加载排名类型或点击重试;2:下拉刷新或切换赛程
     */
    private void request(final String url, final int requestType) {
        // Passes true so cancelRequests runs before the new request is added.
        request(url, requestType, true);
    }

    /**
     * 请求数据
     *
     * @param requestType 0:点击标题;1:加载排名类型或点击重试;2:下拉刷新或切换赛程
     */
    private void request(final String url, final int requestType,
                         boolean cancleRequest) {
        // Types 0 and 1 replace the screen with the loading view; type 2 keeps the current rows
        // and relies on the refresh spinner.
        if (requestType != 2) {
            mEmptyView.show(true);
            mEmptyView.showLoading(true);
        }
        // Cleared until this request answers; the listeners below set it back to url on either a
        // cache or a network response.
        mUrl = null;
        final GsonRequest request = new GsonRequest<DataUIModel>(Request.Method.GET, url, DataUIModel.class,
                CommonUtils.getRequestHeaders(getContext()), null,
                new Response.Listener<DataUIModel>() {
                    @Override
                    public void onResponse(DataUIModel response) {
                        // A detached fragment has no activity, so late answers are dropped before
                        // they touch views or resources.
                        if (getActivity() == null) return;
                        mUrl = url;
                        handleResponse(response, false);
                    }
                }, new Response.OnCacheListener<DataUIModel>() {

            @Override
            public void onResponse(DataUIModel response) {
                if (getActivity() == null) return;
                // A cached answer also counts as answered, so refresh works even if the network
                // answer never comes.
                mUrl = url;
                handleResponse(response, true);
            }
        }, new Response.OnNotModifyListener() {

            @Override
            public void onResponse() {
                // A not-modified answer leaves the screen as it is.
                if (getActivity() == null) return;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // With rows already shown, a failure only toasts and stops the spinner; otherwise
                // the empty view picks a message: no network, a 5xx status such as 503 with retry,
                // any other error with a message with retry, else "no data".
                if (isRecyclerViewHasData()) {
                    CommonUtils.showToast(getContext(), getResources().getString(R.string.request_fail));
                    if (mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    if (!CommonUtils.isNetworkAvailable(getContext())) {
                        mEmptyView.onEmpty(getString(R.string.network_disable));
                    } else if (error.networkResponse != null &&
                            error.networkResponse.statusCode >= 500 && error.networkResponse.statusCode < 600) {
                        // Retry re-requests the same URL as type 1, which clears the list and
                        // shows loading again.
                        CommonUtils.showEmptyViewError(getContext(), getString(R.string.error_server_error_retry), new EmptyViewErrorManager(mEmptyView) {
                            @Override
                            public void onRefresh() {
                                mEmptyView.show(true);
                                mEmptyView.showLoading(true);
                                request(url, 1);
                            }
                        }, R.drawable.no_network);
                    } else if (!TextUtils.isEmpty(com.ralvador.lottery.util.CommonUtils.getErrorMessage(error))) {
                        CommonUtils.showEmptyViewError(getContext(), getString(R.string.error_retry), new EmptyViewErrorManager(mEmptyView) {
                            @Override
                            public void onRefresh() {
                                mEmptyView.show(true);
                                mEmptyView.showLoading(true);
                                request(url, 1);
                            }
                        }, R.drawable.no_network);
                    } else {
                        mEmptyView.onEmpty(getString(R.string.no_data));
                    }
                }
            }
        }, new GsonRequest.OnParseNetworkResponseListener() {
            @Override
            public Response onParse(NetworkResponse networkResponse) {
                // Runs the template-based parsing below instead of GsonRequest's own mapping of
                // the body.
                return parseResponse(networkResponse);
            }
        });
        // handleResponse passes false when it chains the first ranking type's request, so
        // cancelRequests is not called from inside a response handler.
        if (cancleRequest) {
            cancelRequests();
        }
        // Cache-first and caching are turned on only for types 0 and 1; type 2 keeps the request's
        // defaults and keeps the current rows.
        if (requestType != 2) {
            clearRecyclerViewData();
            request.setNeedCacheFirst(true);
            request.setShouldCache(true);
        }
        // Only title clicks hide the side list; type 1 requests come from it or from a retry and
        // keep it.
        if (requestType == 0) {
            showTypeRecyclerView(false);
        }
        addRequest(request);
    }

    /**
     * 显示或隐藏类型列表
     * @param isShow
     */
    private void showTypeRecyclerView(boolean isShow) {
        // Shows the side list, inflating the stub only the first time, and shifts the refresh
        // layout and empty view right by the side width while narrowing them; on 1080px they
        // become 864px wide with a 216px left margin.
        if (isShow) {
            if (mTypeRecyclerView == null) {
                mTypeRecyclerView = (RecyclerView) mViewStub.inflate();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                // Auto-measure is off so the list keeps the fixed width set two lines below.
                linearLayoutManager.setAutoMeasureEnabled(false);
                mTypeRecyclerView.setLayoutManager(linearLayoutManager);
                mTypeRecyclerView.getLayoutParams().width = mTypeRecyclerViewWidth;
            }
            if (mTypeRecyclerView.getVisibility() != View.VISIBLE) mTypeRecyclerView.setVisibility(View.VISIBLE);
            // Content adapters created or updated after this call get the narrower width.
            mContentRecyclerViewWidth = mScreenWidth - mTypeRecyclerViewWidth;
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSwipeRefreshLayout.getLayoutParams();
            layoutParams.width = mContentRecyclerViewWidth;
            layoutParams.leftMargin = mTypeRecyclerViewWidth;
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
            lp.width = mContentRecyclerViewWidth;
            lp.leftMargin = mTypeRecyclerViewWidth;

        } else {
            // Hiding does something only when the side list exists and is visible; it empties its
            // adapter and gives the content area the full width and a zero margin again.
            if (mTypeRecyclerView != null && mTypeRecyclerView.getVisibility() == View.VISIBLE) {
                if (mTypeRecyclerView.getAdapter() != null && (mTypeRecyclerView.getAdapter() instanceof DataListener)) {
                    ((DataListener) mTypeRecyclerView.getAdapter()).clearData();
                }
                mContentRecyclerViewWidth = mScreenWidth;
                mTypeRecyclerView.setVisibility(View.GONE);
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSwipeRefreshLayout.getLayoutParams();
                layoutParams.width = mContentRecyclerViewWidth;
                layoutParams.leftMargin = 0;
                final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
                lp.width = mContentRecyclerViewWidth;
                lp.leftMargin = 0;
            }
        }
    }

    /**
     * 清空数据
     */
    private void clearRecyclerViewData() {
        // Only DataListener adapters are emptied; clearing the pool and the view cache drops held
        // views, so rows of the old layout are not reused when the next response swaps adapters.
        if (mRecyclerView.getAdapter() != null && (mRecyclerView.getAdapter() instanceof DataListener)) {
            ((DataListener) mRecyclerView.getAdapter()).clearData();
            mRecyclerView.getRecycledViewPool().clear();
            mRecyclerView.setItemViewCacheSize(0);
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Decides between a toast and a full-screen message when a request fails or brings nothing
     * usable.
     */
    private boolean isRecyclerViewHasData() {
        return mRecyclerView != null && mRecyclerView.getAdapter() != null &&
                mRecyclerView.getAdapter().getItemCount() > 0;
    }

    /**
     * 处理相应的数据
     *
     * @param response
     * @param fromCache 是否来自缓存
     */
    private void handleResponse(DataUIModel response, final boolean fromCache) {
        // Set when a branch below shows the data; if it stays false, the answer is treated as
        // empty.
        boolean handle = false;
        // A null response or type 0 goes to the else branch, which only shows "no data".
        if (response != null && response.type != 0) {
            // Each content branch reuses the current adapter when it is already of the needed
            // class and refreshes it with setData and notifyDataSetChanged; otherwise it installs
            // a new one. A cached answer followed by a network answer of the same type reuses one
            // adapter.
            if (response.type == 1 && response.rankingModel != null && !response.rankingModel.isEmpty()) {
                RoundsAdapter adapter = null;
                if (mRecyclerView.getAdapter() != null && (mRecyclerView.getAdapter() instanceof RoundsAdapter)) {
                    adapter = (RoundsAdapter) mRecyclerView.getAdapter();
                }
                if (adapter == null) {
                    adapter = new RoundsAdapter(getContext(), response.rankingModel, mContentRecyclerViewWidth);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    adapter.setData(response.rankingModel, mContentRecyclerViewWidth);
                    adapter.notifyDataSetChanged();
                }
                mEmptyView.show(false);
                handle = true;
            } else if (response.type == 2 && response.personModel != null && !response.personModel.isEmpty()) {
                StatisticAdapter adapter = null;
                if (mRecyclerView.getAdapter() != null && (mRecyclerView.getAdapter() instanceof StatisticAdapter)) {
                    adapter = (StatisticAdapter) mRecyclerView.getAdapter();
                }
                if (adapter == null) {
                    adapter = new StatisticAdapter(getContext(), response.personModel, mContentRecyclerViewWidth);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    adapter.setData(response.personModel, mContentRecyclerViewWidth);
                    adapter.notifyDataSetChanged();
                }
                mEmptyView.show(false);
                handle = true;
            } else if (response.type == 3 && response.rankingModel != null && !response.rankingModel.isEmpty()) {
                TeamScheduleAdapter adapter = null;
                if (mRecyclerView.getAdapter() != null && (mRecyclerView.getAdapter() instanceof TeamScheduleAdapter)) {
                    adapter = (TeamScheduleAdapter) mRecyclerView.getAdapter();
                }
                if (adapter == null) {
                    adapter = new TeamScheduleAdapter(getContext(), mListener, response.rankingModel, mContentRecyclerViewWidth);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    adapter.setData(response.rankingModel, mContentRecyclerViewWidth);
                    adapter.notifyDataSetChanged();
                }
                mEmptyView.show(false);
                handle = true;
            } else if (response.type == 5 && response.fifaModel != null && !response.fifaModel.isEmpty()) {
                FifaAdapter adapter = null;
                if (mRecyclerView.getAdapter() != null && (mRecyclerView.getAdapter() instanceof FifaAdapter)) {
                    adapter = (FifaAdapter) mRecyclerView.getAdapter();
                }
                if (adapter == null) {
                    adapter = new FifaAdapter(getContext(), response.fifaModel, mContentRecyclerViewWidth);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    adapter.setData(response.fifaModel, mContentRecyclerViewWidth);
                    adapter.notifyDataSetChanged();
                }
                mEmptyView.show(false);
                handle = true;
            } else if (response.type == 6 && response.euroScoreModel != null && !response.euroScoreModel.isEmpty()) {
                EuroScoreAdapter adapter = null;
                if (mRecyclerView.getAdapter() != null && (mRecyclerView.getAdapter() instanceof EuroScoreAdapter)) {
                    adapter = (EuroScoreAdapter) mRecyclerView.getAdapter();
                }
                if (adapter == null) {
                    adapter = new EuroScoreAdapter(getContext(), response.euroScoreModel, mContentRecyclerViewWidth);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    adapter.setData(response.euroScoreModel, mContentRecyclerViewWidth);
                    adapter.notifyDataSetChanged();
                }
                mEmptyView.show(false);
                handle = true;
            } else if (response.type == 4 && response.rankingTypeModel != null && !response.rankingTypeModel.isEmpty()) {
                // Shown first so mTypeRecyclerView exists and mContentRecyclerViewWidth is
                // narrowed before the first type's content is requested.
                showTypeRecyclerView(true);
                if (mTypeRecyclerView.getAdapter() != null && (mTypeRecyclerView.getAdapter() instanceof RankingTypeAdapter)) {
                    // An existing adapter changes only when the new list has types it lacks, and
                    // the first type is fetched only if it differs; a cached list followed by an
                    // identical network list causes no second request.
                    final RankingTypeAdapter adapter = (RankingTypeAdapter) mTypeRecyclerView.getAdapter();
                    //请求第一项的数据
                    if (!adapter.containsAllTypes(response.rankingTypeModel)) {
                        if (!adapter.isSameFirstType(response.rankingTypeModel)) {
                            final RankingTypeModel firstRankingTypeModel = response.rankingTypeModel.get(0);
                            if (firstRankingTypeModel != null && !TextUtils.isEmpty(firstRankingTypeModel.url)) {
                                request(firstRankingTypeModel.url, 1, false);
                            } else {
                                CommonUtils.showToast(getContext(), getResources().getString(R.string.request_fail));
                            }
                        }
                        adapter.setTypes(response.rankingTypeModel);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    //请求第一项的数据
                    final RankingTypeModel firstRankingTypeModel = response.rankingTypeModel.get(0);
                    if (firstRankingTypeModel != null && !TextUtils.isEmpty(firstRankingTypeModel.url)) {
                        request(firstRankingTypeModel.url, 1, false);
                    } else {
                        CommonUtils.showToast(getContext(), getResources().getString(R.string.request_fail));
                    }
                    RankingTypeAdapter adapter = new RankingTypeAdapter(getContext(), response.rankingTypeModel, mOnRankingTypeClickListener);
                    mTypeRecyclerView.setAdapter(adapter);
                }

                // Counts as handled although the main list is filled by the chained request; its
                // type 1 call keeps the loading view up until then.
                handle = true;
            }
            // An empty network answer with no rows on screen shows "no data"; a cached answer or
            // one arriving over existing rows only toasts.
            if (!handle) {
                if (!fromCache && !isRecyclerViewHasData()) {
                    mEmptyView.onEmpty(getString(R.string.no_data));
                } else {
                    CommonUtils.showToast(getContext(), getResources().getString(R.string.request_fail));
                }
            }
            // Only network answers stop the spinner, so a cached answer does not end a refresh
            // that is still waiting on the network.
            if (!fromCache) {
                if (mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);
            }
        } else {
            mEmptyView.onEmpty(getString(R.string.no_data));
        }
    }

    /**
     * 解析数据
     *
     * @param response
     * @return
     */
    private Response parseResponse(NetworkResponse response) {
        try {
            // The body is decoded with the charset from the response headers, then the "template"
            // field picks the parser and the numeric type that handleResponse switches on.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            DataTemplateModel model = JSON.parseObject(json, DataTemplateModel.class);
            DataUIModel dataUIModel = new DataUIModel();
            if ("team_point_ranking".equals(model.template)) {
                //积分排名
                dataUIModel.setRankingModel(parseRoundsData(model.content));
                dataUIModel.setType(1);
            } else if ("schedule".equals(model.template)) {
                //赛程
                dataUIModel.setRankingModel(parseSchedule(model.content));
                dataUIModel.setType(3);
            } else if ("person_ranking".equals(model.template)) {
                //球员数据
                dataUIModel.setPersonModel(parsePersonData(model.content, 0));
                // Player and team statistics share type 2; the 0 or 1 passed in makes
                // parsePersonData build item kind 2 or 3.
                dataUIModel.setType(2);
            } else if ("team_statistic_ranking".equals(model.template)) {
                //球队数据
                dataUIModel.setPersonModel(parsePersonData(model.content, 1));
                dataUIModel.setType(2);
            } else if ("ranking_types".equals(model.template)) {
                //排名类型
                dataUIModel.setRankingTypeModel(parseRankingType(model.content));
                dataUIModel.setType(4);
            } else if ("fifa_team".equals(model.template)) {
                //Fifa排名类型
                dataUIModel.setFifaModel(parseFifa(model.content));
                dataUIModel.setType(5);
            } else if ("euro_score".equals(model.template)) {
                //欧战排名
                dataUIModel.setEuroScoreModel(parseEuroScore(model.content));
                dataUIModel.setType(6);
            }
            // The cache entry comes from the response headers, so the cache-first setting in
            // request() has an entry to read later.
            return Response.success(dataUIModel,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Decoding and JSON failures become a ParseError and reach the error listener in
            // request().
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            je.printStackTrace();
            return Response.error(new ParseError(je));
        }
    }

    /**
     * Returns null when the round, its content or its template is missing; otherwise a list that
     * stays empty for an unknown sub-template and keeps the rows added before a parse exception.
     */
    private List<RoundsUIModel> parseRoundsData(final RoundsTemplateModel.RoundsModel roundsModel) {
        if (roundsModel == null
                || TextUtils.isEmpty(roundsModel.content)
                || TextUtils.isEmpty(roundsModel.template)) {
            return null;
        }
        final List<RoundsUIModel> roundsUIModels = new ArrayList<RoundsUIModel>();
        if ("team_point_ranking_aggregate".equals(roundsModel.template)) {
            //积分总排名聚合页
            try {
                ContentAggregateModel contentAggregateModel = JSON.parseObject(roundsModel.content, ContentAggregateModel.class);
                if (contentAggregateModel != null && contentAggregateModel.isVilid()) {
                    // Aggregate layout: one title row, then three rows for each valid entry
                    // (total, first match, second match).
                    roundsUIModels.add(new RoundsUIModel(contentAggregateModel.name, 0, 0));
                    for (AggregateDataModel dataModel : contentAggregateModel.data) {
                        if (dataModel != null && dataModel.isVilid()) {
                            roundsUIModels.add(new RoundsUIModel(dataModel.total, 1, 1, 1));
                            roundsUIModels.add(new RoundsUIModel(dataModel.match1, 1, 0, 0));
                            roundsUIModels.add(new RoundsUIModel(dataModel.match2, 1, 0, 0));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("team_point_ranking_match".equals(roundsModel.template)) {
            //积分总排名单场
            try {
                ContentMatchModel contentMatchModel = JSON.parseObject(roundsModel.content, ContentMatchModel.class);
                if (contentMatchModel != null && contentMatchModel.isVilid()) {
                    roundsUIModels.add(new RoundsUIModel(contentMatchModel.name, 0, 0));
                    for (DataModel dataModel : contentMatchModel.data) {
                        if (dataModel != null) {
                            roundsUIModels.add(new RoundsUIModel(dataModel, 1, 0));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("team_point_ranking_regular".equals(roundsModel.template)) {
            //积分排名
            try {
                ContentMatchModel contentMatchModel = JSON.parseObject(roundsModel.content, ContentMatchModel.class);
                if (contentMatchModel != null && contentMatchModel.isVilid()) {
                    if (!TextUtils.isEmpty(contentMatchModel.name)) {
                        roundsUIModels.add(new RoundsUIModel(contentMatchModel.name, 0, 0));
                    }
                    // The header row is added even when the name is empty, while the title row
                    // above needs a non-empty name.
                    roundsUIModels.add(new RoundsUIModel(contentMatchModel.name, 4, 1));
                    // If either top or end is empty, both stay 0 and every row gets level 0; if
                    // only end fails to parse, top keeps its value and end stays 0.
                    int top = 0;
                    int end = 0;
                    try {
                        if (!TextUtils.isEmpty(contentMatchModel.top) && !TextUtils.isEmpty(contentMatchModel.end)) {
                            top = Integer.parseInt(contentMatchModel.top);
                            end = Integer.parseInt(contentMatchModel.end);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final int size = contentMatchModel.data.size();
                    int index = 0;
                    for (DataModel dataModel : contentMatchModel.data) {
                        if (dataModel != null) {
                            RoundsUIModel model = new RoundsUIModel(dataModel, 2);
                            // With 20 rows, top 4 and end 3: indexes 0-3 get -1, 4-16 get 0 (20 -
                            // 16 = 4 > 3), and 17-19 get 1.
                            if (index < top) {
                                model.setMatchLevelType(-1);
                            } else {
                                if (size - index > end) {
                                    model.setMatchLevelType(0);
                                } else {
                                    model.setMatchLevelType(1);
                                }
                            }
                            roundsUIModels.add(model);
                            // Index counts only non-null rows, so null entries do not shift the
                            // top and bottom bands.
                            ++index;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("team_point_ranking_group".equals(roundsModel.template)) {
            //积分榜分组
            try {
                ContentGroupModel contentGroupModel = JSON.parseObject(roundsModel.content, ContentGroupModel.class);
                if (contentGroupModel != null && contentGroupModel.isVilid()) {
                    // Group layout: one overall title, then for each valid group a name row, a
                    // header row and its rows ranked with that group's own top and end.
                    roundsUIModels.add(new RoundsUIModel(contentGroupModel.name, 0, 0));
                    for (ContentGroupDataModel dataModel : contentGroupModel.data) {
                        if (dataModel != null && dataModel.isVilid()) {
                            roundsUIModels.add(new RoundsUIModel(dataModel.name, 0, 1));
                            roundsUIModels.add(new RoundsUIModel(dataModel.header, 4));
                            int top = 0;
                            int end = 0;
                            try {
                                if (!TextUtils.isEmpty(dataModel.top) && !TextUtils.isEmpty(dataModel.end)) {
                                    top = Integer.parseInt(dataModel.top);
                                    end = Integer.parseInt(dataModel.end);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            final int size = dataModel.data.size();
                            int index = 0;
                            for (DataModel model : dataModel.data) {
                                if (dataModel != null) {
                                    RoundsUIModel model1 = new RoundsUIModel(model, 2);
                                    if (index < top) {
                                        model1.setMatchLevelType(-1);
                                    } else {
                                        if (size - index > end) {
                                            model1.setMatchLevelType(0);
                                        } else {
                                            model1.setMatchLevelType(1);
                                        }
                                    }
                                    roundsUIModels.add(model1);
                                }
                                ++index;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return roundsUIModels;
    }

    /**
     * Parses the top-level rounds list, joins each round's rows in order, and adds the description
     * as a final row of type 3; a JSONException gives null, which handleResponse treats as no
     * data.
     */
    private List<RoundsUIModel> parseRoundsData(final String json) {
        try {
            RoundsTemplateModel model = JSON.parseObject(json, RoundsTemplateModel.class);
            final List<RoundsUIModel> roundsUIModels = new ArrayList<RoundsUIModel>();
            if (model != null && model.rounds != null && !model.rounds.isEmpty()) {
                for (RoundsTemplateModel.RoundsModel rounds : model.rounds) {
                    final List<RoundsUIModel> models = parseRoundsData(rounds);
                    if (models != null && !models.isEmpty()) {
                        roundsUIModels.addAll(models);
                    }
                }
            }
            if (model != null && !TextUtils.isEmpty(model.description)) {
                final RoundsUIModel descriptionModel = new RoundsUIModel();
                descriptionModel.setType(3);
                descriptionModel.setTitle(model.description);
                roundsUIModels.add(descriptionModel);
            }
            return roundsUIModels;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a header row, then one row per non-null entry; the first top rows get flag 1, e.g.
     * top "3" flags indexes 0-2. Any exception or failed isVilid check gives null.
     */
    private List<StatisticUIModel> parsePersonData(final String json, final int type) {
        try {
            StatisticTemplateModel model = JSON.parseObject(json, StatisticTemplateModel.class);
            if (model == null || !model.isVilid()) {
                return null;
            }
            final List<StatisticUIModel> statisticUIModels = new ArrayList<StatisticUIModel>();
            statisticUIModels.add(new StatisticUIModel(model.header, type == 0 ? 2 : 3));
            int top = 0;
            try {
                if (!TextUtils.isEmpty(model.top)) {
                    top = Integer.parseInt(model.top);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            int index = 0;
            for (StatisticDataModel dataModel : model.data) {
                if (dataModel != null) {
                    statisticUIModels.add(new StatisticUIModel(dataModel, type == 0 ? 2 : 3, index < top ? 1 : 0));
                    ++index;
                }
            }
            return statisticUIModels;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one row for the round header, used by the round picker, then one row per match; any
     * exception or failed isVilid check gives null.
     */
    private List<RoundsUIModel> parseSchedule(final String json) {
        try {
            DataScheduleModel model = JSON.parseObject(json, DataScheduleModel.class);
            if (model == null || !model.isVilid()) {
                return null;
            }
            final List<RoundsUIModel> roundsUIModels = new ArrayList<RoundsUIModel>();
            roundsUIModels.add(new RoundsUIModel(model.rounds, 1, 1));
            for (DataModel dataModel : model.matches) {
                roundsUIModels.add(new RoundsUIModel(dataModel, 1, 0));
            }
            return roundsUIModels;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The "data" field is read back as a string and parsed as an array of types; any failure,
     * including a missing field, gives null.
     */
    private List<RankingTypeModel> parseRankingType(final String json) {
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            return JSON.parseArray(jsonObject.getString("data"), RankingTypeModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Puts the header row first, then one row per non-null entry; a null model or any exception
     * gives null.
     */
    private List<FifaUIModel> parseFifa(final String json) {
        try {
            final FifaTemplateModel model = JSON.parseObject(json, FifaTemplateModel.class);
            if (model == null) {
                return null;
            }
            final List<FifaUIModel> fifaUIModels = new ArrayList<FifaUIModel>();
            fifaUIModels.add(new FifaUIModel(model.header));

            for (FifaModel fifaModel : model.data) {
                if (fifaModel != null) {
                    fifaUIModels.add(new FifaUIModel(fifaModel));
                }
            }
            return fifaUIModels;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same shape as parseFifa: the header row, then one row per non-null entry, or null on a null
     * model or any exception.
     */
    private List<EuroScoreUIModel> parseEuroScore(final String json) {
        try {
            final EuroScoreTemplateModel model = JSON.parseObject(json, EuroScoreTemplateModel.class);
            if (model == null) {
                return null;
            }
            final List<EuroScoreUIModel> euroScoreUIModels = new ArrayList<EuroScoreUIModel>();
            euroScoreUIModels.add(new EuroScoreUIModel(model.header));

            for (EuroScoreModel euroScoreModel : model.data) {
                if (euroScoreModel != null) {
                    euroScoreUIModels.add(new EuroScoreUIModel(euroScoreModel));
                }
            }
            return euroScoreUIModels;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Confirming a round reloads with type 2, so the current table stays visible with the spinner
     * until the new one arrives.
     */
    private void showChooseDialog(List<DataScheduleModel.ScheduleRoundsModel> list) {
        new DataScheduleChooseDialog(getContext(), list) {
            @Override
            public void onConfirm(final String url) {
                CommonDataFragment.this.request(url, 2);
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }.show();
    }
    /**
     * Supplies the tag from getUniqueRequestTag for this fragment's requests.
     */
    @Override
    public String initRequestTag() {
         return getUniqueRequestTag();
    }
}
