/*
 * Shows one web page, given by a "url" intent extra, inside a WebView under a title bar that
 * offers back, close and share actions. onCreate reads the extras through getIntentValue,
 * setupView builds and configures the WebView, and loadUrl issues the first request; own-site
 * http(s) URLs carry extra headers, both here and when links are followed in OddsWebViewClient.
 * Own-site pages can call the "Android" JavaScript bridge to share, navigate and record collected
 * matches, and get answers back as javascript: URLs. OddsChromeClient handles image choosing,
 * finished in onActivityResult, and full-screen custom views, which drive fullScreen and a wake
 * lock that onPause releases and onResume takes again.
 */
package com.ralvador.lottery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.misc.AsyncTask;
import com.ralvador.library.ui.view.WebTitleView;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.CollectMatch;
import com.ralvador.lottery.entity.TeamScheduleEntity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.listener.js.ArticleJsListener;
import com.ralvador.lottery.model.FavModel;
import com.ralvador.lottery.model.H5ShareModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ImageUtils;
import com.ralvador.lottery.util.LogUtil;
import com.github.mzule.activityrouter.annotation.Router;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

@Router
public class WebOddsActivity extends BaseActivity {

    /**
     * Inflated only in setupView, so it stays null when getIntentValue rejects the intent; several
     * lifecycle methods check for that.
     */
    private WebView mWebContent;
    private ProgressBar mProgressBar;
    private FrameLayout customViewContainer = null;
    /**
     * Non-null exactly while a full-screen custom view is shown; onBackPressed and
     * onShowCustomView branch on it.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private WebChromeClient chromeClient = null;
    /**
     * Current target page; jumpInnerPage replaces it, and the share action and the title fallback
     * read it.
     */
    private String url;
    private static final String tag = "WebOddsActivity";
    private boolean isAssistantMessage;
    private Handler mHandler = new Handler();
    /**
     * Set when a tapped link opens the login screen, so the next onResume reloads the page once,
     * if the network is up.
     */
    private boolean isNeedRefresh = false;
    private WebTitleView mWebTitleView;
    private long mNewsId;
    /**
     * Created lazily by the first fullScreen(true) and kept for reuse afterwards.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Last title reported by the page; onCreate uses it only when no "title" extra was given.
     */
    private String receivedTitle;
    /**
     * Share data parsed from the page's appShare call; when null, onRightClick falls back to a
     * text share with default values.
     */
    private H5ShareModel h5ShareModel;
    /**
     * Set by appShare and never cleared, so onResume keeps showing the share button for the rest
     * of this activity's life.
     */
    private boolean hasSharedBtn = false;
    /**
     * Mirrors the last argument given to fullScreen; onResume uses it to take the wake lock again
     * after a pause.
     */
    private boolean fullState;
    /**
     * Once the page calls addLoading, onPageFinished stops hiding the progress bar and leaves that
     * to the page's removeLoading call.
     */
    private boolean removeLoadingWithJs;
    /**
     * Single-Uri chooser callback; onActivityResult answers it only when the array callback is not
     * pending.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-Uri chooser callback stored by onShowFileChooser; onActivityResult answers it once and
     * then clears it.
     */
    private ValueCallback<Uri[]> mUploadMessageArray;

    private final int URL_TEXTSIZE = 16;
    private final int TITLE_TEXTSIZE = 20;
    private final int MAXLENGTH = 22;

