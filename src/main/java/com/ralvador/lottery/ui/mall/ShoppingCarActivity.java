/*
 * Shows the mall shopping cart as a list of product rows grouped under warehouse header rows, lets
 * the user select rows, edit quantities, delete items and go on to order confirmation. Rows are
 * never kept from server replies directly: every refresh re-reads the cart table through the
 * content provider with an AsyncQueryHandler, and a ContentObserver on the cart URI triggers that
 * re-query whenever the table changes. Remote work goes through the ShoppingCarUtil singleton
 * (fetchCart, deleteItems) and Volley requests for delete, quantity update and the stock check.
 * When logged in, changes go to the server by cart id; when not, the local table is edited by
 * item_code. Selection totals and the select-all checkbox are recomputed from the shared list
 * field after each change.
 */
package com.ralvador.lottery.ui.mall;

import android.content.AsyncQueryHandler;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseActivity;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.LoginActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.ShoppingCarAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.db.AppContentProvider;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.ConfirmOrderModel;
import com.ralvador.lottery.model.ShopResultModel;
import com.ralvador.lottery.model.ShoppingCarModel;
import com.ralvador.lottery.util.AppUtils;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ConfirmOrderRequest;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.util.ShoppingCarUtil;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.NewConfirmDialog;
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
 * <p/>
 * 购物车
 */
public class ShoppingCarActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ShoppingCarUtil.ShoppingcarListener, XListView.OnXListViewListener, View.OnClickListener {

    /**
     * Event carrying the new select-all state; handled by onEvent(SelectAllEvent), which only
     * syncs the checkbox and isAllSelect and leaves the rows untouched.
     */
    public static class SelectAllEvent {
        boolean selectAll;

        public SelectAllEvent(boolean selectAll) {
            this.selectAll = selectAll;
        }
    }

    /**
     * Marker event with no payload; on receipt the activity recomputes totals and hands the list
     * back to the adapter.
     */
    public static class CartChangedEvent {
    }

    private DeprecatedTitleView mTitle;
    private XListView listView;
    /**
     * Becomes true only after the observer has seen a cart change. Until then an empty query
     * result does not show the empty-cart view, so the first local read made in onCreate cannot
     * show "empty" before the remote fetch has answered.
     */
    private boolean canNotify;

