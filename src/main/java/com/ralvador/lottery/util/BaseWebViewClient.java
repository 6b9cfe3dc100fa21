package com.ralvador.lottery.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvador.lottery.helper.SchemeRouter;

import java.util.Locale;
import java.util.Map;

/**
 * 应用内网页的基本跳转: 应用 scheme 打开对应页面, apk 交给下载, 其它网页在本页打开
 * (给了 headers 时带上这些请求头), 其它协议交给系统.
 */
public class BaseWebViewClient extends WebViewClient {

    private static final String TAG = "BaseWebViewClient";

    protected final Context context;

    private final Map<String, String> headers;

    public BaseWebViewClient(Context context, Map<String, String> headers) {
        this.context = context;
        this.headers = headers;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = SchemeRouter.buildIntent(context, url, null, true);
        if (intent == null) {
            String lower = url.toLowerCase(Locale.US);
            if (lower.startsWith("http://") || lower.startsWith("https://")) {
                if (lower.split("[?#!]")[0].endsWith(".apk")) {
                    CommonUtils.downloadApk(context, url);
                    return true;
                }
                if (headers == null) {
                    return false;
                }
                view.loadUrl(url, headers);
                return true;
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.logError(TAG, e);
        }
        return true;
    }
}
