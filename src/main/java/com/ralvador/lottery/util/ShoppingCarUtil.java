/*
 * Keeps the shopping cart in a local content-provider table and keeps it in step with the mall
 * server. Reads go through loadLocalCart. mergeCart posts the local item codes, then fetchCart
 * downloads the server cart, wipes the local table and writes the server rows back. addToCart
 * posts to the server when logged in and writes the row through insertLocalItem after a success,
 * or writes it at once when logged out. The paths that change the table finish with refreshCount
 * or clearCart, which push the new item count to every registered count listener, while the single
 * ShoppingcarListener hears how list requests ended.
 */
package com.ralvador.lottery.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.AddressDbHelper;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.db.AppContentProvider;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.GoodsParameterModel;
import com.ralvador.lottery.model.ShopResultModel;
import com.ralvador.lottery.model.ShoppingCarModel;
import com.ralvador.lottery.model.ShoppingCarWareHouseItemsModel;
import com.ralvador.lottery.model.ShoppingcarDataModel;
import com.ralvador.lottery.model.ShoppingcarStatusModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCarUtil {

    private final String tag = "ShoppingCarUtil";
    /**
     * Single slot: setListener replaces any earlier listener, and every call through it is skipped
     * while it is null.
     */
    private ShoppingcarListener listener;
    /**
     * Listeners are notified in the order they were added; addCountListener keeps duplicates out,
     * so each gets one onCountChange per change.
     */
    private List<ShoppingcarCountListener> countListeners = new ArrayList<ShoppingcarCountListener>();
    private static ShoppingCarUtil instance;

    public ShoppingCarUtil() {

    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards; the
     * constructor is public, so other instances with their own listeners can also exist.
     */
    public static ShoppingCarUtil getInstance() {
        if (instance == null) {
            instance = new ShoppingCarUtil();
        }
        return instance;
    }

    public void setListener(ShoppingcarListener listener) {
        this.listener = listener;
    }

    public interface ShoppingcarListener {
        public void requestListSuccess();

        public void requestListResutnNull();

        public void requestListError(VolleyError error);

        public void localList(List<ShoppingCarModel> list);
    }

    public interface ShoppingcarCountListener {
        public void onCountChange(int count);
    }

    public void addCountListener(ShoppingcarCountListener listener) {
        // contains uses equals, so adding a listener that is already registered only logs the
        // current size.
        if (!countListeners.contains(listener)) {
            countListeners.add(listener);
            LogUtil.logDebug(tag, "-==shoppingcarUtil mCountListener size:" + countListeners.size());
        } else {
            LogUtil.logDebug(tag, "-==shoppingcarUtil mCountListener size:" + countListeners.size());
        }
    }

    public void removeCountListener(ShoppingcarCountListener listener) {
        // Removing a listener that was never added changes nothing and only logs.
        if (countListeners.contains(listener)) {
            countListeners.remove(listener);
            LogUtil.logDebug(tag, "-==shoppingcarUtil mCountListener size:" + countListeners.size());
        } else {
            LogUtil.logDebug(tag, "-==not found,can not unregister");
        }
    }

    /**
     * 获取本地购物车列表
     *
     * @param context
     */
    public List<ShoppingCarModel> loadLocalCart(Context context) {
        List<ShoppingCarModel> list = null;
        Cursor cursor = null;
        try {
            // Null projection, selection and sort order: every column of every cart row, in
            // provider order.
            cursor = context.getContentResolver().query(AppContentProvider.ShoppingCar.CONTENT_URI, null, null, null, null);
            list = LotteryDbDao.readShoppingCars(cursor);
            // An empty or null result is also reported to the listener as localList(null); a
            // non-empty list is only returned, never passed to localList.
            if (listener != null && (list == null || list.isEmpty())) {
                listener.localList(null);
            }
        } finally {
            // Closed in finally so the cursor is released even when readShoppingCars throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 与服务器同步购物车列表
     *
     * @param context
     */
    public void mergeCart(final Context context) {
        final List<ShoppingCarModel> list = loadLocalCart(context);
        // Nothing local to merge, so the merge call is skipped and only the server cart is
        // fetched.
        if (list == null || list.size() == 0) {
            fetchCart(context);
            return;
        }
        String url = ApiUrls.mallBaseUrl + "cart/merge";
        Map<String, String> headers = CommonUtils.getRequestHeaders(context);
        Map<String, String> params = new HashMap<String, String>();
        // Sends all local rows with a code and a positive count, e.g. "A_2,B_1"; selection does
        // not matter here.
        params.put("item_code", buildItemCodes(list, false));
        BaseApplication.getInstance().addToRequestQueue(new GsonRequest<ShopResultModel>(Request.Method.POST, url, ShopResultModel.class, headers,
                params, new Response.Listener<ShopResultModel>() {

                    @Override
                    public void onResponse(ShopResultModel response) {
                        handleResult(response);
                    }


                    public void handleResult(ShopResultModel model) {
                        // The merge flag is set on any parsed response, even when success is
                        // false; only a successful merge goes on to fetch the server cart.
                        AppPreferences.setMergeFlag(context, true);
                        if (model != null && model.success) {
                            fetchCart(context);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                ErrorEntity entity = CommonUtils.parseError(arg0);
                // Uses the server's error message when one was parsed, otherwise the generic
                // request_fail string.
                String msg = entity != null && !TextUtils.isEmpty(entity.getMessage()) ? entity.getMessage() : context.getString(R.string.request_fail);
                CommonUtils.showToast(context, msg);
            }
        }));
    }

    /**
     * 获取远程购物车列表
     *
     * @param context
     */
    public void fetchCart(final Context context) {
        String url = ApiUrls.mallBaseUrl + "cart";
        Map<String, String> headers = CommonUtils.getRequestHeaders(context);
        // Built before the login check because only logged-out users send it.
        String item_code = buildItemCodes(loadLocalCart(context), false);
        // 未登录时需要同步购物车信息
        Map<String, String> params = null;
        // When logged out the server gets the local codes as params; with no codes, no request is
        // made and the listener is not called at all. When logged in, params stay null.
        if (!CommonUtils.isLogin(context)) {
            if (TextUtils.isEmpty(item_code)) {
                return;
            }
            params = new HashMap<String, String>();
            params.put("item_code", item_code);
        }

        BaseApplication.getInstance().addToRequestQueue(new GsonRequest<ShoppingcarDataModel>(Request.Method.GET, url, ShoppingcarDataModel.class, headers,
                params, new Response.Listener<ShoppingcarDataModel>() {

            @Override
            public void onResponse(ShoppingcarDataModel response) {
                handleData(response);
            }

            public void handleData(ShoppingcarDataModel model) {

                if (listener != null) {
                    // Called before the body is checked, so even a null model or list counts as
                    // success here.
                    listener.requestListSuccess();
                }
                List<ShoppingCarModel> list = new ArrayList<ShoppingCarModel>();
                if (model != null && model.list != null && model.list.size() > 0) {
                    boolean isLogin = CommonUtils.isLogin(context);
                    int position = 0;
                    // Flattens the warehouse groups into one list; position runs across groups, so
                    // groups of 2 and 3 items give positions 0 to 4.
                    for (int i = 0; i < model.list.size(); i++) {
                        for (ShoppingCarWareHouseItemsModel item : model.list.get(i).items) {
                            item.item_info.viewType = 0;
                            item.item_info.warehouse = model.list.get(i).warehouse;
                            // Both the original and the editable count start from the server
                            // count, so a later difference between them marks a local edit.
                            item.item_info.source_item_count = item.item_info.item_count = item.item_count;
                            item.item_info.id = item.id;
                            item.item_info.position = position;
                            item.item_info.is_login = isLogin;
                            list.add(item.item_info);
                            position++;
                        }
                    }

                    // The local table is replaced by the server content: clearCart first notifies
                    // 0, then refreshCount notifies the count after the insert.
                    clearCart(context);
                    LotteryDbDao.insertShoppingCars(context, list);
                    refreshCount(context);
                } else if (model != null && model.list != null && model.list.size() == 0) {
                    getInstance().clearCart(context);
                    refreshCount(context);
                    if (listener != null) {
                        listener.requestListResutnNull();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network or parse failures reach the listener unchanged; the local table is not
                // modified.
                if (listener != null) {
                    listener.requestListError(arg0);
                }
            }
        }));
    }

    /**
     * 以item_code_count,item_code_count格式生成字符串
     *
     * @param items
     * @param isCheckout 是否为结算状态：true 结算状态购物车选中的item_code和count
     * @return
     */
    public String buildItemCodes(List<ShoppingCarModel> items, boolean isCheckout) {
        String item_code = null;
        // Null input gives null, while an empty list gives "", which callers test with
        // TextUtils.isEmpty.
        if (items == null) {
            return item_code;
        }
        StringBuffer sb = new StringBuffer();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            // In checkout mode an item must also be selected; in both modes empty codes and counts
            // of 0 or less are skipped.
            if (isCheckout) { // 结算状态下只提交选中的item_code,同时把数量为0的筛出
                if (!TextUtils.isEmpty(items.get(i).item_code) && items.get(i).item_count > 0 && items.get(i).isSelect) {
                    sb.append(items.get(i).item_code);
                    sb.append("_");
                    sb.append(items.get(i).item_count);
                    sb.append(",");
                }
            } else {
                if (!TextUtils.isEmpty(items.get(i).item_code) && items.get(i).item_count > 0) {
                    sb.append(items.get(i).item_code);
                    sb.append("_");
                    sb.append(items.get(i).item_count);
                    sb.append(",");
                }
            }
        }

        // Drops the trailing comma; e.g. A count 2 selected, B count 0, C count 1 unselected give
        // "A_2,C_1", or "A_2" in checkout mode.
        if (sb.length() > 0) {
            sb.replace(sb.length() - 1, sb.length(), "");
        }
        item_code = sb.toString();
        return item_code;
    }

    /**
     * 添加商品到购物车
     *
     * @param context
     * @param item_code
     * @param count
     * @param warehouse_id
     * @param product_code
     */
    public void addToCart(final Context context, final String item_code, final String count, final String warehouse_id,
                          final String product_code, final GoodsParameterModel parameterModel) {
        // Logged in: the server is updated first, and the local row is written only after it
        // reports success.
        if (CommonUtils.isLogin(context)) {
            String url = ApiUrls.mallBaseUrl + "cart";
            Map<String, String> headers = CommonUtils.getRequestHeaders(context);
            Map<String, String> params = new HashMap<String, String>();
            params.put("item_code", item_code);
            params.put("count", count);
            GsonRequest<ShopResultModel> request = new GsonRequest<ShopResultModel>(Request.Method.POST, url, ShopResultModel.class, headers,
                    params, new Response.Listener<ShopResultModel>() {

                @Override
                public void onResponse(ShopResultModel response) {
                    handleResult(response);
                }

                public void handleResult(ShopResultModel model) {
                    if (model != null && model.success) {
                        // false makes the local count the existing count plus the added count,
                        // matching what was sent to the server.
                        insertLocalItem(context, false, item_code, count, warehouse_id, product_code, parameterModel);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    ErrorEntity entity = CommonUtils.parseError(arg0);
                    String msg = entity != null && !TextUtils.isEmpty(entity.getMessage()) ? entity.getMessage() : context.getString(R.string.request_fail);
                    CommonUtils.showToast(context, msg);
                    // A failed server add is reported to analytics under the same event as a
                    // full-cart failure.
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_product_detail_add_cart_fail_click");
                }
            });
            if (request != null) {
                // The request gets a language header from the app's lang string resource on top of
                // the common headers.
                request.addHeader("lang", context.getResources().getString(R.string.lang));
            }
            // The queue tag is the class name plus the current time, which makes it differ from
            // one add to the next.
            BaseApplication.getInstance().addToRequestQueue(request, getClass().getName() + System.currentTimeMillis());
        } else {
            // Logged out: the item lives only in the local table until a later merge sends it.
            insertLocalItem(context, false, item_code, count, warehouse_id, product_code, parameterModel);
        }

    }

    /**
     * 添加商品到本地购物车列表
     *
     * @param context
     * @param isApiSetCountOnly 数量是否由API设置 false 则要加上原有的数量，适用于本地购物车添加的情况
     * @param item_code
     * @param count
     * @param warehouse_id
     * @param product_code
     */
    public void insertLocalItem(final Context context, boolean isApiSetCountOnly, final String item_code, final String count,
                                final String warehouse_id, final String product_code, GoodsParameterModel parameterModel) {
        // Without a warehouse id nothing is written and a generic failure toast is shown.
        if (TextUtils.isEmpty(warehouse_id)) {
            CommonUtils.showToast(context, context.getString(R.string.request_fail));
            return;
        }

        // The limit of 50 is checked on the row count before writing, whether or not this
        // item_code is already in the table.
        if (AddressDbHelper.getShoppingCarRowCount(context) >= 50) {
            CommonUtils.showToast(context, context.getString(R.string.max_shoppingcar_count, 50));
            MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_product_detail_add_cart_fail_click");
        } else {
            // The success event is logged before the row is built, so it is still logged when
            // parsing or the write fails below.
            MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_product_detail_add_cart_success_click");
            try {
                ShoppingCarModel model = new ShoppingCarModel();
                model.product_code = product_code;
                model.img_url = parameterModel.getShow_img_url();
                model.title = parameterModel.getTitle();
                model.warehouse_id = warehouse_id;
                model.stock = parameterModel.getStock();
                model.item_code = item_code;
                // New rows start selected, with status key in_stock.
                model.isSelect = true;
                ShoppingcarStatusModel status = new ShoppingcarStatusModel();
                status.key = "in_stock";
                model.status = status;
                // With isApiSetCountOnly the given count is stored as is; otherwise it is added to
                // the stored one, e.g. 3 stored plus "2" gives 5.
                if (isApiSetCountOnly) {
                    model.item_count = Integer.parseInt(count);
                } else {
                    model.item_count = AddressDbHelper.getItemCount(context, model.item_code) + Integer.parseInt(count);
                }

                List<ShoppingCarModel> list = new ArrayList<ShoppingCarModel>();
                list.add(model);
                LotteryDbDao.insertShoppingCars(context, list);
                CommonUtils.showToast(context, context.getString(R.string.add_shoppingcar_success));

                refreshCount(context);
            } catch (Exception e) {
                CommonUtils.showToast(context, context.getString(R.string.request_fail));
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除商品
     *
     * @param context
     * @param item_codes
     */
    public void deleteItems(Context context, List<String> item_codes) {
        // A null or empty list returns at once without touching the table or the count.
        if (item_codes == null || item_codes.size() == 0) {
            return;
        }
        // item_code=5411b2c20800da2048ae292e_0001 or item_code=5411b2c20800da2048ae292e_002,
        StringBuffer buffer = new StringBuffer();
        // Builds one where clause joining all codes, e.g. item_code='a' or item_code='b'.
        for (int i = 0; i < item_codes.size(); i++) {
            buffer.append("item_code");
            buffer.append("='");
            // escape quotes so the value stays inside the SQL literal
            buffer.append(String.valueOf(item_codes.get(i)).replace("'", "''"));
            buffer.append("'");
            buffer.append(" or ");
        }

        if (TextUtils.isEmpty(buffer)) {
            CommonUtils.showToast(context, context.getString(R.string.delete_fail));
            return;
        }
        // Strips the trailing " or " before the delete; selection arguments are not used.
        LotteryDbDao.deleteShoppingCars(context, buffer.substring(0, buffer.length() - " or ".length()), null);
        getInstance().refreshCount(context);
    }

    /**
     * 清空本地数据库购物车列表数据，但不需要请求服务器
     *
     * @param context
     */
    public void clearCart(Context context) {
        // "1=1" matches every row, so the whole cart table is emptied.
        LotteryDbDao.deleteShoppingCars(context, "1=1", null);
        // Sends 0 directly instead of counting rows again.
        notifyCountChange(0);
    }

    public void refreshCount(Context context) {
        // Counts the rows from the database, so listeners see the stored state after any write.
        notifyCountChange(LotteryDbDao.getShoppingCarCount(context));
        LogUtil.logDebug(tag, "-==shoppingcarUtil is count change");
    }

    public void notifyCountChange(int count) {
        for (int i = 0; i < countListeners.size(); i++) {
            // Null entries are skipped; listeners run synchronously on the caller's thread.
            if (countListeners.get(i) != null)
                countListeners.get(i).onCountChange(count);
        }
    }

}
