/*
 * Shows the signed-in user's message notifications in a paged list and opens the one that is
 * tapped. onRefresh fetches the first page from the messages endpoint, and onLoadMore follows the
 * next link kept from the previous response. Both pass their response to the same handler, which
 * replaces the list when mPage is 1 and appends to it otherwise. The list's own pull-to-refresh is
 * turned off, so a surrounding SwipeRefreshLayout drives refresh instead, and it is enabled only
 * while the list is scrolled to its top. A rightward horizontal fling on the list closes the
 * screen, as does the title's back button.
 */
package com.ralvador.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.adapter.UserinfoNotifyAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.gson.MsgnotifyGsonModel;
import com.ralvador.lottery.model.gson.MsgnotifyListGsonModel;
import com.ralvador.lottery.util.ParseText;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XListView;
import com.github.mzule.activityrouter.annotation.Router;

import java.util.ArrayList;
import java.util.List;

@Router
public class UserInfoMsgNotifyActvity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener, XListView.OnXListViewListener {

    private static final String tag = "UserInfoMsgNotifyActvity";
    /**
     * Key passed to ParseText.setRefreshTime on every refresh.
     */
    private final String REFRESH_TIME = "my_msgnotify_refresh_time";
    /**
     * Page counter: when it is 1 the next response replaces the list, and any higher value makes
     * it append. onRefresh resets it and onLoadMore raises it.
     */
    private int mPage = 1;
    private GestureDetector mGestureDetector;
    /**
     * onFling uses this threshold twice: once for the horizontal distance in pixels and once for
     * the horizontal velocity.
     */
    private static final int FLING_MIN_VELOCITY = 100;
    private XListView mXListView;
    private UserinfoNotifyAdapter mAdapter;
    private EmptyView mEmptyView;
    private ArrayList<MsgnotifyGsonModel> data = new ArrayList<MsgnotifyGsonModel>();
    private List<MsgnotifyGsonModel> notifyList;
    private SwipeRefreshLayout mRefresh;
    /**
     * Next-page URL copied from the last non-empty response that carried one; onLoadMore requests
     * it exactly as stored.
     */
    private String nextUrl;
    private AdapterView.OnItemClickListener
            onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Position 0 maps to no adapter entry, and adapter item k sits at list position k+1,
            // which is why the lookup below subtracts one.
            if (position == 0) {
                return;
            }
            MsgnotifyGsonModel model = mAdapter.getItem(position - 1);
            if (!TextUtils.isEmpty(model.url)) {
                Intent intent = null;
                // Absolute web links open in WebActivity. Any other value goes through
                // SchemeRouter, and if that returns null nothing is started.
                if (model.url.startsWith("http")) {
                    intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", model.url);
                } else intent = SchemeRouter.buildIntent(context, model.url,null,true);

                if (null != intent) startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notify);
        notifyList = new ArrayList<MsgnotifyGsonModel>();
        initListView();
    }

    private void initListView() {
        mXListView = (XListView) findViewById(R.id.listView);
        mEmptyView = (EmptyView)findViewById(R.id.view_list_empty_layout);
        mXListView.setEmptyView(mEmptyView);
        mAdapter = new UserinfoNotifyAdapter(this, data);
        mGestureDetector = new GestureDetector(this, this);
        mXListView.setXListViewListener(this);
        // Load-more starts in state 2, the value set whenever no next link exists; state 1 is set
        // only once a response carries a next link.
        mXListView.setPullLoadEnable(2);
        mXListView.setFooterReady(true);
        mXListView.setAdapter(mAdapter);
        mXListView.setOnTouchListener(this);
        mXListView.setOnItemClickListener(onItemClickListener);
        // Starts the initial load through the list, which calls back into the listener registered
        // above.
        mXListView.refresh(this);
        mXListView.setPullRefreshEnable(false);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe refresh is allowed only while the first row is visible, so scrolling back
                // up inside the list is not taken as a refresh gesture.
                mRefresh.setEnabled(firstVisibleItem == 0);
            }
        });
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                UserInfoMsgNotifyActvity.this.onRefresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTitleView.setTitle(getString(R.string.message_my));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
        });

    }

    /**
     * Clears any header or footer loading state and empties the list the first adapter was built
     * on.
     */
    protected void onDestroy() {
        super.onDestroy();
        if(mXListView!=null){
            mXListView.stopRefresh();
            mXListView.stopLoadMore();
        }
        if (data != null) {
            data.clear();
        }
    }

    @Override
    public void finish() {
        // The extra defaults to true, so MainActivity is started only when a caller explicitly
        // passed false.
        if(!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)){
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
        // Zero means no enter animation; the closing screen slides out to the right.
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    @Override
    public void onRefresh() {
        // Resetting load-more and mPage before the request makes the response handler replace the
        // rows rather than append to them.
        mXListView.setPullLoadEnable(2);
        mPage = 1;
        new ParseText().setRefreshTime(mXListView, REFRESH_TIME);
        resqustNotifyNew(ApiUrls.lotteryBaseUrl + "/users/messages");
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so the handler sees mPage above 1 and appends; nextUrl must
        // already have been set by an earlier response.
        mPage++;
        resqustNotifyNew(nextUrl);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Feeds touches to the gesture detector for fling-to-close. Every callback below returns
        // false, so the list still handles its own scrolling and taps.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // Closes on a rightward swipe that stays roughly level. For example, start x 50, end x
            // 200, vertical drift 30 and velocityX 400 give 150 > 100, 400 > 100 and 30 < 80, so
            // finish runs. A leftward swipe makes the difference negative and never passes.
            if (null != e2 && null != e1 && (e2.getX() - e1.getX()) > FLING_MIN_VELOCITY && velocityX > FLING_MIN_VELOCITY && (Math.abs(e2.getY() - e1.getY()) < 80)) {
                finish();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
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
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    /**
     * Builds a Gson-parsed request for the given URL with the shared request headers and queues it
     * with addRequest. The callbacks below carry out the paging logic.
     */
    private void resqustNotifyNew(String url) {
        final GsonRequest<MsgnotifyListGsonModel> requests = new GsonRequest<MsgnotifyListGsonModel>(url,
                MsgnotifyListGsonModel.class, CommonUtils.getRequestHeaders(this), new Response.Listener<MsgnotifyListGsonModel>() {
            @Override
            public void onResponse(MsgnotifyListGsonModel response) {
                handleNotifyList(response);
            }

            private void handleNotifyList(MsgnotifyListGsonModel response) {
                // A null body leaves the rows and both loading indicators as they are.
                if (response == null) {
                    return;
                }

                if(response != null && response.getData() != null && response.getData().size() > 0) {
                    // First page: the response list becomes the backing list and a new adapter is
                    // set on the list view, and then both refresh indicators stop.
                    if (mPage == 1) {
                        notifyList.clear();
                        notifyList = response.getData();
                        mAdapter = new UserinfoNotifyAdapter(context, notifyList);
                        mXListView.setAdapter(mAdapter);
                        mXListView.stopRefresh();
                        mRefresh.setRefreshing(false);
                    } else {
                        // Later pages are appended to notifyList, the list handed to the adapter
                        // on the first page, so notifyDataSetChanged below shows them.
                        notifyList.addAll(response.getData());
                        mXListView.stopLoadMore();
                    }
                    // A non-empty next link stores the URL for onLoadMore and switches load-more
                    // to state 1; without one, load-more is set to state 2.
                    if (!TextUtils.isEmpty(response.getNext())) {
                        nextUrl = response.getNext();
                        mXListView.setPullLoadEnable(1);
                    } else {
                        mXListView.setPullLoadEnable(2);
                    }
                    mAdapter.notifyDataSetChanged();
                }else{
                    // A missing or empty data array ends the refresh and sets load-more to state
                    // 2, keeping whatever rows were already shown.
                    mXListView.stopRefresh();
                    mXListView.setPullLoadEnable(2);
                    mRefresh.setRefreshing(false);
                }
                // When no rows remain, the empty view shows the no-messages text.
                if(mAdapter.getCount()<1)
                    mEmptyView.onEmpty(getString(R.string.user_notify_message_empty));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any request failure clears both loading indicators and puts the empty view in
                // its default empty state; mPage stays as it was.
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
                mEmptyView.onEmpty();
                mRefresh.setRefreshing(false);
            }
        });
        this.addRequest(requests);
    }
}
