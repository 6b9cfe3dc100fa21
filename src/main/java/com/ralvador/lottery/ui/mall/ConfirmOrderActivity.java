/*
 * Runs the order-confirmation (checkout) screen. It fetches a settlement for the item codes passed
 * in the launching Intent and flattens the result into typed rows for ConfirmOrderAdapter. It then
 * posts the payment order and hands the server's reply to PayHelper. Address, pay-type, coupon and
 * jump choices arrive as EventBus onEvent calls, which update shared state (receipt_id,
 * mIsWeixinPay, mId, mPayPriceCoupon) that requestPay later reads. mConfirmOrderModel is set only
 * after a successful settlement load, and both payment and coupon pricing depend on it. The
 * activity registers with EventBus in init and unregisters in onDestroy.
 */
package com.ralvador.lottery.ui.mall;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.AddAddressActivity;
import com.ralvador.lottery.BaseActivity;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.ConfirmOrderAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.AddressModel;
import com.ralvador.lottery.model.ConfirmOrderModel;
import com.ralvador.lottery.model.CouponModel;
import com.ralvador.lottery.model.CouponPriceModel;
import com.ralvador.lottery.model.MyCouponModel;
import com.ralvador.lottery.model.ShoppingCarModel;
import com.ralvador.lottery.model.ShoppingCarWareHouseItemsModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ColorSizeStore;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.util.PayHelper;
import com.ralvador.lottery.util.ShoppingCarUtil;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.ProgressDialog;
import com.ralvador.lottery.view.XListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.OnXListViewListener {

    private XListView lv;
    private TextView mPrice, mNum;
    private ConfirmOrderAdapter adapter;
    private ProgressDialog dialog;
    private List<ShoppingCarModel> list;
    /**
     * Read by onCancelListener to decide whether cancelling the progress dialog should abort
     * queued requests.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Set by JumpEvent; the next onResume then redirects to MainActivity with the go_order flag.
     */
    private boolean jump;

    private ConfirmOrderModel mConfirmOrderModel;
    /**
     * mItemCode_Count is the raw itemcode_count extra, sent as item_code by both requests.
     * mPayPriceCoupon holds the discounted price from the coupon request, and an empty or null
     * value means the server's pay_price is used instead.
     */
    private String mItemCode_Count, mTotalPrice, mPayPriceCoupon;
    /**
     * Starts false, so payment goes through "alipay" until a WeixinPayEvent sets it.
     */
    private boolean mIsWeixinPay;

    public static final String KEY_ITEM_CODE = "itemcode";
    public static final String KEY_ITEM_CODE_COUNT = "itemcode_count";
    private TextView mGoPayTv;

    /**
     * Item codes to remove from the local shopping car once the pay order is accepted. It is null
     * when the one-argument getIntent overload was used.
     */
    private ArrayList<String> mItemcodeList;

    private SwipeRefreshLayout mRefresh;
    private EmptyView mEmptyView;
    private DeprecatedTitleView mTitle;
    /**
     * 优惠券信息
     */
    private MyCouponModel.ListEntity mCouponModelEven;
    /**
     * Selected user-coupon id. -1 means none, and only values of 0 or more are sent as
     * user_coupon_id.
     */
    private int mId = -1;

    /**
     * Builds an Intent without an item-code list, so no shopping-car entries are deleted after
     * paying.
     */
    public static Intent getIntent(Context context, String item_code_count) {
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra(ConfirmOrderActivity.KEY_ITEM_CODE_COUNT, item_code_count);
        return intent;
    }

    public static Intent getIntent(Context context, String item_code_count, ArrayList<String> itemcodeList) {
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra(KEY_ITEM_CODE_COUNT, item_code_count);
        intent.putStringArrayListExtra(KEY_ITEM_CODE, itemcodeList);
        return intent;
    }

    /**
     * Shared by both requests' progress dialog. When the dialog is cancelled during a request,
     * pending requests are cancelled and a fresh tag is made so later requests are not affected by
     * that cancellation.
     */
    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (requesting.get()) {
                cancelRequest();
                mRequestTag = initRequestTag();
                requesting.set(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        init();
        // Must follow init, because init reads mItemCode_Count from the Intent, and request
        // refuses to run when it is empty.
        request();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so once a JumpEvent arrives, each return to this screen
        // starts MainActivity again.
        if (jump) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("go_order", true);
            startActivity(intent);
        }

        MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_jiesuan_total_show");

    }

    private void init() {


        mTitle = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mTitle.setLeftButton(R.drawable.return_btn_style);
        mTitle.setTitle(getString(R.string.confirm_order));
        mTitle.setTitleViewListener(mTitleViewListener);

        /** 下拉刷新 */
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ConfirmOrderActivity.this.onRefresh();
            }
        });

        mPrice = (TextView) findViewById(R.id.price);
        mNum = (TextView) findViewById(R.id.num);
        lv = (XListView) findViewById(R.id.listview);
        // The list's own pull-to-refresh is disabled because the surrounding SwipeRefreshLayout
        // handles refreshing.
        lv.setPullRefreshEnable(false);
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);

        findViewById(R.id.allselect).setVisibility(View.GONE);
        findViewById(R.id.settlement).setOnClickListener(this);

        list = new ArrayList<ShoppingCarModel>();
        // The adapter and the activity share the same list instance, and setData and the address
        // event mutate it in place.
        adapter = new ConfirmOrderAdapter(this, list, mOnCouponClickListener);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        ((TextView) findViewById(R.id.sum_text)).setText(R.string.real_pay);
        mGoPayTv = (TextView) findViewById(R.id.settlement);
        mGoPayTv.setText(R.string.go_pay);
        Intent intent = getIntent();
        mItemCode_Count = intent.getStringExtra(KEY_ITEM_CODE_COUNT);
        mItemcodeList = intent.getStringArrayListExtra(KEY_ITEM_CODE);
        // Needed for the onEvent handlers below to receive posts; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Loads the settlement with a GET. With no item code it only shows a toast. The progress
     * dialog is created once and reused by requestPay.
     */
    public void request() {
        if (TextUtils.isEmpty(mItemCode_Count)) {
            CommonUtils.showToast(
                    getApplicationContext(), getString(R.string.request_fail));
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setOnCancelListener(onCancelListener);
            // 不能点外部关掉
            dialog.setCanceledOnTouchOutside(false);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }

        // The item_code query value is the whole itemcode_count string, exactly as the caller
        // passed it.
        String url = ApiUrls.mallBaseUrl + "order/settlement?" + "item_code=" + mItemCode_Count;
        addRequest(new GsonRequest<ConfirmOrderModel>(Request.Method.GET, url, ConfirmOrderModel.class, CommonUtils
                .getRequestHeaders(getApplicationContext()), null, new Response.Listener<ConfirmOrderModel>() {
            public void handleResult(ConfirmOrderModel result) {
                // The dialog is dismissed first; setData itself stops the refresh spinner, and
                // only when the result has rows.
                dismiss();
                setData(result);
            }

            @Override
            public void onResponse(ConfirmOrderModel result) {
                handleResult(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss();
                // Posting to the view's queue stops the spinner from the main thread after any
                // layout pass already in progress.
                mRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefresh.setRefreshing(false);
                    }
                });
                // The empty view's retry is routed back to onRefresh, so tapping retry re-runs
                // request.
                CommonUtils.handleRequestError(getApplicationContext(), error, new EmptyViewErrorManager(mEmptyView) {

                    @Override
                    public void onRefresh() {
                        ConfirmOrderActivity.this.onRefresh();
                    }
                });
            }
        }));
    }

    /**
     * Flattens the settlement into rows keyed by viewType: 3 for an address, 4 for no address, 6
     * for tips, 1 for a warehouse header, 0 for an item, 2 for a warehouse subtotal and 7 for the
     * pay summary. Example: one warehouse with two items and no tips gives 6 rows (address,
     * header, item, item, subtotal, summary).
     */
    private void setData(ConfirmOrderModel result) {
        // A null result or an empty list returns early, leaving the old rows, the spinner and
        // mConfirmOrderModel unchanged.
        if (result == null || (result != null && result.list == null) || (result != null && result.list != null && result.list.size() <= 0)) {
            return;
        }
        mEmptyView.show(false);
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(false);
            }
        });
        int count = 0;
        float totalPrice = 0;

        // Cleared before rebuilding so a refresh does not append duplicate rows.
        list.clear();

        // 地址处理
        ShoppingCarModel addressModel;
        // The address row is always added first, at index 0, and onEvent(AddressChangeEvent)
        // relies on that. Without an address id, receipt_id keeps whatever value it had before.
        if (result.address != null && result.address.id != null) {
            receipt_id = result.address.id;
            addressModel = new ShoppingCarModel();
            addressModel.viewType = 3;
            addressModel.address = result.address;
            addressModel.is_haitao = result.is_haitao;
            addressModel.tips_address = result.tips_address;
            list.add(addressModel);
        } else {
            addressModel = new ShoppingCarModel();
            addressModel.viewType = 4;
            addressModel.is_haitao = result.is_haitao;
            addressModel.tips_address = result.tips_address;
            list.add(addressModel);
        }

        if (!TextUtils.isEmpty(result.tips)) {
            ShoppingCarModel model = new ShoppingCarModel();
            model.viewType = 6;
            model.tips = result.tips;
            list.add(model);
        }

        for (int i = 0; i < result.list.size(); i++) {
            ShoppingCarModel warehouse = new ShoppingCarModel();
            warehouse.viewType = 1;
            warehouse.isSelect = true;
            warehouse.warehouse = result.list.get(i).warehouse;
            // items.get(0) requires every warehouse group to contain at least one item.
            warehouse.warehouse_id = result.list.get(i).items.get(0).item_info.warehouse_id;

            list.add(warehouse);

            for (ShoppingCarWareHouseItemsModel item : result.list.get(i).items) {
                // The server's item_info object itself becomes the row and is mutated with view
                // and count fields.
                ShoppingCarModel model = item.item_info;
                model.viewType = 0;
                model.isSelect = true;
                model.warehouse = warehouse.warehouse;
                model.item_count = item.item_count;
                model.id = item.id;
                // Example: item_count 2 with sale_price "9.9" adds 2 to count and 19.8 to
                // totalPrice. A sale_price that is not numeric throws NumberFormatException from
                // parseFloat.
                count += model.item_count;
                totalPrice += model.item_count * Float.parseFloat(model.sale_price);

                list.add(model);
            }

            ShoppingCarModel subTotal = new ShoppingCarModel();
            subTotal.isSelect = true;
            subTotal.viewType = 2;
            // The subtotal row carries the warehouse group's price in its sale_price field.
            subTotal.sale_price = result.list.get(i).price;
            subTotal.warehouse = result.list.get(i).warehouse;
            subTotal.warehouse_id = result.list.get(i).items.get(0).item_info.warehouse_id;

            list.add(subTotal);
        }


        ShoppingCarModel paySum = new ShoppingCarModel();
        paySum.viewType = 7;
        paySum.logistics_compay = result.logistics_compay;
        paySum.logistics_cost = result.logistics_cost;
        paySum.pay_price = result.pay_price;
        paySum.is_haitao = result.is_haitao;
        list.add(paySum);

        adapter.setList(list);

        mTotalPrice = result.total_price;
        // The bottom bar shows the server's pay_price, not a locally summed price; count only
        // drives the quantity label.
        mPrice.setText(String.format(getString(R.string.goods_price), result.pay_price));
        mNum.setText(String.format(getString(R.string.total_count), count + ""));

        mConfirmOrderModel = result;


        if (result.getConditions() != null) {
            // Conditions are serialized to JSON so the adapter can pass them on when a coupon is
            // chosen.
            adapter.setCouponJson(JSON.toJSONString(result.getConditions()));
        }

        // With exactly one coupon, the discount and the payable price are pushed straight into the
        // adapter without a separate request.
        if (result.coupon_count == 1) {
            adapter.setCouponPrice(result.coupon_discount, result.pay_price);
        }
        adapter.setCouponCount(result.coupon_count);

    }

    /**
     * Set from the settlement address or from an AddressChangeEvent, and sent as receipt_id when
     * paying.
     */
    private String receipt_id;// 收货地址id

    /**
     * Posts the order using the loaded settlement, the chosen address, pay type and coupon. It
     * refuses to run until request has filled mConfirmOrderModel.
     */
    public void requestPay() {
        if (TextUtils.isEmpty(mItemCode_Count) || mConfirmOrderModel == null) {
            CommonUtils.showToast(
                    getApplicationContext(), getString(R.string.request_fail));
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setOnCancelListener(onCancelListener);
            // 不能点外部关掉
            dialog.setCanceledOnTouchOutside(false);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }

        String url = ApiUrls.mallBaseUrl + "order/settlement";
        Map<String, String> map = CommonUtils.getRequestHeaders(getApplicationContext());
        Map<String, String> params = new HashMap<String, String>();
        params.put("receipt_id", receipt_id);
        params.put("item_code", mItemCode_Count);
        params.put("pay_type", mIsWeixinPay ? "weixin" : "alipay");
        params.put("price", mConfirmOrderModel.total_price);
        // The coupon-adjusted price wins whenever the coupon request produced one.
        params.put("pay_price", TextUtils.isEmpty(mPayPriceCoupon) ? mConfirmOrderModel.pay_price : mPayPriceCoupon);
        if (mId >= 0) {
            params.put("user_coupon_id", "" + mId);
        }
        // 首次订单
        if (ColorSizeStore.getCoupon(context).is_first && mConfirmOrderModel.coupon_count == 1 && ColorSizeStore.getCoupon(context).coupon_position < 0) {
            params.put("user_coupon_id", "" + mConfirmOrderModel.user_coupon_id);
        }

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void handleResult(String jsonString) {

                // Cart entries are deleted before PayHelper runs, so they are removed even if the
                // payment step that follows is abandoned.
                if (mItemcodeList != null && mItemcodeList.size() > 0) {
                    ShoppingCarUtil.getInstance().deleteItems(getApplicationContext(),
                            mItemcodeList);
                }
                // Passes the same price expression that was sent as pay_price, so the payment flow
                // and the order agree.
                new PayHelper().pay(ConfirmOrderActivity.this, jsonString, mIsWeixinPay, TextUtils.isEmpty(mPayPriceCoupon) ? mConfirmOrderModel
                        .pay_price : mPayPriceCoupon, true);
                dismiss();

                MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_jiesuan_to_pay_success_click");
            }

            @Override
            public void onResponse(String response) {
                handleResult(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss();
                ErrorEntity errorEntity = CommonUtils.parseError(error);
                // Prefers the server's error message and falls back to the generic failure text
                // when parsing yields none.
                String message = errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage()) ? errorEntity.getMessage()
                        : getString(R.string.request_fail);
                CommonUtils.showToast(getApplicationContext(), message);

                MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_jiesuan_to_pay_fail_click");
            }
        });
        // Headers and form parameters are attached before queueing; the headers map is the same
        // one built from CommonUtils.getRequestHeaders.
        request.setHeaders(map);
        request.setParams(params);
        addRequest(request);
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Replaces the stored coupon state with a fresh CouponModel, so a later checkout does not
        // see this screen's is_first or coupon_position.
        ColorSizeStore.saveCoupon(this, new CouponModel());
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        request();
    }

    /**
     * Intentionally empty; required by XListView.OnXListViewListener even though paging is not
     * used.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Posted through EventBus; the only instance-side effect is toggling mIsWeixinPay.
     */
    public static class WeixinPayEvent {
        boolean isWeixinPay;

        public WeixinPayEvent(boolean isWeixinPay) {
            this.isWeixinPay = isWeixinPay;
        }
    }

    public static class AddressChangeEvent {
        AddressModel address;

        public AddressChangeEvent(AddressModel address) {
            this.address = address;
        }
    }

    public static class JumpEvent {
    }

    /**
     * greenrobot EventBus dispatches to public onEvent methods by their parameter type, so each
     * handler here receives only its own event class.
     */
    public void onEvent(WeixinPayEvent e) {
        mIsWeixinPay = e.isWeixinPay;
    }

    public void onEvent(AddressChangeEvent e) {
        // Assumes rows are loaded and the address row is at index 0. A null address switches the
        // row to "add address" but leaves receipt_id unchanged.
        ShoppingCarModel addressModel = list.get(0);
        if (e.address == null) {
            addressModel.viewType = 4;
        } else {
            receipt_id = e.address.id;
            addressModel.address = e.address;
            addressModel.viewType = 3;
        }
        adapter.setList(list);
    }

    public void onEvent(JumpEvent e) {
        jump = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent1;
        // XListView adds a header view at adapter position 0, so list index = position - 1, and
        // tapping the header gives -1.
        position -= 1; // 算上了header view, 所以head为position 1
        switch (list.get(position).viewType) {
            // With no address, the user is sent to create one; with an address (case 3), they
            // choose among saved ones, with the current id preselected. Both use request code 1.
            case 4:
                intent1 = new Intent(this, AddAddressActivity.class);
                intent1.putExtra("haitao", list.get(position).is_haitao);
                intent1.putExtra("tips", list.get(position).tips_address);
                intent1.putExtra("from_confirmorder", true);
                startActivityForResult(intent1, 1);

                MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_jiesuan_address_area_click");
                break;
            case 3:
                intent1 = new Intent(this, ChooseAddressActivity.class);
                intent1.putExtra("haitao", list.get(position).is_haitao);
                intent1.putExtra("tips", list.get(position).tips_address);
                intent1.putExtra("address_id", list.get(position).address.id);
                startActivityForResult(intent1, 1);

                MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_jiesuan_address_area_click");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settlement:
                // Payment is requested only if PayHelper confirms the chosen pay type is
                // available.
                if (new PayHelper().checkPayAvailable(context, mIsWeixinPay)) {
                    requestPay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The left title button closes the screen and the right one does nothing.
     */
    private DeprecatedTitleView.TitleViewListener mTitleViewListener = new DeprecatedTitleView.BaseTitleViewListener() {

        @Override
        public void onLeftClicked() {
            finish();
        }

        @Override
        public void onRightClicked() {
        }
    };

    /**
     * 选择优惠券结果
     *
     * @param entity 选中的优惠券
     */
    public void onEvent(MyCouponModel.ListEntity entity) {
        // Handles the coupon list's result. A non-zero coupon_id fetches the discounted price and
        // records the user-coupon id. Otherwise the coupon is cleared and the price reverts to the
        // server's pay_price.
        mCouponModelEven = entity;
        if (mCouponModelEven != null && mCouponModelEven.getCoupon_id() != 0) {
            // 选择了优惠券
            requestCouponPrice(entity.getCoupon_id());
            mId = entity.getId();
        } else {
            mPayPriceCoupon = "";
            mId = -1;
            mCouponModelEven.setCoupon_id(0);
            adapter.setCouponByEvent(new CouponPriceModel());
            // 只有一张优惠券且非首次订单时，重新请求价格
            if (mConfirmOrderModel.coupon_count == 1 && !ColorSizeStore.getCoupon(context).is_first) {
                requestCouponPrice(0);
            }
            mPrice.setText(String.format(getString(R.string.goods_price), mConfirmOrderModel.pay_price));
        }
        // 恢复结算按钮可点击
        mGoPayTv.setClickable(true);

    }

    /**
     * Fetches the discounted price for a coupon. Example: couponid 12 requests
     * "coupon/12/discount?conditions=" followed by the settlement conditions as JSON. The result
     * sets mPayPriceCoupon and the adapter's coupon row.
     */
    private void requestCouponPrice(int couponid) {
        String url = ApiUrls.mallBaseUrl + "coupon/" + couponid + "/discount?conditions=" + JSON.toJSONString(mConfirmOrderModel.getConditions());
        Map<String, String> map = CommonUtils.getRequestHeaders(getApplicationContext());
        addRequest(new GsonRequest<CouponPriceModel>(Request.Method.GET, url, CouponPriceModel.class, map, null,
                new Response.Listener<CouponPriceModel>() {
                    public void handleResult(CouponPriceModel response) {
                        // 是否有数据
                        if (response != null) {
                            mPayPriceCoupon = response.getPay_price();
                            adapter.setCouponByEvent(response);
                            adapter.notifyDataSetChanged();
                            // Label choice: with one coupon, a first order keeps the server
                            // pay_price, otherwise the discounted price is shown. With several
                            // coupons, no picked position (coupon_position < 0) keeps the server
                            // price, otherwise the discounted price is shown. In every case
                            // mPayPriceCoupon still holds the response price.
                            if (mConfirmOrderModel.coupon_count == 1) {
                                if (ColorSizeStore.getCoupon(context).is_first) {
                                    mPrice.setText(String.format(getString(R.string.goods_price), mConfirmOrderModel.pay_price));
                                } else {
                                    mPrice.setText(String.format(getString(R.string.goods_price), response.getPay_price()));
                                }
                            } else {
                                if (ColorSizeStore.getCoupon(context).coupon_position < 0) {
                                    mPrice.setText(String.format(getString(R.string.goods_price), mConfirmOrderModel.pay_price));
                                } else {
                                    mPrice.setText(String.format(getString(R.string.goods_price), response.getPay_price()));
                                }
                            }
                        } else {
                            // A null response clears the coupon so requestPay falls back to the
                            // server pay_price.
                            mPayPriceCoupon = "";
                            adapter.setCouponByEvent(null);
                            adapter.notifyDataSetChanged();
                            mPrice.setText(String.format(getString(R.string.goods_price), mConfirmOrderModel.pay_price));
                        }
                    }

                    @Override
                    public void onResponse(CouponPriceModel response) {
                        handleResult(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the coupon state is reset the same way as for a null
                // response.
                mPayPriceCoupon = "";
                adapter.setCouponByEvent(null);
                adapter.notifyDataSetChanged();
                mPrice.setText(String.format(getString(R.string.goods_price), mConfirmOrderModel.pay_price));
            }
        }));
    }

    /**
     * Opens MyCouponActivity with the settlement conditions, the stored coupon_position and the
     * coupon count. The pay button stays disabled until the coupon event handler re-enables it.
     */
    private View.OnClickListener mOnCouponClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v != null) {
                // 跳入优惠券列表
                if (mConfirmOrderModel != null) {
                    MyCouponActivity.start(context, true, JSON.toJSONString(mConfirmOrderModel.getConditions()), ColorSizeStore.getCoupon(context)
                            .coupon_position, mConfirmOrderModel.coupon_count);
                }
                mGoPayTv.setClickable(false);
            }
        }
    };

}
