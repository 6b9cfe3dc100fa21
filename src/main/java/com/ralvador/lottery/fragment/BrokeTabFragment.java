/*
 * Shows one tab's list of match entries, loaded page by page from a JSON API and kept in sync with
 * a header view, pull-to-refresh, a refresh icon and scroll-to-end paging. Each trigger sets
 * mLoadFlag and calls request(), which picks the URL from that flag and the stored page links. A
 * successful response stores the returned next link and passes the items to handleNewsRequest.
 * handleNewsRequest then uses commonCode to put a generated time-header entry before each item and
 * hands the result to the adapter. mLoadFlag, tempTime and the page links are shared across these
 * calls, so a response is always read against the flag in force when it arrives.
 */
package com.ralvador.lottery.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.BrokeTabAdapter;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.BaseBrokeTabModel;
import com.ralvador.lottery.model.BrokeTabItemModel;
import com.ralvador.lottery.model.db.TabsDbModel;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.view.BrokeTabItemHeadView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.MyRecyclerView;
import com.ralvador.lottery.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also implements XListView's listener, but paging here is driven by the RecyclerView scroll
 * listener, and pull-to-refresh by the SwipeRefreshLayout listener.
 */
public class BrokeTabFragment extends BaseFragment implements XListView.OnXListViewListener {

    private TabsDbModel mTabModel;
    private ImageView mRefreshIcon;
    private EmptyView mEmptyView;
    private MyRecyclerView mListView;
    /**
     * Set when a scroll to the end starts a load-more and cleared by either response callback;
     * while set, further scrolls cannot start another page.
     */
    private boolean mIsLoading;
    private List<BrokeTabItemModel> mList;
    private BrokeTabItemHeadView mTitleView;
    // 0 = initial load, 1 = pull to refresh, 2 = load more
    private int mLoadFlag;
    private BrokeTabAdapter mBrokeTabAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Next-page link from the latest initial-load or load-more response; null or empty means no
     * further page is requested.
     */
    private String mNextUrl;
    /**
     * Link used by pull-to-refresh after its first call, taken from the "next" field of refresh
     * responses.
     */
    private String mPreUrl;
    /**
     * While true, the next pull-to-refresh builds its URL from the tab API with "?order=-1"
     * instead of mPreUrl; it is reset when the refresh icon is tapped.
     */
    private boolean mIsFirstRefresh = true;
    /**
     * Local date string of the last entry passed through commonCode, used to decide whether the
     * next header shows its time; null makes the next header show it.
     */
    private String tempTime = null;
    private SwipeRefreshLayout mRefresh;
    private static final String TAG="BrokeTabFragment";
    /**
     * The "tab" key set here is the one onCreateView reads and onSaveInstanceState writes back.
     */
    public static BrokeTabFragment newInstance(TabsDbModel model) {
        BrokeTabFragment fragment = new BrokeTabFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("tab", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_broke_tab, container, false);
        // A saved state takes priority over the arguments, so after recreation the model comes
        // from onSaveInstanceState.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }
        mTabModel = bundle.getParcelable("tab");
        // With no tab model the views are not set up and no request is sent, so the inflated
        // layout is returned without content.
        if (mTabModel != null) {
            // A null type is replaced by an empty string so later uses of the field do not meet
            // null.
            if (mTabModel.type == null) {
                mTabModel.type = "";
            }
            mList = new ArrayList<>();
            mBrokeTabAdapter = new BrokeTabAdapter(getContext(), mList);
            initViews(root);
            request();
        }
        return root;
    }

    @Override
    public String getRequestTag() {
        // The current time is appended, so each call returns a different string.
        return TAG + System.currentTimeMillis();
    }

