/*
 * Shows one video in a WebView: the intent's "vid" extra is escaped into an inline HTML page that
 * loads a remote player script. onCreate must run setContent before setupView, because setupView
 * looks up views in that layout. setupView must run before setModel, because setModel loads into
 * the WebView that setupView creates. The nested client cancels on SSL errors, hides the progress
 * image when a page finishes and hands http links ending in .apk to a download. finish adds an
 * exit animation and may relaunch MainActivity.
 */
package com.ralvador.lottery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ralvador.lottery.util.CommonUtils;
import com.github.mzule.activityrouter.annotation.Router;

@Router
public class VideoWebViewActivity extends BaseActivity{

    private static final String tag = "WebActivity";
    private String vid;
    private WebView mWebContent;
    private ImageView mProgress;
    public static Intent getIntent(Context context, String vid){
        Intent intent = new Intent(context, VideoWebViewActivity.class);
        intent.putExtra("vid", vid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        CommonUtils.initAppContext(getApplicationContext());
        setContent();
        // Without a "vid" extra nothing is built and the screen closes through the overridden
        // finish().
        if (getIntentValue())
        {
            setupView();
            setModel();
        }
        else
        {
            finish();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void setupView(){
        mWebContent = (WebView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_webview, null);
        ViewGroup mViewGroup = (ViewGroup) findViewById(R.id.webview_layout);
        mViewGroup.addView(mWebContent);
        mProgress = (ImageView) findViewById(R.id.progress);

        mWebContent.setWebViewClient(new VideoWebClient());
        mWebContent.setHorizontalScrollBarEnabled(true);
        mWebContent.setVerticalScrollBarEnabled(true);

        final String ua = mWebContent.getSettings().getUserAgentString() + " Rong/2.0";
        mWebContent.getSettings().setJavaScriptEnabled(true);
        mWebContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebContent.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebContent.getSettings().setUserAgentString(ua);
        mWebContent.getSettings().setSupportZoom(true);
        mWebContent.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebContent.getSettings().setUseWideViewPort(true);
        mWebContent.getSettings().setLoadWithOverviewMode(true);
        // setMixedContentMode exists only from Lollipop, hence the version guard.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            mWebContent.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public class VideoWebClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error aborts the load rather than proceeding.
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                String url) {
            return super.shouldInterceptRequest(view,url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The progress image is hidden on the first finished page and is never made visible
            // again by this class.
            mProgress.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http://")) {
                String f = filterString(url, "#");
                f = filterString(f, "?");
                f = filterString(f, "!");
                String lf = f.substring(f.lastIndexOf(".") + 1);
                if (lf.toLowerCase().equals("apk")) {
                    CommonUtils.downloadApk(context, url);
                    return true;
                }
            }
            view.loadUrl(url);
            return true;
        }
    }

    public void setContent(){
        setContentView(R.layout.activity_video_webview);
    }

    public void setModel(){
        // Escape the id so it cannot break out of the JavaScript string literal
        String safeVid = vid == null ? null : vid.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
        // Backslashes are doubled first so that the backslashes added for quotes are not doubled
        // again: ab'c becomes ab\'c. Turning < into \x3c keeps a </script> inside the id from
        // ending the script block.
        String html = "<div style=\"background:#000\" id=\"youkuplayer\" style=\"width:100%;height:100%;\"></div> <script type=\"text/javascript\" src=\"http://player.youku.com/jsapi\"></script><script type=\"text/javascript\"> player = new YKU.Player('youkuplayer',{ styleid: '1', client_id: 'YOUR YOUKUOPENAPI CLIENT_ID', vid: '" + safeVid + "', show_related: false, autoplay: true, events:{ onPlayStart: function(){}, onPlayEnd: function(){} } }); </script>";
        // With a null base URL the page loads as about:blank, so only absolute URLs such as the
        // player script's resolve.
        mWebContent.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * Returns true whenever the extra exists, even if it holds null; a null value reaches
     * setModel, where it is embedded as the text null.
     */
    public boolean getIntentValue(){
        boolean fetchVid = false;
        if (getIntent().hasExtra("vid"))
        {
            vid = getIntent().getStringExtra("vid");
            fetchVid = true;
        }
        return fetchVid;
    }

    public void run(View view){
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its container before destroy() so the layout no longer
        // holds it. The null check covers the case where setupView never ran because the vid extra
        // was missing.
        if (mWebContent != null) {
            ((ViewGroup) mWebContent.getParent()).removeView(mWebContent);
            mWebContent.removeAllViews();
            mWebContent.destroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private String filterString(String str, String s) {
        // Cuts the string at the first occurrence of s: filterString("a?b?c", "?") gives "a".
        // Without s the input is returned unchanged.
        int ps = str.indexOf(s);
        if (ps != -1) {
            str = str.substring(0, str.indexOf(s));
        }
        return str;
    }

    @Override
    public void finish() {
        // A missing extra defaults to true, so MainActivity is started only when the intent
        // explicitly sets IS_LOCAL_MESSAGE to false.
        if (!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.finish();
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    @Override
    public boolean onRightTrigger() {
        // Returns whether a step in the WebView history was taken.
        if (mWebContent.canGoForward()){
            mWebContent.goForward();
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean onLeftTrigger() {
        if (mWebContent.canGoBack()){
            mWebContent.goBack();
            return true;
        }else{
            return false;
        }
    }
}
