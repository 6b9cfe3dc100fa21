/*
 * Hosts a WebView inside a layout of overlays, with a circular progress drawable shown while pages
 * load and a toast that can be tapped away. In native-video mode it looks for the URL of a video
 * the page plays, passes that URL to the listener and blanks the page. On KitKat and later it does
 * this by testing each resource URL in onLoadResource; below KitKat it polls
 * WebViewDataSourceReflect every 800 ms through mHandler. When native mode is off, fullscreen
 * HTML5 video is shown in customViewContainer in place of the WebView, and backPressed leaves it.
 * onFinishInflate creates the WebView, so it must run before any load or lifecycle method; hosts
 * forward onResume, onPause and destroy.
 */
package com.ralvador.lottery.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.WebViewDataSourceReflect;

public class LiveWebView extends FrameLayout {
    private static final String tag = "LiveWebView";
    ImageView progressImageView;
    ImageView toastImageView;
    FrameLayout toastLayout;
    View progressLayout;
    /**
     * Set by each loadUrl call and read by both clients: when true, video URLs are captured and
     * fullscreen requests are ignored; when false, fullscreen views are shown.
     */
    private boolean userNativeVideo;
    private WebView webView;
    private WebChromeClient chromeClient = null;
    private CircularProgressDrawable progressDrawable;
    /**
     * The fullscreen view now shown, or null; backPressed uses this to decide whether it consumed
     * the press.
     */
    private View mCustomView;
    FrameLayout mWebViewLayout;
    FrameLayout customViewContainer;


    /**
     * Saved from onShowCustomView and invoked on hide so the page learns that fullscreen has
     * ended.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * True until the first reflection result arrives; that first URL only becomes the baseline in
     * mUrl and is never reported.
     */
    private boolean init = true;

    public LiveWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LiveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveWebView(Context context) {
        super(context);
    }