    private void initViews(View view) {
        mRefreshIcon = (ImageView) view.findViewById(R.id.icon_refresh);
        mTitleView = (BrokeTabItemHeadView) view.findViewById(R.id.view_head);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mLayoutManager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        mListView = (MyRecyclerView) view.findViewById(R.id.personal_info_list);
        mListView.setLayoutManager(mLayoutManager);
        mListView.setAdapter(mBrokeTabAdapter);
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On every scroll state change, the pinned header shows the entry at the first
                // visible position, or hides when the list is empty.
                int index = mLayoutManager.findFirstVisibleItemPosition();
                if (!mList.isEmpty()) {
                    BrokeTabItemModel model = mList.get(index);
                    mTitleView.setVisibility(View.VISIBLE);
                    if (model !=null) {
                        mTitleView.setData(model, true);
                    }
                } else {
                    mTitleView.setVisibility(View.GONE);
                }
                // Load-more starts only if four things are true: nothing is loading, the last
                // visible position is the adapter's last item, scrolling has stopped, and a next
                // link exists.
                if (!mIsLoading && mBrokeTabAdapter.getItemCount() == (mLayoutManager.findLastVisibleItemPosition()+1) && newState == RecyclerView.SCROLL_STATE_IDLE && !TextUtils.isEmpty(mNextUrl)) {
                    mIsLoading = true;
                    mBrokeTabAdapter.setLoadMoreEnable(true);
                    mBrokeTabAdapter.setLoadMoreState(2);
                    mBrokeTabAdapter.notifyDataSetChanged();
                    onLoadMore();
                }
            }
        });
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mLoadFlag = 1;
                request();
            }
        });
        mRefreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_route);
                animation.setInterpolator(new LinearInterpolator());
                v.startAnimation(animation);
                // The icon restarts from scratch: flag 0 reloads the base API, the first
                // pull-to-refresh will again use the ordered URL, and clearing tempTime makes the
                // first new header show its time.
                mLoadFlag = 0;
                mIsFirstRefresh = true;
                tempTime=null;
                request();
            }
        });
        request();
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        mLoadFlag = 2;
        request();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("tab", mTabModel);
        super.onSaveInstanceState(outState);

    }
    /**
     * URL choice by flag. With 0 it uses getApi(). With 1 it uses getApi() plus "?order=-1" on the
     * first refresh and mPreUrl after that. With 2 it uses mNextUrl.
     */
    private void request() {
        cancelRequests();
        String url = "";
        if (mLoadFlag == 0) {
            url = mTabModel.getApi();
        } else if (mLoadFlag == 1) {
            if (mIsFirstRefresh) {
                url = mTabModel.getApi() + "?order=-1";
                mIsFirstRefresh = false;
            } else {
                url = mPreUrl;
            }
        } else {
            url = mNextUrl;
        }
        // With no URL, nothing is sent; the spinner stops and the adapter's load-more state is set
        // to 0 so the UI does not wait for a reply.
        if (url == null || "".equals(url)) {
            mRefresh.setRefreshing(false);
            mBrokeTabAdapter.setLoadMoreState(0);
            return;
        }

        addRequest(new GsonRequest<BaseBrokeTabModel>(url, BaseBrokeTabModel.class, CommonUtils.getRequestHeaders(getContext()), new Response.Listener<BaseBrokeTabModel>() {
            @Override
            public void onResponse(BaseBrokeTabModel baseBrokeTabModel) {
                mIsLoading = false;
                mRefresh.setRefreshing(false);
                // For an initial load, a missing body, data or brokes list shows the empty view;
                // for refresh and load-more, such a response is ignored and the list stays as it
                // was.
                if (mLoadFlag == 0) {

                    if (baseBrokeTabModel == null || baseBrokeTabModel.data == null || baseBrokeTabModel.data.brokes == null) {
                        mEmptyView.show(true);
                        mEmptyView.onEmpty();
                    } else {
                        if (mLoadFlag == 1) {
                            mPreUrl = baseBrokeTabModel.data.next;
                        } else {
                            mNextUrl = baseBrokeTabModel.data.next;
                        }
                        handleNewsRequest(baseBrokeTabModel.data.brokes);
                    }
                } else if (mLoadFlag == 1 || mLoadFlag == 2) {
                    if (baseBrokeTabModel != null && baseBrokeTabModel.data != null && baseBrokeTabModel.data.brokes != null) {
                        if (mLoadFlag == 1) {
                            mPreUrl = baseBrokeTabModel.data.next;
                        } else {
                            mNextUrl = baseBrokeTabModel.data.next;
                        }
                        handleNewsRequest(baseBrokeTabModel.data.brokes);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIsLoading = false;
                mRefresh.setRefreshing(false);
                mRefreshIcon.clearAnimation();
                mBrokeTabAdapter.setLoadMoreState(0);
                mBrokeTabAdapter.notifyDataSetChanged();
                mEmptyView.show(false);
                // A refresh error goes through the shared error handler, whose retry turns into an
                // initial load. Other errors show a toast with the server message, or the generic
                // failure string when none can be parsed.
                if (mLoadFlag == 1) {
                    CommonUtils.handleRequestError(getContext(), error, new EmptyViewErrorManager(mEmptyView) {
                        @Override
                        public void onRefresh() {
                            mEmptyView.show(true);
                            mLoadFlag = 0;
                            request();
                        }
                    });
                } else {
                    ErrorEntity entity = CommonUtils.parseError(error);
                    String message = entity != null && !TextUtils.isEmpty(entity.getMessage()) ? entity.getMessage() : getString(R.string.request_fail);
                    CommonUtils.showToast(getContext(), message);
                }
            }
        }));
    }

    /**
     * Puts the new items in the list according to mLoadFlag. An initial load clears the list
     * first, a refresh puts the new items in front of the old ones, and a load-more appends them.
     */
    private void handleNewsRequest(List<BrokeTabItemModel> list) {
        if (mLoadFlag == 0) {
            // Load-more state is 3 when there is no next link and 0 when one is present; an empty
            // string leaves the state as it was.
            if (mNextUrl == null) {
                mBrokeTabAdapter.setLoadMoreState(3);
            } else if (!mNextUrl.isEmpty()) {
                mBrokeTabAdapter.setLoadMoreState(0);
            }
            mList.clear();
            mRefreshIcon.clearAnimation();
        } else if (mLoadFlag == 2) {
            if (mNextUrl == null) {
                mBrokeTabAdapter.setLoadMoreState(3);
            } else if (!mNextUrl.isEmpty()) {
                mBrokeTabAdapter.setLoadMoreState(0);
            }
        }
        if (mLoadFlag == 1) {
            // A refresh builds a new list (new entries first, then the old ones), hands it to the
            // adapter and replaces mList with it.
            List<BrokeTabItemModel> listAll = new ArrayList<>();
            commonCode(listAll, list);
            listAll.addAll(mList);
            mBrokeTabAdapter.setItems(listAll);
            mList = listAll;
        } else {
            commonCode(mList, list);
            // If the list is still empty, two placeholder entries are added: a header of type 1
            // stamped with the current time, and an entry of type 2.
            if (mList.isEmpty()) {
                BrokeTabItemModel model = new BrokeTabItemModel();
                model.item_type = 1;
                model.isShowTime = true;
                model.isShowHeadContent = false;
                model.start_time = DateUtil.getCurrentDateTime();
                mList.add(model);
                BrokeTabItemModel model2 = new BrokeTabItemModel();
                model2.item_type = 2;
                mList.add(model2);
            }
            mBrokeTabAdapter.setItems(mList);
        }
        // The pinned header shows the first incoming item only after an initial load that returned
        // items; in every other case it is hidden.
        if (mLoadFlag == 0 && !list.isEmpty()) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setData(list.get(0), true);
        } else {
            mTitleView.setVisibility(View.GONE);
        }
        mEmptyView.show(false);
        mBrokeTabAdapter.notifyDataSetChanged();
    }

    // For each item, adds a time header entry followed by the item itself
    private void commonCode(List<BrokeTabItemModel> list,List<BrokeTabItemModel> listTemp) {
        for (int i = 0; i < listTemp.size(); i++) {
            BrokeTabItemModel model = new BrokeTabItemModel();
            model.item_type = 1;
            model.match_id = listTemp.get(i).match_id;
            model.no = listTemp.get(i).no;
            model.start_time = listTemp.get(i).start_time;
            model.home_name = listTemp.get(i).home_name;
            model.away_name = listTemp.get(i).away_name;
            model.home_logo = listTemp.get(i).home_logo;
            model.away_logo = listTemp.get(i).away_logo;
            model.competition = listTemp.get(i).competition;
            model.archives = listTemp.get(i).archives;
            if (tempTime == null) {
                model.isShowTime = true;
            } else if (mLoadFlag == 1) {
                for (int j = 0; j < mList.size(); j++) {
                    if (tempTime.equals(DateUtil.formatUtcToLocalDate(mList.get(j).start_time))) {
                        model.isShowTime = false;
                    } else {
                        model.isShowTime = true;
                    }
                    tempTime = DateUtil.formatUtcToLocalDate(mList.get(j).start_time);
                }
            } else {
                if (tempTime.equals(DateUtil.formatUtcToLocalDate(listTemp.get(i).start_time))) {
                    model.isShowTime = false;
                } else {
                    model.isShowTime = true;
                }
            }
            // tempTime moves to this item's date, so the next header is compared with it, and
            // later pages carry the last date forward.
            tempTime = DateUtil.formatUtcToLocalDate(listTemp.get(i).start_time);
             list.add(model);
             list.add(listTemp.get(i));
        }
    }

}
