/*
 * Lists the user's own posts page by page from a users endpoint whose path segment comes from the
 * "function" intent extra, and opens a tapped post in ThreadInfoActivity. The base-class hooks
 * must run in a set order: setContent installs the layout that setupView searches for views, and
 * setModel starts the first load through the mXListView that setupView assigns. onRefresh and
 * onLoadMore both call requestThreadList. Its handler replaces the adapter's rows on page 1 and
 * appends them otherwise, then uses current_page and last_page to decide whether more pages can
 * load. A rightward fling over the list or the background closes the screen.
 */
package com.ralvador.lottery;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.adapter.UserinfoThreadAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.TopicEntity;
import com.ralvador.lottery.entity.TopicListEntity;
import com.ralvador.lottery.util.ParseText;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XListView;
import com.github.mzule.activityrouter.annotation.Router;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@Router
public class UserInfoThreadActivity extends BaseNewActivity implements DialogInterface.OnDismissListener, TextWatcher, GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, XListView.OnXListViewListener {
    /**
     * Threshold in onFling for both the horizontal distance in pixels and the horizontal velocity.
     */
    private static final int FLING_MIN_VELOCITY = 100;
    /**
     * ParseText key under which the list's last refresh time is stored.
     */
    private final String REFRESH_TIME = "comment_refresh_time";
    /**
     * Starts out as the adapter's backing list. On page 1 the handler gives the adapter the
     * response list through setListCommentDatas, and onDestroy empties this one.
     */
    private List<TopicEntity> listCommentDatas;
    private UserinfoThreadAdapter adapter;
    private GestureDetector mGestureDetector;
    private RelativeLayout background;
    private XListView mXListView;
    private EmptyView mEmptyView;
    private SwipeRefreshLayout mRefresh;
    private int requestCode = 1;
    /**
     * Page asked for by the next request. It is 1 after a refresh, raised by onLoadMore and
     * lowered again when a later page fails.
     */
    private int pageNumber = 1;
    List<TopicEntity> commentList ;

