/*
 * Shows the mall messages screen. At the top is a customer-service row, filled from
 * CustomServerUtil's stored info and from live EventBus events. Below it is a paged notification
 * list loaded from the mix_messages endpoint. onCreateView and the swipe refresh both reset
 * mPageNum to 1 and request the first page, while onLoadMore increments mPageNum and requests the
 * URL saved from the previous response. The response callback checks mPageNum to decide whether to
 * replace the list with a new adapter or append to the current one. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy, so onEvent updates can arrive only between
 * those two calls.
 */
package com.ralvador.lottery.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.WebActivity;
import com.ralvador.lottery.adapter.UserinfoNotifyAdapter;
import com.ralvador.lottery.router.SchemeRouter2;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.model.gson.MsgnotifyGsonModel;
import com.ralvador.lottery.model.gson.MsgnotifyListGsonModel;
import com.ralvador.lottery.ui.mall.CustomServerActivity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.CustomServerUtil;
import com.ralvador.lottery.util.ParseText;
import com.ralvador.lottery.view.BadgeView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.PullLoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 商城-消息Fragment
 */
public class MallMessageFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, PullLoadMoreListView.OnXListViewListener {
    /**
     * 客服ICON
     */
    private ImageView mIvServerIcon;
    /**
     * 客服type
     */
    private TextView mTvType;
    /**
     * 客服消息Text
     */
    private TextView mTvServerMsg;
    /**
     * 客服消息接收时间
     */
    private TextView mTvServerTime;
    /**
     * 消息列表
     */
    private PullLoadMoreListView mXListView;
    /**
     * 空页面
     */
    private EmptyView mEmptyView;
    /**
     * 下拉刷新控件
     */
    private SwipeRefreshLayout mRefresh;
    /**
     * 客服消息
     */
    private LinearLayout mLlServer;
    /**
     * 客服未读消息提示控件
     */
    private BadgeView mServerBadge;
    /**
     * 客服未读消息提示布局
     */
    private RelativeLayout mFlIcon;
    /**
     * 刷新时间
     */
    private final String REFRESH_TIME = "comment_refresh_time";
    /**
     * 当前页码
     */
    private int mPageNum = 1;
    /**
     * 消息
     */
    private List<MsgnotifyGsonModel> mNotifyList = new ArrayList<MsgnotifyGsonModel>();
    /**
     * Set to the host activity in onCreate and used for the adapter, request headers, badge and
     * every Intent built here.
     */
    private Context mContext;
    /**
     * Built in onCreate over the empty list, then replaced by a new adapter on each first-page
     * response; onItemClick and the empty check always read whichever instance is current.
     */
    private UserinfoNotifyAdapter mAdapter;
    /**
     * Receives every touch on the list through onTouch; its listener overrides nothing, so it
     * reacts only with the SimpleOnGestureListener defaults.
     */
    private GestureDetector mGestureDetector;
    /**
     * 加载更多url
     */
    private String nextUrl;
    private ArrayList<MsgnotifyGsonModel> data = new ArrayList<MsgnotifyGsonModel>();

    /**
     * No arguments bundle is set, so the fragment needs no input from its caller.
     */
    public static MallMessageFragment newInstance() {
        MallMessageFragment mallMessageFragment = new MallMessageFragment();
        return mallMessageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // mSimpleOnGestureListener is a field initializer, so it is already assigned by the time
        // onCreate runs.
        mGestureDetector = new GestureDetector(mContext, mSimpleOnGestureListener);
        mAdapter = new UserinfoNotifyAdapter(mContext, mNotifyList);
        // The onEvent method is found by EventBus through its name, and the registration is
        // matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall_message_list, null);
        initView(view);
        // initView has already attached the adapter and listeners, so the list is ready before the
        // first request is sent.
        mXListView.setPullLoadEnable(2);
        // Page 1 makes the response callback replace the list rather than append to it.
        mPageNum = 1;
        new ParseText().setRefreshTime(mXListView, REFRESH_TIME);
        requestNotifyNew(ApiUrls.lotteryBaseUrl + "/users/mix_messages?type=2");
        return view;
    }