    private OnClickListener onClickListener=new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Polling step for the pre-KitKat path: the reflection helper looks up the WebView's media
     * player and reports to callback, which decides whether to poll again.
     */
    private Runnable runnable = new Runnable() {
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void run() {
            WebViewDataSourceReflect.extractVideoPlayer(webView,callback);
        }
    };


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These children must exist in the XML this view is inflated from; initWebView
        // dereferences mWebViewLayout, progressImageView and toastImageView straight away.
        progressImageView = (ImageView) findViewById(R.id.progress);
        toastLayout = (FrameLayout) findViewById(R.id.live_web_toast_layout);
        toastImageView = (ImageView) findViewById(R.id.live_web_toast);
        progressLayout = findViewById(R.id.progress_layout);
        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        mWebViewLayout = (FrameLayout) findViewById(R.id.webview_layout);
        initWebView();
        setOnClickListener(onClickListener);
    }

    private void initWebView() {
        // Inflated with no parent so it can be added here and later detached in destroy.
        webView = (WebView) LayoutInflater.from(getContext()).inflate(R.layout.view_webview, null);
        mWebViewLayout.addView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new MyWebviewCient());

        chromeClient = new MyWebChromeClient();

        webView.setWebChromeClient(chromeClient);
        // 不使用缓存:
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);

        // Appends a fixed suffix to the platform's default user agent instead of replacing it, so
        // the base string is kept.
        String ua = webView.getSettings().getUserAgentString();
        String rongUA = " Rong/2.0";
        ua += rongUA;
        webView.getSettings().setUserAgentString(ua);

        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        // From API 17, lets page media start without a tap.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // From Lollipop, allows some HTTP subresources on HTTPS pages instead of blocking all of
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        progressDrawable = CommonUtils.createProgressDrawable(getContext());
        progressImageView.setImageDrawable(progressDrawable);
        // Tapping the toast image hides its layout; loadUrl shows it again on every load.
        toastImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toastLayout.setVisibility(GONE);
            }
        });
    }

    /**
     * The object is exposed to pages loaded after this call; before onFinishInflate there is no
     * WebView and the call does nothing.
     */
    @SuppressLint("JavascriptInterface")
    public void addJavaScriptMap(Object jsInterface,String interFaceName){
        if(webView!=null) {
            webView.addJavascriptInterface(jsInterface, interFaceName);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    class MyWebChromeClient extends WebChromeClient {

        private View mVideoProgressView;

        /**
         * Forwards to the two-argument form so both entry points share one path.
         */
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            LogUtil.logDebug(tag, "onShowCustomView:" + userNativeVideo);
            LogUtil.logError(tag, "" + view.getParent());
            super.onShowCustomView(view, callback);
            // In native-video mode nothing is shown and the callback is never invoked.
            if (!userNativeVideo) {

                // A second request while one view is shown is refused by telling the page at once
                // that its new view is hidden.
                if (mCustomView != null) {

                    callback.onCustomViewHidden();

                } else {
                    if(listener!=null){
                        listener.onFullScreen(true);
                    }
                    mCustomView = view;
                    webView.setVisibility(View.GONE);
                    customViewContainer.setVisibility(View.VISIBLE);
                    LogUtil.logError(tag, "" + view.getParent());
                    // Adds the view only when it has no parent, since adding a view that already
                    // has one throws IllegalStateException.
                    if (view.getParent() == null)
                        customViewContainer.addView(view);

                    customViewCallback = callback;
                }
            }

        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once and reused on later calls.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Undoes onShowCustomView in reverse: restores the WebView, detaches the view,
            // notifies the page, then clears mCustomView so backPressed returns false afterwards.
            if (!userNativeVideo) {
                if (mCustomView != null) {
                    if(listener!=null){
                        listener.onFullScreen(false);
                    }
                    webView.setVisibility(View.VISIBLE);
                    customViewContainer.setVisibility(View.GONE);

                    // Hide the custom view.
                    mCustomView.setVisibility(View.GONE);

                    // Remove the custom view from its container.
                    customViewContainer.removeView(mCustomView);
                    customViewCallback.onCustomViewHidden();

                    mCustomView = null;
                }
            }

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressDrawable != null) {
                // Maps 0–100 onto the drawable's 0–1 range, e.g. 45 becomes 0.45.
                progressDrawable.setProgress(newProgress * 1f / 100);
            }

            super.onProgressChanged(view, newProgress);
        }

    }


    /**
     * Returns true when it closed a fullscreen view, so the caller should skip its own back
     * handling.
     */
    public boolean backPressed() {
        if (mCustomView == null) {
            return false;
        }
        chromeClient.onHideCustomView();
        return true;
    }

    /**
     * Blanks the page and stops polling through loadEmpty, then pauses, detaches and destroys the
     * WebView; nothing may use it afterwards.
     */
    public void destroy() {
        loadEmpty();
        if (webView != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                webView.onPause();
            }
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Only blanks the page; the WebView can still load again.
     */
    public void release() {
        loadEmpty();
    }

    public void onResume() {
        if (webView != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                webView.onResume();
            }
        }
    }


    /**
     * Stops the current load as well as pausing.
     */
    public void onPause() {
        if (webView != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                webView.stopLoading();
                webView.onPause();
            }
        }
    }

    /**
     * Resets the overlay to visible at zero, pauses and blanks the WebView, cancels any pending
     * poll and detaches a fullscreen view. Both detection paths call it once a video URL has been
     * found.
     */
    public void loadEmpty() {
        progressLayout.setVisibility(View.VISIBLE);
        progressDrawable.setProgress(0);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
        webView.loadUrl("about:blank");
        mHandler.removeCallbacks(runnable);
        if (customViewContainer != null && mCustomView != null) {
            customViewContainer.removeView(mCustomView);
        }
    }

    private String mUrl;

    /**
     * Resumes the WebView because loadEmpty may have paused it; below KitKat in native mode,
     * polling starts at once.
     */
    public void loadUrl(String url, boolean userNativeVideo) {
        webView.loadUrl(url);
        webView.onResume();
        this.userNativeVideo = userNativeVideo;
        toastLayout.setVisibility(VISIBLE);

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT && userNativeVideo) {
            mHandler.post(runnable);
        }
    }

    /**
     * Defaults to native-video mode.
     */
    public void loadUrl(String url){
        loadUrl(url, true);
    }


    public class MyWebviewCient extends WebViewClient {
        public MyWebviewCient() {
            super();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse webResourceResponse = super.shouldInterceptRequest(view, url);

            return webResourceResponse;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            LogUtil.logError(tag, "onLoadResource:" + url);
            // The first matching resource blanks the page before the listener gets the URL.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && userNativeVideo) {
                if(CommonUtils.isVideoUrl(url)) {
                    loadEmpty();
                    if(listener!=null){
                        listener.onUrlReady(url);
                    }
                }
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.logError(tag, "onPageStarted:" + url);
            // Each page start resets the overlay to visible at zero; onPageFinished hides it.
            progressLayout.setVisibility(View.VISIBLE);
            progressDrawable.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.logError(tag, "shouldOverrideUrlLoading:" + url);
            // Default handling keeps navigation inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.logError(tag, "onPageFinished:" + url);
            progressDrawable.setProgress(0);
            progressLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Bound to the thread that builds the view; runs the polling runnable there.
     */
    private Handler mHandler = new Handler();

    /**
     * After the first result, each call cancels pending polls, then reports a URL only when it is
     * non-empty, comes with a player, differs from mUrl and passes CommonUtils.isVideoUrl. That
     * player is reset, the listener is told and the page is blanked, which ends polling. Any other
     * case polls again in 800 ms. Example: the baseline is A and B then arrives, so mUrl becomes B
     * and B is reported; if B arrives again, only a poll is scheduled.
     */
    private WebViewDataSourceReflect.WebViewDataSourceReflectCallback callback = new WebViewDataSourceReflect.WebViewDataSourceReflectCallback() {
        @Override
        public void callback(MediaPlayer mediaPlayer, String url) {
            if (init) {
                init = false;
                if (!TextUtils.isEmpty(url)){
                    mUrl = url;
                }
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, 800);
            } else {
                mHandler.removeCallbacks(runnable);
                if (!TextUtils.isEmpty(url)&&mediaPlayer!=null) {
                    if ((mUrl == null || !mUrl.equals(url))&&CommonUtils.isVideoUrl(url)) {
                        mUrl = url;
                        mediaPlayer.reset();
                        listener.onUrlReady(url);
                        loadEmpty();
                    } else {
                        mHandler.postDelayed(runnable, 800);
                    }
                } else {
                    mHandler.postDelayed(runnable, 800);
                }
            }

        }
    };

    private LiveWebViewListener listener;

    public void setLiveWebViewListener(LiveWebViewListener listener){
        this.listener = listener;
    }

    /**
     * onUrlReady comes from either detection path; onFullScreen is true when a custom view is
     * shown and false when it is hidden.
     */
    public interface LiveWebViewListener{
        void onUrlReady(String url);

        void onFullScreen(boolean isFullScreen);
    }

}
