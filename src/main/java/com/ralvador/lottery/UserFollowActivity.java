/*
 * Shows a paged list of the current user's follow relationships, either the accounts the user
 * follows or the user's followers, chosen by the TYPE extra, and lets each row toggle follow
 * state. onCreate sets up a RecyclerView with swipe-to-refresh and a scroll listener. Both feed
 * onXListViewListener, which calls request with pageType 0 to replace the rows with the first
 * page, or pageType 1 to append the page at the last response's next URL. The fields isLoading,
 * inited, unreadCount and followListModel carry state between the listeners and the network
 * callbacks. Follow taps go to requestFollow, which posts to the server, updates the row and the
 * stored following count, and sets followChanged so that onDestroy starts AppService.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.adapter.FollowListAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.FollowListModel;
import com.ralvador.lottery.model.RelationshipModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.ProgressDialog;
import com.ralvador.lottery.view.XListView;
import com.ralvador.lottery.view.recyclerview.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFollowActivity extends BaseActivity {

    private static final String tag = "UserFollowedActivity";

    RecyclerView mListView;
    EmptyView mEmptyView;
    DeprecatedTitleView mTitleView;
    // 0: users being followed, 1: followers
    private int mType;
    /**
     * Number of leading rows highlighted as unread in followers mode. Every first-page reload
     * after the initial one sets it to 0, so a pull-to-refresh removes the highlight.
     */
    private int unreadCount;
    /**
     * Created on the first follow tap and reused after that. Both follow callbacks cancel it.
     */
    private ProgressDialog dialog;
    private FollowListAdapter adapter;

    private LinearLayoutManager layoutManager;

    private SwipeRefreshLayout swipeRefreshLayout;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Maps the tapped row view back to its adapter position. The null check skips rows for
            // which the adapter returns no model.
            RelationshipModel userFollowModel = adapter.getItem(mListView.getChildAdapterPosition(view));
            if (userFollowModel != null) {
                CommonUtils.openUserPage(UserFollowActivity.this, userFollowModel.username, String.valueOf(userFollowModel.id), userFollowModel.avatar);
            }
        }
    };
    /**
     * Backing list, shared by reference with the adapter. request changes it in place and then
     * notifies the adapter, so it must not be reassigned.
     */
    private List<RelationshipModel> data = new ArrayList<RelationshipModel>();
    /**
     * False until the first page-0 response arrives, which lets the initial load keep the
     * unreadCount passed in the intent.
     */
    private boolean inited = false;
    private boolean followChanged = false;
    /**
     * Stops onLoadMore from firing again while a next-page request is running. The scroll listener
     * sets it; the page-1 callbacks clear it, and so does onLoadMore when there is no next page.
     */
    private boolean isLoading = false;

    /**
     * Type 0 opens the following list and any other value the followers list. unread is how many
     * top rows to mark as unread.
     */
    public static Intent getIntent(Context context, int type, int unread) {
        Intent intent = new Intent(context, UserFollowActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("UNREAD", unread);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_followed);
        mListView = (RecyclerView) findViewById(R.id.latest_news_listdata);
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mType = getIntent().getIntExtra("TYPE", 0);
        unreadCount = getIntent().getIntExtra("UNREAD", 0);

        adapter = new FollowListAdapter(this, data, onClickListener) {

            @Override
            public void onFollow(int position) {
                RelationshipModel relationshipModel = adapter.getItem(position);
                requestFollow(relationshipModel);
            }

            @Override
            public boolean isUnreadItem(int position) {
                // Example: in followers mode with unreadCount 3, positions 0, 1 and 2 return true
                // and position 3 returns false. In following mode (mType 0) it always returns
                // false.
                return mType != 0 && unreadCount != 0 && unreadCount >= position + 1;
            }
        };

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(adapter);
        mListView.addItemDecoration(new SimpleDividerItemDecoration(this, 1, 0.5f, getResources().getColor(R.color.lib_color_divider)));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts the same first-page request as the initial load and keeps the spinner
                // showing until the page-0 callback clears it.
                onXListViewListener.onRefresh();
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped and the adapter's last item is
                // visible. Example: with 20 items, last visible position 19 gives 20 == 19 + 1, so
                // the next page is requested.
                if (!isLoading && (adapter.getItemCount() == layoutManager.findLastVisibleItemPosition() + 1 && newState == RecyclerView.SCROLL_STATE_IDLE)) {
                    isLoading = true;
                    onXListViewListener.onLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Swipe refresh is enabled only while the first item is fully visible, so a
                // downward drag in the middle of the list scrolls instead of refreshing.
                swipeRefreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        onXListViewListener.onRefresh();
    }

    @Override
    protected void onDestroy() {
        // Starts AppService with UPDATE_USERINFO only if at least one follow toggle succeeded on
        // this screen.
        if (followChanged) {
            Intent intent = new Intent(getApplicationContext(), AppService.class);
            intent.setAction("com.ralvador.lottery.service.action.UPDATE_USERINFO");
            startService(intent);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Title and back button are set on every resume, and the title follows mType the same way
        // the request URL does.
        mTitleView.setTitle(getString(mType == 0 ? R.string.my_followed : R.string.my_follower));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
        });
    }

    private XListView.OnXListViewListener onXListViewListener = new XListView.OnXListViewListener() {

        @Override
        public void onRefresh() {
            // First page of the list. The endpoint is following for mType 0 and followers
            // otherwise.
            request(ApiUrls.lotteryBaseUrl + "/user/" + (mType == 0 ? "following" : "followers"), 0);
        }

        @Override
        public void onLoadMore() {
            // Uses the next URL from the last response. With no response or an empty next,
            // isLoading is reset so that a later scroll can try again.
            if (followListModel != null && !TextUtils.isEmpty(followListModel.next)) {
                request(followListModel.next, 1);
            } else {
                isLoading = false;
            }
        }
    };
    /**
     * Last page response. Its next field drives paging.
     */
    private FollowListModel followListModel;

    /**
     * pageType 0 replaces the rows and clears the swipe spinner; pageType 1 appends and clears
     * isLoading. The request is queued through addRequest with the common request headers.
     */
    private void request(String url, final int pageType) {
        GsonRequest<FollowListModel> request = new GsonRequest<FollowListModel>(url, FollowListModel.class, CommonUtils.getRequestHeaders(getApplicationContext()), new Response.Listener<FollowListModel>() {
            @Override
            public void onResponse(FollowListModel model) {
                // The first page-0 response only marks the screen as initialised; later page-0
                // responses clear unreadCount.
                if (pageType == 0) {
                    if (inited) {
                        unreadCount = 0;
                    } else {
                        inited = true;
                    }
                }
                followListModel = model;
                // A null first-page response leaves the old rows in place instead of clearing
                // them.
                if (model != null && pageType == 0) {
                    data.clear();
                }
                if (model != null && model.data != null && !model.data.isEmpty()) {
                    data.addAll(model.data);
                }
                adapter.notifyDataSetChanged();
                if (pageType == 0) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    isLoading = false;
                }
                // The empty view's background depends on the list type and is shown only when the
                // adapter has no items after the update.
                if(adapter.getItemCount() <= 0) {
                    mEmptyView.show(true);
                    if (mType == 1) {
                        mEmptyView.onEmptyWithBackgroud(R.drawable.follower_empty_bg);
                    } else {
                        mEmptyView.onEmptyWithBackgroud(R.drawable.followed_empty_bg);
                    }
                }else {
                    mEmptyView.show(false);
                }
                // A null model also counts as the last page.
                if(model == null || TextUtils.isEmpty(model.next)) {
                    // no further pages
                    adapter.setLoadMoreState(3);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the existing rows stay. The failure message shows only when the list
                // is empty.
                if(adapter.getItemCount() <= 0) {
                    mEmptyView.onFailed(getString(R.string.load_failed));
                }
                if (pageType == 0) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    isLoading = false;
                }
            }
        });
        addRequest(request);
    }

    /**
     * Picks unfollow when the row's current relation counts as followed and follow otherwise. It
     * posts the UUID parameter with the request headers and shows the progress dialog once the
     * request is queued.
     */
    private void requestFollow(final RelationshipModel item) {
        final StringRequest threadsRequest = new StringRequest(Request.Method.POST,
                ApiUrls.lotteryBaseUrl + "/user/" + (CommonUtils.isFollowed(item.relation) ? "unfollow" : "follow") + "/" + item.id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.logDebug(tag, "requestFollow:" + response);
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        // An empty response does nothing beyond closing the dialog. Only a
                        // response with a non-empty relation returns early. A missing relation, an
                        // empty relation or bad JSON falls through to the failure toast.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("relation")) {
                                    // The value passed is worked out from the row's relation
                                    // before it is updated, so it reflects the state being
                                    // switched to.
                                    if (CommonUtils.saveFollowState(getApplicationContext(), !CommonUtils.isFollowed(item.relation)? 0:1)) {
                                        AppService.startCheckUserFollow(getApplicationContext());
                                    }
                                    String relation = jsonObject.getString("relation");
                                    //如果当前是关注操作
                                    int followingCount = CommonUtils.getUserInfo(context).following_total;
                                    if (CommonUtils.isFollowed(relation)) {
                                        followingCount += 1;
                                    } else {
                                        followingCount -= 1;
                                    }
                                    LotteryDbDao.updateFollowingCount(context, followingCount);
                                    if (!TextUtils.isEmpty(relation)) {
                                        // Changes the model inside data in place, so
                                        // notifyDataSetChanged redraws that row's follow button.
                                        item.setRelation(relation);
                                        adapter.notifyDataSetChanged();
                                        followChanged = true;
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            CommonUtils.showToast(getApplicationContext(), getString(R.string.threadl_failed));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.cancel();
                }
                // Falls back to the generic failure text unless the error body parses with
                // fastjson into an ErrorEntity with a non-empty message.
                String errorMsg = getString(R.string.threadl_failed);
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        ErrorEntity errorEntity = JSON.parseObject(new String(error.networkResponse.data), ErrorEntity.class);
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage())) {
                            errorMsg = errorEntity.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                CommonUtils.showToast(getApplicationContext(), errorMsg);
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("UUID", CommonUtils.getUuid(this));
        threadsRequest.setParams(params);
        threadsRequest.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        addRequest(threadsRequest);
        // The dialog is reused across taps, so one instance tracks the request in progress.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.show();
    }
}
