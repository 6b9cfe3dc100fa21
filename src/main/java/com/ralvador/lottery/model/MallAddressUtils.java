/*
 * Deletes an address by id through one shared instance. requestDelete sends an HTTP DELETE through
 * the application's request queue. When the response reports success, it removes the matching
 * local database row and then notifies the registered listener. The instance and its listener are
 * shared state, so the single listener set last receives callbacks for deletes started by any
 * caller. deleteAllAddress clears the local table without any network call.
 */
package com.ralvador.lottery.model;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class MallAddressUtils {

    private AdddressListener mAdddressListener;

    private static MallAddressUtils instance;

    /**
     * Lazily creates the instance on the first call. Later calls return the same object, together
     * with whatever listener was set on it.
     */
    public static MallAddressUtils getInstance() {
        if (instance == null) {
            instance = new MallAddressUtils();
        }

        return instance;
    }

    public void setAdddressListener(AdddressListener adddressListener) {
        // Replaces any previously set listener. Passing null stops the success callbacks.
        this.mAdddressListener = adddressListener;
    }

    /**
     * delete address
     */
    public void requestDelete(final Context context, final String id) {
        // The id is appended to the path as given, so id "42" yields the mall base URL followed by
        // "address/42".
        String url = ApiUrls.mallBaseUrl + "address/" + id;
        Map<String, String> headers = CommonUtils.getRequestHeaders(context);
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        GsonRequest<ShopResultModel> request = new GsonRequest<>(Request.Method.DELETE, url,
                ShopResultModel.class, headers, null, new Response.Listener<ShopResultModel>() {
            @Override
            public void onResponse(ShopResultModel response) {
                CommonUtils.showToast(context, context.getString(R.string.delete_address_success));
                if (response != null && response.success) {
                    // sqlEscapeString wraps the id in single quotes and doubles any quote inside
                    // it, so id 42 produces the where clause " id='42'".
                    LotteryDbDao.deleteEmojiByWhere(context, " id=" + DatabaseUtils.sqlEscapeString(id), null);
                    if (mAdddressListener != null) {
                        // Runs after the local row is removed, so the listener sees the database
                        // already updated.
                        mAdddressListener.ondeleteSuccess(id);
                    }
                } else {
                    CommonUtils.showToast(context, context.getString(R.string.request_fail));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Uses the server's message when parsing yields a non-empty one, and otherwise
                // falls back to the generic failure text.
                ErrorEntity errorEntity = CommonUtils.parseError(error);
                String errorMessage = "";
                if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage())) {
                    errorMessage = errorEntity.getMessage();
                } else {
                    errorMessage = context.getString(R.string.request_fail);
                }

                CommonUtils.showToast(context, errorMessage);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    public void deleteAllAddress(Context context) {
        // The condition "1=1" is true for every row, so this removes all of them.
        LotteryDbDao.deleteEmojiByWhere(context, "1=1", null);
    }


    public interface AdddressListener {

        void ondeleteSuccess(String id);

    }
}
