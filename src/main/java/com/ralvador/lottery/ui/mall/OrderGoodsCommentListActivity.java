/*
 * Shows the paged comments for one product, whose id arrives as the "orderShopId" extra, and lets
 * the user reply to a comment. The first page is requested when the screen opens and again on each
 * swipe refresh, using a URL built from that id. Later pages follow the next link stored from the
 * last non-empty response. Tapping a comment shows a popup with one reply action, which opens the
 * reply editor for a result, or the login screen if no one is logged in. A successful reply
 * reloads the first page. msgList is the list the adapter displays; the request callbacks replace
 * it or append to it.
 */
package com.ralvador.lottery.ui.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseActivity;
import com.ralvador.lottery.LoginActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.OrderGoodsConmentListAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.model.GoodsCommentListModel;
import com.ralvador.lottery.ui.base.create.AbsCreateActivity;
import com.ralvador.lottery.util.ActionItem;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.ParseText;
import com.ralvador.lottery.util.QuickAction;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.GoodsCommentItemView;
import com.ralvador.lottery.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评论列表
 */
public class OrderGoodsCommentListActivity extends BaseActivity implements XListView.OnXListViewListener {
    private static final int ID_REVIEW = 1;
    private static final String TAG = "OrderGoodsCommentListActivity";
    EmptyView mEmptyView;
    XListView mXListView;
    DeprecatedTitleView mTitleView;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView mConmentTotal;
    /**
     * Backing list handed to the adapter; a refresh swaps in the response's own list object, and a
     * load-more appends to the current one.
     */
    private List<GoodsCommentListModel.CommentEntity> msgList;
    private OrderGoodsConmentListAdapter adapter;
    private String orderShopId;
    /**
     * Key passed to ParseText.setRefreshTime each time the list is refreshed.
     */
    private final String REFRESH_TIME = "latest_refresh_time";

    /**
     * Last response that held at least one comment; its getNext() is the URL used by onLoadMore.
     */
    private GoodsCommentListModel baseModel;

    /**
     * Stores the id under "orderShopId", the same key onCreate reads back, so callers should
     * launch the screen through this method.
     */
    public static void start(Context context, String order_shop_id) {
        Intent intent = new Intent(context, OrderGoodsCommentListActivity.class);
        intent.putExtra("orderShopId", order_shop_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_goods_comment_list);
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mXListView = (XListView) findViewById(R.id.view_list_comment);
        mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mConmentTotal = (TextView) findViewById(R.id.tv_conment_total);
        // getExtras() must be non-null here, which holds when the screen is launched through
        // start().
        orderShopId = getIntent().getExtras().getString("orderShopId");
        initView();
    }

    private void initView() {
        mTitleView.setTitle(getString(R.string.order_comment_title));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }

