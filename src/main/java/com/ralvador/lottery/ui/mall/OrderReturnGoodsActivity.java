/*
 * Lets the user ask for an after-sales return or exchange of one item in an order. start packs the
 * order id, the exchange flag and the item model into the Intent. onCreate reads them back, sets
 * up the views and calls request only when the order id and item code are present. That response
 * fills the reason list, the unit price and the quantity limit, and the quantity editor's callback
 * recomputes the shown price. Picking a reason in the dialog sets reasonStr, which the commit
 * button needs before requestReturnGoods posts the claim and closes the screen.
 */
package com.ralvador.lottery.ui.mall;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.IdNameModel;
import com.ralvador.lottery.model.OrderReturnGoodsModel;
import com.ralvador.lottery.model.OrderShopModel;
import com.ralvador.lottery.util.AppUtils;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.CommonListChooseDialog;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.OrderEditTextView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请售后服务（退货/换货）
 */

public class OrderReturnGoodsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "OrderReturnGoodsActivity";

    DeprecatedTitleView mTitleView;
    Button mCommitBt;
    EditText eidttext;
    EmptyView mEmpty;

    TextView mService;
    TextView mReasonTv;
    TextView mPrice;
    OrderEditTextView mViewEditNum;

    private String orderId;
    /**
     * Reason picked in the dialog. It stays empty until a pick, and onClick refuses to submit
     * while it is empty.
     */
    private String reasonStr = "";
    /**
     * Reason list from the refund response. It is null until that response arrives, so tapping the
     * reason view does nothing before then.
     */
    private List<String> cancleReason;
    private boolean isChange; //是否是换货

    /**
     * Item being returned, read from the Intent. Its item code is used in both the load request
     * and the submit request.
     */
    private OrderShopModel mOrderShopModel;

    /**
     * The model goes into its own Bundle as a Parcelable and is merged into the extras, so
     * onCreate can read all three values from getExtras.
     */
    public static void start(Context context, String orderId, boolean isChange, OrderShopModel orderShopModel) {
        Intent intent = new Intent(context, OrderReturnGoodsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("isChange", isChange);
        Bundle bundle = new Bundle();
        bundle.putParcelable("orderShopModel", orderShopModel);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_return_goods);

        eidttext = (EditText) findViewById(R.id.eidttext);
        mEmpty = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mService = (TextView) findViewById(R.id.tv_service);
        mReasonTv = (TextView) findViewById(R.id.tv_reason);
        mPrice = (TextView) findViewById(R.id.tv_price);
        mViewEditNum = (OrderEditTextView) findViewById(R.id.view_edit_num);
        mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mCommitBt = (Button) findViewById(R.id.bt_commit);

        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("orderId");
        mOrderShopModel = bundle.getParcelable("orderShopModel");
        // isChange must be read before initView, which picks the service label from it.
        isChange = bundle.getBoolean("isChange");
        initView();

        // Checking these first keeps request from reaching a missing item info or item code. Any
        // missing value shows the empty view instead of loading.
        if (TextUtils.isEmpty(orderId) || mOrderShopModel == null || mOrderShopModel.getItem_info() == null ||
                TextUtils.isEmpty(mOrderShopModel.getItem_info().getItem_code())) {
            mEmpty.onEmpty();
        } else {
            request();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mTitleView.setTitle(getString(R.string.order_return_good_title));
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

        mReasonTv.setOnClickListener(this);
        // Exchange mode shows the second service label, while return mode reuses the page title
        // text.
        if (isChange) {
            mService.setText(getResources().getString(R.string.order_request_service2));
        } else {
            mService.setText(getResources().getString(R.string.order_return_good_title));
        }
        mCommitBt.setOnClickListener(this);
    }

    /**
     * Loads refund details with a GET to order/{orderId}/refund, passing item_code and order_no as
     * parameters, and parses the body into OrderReturnGoodsModel.
     */
    private void request() {
        /**
         * 有退货原因列表的接口
         */
        String url = ApiUrls.mallBaseUrl + "order/" + orderId + "/refund";
        Map<String, String> headers = CommonUtils.getRequestHeaders(getApplicationContext());

        Map<String, String> params = new HashMap<String, String>();
        params.put("item_code", mOrderShopModel.getItem_info().getItem_code());
        params.put("order_no", orderId);

        final GsonRequest<OrderReturnGoodsModel> request = new GsonRequest<OrderReturnGoodsModel>(Request.Method.GET, url,
                OrderReturnGoodsModel.class, headers, params,
                new Response.Listener<OrderReturnGoodsModel>() {

                    @Override
                    public void onResponse(final OrderReturnGoodsModel model) {
                        // A null body shows the empty view. A body without item leaves the views
                        // as they were but still stores the reasons.
                        if (model != null) {
                            cancleReason = model.reason;

                            if (model.item != null) {
                                mEmpty.show(false);

                                // Until the quantity changes, the price shows the unit price
                                // string as sent by the server.
                                mPrice.setText(String.format(getString(R.string.goods_price), model.item.unit_price));
                                // The quantity cannot exceed the count of this item in the order.
                                mViewEditNum.setMax(model.item.count);
                                mViewEditNum.setOnOrderEditCallBack(new OrderEditTextView.OnOrderEditCallBack() {
                                    @Override
                                    public void OnCallBack(int num) {
                                        // The total is count times unit price, capped at the
                                        // item's total price. For example, unit price 25.5 and
                                        // count 3 give 76.5, but an item price of 70 caps the
                                        // total at 70.
                                        float totalPrice = num * Float.parseFloat(model.item.unit_price);
                                        float orderTotalPrice = Float.parseFloat(model.item.price);
                                        if (totalPrice > orderTotalPrice) {
                                            totalPrice = orderTotalPrice;
                                        }
                                        mPrice.setText(String.format(getString(R.string.goods_price), AppUtils.formatPrice(totalPrice)));
                                    }
                                });
                                mViewEditNum.setRetrunGoodsToast(true);
                            }
                        } else
                            mEmpty.onEmpty();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the server's message when the error parses into an entity that has one,
                // else the generic failure text. The views are not changed.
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

    /**
     * Lists the reasons from cancleReason. The chosen entry sets both the label and reasonStr, and
     * a null entry is stored as empty so the commit check treats it as unchosen.
     */
    private void creatCancleDialog() {
        // 退货原因列表
        final CommonListChooseDialog dialog = new CommonListChooseDialog(OrderReturnGoodsActivity.this, cancleReason, -1) {

            @Override
            public void onItemClicked(View view, String string, int which) {
                mReasonTv.setText(cancleReason.get(which));
                reasonStr = cancleReason.get(which) == null ? "" : cancleReason.get(which);
            }

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        };
        dialog.show();
        dialog.setTitle(getResources().getString(R.string.order_return_reason));

    }

    /**
     * 申请退货/换货 详细
     */
    private void requestReturnGoods() {
        // item_code and the count from the quantity editor go in the URL query, while the reason
        // and the trimmed description go as POST parameters.
        String url = ApiUrls.mallBaseUrl + "order/" + orderId + "/refund?item_code=" +
                mOrderShopModel.getItem_info().getItem_code() + "&item_count=" + mViewEditNum.getText();
        Map<String, String> params = new HashMap<String, String>();
        params.put("reason", reasonStr);
        params.put("description", eidttext.getText().toString().trim());
        final GsonRequest<IdNameModel> request = new GsonRequest<IdNameModel>(Request.Method.POST, url,
                IdNameModel.class, CommonUtils.getRequestHeaders(this), params,
                new Response.Listener<IdNameModel>() {
                    @Override
                    public void onResponse(IdNameModel model) {
                        // Only a non-null model that reports success counts. Any other body shows
                        // the same failure toast as a network error, and the screen stays open.
                        if (model != null && model.isSuccess()) {
                            CommonUtils.showToast(OrderReturnGoodsActivity.this, getString(R.string.commit_success));

                            // Posts the item code and the shown price, minus its first character,
                            // on the EventBus before closing. This post is skipped if the price
                            // text is empty.
                            if (!TextUtils.isEmpty(mPrice.getText())) {
                                EventBus.getDefault().post(new MyOrderActivity.OrderParams(3, mOrderShopModel.getItem_info().getItem_code(),
                                        mPrice.getText().toString().substring(1)));
                            }
                            finish();
                        } else {
                            CommonUtils.showToast(OrderReturnGoodsActivity.this, getString(R.string.order_commit_request_fail));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError(TAG, error);
                CommonUtils.showToast(OrderReturnGoodsActivity.this, getString(R.string.order_commit_request_fail));
            }
        });
        addRequest(request);

    }

    @Override
    public void onClick(View view) {
        // Commit is allowed only once a reason is chosen. The reason view opens the dialog only
        // after a non-empty list has loaded.
        switch (view.getId()) {
            case R.id.bt_commit:
                if (!TextUtils.isEmpty(reasonStr)) {
                    requestReturnGoods();
                } else {
                    CommonUtils.showToast(this, getResources().getString(R.string.order_cancle_reason));
                }
                break;
            case R.id.tv_reason:
                if (cancleReason != null && cancleReason.size() > 0) {
                    creatCancleDialog();
                }
                break;
            default:
                break;
        }
    }
}
