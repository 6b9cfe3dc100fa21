/*
 * Shows the user's coupons in a paged list, reached by the route "mall/coupon". In choose mode it
 * lists instead the coupons for an order, filtered by the JSON conditions string from the intent.
 * The swipe layout and the list footer both lead to request, which loads page 1 to replace the
 * list or the next page to append to it. On open it also sends a mix_messages request of type "3"
 * and posts a NotifyEntity on EventBus when that succeeds. In choose mode, closing the screen
 * posts the coupon at ColorSizeStore's coupon_position, or an empty ListEntity when that position
 * is negative.
 */
package com.ralvador.lottery.ui.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.BaseActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.MyCouponListAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.NotifyEntity;
import com.ralvador.lottery.model.MyCouponModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ColorSizeStore;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.util.ParseText;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XListView;
import com.github.mzule.activityrouter.annotation.Router;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@Router("mall/coupon")
public class MyCouponActivity extends BaseActivity implements XListView.OnXListViewListener {

    private static final String TAG = "MyCouponActivity";

    /**
     * Key under which ParseText records the last pull-refresh time.
     */
    private final String REFRESH_TIME = "latest_refresh_time";
    EmptyView mEmptyView;

    XListView mXListView;
    DeprecatedTitleView mTitleView;
    private MyCouponListAdapter adapter;
    private List<MyCouponModel.ListEntity> data = new ArrayList<MyCouponModel.ListEntity>();
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Page number of the last request: reset to 1 on refresh and incremented by one for each
     * load-more.
     */
    private int page = 1;

    private boolean mIsChoose;
    private String mJsonStr = "";
    /**
     * onCreate overwrites this with getInt, which gives 0 when the extra is absent, so the -1 does
     * not survive.
     */
    private int mPosition = -1;
    private int mCouponCount;

    private MyCouponModel myCouponModel;

    /**
     * This overload puts no position or couponCount extra, so onCreate reads 0 for both.
     */
    public static void start(Context context, boolean isChoose, String mJsonStr) {
        Intent intent = new Intent(context, MyCouponActivity.class);
        intent.putExtra("isChoose", isChoose);
        intent.putExtra("jsonstr", mJsonStr);
        context.startActivity(intent);
    }

