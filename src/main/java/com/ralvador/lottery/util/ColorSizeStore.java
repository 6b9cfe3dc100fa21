package com.ralvador.lottery.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvador.lottery.model.CouponModel;
import com.ralvador.lottery.model.GoodsColorSizeModel;
import com.ralvador.lottery.model.PayResultModel;

/**
 * 商城的本地存储: 所选颜色尺码, 优惠券选择, 支付结果, 取消订单原因, 地区列表. 存在 AppPreferences 中.
 */
public class ColorSizeStore {
    private static final String KEY_COLOR_SIZE = "mall_goods_color_size";
    private static final String KEY_COUPON = "mall_coupon";
    private static final String KEY_PAY_RESULT = "mall_pay_result";
    private static final String KEY_CANCEL_REASONS = "mall_cancel_reasons";
    private static final String KEY_AREAS = "mall_areas";
    private static final Gson GSON = new Gson();

    public static GoodsColorSizeModel getGoodsColorSize(Context context) {
        GoodsColorSizeModel model = read(context, KEY_COLOR_SIZE, GoodsColorSizeModel.class);
        return model != null ? model : new GoodsColorSizeModel();
    }

    public static void setGoodsColorSize(Context context, GoodsColorSizeModel model) {
        write(context, KEY_COLOR_SIZE, model);
    }

    /** 确认订单时所选的优惠券. */
    public static CouponModel getCoupon(Context context) {
        CouponModel model = read(context, KEY_COUPON, CouponModel.class);
        return model != null ? model : new CouponModel();
    }

    public static void saveCoupon(Context context, CouponModel model) {
        write(context, KEY_COUPON, model);
    }

    /** 最近一次支付的结果, 没有时为 null. */
    public static PayResultModel getPayResult(Context context) {
        return read(context, KEY_PAY_RESULT, PayResultModel.class);
    }

    public static void savePayResult(Context context, PayResultModel model) {
        write(context, KEY_PAY_RESULT, model);
    }

    /** 接口返回的取消订单原因 (JSON). */
    public static String getCancelReasons(Context context) {
        return AppPreferences.getAppPreferences(context).getString(KEY_CANCEL_REASONS, "");
    }

    public static void saveCancelReasons(Context context, String json) {
        AppPreferences.setStringValue(context, KEY_CANCEL_REASONS, json);
    }

    /** 接口返回的地区列表 (JSON). */
    public static String getCachedAreas(Context context) {
        return AppPreferences.getAppPreferences(context).getString(KEY_AREAS, "");
    }

    public static void cacheAreas(Context context, String json) {
        AppPreferences.setStringValue(context, KEY_AREAS, json);
    }

    private static <T> T read(Context context, String key, Class<T> type) {
        String json = AppPreferences.getAppPreferences(context).getString(key, "");
        if (TextUtils.isEmpty(json)) return null;
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtil.logError("ColorSizeStore", e);
            return null;
        }
    }

    private static void write(Context context, String key, Object model) {
        AppPreferences.setStringValue(context, key, model == null ? "" : GSON.toJson(model));
    }
}
