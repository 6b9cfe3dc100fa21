package com.ralvador.lottery.util;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.model.ConfirmOrderModel;

/**
 * 下单前的结算检查 (库存是否充足, 商品是否下架): 创建即发出请求, 结果交给 onSuccess / onError.
 */
public abstract class ConfirmOrderRequest {

    /** itemCodeCount: 商品 item_code 与数量, 即结算页的 item_code 参数. */
    public ConfirmOrderRequest(Context context, String itemCodeCount) {
        String url = ApiUrls.mallBaseUrl + "order/settlement?item_code=" + itemCodeCount;
        BaseApplication.getInstance().addToRequestQueue(new GsonRequest<ConfirmOrderModel>(url, ConfirmOrderModel.class,
                CommonUtils.getRequestHeaders(context), new Response.Listener<ConfirmOrderModel>() {
            @Override
            public void onResponse(ConfirmOrderModel response) {
                onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onError(error);
            }
        }));
    }

    public abstract void onSuccess(ConfirmOrderModel model);

    public abstract void onError(VolleyError error);
}
