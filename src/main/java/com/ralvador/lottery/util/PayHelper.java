package com.ralvador.lottery.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralvador.lottery.PayAliDialog;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.model.PayModel;
import com.ralvador.lottery.model.PayResultModel;
import com.ralvador.lottery.ui.mall.PayResultActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 订单付款: 拿到服务器给的付款信息 (PayModel) 后调起支付宝 (PayAliDialog, 经 PayTask),
 * 付款结果由 PayAliDialog 交给付款结果页. 本机不能完成微信支付, 微信付款一律记为未付款.
 */
public class PayHelper {

    private static final String TAG = "PayHelper";

    /** 一笔订单的付款结果. */
    public static class PayResultEvent {
        public final String orderNo;
        public final boolean success;

        public PayResultEvent(String orderNo, boolean success) {
            this.orderNo = orderNo;
            this.success = success;
        }
    }

    /** 所选付款方式能否使用: 微信支付要装有微信. */
    public boolean checkPayAvailable(Context context, boolean isWeixin) {
        if (isWeixin && !WXAPIFactory.createWXAPI(context, AppConfig.wxAppId).isWXAppInstalled()) {
            CommonUtils.showToast(context, context.getString(R.string.weichat_uninstall));
            return false;
        }
        return true;
    }

    /** 为已有订单付款 (订单列表, 订单详情). */
    public void startPay(Context context, String response, boolean isWeixin, String price) {
        if (context instanceof Activity) {
            pay((Activity) context, response, isWeixin, price, false);
        } else {
            CommonUtils.showToast(context, context.getString(R.string.order_pay_fail));
        }
    }

    /**
     * @param response         服务器给的付款信息 (PayModel 的 JSON)
     * @param fromConfirmOrder 是否刚从结算页下单
     */
    public void pay(Activity activity, String response, boolean isWeixin, String price, boolean fromConfirmOrder) {
        PayModel model = null;
        try {
            model = JSON.parseObject(response, PayModel.class);
        } catch (RuntimeException e) {
            LogUtil.logError(TAG, e);
        }
        if (model == null) {
            CommonUtils.showToast(activity, activity.getString(R.string.order_pay_fail));
            return;
        }
        PayResultModel result = new PayResultModel();
        result.price = price;
        result.order_no = model.order_no;
        result.isFromConfirmOrder = fromConfirmOrder;
        ColorSizeStore.savePayResult(activity, result);
        if (isWeixin || TextUtils.isEmpty(model.ret_alipay)) {
            CommonUtils.showToast(activity, activity.getString(R.string.order_pay_fail));
            activity.startActivity(new Intent(activity, PayResultActivity.class).putExtra(PayResultActivity.KEY_SUCCESS, false));
            return;
        }
        new PayAliDialog(activity, model.ret_alipay, model.order_no, 0).show();
    }
}
