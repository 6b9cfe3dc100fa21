package com.ralvador.lottery;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.adapter.UserinfoAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.CommentEntity;
import com.ralvador.lottery.entity.CommentSingleEntity;
import com.ralvador.lottery.fragment.BaseLazyFragment;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ParseText;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的通知
 */
public class NotifyFragment extends BaseLazyFragment
        implements DialogInterface.OnDismissListener,
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, XListView.OnXListViewListener {

    private Activity mActivity;
    private XListView mXListView;
    private EmptyView mEmptyView;

    private View view;
    private UserinfoAdapter adapter;
    private RelativeLayout background;
    List<CommentEntity> commentList;
    String function;

    private GestureDetector mGestureDetector;
    private static final int FLING_MIN_VELOCITY = 100;// 滑动最小速度
    private int[] screenSize;
    private SwipeRefreshLayout mRefresh;
    private List<CommentEntity> listCommentDatas;

    private final String REFRESH_TIME = "comment_refresh_time";

    private int pageNumber = 1;

    public static NotifyFragment newIntance(String function) {
        NotifyFragment fragment = new NotifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("function", function);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.userinfo_comment, null);
        Bundle bundle = getArguments();
        if (!TextUtils.isEmpty(bundle.getString("function"))) {
            function = bundle.getString("function");
        } else {
            CommonUtils.showToast(getActivity(), getString(R.string.unkownerr_retry));
            mActivity.finish();
        }

        commentList = new ArrayList();
        listCommentDatas = new LinkedList<>();
        adapter = new UserinfoAdapter(getActivity(), listCommentDatas, function);
        mGestureDetector = new GestureDetector(getActivity(), this);// 手势监听
        background = (RelativeLayout) view.findViewById(R.id.background);
        background.setOnTouchListener(this);

        setupViews();

        screenSize = CommonUtils.getScreenSize(getActivity());

        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void setupViews() {
        mXListView = (XListView) view.findViewById(R.id.comment_listdata);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        mXListView.setEmptyView(mEmptyView);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(2);
        mXListView.setFooterReady(true);
        mXListView.setAdapter(adapter);
        mXListView.setOnTouchListener(this);
        mXListView.setPullRefreshEnable(false);

        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mRefresh.setEnabled(firstVisibleItem == 0);
            }
        });
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                NotifyFragment.this.onRefresh();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mXListView != null) {
            mXListView.stopRefresh();
            mXListView.stopLoadMore();
        }
        if (listCommentDatas != null) {
            listCommentDatas.clear();
        }
        if (mRefresh != null) {
            mRefresh.setRefreshing(false);
            mRefresh.clearAnimation();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onRefresh() {
        mXListView.setPullLoadEnable(2);
        pageNumber = 1;
        new ParseText().setRefreshTime(mXListView, REFRESH_TIME);
        requestCommentList(function);
    }

    @Override
    public void onLoadMore() {
        pageNumber++;
        requestCommentList(function);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(android.view.MotionEvent eventPresses, android.view.MotionEvent eventMove, float velocityX,
                           float velocityY) {
        try {
            // 向右滑动关闭
            if (eventMove != null && eventPresses != null)
                if (eventMove.getX() - eventPresses.getX() > screenSize[0] / 3 && velocityX > FLING_MIN_VELOCITY
                        && Math.abs(eventMove.getY() - eventPresses.getY()) < screenSize[1] / 4) {
                    mActivity.finish();
                }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        return mGestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * 评论列表请求
     *
     * @param params
     */
    private void requestCommentList(final String params) {
        if (getActivity() == null){
            return;
        }

        addRequest(new GsonRequest(ApiUrls.lotteryBaseUrl + "/users/" + params + "?page=" + pageNumber,
                CommentSingleEntity.class, CommonUtils.getRequestHeaders(BaseApplication.getInstance()),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        CommentSingleEntity commentSingle = (CommentSingleEntity) response;
                        if (commentSingle != null && commentSingle.getData() != null) {
                            if (pageNumber == 1) {
                                commentList.clear();
                                commentList = commentSingle.getData();
                                adapter = new UserinfoAdapter(getActivity(), commentList, params);
                                mXListView.setAdapter(adapter);
                                mXListView.stopRefresh();
                                mRefresh.setRefreshing(false);
                            } else {
                                commentList.addAll(commentSingle.getData());
                                mXListView.stopLoadMore();
                            }

                            if (!commentSingle.getCurrent_page().equals(commentSingle.getLast_page())) {
                                mXListView.setPullLoadEnable(1);
                            } else {
                                mXListView.setPullLoadEnable(2);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            mXListView.stopRefresh();
                            mRefresh.setRefreshing(false);
                            mXListView.setPullLoadEnable(2);
                        }
                        if (adapter.getCount() < 1) {
                            onEmpty();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
                mRefresh.setRefreshing(false);
                if (pageNumber > 1) {
                    pageNumber--;
                }
                if (adapter.getCount() < 1)
                    onEmpty();
            }


        }));
    }

    private void onEmpty() {
        if (function.equals("mentions")) {
            mEmptyView.showNothingData(getString(R.string.no_body_at),
                    R.drawable.lib_icon_empty_at);
        } else if (function.equals("up_comments")) {
            mEmptyView.showNothingData(getString(R.string.no_body_agree),
                    R.drawable.lib_icon_empty_agree);
        } else if (function.equals("quote_comments")) {
            mEmptyView.showNothingData(getString(R.string.no_body_quote),
                    R.drawable.lib_icon_empty_my);
        } else {
            mEmptyView.onEmpty();
        }
    }

    @Override
    protected void lazyLoad() {
        if (!isVisible || !isPrepared) {
            return;
        }
        onRefresh();
    }
}
