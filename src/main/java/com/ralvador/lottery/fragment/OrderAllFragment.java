/*
 * Lists all mall orders (status=all) with swipe refresh and load-more, and updates single orders
 * in place when MyOrderActivity posts events. request(true) loads the first page and replaces
 * data. request(false) follows the next link kept in baseOrderModel from the last non-empty
 * response, and stops when there is none. After every change, data is handed back to the adapter
 * through bindData. EventBus registration happens in onCreateView and is undone in onDestroy, so
 * events are handled only between those calls.
 */
package com.ralvador.lottery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.OrderWillPayAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.BaseOrderModel;
import com.ralvador.lottery.model.OrderModel;
import com.ralvador.lottery.ui.mall.MyOrderActivity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.ColorSizeStore;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.ParseText;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderAllFragment extends BaseFragment implements XListView.OnXListViewListener {
    private static final String TAG = "OrderAllFragment";
    private OrderWillPayAdapter adapter;

    XListView mXListView;
    EmptyView mEmptyView;
    SwipeRefreshLayout swipeRefreshLayout;

    private final String REFRESH_TIME = "latest_refresh_time";
    private BaseOrderModel baseOrderModel;
    private List<OrderModel> data = new ArrayList<OrderModel>();


    /**
     * Stores ID in the arguments bundle under the key "ID".
     */
    public static OrderAllFragment newInstance(String ID) {
        OrderAllFragment fragmentAll = new OrderAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ID", ID);
        fragmentAll.setArguments(bundle);
        return fragmentAll;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        mXListView = (XListView) view.findViewById(R.id.listview);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Registered here in onCreateView and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        adapter = new OrderWillPayAdapter(getActivity(), data);
        // The empty view is shown while the first request is in flight, and onResponse hides it.
        mEmptyView.show(true);
        mXListView.setXListViewListener(this);
        mXListView.setFooterReady(true);
        mXListView.setPullRefreshEnable(false);
        mXListView.setPullLoadEnable(data.size() == 0 ? 2 : 1);
        mXListView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Calls the fragment's own onRefresh, which stamps the refresh time and reloads
                // page one; the spinner is then kept visible until the response or error callback
                // clears it.
                OrderAllFragment.this.onRefresh();
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        request(true);
        return view;
    }

    private void request(final boolean isRefresh) {
        // A refresh always uses the fixed first-page URL. Load-more uses baseOrderModel.next,
        // which is null before any non-empty response and after an empty refresh, so no request is
        // sent in those cases.
        String url = (isRefresh) ? ApiUrls.mallBaseUrl + "order?status=all" : (baseOrderModel == null ? null : baseOrderModel.next);
        if (TextUtils.isEmpty(url)) {
            mXListView.setPullLoadEnable(3);
            return;
        }
        addRequest(new GsonRequest<BaseOrderModel>(url, BaseOrderModel.class, CommonUtils.getRequestHeaders(getActivity()), new Response.Listener<BaseOrderModel>() {
            @Override
            public void onResponse(BaseOrderModel response) {
                // Every response first hides the empty view and stops both spinners, whatever the
                // response contains.
                mEmptyView.show(false);
                swipeRefreshLayout.setRefreshing(false);
                mXListView.stopLoadMore();
                if (response != null && response.list != null && response.list.size() > 0) {
                    mXListView.setPullLoadEnable(1);
                    // The response is kept so that its next link drives the following load-more.
                    baseOrderModel = response;
                    if (isRefresh) {
                        data.clear();
                        // On refresh, data becomes the response's own list object, and later pages
                        // are appended into it.
                        data = response.list;
                    } else {
                        data.addAll(response.list);
                    }
                    adapter.bindData(data);
                } else {
                    // An empty load-more page leaves data and baseOrderModel unchanged. An empty
                    // refresh clears both and shows the no-orders state with its icon.
                    if (isRefresh) {
                        baseOrderModel = null;
                        data.clear();
                        adapter.bindData(data);
                        mEmptyView.showNothingData(getString(R.string.order_notice_empty), R.drawable.icon_order_empter);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError(TAG, error);
                swipeRefreshLayout.setRefreshing(false);
                mXListView.stopLoadMore();
                // The retry action passed to handleRequestError also refetches cancel reasons when
                // a token is stored, and then reloads page one.
                CommonUtils.handleRequestError(getActivity(), error, new EmptyViewErrorManager(mEmptyView) {
                    @Override
                    public void onRefresh() {
                        if (!TextUtils.isEmpty(AppPreferences.getToken(getActivity()))) {
                            requestCanCleReason(getActivity());
                        }
                        request(true);
                    }
                });
            }
        }));
    }

    /**
     * Fetches the cancel reasons as a raw string and saves them through ColorSizeStore; on failure
     * it shows the server's message as a toast, or request_fail when there is none.
     */
    private void requestCanCleReason(final Context context) {
        StringRequest request = new StringRequest(ApiUrls.mallBaseUrl + "order/cancelreason", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    ColorSizeStore.saveCancelReasons(context, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorEntity entity = CommonUtils.parseError(error);
                String message = (entity == null || TextUtils.isEmpty(entity.getMessage())) ? context.getString(R.string.request_fail) : entity.getMessage();
                CommonUtils.showToast(context, message);
            }
        });
        addRequest(request);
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
     * Any OrderPlaceholder event reloads the first page.
     */
    public void onEvent(MyOrderActivity.OrderPlaceholder orderPlaceholder) {
        request(true);
    }

    public void onEvent(MyOrderActivity.OrderParams orderParams) {
        // The code selects the action. For codes 0 and 1, title is an order number; for code 3 it
        // is an item code; for code 4 it is a product code. For example, code 1 with title equal
        // to the second order's number sets that order's status to "close", its description to the
        // close notice and its expire time to 0.
        if (orderParams.code == 0) {
            //订单支付超时,修改订单状态
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getOrder_no().equals(orderParams.title)) {
                    data.get(i).setStatus("timeout");
                    break;
                }
            }
        } else if (orderParams.code == 1) {
            //订单关闭,修改订单状态
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getOrder_no().equals(orderParams.title)) {
                    data.get(i).setStatus("close");
                    data.get(i).setStatus_des(getString(R.string.order_notice_close));
                    data.get(i).setExpire_time(0);
                    break;
                }
            }
        } else if (orderParams.code == 2) {
            //重新加载订单列表
            request(true);
            // Returns early because request(true) rebinds the adapter itself when the response
            // arrives.
            return;
        } else if (orderParams.code == 3) {
            //申请退款,修改订单状态
            orders:
            for (int i = 0; i < data.size(); i++) {
                for (int j = 0; j < data.get(i).getOrder_items().size(); j++) {
                    if (data.get(i).getOrder_items().get(j).getItem_info().getItem_code().equals(orderParams.title)) {
                        data.get(i).getOrder_items().get(j).setRefund_status("refund_wait");
                        if (!TextUtils.isEmpty(orderParams.message)) {
                            // When present, message carries the refund amount stored on the order.
                            data.get(i).setReal_refund_amount(orderParams.message);
                        }
                        // The labeled break leaves both loops, so only the first matching item
                        // across all orders is marked "refund_wait".
                        break orders;
                    }
                }
            }
        } else if (orderParams.code == 4) {
            //追加评论,修改订单状态
            for (int i = 0; i < data.size(); i++) {
                // The plain break leaves only the inner loop, so in each order the first item with
                // a matching product code is set to "append".
                for (int j = 0; j < data.get(i).getOrder_items().size(); j++) {
                    if (data.get(i).getOrder_items().get(j).getItem_info().getProduct_code().equals(orderParams.title)) {
                        data.get(i).getOrder_items().get(j).setComment_status("append");
                        break;
                    }
                }
            }
        }
        // Rebinds after any in-place change; codes not handled above reach this point with data
        // unchanged.
        adapter.bindData(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView, so no further events reach this fragment.
        EventBus.getDefault().unregister(this);
    }
}