    @Override
    public void setupView() {
        commentList = new ArrayList<TopicEntity>();
        listCommentDatas = new LinkedList<TopicEntity>();
        adapter = new UserinfoThreadAdapter(this, listCommentDatas);
        mGestureDetector = new GestureDetector(this, this);
        background = (RelativeLayout) findViewById(R.id.background);
        // The background gets the same gesture listener as the list, so the close fling also works
        // over areas outside the rows.
        background.setOnTouchListener(this);
        mXListView = (XListView) findViewById(R.id.comment_listdata);
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mXListView.setEmptyView(mEmptyView);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(2);
        mXListView.setFooterReady(true);
        mXListView.setAdapter(adapter);
        mXListView.setOnTouchListener(this);
        mXListView.setOnItemClickListener(this);
        // The list's own pull refresh is off; the SwipeRefreshLayout below starts refreshes
        // instead.
        mXListView.setPullRefreshEnable(false);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view,  int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A downward pull can start a swipe refresh only while the first row is visible.
                mRefresh.setEnabled(firstVisibleItem == 0);
            }
        });
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                UserInfoThreadActivity.this.onRefresh();
            }
        });
    }

    @Override
    public void setContent() {
        setContentView(R.layout.activity_userinfo_thread);
    }

    @Override
    public void setModel() {
        // Starts the first load, which needs the mXListView assigned in setupView.
        mXListView.refresh(this);
    }
    String function;
    @Override
    public boolean getIntentValue() {
        // Without a function value no request URL can be built, so the user sees a retry toast,
        // the screen finishes and false is returned.
        if(getIntent().getStringExtra("function") == null || getIntent().getStringExtra("function").equals("")) {
            CommonUtils.showToast(this, getString(R.string.unkownerr_retry));
            finish();
            return false;
        }
        function = getIntent().getStringExtra("function");

        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void finish() {
        // The extra defaults to true, so MainActivity is started only when the caller explicitly
        // passed false.
        if(!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)){
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        try {
            // Rightward, roughly level swipe closes the screen. For example, start (40,300), end
            // (220,330) and velocityX 500 give 180 > 100, 500 > 100 and a drift of 30 < 80, so
            // finish runs.
            if (null != end && null != start && (end.getX() - start.getX()) > FLING_MIN_VELOCITY && velocityX > FLING_MIN_VELOCITY && (Math.abs(end.getY() - start.getY()) < 80)) {
                finish();
            }
        } catch (IllegalArgumentException i) {
            i.printStackTrace();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        // Reset before the request so the handler treats the response as page 1 and replaces the
        // rows.
        mXListView.setPullLoadEnable(2);
        pageNumber = 1;
        new ParseText().setRefreshTime(mXListView, REFRESH_TIME);
        requestThreadList(function, pageNumber);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; if the request fails, the error listener moves it back.
        pageNumber++;
        requestThreadList(function, pageNumber);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTitleView.setTitle(getString(R.string.mypost));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                UserInfoThreadActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the list's loading states and the swipe spinner, and then the adapter's original
        // list is emptied.
        if(mXListView!=null){
            mXListView.stopRefresh();
            mXListView.stopLoadMore();
            mRefresh.setRefreshing(false);
        }
        if (listCommentDatas != null) {
            listCommentDatas.clear();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 maps to no post. Post k sits at position k+1, and its id is sent as the "tid"
        // extra.
        if(position >0){
            Intent mIntent = new Intent(context,ThreadInfoActivity.class);
            mIntent.putExtra("tid",adapter.getListCommentDatas().get(position-1).getId());
            startActivity(mIntent);
        }

    }

    private void requestThreadList(String function,int page) {
        // The URL is base + "/users/" + function + "?page=" + page, so function "x" with page 3
        // ends in "/users/x?page=3".
        GsonRequest<TopicListEntity> requests = new GsonRequest<TopicListEntity>(ApiUrls.lotteryBaseUrl + "/users/"+function+"?page="+page,
                TopicListEntity.class, CommonUtils.getRequestHeaders(context), new Response.Listener<TopicListEntity>() {
            @Override
            public void onResponse(TopicListEntity response) {
                handleThreadList(response);
            }

            private void handleThreadList(TopicListEntity response) {
                // A null data field takes the else branch below. A present but empty list still
                // goes through the page logic.
                if (response != null && response.getData() != null) {
                    List<TopicEntity> list = response.getData();
                    if (pageNumber == 1) {
                        // Page 1 gives the response list to the adapter, replacing the earlier
                        // rows, and ends both refresh indicators.
                        adapter.setListCommentDatas(list);
                        adapter.notifyDataSetChanged();
                        mXListView.stopRefresh();
                        mRefresh.setRefreshing(false);
                    } else {
                        // Later pages are appended to whatever list the adapter currently holds.
                        adapter.getListCommentDatas().addAll(list);
                        adapter.notifyDataSetChanged();
                        mXListView.stopLoadMore();
                    }

                    // equals compares the two values by content. With current 2 and last 5,
                    // load-more is set to state 1; when both are 5, it is set to state 2.
                    if (!response.getCurrent_page().equals(response.getLast_page())) {
                        mXListView.setPullLoadEnable(1);
                    } else {
                        mXListView.setPullLoadEnable(2);
                    }

                }else{
                    // With no data, refreshing stops and load-more is set to state 2; rows already
                    // shown stay.
                    mXListView.stopRefresh();
                    mXListView.setPullLoadEnable(2);
                    mRefresh.setRefreshing(false);
                }
                // The empty view appears only when the adapter holds no rows after handling.
                if(adapter.getCount()<1)
                    mEmptyView.onEmpty();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page. A failed page 3 leaves pageNumber at 2, and the next onLoadMore requests 3
                // again.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
                mRefresh.setRefreshing(false);
                // Unlike an empty result, a failure shows a retry toast and leaves the current
                // rows on screen.
                CommonUtils.showToast(UserInfoThreadActivity.this, getString(R.string.unkownerr_retry));
            }
        });
        this.addRequest(requests);
}


}
