/*
 * Builds one mixed list for the group tab: the groups packed two to a row, then a marker row, then
 * the newest topics below it. A refresh (the first load, a swipe, or a retry from the error view)
 * fetches the groups and rebuilds the rows, and only then fetches the first topic page. Scrolling
 * to the bottom while idle fetches more topics, keyed by the id of the last topic received. The
 * isLoading flag, the shared mList and mLoadMoreId link these steps, and all rows go through one
 * adapter that picks a layout from each row's view_type.
 */
package com.ralvador.lottery.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.JsonArrayRequest;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.GroupListAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ThreadEntity;
import com.ralvador.lottery.model.BaseGroupModel;
import com.ralvador.lottery.model.GroupModel;
import com.ralvador.lottery.model.ReqGroupModel;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.MyRecyclerView;
import com.ralvador.lottery.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组版块列表页
 */
public class GroupFragment extends BaseFragment implements
        View.OnClickListener, XListView.OnXListViewListener {
    private static final String TAG = "GroupFragment";

    private LinearLayoutManager layoutManager;
    private MyRecyclerView mListView;
    private SwipeRefreshLayout mRefresh;
    private EmptyView mEmptyView;

    private GroupListAdapter mGroupAdapter;
    /**
     * Only the first group request, or one retried from the error view, shows the full-screen
     * loading view; a swipe refresh keeps the list on screen.
     */
    private boolean isFirstLoading = true;

    /**
     * Stops the scroll listener from starting another load while a topic request is running;
     * requestThread and the scroll trigger set it, and every response and error clears it.
     */
    private boolean isLoading;
    /**
     * Backing list shared with the adapter: view_type 1 rows hold group pairs, 2 is the marker
     * after the groups, and 0 rows hold one topic each.
     */
    private List<BaseGroupModel> mList;
    /**
     * Id of the last topic in the most recent non-empty topic page, sent as max_topic_id on
     * load-more; reset to 0 when a page comes back empty.
     */
    private int mLoadMoreId;

    public static GroupFragment newInstance() {
        GroupFragment fragment = new GroupFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_group_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list and adapter must exist before initViews attaches the adapter and before
        // requestGroup fills the list.
        mList = new ArrayList<>();
        mGroupAdapter = new GroupListAdapter(getActivity(), mList);

        initViews();

        requestGroup();
    }

    private void initViews() {
        View v = getView();
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mListView = (MyRecyclerView) v.findViewById(R.id.listview);
        mRefresh = (SwipeRefreshLayout) v.findViewById(R.id.refresh);
        mEmptyView = (EmptyView) v.findViewById(R.id.view_list_empty_layout);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(mGroupAdapter);

        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Fires only when the adapter's last row is visible and scrolling has stopped;
                // with 12 rows, for example, the last visible position must be 11. The isLoading
                // check keeps repeated idle events from queuing duplicate requests.
                if (!isLoading && (mGroupAdapter.getItemCount() == (layoutManager.findLastVisibleItemPosition() + 1))
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isLoading = true;
                    mGroupAdapter.setLoadMoreEnable(true);
                    // loading state
                    mGroupAdapter.setLoadMoreState(2);
                    mGroupAdapter.notifyDataSetChanged();
                    onLoadMore();
                }
            }
        });
        // A swipe reloads the groups, and that reload then fetches the first topic page again.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestGroup();
            }
        });
    }

    private void requestGroup() {
        final String url = ApiUrls.lotteryBaseUrl + "/groups";
        mEmptyView.onLoading();
        if (isFirstLoading) {
            mEmptyView.show(true);
            isFirstLoading = false;
        }

        isLoading = false;
        addRequest(new GsonRequest<>(url, ReqGroupModel.class, CommonUtils.getRequestHeaders(getActivity()), new Response.Listener<ReqGroupModel>() {
            @Override
            public void onResponse(ReqGroupModel data) {
                mEmptyView.show(false);
                isLoading = false;
                mRefresh.setRefreshing(false);

                // A missing or empty group list ends here: the old rows stay and no topic request
                // is made.
                if (null == data || data.data.isEmpty()) {
                    return;
                }
                mList.clear();
                // groups are shown two per row
                BaseGroupModel baseGroupModel = new BaseGroupModel();
                GroupModel groupModel = new GroupModel();
                // Pairs groups into rows: a group fills the left slot and the next fills the right
                // slot and closes the row. A lone left group is closed only when it is the last
                // one. With 5 groups this yields rows (0,1), (2,3), (4). With 4 groups the final
                // pair is added in the right-slot branch, and the nulled holders are never reused.
                for (int i = 0; i < data.data.size(); i++) {
                    if (null == baseGroupModel) {
                        baseGroupModel = new BaseGroupModel();
                    }
                    if (null == groupModel) {
                        groupModel = new GroupModel();
                    }
                    if (null == groupModel.groupInfoModelLeft) {
                        groupModel.groupInfoModelLeft = data.data.get(i);
                        if (i == (data.data.size() - 1)) {
                            baseGroupModel.view_type = 1;
                            baseGroupModel.groupModel = groupModel;
                            mList.add(baseGroupModel);
                        }
                    } else if (null == groupModel.groupInfoModelRight) {
                        groupModel.groupInfoModelRight = data.data.get(i);
                        baseGroupModel.view_type = 1;
                        baseGroupModel.groupModel = groupModel;
                        mList.add(baseGroupModel);
                        baseGroupModel = null;
                        groupModel = null;
                    }
                }
                // The view_type 2 marker row separates the groups from the topics appended after
                // it.
                mList.add(new BaseGroupModel(2));
                mGroupAdapter.setItems(mList);
                // Topics are requested only after the groups succeed, so they are appended below
                // the marker row.
                requestThread(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mGroupAdapter.setLoadMoreState(0);
                isLoading = false;
                mEmptyView.show(false);
                mRefresh.setRefreshing(false);
                // The retry callback sets isFirstLoading again so that the retried request shows
                // the full loading view.
                CommonUtils.handleRequestError(getActivity(), error, new EmptyViewErrorManager(mEmptyView) {
                    @Override
                    public void onRefresh() {
                        isFirstLoading = true;
                        requestGroup();
                    }
                });
            }
        }));
    }

    private void requestThread(final boolean isLoadMore) {
        String url;
        // Load-more pages carry the last seen topic id; the first page omits it.
        if (isLoadMore) {
            url = ApiUrls.lotteryBaseUrl + "/topics/newlist?max_topic_id=" + mLoadMoreId;
        } else {
            url = ApiUrls.lotteryBaseUrl + "/topics/newlist";
        }
        isLoading = true;
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray dataArray) {
                isLoading = false;
                if (dataArray != null && dataArray.size() > 0) {
                    for (int i = 0, len = dataArray.size(); i < len; i++) {
                        try {
                            BaseGroupModel baseModel = new BaseGroupModel();
                            // Each element is parsed on its own, so a topic that fails to parse is
                            // skipped by the catch without dropping the rest of the page.
                            baseModel.threadEntity = JSON.parseObject(dataArray.getString(i), ThreadEntity.class);
                            baseModel.view_type = 0;
                            mList.add(baseModel);
                            // The id of the final element becomes the cursor for the next
                            // load-more; if that element fails to parse, the previous cursor
                            // stays.
                            if (i == (dataArray.size() - 1)) {
                                mLoadMoreId = Integer.valueOf(baseModel.threadEntity.getId());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mGroupAdapter.setItems(mList);
                } else {
                    mLoadMoreId = 0;
                    // no more data
                    mGroupAdapter.setLoadMoreState(3);
                }
                mGroupAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
                mEmptyView.show(false);
                mRefresh.setRefreshing(false);
                // On failure the footer leaves its loading state and isLoading is cleared, so
                // scrolling to the bottom again retries; rows already in mList are kept.
                mGroupAdapter.setLoadMoreState(0);
                mGroupAdapter.notifyDataSetChanged();
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(getActivity()));
        addRequest(request);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The XListView hooks lead to the same group reload and topic load-more paths as the swipe and
     * scroll triggers.
     */
    @Override
    public void onRefresh() {
        requestGroup();
    }

    @Override
    public void onLoadMore() {
        requestThread(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
