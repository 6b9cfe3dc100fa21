/*
 * A LinearLayout that renders one mall order in either the order list or the order detail screen,
 * inflating item_order and adding one OrderShopView per order item. setData picks the mode from
 * the isDetail flag. In list mode it also starts a once-per-second countdown on a Handler: the
 * countdown rewrites the close-time text from the model's expire_time and posts an EventBus
 * OrderParams when time runs out. The cancel button either opens a reason picker that sends a
 * DELETE request for the order or opens the logistics web page. The pay-again button opens a
 * payment-type picker that posts a pay request and passes the response to PayHelper.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.WebActivity;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.IdNameModel;
import com.ralvador.lottery.model.OrderModel;
import com.ralvador.lottery.ui.mall.MyOrderActivity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.ColorSizeStore;
import com.ralvador.lottery.util.TimeUtils;
import com.ralvador.lottery.util.PayHelper;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderItemView extends LinearLayout implements View.OnClickListener {

    ImageView mStateIcon;
    TextView mWareHouse;
    LinearLayout layoutPayTotal;
    LinearLayout viewShop;
    LinearLayout mLayoutCanclePay;
    Button mCacleOrder;
    Button mPayAgain;
    TextView mPayMoneyTotal;
    TextView mPayMoneyTotalPrice;
    TextView mCoseTime;
    TextView mOrderCloseTv;
    private Context mContext;
    /**
     * A single dialog shared by every pay request from this view; it is shown before the request
     * and dismissed in both the success and error callbacks.
     */
    private ProgressDialog progressDialog;
    private OrderModel mOrderModel;
    /**
     * Cancel reasons parsed from the local cache, loaded on the first cancel click that needs them
     * and reused afterwards.
     */
    private IdNameModel cancleReason;
    /**
     * Only the exact string "detail" selects the detail layout; any other value, including empty,
     * gives the list layout.
     */
    private String isDetail = "";
    /**
     * Countdown tick: while expire_time is positive it shows the remaining time, decrements the
     * model by one and schedules itself again a second later. Because the model itself is changed,
     * rebinding the same OrderModel resumes from the reduced value.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mOrderModel.getExpire_time() > 0) {
                // expire_time counts seconds, so it is multiplied by 1000 for the formatter; e.g.
                // 125 becomes 125000.
                String time = TimeUtils.formatCountdown(mOrderModel.getExpire_time() * 1000);
                mCoseTime.setText(String.format(mContext.getString(R.string.order_timer_close), time));
                mOrderModel.setExpire_time(mOrderModel.getExpire_time() - 1);
                mHandler.postDelayed(mRunnable, 1000);
                // When the decrement reaches zero, the tick just posted is removed and OrderParams
                // with code 0 and the order number is posted; e.g. at 1 the time is shown, the
                // value drops to 0 and the list is notified.
                if (mOrderModel.getExpire_time() <= 0) {
                    EventBus.getDefault().post(new MyOrderActivity.OrderParams(0, mOrderModel.getOrder_no()));
                    mHandler.removeCallbacks(mRunnable);
                }
            } else {
                mHandler.removeCallbacks(mRunnable);
            }
        }
    };
    /**
     * Used only to schedule mRunnable; the runnable reads this field only when it runs, after
     * construction has finished.
     */
    private Handler mHandler = new Handler();

    public OrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public OrderItemView(Context context) {
        this(context, null);
    }

    private void init() {
        // Inflates item_order into this view itself, so the ids below are looked up in that
        // layout.
        inflate(mContext, R.layout.item_order, this);

        mCacleOrder = (Button) findViewById(R.id.bt_cacle_order);
        mPayMoneyTotal = (TextView) findViewById(R.id.tv_pay_money_total);
        mOrderCloseTv = (TextView) findViewById(R.id.tv_order_close);
        mStateIcon = (ImageView) findViewById(R.id.iv_state_icon);
        mWareHouse = (TextView) findViewById(R.id.tv_warehouse);
        layoutPayTotal = (LinearLayout) findViewById(R.id.layout_pay_total);
        viewShop = (LinearLayout) findViewById(R.id.layout_shop_view);
        mLayoutCanclePay = (LinearLayout) findViewById(R.id.layout_cancle_pay);
        mPayAgain = (Button) findViewById(R.id.bt_pay_again);
        mPayMoneyTotalPrice = (TextView) findViewById(R.id.tv_pay_money_total_price);
        mCoseTime = (TextView) findViewById(R.id.tv_close_time);

        mCacleOrder.setOnClickListener(this);
        mPayAgain.setOnClickListener(this);

        progressDialog = new ProgressDialog(mContext);

    }

    public void setData(OrderModel model, String isDetail) {
        this.isDetail = isDetail;//用于标示是否为详情中用到
        mOrderModel = model;
        // The warehouse text is updated only when the order has items; otherwise the previous text
        // stays.
        if (mOrderModel.getOrder_items() != null && mOrderModel.getOrder_items().size() > 0) {
            mWareHouse.setText(mOrderModel.getWarehouse());
        }

        // Old item rows are removed so that rebinding a reused view never stacks rows.
        viewShop.removeAllViews();

        if (mOrderModel != null && mOrderModel.getStatus() != null) {

            if ("detail".equals(isDetail)) {
                setDetailViewIsShow();
            } else {
                setOrderListIsShow();
                // Any pending tick is removed before posting, so rebinding does not run two
                // countdowns at once; the first tick comes one second later.
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, 1000);
            }

            // The null check sits in the loop condition, so a null item list adds no rows.
            for (int i = 0; mOrderModel.getOrder_items() != null && i < mOrderModel.getOrder_items().size(); i++) {
                OrderShopView shopView = new OrderShopView(mContext);

                if ("detail".equals(isDetail)) {
                    shopView.setData(mOrderModel, mOrderModel.getOrder_items().get(i), "detail", mOrderModel.getOrder_no());
                } else {
                    shopView.setData(mOrderModel, mOrderModel.getOrder_items().get(i), "", mOrderModel.getOrder_no());
                }

                viewShop.addView(shopView);

            }
        }

    }

    /**
     * 订单列表的数据展示
     */
    private void setOrderListIsShow() {

        mLayoutCanclePay.setVisibility(View.VISIBLE);
        mCoseTime.setVisibility(View.VISIBLE);

        // Every status but complete first shows its description here; for a waiting order with
        // time left the countdown later overwrites it.
        if (!mOrderModel.getStatus().equals("complete")) {
            mCoseTime.setText(mOrderModel.getStatus_des());
        }

        mStateIcon.setVisibility(GONE);
        // Pay and cancel appear only for a waiting order that still has time. Otherwise the same
        // cancel button is reused as a logistics button when show_logistics is set, and onClick
        // tells the two roles apart by status.
        if (mOrderModel.getStatus().equals("wait") && mOrderModel.getExpire_time() > 0) {
            mPayAgain.setVisibility(View.VISIBLE);
            mCacleOrder.setVisibility(View.VISIBLE);
            mCacleOrder.setText(mContext.getResources().getString(R.string.order_cancle));
        } else {
            mPayAgain.setVisibility(GONE);
            mCacleOrder.setVisibility(View.GONE);
            if (mOrderModel.isShow_logistics()) {
                mCacleOrder.setVisibility(View.VISIBLE);
                mCacleOrder.setText(mContext.getResources().getString(R.string.order_search_logistics));
            }
        }

        if (mOrderModel.getStatus().equals("complete")) {
            mStateIcon.setVisibility(View.VISIBLE);
            mStateIcon.setImageResource(R.drawable.icon_order_finich);
        }

        // If the first item carries a refund status, the footer shows the refunded amount;
        // otherwise it shows the item count and the paid price.
        if (mOrderModel != null && mOrderModel.getOrder_items() != null && mOrderModel.getOrder_items().size() > 0 && !TextUtils.isEmpty(mOrderModel.getOrder_items().get(0).getRefund_status())) {
            mPayMoneyTotal.setText(getResources().getString(R.string.order_return_good_price_total));
            mPayMoneyTotalPrice.setText(String.format(getResources().getString(R.string.mall_price_text), mOrderModel.getReal_refund_amount()));
        } else {
            mPayMoneyTotal.setText(String.format(getResources().getString(R.string.order_item_pay_price), mOrderModel.getItem_count()));
            mPayMoneyTotalPrice.setText(String.format(getResources().getString(R.string.mall_price_text), mOrderModel.getPay_price()));
        }

    }

    /**
     * 订单详情的数据展示
     */
    private void setDetailViewIsShow() {
        // In detail mode the count is the number of item rows, not item_count, and the action
        // buttons are hidden.
        mPayMoneyTotal.setText(String.format(getResources().getString(R.string.order_item_pay_price), mOrderModel.getOrder_items().size()));
        mPayMoneyTotalPrice.setText(String.format(getResources().getString(R.string.mall_price_text), mOrderModel.getPay_price()));
        mStateIcon.setVisibility(GONE);
        mLayoutCanclePay.setVisibility(GONE);
        // Waiting orders hide the status line; other statuses show it only when a description
        // exists, and otherwise its visibility is left unchanged.
        if (mOrderModel.getStatus().equals("wait")) {


            mCoseTime.setVisibility(View.GONE);


        } else if (!TextUtils.isEmpty(mOrderModel.getStatus_des())) {
            mCoseTime.setVisibility(View.VISIBLE);
            mCoseTime.setText(mOrderModel.getStatus_des());
        }


    }

    /**
     * 按钮的样式的设置
     */
    private void setButtonStyle(TextView button) {
        // Applies the green-bordered background, padding and title colour, and routes clicks to
        // this view's onClick.
        button.setBackgroundResource(R.drawable.selector_green_border_white_bg);
        button.setOnClickListener(this);
        button.setPadding(30, 10, 30, 10);
        button.setTextColor(mContext.getResources().getColor(R.color.title));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //查看物流
            case R.id.tv_close_time:

                // Opens the order's logistics page, built from mallBaseUrl, the order number and
                // /logistics.
                WebActivity.start(mContext, ApiUrls.mallBaseUrl + "order/" + mOrderModel.getOrder_no() + "/logistics", getResources().getString(R.string.order_search_logistics));
                MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_my_order_list_check_wuliu");
                break;
            case R.id.bt_cacle_order:
                // The cancel button doubles as the logistics button: a waiting order gets the
                // cancel flow and any other status opens logistics.
                if (mOrderModel != null && mOrderModel.getStatus() != null) {
                    if (mOrderModel != null && mOrderModel.getStatus().equals("wait")) {
                        // Reasons are read from the cache only if none are held yet; when the
                        // cache is empty no dialog opens, but the click is still recorded.
                        if (cancleReason != null) {
                            creatCancleDialog();
                        } else {
                            if (getOrderCancleReason()) {
                                creatCancleDialog();
                            }
                        }

                        //友盟统计
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_my_order_cancel_click");
                    } else {
                        //搜索物流
                        WebActivity.start(mContext, ApiUrls.mallBaseUrl + "order/" + mOrderModel.getOrder_no() + "/logistics", getResources().getString(R.string.order_search_logistics));
                        //友盟统计
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_my_order_detail_check_wuliu");
                    }
                }

                break;
            //重新付款
            case R.id.bt_pay_again:
                choosePayDialog();
                //友盟统计
                MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_my_order_repay_click");
                break;
        }
    }

    /**
     * 选择支付界面
     */
    private void choosePayDialog() {
        // Position 0 maps to alipay and position 1 to weixin in onItemClicked, so this list order
        // must match.
        List<String> list = new ArrayList<>();
        list.add(0, mContext.getResources().getString(R.string.pay_of_zhifubao));
        list.add(1, mContext.getResources().getString(R.string.pay_of_weixin));
        CommonListChooseDialog payWay = new CommonListChooseDialog(mContext, list, -1) {
            @Override
            public void onItemClicked(View view, String str, int position) {
                if (position == 0) {
                    requestPay(false, mContext, mOrderModel, progressDialog);
                } else if (position == 1) {
                    requestPay(true, mContext, mOrderModel, progressDialog);
                }

            }

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        };
        payWay.show();
        payWay.setTitle(mContext.getResources().getString(R.string.pay_way));
    }

    /**
     * 请求支付信息并调起支付
     */
    private void requestPay(final boolean isWeiXin, final Context context, final OrderModel orderModel, final ProgressDialog progressDialog) {
        // If PayHelper reports the chosen payment type as unavailable, nothing is requested.
        if (new PayHelper().checkPayAvailable(context, isWeiXin)) {

            if (TextUtils.isEmpty(orderModel.getOrder_no())) {
                CommonUtils.showToast(context, context.getResources().getString(R.string.request_fail));
                return;
            }
            // The pay endpoint is built from the order number, and the same number and the pay
            // type are also sent as form parameters.
            String url = ApiUrls.mallBaseUrl + "order/" + orderModel.getOrder_no() + "/pay";
            progressDialog.show();
            Map<String, String> headers = CommonUtils.getRequestHeaders(context);
            Map<String, String> params = new HashMap<>();
            params.put("order_no", orderModel.getOrder_no());
            params.put("pay_type", isWeiXin ? "weixin" : "alipay");

            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String string) {
                    progressDialog.dismiss();
                    // The raw response string is handed to PayHelper together with the chosen type
                    // and the order's pay price to start payment.
                    new PayHelper().startPay(context, string, isWeiXin, orderModel.getPay_price());

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();

                    ErrorEntity entity = CommonUtils.parseError(error);

                    // Falls back to the generic request_fail text when the error cannot be parsed
                    // or carries no message.
                    String msg = entity == null || TextUtils.isEmpty(entity.getMessage()) ? context.getResources().getString(R.string.request_fail) : entity.getMessage();
                    CommonUtils.showToast(context, msg);

                }
            });

            request.setHeaders(headers);
            request.setParams(params);
            // The tag combines the context class name with the current time in milliseconds.
            BaseApplication.getInstance().addToRequestQueue(request, context.getClass().getName() + System.currentTimeMillis());
        }

    }

    /**
     * 取消订单 显示reason
     */
    private void creatCancleDialog() {
        // The picker lists the cached reason strings, and the chosen position indexes that same
        // list, so the selected reason text is what gets sent.
        CommonListChooseDialog cashWay = new CommonListChooseDialog(mContext, cancleReason.getReason(), -1) {
            @Override
            public void onItemClicked(View view, String str, int position) {
                requestCancleOrder(cancleReason.getReason().get(position));
            }

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        };
        cashWay.show();
        cashWay.setTitle(mContext.getResources().getString(R.string.order_cancle_reason));
    }

    /**
     * 获取本地缓存的取消原因
     */
    private boolean getOrderCancleReason() {
        // Reads the cached reasons as JSON; when nothing is cached it returns false and leaves
        // cancleReason unset.
        String reason = ColorSizeStore.getCancelReasons(mContext);
        if (!TextUtils.isEmpty(reason)) {
            cancleReason = JSON.parseObject(reason, IdNameModel.class);
        } else {
            return false;
        }

        return true;
    }

    private void requestCancleOrder(String name) {
        String str = null;
        try {
            // The reason goes into the query string, so it is URL-encoded as UTF-8.
            str = URLEncoder.encode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = ApiUrls.mallBaseUrl + "order/" + mOrderModel.getOrder_no() + "?reason=" + str;
        Map<String, String> params = new HashMap<>();
        // Sends a DELETE to the order URL with the reason, and the response is parsed into
        // IdNameModel.
        GsonRequest<IdNameModel> request = new GsonRequest<IdNameModel>(Request.Method.DELETE, url, IdNameModel.class, CommonUtils.getRequestHeaders(mContext), params, new Response.Listener<IdNameModel>() {
            @Override
            public void onResponse(IdNameModel model) {

                // On success the countdown stops and OrderParams with code 1 and the order number
                // is posted; a null model shows nothing.
                if (model != null) {
                    if (model.isSuccess()) {
                        CommonUtils.showToast(mContext, getResources().getString(R.string.order_cancle_success));
                        mHandler.removeCallbacks(mRunnable);
                        EventBus.getDefault().post(new MyOrderActivity.OrderParams(1, mOrderModel.getOrder_no()));
                    } else {
                        CommonUtils.showToast(mContext, getResources().getString(R.string.order_cancle_fail));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError("dognqiudi", error);
                CommonUtils.handleRequestError(mContext, error, null);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, this.getClass().getName() + System.currentTimeMillis());
    }

    /**
     * 是否显示合计信息
     */
    public void showTotalView(boolean isShow) {
        // Shows or hides the pay-total footer; hidden views take no layout space.
        layoutPayTotal.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

}
