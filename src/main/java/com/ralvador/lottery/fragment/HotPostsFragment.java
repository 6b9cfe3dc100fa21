/*
 * Shows recommended topics as a list fetched page by page, and opens a topic's detail screen when
 * it is tapped. Swipe refresh, the refresh icon and the list's refresh hook reset pageNumber to 1
 * and call request(); load-more increments it first. request() uses pageNumber to decide whether
 * to replace or append rows. data is shared with the adapter, and each response or error updates
 * the empty view, the footer mode and the swipe spinner.
 */
package com.ralvador.lottery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.R;
import com.ralvador.lottery.ThreadInfoActivity;
import com.ralvador.lottery.adapter.HotCoterieAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ThreadEntity;
import com.ralvador.lottery.entity.ThreadListEntity;
import com.ralvador.lottery.util.ParseText;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class HotPostsFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.OnXListViewListener {
    private final String REFRESH_TIME = "hot_post_refresh_time";
    /**
     * Replaced by the response list on page 1, then grown in place by later pages; setList gives
     * the adapter this same list.
     */
    private List<ThreadEntity> data = new ArrayList<>();
    private HotCoterieAdapter adapter;
    private XListView mXListView;
    /**
     * One-based page to request next; an error steps it back so that the failed page is requested
     * again.
     */
    private int pageNumber = 1;
    private EmptyView mEmptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView refreshThread;


    public static HotPostsFragment newInstance() {
        HotPostsFragment fragment = new HotPostsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_hot_posts, container, false);
        mXListView = (XListView) v.findViewById(R.id.list);
        mEmptyView = (EmptyView) v.findViewById(R.id.view_list_empty_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Runs the reset-and-request path, then keeps the spinner showing until the
                // response clears it.
                HotPostsFragment.this.onRefresh();
                swipeRefreshLayout.setRefreshing(true);

            }
        });
        // Posted to run after the view is laid out, so the spinner shows during the first request
        // made in onActivityCreated.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // start refresh to get init data
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mXListView.setXListViewListener(this);
        mXListView.setEmptyView(mEmptyView);
        adapter = new HotCoterieAdapter(getActivity(), data);
        // The footer mode is 1 when the adapter already has rows and 3 otherwise.
        mXListView.setPullLoadEnable(adapter != null && adapter.getCount() != 0 ? 1 : 3);
        mXListView.setFooterReady(true);
        mXListView.setAdapter(adapter);
        mXListView.refresh(this);
        mXListView.setOnItemClickListener(this);
        mXListView.setOnScrollListener(adapter.mScrollListener);
        mXListView.setPullRefreshEnable(false);
        refreshThread = (ImageView) getView().findViewById(R.id.refreshThread);
        refreshThread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spins the icon until the next successful response clears its animation, then
                // reloads page 1 and scrolls to the top.
                Animation rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_route);
                rotateAnim.setInterpolator(new LinearInterpolator());
                if (rotateAnim != null) {
                    v.startAnimation(rotateAnim);
                }
                pageNumber = 1;
                request();
                mXListView.smoothScrollToPosition(0);
            }
        });
        request();
    }

    @Override
    public void onRefresh() {
        pageNumber = 1;
        // Records the refresh time under REFRESH_TIME before reloading.
        new ParseText().setRefreshTime(mXListView, REFRESH_TIME);
        request();
    }

    @Override
    public void onLoadMore() {
        pageNumber++;
        request();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are treated as one-based, so position 1 opens data index 0; the check caps the
        // position at data.size().
        if (position <= data.size()) {
            Intent intent = new Intent(getActivity(), ThreadInfoActivity.class);
            intent.putExtra("tid", data.get(position - 1).getId());
            intent.putExtra("flag", false);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.clearAnimation();
        }
    }

    /**
     * 请求数据
     */
    private void request() {
        GsonRequest<ThreadListEntity> request = new GsonRequest<ThreadListEntity>(ApiUrls.lotteryBaseUrl + "/recommend_topics?page=" + pageNumber, ThreadListEntity.class, CommonUtils.getRequestHeaders(getActivity()), new Response.Listener<ThreadListEntity>() {
            @Override
            public void onResponse(ThreadListEntity dataObject) {
                // Cleared before the attachment check so the icon stops even if the fragment has
                // left its activity; getString and the view updates below need an attached
                // fragment.
                refreshThread.clearAnimation();
                if (getActivity() == null) return;
                swipeRefreshLayout.setRefreshing(false);
                if (dataObject != null && dataObject.getData() != null && dataObject.getData().size() > 0) {
                    // Page 1 replaces the rows and hands the new list to the adapter; later pages
                    // append to the list the adapter already holds.
                    if (pageNumber == 1) {
                        data.clear();
                        data = dataObject.data;
                        adapter.setList(data);
                    } else {
                        data.addAll(dataObject.data);
                    }
                    mXListView.setPullLoadEnable(1);
                } else {
                    // An empty page 1 with no rows shows the no-data message. An empty later page
                    // sets footer mode 3. An empty page 1 over existing rows changes nothing but
                    // the spinner.
                    if (pageNumber == 1 && adapter.getCount() == 0) {
                        mEmptyView.onEmpty(getString(R.string.no_data));
                        mXListView.setPullLoadEnable(1);
                    } else if (pageNumber > 1) {
                        mXListView.setPullLoadEnable(3);

                    }
                }
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Steps back the page so the next load-more asks for the same one. A failed page
                // 3, for example, leaves pageNumber at 2, and the next load-more requests 3 again.
                // This runs before the attachment check, so the count stays right even when the
                // fragment is detached.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                if (getActivity() == null) return;
                if (pageNumber == 1 && adapter.getCount() == 0) {
                    mEmptyView.onEmpty(getString(R.string.no_data));
                }
                mXListView.setPullLoadEnable(1);
                adapter.notifyDataSetChanged();
                // Stopping the spinner through post queues it behind the start posted when the
                // view was created.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }

        });
        addRequest(request);
    }


    /**
     * Uses the base fragment's tag for this fragment's requests.
     */
    @Override
    public String initRequestTag() {
        return getRequestTag();
    }
}
