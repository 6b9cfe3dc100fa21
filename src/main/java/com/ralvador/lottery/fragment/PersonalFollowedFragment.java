/*
 * Shows the users that the user with the given id follows, in a paged RecyclerView with
 * pull-to-refresh, and lets the viewer follow or unfollow each row. onCreateView builds the
 * adapter and listeners, then starts a first refresh. Refreshes and page loads go through
 * onXListViewListener into request. request fills the shared data list and keeps followListModel,
 * whose next URL drives paging. A scroll listener and a global layout listener share listRectTop
 * and mRect to decide when swiping to refresh is allowed. requestFollow posts a follow or unfollow
 * call, then updates the row's relation and the follower counts locally.
 */
package com.ralvador.lottery.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.LoginActivity;
import com.ralvador.lottery.PersonalInfoCenterActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.FollowListAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.FollowListModel;
import com.ralvador.lottery.model.RelationshipModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.ProgressDialog;
import com.ralvador.lottery.view.XListView;
import com.ralvador.lottery.view.recyclerview.SimpleDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs the "ID" argument set by newInstance; without it id stays null when the list URL is built.
 */
public class PersonalFollowedFragment extends BaseFragment {

    private static final String tag = "PersonalFollowedFragment";

    RecyclerView mListView;

    /**
     * Last response from request, possibly null; its next field is the only source of the next
     * page URL for both the scroll listener and onLoadMore.
     */
    private FollowListModel followListModel;
    private FollowListAdapter adapter;
    EmptyView mEmptyView;
    private ProgressDialog dialog;
    private LinearLayoutManager layoutManager;
    private String id;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Maps the clicked row view back to its adapter position; getItem may give null, so the page
     * only opens for a real model.
     */
    private View.OnClickListener itemlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RelationshipModel model = adapter.getItem(mListView.getChildAdapterPosition(v));
            if (model != null) {
                CommonUtils.openUserPage(getActivity(), model.username, String.valueOf(model.id), model.avatar);
            }
        }
    };
    /**
     * The same list instance is handed to the adapter, so request mutates it in place and then
     * calls notifyDataSetChanged.
     */
    private List<RelationshipModel> data = new ArrayList<>();
    /**
     * Set only by the scroll listener before a page load and cleared by both request callbacks, so
     * one idle scroll cannot start a second load while one is pending.
     */
    private boolean isLoading = false;

    public static PersonalFollowedFragment newInstance(String id) {
        PersonalFollowedFragment fragment = new PersonalFollowedFragment();
        Bundle args = new Bundle();
        args.putString("ID", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getString("ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_personal_followed, container, false);
        mListView = (RecyclerView) view.findViewById(R.id.personal_info_list);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        // Rows are never marked unread. The follow button sends a user who is not logged in to
        // LoginActivity with jump_when_success false; otherwise it calls requestFollow for that
        // row.
        adapter = new FollowListAdapter(getActivity(), data, itemlistener) {

            @Override
            public boolean isUnreadItem(int position) {
                return false;
            }

            @Override
            public void onFollow(int position) {
                if (!CommonUtils.isLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("jump_when_success", false);
                    startActivity(intent);
                } else {
                    requestFollow(adapter.getItem(position));
                }
            }
        };
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(adapter);
        mListView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 0.5f, getResources().getColor(R.color.lib_color_divider)));
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        // A manual pull runs the same refresh as the first load, which replaces the data and
        // clears the spinner in request.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onXListViewListener.onRefresh();
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        // After each layout pass this records the swipe layout's on-screen top in listRectTop; the
        // listener is removed again in onDestroy.
        swipeRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling stops, no load is pending, the last
                // adapter item is visible and a next URL exists; for example, with 20 items and
                // last visible position 19, 19 + 1 == 20 triggers it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading && (adapter.getItemCount() == layoutManager.findLastVisibleItemPosition() + 1) && followListModel != null && !TextUtils.isEmpty(followListModel.next)) {
                    isLoading = true;
                    adapter.setLoadMoreEnable(true);
                    adapter.setLoadMoreState(2);
                    adapter.notifyDataSetChanged();
                    onXListViewListener.onLoadMore();
                }else{
                    // Otherwise swipe refresh is enabled only when item 0 is fully visible and the
                    // list's top has not moved above listRectTop; with listRectTop 300, a top of
                    // 300 enables it and 250 leaves it disabled.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0){
                        mListView.getGlobalVisibleRect(mRect);
                        if(mRect.top >= listRectTop){
                            swipeRefreshLayout.setEnabled(true);
                            return;
                        }
                    }
                }
                swipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any movement disables refresh, so only the idle check above can turn it back on.
                swipeRefreshLayout.setEnabled(false);
            }
        });
        // Runs on every view creation, not just the first, and clears the data when the response
        // arrives.
        onXListViewListener.onRefresh();
        mEmptyView.showBottom(true);
        WindowManager wm =(WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        // Bottom padding is a third of the display height; for example, a height of 1920 gives
        // 640.
        mEmptyView.setPadding(0,0,0,height/3);
        return view;
    }

    @Override
    public void onDestroy() {
        if(swipeRefreshLayout.getViewTreeObserver().isAlive()){
            swipeRefreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        }
        super.onDestroy();
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private XListView.OnXListViewListener onXListViewListener = new XListView.OnXListViewListener() {
        @Override
        public void onRefresh() {
            // Type 0 marks a refresh that replaces the list; the URL is built from the base URL
            // and id.
            String url = ApiUrls.lotteryBaseUrl + "/user/following/" + id;
            request(url, 0);
        }

        @Override
        public void onLoadMore() {
            // The server-supplied next URL is used as is, with type 1 to append.
            if (followListModel != null && !TextUtils.isEmpty(followListModel.next)) {
                request(followListModel.next, 1);
            }
        }
    };

    /**
     * Loads one page into data, where type 0 replaces the list and type 1 appends to it, then
     * updates the footer state and the empty view.
     */
    private void request(String url, final int type) {
        GsonRequest<FollowListModel> request = new GsonRequest<>(url, FollowListModel.class, CommonUtils.getRequestHeaders(getActivity()), new Response.Listener<FollowListModel>() {
            @Override
            public void onResponse(FollowListModel response) {
                // Stored before any check, so a null response also clears the next URL and stops
                // paging.
                followListModel = response;
                        // Only a refresh clears the list and posts the total, with 0 as the
                        // event's first value.
                        if (response != null && type == 0) {
                            data.clear();
                            EventBus.getDefault().post(new PersonalInfoCenterActivity.FollowTotalEvent(0,response.total));
                        }
                        if (response != null && response.data != null && !response.data.isEmpty()) {
                            data.addAll(response.data);
                        }

                if (type == 0) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                isLoading = false;
                // Footer state 0 is set while a next URL exists and 3 when none is left; the
                // footer stays enabled either way.
                if (response != null && !TextUtils.isEmpty(response.next)) {
                    adapter.setLoadMoreEnable(true);
                    adapter.setLoadMoreState(0);
                } else {
                    adapter.setLoadMoreEnable(true);
                    adapter.setLoadMoreState(3);
                }
                adapter.notifyDataSetChanged();
                // With no items, the empty view shows the "followed empty" message.
                if(adapter.getItemCount()<=0){
                    mEmptyView.show(true);
                    mEmptyView.onFailed(getString(R.string.user_followed_empty));
                }else{
                    mEmptyView.show(false);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure existing rows stay; only an empty list shows the load-failed text.
                if(adapter.getItemCount()<=0){
                    mEmptyView.onFailed(getString(R.string.load_failed));
                }
                isLoading = false;
                if (type == 0) {
                    swipeRefreshLayout.setRefreshing(false);
                }else{
                    // A failed page load restores the footer from the previous model's next URL,
                    // so the next idle scroll can retry the same page.
                    if(followListModel != null && !TextUtils.isEmpty(followListModel.next)){
                        adapter.setLoadMoreEnable(true);
                        adapter.setLoadMoreState(0);
                    }else{
                        adapter.setLoadMoreEnable(true);
                        adapter.setLoadMoreState(3);
                    }
                }
            }
        });
        addRequest(request);
    }

    /**
     * Picks the unfollow or follow path from the row's current relation and posts with the usual
     * headers plus a UUID parameter. The progress dialog is shown after the request is queued and
     * is cancelled in both callbacks.
     */
    private void requestFollow(final RelationshipModel model) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.lotteryBaseUrl+"/user/"+(CommonUtils.isFollowed(model.relation) ?"unfollow":"follow")+"/"+model.id, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtil.logDebug(tag, "requestFollow:" + s);
                if (dialog != null) {
                    dialog.cancel();
                }
                // An empty body only dismisses the dialog; no toast is shown.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(s);
                    // The body must carry a "relation" key, or a failure toast is shown.
                    if (!obj.has("relation")) {
                        CommonUtils.showToast(getActivity(), getActivity().getString(R.string.threadl_failed));
                        return;
                    }
                    // The saved value, 1 or 0, comes from the relation held before the response is
                    // applied; the check service starts only when saving returns true.
                    if(CommonUtils.saveFollowState(getActivity(), CommonUtils.isFollowed(model.relation)?1:0)) {
                        AppService.startCheckUserFollow(getActivity());
                    }
                    // An empty relation string leaves the model unchanged and shows the failure
                    // toast.
                    String relation = obj.getString("relation");
                    if (!TextUtils.isEmpty(relation)) {
                        model.setRelation(relation);
                        // 更新自己的关注数
                        int followingTotal = CommonUtils.getUserInfo(getActivity()).following_total;
                        // 更新对方的粉丝数
                        if (CommonUtils.isFollowed(model.relation)) {
                            // The row's follower count and your own following count move together;
                            // for example, following a user with 10 followers gives 11, and your
                            // own count goes from 5 to 6 in LotteryDbDao.
                            model.followers_total++;
                            followingTotal++;
                        } else {
                            model.followers_total--;
                            followingTotal--;
                        }
                        LotteryDbDao.updateFollowingCount(getActivity(),followingTotal);
                        adapter.notifyDataSetChanged();
                    } else {
                        CommonUtils.showToast(getActivity(), getActivity().getString(R.string.threadl_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showToast(getActivity(), getActivity().getString(R.string.threadl_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog != null) {
                    dialog.cancel();
                }
                String message = getString(R.string.threadl_failed);
                // The server's error body is parsed with fastjson as ErrorEntity. A parse error or
                // an empty message keeps the generic failure text.
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    try {
                        ErrorEntity entity = JSON.parseObject(new String(volleyError.networkResponse.data), ErrorEntity.class);
                        if (entity != null && !TextUtils.isEmpty(entity.getMessage())) {
                            message = entity.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                CommonUtils.showToast(getActivity(), message);
            }
        });
        stringRequest.setHeaders(CommonUtils.getRequestHeaders(getActivity()));
        Map<String, String> map = new HashMap<>();
        map.put("UUID", CommonUtils.getUuid(getContext()));
        stringRequest.setParams(map);
        addRequest(stringRequest);
        // One dialog is created lazily and reused; it is made non-cancelable each time it is
        // shown.
        if (dialog == null) {
            dialog = new ProgressDialog(getActivity());
        }
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Largest on-screen top seen for the swipe layout; it can also be set from outside through
     * setListRectTop.
     */
    private int listRectTop;

    public void setListRectTop(int listRectTop) {
        this.listRectTop = listRectTop;
    }

    /**
     * Reused by the scroll listener to avoid a new Rect on each idle check.
     */
    private Rect mRect = new Rect();

    /**
     * Static and holding only a weak reference, so the view tree observer does not keep the
     * fragment reachable; it returns early once the fragment has been collected.
     */
    private static class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<PersonalFollowedFragment> mRef;

        public MyOnGlobalLayoutListener(PersonalFollowedFragment personalFansFragment) {
            mRef = new WeakReference<PersonalFollowedFragment>(personalFansFragment);
        }

        @Override
        public void onGlobalLayout() {
            if (mRef == null || mRef.get() == null) {
                return;
            }
            Rect r = new Rect();
            mRef.get().swipeRefreshLayout.getGlobalVisibleRect(r);
            // listRectTop only ever grows here, so it keeps the lowest top position the layout has
            // reached.
            if (mRef.get().listRectTop < r.top) {
                mRef.get().listRectTop = r.top;
            }

        }
    }

    /**
     * Created with the fragment, so the same instance is both added in onCreateView and removed in
     * onDestroy.
     */
    private MyOnGlobalLayoutListener mOnGlobalLayoutListener = new MyOnGlobalLayoutListener(this);

}