    /**
     * 初始化页面
     */
    private void initView(View view) {
        mIvServerIcon = (ImageView) view.findViewById(R.id.iv_icon);
        mTvType = (TextView) view.findViewById(R.id.tv_type);
        mTvServerMsg = (TextView) view.findViewById(R.id.tv_msg);
        mTvServerTime = (TextView) view.findViewById(R.id.tv_time);
        mXListView = (PullLoadMoreListView) view.findViewById(R.id.lv_list);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        mLlServer = (LinearLayout) view.findViewById(R.id.ll_server);
        mFlIcon = (RelativeLayout) view.findViewById(R.id.fl_icon);
        mXListView.setEmptyView(mEmptyView);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(2);
        mXListView.setFooterReady(true);
        mXListView.setOnTouchListener(this);
        mXListView.setAdapter(mAdapter);
        mXListView.setOnItemClickListener(this);
        mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe refresh is enabled only while the first row is visible, so a downward drag
                // in the middle of the list scrolls the list instead of starting a refresh.
                mRefresh.setEnabled(firstVisibleItem == 0);
            }
        });
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Repeats the first-load steps from onCreateView so that a swipe reloads page one
                // from scratch.
                mXListView.setPullLoadEnable(2);
                mPageNum = 1;
                new ParseText().setRefreshTime(mXListView, REFRESH_TIME);
                requestNotifyNew(ApiUrls.lotteryBaseUrl + "/users/mix_messages?type=2");
            }
        });
        //客服未读消息查看和设置消息提示位置
        mServerBadge = new BadgeView(mContext, mFlIcon);
        // Attaches the unread-count badge to the icon layout; refreshService and onEvent show or
        // hide it later.
        mServerBadge.setBadgePosition(2);
        mServerBadge.setBadgeMargin(0);
        mLlServer.setOnClickListener(this);
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request so that the callback sees mPageNum greater
        // than 1 and appends the new items.
        mPageNum++;
        requestNotifyNew(nextUrl);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The service row is re-read on every onStart, so returning from the chat screen shows the
        // latest message and unread count.
        refreshService();
    }

    /**
     * 客服部分显示
     */
    private void refreshService() {
        Map<String, String> map = CustomServerUtil.getInstance(mContext).getServerInfo();
        // When no service info is stored, the row keeps its current texts and badge.
        if (map != null) {
            String lastContent = map.get("lastContent");
            mTvServerMsg.setText(TextUtils.isEmpty(lastContent) ? "点击聊天" : lastContent);
            String unReadCount = map.get("unReadCount");
            // An unread count that is empty or "0" hides the badge; a value such as "3" shows the
            // badge with the text 3.
            if (TextUtils.isEmpty(unReadCount) || "0".equals(unReadCount)) {
                mServerBadge.hide();
            } else {
                mServerBadge.setText("" + unReadCount);
                mServerBadge.show();
            }
            // The stored time is a string of epoch milliseconds; an empty value or "0" leaves the
            // time blank, and any other value is parsed and formatted.
            mTvServerTime.setText(TextUtils.isEmpty(map.get("time")) || map.get("time").equals("0") ? "" : formatTime(Long.parseLong(map.get("time"))));
        }
    }

    /**
     * 时间转换
     */
    private String formatTime(long time) {
        // A new formatter is built on each call and renders the milliseconds as a date and
        // hour:minute in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        return dateFormat.format(new Date(time));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's result, so the list treats the touch as consumed only when the
        // detector reports it handled.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MsgnotifyGsonModel model = mAdapter.getItem(position);
        // Items without a url do nothing. A url starting with http, which includes https, opens
        // WebActivity; any other url is resolved by SchemeRouter2, and a null Intent is ignored.
        if (!TextUtils.isEmpty(model.url)) {
            Intent i = null;
            if (model.url.startsWith("http")) {
                i = new Intent(mContext, WebActivity.class);
                i.putExtra("url", model.url);
            } else {
                i = SchemeRouter2.resolveIntent(mContext, model.url, null, true);
            }
            if (i != null) {
                startActivity(i);
            }
        }
    }

    private void requestNotifyNew(String url) {
        // The response is parsed into MsgnotifyListGsonModel using the common request headers, and
        // the request is queued through addRequest.
        GsonRequest<MsgnotifyListGsonModel> mRequest = new GsonRequest<MsgnotifyListGsonModel>(url, MsgnotifyListGsonModel.class, CommonUtils.getRequestHeaders(mContext), new Response.Listener<MsgnotifyListGsonModel>() {

            @Override
            public void onResponse(MsgnotifyListGsonModel response) {
                if (response != null) {
                    // A null or empty data list only stops the refresh indicators and leaves the
                    // current items in place.
                    if (response.getData() == null || response.getData().size() <= 0) {
                        mXListView.stopRefresh();
                        mXListView.setPullLoadEnable(3);
                        mRefresh.setRefreshing(false);
                    } else {
                        // On page 1 the response's own list becomes mNotifyList and gets a fresh
                        // adapter; later pages addAll onto that same list object.
                        if (mPageNum == 1) {
                            mNotifyList.clear();
                            mNotifyList = response.getData();
                            mAdapter = new UserinfoNotifyAdapter(mContext, mNotifyList);
                            mXListView.setAdapter(mAdapter);
                            mXListView.stopRefresh();
                            mRefresh.setRefreshing(false);
                        } else {
                            mNotifyList.addAll(response.getData());
                            mXListView.stopLoadMore();
                        }
                        // A non-empty next link is stored for onLoadMore.
                        if (!TextUtils.isEmpty(response.getNext())) {
                            nextUrl = response.getNext();
                            mXListView.setPullLoadEnable(1);
                        } else {
                            mXListView.setPullLoadEnable(2);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    // After any non-null response, the empty view shows the empty-message string
                    // when the adapter holds no rows.
                    if (mAdapter.getCount() < 1)
                        mEmptyView.onEmpty(getString(R.string.user_notify_message_empty));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Both list indicators and the swipe spinner are stopped on error, because the
                // failing call could have been either a refresh or a load-more.
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
                mEmptyView.onEmpty();
                mRefresh.setRefreshing(false);
            }
        });
        addRequest(mRequest);
    }

    /**
     * Delivered by EventBus for new service messages. Empty content keeps the previous text, and a
     * count of 0 or less hides the badge; the time field is not changed.
     */
    public void onEvent(CustomServerUtil.ServerMessageEvent mServerMessageEvent) {
        if (!TextUtils.isEmpty(mServerMessageEvent.content))
            mTvServerMsg.setText(mServerMessageEvent.content);
        if (mServerMessageEvent.count > 0) {
            mServerBadge.setText("" + mServerMessageEvent.count);
            mServerBadge.show();
        } else {
            mServerBadge.hide();
        }
    }

    protected GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onDestroy runs without onCreateView ever having
        // built the views.
        if (mXListView != null) {
            mXListView.stopRefresh();
            mXListView.stopLoadMore();
            mRefresh.setRefreshing(false);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_server:
                Intent mIntent = new Intent(mContext, CustomServerActivity.class);
                mContext.startActivity(mIntent);
                // The analytics event is recorded after the chat activity has been started.
                MobclickAgent.onEvent(BaseApplication.getInstance(), "sidebar_my_message_chat_click");
                break;
        }
    }
}
