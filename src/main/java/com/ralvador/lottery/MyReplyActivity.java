/*
 * Shows the signed-in user's reply timeline as a paged list. onRefresh and onLoadMore both lead
 * into request, which fetches one page as a PersonalTimeLineEntity, replaces or extends the shared
 * data list behind the adapter, and keeps the server's next link for the following page. A
 * SwipeRefreshLayout handles pull-to-refresh in place of the list's own header, and it is enabled
 * only while the list is scrolled to its top. The first page is requested from onCreate.
 */
package com.ralvador.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.AbsListView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.adapter.MyReplyAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.PersonalTimeLineEntity;
import com.ralvador.lottery.entity.TimeLineListEntity;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.util.ParseText;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XListView;
import com.github.mzule.activityrouter.annotation.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * description：我的回复页
 */
@Router
public class MyReplyActivity extends BaseActivity implements XListView.OnXListViewListener {

    private XListView mXListView;

    private EmptyView mEmptyView;

    /**
     * Key handed to ParseText.setRefreshTime on each refresh.
     */
    private final String REFRESH_TIME = "my_reply_refresh_time";

    /**
     * Backing list shared by reference with mAdapter; request changes it in place and then
     * notifies the adapter.
     */
    private List<TimeLineListEntity> data = new ArrayList<TimeLineListEntity>();

    private MyReplyAdapter mAdapter;

    /**
     * Only the value 1 matters here: it tells request to clear data before adding results, so a
     * refresh replaces the rows while later pages append to them.
     */
    private int mPage = 1;

    private UserEntity user;

    /**
     * Full URL of the next page, taken from the last non-null response; when it is empty or null,
     * onLoadMore sends nothing and load-more is set to state 2.
     */
    private String next;

    private SwipeRefreshLayout mRefresh;

    private PersonalTimeLineEntity mProfileEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reply);
        mXListView = (XListView) findViewById(R.id.listView);
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mXListView.setEmptyView(mEmptyView);
        // The cached user's id builds the first-page URL, and the adapter receives the same
        // object.
        user = LotteryDbDao.getCachedUser(getApplicationContext());

        mAdapter = new MyReplyAdapter(this, data, user);

        mXListView.setXListViewListener(this);
        // Starts in state 2, the state request also sets when no next link exists; request
        // switches it to 1 once a response carries one.
        mXListView.setPullLoadEnable(2);
        mXListView.setFooterReady(true);
        mXListView.setAdapter(mAdapter);
        //加载数据
        onRefresh();
        // The list's own pull-to-refresh is turned off, so refreshing goes through mRefresh
        // instead.
        mXListView.setPullRefreshEnable(false);

        mRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyReplyActivity.this.onRefresh();
            }
        });

        mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible position, so swipe refresh works only while the top row
                // is showing and upward drags elsewhere scroll the list.
                mRefresh.setEnabled(i == 0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTitleView.setTitle(getString(R.string.my_reply));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRefresh != null){
            mRefresh.clearAnimation();
        }
    }

    @Override
    public void finish() {
        // The extra defaults to true, so MainActivity is started only when the caller explicitly
        // passed false.
        if (!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    /**
     * Fetches one timeline page from url; both the success and failure paths stop the list's
     * refresh and load-more indicators and the swipe spinner.
     */
    private void request(String url) {
        GsonRequest<PersonalTimeLineEntity> request = new GsonRequest<PersonalTimeLineEntity>(
                url, PersonalTimeLineEntity.class, CommonUtils.getRequestHeaders(context),
                new Response.Listener<PersonalTimeLineEntity>() {

                    @Override
                    public void onResponse(PersonalTimeLineEntity timeline) {

                        // A null body keeps the previous mProfileEntity and next, so the checks
                        // below then act on the last good page.
                        if (timeline != null) {
                            mProfileEntity = timeline;
                            next = mProfileEntity.next;
                        }

                        // A missing or empty timeline leaves data untouched, so a refresh that
                        // returns nothing keeps the old rows instead of clearing them.
                        if (mProfileEntity != null && mProfileEntity.timeline != null && !mProfileEntity.timeline.isEmpty()) {
                            if (mPage == 1) {
                                data.clear();
                            }
                            data.addAll(mProfileEntity.timeline);
                            mAdapter.notifyDataSetChanged();
                        }

                        if (mProfileEntity != null && !TextUtils.isEmpty(mProfileEntity.next))
                            mXListView.setPullLoadEnable(1);
                        else mXListView.setPullLoadEnable(2);

                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        mRefresh.setRefreshing(false);

                        if (mAdapter.getCount() < 1)
                            mEmptyView.onEmpty();
                        if (TextUtils.isEmpty(next))
                            mXListView.setPullLoadEnable(2);
                        else mXListView.setPullLoadEnable(1);

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Failure only resets the indicators; data, next and mPage keep their values.
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
                mRefresh.setRefreshing(false);
            }
        });
        addRequest(request);
    }

    @Override
    public void onRefresh() {
        // After two load-mores mPage is 3; resetting it to 1 makes the next response clear and
        // replace the list.
        mPage = 1;
        new ParseText().setRefreshTime(mXListView, REFRESH_TIME);
        request(ApiUrls.lotteryBaseUrl + "/users/timeline/" + user.getId() + "?event=reply");
    }

    @Override
    public void onLoadMore() {
        // mPage is raised before the next check, so it also grows when no request is sent.
        mPage += 1;
        if (TextUtils.isEmpty(next)) return;
        request(next);
    }
}
