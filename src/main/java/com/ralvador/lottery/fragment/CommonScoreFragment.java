/*
 * Shows one tab of match scores (playing, finished, futured or favor) in a RecyclerView with
 * pull-to-refresh, load-more at the end of the list, and a date selector for the finished and
 * futured tabs. Each reload goes one of two ways. If the cached filter for this tab type has a
 * confirmed choice, requestByFilter sends parameters built by requestParams; otherwise
 * requestDefaultBidFilter calls a fixed per-type URL. Both paths end in handleNewsRequest, which
 * replaces or appends rows in mList and sets the adapter's load-more state from mNextUrl, with
 * isLoading guarding against overlapping page loads. The playing tab also reloads every 60 seconds
 * while resumed, and EventBus events registered in onCreateView force a filtered refresh.
 */
package com.ralvador.lottery.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.ScoreDetailAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.FilterEvent;
import com.ralvador.lottery.model.FilterDataModel;
import com.ralvador.lottery.model.ScoreDetailModel;
import com.ralvador.lottery.model.ScoreFinichedCacheModel;
import com.ralvador.lottery.model.ScoreFutureCacheModel;
import com.ralvador.lottery.model.ScoreListModel;
import com.ralvador.lottery.model.ScorePlayingCacheModel;
import com.ralvador.lottery.model.db.TabsDbModel;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.util.ScoreCacheUtils;
import com.ralvador.lottery.view.DateView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.MyRecyclerView;
import com.ralvador.lottery.view.ScoreFilterDialog;
import com.ralvador.lottery.view.XListView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonScoreFragment extends BaseFragment implements XListView.OnXListViewListener,View.OnClickListener{
    private static final String TAG = "CommonScoreFragment";
    public static final String TYPE_FINISHED = "finished";
    public static final String TYPE_FUTURED = "futured";
    public static final String TYPE_PLAYING = "playing";
    public static final String TYPE_MY_FAV = "favor";

    /**
     * Tab descriptor read from the saved state or the fragment arguments; its type string picks
     * the URLs, the cache model and whether the date selector is shown.
     */
    private TabsDbModel mTabModel;
    private List<ScoreDetailModel> mList;
    private ScoreDetailAdapter mScoreAdapter;
    private MyRecyclerView mListView;
    /**
     * URL of the next page from the last successful response; null or empty means there are no
     * more pages, which both the scroll listener and requestByFilter check.
     */
    private String mNextUrl;
    /**
     * Set when a load-more starts and cleared on every response or error, so that further idle
     * scroll events cannot queue a second page request.
     */
    private boolean isLoading;
    private SwipeRefreshLayout mRefresh;
    private LinearLayoutManager layoutManager;
    private EmptyView mEmptyView;
    private DateView mDateView;
    /**
     * Set only by a FilterEvent so that requestParams sends the cached data_ids even when the
     * selected list is empty; it is cleared right after the parameters are built.
     */
    private boolean mIsByFilter;
    /**
     * Date index restored from ScoreCacheUtils; for the futured tab the stored value is one less
     * than the selector's index (see commonSaveDateCode).
     */
    private int mLastDateIndex=1;

    /**
     * Passes the tab descriptor through the arguments Bundle under the key "tab", the same key
     * onSaveInstanceState and onCreateView use.
     */
    public static CommonScoreFragment newInstance(TabsDbModel tabDbModel) {
        CommonScoreFragment fragment = new CommonScoreFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("tab", tabDbModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_common_score_list, container, false);
        EventBus.getDefault().register(this);
        // Saved state is preferred over the arguments, so a recreated fragment uses the tab
        // written by onSaveInstanceState.
        Bundle bundle = savedInstanceState;
        if (bundle==null) {
            bundle = getArguments();
        }
        mTabModel =  bundle.getParcelable("tab");
        if(mTabModel!=null){
            // A null type is replaced with an empty string because every later branch calls
            // mTabModel.type.equals(...).
            if(mTabModel.type==null){
                mTabModel.type="";
            }
        }else{
            return view;
        }
        mList = new ArrayList<ScoreDetailModel>();
        mScoreAdapter = new ScoreDetailAdapter(getActivity(), mList);
        initViews(view);
        // The empty view is shown in its loading form until the first request from initViews
        // answers, and handleNewsRequest or an error handler hides it.
        mEmptyView.show(true);
        return view;
    }

    @Override
    public String getRequestTag() {
        // The current time in milliseconds is appended, so each call returns a different tag.
        return TAG+System.currentTimeMillis();
    }

    private void initViews(View contentView){
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mListView = (MyRecyclerView) contentView.findViewById(R.id.listview);
        mRefresh = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh);
        mEmptyView = (EmptyView) contentView.findViewById(R.id.view_list_empty_layout);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(mScoreAdapter);
        // Load-more fires only when the scroll comes to rest, no page is loading, the last adapter
        // item is visible and a next URL exists. For example, with 20 items and position 19 as the
        // last visible one, 19 + 1 == 20 triggers it.
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!isLoading) {
                    // 是否可以加载更多
                    if (mScoreAdapter.getItemCount() == layoutManager.findLastVisibleItemPosition() + 1 && newState == RecyclerView.SCROLL_STATE_IDLE && !TextUtils.isEmpty(mNextUrl)) {
                        // The flag is set before the request so repeated idle events while the
                        // footer shows state 2 do not start another load.
                        isLoading = true;
                        mScoreAdapter.setLoadMoreEnable(true);
                        mScoreAdapter.setLoadMoreState(2);
                        mScoreAdapter.notifyDataSetChanged();
                        onLoadMore();
                    }
                }
            }
        });
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh goes through requestBidFilter, so it respects the cached
                // filter in the same way as the first load.
                requestBidFilter();
            }
        });

        mDateView = (DateView) contentView.findViewById(R.id.view_date);

        mDateView.setOnClickListener(new DateView.OnClickListener() {
            @Override
            public void onLeftClick(FilterDataModel data) {
                // Arrow navigation resets this type's cached filter before reloading, so
                // requestBidFilter reads the fresh cache model and not the choices made for the
                // previous date.
                if(data!=null) {
                    mDateView.setData(data.name);
                    clearDataByChangeDate();
                    commonSaveDateCode(data);
                    requestBidFilter();
                    mListView.smoothScrollToPosition(0);
                }
            }

            @Override
            public void onRightClick(FilterDataModel data) {
                if(data!=null){
                    mDateView.setData(data.name);
                    clearDataByChangeDate();
                    commonSaveDateCode(data);
                    requestBidFilter();
                    mListView.smoothScrollToPosition(0);
                }
            }

            @Override
            public void onDateClick() {
                // The day list is built with false for finished and true for futured, matching the
                // flag passed to setDataList below; the playing and favor tabs open no dialog.
                if (mTabModel.type.equals(CommonScoreFragment.TYPE_FINISHED)) {
                    List<FilterDataModel> mList = DateUtil.buildDayFilters(getContext(),false);
                    showChooseDialog(mList);
                } else if (mTabModel.type.equals(CommonScoreFragment.TYPE_FUTURED)) {
                    List<FilterDataModel> mList = DateUtil.buildDayFilters(getContext(),true);
                    showChooseDialog(mList);
                }
            }
        });

        // Playing and favor tabs hide the date selector, so their requests carry no start date.
        if(mTabModel.type.equals(TYPE_MY_FAV)||mTabModel.type.equals(TYPE_PLAYING)){
            mDateView.setVisibility(View.GONE);
            mDateView.setDateList4PlayingFav();
        }else{
            mDateView.setVisibility(View.VISIBLE);
            if(mTabModel.type.equals(TYPE_FINISHED)){
                mDateView.setDataList(false);
            }else if(mTabModel.type.equals(TYPE_FUTURED)){
                mDateView.setDataList(true);
            }
        }

        // Futured stores index - 1 and so restores with + 1 on the selector. For example, picking
        // index 3 saves 2, and the next start calls setIndex(3) and setData(2); the other tabs use
        // the stored index unchanged.
        if (mTabModel.getType().equals(TYPE_FUTURED)) {
            mLastDateIndex = ScoreCacheUtils.getLastDateIndex(getActivity(), true);
            mDateView.setIndex(mLastDateIndex+1);
            mDateView.setData(mLastDateIndex);
        } else {
            mLastDateIndex = ScoreCacheUtils.getLastDateIndex(getActivity(),false);
            mDateView.setIndex(mLastDateIndex);
            mDateView.setData(mLastDateIndex);
        }

        // The first load runs only after the selector has its date, because the finished and
        // futured URLs read mDateView.getData().date.
        requestBidFilter();

        // Starts the 60-second reload chain for the live tab; onResume restarts it after onPause
        // has removed it.
        if (mTabModel.type.equals(TYPE_PLAYING)) {
            timeTask();
        }
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * 如果点击了过滤项目，则拿最新的数据去服务器请求比赛列表
     */
    private void requestBidFilter(){
        // Each tab type has its own cache model; any of its five isClickConfirm flags being true
        // sends a filtered refresh, while a null cache or all flags false falls through to the
        // default request below.
        if (mTabModel.type.equals(TYPE_PLAYING)) {
            ScorePlayingCacheModel cacheModel = ScoreCacheUtils.getPlayingCache(getContext());
            if(cacheModel!=null){
                if(cacheModel.isClickConfirm0||cacheModel.isClickConfirm1||cacheModel.isClickConfirm2||cacheModel.isClickConfirm3||cacheModel.isClickConfirm4){
                    requestByFilter(true);
                    return;
                }
            }
        }else if (mTabModel.type.equals(TYPE_FINISHED)) {
            ScoreFinichedCacheModel cacheModel = ScoreCacheUtils.getFinishedCache(getContext());
            if(cacheModel!=null){
                if(cacheModel.isClickConfirm0||cacheModel.isClickConfirm1||cacheModel.isClickConfirm2||cacheModel.isClickConfirm3||cacheModel.isClickConfirm4){
                    requestByFilter(true);
                    return;
                }
            }
        } else if (mTabModel.type.equals(TYPE_FUTURED)) {
            ScoreFutureCacheModel cacheModel = ScoreCacheUtils.getFutureCache(getContext());
            if(cacheModel!=null){
                if(cacheModel.isClickConfirm0||cacheModel.isClickConfirm1||cacheModel.isClickConfirm2||cacheModel.isClickConfirm3||cacheModel.isClickConfirm4){
                    requestByFilter(true);
                    return;
                }
            }
        }
        requestDefaultBidFilter(true);
    }

    /**
     * Builds a fixed URL for the tab type, with the start date from the selector for finished and
     * futured. Success clears the loading state and the spinner and passes the result to
     * handleNewsRequest; isRefresh decides how the rows and errors are treated.
     */
    private void requestDefaultBidFilter(final boolean isRefresh){
        String url = null;
        if (mTabModel.type.equals(TYPE_PLAYING)) {
            url = ApiUrls.lotteryBaseUrl + "/data/match/list/playing/jingcai";
        } else if (mTabModel.type.equals(TYPE_FINISHED)) {
            String start = mDateView.getData().date;
            url = ApiUrls.lotteryBaseUrl + "/data/match/list/finished/jingcai?start=" + start;
        } else if (mTabModel.type.equals(TYPE_FUTURED)) {
            String start = mDateView.getData().date;
            url = ApiUrls.lotteryBaseUrl + "/data/match/list/futured/jingcai?start=" + start;
        }
        GsonRequest request = new GsonRequest<ScoreListModel>(url, ScoreListModel.class, CommonUtils.getRequestHeaders(getActivity()), new Response.Listener<ScoreListModel>() {
            @Override
            public void onResponse(ScoreListModel models) {
                isLoading = false;
                mRefresh.setRefreshing(false);
                handleNewsRequest(models, isRefresh);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any error the footer returns to state 0 and the spinner stops, so a later
                // scroll or pull can retry.
                mScoreAdapter.setLoadMoreState(0);
                isLoading = false;
                mEmptyView.show(false);
                mRefresh.setRefreshing(false);
                // A failed refresh is reported through the empty view, whose retry shows loading
                // again and reruns requestBidFilter. A failed page load keeps the rows and only
                // shows a toast with the server message, or the generic request_fail string when
                // there is none.
                if (isRefresh) {
                    EmptyViewErrorManager emptyViewErrorManager = new EmptyViewErrorManager(mEmptyView) {
                        @Override
                        public void onRefresh() {
                            mEmptyView.show(true);
                            requestBidFilter();
                        }
                    };

                    CommonUtils.handleRequestError(getActivity(), error, emptyViewErrorManager);
                } else {
                    // 刷新请求下一页失败
                    ErrorEntity errorEntity = CommonUtils.parseError(error);
                    String message = ((errorEntity == null || TextUtils.isEmpty(errorEntity.getMessage())) ? getString(R.string.request_fail) : errorEntity.getMessage());
                    CommonUtils.showToast(getActivity(), message);
                }
            }
        });
        addRequest(request);
    }

    /**
     * Any pending run is removed before posting, so calls from both initViews and onResume leave
     * at most one pending run from this method.
     */
    private void timeTask() {
        // 一分钟刷新
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 60000);
    }

    private Handler mHandler = new Handler();

    /**
     * The runnable posts itself again before reloading, so reloads repeat every 60000 ms until
     * onPause removes the callback.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // 设置下次的执行
            mHandler.postDelayed(this, 60000);
            requestBidFilter();
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the tab under the key that onCreateView reads back from savedInstanceState.
        outState.putParcelable("tab", mTabModel);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the date currently held by the selector, the same value used as the start parameter.
     */
    public FilterDataModel getCurrentDate() {
        return mDateView.getData();
    }

    /**
     * An empty or missing list on a refresh clears the rows, drops mNextUrl and shows the empty
     * state. An empty page during load-more keeps the rows and sets the footer to state 3.
     */
    private void handleNewsRequest(ScoreListModel model, boolean isRefresh) {
        mEmptyView.show(false);
        if (model == null || model.list== null || model.list.isEmpty()) {
            if (isRefresh) {
                mList.clear();
                mNextUrl = null;
                mScoreAdapter.setModels(mList);
                mScoreAdapter.notifyDataSetChanged();
                mEmptyView.onEmpty();
            } else {
                // 加载更多
                isLoading = false;
                mScoreAdapter.setLoadMoreState(3);
                mScoreAdapter.notifyDataSetChanged();
            }
            return;
        }
        // mNextUrl is replaced before the rows are merged: a refresh swaps the whole list and a
        // page load appends to it.
        mNextUrl = model.next;
        if(isRefresh){
            mList.clear();
            mList.addAll(model.list);
            mScoreAdapter.setModels(mList);
        }else if (!model.list.isEmpty()) {
            mList.addAll(model.list);
            mScoreAdapter.setModels(mList);
        }
        // The response's currday is stored in preferences on every non-empty response.
        AppPreferences.setScoreCurrentDate(getContext(),model.currday);
        isLoading = false;
        // 判断数据加载完毕没
        if (TextUtils.isEmpty(mNextUrl)) {
            mScoreAdapter.setLoadMoreState(3);
        } else {
            mScoreAdapter.setLoadMoreState(0);
        }
        mScoreAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check is needed because onCreateView can return without a tab model.
        if (mTabModel != null && TYPE_PLAYING.equals(mTabModel.type)) {
            timeTask();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Page loads always take the filtered path, using mNextUrl as built by the server.
        requestByFilter(false);
    }

    /**
     * A refresh calls the per-type base URL and clears isLoading. A page load uses mNextUrl, and
     * when that is empty it marks the end of the list and returns without a request.
     */
    private void requestByFilter(final boolean isRefresh) {
        // Pending requests are cancelled first, so a slower, older response cannot overwrite the
        // result of this one.
        cancelRequests();

        String url;

        if (isRefresh) {
            isLoading = false;
            url = ApiUrls.lotteryBaseUrl + "/data/match/list/" + mTabModel.getType();
        } else {
            if (TextUtils.isEmpty(mNextUrl)) {
                mScoreAdapter.setLoadMoreState(3);
                isLoading = false;
                mEmptyView.show(false);
                mScoreAdapter.notifyDataSetChanged();
                return;
            }
            url = mNextUrl;
        }
        Log.d(TAG, url);

        Map<String, String> mParams = new HashMap<String, String>();
        requestParams(mParams);
        // The flag is cleared after requestParams has read it, so only the request right after a
        // FilterEvent sends the event-driven parameters.
        mIsByFilter = false;
        // Method 0 is GET in Volley; the map from requestParams goes along with the headers from
        // CommonUtils.
        com.android.volley.request.GsonRequest request = new com.android.volley.request.GsonRequest<ScoreListModel>(0, url, ScoreListModel.class, CommonUtils.getRequestHeaders(getActivity()), mParams, new Response.Listener<ScoreListModel>() {
            @Override
            public void onResponse(ScoreListModel model) {
                isLoading = false;
                mRefresh.setRefreshing(false);
                handleNewsRequest(model, isRefresh);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mScoreAdapter.setLoadMoreState(0);
                isLoading = false;
                mEmptyView.show(false);
                mRefresh.setRefreshing(false);
                // As in the default path, a failed refresh shows the empty-view error, whose retry
                // calls requestByFilter(true) directly rather than requestBidFilter.
                if (isRefresh) {
                    EmptyViewErrorManager emptyViewErrorManager = new EmptyViewErrorManager(mEmptyView) {
                        @Override
                        public void onRefresh() {
                            mEmptyView.show(true);
                            requestByFilter(true);
                        }
                    };

                    CommonUtils.handleRequestError(getActivity(), error, emptyViewErrorManager);
                } else {
                    // 刷新请求下一页失败
                    ErrorEntity errorEntity = CommonUtils.parseError(error);
                    String message = ((errorEntity == null || TextUtils.isEmpty(errorEntity.getMessage())) ? getString(R.string.request_fail) : errorEntity.getMessage());
                    CommonUtils.showToast(getActivity(), message);
                }
            }
        });
        addRequest(request);
    }



    /**
     * For the tab's cache model, lastGoIndex chooses which of dataTab0 to dataTab4 is sent. If
     * that list is empty and no FilterEvent is pending, only the device UUID is sent; otherwise
     * "id" and the list as JSON in "data_ids" are sent. Values of lastGoIndex above 4 add no
     * filter parameters.
     */
    private void requestParams(Map<String, String> map){
        Gson gson = new Gson();
        if (mTabModel.type.equals(TYPE_PLAYING)) {
            ScorePlayingCacheModel cacheModel = ScoreCacheUtils.getPlayingCache(getContext());
            // Zero and negative indexes both use dataTab0 with id "1". For example, lastGoIndex 2
            // with a non-empty dataTab2 gives id "3" and data_ids set to the JSON of dataTab2.
            if(cacheModel.lastGoIndex<0 || cacheModel.lastGoIndex==0){
                if((cacheModel.dataTab0==null||cacheModel.dataTab0.isEmpty())&&!mIsByFilter){
                    map.put("UUID",CommonUtils.getUuid(getContext()));
                }else{
                    map.put("id","1");
                    map.put("data_ids",gson.toJson(cacheModel.dataTab0).toString());
                }
            }else {
                if(cacheModel.lastGoIndex==1){
                    if((cacheModel.dataTab1==null||cacheModel.dataTab1.isEmpty())&&!mIsByFilter){
                        map.put("UUID",CommonUtils.getUuid(getContext()));
                    }else{
                        map.put("id",""+(cacheModel.lastGoIndex+1));
                        map.put("data_ids",gson.toJson(cacheModel.dataTab1).toString());
                    }
                }else if(cacheModel.lastGoIndex==2){
                    if((cacheModel.dataTab2==null||cacheModel.dataTab2.isEmpty())&&!mIsByFilter){
                        map.put("UUID",CommonUtils.getUuid(getContext()));
                    }else{
                        map.put("id",""+(cacheModel.lastGoIndex+1));
                        map.put("data_ids",gson.toJson(cacheModel.dataTab2).toString());
                    }
                }else if(cacheModel.lastGoIndex==3){
                    if((cacheModel.dataTab3==null||cacheModel.dataTab3.isEmpty())&&!mIsByFilter){
                        map.put("UUID",CommonUtils.getUuid(getContext()));
                    }else{
                        map.put("id",""+(cacheModel.lastGoIndex+1));
                        map.put("data_ids",gson.toJson(cacheModel.dataTab3).toString());
                    }
                }else if(cacheModel.lastGoIndex==4){
                    if((cacheModel.dataTab4==null||cacheModel.dataTab4.isEmpty())&&!mIsByFilter){
                        map.put("UUID",CommonUtils.getUuid(getContext()));
                    }else{
                        map.put("id",""+(cacheModel.lastGoIndex+1));
                        map.put("data_ids",gson.toJson(cacheModel.dataTab4).toString());
                    }
                }
            }
        } else if (mTabModel.type.equals(TYPE_FINISHED)) {
            // Finished and futured requests also carry the selected date as start, next to the
            // filter parameters.
            if(mDateView!=null) {
                String start = mDateView.getData().date;
                map.put("start", start);
            }
            ScoreFinichedCacheModel cacheModel = ScoreCacheUtils.getFinishedCache(getContext());
            if(cacheModel.lastGoIndex<0 || cacheModel.lastGoIndex==0){
                if((cacheModel.dataTab0==null||cacheModel.dataTab0.isEmpty())&&!mIsByFilter){
                    map.put("UUID",CommonUtils.getUuid(getContext()));
                }else{
                    map.put("id","1");
                    map.put("data_ids",gson.toJson(cacheModel.dataTab0).toString());
                }
            }else {
                if(cacheModel.lastGoIndex==1){
                    if((cacheModel.dataTab1==null||cacheModel.dataTab1.isEmpty())&&!mIsByFilter){
                        map.put("UUID",CommonUtils.getUuid(getContext()));
                    }else{
                        map.put("id",""+(cacheModel.lastGoIndex+1));
                        map.put("data_ids",gson.toJson(cacheModel.dataTab1).toString());
                    }
                }else if(cacheModel.lastGoIndex==2){
                    if((cacheModel.dataTab2==null||cacheModel.dataTab2.isEmpty())&&!mIsByFilter){
                        map.put("UUID",CommonUtils.getUuid(getContext()));
                    }else{
                        map.put("id",""+(cacheModel.lastGoIndex+1));
                        map.put("data_ids",gson.toJson(cacheModel.dataTab2).toString());
                    }
                }else if(cacheModel.lastGoIndex==3){
                    if((cacheModel.dataTab3==null||cacheModel.dataTab3.isEmpty())&&!mIsByFilter){
                        map.put("UUID",CommonUtils.getUuid(getContext()));
                    }else{
                        map.put("id",""+(cacheModel.lastGoIndex+1));
                        map.put("data_ids",gson.toJson(cacheModel.dataTab3).toString());
                    }
                }else if(cacheModel.lastGoIndex==4){
                    if((cacheModel.dataTab4==null||cacheModel.dataTab4.isEmpty())&&!mIsByFilter){
                        map.put("UUID",CommonUtils.getUuid(getContext()));
                    }else{
                        map.put("id",""+(cacheModel.lastGoIndex+1));
                        map.put("data_ids",gson.toJson(cacheModel.dataTab4).toString());
                    }
                }
            }
        } else if (mTabModel.type.equals(TYPE_FUTURED)) {
            if(mDateView!=null) {
                String start = mDateView.getData().date;
                map.put("start",start);
            }
            ScoreFutureCacheModel cacheModel = ScoreCacheUtils.getFutureCache(getContext());
            if(cacheModel.lastGoIndex<0 || cacheModel.lastGoIndex==0){
                if((cacheModel.dataTab0==null||cacheModel.dataTab0.isEmpty())&&!mIsByFilter){
                    map.put("UUID",CommonUtils.getUuid(getContext()));
                }else{
                    map.put("id","1");
                    map.put("data_ids",gson.toJson(cacheModel.dataTab0).toString());
                }
            }else {
                if(cacheModel.lastGoIndex==1){
                    if((cacheModel.dataTab1==null||cacheModel.dataTab1.isEmpty())&&!mIsByFilter){
                        map.put("UUID",CommonUtils.getUuid(getContext()));
                    }else{
                        map.put("id",""+(cacheModel.lastGoIndex+1));
                        map.put("data_ids",gson.toJson(cacheModel.dataTab1).toString());
                    }
                }else if(cacheModel.lastGoIndex==2){
                    if((cacheModel.dataTab2==null||cacheModel.dataTab2.isEmpty())&&!mIsByFilter){
                        map.put("UUID",CommonUtils.getUuid(getContext()));
                    }else{
                        map.put("id",""+(cacheModel.lastGoIndex+1));
                        map.put("data_ids",gson.toJson(cacheModel.dataTab2).toString());
                    }
                }else if(cacheModel.lastGoIndex==3){
                    if((cacheModel.dataTab3==null||cacheModel.dataTab3.isEmpty())&&!mIsByFilter){
                        map.put("UUID",CommonUtils.getUuid(getContext()));
                    }else{
                        map.put("id",""+(cacheModel.lastGoIndex+1));
                        map.put("data_ids",gson.toJson(cacheModel.dataTab3).toString());
                    }
                }else if(cacheModel.lastGoIndex==4){
                    if((cacheModel.dataTab4==null||cacheModel.dataTab4.isEmpty())&&!mIsByFilter){
                        map.put("UUID",CommonUtils.getUuid(getContext()));
                    }else{
                        map.put("id",""+(cacheModel.lastGoIndex+1));
                        map.put("data_ids",gson.toJson(cacheModel.dataTab4).toString());
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the 60-second reload while the fragment is not in front; onResume posts it again
        // for the playing tab.
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * A filter event forces the data_ids parameters for the next request, even when the selected
     * cached list is empty.
     */
    public void onEventMainThread(FilterEvent event) {
        if (event != null) {
            mIsByFilter=true;
            requestByFilter(true);
        }
    }

    /**
     * A match change refreshes through the filtered path without setting mIsByFilter, so empty
     * cached lists fall back to the UUID.
     */
    public void onEventMainThread(BaseApplication.MatchChangeEvent event) {
        requestByFilter(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters in onDestroyView to match the registration in onCreateView; each new view
        // registers again.
        EventBus.getDefault().unregister(this);
    }

    private void showChooseDialog(List<FilterDataModel> dates) {
        // On confirm the selector label and index are updated and the date is saved, and the tab's
        // filter cache is reset before the reload so requestBidFilter reads the fresh model; the
        // list then scrolls to the top.
        ScoreFilterDialog dialog = new ScoreFilterDialog(getContext(), dates) {
            @Override
            public void onConfirm(FilterDataModel data) {
                if (data == null) {
                    return;
                }
                mDateView.setData(data.name);
                mDateView.setIndex(data.index);
                commonSaveDateCode(data);

                clearDataByChangeDate();
                requestBidFilter();
                mListView.smoothScrollToPosition(0);
            }
        };
        dialog.show();
    }


    /**
     * Futured stores index - 1, which initViews undoes with + 1 when it restores the selector;
     * other tabs store the index as is.
     */
    private void commonSaveDateCode(FilterDataModel data){
        if(mTabModel.getType().equals(TYPE_FUTURED)){
            ScoreCacheUtils.saveLastDateIndex(getActivity(),data.index-1,true);
        }else{
            ScoreCacheUtils.saveLastDateIndex(getActivity(),data.index,false);
        }
    }

    /**
     * Replaces this type's cached filter with a new model, so the next requestBidFilter and
     * requestParams read that model instead of the earlier filter choices; the favor tab has no
     * cache to reset.
     */
    private void clearDataByChangeDate(){
        if(mTabModel.type.equals(TYPE_PLAYING)){
            ScoreCacheUtils.savePlayingCache(getContext(),new ScorePlayingCacheModel());
        }else if(mTabModel.type.equals(TYPE_FINISHED)){
            ScoreCacheUtils.saveFinishedCache(getContext(),new ScoreFinichedCacheModel());
        }else if(mTabModel.type.equals(TYPE_FUTURED)){
            ScoreCacheUtils.saveFutureCache(getContext(),new ScoreFutureCacheModel());
        }
    }
}
