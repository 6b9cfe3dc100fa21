/*
 * Shows one web page, taken from the launching Intent, in a WebView, with a title bar, a progress
 * bar and a full-screen container for HTML5 custom views such as video. onCreate reads the Intent,
 * builds and configures the WebView, loads the URL and sets the title. CustomWebViewClient sends
 * clicked links to app screens, APK downloads or this same WebView, and CustomChromeClient handles
 * progress, titles, file choosing and custom views. Pages on the app's own host can call
 * JavascriptBridge methods through the "Android" object; these post their work to the main thread
 * and reply by running collectMatchesCallback. The full-screen flag, the wake lock and the pending
 * upload callbacks are fields shared by these clients and the activity lifecycle methods.
 */
package com.ralvador.lottery;

import android.annotation.SuppressLint;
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
import android.view.ViewParent;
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

/**
 * Registered with the annotation-based activity router library, so the router can open this
 * activity as well as the static helpers below.
 */
@Router
public class WebActivity extends BaseActivity {
    /**
     * Starts the page at once; with no "newsId" extra, mNewsId stays 0 and onCreate skips removing
     * a read record.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Builds the same Intent as start but returns it without launching, so the caller decides how
     * to start it.
     */
    public static Intent getIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * Adds a "newsId" extra; any nonzero value makes onCreate call BaseApplication.removeNewsRead
     * for that id.
     */
    public static Intent getIntent(Context context, String url, String title, long newsId) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("newsId", newsId);
        return intent;
    }

    private static final String tag = "WebActivity";
    /**
     * Set when the Intent's "type" extra equals "assistantmessage", or when a non-empty page title
     * arrives and the Intent carries no title.
     */
    private boolean isAssistantMessage;
    private ProgressBar mProgressBar;
    private WebView mWebContent;
    private View mCustomView;
    private long mNewsId;
    /**
     * Pending file-chooser callbacks; onActivityResult answers whichever one is non-null for
     * request code 0x1001 and clears them.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageArray;
    private FrameLayout customViewContainer = null;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private WebChromeClient chromeClient = null;
    /**
     * Created while the activity is built on the main thread, so bridge methods, which run on a
     * WebView background thread, post to it to touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * When true, onPageFinished leaves the progress bar visible, and the page's removeLoading call
     * hides it instead.
     */
    private boolean removeLoadingWithJs;
    private WebTitleView mWebTitleView;
    /**
     * Set when a clicked link routes to LoginActivity, so that onResume reloads the page once
     * after the user returns.
     */
    private boolean isNeedRefresh = false;
    private boolean hasSharedBtn = false;
    /**
     * Parsed from the page's appShare call; its is_picture flag decides whether the share button
     * captures a screenshot or shares a link.
     */
    private H5ShareModel h5ShareModel;
    /**
     * True while a custom view fills the screen; onResume takes the wake lock again and
     * onLeftTrigger goes back while it is set.
     */
    private boolean fullState;
    private String receivedTitle;
    /**
     * Current target address, first read from the Intent and replaced by jumpInnerPage; loadUrl
     * and the share action both read it.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setupView creates the WebView, because this cookie setting only takes effect
        // when no WebView exists yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            CookieManager.setAcceptFileSchemeCookies(true);
        }

        // Also placed before any WebView exists; it makes the WebView draw the whole document
        // rather than only the visible part, which matters when the page is captured as a bitmap
        // for sharing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }

        CommonUtils.initAppContext(getApplicationContext());

        // The layout must be in place before getIntentValue and setupView, since setupView looks
        // up the container, progress bar and custom view container in it.
        setContent();
        // A false result means the activity is already finishing, so the WebView is never created
        // and mWebContent stays null; later lifecycle code checks for that.
        if (getIntentValue()) {
            setupView();
            loadUrl();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Third-party cookies are a per-WebView setting from Lollipop on, so this needs
                // the WebView that setupView made.
                cookieManager.setAcceptThirdPartyCookies(mWebContent, true);
            }
        }

        if (mNewsId != 0) {
            BaseApplication.removeNewsRead(getApplicationContext(), mNewsId);
        }
        mWebTitleView = (WebTitleView) findViewById(R.id.simple_title_view);
        mWebTitleView.setListener(mBaseOnWebTitleListener);
        // The Intent title wins; receivedTitle is filled only by onReceivedTitle, so it is used
        // here only if a page title has already arrived.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            mWebTitleView.setText(getIntent().getStringExtra("title"));
        } else if (!TextUtils.isEmpty(receivedTitle)) {
            mWebTitleView.setText(receivedTitle);
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void setupView() {
        // Inflated with no parent, so layout parameters from the XML root are not applied; the
        // view is added to webview_layout further down.
        mWebContent = (WebView) LayoutInflater.from(WebActivity.this).inflate(R.layout.view_webview, null);
        mWebContent.setWebViewClient(new CustomWebViewClient());
        chromeClient = new CustomChromeClient();
        mWebContent.setWebChromeClient(chromeClient);
        mWebContent.setHorizontalScrollBarEnabled(true);
        mWebContent.setVerticalScrollBarEnabled(true);
        mWebContent.getSettings().setDomStorageEnabled(true);
        // Reads the default user agent before setUserAgentString replaces it, so the default
        // appears once, wrapped by the app tokens; for an index of 2 the result is "news/2
        // <default agent> NewsApp/2 Rong/2.0 NetType/".
        String useragent = "news/" + AppConfig.currentIndex + " " + mWebContent.getSettings().getUserAgentString() + " NewsApp/" + AppConfig.currentIndex + " Rong/2.0" + " NetType/";
        mWebContent.getSettings().setJavaScriptEnabled(true);
        mWebContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);


        mWebContent.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebContent.getSettings().setUserAgentString(useragent);
        mWebContent.getSettings().setSupportZoom(true);
        mWebContent.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebContent.getSettings().setUseWideViewPort(true);
        mWebContent.getSettings().setLoadWithOverviewMode(true);
        mWebContent.getSettings().setDatabaseEnabled(true);
        mWebContent.getSettings().setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, WebView blocks mixed HTTP content on HTTPS pages by default;
            // compatibility mode lets some of it load.
            mWebContent.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Creates the cache directory if needed and points the app cache and database at it only
        // if it exists afterwards; any failure is logged so the page still loads.
        try {
            String cachePath = CommonUtils.getCachePath(this);
            if (!TextUtils.isEmpty(cachePath)) {
                File dir = new File(cachePath);
                if (dir != null) {
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    if (dir.exists()) {
                        mWebContent.getSettings().setAppCachePath(dir.getAbsolutePath());
                        mWebContent.getSettings().setDatabasePath(dir.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError(tag, e.getMessage());
        }
        ((ViewGroup) findViewById(R.id.webview_layout)).addView(mWebContent);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Exposes the bridge to page scripts as window.Android; only methods marked
        // @JavascriptInterface are callable from the page.
        mWebContent.addJavascriptInterface(new JavascriptBridge(), "Android");
        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
    }

    public void setContent() {
        setContentView(R.layout.activity_web_broser);
    }

    public void loadUrl() {
        // Only http or https URLs on the app's own host get the app's request headers plus an
        // Origin of the lottery base URL; any other URL is loaded with no extra headers.
        if ((url.startsWith("https://") || url.startsWith("http://")) && CommonUtils.isOwnSiteHost(url)) {
            Map<String, String> headers = CommonUtils.getRequestHeaders(this);
            headers.put("Origin", ApiUrls.lotteryBaseUrl);
            mWebContent.loadUrl(url, headers);
        } else {
            mWebContent.loadUrl(url);
        }
    }

    /**
     * Returns whether the page should be loaded: a missing or empty "url" extra shows an error
     * toast and finishes, and an APK link starts a download and finishes without opening a page.
     */
    public boolean getIntentValue() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            this.url = getIntent().getStringExtra("url");
            String type = getUrlType(this.url);
            if (type.equals("apk")) {
                CommonUtils.downloadApk(getApplicationContext(), url);
                finish();
                return false;
            }

            if (getIntent().hasExtra("type")) {
                if (getIntent().getStringExtra("type").equals("assistantmessage")) {
                    isAssistantMessage = true;
                }
            }
            if (getIntent().hasExtra("newsId")) {
                // Defaults to 0 when the extra has a non-long value, and 0 means no read record is
                // removed.
                mNewsId = getIntent().getLongExtra("newsId", 0L);
            }
            return true;
        } else {
            CommonUtils.showToast(context, getString(R.string.url_err));
            finish();
            return false;
        }
    }

    /**
     * Its single View parameter matches the signature of an android:onClick handler; it just
     * closes the screen.
     */
    public void run(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The break (close) button is shown only when the WebView has history to go back through.
        mWebTitleView.showBreakView(mWebContent != null && mWebContent.canGoBack());
        mWebTitleView.showShareView(hasSharedBtn);
        if (isNeedRefresh) {
            boolean isConnected = CommonUtils.isNetworkAvailable(this);
            if (isConnected) {
                loadUrl();
            }
        }
        // Cleared whether or not the reload ran, so a missing network skips the refresh instead of
        // retrying on later resumes.
        isNeedRefresh = false;

        // onPause releases the wake lock, so it is taken again here if the screen is still in
        // full-screen video mode.
        if (fullState && mWakeLock != null) {
            try {
                if (!mWakeLock.isHeld()) {
                    mWakeLock.acquire();
                }
            } catch (Exception e) {
                LogUtil.logDebug(WebActivity.class.getSimpleName(), e.getMessage());
            }
        }

        if (mWebContent != null) {
            mWebContent.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        // Page history is used before anything else; a visible custom view is hidden only when
        // there is no history left, and the activity closes only when neither applies.
        if (mWebContent != null && mWebContent.canGoBack()) {
            mWebContent.goBack();
        } else {
            if (mCustomView == null)
                super.onBackPressed();
            else {
                chromeClient.onHideCustomView();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the wake lock so the screen is not held on while the activity is in the
        // background.
        if (mWakeLock != null) {
            try {
                if (mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
            } catch (Exception e) {
                LogUtil.logDebug(WebActivity.class.getSimpleName(), e.getMessage());
            }
        }
        mWebContent.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebContent != null) {
            // The WebView is detached from its parent, pointed at a blank page to stop the current
            // one, emptied and only then destroyed.
            ViewParent p = mWebContent.getParent();
            if (p != null) {
                ((ViewGroup) p).removeView(mWebContent);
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
        // The extra defaults to true, so only Intents that set it to false explicitly open
        // MainActivity before this screen closes.
        if (!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
        // Replaces the default exit animation with a slide out to the right and no enter
        // animation.
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    /**
     * Cuts the string at the first occurrence of flag, so filterString("a.apk#top", "#") gives
     * "a.apk"; without the flag the string is returned unchanged.
     */
    private String filterString(String str, String flag) {
        if (str.indexOf(flag) != -1)
            str = str.substring(0, str.indexOf(flag));
        return str;
    }


    @Override
    public boolean onRightTrigger() {
        boolean handle = false;
        if (mWebContent.canGoForward()) {
            mWebContent.goForward();
            handle = true;
        }
        return handle;
    }

    @Override
    public boolean onLeftTrigger() {
        boolean handle = false;
        // In full-screen state this calls goBack even with no history and still reports the
        // gesture as handled.
        if (mWebContent.canGoBack() || fullState) {
            mWebContent.goBack();
            handle = true;
        }
        return handle;
    }


    private PowerManager.WakeLock mWakeLock;

    /**
     * Entering sets the full-screen window flag, creates a dim-screen wake lock on first use and
     * takes it, and forces landscape; leaving clears only that flag bit, releases the lock and
     * forces portrait rather than restoring the earlier orientation.
     */
    private void fullScreen(boolean fullscreen) {
        fullState = fullscreen;
        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (mWakeLock == null) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // The wake lock is created once and reused, tagged with the activity's simple
                // class name.
                mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getSimpleName());
            }
            try {
                if (!mWakeLock.isHeld()) {
                    mWakeLock.acquire();
                }
            } catch (Exception e) {
                LogUtil.logDebug(WebActivity.class.getSimpleName(), e.getMessage());
            }
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            if (mWakeLock != null) {
                try {
                    if (mWakeLock.isHeld()) {
                        mWakeLock.release();
                    }
                } catch (Exception e) {
                    LogUtil.logDebug(WebActivity.class.getSimpleName(), e.getMessage());
                }
            }
        }
        if (fullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mWebTitleView.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
    }

    private final int URL_TEXTSIZE = 16;
    private final int TITLE_TEXTSIZE = 20;
    private final int MAXLENGTH = 22;
    /**
     * Handles the title bar buttons: back steps through page history, break always closes, and the
     * right button shares.
     */
    private WebTitleView.WebTitleListenerAdapter mBaseOnWebTitleListener = new WebTitleView.WebTitleListenerAdapter() {
        @Override
        public void onBackClick() {
            if (mWebContent != null && mWebContent.canGoBack()) {
                mWebContent.goBack();
            } else
                finish();
        }

        @Override
        public void onBreakClick() {
            finish();
        }

        @Override
        public void onRightClick() {
            // A share model with is_picture set captures the WebView as a bitmap and shares the
            // image; otherwise the link in url is shared with the page's title and content,
            // falling back to the app name and an empty text.
            if (h5ShareModel != null && h5ShareModel.isIs_picture()) {
                Bitmap bmp = ImageUtils.captureWebView(mWebContent);
                savePicture(bmp);
            } else {
                SocialShareActivity.startShare(WebActivity.this,
                        h5ShareModel == null || TextUtils.isEmpty(h5ShareModel.getTitle()) ? getString(R.string.app_name) : h5ShareModel.getTitle(),
                        h5ShareModel == null || TextUtils.isEmpty(h5ShareModel.getContent()) ? "" : h5ShareModel.getContent(),
                        url,
                        null,
                        "article",
                        "",
                        null);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 0x1001 is the request code used by onShowFileChooser; both OK and cancel must answer the
        // pending callback, because the WebView waits for a value before it can open another
        // chooser.
        if (requestCode == 0x1001) {
            if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                if (mUploadMessage == null && mUploadMessageArray == null) {
                    return;
                }
                // A cancelled chooser usually returns no Intent, so both callbacks receive null
                // and are cleared.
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

                if (mUploadMessageArray != null) {

                    // Multiple picks arrive in ClipData, available from Jelly Bean on; choosing
                    // three images gives a Uri array of length 3, and a single pick in getData
                    // gives an array of one.
                    ClipData clipData = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? intent.getClipData() : null;
                    Uri[] results = null;
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            results[i] = clipData.getItemAt(i).getUri();
                        }
                    } else if (intent.getData() != null) {
                        results = new Uri[]{CommonUtils.getUriFromIntent(getApplicationContext(), intent)};
                    }
                    // A result with neither ClipData nor data passes a null array, which the page
                    // treats as no selection.
                    mUploadMessageArray.onReceiveValue(results);

                    mUploadMessageArray = null;

                } else if (mUploadMessage != null) {

                    // The single-Uri callback gets a file Uri when the media store can give a file
                    // path for the picked content, and otherwise the content Uri unchanged.
                    Uri uri = intent.getData();
                    if (uri != null) {
                        Cursor cursor = null;
                        try {
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                String path = cursor.getString(0);
                                if(!TextUtils.isEmpty(path)) {
                                    uri = Uri.fromFile(new File(path));
                                }
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }

                    mUploadMessage.onReceiveValue(uri);
                }
            }
        }
        // Called for every request code, so results meant for BaseActivity still reach it.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Each method that acts on page data first checks, on the main thread, that the WebView's
     * current URL is on the app's own host, and does nothing otherwise.
     */
    class JavascriptBridge extends ArticleJsListener {
        @JavascriptInterface
        public void collectMatches(final String json) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtils.isOwnSiteHost(mWebContent.getUrl())) return;
                    String messageId = "-1";
                    CollectMatch msg = null;
                    try {

                        if (!TextUtils.isEmpty(json)) {
                            msg = JSON.parseObject(json, CollectMatch.class);
                            messageId = msg.message_id;
                            if (msg != null && msg.matches != null && msg.matches.size() > 0) {
                                ArrayList<FavModel> models = new ArrayList<>();
                                ArrayList<String> ids = new ArrayList<>();
                                for (TeamScheduleEntity entity : msg.matches) {
                                    FavModel favModel = new FavModel();
                                    favModel.id = entity.getMatch_id();
                                    favModel.type = "match";
                                    models.add(favModel);
                                    ids.add(favModel.id);
                                }
                                AppService.startAddTags(context, ids, "match");
                                LotteryDbDao.insertFavs(context, models);
                            }
                        }
                        AppPreferences.setCollectionMatch(context, messageId);
                        mWebContent.loadUrl("javascript:collectMatchesCallback(true)");

                    } catch (Exception ignored) {
                        AppPreferences.setCollectionMatch(context, messageId);
                        mWebContent.loadUrl("javascript:collectMatchesCallback(false)");
                    }
                }
            });
        }

        @JavascriptInterface
        public void checkCollectMatches(final String json) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtils.isOwnSiteHost(mWebContent.getUrl())) return;
                    CollectMatch msg = null;
                    try {
                        msg = JSON.parseObject(json, CollectMatch.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (msg == null || !AppPreferences.getCollectionMatch(context).equals(msg.message_id)) {
                        mWebContent.loadUrl("javascript:collectMatchesCallback(false)");
                    } else {
                        mWebContent.loadUrl("javascript:collectMatchesCallback(true)");
                    }
                }
            });
        }

        @Override
        @JavascriptInterface
        public void addLoading() {
            LogUtil.logDebug(tag, "addLoading");
            removeLoadingWithJs = true;
        }

        @Override
        @JavascriptInterface
        public void removeLoading() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mProgressBar != null) mProgressBar
                            .setVisibility(View.GONE);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void appShare(final String params) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtils.isOwnSiteHost(mWebContent.getUrl())) return;
                    hasSharedBtn = true;
                    try {
                        h5ShareModel = JSON.parseObject(params, H5ShareModel.class);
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
                    WebActivity.this.url = url;
                    loadUrl();
                }
            });
        }
    }


    public class CustomWebViewClient extends WebViewClient {
        /**
         * Defers to the default, which lets the WebView fetch every resource from the network
         * itself.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String s) {
            return super.shouldInterceptRequest(view, s);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // When the page has called addLoading, the progress bar is left for the page to
            // remove.
            if (!removeLoadingWithJs) {
                mProgressBar.setVisibility(View.GONE);
            }
            if (mWebContent.getVisibility() != View.VISIBLE) {
                mWebContent.setVisibility(View.VISIBLE);
            }

            mWebTitleView.showBreakView(mWebContent.canGoBack());

            super.onPageFinished(view, url);
        }

        /**
         * Tries each case in turn: a scheme link the router maps to an app screen, an http or
         * https APK download, an own-host page kept in this WebView, and finally the default
         * handling; the first three return true so the WebView does not load the link itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean handle = true;
            LogUtil.logError(tag, "shouldOverrideUrlLoading:" + url);

            Intent targetIntent = SchemeRouter.buildIntent(context, url, null, true);
            if (targetIntent != null) {
                String targetPath = SchemeRouter.extractSchemePath(url);
                if (targetPath != null && (targetPath.equals("news") || targetPath.equals("video"))) {
                    // Routed news and video screens get this extra set to false before they start.
                    targetIntent.putExtra("news_kill_wehn_exit", false);
                }
                // Logs an analytics event for the comment screen and for other screens; a route to
                // the login screen instead marks the page to reload on resume.
                if (targetIntent.getComponent() != null && targetIntent.getComponent().compareTo(new ComponentName(context, BaseCommentActivity.class)) == 0) {
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "article_get_more_comment");
                } else if (targetIntent.getComponent() != null && targetIntent.getComponent().compareTo(new ComponentName(context, LoginActivity.class)) == 0) {
                    isNeedRefresh = true;
                } else {
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "article_label_click");
                }
                context.startActivity(targetIntent);
            } else if ((url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) && getUrlType(url).equals("apk")) {
                CommonUtils.downloadApk(context, url);
            } else if ((url.startsWith("https://") || url.startsWith("http://")) && CommonUtils.isOwnSiteHost(url)) {
                Map<String, String> headers = CommonUtils.getRequestHeaders(getApplicationContext());
                headers.put("Origin", ApiUrls.lotteryBaseUrl);
                headers.put("lang", getString(R.string.lang));
                mWebContent.loadUrl(url);
            } else {
                // For any other scheme the default returns false, so the WebView loads the link
                // itself.
                handle = super.shouldOverrideUrlLoading(view, url);
            }
            return handle;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load, so a page whose certificate fails validation is never
            // shown.
            handler.cancel();
        }
    }

    private String getUrlType(String url) {
        url = filterString(url, "#");
        url = filterString(url, "?");
        url = filterString(url, "!");
        return url.substring(url.lastIndexOf(".") + 1).toLowerCase();
    }

    class CustomChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            LogUtil.logDebug(tag, "onShowCustomView");
            // Only one custom view is shown at a time; a second request is refused by telling its
            // callback at once that it was hidden.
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
            // Drives the progress bar from 0 to 100 as the page loads; the bar is hidden by
            // onPageFinished or removeLoading.
            mProgressBar.setProgress(newProgress);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Also reached from onBackPressed, so it returns quietly when nothing is shown;
            // otherwise it undoes onShowCustomView, tells the WebView, and clears mCustomView so a
            // new view can be shown later.
            if (mCustomView == null) {
                return;
            } else {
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
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Keeps the callback for onActivityResult, opens a chooser for openable images only,
            // and returns true to say the callback will be answered.
            mUploadMessageArray = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            WebActivity.this.startActivityForResult(Intent.createChooser(i, getString(R.string.choose_file_title)), 0x1001);
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            receivedTitle = title;
            if (mWebTitleView != null) {
                // Title order: the Intent title, then the page title, then the current url when
                // the page has no title.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                    mWebTitleView.setText(getIntent().getStringExtra("title"));
                } else if (!TextUtils.isEmpty(title)) {
                    mWebTitleView.setText(title);
                    isAssistantMessage = true;
                } else {
                    mWebTitleView.setText(url);
                }

            }
        }
    }

    /**
     * onPreExecute runs on the main thread and opens the share screen first; the bitmap is then
     * saved in the background, and the saved path is posted as an ImageSavedEvent on EventBus for
     * the share screen to pick up.
     */
    private void savePicture(final Bitmap bmp) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return saveBitmap(params);
            }

            @Override
            protected void onPostExecute(String s) {
                handleSaved(s);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                SocialShareActivity.startShare(WebActivity.this,
                        getString(R.string.product_share_title),
                        "",
                        null,
                        null,
                        "article_pic",
                        "0",
                        WebActivity.this.getString(R.string.product_share_title), true);
            }

            // Runs on the background thread; the result is the saved image path passed on to
            // handleSaved.
            protected String saveBitmap(Void... params) {
                return ImageUtils.saveBitmap(getApplicationContext(), bmp);
            }

            // Runs on the main thread with the path from saveBitmap and hands it to subscribers as
            // an ImageSavedEvent.
            protected void handleSaved(String result) {
                super.onPostExecute(result);
                SocialShareActivity.ImageSavedEvent event = new SocialShareActivity.ImageSavedEvent();
                event.imagePath = result;
                EventBus.getDefault().post(event);
            }
        }.execute();
    }
}
