/*
 * Shows a paged list of the followers of the user whose id arrives in the fragment arguments, with
 * pull-to-refresh, load-more when scrolled to the end, and a follow or unfollow toggle on each
 * row. onCreateView builds the RecyclerView and adapter and starts the first load through
 * onXListViewListener. request() fills the shared data list that the adapter reads, and keeps the
 * latest page model, whose next URL drives load-more. A global layout listener records where the
 * refresh layout sits, so the scroll listener enables swipe-to-refresh only when the list is at
 * its top. requestFollow toggles one relation and patches that row in place, and a matching
 * EventBus event reloads the list.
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
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.FollowListModel;
import com.ralvador.lottery.model.RelationshipModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.CommonUtils;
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

public class PersonalFollowerFragment extends BaseFragment {
    private static final String tag = PersonalFollowerFragment.class.getSimpleName();
    RecyclerView mListView;
    EmptyView mEmptyView;

    /**
     * Latest page response, replaced on every successful request even when null; an empty or
     * missing next field means there are no more pages, which stops load-more.
     */
    private FollowListModel followListModel;
    private FollowListAdapter adapter;
    private ProgressDialog dialog;
    /**
     * Read from the "ID" argument and used both in the followers URL and to match UserFollowEvent;
     * stays null when the fragment has no arguments.
     */
    private String id;
    /**
     * Maps the clicked row view to its adapter position and opens that user's page only when the
     * adapter returns an item for it.
     */
    private View.OnClickListener itemlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final RelationshipModel item = adapter.getItem(mListView.getChildAdapterPosition(v));
            if (item != null) {
                CommonUtils.openUserPage(getActivity(), item.username, String.valueOf(item.id), item.avatar);
            }
        }
    };
    /**
     * The same list object is handed to the adapter, so request() clears and appends it in place
     * and then calls notifyDataSetChanged instead of setting a new list.
     */
    private List<RelationshipModel> data = new ArrayList<RelationshipModel>();
    /**
     * Set when a scroll starts a next-page load and cleared in both request listeners, so a second
     * idle scroll cannot queue a duplicate page request.
     */
    private boolean isLoading = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Largest top coordinate of the refresh layout seen by MyOnGlobalLayoutListener; starts at 0
     * and never decreases.
     */
    private int listRectTop;
    private LinearLayoutManager layoutManager;

    /**
     * The id is stored under "ID", the same key onCreate reads back.
     */
    public static PersonalFollowerFragment newInstance(String personal_id) {
        PersonalFollowerFragment fragment = new PersonalFollowerFragment();
        Bundle b = new Bundle();
        b.putString("ID", personal_id);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive only between those two
        // calls.
        EventBus.getDefault().register(this);
        if (null != getArguments()) {
            id = getArguments().getString("ID");
        }
    }

    /**
     * Holds the fragment through a weak reference, so the view tree observer that keeps this
     * listener does not also keep the fragment alive.
     */
    private MyOnGlobalLayoutListener mOnGlobalLayoutListener = new MyOnGlobalLayoutListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_follower, container, false);
        mListView = (RecyclerView) view.findViewById(R.id.personal_info_list);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        adapter = new FollowListAdapter(getActivity(), data, itemlistener) {
            @Override
            public void onFollow(int index) {
                // A logged-out user is sent to LoginActivity and the follow is not retried after
                // login; the row must be tapped again.
                if (CommonUtils.isLogin(getActivity())) {
                    requestFollow(adapter.getItem(index));
                } else {
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    i.putExtra("jump_when_success", false);
                    startActivity(i);
                    return;
                }
            }

            @Override
            public boolean isUnreadItem(int index) {
                // No row in this list is ever marked unread.
                return false;
            }
        };
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(adapter);
        mListView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), 1, 0.5F, getResources().getColor(R.color.lib_color_divider)));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh uses the same path as the first load, a type 0 request that
                // replaces the rows.
                onXListViewListener.onRefresh();
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        swipeRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more needs all of: scrolling stopped, no load running, the last adapter
                // position visible, and a next URL; for example, 20 items with last visible
                // position 19 gives 20 == 19 + 1 and triggers it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading && adapter.getItemCount() == layoutManager.findLastVisibleItemPosition() + 1 && followListModel != null && !TextUtils.isEmpty(followListModel.next)) {
                    isLoading = true;
                    adapter.setLoadMoreEnable(true);
                    // The footer state is set to 2 when a load starts, 0 when a next page exists
                    // and 3 when none does.
                    adapter.setLoadMoreState(2);
                    adapter.notifyDataSetChanged();
                    onXListViewListener.onLoadMore();
                } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    mListView.getGlobalVisibleRect(mRect);
                    if (mRect.top >= listRectTop) {
                        swipeRefreshLayout.setEnabled(true);
                        return;
                    }
                }
                // Also reached after starting load-more, so pull-to-refresh stays off while a page
                // loads.
                swipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll motion disables refresh until the next idle state re-evaluates it.
                swipeRefreshLayout.setEnabled(false);
            }
        });
        // Runs on every view creation, so returning to this fragment reloads the first page.
        onXListViewListener.onRefresh();
        mEmptyView.showBottom(true);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        // Bottom padding of a third of the screen height lifts the empty-view content; for a 1920
        // px display that is 640 px.
        mEmptyView.setPadding(0, 0, 0, height / 3);
        return view;
    }

    public void setListRectTop(int top) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removing a listener from an observer that is no longer alive throws
        // IllegalStateException, hence the check.
        if (swipeRefreshLayout.getViewTreeObserver().isAlive()) {
            swipeRefreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        }
        super.onDestroy();
    }
    private XListView.OnXListViewListener onXListViewListener = new XListView.OnXListViewListener() {
        @Override
        public void onRefresh() {
            // Type 0 means refresh, which replaces the rows; type 1 in onLoadMore appends the next
            // page.
            request(ApiUrls.lotteryBaseUrl + "/user/followers/" + id, 0);
        }

        @Override
        public void onLoadMore() {
            if (null != followListModel && !TextUtils.isEmpty(followListModel.next)) {
                request(followListModel.next, 1);
            }
        }
    };

    private void request(String url, final int type) {
        GsonRequest<FollowListModel> request = new GsonRequest<FollowListModel>(url,
                FollowListModel.class, CommonUtils.getRequestHeaders(getActivity()), new Response.Listener<FollowListModel>() {
            @Override
            public void onResponse(FollowListModel response) {
                // A null response still overwrites the model, which leaves next empty and ends
                // load-more.
                followListModel = response;
                // Rows are cleared only on a non-null refresh response, so a refresh that yields
                // nothing keeps the old rows.
                if (response != null && type == 0) {
                    data.clear();
                    EventBus.getDefault().post(new PersonalInfoCenterActivity.FollowTotalEvent(1, followListModel.total));
                }
                if (response != null && response.data != null && !response.data.isEmpty()) {
                    data.addAll(response.data);
                }
                if (type == 0) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                isLoading = false;
                // The footer stays enabled in both branches; only its state differs, by whether
                // another page exists.
                if (response != null && !TextUtils.isEmpty(response.next)) {
                    adapter.setLoadMoreEnable(true);
                    adapter.setLoadMoreState(0);
                } else {
                    adapter.setLoadMoreEnable(true);
                    adapter.setLoadMoreState(3);
                }
                adapter.notifyDataSetChanged();
                // The empty view is decided after notifyDataSetChanged, from the adapter's count
                // rather than from data.
                if (adapter.getItemCount() <= 0) {
                    mEmptyView.show(true);
                    mEmptyView.onFailed(getString(R.string.user_follower_empty));
                } else {
                    mEmptyView.show(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure shows the load-failed message only when no rows are on screen, so
                // existing rows stay visible.
                if (adapter.getItemCount() <= 0) {
                    mEmptyView.onFailed(getString(R.string.load_failed));
                }
                isLoading = false;
                if (type == 0) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // A failed next page restores the footer from the previous model's next URL,
                    // so the user can scroll to retry.
                    if (null != followListModel && !TextUtils.isEmpty(followListModel.next)) {
                        adapter.setLoadMoreEnable(true);
                        adapter.setLoadMoreState(0);
                    } else {
                        adapter.setLoadMoreEnable(true);
                        adapter.setLoadMoreState(3);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        addRequest(request);
    }

    /**
     * Posts to /user/unfollow/{id} when the row is currently followed and to /user/follow/{id}
     * otherwise, with the request headers and a UUID parameter; one non-cancelable progress dialog
     * is reused and both listeners cancel it.
     */
    private void requestFollow(final RelationshipModel item) {
        // method 1 is POST
        StringRequest request = new StringRequest(Request.Method.POST, new StringBuilder().append(ApiUrls.lotteryBaseUrl)
                .append("/user/").append(CommonUtils.isFollowed(item.relation) ? "unfollow" : "follow")
                .append("/").append(item.id).toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (dialog != null) {
                    dialog.cancel();
                }
                // An empty body returns without a toast and without changing the row.
                final boolean isEmpty = TextUtils.isEmpty(s);
                try {
                    if (isEmpty) {
                        return;
                    }
                    final JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("relation")) {
                        // The saved state is computed from the relation before setRelation, so a
                        // row that was followed saves 1; the check service starts only when saving
                        // returns true.
                        if (CommonUtils.saveFollowState(getActivity(), CommonUtils.isFollowed(item.relation) ? 1 : 0)) {
                            AppService.startCheckUserFollow(getActivity());
                        }
                        // The server's relation replaces the local one and the count follows it;
                        // for example, unfollowed to followed moves followers_total from 10 to 11.
                        String relation = jsonObject.getString("relation");
                        if (!TextUtils.isEmpty(relation)) {
                            item.setRelation(relation);
                            if (CommonUtils.isFollowed(item.relation)) {
                                item.followers_total++;
                            } else {
                                item.followers_total--;
                            }
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when the body lacks "relation", the relation is empty, or the JSON fails
                // to parse.
                CommonUtils.showToast(getActivity(), getActivity().getString(R.string.threadl_failed));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != dialog) {
                    dialog.cancel();
                }
                String tips = getString(R.string.threadl_failed);
                // When the error carries a body, it is parsed as ErrorEntity and its message
                // replaces the default tip if non-empty; any parse failure keeps the default.
                if (null != error.networkResponse && null != error.networkResponse.data) {
                    try {
                        ErrorEntity entity = JSON.parseObject(new String(error.networkResponse.data), ErrorEntity.class);
                        tips = (entity != null && !TextUtils.isEmpty(entity.getMessage())) ? entity.getMessage() : tips;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                CommonUtils.showToast(getActivity(), tips);
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(getActivity()));
        Map<String, String> map = new HashMap<String, String>();
        map.put("UUID", CommonUtils.getUuid(getContext()));
        request.setParams(map);
        addRequest(request);
        // Created lazily once and shown after the request is queued.
        if (null == dialog) {
            dialog = new ProgressDialog(getActivity());
        }
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Invoked by EventBus on the main thread; reloads only when the event's userId equals this
     * fragment's id, so an empty or null id never reloads.
     */
    public void onEventMainThread(PersonalInfoCenterActivity.UserFollowEvent event) {
        if (!TextUtils.isEmpty(id) && id.equals(event.userId)) {
            onXListViewListener.onRefresh();
        }
    }

    /**
     * Keeps the largest top position the refresh layout has been laid out at.
     */
    private static class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private WeakReference<PersonalFollowerFragment> mRef;

        public MyOnGlobalLayoutListener(PersonalFollowerFragment f) {
            mRef = new WeakReference<PersonalFollowerFragment>(f);
        }

        @Override
        public void onGlobalLayout() {
            // Does nothing once the fragment has been collected.
            if (null != mRef && null != mRef.get()) {
                Rect rect = new Rect();
                mRef.get().swipeRefreshLayout.getGlobalVisibleRect(rect);
                // Keeps the maximum; for example, tops of 0, then 210, then 150 leave listRectTop
                // at 210.
                if (mRef.get().listRectTop < rect.top) {
                    mRef.get().listRectTop = rect.top;
                }
            }
        }
    }

    /**
     * Reused by the scroll listener so each idle check does not allocate a new Rect.
     */
    private Rect mRect = new Rect();
}
