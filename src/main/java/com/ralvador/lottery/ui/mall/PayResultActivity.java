/*
 * Shows the outcome of a mall payment, using the success flag from the Intent and a result that
 * ColorSizeStore keeps between screens. On success it announces the order on the EventBus and
 * fills the amount and order number from the stored result. When an order number exists, it also
 * fetches the creation and payment times from the server. Without success it opens the order
 * section in MainActivity if the stored result came from order confirmation, and otherwise just
 * closes. onDestroy overwrites the stored result with blank values, and Back and both buttons
 * leave through MainActivity.
 */
package com.ralvador.lottery.ui.mall;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseActivity;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.PayResponseModel;
import com.ralvador.lottery.model.PayResultModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ColorSizeStore;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 成功付款
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener {

    private DeprecatedTitleView mTitle;

    private boolean sucess;
    private TextView payMoney;
    private TextView orderCreate;
    private TextView orderNum;
    private TextView orderPay;
    public PayResultModel mResult;

    private String orderNo;

    /**
     * Intent extra keys: KEY_SUCCESS is read here and KEY_GO_ORDER is set for MainActivity.
     */
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_GO_PAY = "go_pay";
    public static final String KEY_GO_ORDER = "go_order";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        // init must run first because the branches below write into the views it looks up.
        init();

        sucess = getIntent().getBooleanExtra(KEY_SUCCESS, false);
        mResult = ColorSizeStore.getPayResult(this);
        if (sucess) {
            if (mResult != null) {
                orderNo = mResult.order_no;
            }
            // With no order number the placeholder event is posted. Otherwise OrderParams carries
            // the number and the success flag.
            if (TextUtils.isEmpty(orderNo)) {
                EventBus.getDefault().post(new MyOrderActivity.OrderPlaceholder());
            } else {
                EventBus.getDefault().post(new MyOrderActivity.OrderParams(2, orderNo, sucess));
            }

            if (mResult != null) {
                payMoney.setText(String.format(getString(R.string.goods_price), mResult.price));
                orderNum.setText(mResult.order_no);
                orderNo = mResult.order_no;
            }
            // The detail request needs the order number in its URL, so it is skipped without one.
            if (!TextUtils.isEmpty(orderNo)) {
                request();
            }
            MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_pay_success_show");
        } else if (mResult != null && mResult.isFromConfirmOrder) {
            gotoOrder();
        } else {
            finish();
        }

    }

    public void init() {
        mTitle = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mTitle.setTitle(getString(R.string.pay_result));

        // From KitKat on, the title bar is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mTitle.setPadding(0, CommonUtils.getStatusBarHeight(getApplicationContext()), 0, 0);
        }
        payMoney = (TextView) findViewById(R.id.pay_money);
        orderNum = (TextView) findViewById(R.id.order_num);
        orderCreate = (TextView) findViewById(R.id.order_create);
        orderPay = (TextView) findViewById(R.id.order_pay);

        findViewById(R.id.my_order).setOnClickListener(this);
        findViewById(R.id.mall_main).setOnClickListener(this);
    }

    @Override
    public boolean isFlingEnable() {
        return false;
    }

    /**
     * Starts MainActivity with the order flag, logs an analytics event and closes this screen.
     */
    private void gotoOrder() {
        MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_pay_success_to_order");
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(KEY_GO_ORDER, true);
        startActivity(intent);
        finish();
    }

    /**
     * Same as gotoOrder but with the goToMall flag and a different analytics event.
     */
    private void gotoMall(){
        MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_pay_success_to_home_click");
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("goToMall", true);
        startActivity(intent);
        finish();
    }

    /**
     * 查看支付结果
     */
    public void request() {
        // GETs order/{orderNo}/pay with no parameters. On success the hidden info block is
        // revealed with the creation and payment times.
        String url = ApiUrls.mallBaseUrl + "order/" + orderNo + "/pay";
        final GsonRequest<PayResponseModel> request = new GsonRequest<PayResponseModel>(Request.Method.GET, url,
                PayResponseModel.class, CommonUtils.getRequestHeaders(getApplicationContext()),
                null, new Response.Listener<PayResponseModel>() {
            @Override
            public void onResponse(PayResponseModel response) {
                findViewById(R.id.info).setVisibility(View.VISIBLE);
                orderCreate.setText(response.created_at);
                orderPay.setText(response.pay_time);
                // The server's paid amount replaces the stored price only when it is non-empty.
                if (!TextUtils.isEmpty(response.pay_price)) {
                    payMoney.setText(getString(R.string.goods_price,response.pay_price));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only show a toast, and the info block stays hidden.
                String str = "";
                ErrorEntity entity = CommonUtils.parseError(error);
                if (entity != null && !TextUtils.isEmpty(entity.getMessage())) {
                    str = entity.getMessage();
                } else {
                    str = getString(R.string.request_fail);
                }
                CommonUtils.showToast(getApplicationContext(), str);
            }
        });

        addRequest(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mResult = null;
        // Saves a blank result so a later launch does not reuse this order. Its empty order number
        // makes a success screen post the placeholder event, and its false flag makes a failure
        // screen just close.
        PayResultModel resultModel = new PayResultModel();
        resultModel.order_create ="";
        resultModel.price = "";
        resultModel.order_no= "";
        resultModel.isFromConfirmOrder = false;
        ColorSizeStore.savePayResult(getApplicationContext(), resultModel);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and goes to the mall home instead of the previous screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gotoMall();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.my_order:
                gotoOrder();
                break;

            case R.id.mall_main:
                gotoMall();
                break;

        }
    }
}
