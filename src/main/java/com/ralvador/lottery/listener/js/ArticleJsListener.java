package com.ralvador.lottery.listener.js;

import android.webkit.JavascriptInterface;

/**
 * 网页调用客户端的接口, 页面按需覆写.
 */
public class ArticleJsListener {

    @JavascriptInterface
    public void addLoading() {
    }

    @JavascriptInterface
    public void removeLoading() {
    }

    @JavascriptInterface
    public void hideLoading() {
    }

    @JavascriptInterface
    public void appShare(String params) {
    }

    @JavascriptInterface
    public void jumpInnerPage(String url) {
    }

    @JavascriptInterface
    public void setGalleries(String galleries) {
    }

    @JavascriptInterface
    public void gallery(String gallery) {
    }

    @JavascriptInterface
    public void play(String type, String src, String url) {
    }

    @JavascriptInterface
    public void play(String type, String src, String url, String stream) {
    }

    @JavascriptInterface
    public void startBrowser(String url, int type, String title) {
    }
}