    /**
     * Starts the screen with "url" and "title" extras; an empty or missing url makes the new
     * activity show an error toast and close.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebOddsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as start without launching it, so the caller can add flags or extras.
     */
    public static Intent getIntent(Context context, String url, String title) {
        Intent i = new Intent(context, WebOddsActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        return i;
    }

    /**
     * Also passes newsId; onCreate hands any non-zero id to BaseApplication.removeNewsRead.
     */
    public static Intent getIntent(Context context, String url, String title, long newsid) {
        Intent i = new Intent(context, WebOddsActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        i.putExtra("newsId", newsid);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // File-scheme cookie acceptance only takes effect if set before any WebView or
        // CookieManager instance exists, so this runs before setContent and setupView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            CookieManager.setAcceptFileSchemeCookies(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Must also be called before any WebView is created; it makes drawing the WebView
            // render the whole document rather than only the visible area.
            WebView.enableSlowWholeDocumentDraw();
        }

        CommonUtils.initAppContext(getApplicationContext());
        setContent();
        // On false, getIntentValue has already called finish, but onCreate keeps running;
        // setupView and loadUrl are skipped, so mWebContent stays null.
        if (getIntentValue()) {
            setupView();
            loadUrl();

            // The WebView reference is needed to allow third-party cookies, so this comes after
            // setupView.
            CookieManager.getInstance().setAcceptCookie(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(mWebContent, true);
            }
        }

        if (mNewsId != 0)
            BaseApplication.removeNewsRead(getApplicationContext(), mNewsId);

        // Set up even when the intent was rejected, because finish does not stop the rest of
        // onCreate.
        mWebTitleView = (WebTitleView) findViewById(R.id.simple_title_view);
        mWebTitleView.setListener(mBaseOnWebTitleListener);

        // An explicit title extra wins; otherwise a page title is used only if onReceivedTitle has
        // already run by now.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            mWebTitleView.setText(getIntent().getStringExtra("title"));
        } else if (!TextUtils.isEmpty(receivedTitle)) {
            mWebTitleView.setText(receivedTitle);
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void setupView() {
        // Inflated without a parent and added to webview_layout further down, so onDestroy can
        // detach it before destroying it.
        mWebContent = (WebView) LayoutInflater.from(this).inflate(R.layout.view_webview, null);


        mWebContent.setWebViewClient(new OddsWebViewClient());
        chromeClient = new OddsChromeClient();
        mWebContent.setWebChromeClient(chromeClient);

        mWebContent.setHorizontalScrollBarEnabled(true);
        mWebContent.setVerticalScrollBarEnabled(true);
        mWebContent.getSettings().setDomStorageEnabled(true);

        // Wraps the default user agent in app markers. With AppConfig.currentIndex equal to 3 the
        // result reads "news/3 <default agent> NewsApp/3 Rong/2.0 NetType/", with nothing after
        // NetType/.
        String x5UAFornews = "news/" + AppConfig.currentIndex + " "
            + (mWebContent.getSettings().getUserAgentString())
            + " NewsApp/" + AppConfig.currentIndex
            + " Rong/2.0"
            + " NetType/";

        mWebContent.getSettings().setJavaScriptEnabled(true);
        mWebContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebContent.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebContent.getSettings().setUserAgentString(x5UAFornews);
        mWebContent.getSettings().setSupportZoom(true);
        mWebContent.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebContent.getSettings().setUseWideViewPort(true);
        mWebContent.getSettings().setLoadWithOverviewMode(true);
        mWebContent.getSettings().setDatabaseEnabled(true);
        mWebContent.getSettings().setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page still load some http sub-resources, such as
            // images, instead of blocking all of them.
            mWebContent.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        try {
            // The cache directory is created when missing, and both the app cache and database
            // paths point at it; any failure is only logged, and the WebView keeps its default
            // paths.
            final String dataPath = CommonUtils.getCachePath(this);
            if (dataPath != null && !TextUtils.isEmpty(dataPath)) {
                File webCacheDir = new File(dataPath);
                if (webCacheDir != null) {
                    if (!webCacheDir.exists()){
                        webCacheDir.mkdirs();
                    }
                    if (webCacheDir.exists()) {
                        mWebContent.getSettings().setAppCachePath(webCacheDir.getAbsolutePath());
                        mWebContent.getSettings().setDatabasePath(webCacheDir.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError(tag, e.getMessage());
        }


        ((ViewGroup) findViewById(R.id.webview_layout)).addView(mWebContent);
        // The progress bar is part of the activity layout, not the inflated WebView view.
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // Exposed as window.Android to every page; most bridge methods check that the current page
        // is on the own site before acting.
        mWebContent.addJavascriptInterface(new JavascriptBridge(), "Android");

        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
    }

    public void setContent() {
        setContentView(R.layout.activity_web_odds_broser);
    }

    /**
     * Own-site http(s) URLs get CommonUtils.getRequestHeaders plus an Origin header; any other
     * scheme or host loads with no extra headers. Links followed in shouldOverrideUrlLoading also
     * get a lang header, which this path does not add.
     */
    public void loadUrl() {
        if (url.startsWith("https://") || url.startsWith("http://")) {
            if (CommonUtils.isOwnSiteHost(url)) {
                Map<String, String> headers = CommonUtils.getRequestHeaders(this);
                headers.put("Origin", ApiUrls.lotteryBaseUrl);
                mWebContent.loadUrl(url, headers);
            } else {
                mWebContent.loadUrl(url);
            }
        } else {
            mWebContent.loadUrl(url);
        }
    }

    public boolean getIntentValue() {
        if (getIntent().getStringExtra("url") != null && !getIntent().getStringExtra("url").isEmpty()) {
            url = getIntent().getStringExtra("url");
        } else {
            CommonUtils.showToast(context, getString(R.string.url_err));
            finish();
            return false;
        }

        if (getUrlType(url).equals("apk")) {
            CommonUtils.downloadApk(getApplicationContext(), url);
            finish();
            return false;
        }

        // Stays false unless the "type" extra is exactly "assistantmessage"; onReceivedTitle may
        // also set it later.
        if (getIntent().hasExtra("type") && getIntent().getStringExtra("type").equals("assistantmessage")) {
            isAssistantMessage = true;
        }

        // Left at 0 when absent, and onCreate skips the read-state update for 0.
        if (getIntent().hasExtra("newsId")) {
            mNewsId = getIntent().getLongExtra("newsId", 0);
        }

        return true;
    }

    public void run(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The close ("break") button is shown only while there is web history to go back through.
        mWebTitleView.showBreakView(mWebContent != null && mWebContent.canGoBack());
        mWebTitleView.showShareView(hasSharedBtn);
        // Reloads at most once after returning from login, since the flag is cleared right after
        // whatever the network state.
        if (isNeedRefresh && CommonUtils.isNetworkAvailable(this)) {
            loadUrl();
        }

        isNeedRefresh = false;

        // Takes back the lock that onPause released, but only while a custom view still holds full
        // screen.
        if (fullState && mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }

        if (mWebContent != null) {
            mWebContent.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web history, then leaves a full-screen custom view, and only then
        // closes the activity.
        if ((mWebContent != null) && mWebContent.canGoBack()) {
            mWebContent.goBack();
        } else {
            if (mCustomView == null) {
                super.onBackPressed();
            } else {
                chromeClient.onHideCustomView();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mWebContent.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching from the parent and loading about:blank before destroy stops the page and lets
        // the WebView be torn down outside the view tree.
        if (mWebContent != null) {
            ViewGroup parent = (ViewGroup) mWebContent.getParent();
            if (parent != null) {
                parent.removeView(mWebContent);
            }
            mWebContent.loadUrl("about:blank");
            mWebContent.removeAllViews();
            mWebContent.destroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // The extra defaults to true, so MainActivity is launched only when a caller explicitly
        // passes false; this also applies to the early finish calls in getIntentValue.
        if (!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)) {
            Intent intent;

            intent = new Intent(this,MainActivity.class);
            startActivity(intent);
        }
        super.finish();
        // A slide-out exit animation replaces the default one and is applied after super.finish.
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    /**
     * Cuts the string at the first occurrence of match; filterString("a.apk?x=1", "?") returns
     * "a.apk", and a string without match comes back unchanged.
     */
    private String filterString(String str, String match) {
        if (str.indexOf(match) == -1) {
            return str;
        } else {
            return str.substring(0, str.indexOf(match));
        }
    }

    /**
     * Bridge methods are called on a WebView background thread, so any UI or WebView work is
     * posted to mHandler, which was created on the main thread with the activity.
     */
    class JavascriptBridge extends ArticleJsListener {

        @Override
        @JavascriptInterface
        public void addLoading() {
            LogUtil.logDebug(tag, "addLoading");
            // Only sets a flag, so no posting is needed; it takes over hiding the progress bar
            // from onPageFinished.
            removeLoadingWithJs = true;
        }

        @Override
        @JavascriptInterface
        public void removeLoading() {
            // Hides the bar on the main thread, for any page, without checking the host.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        @JavascriptInterface
        public void appShare(final String json) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // getUrl is read on the main thread inside the posted task, and pages from
                    // other hosts are ignored.
                    if (!CommonUtils.isOwnSiteHost(mWebContent.getUrl())) return;
                    // Set before parsing, so a JSON error still leaves the share button enabled
                    // for the next onResume, though not shown by this call.
                    hasSharedBtn = true;
                    try {
                        h5ShareModel = JSON.parseObject(json, H5ShareModel.class);
                        mWebTitleView.showShareView(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        @JavascriptInterface
        public void jumpInnerPage(final String url) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtils.isOwnSiteHost(mWebContent.getUrl())) return;
                    // Replaces the activity's url field, so the share action and the title
                    // fallback then use the new address.
                    WebOddsActivity.this.url = url;
                    loadUrl();
                }
            });
        }

        @JavascriptInterface
        public void checkCollectMatches(final String json){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtils.isOwnSiteHost(mWebContent.getUrl())) return;
                    CollectMatch match = null;
                    try {
                        match = JSON.parseObject(json, CollectMatch.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The page gets true only when the stored collection id equals this
                    // message_id; a parse failure or a mismatch gives false.
                    if(match != null && AppPreferences.getCollectionMatch(context).equals(match.message_id)){
                        mWebContent.loadUrl("javascript:collectMatchesCallback(true)");
                    }else{
                        mWebContent.loadUrl("javascript:collectMatchesCallback(false)");
                    }
                }
            });
        }

        @JavascriptInterface
        public void collectMatches(final String json){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtils.isOwnSiteHost(mWebContent.getUrl())) return;
                    // "-1" is what gets stored when json is empty or parsing throws before
                    // message_id is read.
                    String messageId = "-1";
                    try{
                        if(!TextUtils.isEmpty(json)){
                            CollectMatch match = JSON.parseObject(json, CollectMatch.class);
                            // A null parse result throws on this line and lands in the catch,
                            // which stores "-1" and answers false.
                            messageId = match.message_id;
                            if(match != null && match.matches != null && match.matches.size() > 0){
                                ArrayList<FavModel> fav_models = new ArrayList<>();
                                ArrayList<String> favIds = new ArrayList<>();
                                // Each match becomes a FavModel of type "match"; all ids go to
                                // AppService.startAddTags and the models to
                                // LotteryDbDao.insertFavs.
                                for (TeamScheduleEntity e : match.matches){
                                    FavModel model = new FavModel();
                                    model.id = e.getMatch_id();
                                    model.type = "match";
                                    fav_models.add(model);
                                    favIds.add(model.id);
                                }
                                AppService.startAddTags(context, favIds, "match");
                                LotteryDbDao.insertFavs(context, fav_models);
                            }
                        }
                        // Stores the id that checkCollectMatches later compares against, even when
                        // no matches were listed.
                        AppPreferences.setCollectionMatch(context, messageId);
                        mWebContent.loadUrl("javascript:collectMatchesCallback(true)");
                    }catch (Exception e){
                        AppPreferences.setCollectionMatch(context, messageId);
                        mWebContent.loadUrl("javascript:collectMatchesCallback(false)");
                    }
                }
            });
        }

    }

    public class OddsWebViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }



        @Override
        public void onPageFinished(WebView view, String url) {
            // Without a prior addLoading call the bar is hidden as soon as any page finishes
            // loading.
            if(!removeLoadingWithJs){
                mProgressBar.setVisibility(View.GONE);
            }

            if (mWebContent.getVisibility() != View.VISIBLE) {
                mWebContent.setVisibility(View.VISIBLE);
            }
            // Refreshes the close button after each navigation, since the back history may have
            // changed.
            mWebTitleView.showBreakView(mWebContent.canGoBack());
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself; own-site http(s) links
            // are then reloaded by hand with headers.
            boolean consumed = true;
            LogUtil.logError(tag, "shouldOverrideUrlLoading:" + url);

            // An app route takes priority: the target screen is started and this page stays where
            // it was.
            Intent intent = SchemeRouter.buildIntent(context, url, null, true);
            if (intent != null) {
                String schemePath = SchemeRouter.extractSchemePath(url);
                if (schemePath != null && (schemePath.equals("news")
                        || schemePath.equals("video"))) {
                    // Do not kill news detail page & video detail page, when the WebOddsActivity finish.
                    intent.putExtra("news_kill_wehn_exit", false);
                }

                // Component checks decide the side effect: a comment screen logs one analytics
                // event, the login screen marks the page for refresh on return, and any other
                // route logs a label-click event.
                if(intent.getComponent() != null && intent.getComponent().compareTo(new ComponentName(context, BaseCommentActivity.class)) == 0){
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "article_get_more_comment");
                }else if(intent.getComponent() != null && intent.getComponent().compareTo(new ComponentName(context, LoginActivity.class)) == 0){
                    isNeedRefresh = true;
                }else{
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "article_label_click");
                }
                context.startActivity(intent);
            } else if ((url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) && getUrlType(url).equals("apk")) {
                CommonUtils.downloadApk(context, url);
            } else if (url.startsWith("https://") || url.startsWith("http://")){
                if (CommonUtils.isOwnSiteHost(url)) {
                    Map<String, String> headers = CommonUtils.getRequestHeaders(getApplicationContext());
                    headers.put("Origin", ApiUrls.lotteryBaseUrl);
                    // Adds a lang header on top of the headers used by loadUrl.
                    headers.put("lang", getString(R.string.lang));
                    mWebContent.loadUrl(url, headers);
                } else {
                    consumed = super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                consumed = super.shouldOverrideUrlLoading(view, url);
            }
            return consumed;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler means a page with a certificate error is not shown.
            handler.cancel();
        }
    }

    class OddsChromeClient extends WebChromeClient {

        // For Android 5.0+
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            // Keeps the callback for onActivityResult, which matches request code 4097; returning
            // true means the callback must be answered even on cancel. Only image types are
            // offered.
            mUploadMessageArray = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, getString(R.string.choose_file_title)), 4097);
            return true;
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The requested orientation is ignored; fullScreen always forces landscape.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            LogUtil.logDebug(tag, "onShowCustomView");
            // A second custom view while one is showing is refused at once through its own
            // callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
            } else {
                fullScreen(true);
                mCustomView = view;
                mWebContent.setVisibility(View.GONE);
                customViewContainer.setVisibility(View.VISIBLE);
                customViewContainer.addView(view);
                customViewCallback = callback;
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress arrives as 0 to 100 and is passed to the bar unchanged.
            mProgressBar.setProgress(newProgress);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // The view is detached before the callback is told, and mCustomView is cleared last so
            // that onBackPressed falls back to default behaviour afterwards.
            if (mCustomView != null) {
                fullScreen(false);
                mWebContent.setVisibility(View.VISIBLE);
                customViewContainer.setVisibility(View.GONE);
                mCustomView.setVisibility(View.GONE);
                customViewContainer.removeView(mCustomView);
                customViewCallback.onCustomViewHidden();
                mCustomView = null;
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Stored even while the title bar does not exist yet, for onCreate's fallback.
            receivedTitle = title;
            if (mWebTitleView != null) {
                // An explicit title extra keeps priority over every page title.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                    mWebTitleView.setText(getIntent().getStringExtra("title"));
                } else if (!TextUtils.isEmpty(title)) {
                    mWebTitleView.setText(title);
                    // A non-empty page title also marks the screen as an assistant message.
                    isAssistantMessage = true;
                } else {
                    // When neither an extra nor a page title is available, the raw URL is shown.
                    mWebTitleView.setText(url);
                }
            }
        }
    }

    /**
     * @param fullState true 表示全屏。false表示取消全屏
     */
    private void fullScreen(boolean fullState) {
        // Full screen sets the window flag, takes a dim-screen wake lock, forces landscape and
        // hides the title bar; leaving it reverses each step. Acquire and release errors are only
        // logged.
        this.fullState = fullState;
        if (fullState) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (mWakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getSimpleName());
            }

            try {
                if (!mWakeLock.isHeld())
                    mWakeLock.acquire();
            } catch (Exception e) {
                LogUtil.logDebug(tag, e.getMessage());
            }
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clears just the fullscreen bit and keeps the other window flags.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);

            if (mWakeLock != null) {
                try {
                    if (mWakeLock.isHeld())
                        mWakeLock.release();
                } catch (Exception e) {
                    LogUtil.logDebug(tag, e.getMessage());
                }
            }
        }
        setRequestedOrientation(fullState ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mWebTitleView.setVisibility(fullState ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onRightTrigger() {
        // Returns true only when there was a forward page to move to.
        if (mWebContent.canGoForward()) {
            mWebContent.goForward();
            return true;
        }
        return false;
    }

    @Override
    public boolean onLeftTrigger() {
        // Also reports handled while in full screen, even when there is no back history.
        if (mWebContent.canGoBack() || fullState) {
            mWebContent.goBack();
            return true;
        }
        return false;
    }

    /**
     * Title bar handlers: share on the right, back on the left, and close on the break button.
     */
    private WebTitleView.WebTitleListenerAdapter mBaseOnWebTitleListener = new WebTitleView.WebTitleListenerAdapter() {

        @Override
        public void onRightClick() {
            // A page that asked for a picture share gets a capture of the WebView; otherwise a
            // text share is sent with the app name and empty content as defaults, plus the current
            // url.
            if (h5ShareModel != null && h5ShareModel.isIs_picture()) {
                savePicture(ImageUtils.captureWebView(mWebContent));
            } else {
                SocialShareActivity.startShare(WebOddsActivity.this,
                        h5ShareModel == null || TextUtils.isEmpty(h5ShareModel.getTitle()) ? getString(R.string.app_name) : h5ShareModel.getTitle(),
                        h5ShareModel == null || TextUtils.isEmpty(h5ShareModel.getContent()) ? "" : h5ShareModel.getContent(),
                        url, null, "article", "", null);
            }

        }

        @Override
        public void onBackClick() {
            // Back walks the web history first and closes the screen only when there is none.
            if (mWebContent != null && mWebContent.canGoBack()) {
                mWebContent.goBack();
            } else {
                finish();
            }
        }

        @Override
        public void onBreakClick() {
            finish();
        }

    };

    /**
     * Only request code 4097 with an OK or cancelled result is handled here; anything else goes
     * straight to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 4097 || (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED)) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }

        // Nothing is pending, so the result is dropped.
        if (mUploadMessage == null && mUploadMessageArray == null) return;

        // A null intent, as on cancel, answers both callbacks with null and clears them, so the
        // page can open the chooser again.
        if (intent == null) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }

            if (mUploadMessageArray != null) {
                mUploadMessageArray.onReceiveValue(null);
            }
            mUploadMessage = null;
            mUploadMessageArray = null;
            return;
        }

        // Multiple picks come through ClipData and a single pick through getData, converted by
        // CommonUtils.getUriFromIntent; when neither is present, null is delivered.
        if (mUploadMessageArray != null) {
            ClipData clipData = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                clipData = intent.getClipData();
            }

            Uri[] uris = null;
            if (clipData != null) {
                uris = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    uris[i] = item.getUri();
                }
            } else if (intent.getData() != null) {
                uris = new Uri[]{CommonUtils.getUriFromIntent(getApplicationContext(), intent)};
            }
            mUploadMessageArray.onReceiveValue(uris);
            mUploadMessageArray = null;

        } else
            if (mUploadMessage != null) {
                // Tries to turn a content URI into a file URI through the MediaStore DATA column,
                // and keeps the content URI when the query gives no path.
                Uri result = intent.getData();
                if (result != null) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(result, proj, null, null, null);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            String filePath = cursor.getString(0);

                            if (!TextUtils.isEmpty(filePath)) {
                                File file = new File(filePath);
                                result = Uri.fromFile(file);
                            }
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                mUploadMessage.onReceiveValue(result);
            }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private String getUrlType(String myurl) {
        String urlExtStr = filterString(myurl, "#");
        urlExtStr = filterString(urlExtStr, "?");
        urlExtStr = filterString(urlExtStr, "!");
        String urlExt = urlExtStr.substring(urlExtStr.lastIndexOf(".") + 1).toLowerCase();
        return urlExt;
    }

    /**
     * The share screen opens before the image exists; the bitmap is saved off the main thread, and
     * its path then reaches EventBus subscribers as an ImageSavedEvent.
     */
    private void savePicture(final Bitmap bitmap) {
        new AsyncTask() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before the save starts; the share screen gets no image
                // path here.
                SocialShareActivity.startShare(WebOddsActivity.this, getString(R.string.product_share_title), "", null, null, "article_pic", "0", getString(R.string.product_share_title), true);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return saveImageInBackground((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object path) {
                shareSavedImage((String) path);
            }

            protected String saveImageInBackground(Void... params) {
                final String path = ImageUtils.saveBitmap(getApplicationContext(), bitmap);
                return path;
            }

            protected void shareSavedImage(String path) {
                // Calls AsyncTask's own onPostExecute, because this helper is a separate method
                // from the override above.
                super.onPostExecute(path);
                SocialShareActivity.ImageSavedEvent event = new SocialShareActivity.ImageSavedEvent();
                event.imagePath = path;
                EventBus.getDefault().post(event);
            }
        }.execute(new Void[0]);
    }
}
