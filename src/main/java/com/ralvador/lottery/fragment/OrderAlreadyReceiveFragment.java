/*
 * Shows the user's orders with status receive or complete as a paged list from the mall API.
 * onCreateView wires the list, adapter and swipe-to-refresh, subscribes to EventBus and fires the
 * first request. request either replaces the list (refresh) or appends the page at the last
 * response's next link (load more). baseOrderModel keeps the last non-empty response for paging,
 * and data is the list handed to the adapter. MyOrderActivity events can force a reload or mark
 * items of one product code as commented.
 */
package com.ralvador.lottery.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.OrderWillPayAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.model.BaseOrderModel;
import com.ralvador.lottery.model.OrderModel;
import com.ralvador.lottery.ui.mall.MyOrderActivity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.util.ParseText;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderAlreadyReceiveFragment extends BaseFragment implements XListView.OnXListViewListener {

    private static final String TAG = "OrderAlready";
    XListView mXListView;

    EmptyView mEmptyView;

    SwipeRefreshLayout swipeRefreshLayout;
    private final String REFRESH_TIME = "latest_refresh_time";
    private OrderWillPayAdapter adapter;
    private List<OrderModel> data = new ArrayList<OrderModel>();
    private BaseOrderModel baseOrderModel;

    public static OrderAlreadyReceiveFragment newInstance(String id) {
        OrderAlreadyReceiveFragment fragment = new OrderAlreadyReceiveFragment();
        Bundle args = new Bundle();
        args.putString("ID", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        mXListView = (XListView) view.findViewById(R.id.listview);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Subscribes the onEvent methods; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        adapter = new OrderWillPayAdapter(getActivity(), data);
        mEmptyView.show(true);
        mXListView.setXListViewListener(this);
        mXListView.setFooterReady(true);
        mXListView.setPullRefreshEnable(false);
        // data is always empty on a fresh view, so the footer starts in state 2; state 1 is set
        // once a page with items arrives.
        mXListView.setPullLoadEnable(data.size() == 0 ? 2 : 1);
        mXListView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Routes the swipe through the fragment's own onRefresh, then keeps the spinner on
                // until the response or error handler turns it off.
                OrderAlreadyReceiveFragment.this.onRefresh();
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        request(true);
        return view;
    }

    /**
     * isRefresh true loads the first page from the fixed status URL; false follows the next link
     * of the stored response. With no stored response or an empty next, nothing is sent and the
     * footer is set to state 3.
     */
    private void request(final boolean isRefresh) {
        String url = ApiUrls.mallBaseUrl + "order?status=receive,complete";
        if (!isRefresh) {
            url = baseOrderModel == null ? null : baseOrderModel.next;
        }
        if (TextUtils.isEmpty(url)) {
            mXListView.setPullLoadEnable(3);
        } else {
            GsonRequest<BaseOrderModel> request = new GsonRequest<BaseOrderModel>(url, BaseOrderModel.class, CommonUtils.getRequestHeaders(getActivity()),
                    new Response.Listener<BaseOrderModel>() {
                        @Override
                        public void onResponse(BaseOrderModel response) {
                            mEmptyView.show(false);
                            swipeRefreshLayout.setRefreshing(false);
                            mXListView.stopLoadMore();
                            // Only a page with items updates baseOrderModel, so an empty or null
                            // load-more page keeps the old next link and leaves data untouched.
                            if (response != null && response.list != null && response.list.size() > 0) {
                                mXListView.setPullLoadEnable(1);
                                baseOrderModel = response;
                                if (isRefresh) {
                                    data.clear();
                                    // data becomes the response's own list, so later load-more
                                    // pages are appended to it; a refresh with 10 orders followed
                                    // by a page of 10 leaves 20.
                                    data = response.list;
                                } else {
                                    data.addAll(response.list);
                                }
                                adapter.bindData(data);
                            } else if (isRefresh) {
                                // Dropping baseOrderModel after an empty first page makes any
                                // later load-more skip the network and set state 3.
                                baseOrderModel = null;
                                data.clear();
                                adapter.bindData(data);
                                mEmptyView.showNothingData(getString(R.string.order_notice_empty), R.drawable.icon_order_empter);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.logError(TAG, error);
                    swipeRefreshLayout.setRefreshing(false);
                    mXListView.stopLoadMore();
                    // The error view's retry always reloads from the first page, whichever request
                    // failed.
                    CommonUtils.handleRequestError(getActivity(), error, new EmptyViewErrorManager(mEmptyView) {
                        @Override
                        public void onRefresh() {
                            request(true);
                        }
                    });
                }
            });
            addRequest(request);
        }
    }

    @Override
    public void onRefresh() {
        new ParseText().setRefreshTime(mXListView, REFRESH_TIME);
        request(true);
    }

    @Override
    public void onLoadMore() {
        // The footer goes to state 5 first; a page with items later sets 1, and a missing next
        // link sets 3.
        mXListView.setPullLoadEnable(5);
        request(false);
    }

    public void onEvent(MyOrderActivity.OrderPlaceholder event) {
        request(true);
    }

    public void onEvent(MyOrderActivity.OrderParams event) {
        // Code 3 reloads from the first page; every other code just rebinds. Code 4 first sets
        // comment_status to "append" on each item, in every order, whose product code equals
        // event.title.
        if (event.code == 3) {
            request(true);
        } else {
            if (event.code == 4) {
                for (int i = 0; i < data.size(); i++) {
                    for (int j = 0; j < data.get(i).getOrder_items().size(); j++) {
                        if (data.get(i).getOrder_items().get(j).getItem_info().getProduct_code().equals(event.title)) {
                            data.get(i).getOrder_items().get(j).setComment_status("append");
                        }
                    }
                }
            }
            adapter.bindData(data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
