/*
 * Shows the signed-in user's own reply timeline in the list managed by BaseListFragment, paging
 * through the server's "next" URLs. onRefresh resets mPage to 1 and builds the first-page URL from
 * the cached user's id. onLoadMore raises mPage and fetches the stored next URL. Both go through
 * request, whose success callback replaces or appends mData, updates the adapter, list footer and
 * empty view, and ends the refresh and load-more indicators.
 */
package com.ralvador.lottery.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.MyReplyAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.PersonalTimeLineEntity;
import com.ralvador.lottery.entity.TimeLineListEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ParseText;

import java.util.ArrayList;
import java.util.List;

public class MyReplyFragment extends BaseListFragment {

    /**
     * Key passed to ParseText.setRefreshTime to record this list's last refresh time.
     */
    private final String REFRESH_TIME = "my_reply_refresh_time";

    private MyReplyAdapter mAdapter;
    private UserEntity mUserEntity;
    /**
     * The same list is handed to mAdapter, so changes made here appear after notifyDataSetChanged.
     */
    private List<TimeLineListEntity> mData = new ArrayList<>();
    private PersonalTimeLineEntity mProfileEntity;
    /**
     * Next-page URL from the latest response; when it is empty or null, onLoadMore sends no
     * request.
     */
    private String next;
    /**
     * Only compared with 1, to decide whether a response replaces mData (refresh) or appends to it
     * (load more).
     */
    private int mPage = 1;

    public static MyReplyFragment newInstance() {
        Bundle bundle = new Bundle();
        MyReplyFragment myReplyFragment = new MyReplyFragment();
        myReplyFragment.setArguments(bundle);
        return myReplyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached user supplies the id used in the refresh URL and is also passed to the
        // adapter.
        mUserEntity = LotteryDbDao.getCachedUser(getActivity().getApplicationContext());
        mAdapter = new MyReplyAdapter(mContext, mData, mUserEntity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    protected BaseAdapter setAdapter() {
        return mAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void request(String url) {
        // Parses the reply as PersonalTimeLineEntity using the common request headers, and queues
        // it through addRequest.
        GsonRequest<PersonalTimeLineEntity> request = new GsonRequest<>(url, PersonalTimeLineEntity.class, CommonUtils.getRequestHeaders(mContext), new Response.Listener<PersonalTimeLineEntity>() {
            @Override
            public void onResponse(PersonalTimeLineEntity response) {
                // A null response keeps the previous mProfileEntity and next, so the checks below
                // then act on the last page received.
                if (response != null) {
                    mProfileEntity = response;
                    next = mProfileEntity.next;
                }
                if (mProfileEntity != null && mProfileEntity.timeline != null && !mProfileEntity.timeline.isEmpty()) {
                    // An empty timeline skips this block, so mData stays as it was even on page 1.
                    if (mPage == 1) mData.clear();
                    mData.addAll(mProfileEntity.timeline);
                    mAdapter.notifyDataSetChanged();
                }
                if (mProfileEntity != null && !TextUtils.isEmpty(mProfileEntity.next)) {
                    mXListView.setPullLoadEnable(1);
                } else {
                    mXListView.setPullLoadEnable(2);
                }
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                mRefresh.setRefreshing(false);
                int count = mAdapter.getCount();
                if (count < 1) {
                    mEmptyView.showNothingData(getResources().getString(R.string.error_empty_your_reply), R.drawable.lib_icon_empty_my);
                }
                // This check runs after the one above, so its setPullLoadEnable call sets the
                // final footer state: 3 when next is empty, 1 otherwise.
                if (TextUtils.isEmpty(next)) {
                    mXListView.setPullLoadEnable(3);
                } else {
                    mXListView.setPullLoadEnable(1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the indicators are stopped; mData, next and mPage stay as they
                // were.
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
                mRefresh.setRefreshing(false);
            }
        });
        addRequest(request);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response clear mData before the first page is added.
        mPage = 1;
        new ParseText().setRefreshTime(mXListView, REFRESH_TIME);
        String url = ApiUrls.lotteryBaseUrl + "/users/timeline/" + mUserEntity.getId() + "?event=reply";
        request(url);
    }

    @Override
    public void onLoadMore() {
        // mPage is raised before next is checked, so it also grows when there is no page to fetch.
        mPage += 1;
        if (!TextUtils.isEmpty(next))
            request(next);
    }
}
