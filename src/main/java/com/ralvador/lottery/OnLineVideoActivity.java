/*
 * Shows a web page, taken from the intent's "channel" extra, in a WebView with JavaScript on and
 * caching off, and plays its HTML5 video full screen. FullScreenChromeClient moves the page's
 * custom video view into a separate container, hiding the WebView, and fullScreen hides the title
 * bar, forces landscape and holds a dim wake lock; hiding the video reverses those steps.
 * mCustomView being non-null marks full-screen mode, which the back key leaves before closing the
 * screen. The activity finishes whenever it is paused.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.DeprecatedTitleView;

public class OnLineVideoActivity extends BaseActivity{

    /**
     * The page address from the intent; it is also shown as the title on every resume.
     */
    private String url;

    private static final String tag = "OnLineActivity";

    /**
     * Created lazily on first entry to full screen and released on leaving full screen or in
     * onDestroy.
     */
    private PowerManager.WakeLock mWakeLock;

    /** 视频view */
    private View mCustomView;

    /**
     * Must be invoked when the full-screen view is dismissed so the WebView returns the video to
     * the page.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /** 全屏幕容器 */
    private FrameLayout customViewContainer = null;

    /** h5页面的WebView */
    private WebView webView = null;

    private WebChromeClient chromeClient = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_video);
        customViewContainer = (FrameLayout)findViewById(R.id.customViewContainer);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new VideoWebViewClient());
        chromeClient = new FullScreenChromeClient();
        webView.setWebChromeClient(chromeClient);
        //不使用缓存:
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE );
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setHorizontalScrollBarEnabled( true );
        webView.setVerticalScrollBarEnabled( true );
        // Appends a fixed token to the default user agent so the server can tell requests from
        // this screen apart.
        String userAgent = webView.getSettings().getUserAgentString() + " Rong/" + "2.0";
        webView.getSettings().setUserAgentString(userAgent);

        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true); //自适应屏幕
        // setMixedContentMode exists only from API 21, so older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Without a URL the screen shows an error and returns early, skipping the state restore
        // below.
        if (getIntent().getStringExtra("channel")!=null){
            url = getIntent().getStringExtra("channel");
            webView.loadUrl(url);
        }else{
            CommonUtils.showToast(this, getString(R.string.live_urlerror));
            finish();
            return;
        }

        // Restoring saved WebView state after loadUrl lets the saved history and page replace the
        // fresh load.
        if (savedInstanceState != null){
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key first leaves full-screen video; only a second press closes the activity.
        if(mCustomView == null) {
            super.onBackPressed();
        } else {
            chromeClient.onHideCustomView();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if(url!=null){
            mTitleView.setTitle(url);
        }

        mTitleView.setLeftButton(R.drawable.return_btn_style);
        // The title listener finishes the activity and then runs the base listener's behaviour.
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                OnLineVideoActivity.this.finish();
                super.onLeftClicked();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, such as switching apps or turning the screen off, closes this screen instead
        // of keeping the video in the background.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        // Loading a blank page replaces the video page so its media stops after the activity is
        // destroyed.
        webView.loadUrl("about:blank");
    }

    @Override
    public boolean onLeftTrigger() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    class FullScreenChromeClient extends WebChromeClient
    {
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback)
        {
            // The orientation request is ignored; fullScreen always forces landscape.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback)
        {
            LogUtil.logDebug(tag, "onShowCustomView");
            // If a video is already full screen, the new view is dismissed at once instead of
            // stacked.
            if (mCustomView != null)
            {
                callback.onCustomViewHidden();
            }
            else
            {
                fullScreen(true);
                mCustomView = view;
                webView.setVisibility(View.GONE);
                customViewContainer.setVisibility(View.VISIBLE);
                customViewContainer.addView(view);

                customViewCallback = callback;
            }
        }

        private View progressView;

        // 自定义视频加载进度条
        @Override
        public View getVideoLoadingProgressView() {
            // The progress view is inflated once and reused on later loads.
            if (progressView == null) {
                progressView = LayoutInflater.from(OnLineVideoActivity.this).inflate(R.layout.video_progress, null);
            }
            return progressView;
        }

        @Override
        public void onHideCustomView()
        {
            super.onHideCustomView();
            // Guards against hide calls when nothing is full screen, which would otherwise call a
            // null callback.
            if (mCustomView != null)
            {
                fullScreen(false);
                webView.setVisibility(View.VISIBLE);
                customViewContainer.setVisibility(View.GONE);
                mCustomView.setVisibility(View.GONE);
                customViewContainer.removeView(mCustomView);

                customViewCallback.onCustomViewHidden();
                // Clearing the field returns the activity to normal mode for onBackPressed and the
                // next show call.
                mCustomView = null;
            }
        }
    }

    public class VideoWebViewClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        //记录加载的资源
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Logs every resource URL the page loads, at error level so it stands out in the log.
            LogUtil.logError(tag, url);
        }
    }

    /**
     * 给webView添加操作接口，
     * name是一个全局变量
     */
    public void addJavaScriptMap(Object object, String name) {
        // The object becomes a JavaScript global under the given name; the call does nothing once
        // the WebView is gone.
        if (webView != null) {
            webView.addJavascriptInterface(object, name);
        }
    }

    /**
     * Enters or leaves full screen: toggles the window's fullscreen flag and the wake lock,
     * switches landscape or portrait, and hides or shows both title views.
     */
    private void fullScreen(boolean fullscren) {
        if (fullscren) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (mWakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                        getClass().getSimpleName());
            }
            try {
                // The wake lock is not reference-counted here, so acquiring it only when not held
                // keeps one release enough.
                if(!mWakeLock.isHeld()){
                    mWakeLock.acquire();
                }
            } catch (Exception e) {
                LogUtil.logDebug(tag, e.getMessage());
            }
        } else {
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clears only the fullscreen bit and keeps all other window flags.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            try {
                if (mWakeLock != null && mWakeLock.isHeld())
                    mWakeLock.release();
            } catch (Exception e) {
                LogUtil.logDebug(tag, e.getMessage());
            }
        }

        setRequestedOrientation(fullscren ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mTitleView.setVisibility(fullscren ? View.GONE : View.VISIBLE);
        findViewById(R.id.titlebar_layout).setVisibility(fullscren ? View.GONE : View.VISIBLE);
    }

}
