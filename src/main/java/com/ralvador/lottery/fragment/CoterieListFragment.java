/*
 * Shows the leagues and their groups in an expandable list, combining a network refresh with a
 * local database cache. request() downloads the league list, ranks followed groups by their order
 * in the server's followed list and replaces the stored leagues through LotteryDbDao.
 * queryCoterie() reads the stored leagues asynchronously, and CoterieListQueryHandle rebuilds
 * mLeagueModels as a followed header, a followed-groups entry, an "all" header with a total count,
 * then the leagues. The list also restores expanded rows from extendIds. A content observer on the
 * provider URIs debounces re-queries, and the expanded positions are saved to preferences in
 * onDestroy and restored in onCreate.
 */
package com.ralvador.lottery.fragment;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonArrayRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.GroupInviteActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.CoteriesListAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.AppContentProvider;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.model.gson.CoterieModel;
import com.ralvador.lottery.model.gson.LeagueModel;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.TypeReferences;
import com.ralvador.lottery.view.EmptyView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 圈子列表
 */
public class CoterieListFragment extends BaseFragment {

    /**
     * Shared with the adapter and rebuilt in place (cleared, then refilled), so the adapter keeps
     * pointing at the same list object.
     */
    private List<LeagueModel> mLeagueModels = new ArrayList<>();
    ExpandableListView mListview;
    private CoteriesListAdapter mAdapter;
    EmptyView mEmptyLayout;
    private SwipeRefreshLayout swipeRefreshLayout;

    private AsyncQueryHandler mQueryHandler;
    private CoterieContentObserver observer;
    /**
     * Tokens that identify operations on mQueryHandler, so onDestroy can cancel them by token.
     */
    private static final int QUERY_COTERIE_LIST = 8;
    private static final int UPDATE_COTERIE_LIST = 137;
    /**
     * When this is true at onResume, the adapter is notified; it is reset to false on every
     * resume.
     */
    private boolean dataChanged = false;

    /**
     * Flat group positions in the list view, not league or group ids. Position 0 is never expanded
     * from here because the restore loop requires group > 0.
     */
    private List<Integer> extendIds = new ArrayList<>();

