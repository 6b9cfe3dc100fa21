/*
 * Loads a paged feed for the type and id given as arguments from "/v2/{type}/feeds/{id}" and shows
 * it in a RecyclerView through FeedAdapter. Swipe-to-refresh reloads the first page. When
 * scrolling stops on the last item, the next page is fetched from the server-supplied nextUrl, and
 * isLoading blocks a second fetch until the first one ends. A global-layout listener records the
 * highest screen top seen for the refresh layout. The scroll listener uses that value to allow the
 * refresh gesture only when the list's top sits at or below it and the first item is fully
 * visible. Tapping a feed opens a routed intent, or WebActivity as a fallback.
 */
package com.ralvador.lottery.fragment;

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

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.R;
import com.ralvador.lottery.WebActivity;
import com.ralvador.lottery.adapter.FeedAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.gson.FeedDatasGsonModel;
import com.ralvador.lottery.model.gson.FeedGsonModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.EmptyView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NormalFeedFragment extends BaseFragment {
    private static final String tag = "NormalFeedFragment";
    private String type;
    private String id;
    private FeedAdapter adapter;
    /**
     * The same list is passed to FeedAdapter; refreshes clear it and load-more responses append to
     * it.
     */
    private ArrayList<FeedGsonModel> data = new ArrayList<>();
    /**
     * Set from each successful response; empty or null means there are no more pages, and
     * onLoadMore then sends no request.
     */
    private String nextUrl;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView mListView;
    EmptyView mEmptyView;
    /**
     * Largest on-screen top seen so far for swipeRefreshLayout; the scroll listener compares the
     * list's current top against it.
     */
    private int listRectTop;
    /**
     * True from the moment a load-more is triggered until its response, its error, or the lack of
     * a nextUrl clears it.
     */
    private boolean isLoading = false;
    /**
     * Reused by the scroll listener so it does not allocate a Rect on every scroll-state change.
     */
    private Rect mRect = new Rect();

    private MyOnGlobalLayoutListener mOnGlobalLayoutListener = new MyOnGlobalLayoutListener(this);

    /**
     * Holds the fragment through a WeakReference, so this listener, registered on the view tree,
     * does not by itself keep the fragment reachable; it returns early once the reference is
     * cleared.
     */
    private static class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<NormalFeedFragment> mRef;

        public MyOnGlobalLayoutListener(NormalFeedFragment feedFragment) {
            mRef = new WeakReference<>(feedFragment);
        }

        @Override
        public void onGlobalLayout() {
            if (mRef == null || mRef.get() == null) return;
            Rect rect = new Rect();
            mRef.get().swipeRefreshLayout.getGlobalVisibleRect(rect);
            // Only raises the value. For example, with a stored 0 and a layout top of 240 the
            // value becomes 240, and a later layout at 100 leaves it at 240.
            if (mRef.get().listRectTop < rect.top) {
                mRef.get().listRectTop = rect.top;
            }
        }
    }

    /**
     * The two strings are stored in the arguments and read back in onCreate, where they form the
     * feed URL path.
     */
    public static NormalFeedFragment newInstance(String type, String id) {
        NormalFeedFragment fragment = new NormalFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
            id = getArguments().getString("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_player_news, container, false);
        mListView = (RecyclerView) view.findViewById(R.id.list);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        // The click listener field is passed to the adapter, which the listener later asks for the
        // feed at a tapped view's position.
        adapter = new FeedAdapter(getActivity(), data, listener);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts the first-page request, then keeps the spinner shown until the response
                // or error listener turns it off.
                NormalFeedFragment.this.onRefresh();
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        // Registered here and removed in onDestroy.
        swipeRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Triggers when nothing is loading, the scroll has settled, and the last visible
                // position is the final item. For example, with 20 items and the last visible
                // position at 19, 19 + 1 equals 20, so the next page is requested.
                if (!isLoading && (adapter.getItemCount() == layoutManager.findLastVisibleItemPosition() + 1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isLoading = true;
                    NormalFeedFragment.this.onLoadMore();
                } else {
                    // The refresh gesture is only re-enabled here; every other path through this
                    // method reaches the disable below.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        mListView.getGlobalVisibleRect(mRect);
                        if (mRect.top >= listRectTop) {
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
                // Any scroll movement turns off the refresh gesture until the next scroll-state
                // change decides again.
                swipeRefreshLayout.setEnabled(false);
            }
        });
        // Loads the first page as soon as the view exists, without waiting for a swipe.
        this.onRefresh();
        mEmptyView.showBottom(true);
        return view;
    }

    @Override
    public void onDestroy() {
        // The observer must still be alive to remove the listener; otherwise the call is skipped.
        if (swipeRefreshLayout.getViewTreeObserver().isAlive()) {
            swipeRefreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void onRefresh() {
        String url = ApiUrls.lotteryBaseUrl + "/v2/" + type + "/feeds/" + id;
        request(url, 0);
    }

    public void onLoadMore() {
        if (!TextUtils.isEmpty(nextUrl)) {
            // The footer state is set to 2 and redrawn before the next page is requested.
            adapter.setLoadMoreState(2);
            adapter.notifyDataSetChanged();
            request(nextUrl, 1);
        } else {
            // No request will run to clear the flag, so it is cleared here; otherwise later
            // scrolls to the bottom would never trigger again.
            isLoading = false;
        }
    }

    /**
     * The int parameter type hides the type field inside this method: 0 means a first-page refresh
     * and 1 means a load-more. Both listeners check it to choose which indicator to end.
     */
    private void request(String url, final int type) {
        addRequest(new GsonRequest<>(url, FeedDatasGsonModel.class, CommonUtils.getRequestHeaders(getActivity()), new Response.Listener<FeedDatasGsonModel>() {
            @Override
            public void onResponse(FeedDatasGsonModel response) {
                // Skips all UI work once the fragment has no activity, so a late response does not
                // touch a detached fragment.
                if (getActivity() != null) {
                    if (response != null) {
                        // Overwritten even when the page has no data, so a null next ends paging.
                        nextUrl = response.next;
                        if (response.data != null && !response.data.isEmpty()) {
                            // Only a refresh with a non-empty page replaces the list; an empty
                            // first page leaves the old items in place.
                            if (type == 0) data.clear();
                            data.addAll(response.data);
                        }
                    }
                    // Load-more stays enabled either way; the state is 0 when another page exists
                    // and 3 when none does.
                    if (!TextUtils.isEmpty(nextUrl)) {
                        adapter.setLoadMoreEnable(true);
                        adapter.setLoadMoreState(0);
                    } else {
                        adapter.setLoadMoreEnable(true);
                        adapter.setLoadMoreState(3);
                    }
                    adapter.notifyDataSetChanged();
                    // Hides the empty view if items exist; with none, it shows the no_data
                    // message.
                    if (adapter.getItemCount() > 0) {
                        if (mEmptyView.isShowing()) mEmptyView.show(false);
                    } else {
                        mEmptyView.show(true);
                        mEmptyView.onFailed(NormalFeedFragment.this.getString(R.string.no_data));
                    }

                    // A refresh ends the spinner, and a load-more clears isLoading so a later idle
                    // scroll at the bottom can fetch again.
                    if (type == 0) {
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        isLoading = false;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    LogUtil.logError(tag, error.getMessage());
                    // On error, the footer is reset to state 0 and isLoading is cleared, so
                    // scrolling to the bottom again retries the same nextUrl.
                    adapter.setLoadMoreEnable(true);
                    adapter.setLoadMoreState(0);
                    adapter.notifyDataSetChanged();
                    mEmptyView.onFailed(NormalFeedFragment.this.getString(R.string.no_data));

                    if (type == 0) {
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        isLoading = false;
                    }
                }
            }
        }));
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps the tapped item view to its adapter position and asks the adapter for the feed
            // there; nothing happens unless a feed with a non-empty url is found.
            FeedGsonModel feed = adapter.getFeed(mListView.getChildAdapterPosition(v));
            if (feed != null && !TextUtils.isEmpty(feed.url)) {
                Intent intent;
                // Feeds of type "assistantmessage" are routed with their type, url and title, and
                // their id is added as "message_id". All other feeds are routed by url alone.
                if (feed.type.equals("assistantmessage")) {
                    intent = SchemeRouter.buildIntentWithExtras(getActivity(), feed.type, feed.url, null, feed.title, false);
                    intent.putExtra("message_id",feed.id);
                } else {
                    intent = SchemeRouter.buildIntent(getActivity(), feed.url, null, true);
                }
                if (intent != null) {
                    // Only the first channel's id is passed on, and only when that entry is
                    // non-null.
                    if(feed.channels != null && !feed.channels.isEmpty() && feed.channels.get(0) != null){
                        intent.putExtra("channel_id",feed.channels.get(0).id);
                    }

                    startActivity(intent);
                } else if (!TextUtils.isEmpty(feed.url)) {
                    Intent intent1 = new Intent(getActivity(), WebActivity.class);
                    intent1.putExtra("url", feed.url);
                    startActivity(intent1);
                }
            }
        }
    };
}
