/*
 * Shows one mall order's details and lets the user pay, cancel, check logistics or contact
 * customer service for it. request() loads the order by the id from the launching intent, and
 * fills every view from the response; it runs again on each resume, on each OrderParams event and
 * when the payment countdown ends. The last loaded order is kept in mOrderModel, and the pay,
 * cancel, logistics and service actions all read it. Cancel reasons come from a local store, with
 * a network fetch that fills the store when it is empty.
 */
package com.ralvador.lottery.ui.mall;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.BaseActivity;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.LoginActivity;
import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.WebActivity;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.CustomServerModel;
import com.ralvador.lottery.model.IdNameModel;
import com.ralvador.lottery.model.OrderModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.ColorSizeStore;
import com.ralvador.lottery.util.TimeUtils;
import com.ralvador.lottery.util.PayHelper;
import com.ralvador.lottery.view.AdvancedCountdownTimer;
import com.ralvador.lottery.view.CommonListChooseDialog;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.OrderItemView;
import com.ralvador.lottery.view.ProgressDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mzule.activityrouter.annotation.Router;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情
 */
@Router(value = {"mall/order/delivery/:orderId"})
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "OrderDetailActivity";
    TextView mOrderCreatTime;
    OrderItemView viewOrderItem;
    Button mPayAgain;
    Button mCacleOrder;
    EmptyView mEmptyView;
    TextView mStateTv;
    TextView mAddressTv;
    TextView mNumTv;
    TextView mPrice, mPayPrice;
    TextView mPersonTv;
    DeprecatedTitleView mTitleView;
    TextView mStateTimeTv;
    ImageView mFinichIcon;
    Button mCustomerService;
    TextView mOrderPayTimeTv;
    TextView mOrderIdTv;
    TextView mDiscount;
    // The order from the latest successful load. It stays null until the first response, and the
    // pay, cancel, logistics and service actions read it.
    private OrderModel mOrderModel;
    // Id of the order to load. It is read once in onCreate from the "orderId" extra and used to
    // build the detail URL in request().
    private String orderId;
    // At most one countdown runs at a time: setTimer cancels the old one before it makes a new
    // one, and onDestroy cancels it.
    OrderCountdownTimer myTimer;
    SimpleDraweeView mStateIcon;
    private ProgressDialog progressDialog;
    TextView mLogistics, mExpressCompany;
    // Parsed cancel reasons. Their reason list feeds the cancel dialog, and the same list is
    // indexed by the tapped position.
    private IdNameModel mIdNameModel;

    // Puts the id under the same "orderId" key that onCreate reads back, so any caller should open
    // this screen through this method.
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_order_detail);
        mStateTv         = findViewById(R.id .tv_state);
        mCustomerService = findViewById(R.id .iv_customer_services);
        mCacleOrder      = findViewById(R.id .bt_cacle_order_bottom);
        mLogistics       = findViewById(R.id.logistics);
        mPersonTv        = findViewById(R.id .tv_person);
        mNumTv           = findViewById(R.id .tv_num);
        mPrice           = findViewById(R.id .price);
        mEmptyView       = findViewById(R.id .view_list_empty_layout);
        mAddressTv       = findViewById(R.id .tv_address);
        mOrderCreatTime  = findViewById(R.id .tv_order_creattime);
        mTitleView       = findViewById(R.id .titlebar_layout);
        mStateTimeTv     = findViewById(R.id .tv_state_time);
        viewOrderItem    = findViewById(R.id .view_order_item);
        mFinichIcon      = findViewById(R.id .iv_finich_icon);
        mOrderPayTimeTv  = findViewById(R.id .tv_order_pay_time);
        mOrderIdTv       = findViewById(R.id .tv_order_id);
        mExpressCompany  = findViewById(R.id .express_company);
        mStateIcon       = findViewById(R.id .iv_state_icon);
        mPayPrice        = findViewById(R.id .pay_price);
        mPayAgain        = findViewById(R.id .bt_pay_again_bottom);
        mDiscount        = findViewById(R.id .discount);
        // Registration happens here, and onDestroy undoes it. Until then, onEvent receives
        // OrderParams posts, including the one this screen posts itself after a cancel.
        EventBus.getDefault().register(this);
        // Uses getExtras() with no null check, so the launching intent must carry extras.
        orderId = getIntent().getExtras().getString("orderId");
        initView();
    }

    private void initView() {
        mTitleView.setTitle(getString(R.string.order_detail_title));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onRightClicked() {
            }

            @Override
            public void onLeftClicked() {
                // Goes through the overridden finish(), so the back button may also open
                // MainActivity.
                OrderDetailActivity.this.finish();
            }
        });
        mCacleOrder.setOnClickListener(this);
        mPayAgain.setOnClickListener(this);
        mCustomerService.setOnClickListener(this);
        mLogistics.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        // Loads the cancel reasons early, so the cancel button usually finds them ready. The
        // boolean result is not used here.
        getOrderCancleReason();
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so an order paid or changed elsewhere shows its current state
        // when the user comes back.
        request();
        super.onResume();
    }

    // Any posted OrderParams reloads the order. This covers the event posted after a successful
    // cancel, so the screen then shows the new status.
    public void onEvent(MyOrderActivity.OrderParams event) {
        request();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_customer_services: {
                // A user who is not logged in goes to login with jump_when_success set to false.
                // The break skips the service screen, so the user must tap again after logging in.
                if (!CommonUtils.isLogin(this)){
                    Intent intentData = new Intent(this, LoginActivity.class);
                    intentData.putExtra("jump_when_success", false);
                    startActivity(intentData);
                    break;
                }
                CustomServerModel mSuitSticker = new CustomServerModel();
                // The order number is attached only once an order has loaded; before that, the
                // service screen opens with no order id.
                if (mOrderModel != null){
                    mSuitSticker.order_id = mOrderModel.getOrder_no();
                }
                startActivity(CustomServerActivity.getCustomServerIntent(this, mSuitSticker));
                MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_my_order_detail_contact_click");
            }
                break;
            case R.id.bt_pay_again_bottom:
                choosePayDialog();
                break;
            case R.id.bt_cacle_order_bottom:
                // If the reasons are not parsed yet, it tries the store again and opens the dialog
                // only if that attempt reports success.
                if(mIdNameModel!=null){
                    creatCancleDialog();
                }else{
                    if(getOrderCancleReason()){
                        creatCancleDialog();
                    }
                }
                break;
            case R.id.logistics:
                // Does nothing until an order has loaded, because the logistics page URL is built
                // from its order number.
                if (mOrderModel != null) {
                    WebActivity.start(this, ApiUrls.mallBaseUrl + "order/" + mOrderModel.getOrder_no() + "/logistics",
                            getResources().getString(R.string.order_search_logistics));
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_my_order_list_check_wuliu");
                }
                break;
        }
    }

    // Item positions map to pay methods: 0 is Alipay and 1 is WeChat. Both options go through
    // requestPay, passing the current order and the shared progress dialog.
    private void choosePayDialog() {
        final List<String> mListItems = new ArrayList<>();
        mListItems.add(0, getResources().getString(R.string.pay_of_zhifubao));
        mListItems.add(1, getResources().getString(R.string.pay_of_weixin));
        CommonListChooseDialog payWayDialog = new CommonListChooseDialog(this, mListItems, -1) {
            @Override
            public void onItemClicked(View view, String data, int position) {
                if (position == 0) {
                    //支付宝
                    requestPay(false, OrderDetailActivity.this, mOrderModel, progressDialog);
                } else if (position == 1) {
                    // For haitao orders, WeChat payment is refused with a notice and no request is
                    // sent, so Alipay is the only route for them.
                    if(mOrderModel.isIs_haitao()){
                        //海淘商品
                        CommonUtils.showToast(OrderDetailActivity.this, getResources().getString(R.string.pay_of_weixin_haitao_notice));
                    }else{
                        //微信
                        requestPay(true, OrderDetailActivity.this, mOrderModel, progressDialog);
                    }
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        };
        payWayDialog.show();
        payWayDialog.setTitle(getResources().getString(R.string.pay_way));
    }

    /**
     * 向服务器请求付款
     *
     * @param isWechat 是否微信支付
     * @param context  context
     * @param order    订单
     * @param dialog   正在加载
     */
    private void requestPay(boolean isWechat, final Context context, final OrderModel order, final ProgressDialog dialog) {
        final boolean isWeixin = isWechat;
        // Nothing happens unless PayHelper reports the chosen pay method as available.
        if (new PayHelper().checkPayAvailable(context, isWechat)) {
            if (TextUtils.isEmpty(order.getOrder_no())) {
                CommonUtils.showToast(context, context.getResources().getString(R.string.request_fail) );
            } else {
                // The POST goes to order/{order_no}/pay. The progress dialog is shown now and
                // dismissed in both the success and the error listener.
                String url = ApiUrls.mallBaseUrl + "order/" + order.getOrder_no() + "/pay";
                dialog.show();
                StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        // The raw response string is given to PayHelper with the method flag and
                        // the order's pay price, and PayHelper starts the actual payment.
                        new PayHelper().startPay(context, response, isWeixin, order.getPay_price());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // The server's error message is used when it parses and is not empty;
                        // otherwise a generic request-failed text is shown.
                        String errorMsg = "";
                        ErrorEntity entity = CommonUtils.parseError(error);
                        if (entity != null && !TextUtils.isEmpty(entity.getMessage())) {
                            errorMsg = entity.getMessage();
                        } else {
                            errorMsg = context.getResources().getString(R.string.request_fail);
                        }
                        CommonUtils.showToast(context, errorMsg);
                    }
                });

                request.setHeaders(CommonUtils.getRequestHeaders(context));
                Map<String, String> params = new HashMap<>();
                params.put("order_no", order.getOrder_no());
                // The server tells the two methods apart by this value: true maps to "weixin" and
                // false to "alipay".
                params.put("pay_type", isWechat ? "weixin" : "alipay");
                request.setParams(params);
                addRequest(request);
            }
        }
    }

    /**
     * 获取订单的取消原因
     */
    private boolean getOrderCancleReason() {
        // Returns true and fills mIdNameModel when the stored JSON string is not empty. Otherwise
        // it starts a network fetch and checks the store again, so this only reports true if the
        // reasons are already stored.
        String mStoreCancleOrder = ColorSizeStore.getCancelReasons(this);
        boolean getCancelReason = false;
        if (!TextUtils.isEmpty(mStoreCancleOrder)) {
            mIdNameModel = JSON.parseObject(mStoreCancleOrder, IdNameModel.class);
            getCancelReason = true;
        } else {
            // The response is written to the store through the listener, so a later call can read
            // it from there.
            requestCanCleReason(this);
            if (!TextUtils.isEmpty(ColorSizeStore.getCancelReasons(this))) {
                mIdNameModel = JSON.parseObject(mStoreCancleOrder, IdNameModel.class);
                getCancelReason = true;
            }
        }
        return getCancelReason;
    }

    /**
     * 请求可取消订单的原因
     * @param context 上下文
     */
    private void requestCanCleReason(final Context context) {
        // A GET to order/cancelreason. A non-empty response body is saved as-is, and failures only
        // show a toast.
        StringRequest stringRequest = new StringRequest(ApiUrls.mallBaseUrl + "order/cancelreason", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                saveCancelReasons(response);
            }

            private void saveCancelReasons(String response) {
                // An empty body is not stored, so the store stays empty and the next call fetches
                // again.
                if (!TextUtils.isEmpty(response)) {
                    ColorSizeStore.saveCancelReasons(context, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = "";
                ErrorEntity entity = CommonUtils.parseError(error);
                if (entity != null && !TextUtils.isEmpty(entity.getMessage())) {
                    errorMsg = entity.getMessage();
                } else {
                    errorMsg = context.getString(R.string.request_fail);
                }
                CommonUtils.showToast(context, errorMsg);

            }
        });
        addRequest(stringRequest);
    }


    // Requires mIdNameModel to be non-null. Callers check for that, or for a true result from
    // getOrderCancleReason, before calling.
    private void creatCancleDialog() {
        CommonListChooseDialog payWayDialog = new CommonListChooseDialog(this, mIdNameModel.getReason(), -1) {
            @Override
            public void onItemClicked(View view, String data, int position) {
                // The dialog was built from this same list, so the tapped position picks the
                // matching reason string.
                String mReason = mIdNameModel.getReason().get(position);
                requestCancleOrder(mReason);
            }

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        };
        payWayDialog.show();
        payWayDialog.setTitle(getResources().getString(R.string.order_cancle_reason));
    }

    @Override
    public void finish() {
        // The extra defaults to true, so MainActivity is opened only when the launcher sets
        // IS_LOCAL_MESSAGE to false explicitly.
        if (!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.finish();
    }

    // A GET to order/{orderId} with the common request headers. A null body shows the empty state,
    // and errors go to handleRequestError with a retry that calls request() again.
    private void request() {
        final String url = ApiUrls.mallBaseUrl + "order/" + orderId;
        GsonRequest<OrderModel> request = new GsonRequest<>(url,
                OrderModel.class, CommonUtils.getRequestHeaders(this), new Response.Listener<OrderModel>() {
            @Override
            public void onResponse(OrderModel response) {
                showOrderDetail(response);
            }

            private void showOrderDetail(OrderModel response) {
                // Only a non-null response replaces mOrderModel, so the actions keep using the
                // previous order when a null body arrives.
                if (response != null) {
                    mEmptyView.show(false);
                    mOrderModel = response;
                    mStateTv.setText(mOrderModel.getStatus_des());
                    // The recipient line and the address are written only when name, phone, area
                    // and street address are all present; otherwise the views keep whatever they
                    // held.
                    if (mOrderModel.getAddress() != null && !TextUtils.isEmpty(mOrderModel.getAddress().getRecipient_name())
                            && !TextUtils.isEmpty(mOrderModel.getAddress().getRecipient_phone())
                            && mOrderModel.getAddress().getArea() != null && !TextUtils.isEmpty(mOrderModel.getAddress().getAddress())) {
                        mPersonTv.setText(mOrderModel.getAddress().getRecipient_name() + "  " + mOrderModel.getAddress().getRecipient_phone());
                        mAddressTv.setText(mOrderModel.getAddress().getArea().toString() + mOrderModel.getAddress().getAddress());
                    }
                    if (mOrderModel != null && mOrderModel.getAddress() != null) {
                        if (TextUtils.isEmpty(mOrderModel.getAddress().getRecipient_id_no())) {
                            mNumTv.setVisibility(View.GONE);
                        } else {
                            // Masks the recipient id number by keeping the first four and last
                            // four characters and writing '*' for each index from 5 to length-6.
                            // For an 18-character id, indices 5..12 give 8 stars, so 4 + 8 + 4 =
                            // 16 characters are shown.
                            String mAddressNum = mOrderModel.getAddress().getRecipient_id_no();
                            StringBuilder mAddressNumReplace = new StringBuilder();
                            mAddressNumReplace.append(mAddressNum.substring(0, 4));
                            for (int i = 0; i < mAddressNum.length(); i++) {
                                if (i > 4 && i < (mAddressNum.length() - 5)) {
                                    mAddressNumReplace.append("*");
                                }
                            }
                            mAddressNumReplace.append(mAddressNum.substring(mAddressNum.length() - 4, mAddressNum.length()));

                            mNumTv.setText(mAddressNumReplace);
                        }
                    }
                    mOrderIdTv.setText(String.format(getResources().getString(R.string.order_id), mOrderModel.getOrder_no()));
                    mOrderCreatTime.setText(String.format(getResources().getString(R.string.order_create_time), mOrderModel.getCreated_at()));
                    viewOrderItem.setData(mOrderModel, "detail");
                    viewOrderItem.showTotalView(false);
                    mPrice.setText(getString(R.string.goods_price, mOrderModel.getPrice()));
                    mPayPrice.setText(getString(R.string.goods_price, mOrderModel.getPay_price()));
                    //add 折扣
                    if (!TextUtils.isEmpty(response.getDiscount()))
                        mDiscount.setText(getString(R.string.format_discount, response.getDiscount()));
                    // Writes the logistics cost, or an empty string when it is missing. Unlike the
                    // discount, the view is always overwritten.
                    mExpressCompany.setText((TextUtils.isEmpty(response.getLogistics_cost()) ? "" : response.getLogistics_cost()));
                    mStateIcon.setImageURI(Uri.parse("" + mOrderModel.getStatus_icon()));
                    // The extra status text is hidden when empty. When the status is "wait",
                    // setTimer may make it visible again and overwrite it with the countdown.
                    if (TextUtils.isEmpty(mOrderModel.getStatus_des_more())) {
                        mStateTimeTv.setVisibility(View.GONE);
                    } else {
                        mStateTimeTv.setText(mOrderModel.getStatus_des_more());
                        mStateTimeTv.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(mOrderModel.getPay_time())) {
                        mOrderPayTimeTv.setVisibility(View.GONE);
                    } else {
                        mOrderPayTimeTv.setVisibility(View.VISIBLE);
                        mOrderPayTimeTv.setText(String.format(getResources().getString(R.string.order_pay_time), mOrderModel.getPay_time()));
                    }
                    // The logistics entry follows the server flag on every load, so it can appear
                    // or disappear between refreshes.
                    mLogistics.setVisibility(mOrderModel.isShow_logistics() ? View.VISIBLE : View.GONE);
                    // Runs last, once mOrderModel holds the new order, because it reads the status
                    // and the expiry time.
                    setmStateComment();
                } else {
                    // onEmpty is called only for a null response; request errors are handled in
                    // the error listener below.
                    mEmptyView.onEmpty();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError(TAG, error);
                // The manager's onRefresh calls request() again, which is the retry path from the
                // error state.
                CommonUtils.handleRequestError(OrderDetailActivity.this, error, new EmptyViewErrorManager(mEmptyView) {
                    @Override
                    public void onRefresh() {
                        request();
                    }
                });
            }
        });
        mRequestTag = getUniqueRequestTag();
        addRequest(request);
    }

    /**
     * 订单超时 支付剩余时间
     */
    private void setTimer() {
        // expire_time is in seconds. For example, 90 becomes a countdown of 90000 ms that ticks
        // every 1000 ms.
        if (mOrderModel.getExpire_time() > 0) {
            // Cancels the previous countdown first, so repeated reloads never leave two timers
            // writing to mStateTimeTv.
            if (myTimer != null) {
                myTimer.cancel();
            }
            myTimer = new OrderCountdownTimer(mOrderModel.getExpire_time() * 1000,
                    1000);
            mStateTimeTv.setVisibility(View.VISIBLE);
            myTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks and its final reload do not run after the screen is
        // gone, then unregisters the event subscription made in onCreate.
        if (myTimer != null) {
            myTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 设置订单状态注释
     */
    private void setmStateComment() {
        // Both buttons are hidden first, so a reload that leaves the "wait" state no longer shows
        // pay and cancel.
        mPayAgain.setVisibility(View.GONE);
        mCacleOrder.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mOrderModel.getStatus())) {
            // Only "wait" offers pay and cancel and starts the countdown when expire_time is
            // positive; "complete" shows the finished badge; every other status shows neither.
            if (mOrderModel.getStatus().equals("wait")) {
                if (mOrderModel.getExpire_time() > 0) {
                    setTimer();
                }
                mPayAgain.setVisibility(View.VISIBLE);
                mCacleOrder.setVisibility(View.VISIBLE);
            } else if (mOrderModel.getStatus().equals("complete")) {
                mFinichIcon.setVisibility(View.VISIBLE);
                mFinichIcon.setBackgroundResource(R.drawable.icon_order_finich);
            }
        }
    }

    /**
     * 请求取消订单
     */
    private void requestCancleOrder(String reason) {
        String code = null;
        //进行utf-8编码，避免乱码
        try {
            // URL-encodes the reason as UTF-8, so non-ASCII text and spaces survive as the reason
            // query parameter.
            code = URLEncoder.encode(reason, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The cancel is a DELETE on order/{order_no} with the encoded reason in the query string
        // and an empty body map.
        String url = ApiUrls.mallBaseUrl + "order/" + mOrderModel.getOrder_no() + "?reason=" + code;
        GsonRequest<IdNameModel> orderRequest = new GsonRequest<IdNameModel>(Request.Method
                .DELETE, url,
                IdNameModel.class, CommonUtils.getRequestHeaders(this), new HashMap<String, String>(), new Response.Listener<IdNameModel>() {

            @Override
            public void onResponse(IdNameModel response) {
                handleCancelResult(response);
            }

            private void handleCancelResult(IdNameModel response) {
                if (response != null) {
                    // Success is read from the response flag, not the HTTP status; a null response
                    // shows no message at all.
                    if (response.isSuccess()) {
                        CommonUtils.showToast(OrderDetailActivity.this, getResources().getString(R.string
                                .order_cancle_success));
                        // The posted event also reaches this activity's onEvent, which reloads the
                        // order and shows its cancelled state.
                        EventBus.getDefault().post(new MyOrderActivity.OrderParams(1, mOrderModel.getOrder_no()));
                    } else {
                        CommonUtils.showToast(OrderDetailActivity.this, getResources().getString(R.string
                                .order_cancle_fail));
                    }

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError("dognqiudi", error);
                // Passes no refresh manager, so a failed cancel offers no retry, unlike the detail
                // request.
                CommonUtils.handleRequestError(OrderDetailActivity.this, error, null);
            }
        });
        addRequest(orderRequest);
    }

    /**
     * 倒计时版本
     */
    class OrderCountdownTimer extends AdvancedCountdownTimer {
        /**
         * millisInFuture is the total time left and count is the tick interval; setTimer passes
         * expire_time*1000 and 1000.
         */
        public OrderCountdownTimer(long millisInFuture, long count) {
            super(millisInFuture, count);
        }

        @Override
        public void onTick(long millisUntilFinished, int percent) {
            // Each tick formats the remaining milliseconds with TimeUtils and shows them in the
            // order-close countdown text.
            String time = TimeUtils.formatCountdown(millisUntilFinished);
            mStateTimeTv.setText(String.format(getResources().getString(R.string.order_timer_close), time));
        }

        @Override
        public void onFinish() {
            // When time runs out, the order is reloaded so the screen shows the status the server
            // now reports.
            request();
        }

    }
}