    //组关闭监听
    private ExpandableListView.OnGroupCollapseListener onGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
        @Override
        public void onGroupCollapse(int groupPosition) {
            // Integer.valueOf selects remove(Object), which removes the stored position value; a
            // plain int would remove the element at that index instead.
            extendIds.remove(Integer.valueOf(groupPosition));
        }
    };

    //初始已关注
    public static final int FOLLOWINDEX = 1000;
    /**
     * Each followed match takes the current value and then decrements it, so the first match gets
     * 1000, the next 999, and so on; MyComparator later sorts descending by this value.
     */
    private int mFollowIndex = FOLLOWINDEX;

    public static CoterieListFragment newInstance() {
        CoterieListFragment fragment = new CoterieListFragment();
        return fragment;
    }

    //组展开监听
    private ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            if (!extendIds.contains(groupPosition)) {
                extendIds.add(groupPosition);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Events arrive through the onEventMainThread methods below; the registration is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // Restores the expanded positions saved by onDestroy in a previous instance.
        List<Integer> list = AppPreferences.getGroupExtendIds(getActivity());
        if (list != null && !list.isEmpty()) {
            extendIds.addAll(list);
        }
        // The handler's constructor takes the activity's content resolver, so the fragment must
        // already be attached here.
        mQueryHandler = new CoterieListQueryHandle(this);
        observer = new CoterieContentObserver();
        // Both the update URI and the content URI share one observer; false means changes under
        // descendant URIs are not reported.
        getActivity().getContentResolver().registerContentObserver(AppContentProvider.CoterieListUris.updateUri, false, observer);
        getActivity().getContentResolver().registerContentObserver(AppContentProvider.CoterieListUris.contentUri, false, observer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coterie_list, container, false);

        mListview = (ExpandableListView) view.findViewById(R.id.listview);
        mEmptyLayout = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        return view;
    }

    @Override
    public void onDestroy() {
        // Persists expanded positions, then cancels queries that have not started yet before
        // tearing down.
        AppPreferences.setGroupExtendIds(getActivity(), extendIds);
        EventBus.getDefault().unregister(this);
        mQueryHandler.cancelOperation(QUERY_COTERIE_LIST);
        mQueryHandler.cancelOperation(UPDATE_COTERIE_LIST);
        getActivity().getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Shows cached database data first; the network refresh follows at the end of this method.
        queryCoterie();

        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                request();
            }
        });
        // Posting defers setRefreshing until the view has been laid out.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        // The adapter reports a group as expanded exactly when the list view has it expanded.
        mAdapter = new CoteriesListAdapter(getActivity(), mLeagueModels) {
            @Override
            public boolean isGroupExtend(int position) {
                return mListview.isGroupExpanded(position);
            }
        };
        mListview.setEmptyView(mEmptyLayout);
        mListview.setAdapter(mAdapter);
        mListview.setOnGroupExpandListener(onGroupExpandListener);
        mListview.setOnGroupCollapseListener(onGroupCollapseListener);

        request();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Refreshes the list only if a change was flagged while paused and the adapter already
        // exists.
        if (dataChanged && mAdapter != null && mLeagueModels != null) {
            mAdapter.notifyDataSetChanged();
        }
        dataChanged = false;
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 请求圈子列表
     */
    private void request() {
        // The response array holds an array whose first string is a JSON LeagueModel of followed
        // groups at index 0, and the JSON list of all leagues at index 1.
        JsonArrayRequest request = new JsonArrayRequest(ApiUrls.lotteryBaseUrl + "/leagues/groups", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (getActivity() == null) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                // On an empty response the database is left untouched and only the empty view is
                // shown.
                if (response == null || response.size()<1) {

                    mAdapter.notifyDataSetChanged();
                    mEmptyLayout.onEmpty();

                } else {
                    try {
                        LeagueModel parseObject = JSON.parseObject(response.getJSONArray(0).getString(0),LeagueModel.class);
                        List<LeagueModel> models = JSON.parseObject(response.getString(1), TypeReferences.leagueListType());
                        //处理已关注圈子
                        if (parseObject!=null && parseObject.groups.size()>0){
                            for (int i=0;i<parseObject.groups.size();i++){
                                for (LeagueModel model : models) {
                                    for (int j = 0; j < model.groups.size(); j++) {
                                        if (model.groups.get(j).following && model.groups.get(j).id == parseObject.groups.get(i).id) {
                                            model.groups.get(j).followed_index = mFollowIndex--;
                                        }
                                    }
                                }
                            }
                        }
                        // Replaces all stored leagues with the downloaded ones. The on-screen list
                        // is not rebuilt here; it is filled from the database by the query
                        // handler.
                        int d = LotteryDbDao.deleteLeagues(getActivity());
                        LogUtil.logError(TAG, ("coterie delete:" + d));
                        LotteryDbDao.insertLeagues(getActivity(), models);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A late response after the fragment has detached is ignored, because the views
                // and context are no longer usable.
                if (getActivity() == null) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(getActivity()));
        addRequest(request);

    }

    /**
     * An application-wide refresh event triggers a new network load.
     */
    public void onEventMainThread(BaseApplication.RefreshEvent event) {
        request();
    }

    public void onEventMainThread(GroupInviteActivity.InviteEvent event) {
        // Forwards the invite result for a group to the adapter.
        mAdapter.onInviteCallback(event.groupId, event.supported);
    }


    @Override
    public String initRequestTag() {
        return getRequestTag();
    }

    public void queryCoterie() {
        // Reads all stored leagues ordered by index_num ascending; the cursor is delivered to
        // onQueryComplete.
        mQueryHandler.startQuery(QUERY_COTERIE_LIST, null, AppContentProvider.CoterieListUris.contentUri, null, null, null, "index_num asc");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Orders groups by followed_index, highest first, and returns 0 on ties. Collections.sort is
     * stable, so tied groups keep their collection order.
     */
    class MyComparator implements Comparator<Object> {
        public int compare(Object o1, Object o2) {
            CoterieModel s1 = (CoterieModel) o1;
            CoterieModel s2 = (CoterieModel) o2;
            if (s1.followed_index > s2.followed_index) {
                return -1;
            }
            if (s1.followed_index < s2.followed_index) {
                return 1;
            }
            return 0;
        }
    }

    class CoterieListQueryHandle extends AsyncQueryHandler {

        /**
         * The fragment is reached through this reference and checked for collection before each
         * use.
         */
        private WeakReference<CoterieListFragment> ref;

        public CoterieListQueryHandle(CoterieListFragment fragment) {
            super(fragment.getActivity().getContentResolver());
            ref = new WeakReference<>(fragment);

        }

        @Override
        protected void onQueryComplete(final int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            // Stops if the fragment has already been garbage collected.
            if (ref == null || ref.get() == null) {
                return;
            }
            switch (token) {
                case QUERY_COTERIE_LIST:
                    if (getActivity() == null) {
                        return;
                    }
                    List<LeagueModel> categoryModels = LotteryDbDao.readLeagues(cursor);
                    ref.get().mLeagueModels.clear();
                    if (ref.get().mLeagueModels != null) {
                        ref.get().mLeagueModels.clear();
                    }
                    // With no stored leagues, the list stays cleared and the adapter is not
                    // notified.
                    if (categoryModels == null || categoryModels.isEmpty()){
                        return;
                    }
                    if (!ref.get().isAdded()){
                        return;
                    }
                    // Logged in: collects every group marked following across all leagues into one
                    // entry.
                    if(CommonUtils.isLogin(getActivity())) {
                        LeagueModel followLeagueModel=new LeagueModel();
                        LeagueModel followLeagueInfoModel = new LeagueModel();
                        followLeagueInfoModel.groups=new ArrayList<>();
                        for (LeagueModel leagueModel : categoryModels) {
                            for(CoterieModel coterieModel : leagueModel.groups){
                                if (coterieModel.following){
                                    followLeagueInfoModel.groups.add(coterieModel);
                                }
                            }
                        }
                        // Removes later duplicates by id and keeps the first occurrence. j runs
                        // from the end toward i, so removing index j never shifts the indices
                        // still to be checked.
                        for (int i=0;i<followLeagueInfoModel.groups.size()-1;i++){
                            for (int j=followLeagueInfoModel.groups.size()-1;j>i;j--){
                                if (followLeagueInfoModel.groups.get(j).id == followLeagueInfoModel.groups.get(i).id){
                                    followLeagueInfoModel.groups.remove(j);
                                }
                            }
                        }
                        Collections.sort(followLeagueInfoModel.groups, new MyComparator());

                        // Type 1 is the entry holding the followed groups and type 2 is a header
                        // row. The header shows the count, so three followed groups give the name
                        // with "(3)" appended.
                        followLeagueInfoModel.setType(1);
                        followLeagueModel.setName(ref.get().getString(R.string.coterie_has_followed)+(followLeagueInfoModel.groups == null || followLeagueInfoModel.groups.size() == 0 ? "" : "(" + followLeagueInfoModel.groups.size() + ")"));
                        followLeagueModel.setType(2);
                        ref.get().mLeagueModels.add(followLeagueModel);
                        ref.get().mLeagueModels.add(followLeagueInfoModel);
                    }else{
                        // Logged out: the same two rows are added, but the entry has no groups
                        // list assigned.
                        LeagueModel followLeagueModel=new LeagueModel();
                        followLeagueModel.setName(ref.get().getString(R.string.coterie_has_followed));
                        followLeagueModel.setType(2);
                        mLeagueModels.add(followLeagueModel);
                        LeagueModel followLeagueInfoModel = new LeagueModel();
                        followLeagueInfoModel.setType(1);
                        mLeagueModels.add(followLeagueInfoModel);
                    }

                    // Only when no positions were saved do open leagues start expanded. Position
                    // starts at 3 because rows 0 to 2 are the followed header, the followed entry
                    // and the "all" header, so the second league sits at position 4.
                    boolean isFirst = extendIds.isEmpty();
                    int position = 3;
                    int allNum = 0;
                    for (LeagueModel leagueModel : categoryModels) {
                        // Sums groups_total over all leagues for the "all" header, e.g. 10 and 5
                        // give 15.
                        allNum += leagueModel.groups_total;
                        if (isFirst && leagueModel.open && !extendIds.contains(position)) {
                            extendIds.add(position);
                        }
                        position++;
                    }

                    LeagueModel alLeagueModel=new LeagueModel();
                    alLeagueModel.setName(ref.get().getString(R.string.coterie_all,allNum));
                    alLeagueModel.setType(2);
                    ref.get().mLeagueModels.add(alLeagueModel);
                    ref.get().mLeagueModels.addAll(categoryModels);


                    //展开已记录的group
                    for (int group : extendIds) {
                        // Skips position 0 and positions beyond the rebuilt list; on API 14 and up
                        // the group expands without animation.
                        if (group > 0 && group < mLeagueModels.size()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                mListview.expandGroup(group, false);
                            } else {
                                mListview.expandGroup(group);
                            }
                        }
                    }
                    ref.get().mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Runs a fresh database query; posted by the observer below.
     */
    private Runnable mQueryRunnable = new Runnable() {
        @Override
        public void run() {
            queryCoterie();
        }
    };

    /**
     * 圈子变更数据
     */
    class CoterieContentObserver extends ContentObserver {

        public CoterieContentObserver() {
            // Change callbacks are delivered through mMainHandler.
            super(mMainHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtil.logError(TAG, ("onChange:" + selfChange));
            // Debounces changes: a burst such as the delete followed by the insert in request()
            // cancels the pending query and reschedules it 20 ms later, so only one query runs.
            mMainHandler.removeCallbacks(mQueryRunnable);
            mMainHandler.postDelayed(mQueryRunnable, 20);

        }
    }

    /**
     * Event payload carrying a list of followed groups.
     */
    public static class CoterieEvent {
        public List<CoterieModel> followed;

        public CoterieEvent(List<CoterieModel> followed) {
            this.followed = followed;
        }
    }
}
