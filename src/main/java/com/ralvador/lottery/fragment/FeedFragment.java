package com.ralvador.lottery.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.FeedAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.gson.FeedDatasGsonModel;
import com.ralvador.lottery.model.gson.FeedGsonModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.EmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * The feed of everything ("all" tab of the feed page): /feeds, or /v2/{tag}/feeds of a tag, read
 * page by page (the answer's next link); pull to refresh, load more at the foot. The end of a
 * refresh is posted as {@link MainFeedFragment.StopRefreshEvent}.
 */
public class FeedFragment extends BaseFragment {

    private static final String ARG_TAG = "feed_tag";

    private final ArrayList<FeedGsonModel> data = new ArrayList<>();
    private RecyclerView mListView;
    private LinearLayoutManager layoutManager;
    private FeedAdapter adapter;
    private EmptyView mEmptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String nextUrl;
    private boolean isLoading;

    public static FeedFragment newInstance(String tag) {
        FeedFragment fragment = new FeedFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TAG, tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** Counts a click of the feed by the kind of screen it opens. */
    public static void statistics(Context context, Intent intent) {
        FeedFavouriteFragment.statistics(context, intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_favourite, container, false);
        mListView = (RecyclerView) view.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(layoutManager);
        adapter = new FeedAdapter(getActivity(), data, itemListener);
        mListView.setAdapter(adapter);
        view.findViewById(R.id.refresh_news_count).setVisibility(View.GONE);
        view.findViewById(R.id.line).setVisibility(View.GONE);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request(firstUrl(), true);
            }
        });
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!isLoading && !TextUtils.isEmpty(nextUrl) && newState == RecyclerView.SCROLL_STATE_IDLE
                        && adapter.getItemCount() == layoutManager.findLastVisibleItemPosition() + 1) {
                    isLoading = true;
                    adapter.setLoadMoreEnable(true);
                    adapter.setLoadMoreState(2);
                    adapter.notifyDataSetChanged();
                    request(nextUrl, false);
                }
            }
        });
        request(firstUrl(), true);
        return view;
    }

    private String firstUrl() {
        String tag = getArguments() == null ? null : getArguments().getString(ARG_TAG);
        return ApiUrls.lotteryBaseUrl + (TextUtils.isEmpty(tag) ? "/feeds" : "/v2/" + tag + "/feeds");
    }

    /** Pulls the feed again from its start. */
    public void refresh() {
        if (swipeRefreshLayout == null) {
            EventBus.getDefault().post(new MainFeedFragment.StopRefreshEvent());
            return;
        }
        swipeRefreshLayout.setRefreshing(true);
        mListView.scrollToPosition(0);
        request(firstUrl(), true);
    }

    /** Stops a refresh under way. */
    public void stopRefreshNews() {
        cancelRequests();
        isLoading = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        EventBus.getDefault().post(new MainFeedFragment.StopRefreshEvent());
    }

    private void request(String url, final boolean refresh) {
        if (data.isEmpty()) {
            mEmptyView.show(true);
        }
        GsonRequest<FeedDatasGsonModel> request = new GsonRequest<>(url, FeedDatasGsonModel.class,
                CommonUtils.getRequestHeaders(getActivity()), new Response.Listener<FeedDatasGsonModel>() {
            @Override
            public void onResponse(FeedDatasGsonModel json) {
                if (getActivity() == null) return;
                if (refresh) data.clear();
                nextUrl = json == null ? null : json.next;
                if (json != null && json.data != null) data.addAll(json.data);
                adapter.setLoadMoreEnable(true);
                adapter.setLoadMoreState(TextUtils.isEmpty(nextUrl) ? 3 : 0);
                adapter.notifyDataSetChanged();
                finishLoading(refresh);
                if (data.isEmpty()) {
                    mEmptyView.onFailed(getString(R.string.no_data));
                } else {
                    mEmptyView.show(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                finishLoading(refresh);
                adapter.setLoadMoreState(0);
                adapter.notifyDataSetChanged();
                if (data.isEmpty()) {
                    ErrorEntity entity = CommonUtils.parseError(error);
                    mEmptyView.onFailed(entity == null || TextUtils.isEmpty(entity.getMessage())
                            ? getString(R.string.chat_load_failed) : entity.getMessage());
                }
            }
        });
        addRequest(request);
    }

    private void finishLoading(boolean refresh) {
        isLoading = false;
        if (refresh) {
            swipeRefreshLayout.setRefreshing(false);
            EventBus.getDefault().post(new MainFeedFragment.StopRefreshEvent());
        }
    }

    private final View.OnClickListener itemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FeedGsonModel feed = adapter.getFeed(mListView.getChildAdapterPosition(v));
            if (feed == null) return;
            String target = !TextUtils.isEmpty(feed.scheme) ? feed.scheme : feed.url;
            Intent intent = TextUtils.isEmpty(target) ? null : SchemeRouter.buildIntent(getActivity(), target, null, true);
            if (intent != null) {
                statistics(getActivity(), intent);
                startActivity(intent);
            }
        }
    };
}
