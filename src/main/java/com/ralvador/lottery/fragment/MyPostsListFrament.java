/*
 * Lists the current user's topics page by page from the users/topics API, using the list view,
 * refresh layout and empty view supplied by BaseListFragment. onRefresh resets to page 1 and
 * onLoadMore advances pageNumber. Each response either replaces the adapter's list (page 1) or
 * appends to it, then turns further loading on or off by comparing the current page with the last
 * one. A failed later page rolls pageNumber back so that the next load-more retries it.
 */
package com.ralvador.lottery.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.R;
import com.ralvador.lottery.ThreadInfoActivity;
import com.ralvador.lottery.adapter.UserinfoThreadAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.TopicEntity;
import com.ralvador.lottery.entity.TopicListEntity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ParseText;

import java.util.LinkedList;
import java.util.List;

public class MyPostsListFrament extends BaseListFragment {

    /**
     * Initial backing list for the adapter; a page-1 response replaces it through
     * setListCommentDatas.
     */
    private LinkedList mCommentDatas;
    private final String REFRESH_TIME="comment_refresh_time";

    private int pageNumber;
    private UserinfoThreadAdapter mAdapter;

    public static MyPostsListFrament newInstance() {
        Bundle args = new Bundle();
        MyPostsListFrament fragment = new MyPostsListFrament();
        fragment.setArguments(args);
        return fragment;
    }
    public MyPostsListFrament() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommentDatas = new LinkedList();
        mAdapter = new UserinfoThreadAdapter(mContext, mCommentDatas);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Separates rows with a 7 dp divider in the library divider color.
        mXListView.setDivider(new ColorDrawable(getResources().getColor(R.color.lib_color_divider)));
        mXListView.setDividerHeight(CommonUtils.dip2px(getActivity(), 7.0F));
        return view;
    }

    @Override
    protected BaseAdapter setAdapter() {
        return mAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //由于有头部，pos<=0
        if(position>0){
            // Row positions count the header, so position 1 maps to index 0 of the adapter's list;
            // the topic id is passed as "tid".
            Intent intent= new Intent(mContext, ThreadInfoActivity.class);
            intent.putExtra("tid", mAdapter.getListCommentDatas().get(position-1).getId());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Paging is set to 2 while page 1 reloads, so no load-more runs until the response
        // decides.
        mXListView.setPullLoadEnable(2);
        pageNumber=1;
        new ParseText().setRefreshTime(mXListView, REFRESH_TIME);
        requestThreadList(pageNumber);
    }

    @Override
    public void onLoadMore() {
        pageNumber++;
        requestThreadList(pageNumber);
    }
    /**
     * 获取话题列表
     */
    private void requestThreadList(final int page) {
        // The page number goes into the page query parameter, for example page=3 on the second
        // load-more after a refresh.
        GsonRequest request = new GsonRequest<TopicListEntity>(ApiUrls.lotteryBaseUrl + "/users/topics?page=" + page,
                TopicListEntity.class, CommonUtils.getRequestHeaders(mContext), new Response.Listener<TopicListEntity>() {
            @Override
            public void onResponse(TopicListEntity entity) {
                if (entity != null && entity.getData() != null) {
                    List<TopicEntity> listData = entity.getData();
                    // The pageNumber field decides whether to replace or append, while the error
                    // path uses the page that was requested.
                    if (pageNumber == 1) {
                        mAdapter.setListCommentDatas(listData);
                        mAdapter.notifyDataSetChanged();
                        mXListView.stopRefresh();
                        mRefresh.setRefreshing(false);
                    } else {
                        mAdapter.getListCommentDatas().addAll(listData);
                        mAdapter.notifyDataSetChanged();
                        mXListView.stopLoadMore();
                    }

                    // Load-more is set to 1 only while current_page and last_page differ by
                    // equals: page 2 of 5 keeps it at 1, and page 5 of 5 sets 2.
                    if (!entity.getCurrent_page().equals(entity.getLast_page())) {
                        mXListView.setPullLoadEnable(1);
                    } else {
                        mXListView.setPullLoadEnable(2);
                    }
                } else {
                    mXListView.stopRefresh();
                    mXListView.setPullLoadEnable(2);
                    mRefresh.setRefreshing(false);
                }
                // Checked after every response, so an empty first page shows the no-content
                // message and icon.
                if (mAdapter.getCount() < 1) {
                    mEmptyView.showNothingData(getResources().getString(R.string.error_empty_your_content), R.drawable.lib_icon_empty_my);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (page == 1) {
                    mXListView.stopRefresh();
                    mRefresh.setRefreshing(false);
                } else {
                    // Rolls back only when no later refresh or load-more has changed pageNumber:
                    // if page 3 fails while pageNumber is still 3, it becomes 2, and the next
                    // load-more requests page 3 again.
                    if (pageNumber == page) {
                        pageNumber = page - 1;
                    }
                    mXListView.stopLoadMore();
                }
                CommonUtils.showToast(mContext, mContext.getString(R.string.request_fail));
                if (mAdapter.getCount() < 1) {
                    mEmptyView.onEmpty();
                }
            }
        });
        addRequest(request);
    }
}
