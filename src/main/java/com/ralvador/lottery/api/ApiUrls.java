package com.ralvador.lottery.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralvador.lottery.util.AppPreferences;

/**
 * 接口服务器地址：默认为正式服务器，启动时读取设置页保存的服务器地址.
 */
public class ApiUrls {
    public static String lotteryBaseUrl = "https://api-lottery.appserver.example";
    public static String mallBaseUrl = "https://mall.appsite.example/api/";
    public static String feedBaseUrl = "https://feed.appsite.example/";
    public static String statBaseUrl = "https://stat.appsite.example/";
    public static String dapBaseUrl = "https://dap.appsite.example/";
    public static String xiaohongdanBaseUrl = "https://n.lotteryhost.example";

    public static void init(Context context) {
        lotteryBaseUrl = saved(AppPreferences.getServerPath(context), lotteryBaseUrl);
        mallBaseUrl = saved(AppPreferences.getMallUrlPath(context), mallBaseUrl);
        feedBaseUrl = saved(AppPreferences.getFeedUrlPath(context), feedBaseUrl);
        statBaseUrl = saved(AppPreferences.getStatUrlPath(context), statBaseUrl);
        dapBaseUrl = saved(AppPreferences.getDapUrlPath(context), dapBaseUrl);
        xiaohongdanBaseUrl = saved(AppPreferences.getLotteryUrlPath(context), xiaohongdanBaseUrl);
    }

    private static String saved(String path, String defaultUrl) {
        return TextUtils.isEmpty(path) ? defaultUrl : path;
    }
}