    private ProgressDialog dialog;
    private ShoppingCarAdapter adapter;
    /**
     * 购物车列表
     */
    private List<ShoppingCarModel> list;
    /**
     * Edit mode flag: true while the title button reads "complete", the settlement button acts as
     * delete and rows have enableEdit set. It survives re-queries because onQueryComplete copies
     * it onto each freshly read row.
     */
    private boolean isEdit;
    private NewConfirmDialog mDialog;
    private TextView mTvTotalPrice;
    private TextView mTvTotalCount;
    private EmptyView mEmptyView;
    /**
     * Observer and query handler are created in init and must exist before query() runs; the
     * observer is unregistered in onDestroy.
     */
    private CartObserver mObservable;
    private AsyncQueryHandler mQueryHandle;
    /**
     * Token passed to startQuery and matched in onQueryComplete to recognise the cart query's
     * result.
     */
    private final int QUERY_TOKEN_SC = 0x01;
    private CheckBox mCheckBox;
    /**
     * Mirrors the checkbox. The allselect click reads it to decide which way to toggle, and
     * changeStatus rewrites it whenever the selection is recomputed.
     */
    private boolean isAllSelect = false;
    private TextView mSettlement;
    /**
     * Sum of sale_price times item_count over the selected rows, with mTotalCount as the matching
     * quantity; both are only shown through updateBottomView.
     */
    private float mTotalPrice;
    private int mTotalCount;
    private SwipeRefreshLayout mRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car);

        // init must come first, because query() uses the handler that init creates. The local read
        // then fills the list at once, while fetchCart asks the server for the current cart.
        init();
        query();
        ShoppingCarUtil.getInstance().fetchCart(this);
    }

    /**
     * Login hand-off state: -1 means nothing pending, and 0 is set by the settlement click just
     * before it opens LoginActivity for a guest.
     */
    private int jump = -1;

    @Override
    protected void onResume() {
        super.onResume();
        // Only acts after that login hand-off. If the user came back still logged out, jump stays
        // 0 and the next resume checks again.
        if (jump != 0) return;
        if (CommonUtils.isLogin(getApplicationContext())) {
            // Passes the selected in-stock items (for example "A1_2,B7_1") straight to order
            // confirmation, without the checkStock round trip that a logged-in settlement click
            // goes through.
            startActivity(ConfirmOrderActivity.getIntent(this, getArrayOfItemAndCount(list, true)));
            jump = -1;
        }
    }

    private void init() {
        mTitle = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mTitle.setLeftButton(R.drawable.return_btn_style);
        mTitle.setTitle(getString(R.string.my_shoppingcar));
        mTitle.setTitleViewListener(mTitleViewListener);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ShoppingCarActivity.this.onRefresh();
            }
        });
        // Shows the refresh spinner for the fetchCart started in onCreate; posting it to the view
        // queue defers the call until after the current setup. Each requestList* callback clears
        // it again.
        mRefresh.post(new Runnable() {

            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        listView = (XListView) findViewById(R.id.listview);
        // Pull-to-refresh comes from the surrounding SwipeRefreshLayout, so the list's own pull
        // header is turned off.
        listView.setPullRefreshEnable(false);
        listView.setEmptyView(mEmptyView);
        // The same list instance is given to the adapter and later cleared and refilled in place,
        // so code that changes it must call notifyDataSetChanged or setList afterwards.
        list = new ArrayList<>();
        mTvTotalPrice = (TextView) findViewById(R.id.price);
        mTvTotalCount = (TextView) findViewById(R.id.num);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);

        mSettlement = (TextView) findViewById(R.id.settlement);
        mSettlement.setOnClickListener(this);
        findViewById(R.id.allselect).setOnClickListener(this);

        adapter = new ShoppingCarAdapter(getApplicationContext(), list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Registers for the fetch result callbacks (requestListSuccess, requestListError,
        // requestListResutnNull, localList) that fetchCart reports.
        ShoppingCarUtil.getInstance().setListener(this);
        EventBus.getDefault().register(this);
        mObservable = new CartObserver();
        // With notifyForDescendants false, only notifications for exactly the cart URI reach the
        // observer.
        getContentResolver().registerContentObserver(AppContentProvider.ShoppingCar.CONTENT_URI, false, mObservable);
        mQueryHandle = new CartQueryHandler();
    }

    /**
     * Recomputes the footer totals from the current list. Only product rows (viewType 0) that have
     * a sale_price, are selected and are in stock count. For example, selected in-stock rows of 2
     * × "10.5" and 1 × "3" give a count of 3 and a price of 24.0, while a selected "sold_out" row
     * adds nothing. The separate totalPrice sum is not shown anywhere.
     */
    public void calcTotal() {
        float totalPrice = 0;
        float selectPrice = 0;
        int totalCount = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).viewType != 0 || TextUtils.isEmpty(list.get(i).sale_price))
                continue;
            if (list.get(i).isSelect && filterStock(list.get(i))) {
                totalCount += list.get(i).item_count;
                selectPrice += list.get(i).item_count * Float.parseFloat(list.get(i).sale_price);
            }
            if (!list.get(i).status.key.equals("ordering") && !list.get(i).status.key.equals("sold_out")) {
                totalPrice += list.get(i).item_count * Float.parseFloat(list.get(i).sale_price);
            }
        }
        mTotalPrice = selectPrice;
        mTotalCount = totalCount;
        updateBottomView();
    }

    /**
     * Reads every cart row asynchronously. The result comes back in
     * CartQueryHandler.onQueryComplete on the thread that created the handler, which is the UI
     * thread.
     */
    public void query() {
        mQueryHandle.startQuery(QUERY_TOKEN_SC, null, AppContentProvider.ShoppingCar.CONTENT_URI, null, null, null, null);
    }

    /**
     * 先清空本地购物车，再写入列表中的商品
     */
    private void updataDatabase() {
        // Header rows (viewType 1) are built in onQueryComplete for display only, so only product
        // rows are written back.
        List<ShoppingCarModel> temp = new ArrayList<ShoppingCarModel>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).viewType == 0) {
                temp.add(list.get(i));
            }
        }
        // Guest path, used when leaving edit mode while logged out: the local table is cleared and
        // then rewritten with the edited rows, and the cart count is refreshed afterwards.
        ShoppingCarUtil.getInstance().clearCart(getApplicationContext());
        LotteryDbDao.insertShoppingCars(getApplicationContext(), temp);
        ShoppingCarUtil.getInstance().refreshCount(getApplicationContext());
    }

    /**
     * Deletes cart entries on the server. ids is a comma-joined list of server cart ids, for
     * example "12,15", placed in the URL path of a DELETE request. The progress dialog is shared
     * with the update and stock-check calls and is created lazily on first use.
     */
    public void requestDelete(final String ids) {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setOnCancelListener(onCancelListener);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        String url = ApiUrls.mallBaseUrl + "cart/" + ids;
        Map<String, String> params = CommonUtils.getRequestHeaders(getApplicationContext());

        addRequest(new GsonRequest<ShopResultModel>(Request.Method.DELETE, url, ShopResultModel.class, params, null, new Response.Listener<ShopResultModel>() {

            @Override
            public void onResponse(ShopResultModel result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (result != null) {
                    if (result.success) {
                        // The server works with cart ids, but local deletion works with item_code,
                        // so each id is mapped to the item_code of its first matching row. Ids
                        // with no matching row are skipped. For "12,15" the result is the item
                        // codes of the rows whose ids are 12 and 15.
                        String[] ss = ids.split(",");
                        List<String> item_codes = new ArrayList<>();
                        for (int i = 0; i < ss.length; i++) {
                            for (int j = 0; j < list.size(); j++) {
                                if (!TextUtils.isEmpty(list.get(j).id) && list.get(j).id.equals(ss[i])) {
                                    item_codes.add(list.get(j).item_code);
                                    break;
                                }
                            }
                        }
                        // The list itself is not edited here; the rows are removed through
                        // deleteItems. A null result only closes the dialog and shows no message.
                        ShoppingCarUtil.getInstance().deleteItems(getApplicationContext(), item_codes);
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.delete_goods_success));
                    } else {
                        CommonUtils.showToast(getApplication(), getString(R.string.request_fail));
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ErrorEntity entity = CommonUtils.parseError(error);
                String msg = entity != null && !TextUtils.isEmpty(entity.getMessage())
                        ? entity.getMessage()
                        : getString(R.string.request_fail);
                CommonUtils.showToast(getApplicationContext(), msg);
            }
        }));
    }

    /**
     * Sends new quantities with a PUT. cart_ids and count are parallel comma-joined lists, for
     * example "12,15" and "3,1", built in the title listener when edit mode ends.
     */
    public void requestUpdateShoppingCar(String cart_ids, String count) {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setOnCancelListener(onCancelListener);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        String url = ApiUrls.mallBaseUrl + "cart/" + cart_ids;
        Map<String, String> params = CommonUtils.getRequestHeaders(getApplicationContext());
        Map<String, String> body = new HashMap<String, String>();
        body.put("count", count);
        addRequest(new GsonRequest<ShopResultModel>(Request.Method.PUT, url, ShopResultModel.class, params, body, new Response.Listener<ShopResultModel>() {

            @Override
            public void onResponse(ShopResultModel result) {
                // Any non-null reply is treated as accepted and triggers a full cart fetch,
                // without reading its success flag. A null reply or a network error instead rolls
                // the edited rows back through resetData.
                dismiss();
                if (result == null) {
                    resetData();
                    CommonUtils.showToast(getApplication(), getString(R.string.alter_shoppingcar_fail));
                } else {
                    ShoppingCarUtil.getInstance().fetchCart(getApplicationContext());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss();
                resetData();
                ErrorEntity entity = CommonUtils.parseError(error);
                String msg = entity != null && !TextUtils.isEmpty(entity.getMessage()) ? entity.getMessage() : getString(R.string.request_fail);
                CommonUtils.showToast(getApplicationContext(), msg);
            }
        }));
    }

    /**
     * Closes the shared progress dialog if it exists and is showing; safe to call when no request
     * is in flight.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 拼接 item code 与数量
     *
     * @param isAllSelect 为 true 时只拼接被选中的商品
     */
    public String getArrayOfItemAndCount(List<ShoppingCarModel> list, boolean isAllSelect) {
        // Builds the "item_code_count" list used for ordering, for example "A1_2,B7_1". A row
        // qualifies when it has a non-empty item_code, a positive count and is an in-stock product
        // row (which also excludes headers). When the flag is true, the row must also be selected.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0, count = list.size(); i < count; i++) {
            if (isAllSelect) {
                if (!TextUtils.isEmpty(list.get(i).item_code) && list.get(i).item_count > 0 && list.get(i).isSelect && filterStock(list.get(i))) {
                    buffer.append(list.get(i).item_code);
                    buffer.append("_");
                    buffer.append(list.get(i).item_count);
                    buffer.append(",");
                }
            } else {
                if (!TextUtils.isEmpty(list.get(i).item_code) && list.get(i).item_count > 0 && filterStock(list.get(i))) {
                    buffer.append(list.get(i).item_code);
                    buffer.append("_");
                    buffer.append(list.get(i).item_count);
                    buffer.append(",");
                }
            }
        }
        // Removes the trailing comma. If nothing qualified, the result is an empty string, which
        // checkStock treats as "no goods chosen".
        if (buffer.length() > 0) {
            buffer.replace(buffer.length() - 1, buffer.length(), "");
        }
        return buffer.toString();
    }

    /**
     * Rolls back rows edited in this session: item_count returns to source_item_count and the
     * pending edit_item_count is cleared to 0.
     */
    public void resetData() {
        int count = list.size();
        for (int i = 0; i < count; i++) {
            if (list.get(i).isChange) {
                list.get(i).item_count = list.get(i).source_item_count;
                list.get(i).edit_item_count = 0;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        ShoppingCarUtil.getInstance().fetchCart(this);
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Keeps the footer checkbox and isAllSelect in sync; every path that recomputes "everything
     * selected" goes through here.
     */
    public void changeStatus(boolean isSelected) {
        if (isSelected) {
            mCheckBox.setChecked(true);
            isAllSelect = true;
        } else {
            mCheckBox.setChecked(false);
            isAllSelect = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The list index is pos - 1, since the clicked position is offset by one from the list.
        // Only product rows (0) and warehouse headers (1) have a branch.
        switch (list.get(pos - 1).viewType) {
            case 0: // 产品信息
                // Opens the product detail page, passing product_code under the "orderShopId" key.
                Intent intent = new Intent(this, GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderShopId", list.get(pos - 1).product_code);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 1: // 产品库房组名称
                // Toggles the header row. The loop then copies the new state forward to each
                // following row that shares its warehouse_id. This relies on onQueryComplete
                // placing each warehouse's products straight after their header; the loop starts
                // at the header itself, so the header changes too.
                boolean isSelected = !list.get(pos - 1).isSelect;
                // 同一库房下的商品跟随库房的选中状态
                for (int i = pos - 1; i < list.size()
                        && list.get(i).warehouse_id != null
                        && list.get(i).warehouse_id.equals(list.get(pos - 1).warehouse_id); i++) {
                    list.get(i).isSelect = isSelected;
                }

                // Select-all is true only when no product row is left unselected; header rows are
                // ignored in this check.
                boolean allSelect = true;
                for (ShoppingCarModel model : list) {
                    if (model.isSelect == false && model.viewType == 0) {
                        allSelect = false;
                        break;
                    }
                }
                changeStatus(allSelect);
                adapter.notifyDataSetChanged();
                calcTotal();

                break;
        }
    }

    /**
     * Does not change the rows' isSelect; it only updates the checkbox and flag.
     */
    public void onEvent(SelectAllEvent event) {
        changeStatus(event.selectAll);
    }

    /**
     * Totals are recomputed before the adapter is refreshed, so both show the same selection.
     */
    public void onEvent(CartChangedEvent event) {
        calcTotal();
        adapter.setList(list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getContentResolver().unregisterContentObserver(mObservable);
    }

    // 监听购物车变化
    class CartObserver extends ContentObserver {

        /**
         * mHandler is a field initialised when the activity is constructed, so it already exists
         * when init builds this observer. The handler determines the thread on which onChange
         * runs.
         */
        public CartObserver() {
            super(mHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Marks that a real cart change has happened, which allows onQueryComplete to show the
            // empty view from now on.
            canNotify = true;
            // Debounce: each notification drops any pending re-query and schedules a new one 20 ms
            // later, so several notifications within 20 ms cause a single query.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 20);
        }

    }

    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            query();
        }
    };

    /**
     * Turns the raw cart rows into the grouped display list, rebuilds the header selection and
     * totals, and decides between the list and the empty view.
     */
    class CartQueryHandler extends AsyncQueryHandler {

        public CartQueryHandler() {
            super(getContentResolver());
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            switch (token) {
                case QUERY_TOKEN_SC:
                    List<ShoppingCarModel> tmp = new ArrayList<ShoppingCarModel>();
                    // temp holds the rows read from the cursor, tmpList collects them grouped by
                    // warehouse, and tmp is the flattened result that replaces the contents of
                    // list.
                    List<ShoppingCarModel> temp = LotteryDbDao.readShoppingCars(cursor);
                    if (list != null) {
                        list.clear();
                    }
                    // Reapplies the current edit mode to the title button, because the list is
                    // rebuilt from scratch.
                    if (isEdit) {
                        mTitle.setRightButton(getString(R.string.complete));
                    } else {
                        mTitle.setRightButton(getString(R.string.edit));
                    }

                    if (temp != null && temp.size() > 0) {
                        mEmptyView.show(false);
                        List<List<ShoppingCarModel>> tmpList = new ArrayList<List<ShoppingCarModel>>();
                        for (int i = 0; i < temp.size(); i++) {
                            ShoppingCarModel wModel = temp.get(i);
                            wModel.enableEdit = isEdit;
                            // Each group in tmpList always starts with its warehouse header, so
                            // get(0) gives the group's warehouse_id.
                            int size = tmpList.size();
                            boolean added = false;
                            for (int j = 0; j < size; j++) {
                                if (!TextUtils.isEmpty(wModel.warehouse_id)
                                        && wModel.warehouse_id.equals(tmpList.get(j).get(0).warehouse_id)) {
                                    // Inserts before the group's last element, not at the end. For
                                    // rows a, b, c of one warehouse the group grows from [H, a] to
                                    // [H, b, a] and then to [H, b, c, a].
                                    tmpList.get(j).add(tmpList.get(j).size() - 1, wModel);
                                    added = true;
                                    break;
                                }
                            }
                            // Opens a new group with a synthetic header row (viewType 1) that
                            // copies the warehouse name and id. Rows with an empty warehouse_id
                            // are neither grouped nor added, so they never appear in the list.
                            if (!added && !TextUtils.isEmpty(wModel.warehouse_id)) {
                                List<ShoppingCarModel> items = new ArrayList<ShoppingCarModel>();
                                ShoppingCarModel model = new ShoppingCarModel();
                                model.viewType = 1;
                                model.warehouse = wModel.warehouse;
                                model.warehouse_id = wModel.warehouse_id;
                                items.add(model);
                                items.add(wModel);

                                tmpList.add(items);
                            }
                        }
                        // Second pass: totals count selected product rows whose status is neither
                        // "ordering" nor "sold_out". This differs from calcTotal, which requires
                        // "in_stock". The price and count locals are accumulated but not
                        // displayed.
                        mTotalCount = 0;
                        mTotalPrice = 0;
                        boolean allWarehousesSelected = true;
                        float price = 0;
                        int count = 0;
                        // A header counts as selected only when every product in its group is
                        // selected. A single unselected product also clears the overall select-all
                        // state.
                        for (int i = 0; i < tmpList.size(); i++) {
                            boolean allGoodsWithinAWarehouseSelected = true;
                            ShoppingCarModel header = null;
                            for (int j = 0; j < tmpList.get(i).size(); j++) {
                                ShoppingCarModel model = tmpList.get(i).get(j);
                                if (model.viewType == 1)
                                    header = model;
                                if (model.viewType != 0) continue;
                                if (model.isSelect && !model.status.key.equals("ordering") && !model.status.key.equals("sold_out")) {
                                    mTotalCount += model.item_count;
                                    if (!TextUtils.isEmpty(model.sale_price)) {
                                        mTotalPrice += model.item_count * Float.parseFloat(model.sale_price);
                                    }
                                }
                                if (!TextUtils.isEmpty(model.sale_price) && !model.status.key.equals("ordering") && !model.status.key.equals("sold_out")) {
                                    price += model.item_count * Float.parseFloat(model.sale_price);
                                }
                                count += model.item_count;
                                if (!model.isSelect) {
                                    allGoodsWithinAWarehouseSelected = false;
                                    allWarehousesSelected = false;
                                }
                            }
                            // header is always set here, since every group in tmpList starts with
                            // the header row it was created with.
                            header.isSelect = allGoodsWithinAWarehouseSelected;
                            tmp.addAll(tmpList.get(i));
                        }
                        changeStatus(allWarehousesSelected);
                        list.addAll(tmp);
                        adapter.setList(list);
                        updateBottomView();
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_cart_not_empty_show");
                    } else {
                        // With no rows, the edit/complete button is hidden.
                        mTitle.setRightButton(null);
                    }

                    adapter.notifyDataSetChanged();
                    // The empty view appears only when the adapter has no rows and a cart change
                    // has already been observed (canNotify).
                    if (adapter.getCount() == 0) {
                        if (canNotify) {
                            showCartEmptyView();
                        }
                    }

                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Reuses the empty view's network-status display to show the empty-cart text and image, and
     * hides its refresh button, which does not apply to an empty cart.
     */
    private void showCartEmptyView() {
        mEmptyView.showNetworkNotGoodStatus(getString(R.string.shoppingcar_empty), R.drawable.shoppingcar_empty);
        mEmptyView.findViewById(R.id.refresh).setVisibility(View.GONE);
        MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_cart_empty_show_time");
    }

    /**
     * A long press on a product row asks for confirmation before deleting. Returning true consumes
     * the event in every case, including header rows where nothing happens.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
        switch (list.get(pos - 1).viewType) {
            case 0:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                }
                // Any dialog that is still showing is cancelled first, so only one confirmation
                // dialog exists at a time.
                mDialog = new NewConfirmDialog(context, new NewConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onConfirm(View v) {
                        mDialog.cancel();
                        // Logged in, the row is deleted on the server by its cart id; as a guest,
                        // it is deleted locally by item_code.
                        if (CommonUtils.isLogin(getApplicationContext())) {
                            requestDelete(list.get(pos - 1).id);
                        } else {
                            List<String> item_codes = new ArrayList<>();
                            item_codes.add(list.get(pos - 1).item_code);
                            ShoppingCarUtil.getInstance().deleteItems(getApplicationContext(), item_codes);
                        }
                    }

                    @Override
                    public void onCancel(View v) {
                        mDialog.cancel();
                    }
                });
                mDialog.show();
                mDialog.setConfirm(getString(R.string.sure));
                mDialog.setCancel(getString(R.string.cancel));
                mDialog.setContent(getString(R.string.confirm_delete));
                MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_cart_delete_product");
                break;

            default:
                break;
        }
        return true;
    }

    // 检测库存
    public void checkStock(final String arrayOfIdAndCount) {
        // The progress dialog is shown before the empty check, so the empty branch has to dismiss
        // it again.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setOnCancelListener(onCancelListener);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        if (TextUtils.isEmpty(arrayOfIdAndCount)) {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.please_choose_goods));
            dialog.dismiss();
        } else {
            // Checks the items in arrayOfIdAndCount (item_code_count pairs) for ordering. On
            // success it opens ConfirmOrderActivity; on failure it refreshes the cart and shows
            // the server's message.
            new ConfirmOrderRequest(getApplicationContext(), arrayOfIdAndCount) {

                @Override
                public void onSuccess(ConfirmOrderModel model) {
                    dialog.dismiss();
                    ArrayList<String> itemCodes = new ArrayList<>();
                    for (ShoppingCarModel m : list) {
                        // The item codes sent on are taken from the list at reply time with the
                        // same selected-and-in-stock rule used to build arrayOfIdAndCount.
                        if (m.isSelect && filterStock(m)) {
                            itemCodes.add(m.item_code);
                        }
                    }
                    Intent intent = ConfirmOrderActivity.getIntent(ShoppingCarActivity.this, arrayOfIdAndCount, itemCodes);
                    startActivity(intent);
                }

                @Override
                public void onError(VolleyError error) {
                    dialog.dismiss();
                    ErrorEntity entity = CommonUtils.parseError(error);
                    ShoppingCarActivity.this.onRefresh();
                    String msg = entity != null && !TextUtils.isEmpty(entity.getMessage())
                            ? entity.getMessage()
                            : getString(R.string.request_fail);
                    CommonUtils.showToast(getApplicationContext(), msg);
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_cart_to_jiesuan_fail_click");
                }
            };
        }
    }

    /**
     * Writes mTotalPrice, formatted by AppUtils.formatPrice, and mTotalCount into the footer using
     * format strings from the resources.
     */
    private void updateBottomView() {
        mTvTotalPrice.setText(String.valueOf(String.format(getString(R.string.goods_price), AppUtils.formatPrice(mTotalPrice))));
        mTvTotalCount.setText(String.valueOf(String.format(getString(R.string.total_count), mTotalCount)));
    }

    /**
     * A row can be ordered only if it is a product row whose status key is "in_stock". A null
     * status returns false here rather than failing.
     */
    private boolean filterStock(ShoppingCarModel model) {
        return model.viewType == 0
                && model.status != null
                && model.status.key.equals("in_stock");
    }

    /**
     * The left title button closes the screen. The right button toggles edit mode and, when edit
     * mode ends, saves the quantity changes.
     */
    private DeprecatedTitleView.TitleViewListener mTitleViewListener = new DeprecatedTitleView.BaseTitleViewListener() {

        @Override
        public void onLeftClicked() {
            finish();
        }

        @Override
        public void onRightClicked() {
            // Leaving edit mode: changed rows that are not "sold_out" or "ordering" take their
            // edited count as the shown count before the changes are sent.
            if (isEdit) {
                mTitle.setRightButton(getString(R.string.edit));
                for (ShoppingCarModel model : list) {
                    model.enableEdit = false;
                    if (model.viewType == 0
                            && model.status != null
                            && !model.status.key.equals("sold_out")
                            && !model.status.key.equals("ordering")
                            && model.isChange) {
                        model.item_count = model.edit_item_count;
                    }
                }

                isEdit = false;
                mSettlement.setText(getString(R.string.settlement));
                mSettlement.setBackgroundResource(R.drawable.selector_shoppingcar_sellet);
                findViewById(R.id.order_layout).setVisibility(View.VISIBLE);
                // Logged in, the changed rows are collected into parallel lists of ids and counts.
                // For rows 12 → 3 and 15 → 1 the request sends "12,15" and "3,1".
                if (CommonUtils.isLogin(getApplicationContext())) {
                    StringBuffer id = new StringBuffer();
                    StringBuffer edit_item_count = new StringBuffer();
                    for (int k = 0, size = list.size(); k < size; k++) {
                        if (list.get(k).isChange) {
                            id.append(list.get(k).id);
                            id.append(",");
                            edit_item_count.append(list.get(k).edit_item_count);
                            edit_item_count.append(",");
                        }
                    }

                    // Both buffers receive one entry per changed row, so trimming one trailing
                    // comma from each keeps the two lists aligned.
                    if (id.length() > 0) {
                        id.replace(id.length() - 1, id.length(), "");
                        edit_item_count.replace(edit_item_count.length() - 1, edit_item_count.length(), "");
                    }

                    // With no changed rows, no request is sent; the list is redrawn and the method
                    // returns early.
                    if (TextUtils.isEmpty(id)) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    requestUpdateShoppingCar(id.toString(), edit_item_count.toString());
                } else {
                    updataDatabase();
                }
            } else {
                // Entering edit mode turns the settlement button into a delete button and hides
                // order_layout.
                mTitle.setRightButton(getString(R.string.complete));
                for (ShoppingCarModel model : list) {
                    model.enableEdit = true;
                }
                isEdit = true;
                mSettlement.setText(getString(R.string.delete));
                mSettlement.setBackgroundResource(R.drawable.selector_shoppingcar_delete);
                findViewById(R.id.order_layout).setVisibility(View.GONE);
                MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_cart_edit_click");
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * The settlement button deletes the selected products in edit mode and starts checkout
     * otherwise. The allselect control toggles the selection of every row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settlement:
                // In edit mode, selected product rows are deleted after confirmation: by cart id
                // through the server when logged in, or by item_code locally for a guest. An empty
                // selection only shows a toast.
                if (isEdit) {
                    if (CommonUtils.isLogin(getApplicationContext())) {
                        StringBuffer id = new StringBuffer();
                        for (ShoppingCarModel model : list) {
                            if (model.isSelect && model.viewType == 0) {
                                id.append(model.id);
                                id.append(",");
                            }
                        }

                        if (id.length() > 0) {
                            id.replace(id.length() - 1, id.length(), "");
                            final String ids = id.toString();
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.cancel();
                            }
                            mDialog = new NewConfirmDialog(context, new NewConfirmDialog.ConfirmDialogListener() {

                                @Override
                                public void onConfirm(View v) {
                                    mDialog.cancel();
                                    requestDelete(ids);
                                }

                                @Override
                                public void onCancel(View v) {
                                    mDialog.cancel();
                                }
                            });
                            mDialog.show();
                            mDialog.setConfirm(getString(R.string.sure));
                            mDialog.setCancel(getString(R.string.cancel));
                            mDialog.setContent(getString(R.string.confirm_delete));
                        } else {
                            CommonUtils.showToast(getApplicationContext(), getString(R.string.please_choose_goods));
                        }
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_cart_delete_product");
                    } else {
                        final List<String> item_codes = new ArrayList<>();
                        for (int k = 0; k < list.size(); k++) {
                            if (list.get(k).isSelect && list.get(k).viewType == 0) {
                                item_codes.add(list.get(k).item_code);
                            }
                        }

                        if (item_codes.size() == 0) {
                            CommonUtils.showToast(getApplicationContext(), getString(R.string.please_choose_goods));
                            return;
                        }
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        mDialog = new NewConfirmDialog(context, new NewConfirmDialog.ConfirmDialogListener() {

                            @Override
                            public void onConfirm(View v) {
                                mDialog.cancel();
                                ShoppingCarUtil.getInstance().deleteItems(getApplicationContext(), item_codes);
                            }

                            @Override
                            public void onCancel(View v) {
                                mDialog.cancel();
                            }
                        });
                        mDialog.show();
                        mDialog.setConfirm(getString(R.string.sure));
                        mDialog.setCancel(getString(R.string.cancel));
                        mDialog.setContent(getString(R.string.confirm_delete));
                    }
                    return;
                }
                // Logged in, the selection is checked with checkStock. A guest is sent to login
                // with jump set to 0, and onResume continues to order confirmation after a
                // successful login.
                if (CommonUtils.isLogin(getApplicationContext())) {
                    checkStock(getArrayOfItemAndCount(list, true));
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    // Tells LoginActivity not to navigate onward by itself, so this screen's
                    // onResume handles what happens next.
                    intent.putExtra("jump_when_success", false);
                    jump = 0;
                    startActivity(intent);
                }
                MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_cart_to_jiesuan_success_click");
                break;
            // Sets or clears isSelect on every row, headers included, then recomputes the totals.
            // isAllSelect is flipped last because the branch above reads its old value.
            case R.id.allselect:
                if (isAllSelect) {
                    for (ShoppingCarModel model : list) {
                        model.isSelect = false;
                    }
                    mCheckBox.setChecked(false);
                } else {
                    for (ShoppingCarModel model : list) {
                        model.isSelect = true;
                    }
                    mCheckBox.setChecked(true);
                }
                calcTotal();
                adapter.setList(list);
                isAllSelect = !isAllSelect;
                break;
        }
    }

    /**
     * Reacts only to an empty or missing local cart by showing the empty-cart view; a non-empty
     * local list is shown through the content-provider query.
     */
    @Override
    public void localList(List<ShoppingCarModel> list) {
        if (list == null || list.isEmpty()) {
            showCartEmptyView();
        }
    }

    /**
     * The server returned no cart: the spinner stops and the empty-cart view is shown directly,
     * whatever canNotify says.
     */
    @Override
    public void requestListResutnNull() {
        mRefresh.post(new Runnable() {

            @Override
            public void run() {
                mRefresh.setRefreshing(false);
            }
        });
        showCartEmptyView();
    }

    /**
     * Stops the spinner and closes the dialog; the rows themselves are not touched here and are
     * shown through the content-provider query.
     */
    @Override
    public void requestListSuccess() {
        mRefresh.post(new Runnable() {

            @Override
            public void run() {
                mRefresh.setRefreshing(false);
            }
        });
        dismiss();
    }

    /**
     * On a failed fetch the error is shown in the empty view, whose retry action calls onRefresh
     * again, and the edit button is hidden.
     */
    @Override
    public void requestListError(VolleyError error) {
        mRefresh.post(new Runnable() {

            @Override
            public void run() {
                mRefresh.setRefreshing(false);
            }
        });
        dismiss();
        CommonUtils.handleRequestError(getApplicationContext(), error, new EmptyViewErrorManager(mEmptyView) {

            @Override
            public void onRefresh() {
                ShoppingCarActivity.this.onRefresh();
            }
        });
        mTitle.setRightButton(null);
    }

    /**
     * When the shared progress dialog is cancelled while requesting is true, the activity's
     * pending requests are cancelled and a new request tag is taken. The flag is then cleared.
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

    /**
     * Checked by onCancelListener to decide whether cancelling the dialog must also cancel pending
     * requests.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);
}