            @Override
            public void onRightClicked() {
            }
        });

        msgList = new ArrayList<>();
        adapter = new OrderGoodsConmentListAdapter(this, msgList, mOnClickListener);
        // The empty view stays visible until the first successful response hides it.
        mEmptyView.show(true);
        mXListView.setXListViewListener(this);
        mXListView.setFooterReady(true);
        // The list's own pull-to-refresh is off because the surrounding SwipeRefreshLayout handles
        // refreshing.
        mXListView.setPullRefreshEnable(false);
        // msgList was created empty two lines above, so this always passes 2 at this point.
        mXListView.setPullLoadEnable(msgList.size() == 0 ? 2 : 1);
        mXListView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                OrderGoodsCommentListActivity.this.onRefresh();
                // The spinner is turned on after the request is queued; both the success and error
                // callbacks turn it off.
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        request(true);
    }

    @Override
    public void onRefresh() {
        // Records the refresh time, then reloads from the first page, discarding any pagination
        // state.
        new ParseText().setRefreshTime(mXListView, REFRESH_TIME);
        request(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 滑动到底部
     */
    @Override
    public void onLoadMore() {
        // Loads the page at baseModel's next link; request() stops and sets the footer state when
        // that link is empty.
        request(false);
    }

    /**
     * Click listener given to the adapter; only clicks on a GoodsCommentItemView that carries data
     * open the popup.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null && v instanceof GoodsCommentItemView && ((GoodsCommentItemView) v).getData() != null) {
                final GoodsCommentListModel.CommentEntity data = ((GoodsCommentItemView) v).getData();
                if (data != null) {
                    QuickAction mQuickAction = new QuickAction(OrderGoodsCommentListActivity.this, 0);
                    // Action id 1 here is the id ReplyClickListener switches on; any other id
                    // would be ignored.
                    mQuickAction.addActionItem(new ActionItem(1, OrderGoodsCommentListActivity.this.getResources().getString(R.string.reply), null));
                    mQuickAction.setOnActionItemClickListener(new ReplyClickListener(data));
                    mQuickAction.show(v);
                    mQuickAction.setAnimStyle(4);
                }
                // Focus returns to the list after the popup is shown.
                mXListView.setFocusable(true);
                mXListView.setFocusableInTouchMode(true);
                mXListView.requestFocus();
            }
        }
    };

    /**
     * Remembers the tapped comment, so the reply screen can quote its author and id.
     */
    class ReplyClickListener implements QuickAction.OnActionItemClickListener {

        GoodsCommentListModel.CommentEntity comment;

        public ReplyClickListener(GoodsCommentListModel.CommentEntity comment) {
            this.comment = comment;
        }

        @Override
        public void onItemClick(QuickAction source, int pos, int actionId) {
            switch (actionId) {
                case 1:
                    // Someone who is not logged in is sent to the login screen with
                    // jump_when_success false, and no reply screen opens.
                    if (!CommonUtils.isLogin(context)) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("jump_when_success", false);
                        context.startActivity(intent);
                    } else {
                        // Passes the comment author's name, orderShopId as PRODUCT_CODE, and the
                        // comment id converted to a string as quote_id; request code 1.
                        Intent intent = new Intent(OrderGoodsCommentListActivity.this, ManagerCreateCommentActivity.class);
                        intent.putExtra("reviewName", comment.getUser().getUser_name());
                        intent.putExtra("PRODUCT_CODE",orderShopId);
                        intent.putExtra("quote_id", "" + comment.getId());
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.activity_up,0);
                    }
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the create-success code reloads the list; a cancelled or other result leaves it
        // unchanged.
        if (resultCode == AbsCreateActivity.RESULT_CODE_CREATE_SUCCESS) {
            onRefresh();
        }
    }

    /**
     * refresh=true builds the first-page URL; for example, id "42" gives mallBaseUrl +
     * "product/42/comment". refresh=false takes the next link from baseModel.
     */
    private void request(final boolean refresh) {
        String url = null;
        if (refresh) {
            url = ApiUrls.mallBaseUrl + "product/" + orderShopId + "/comment";
        } else {
            url = baseModel.getNext();
        }
        // An empty URL means there is no further page, so the footer is set to state 3 and no
        // request is made.
        if (TextUtils.isEmpty(url)) {
            mXListView.setPullLoadEnable(3);
            return;
        }
        addRequest(new GsonRequest<>(url, GoodsCommentListModel.class, CommonUtils.getRequestHeaders(this), new Response.Listener<GoodsCommentListModel>() {
            @Override
            public void onResponse(final GoodsCommentListModel model) {
                mEmptyView.show(false);
                swipeRefreshLayout.setRefreshing(false);
                mXListView.stopLoadMore();
                // Only a non-empty page updates baseModel, the list and the total; this is what
                // moves pagination forward.
                if (model != null && model.getList() != null && model.getList().size() > 0) {
                    mXListView.setPullLoadEnable(1);
                    baseModel = model;
                    if (refresh) {
                        // The old list is cleared before the reference is replaced, and setData
                        // below then hands the adapter the new list.
                        msgList.clear();
                        msgList = model.getList();
                    } else {
                        msgList.addAll(model.getList());
                    }
                    adapter.setData(msgList, model.isCan_reply());
                    // Formats the server's total count into the heading string.
                    mConmentTotal.setText(String.format(getString(R.string.order_conment_list_total), model.getTotal() + ""));
                }else if (refresh) {
                    mEmptyView.showNothingData(getString(R.string.goods_comment_empty), R.drawable.lib_icon_empty_comment);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError(TAG, error);
                swipeRefreshLayout.setRefreshing(false);
                mXListView.stopLoadMore();
                // The shared error handler updates the empty view, and its retry action reloads
                // from the first page.
                CommonUtils.handleRequestError(OrderGoodsCommentListActivity.this, error, new EmptyViewErrorManager(mEmptyView) {
                    @Override
                    public void onRefresh() {
                        request(true);
                    }
                });
            }
        }));
    }
}