    public static void start(Context context, boolean isChoose, String mJsonStr, int position, int couponCount) {
        Intent intent = new Intent(context, MyCouponActivity.class);
        intent.putExtra("isChoose", isChoose);
        intent.putExtra("jsonstr", mJsonStr);
        intent.putExtra("position", position);
        intent.putExtra("couponCount", couponCount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mXListView = (XListView) findViewById(R.id.listview);
        mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        Bundle bundle = getIntent().getExtras();
        mIsChoose = bundle.getBoolean("isChoose");
        mJsonStr = bundle.getString("jsonstr");
        mPosition = bundle.getInt("position");
        mCouponCount = bundle.getInt("couponCount");
        initView();
        // The first page is requested as a refresh, so page starts at 1.
        request(true);
        requestCancleRedPoint(context, "3");
    }

    private void initView() {
        mTitleView.setTitle(getString(R.string.mall_my_coupon));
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

        // The adapter holds the same data list that request fills; new rows are shown through
        // bindData.
        adapter = new MyCouponListAdapter(this, data, mIsChoose, mCouponCount);
        mEmptyView.show(true);
        mXListView.setXListViewListener(this);
        mXListView.setFooterReady(true);
        mXListView.setPullRefreshEnable(false);
        // data is always empty at this point, so state 2 is chosen. request later sets 1 after a
        // non-empty response and 3 when a load-more returns nothing.
        mXListView.setPullLoadEnable((data.size() == 0 ? 2 : 1));
        mXListView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Delegates to onRefresh, so a swipe also records the refresh time, the same as an
                // XListView refresh.
                MyCouponActivity.this.onRefresh();
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void requestCancleRedPoint(final Context context, String type) {
        // The type is appended to the query as given; onCreate passes "3". On failure, the server
        // message is shown, or the generic request_fail text when there is none.
        String url = ApiUrls.lotteryBaseUrl + "/users/mix_messages?type="+type;
        StringRequest mixMessageRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                EventBus.getDefault().post(new NotifyEntity());
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorEntity entity = CommonUtils.parseError(error);
                String errorMessage = (null == entity || TextUtils.isEmpty(entity.getMessage())) ? context.getString(R.string.request_fail) : entity.getMessage();
                CommonUtils.showToast(context, errorMessage);
            }
        });
        mixMessageRequest.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        addRequest(mixMessageRequest);
    }

    /**
     * The page changes before the URL is built. Example: after two pages, a load-more requests
     * page 3, and if that fails the error handler steps back to 2 so the next attempt asks for
     * page 3 again.
     */
    private void request(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        String url;
        if (mIsChoose){
            // The conditions string from the intent is added unchanged after "conditions=".
            url = ApiUrls.mallBaseUrl + "coupon/order/" + "?page=" + page + "&conditions=" + mJsonStr;
        } else {
            url = ApiUrls.mallBaseUrl + "coupon/my" + "?page=" + page;
        }
        if (TextUtils.isEmpty(url)) {
            mXListView.setPullLoadEnable(3);
            return;
        }
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mEmptyView.show(false);
                swipeRefreshLayout.setRefreshing(false);
                mXListView.stopLoadMore();
                // A page with coupons clears the old rows only on refresh, then appends. An empty
                // page shows the empty notice on refresh; on load-more it stops the footer and
                // sets state 3.
                if (!TextUtils.isEmpty(response)) {
                    mXListView.setPullLoadEnable(1);
                    myCouponModel = JSON.parseObject(response, MyCouponModel.class);
                    if (myCouponModel.getList() != null && myCouponModel.getList().size() > 0) {
                        if (isRefresh) {
                            data.clear();
                        }
                        data.addAll(myCouponModel.getList());
                        // The adapter gets the coupon position saved in ColorSizeStore, so that
                        // coupon shows as chosen.
                        adapter.bindData(data, ColorSizeStore.getCoupon(MyCouponActivity.this).coupon_position);
                    } else if (isRefresh) {
                        //没有数据
                        MyCouponActivity.this.mEmptyView.showNothingData(getString(R.string.mall_coupon_emptey_notice), R.drawable.mall_coupon_empty);
                    } else {
                        mXListView.stopLoadMore();
                        mXListView.setPullLoadEnable(3);
                    }
                } else if (isRefresh) {
                    MyCouponActivity.this.mEmptyView.showNothingData(getString(R.string.mall_coupon_emptey_notice), R.drawable.mall_coupon_empty);
                } else {
                    mXListView.stopLoadMore();
                    mXListView.setPullLoadEnable(3);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Undoes the increment of a failed load-more. The page > 1 check keeps page at 1
                // or higher.
                if (!isRefresh && page > 1) {
                    page--;
                }
                swipeRefreshLayout.setRefreshing(false);
                mXListView.stopLoadMore();
                // The retry offered by the empty view always reloads from page 1.
                CommonUtils.handleRequestError(MyCouponActivity.this, error, new EmptyViewErrorManager(mEmptyView) {

                    @Override
                    public void onRefresh() {
                        page = 1;
                        request(true);
                    }
                });
            }
        });
        stringRequest.setHeaders(CommonUtils.getRequestHeaders(this));
        addRequest(stringRequest);
    }


    @Override
    public void onRefresh() {
        new ParseText().setRefreshTime(mXListView, REFRESH_TIME);
        request(true);
    }

    @Override
    public void onLoadMore() {
        request(false);
    }

    /**
     * The selection is shared through ColorSizeStore's coupon_position, which is used as an index
     * into the loaded data. A negative value posts an empty ListEntity. Nothing is posted outside
     * choose mode.
     */
    private void couponCommon() {
        if (mIsChoose) {
            if (ColorSizeStore.getCoupon(this).coupon_position >= 0) {
                EventBus.getDefault().post(data.get(ColorSizeStore.getCoupon(this).coupon_position));
            } else {
                EventBus.getDefault().post(new MyCouponModel.ListEntity());
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Runs on every close, including the back button and the title's left button, so the
        // choice reaches its EventBus subscriber before the activity is destroyed.
        couponCommon();
        super.onDestroy();
    }
}
