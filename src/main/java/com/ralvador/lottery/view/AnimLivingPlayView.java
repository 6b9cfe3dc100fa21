/*
 * Shows a web page as a live-play view: once the layout is inflated, a configured WebView is added
 * to this frame, and play, release, onResume, onPause and destroy drive its loading and lifecycle.
 * A child with id process_layout acts as a loading overlay. It is shown and raised when a page
 * starts and hidden when the page finishes. Each touch release on the page calls the listener's
 * onShow(true) and restarts a five-second timer, which then calls onAutoClose. The loading methods
 * use the WebView without a null check, so onFinishInflate must run first.
 */
package com.ralvador.lottery.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ralvador.lottery.R;

/**
 * 直播play控件
 */
public class AnimLivingPlayView extends FrameLayout {
    public static final String TAG = "AnimLivingPlayView";
    /**
     * Delay in milliseconds between the last touch release and onAutoClose: 5 * 1000 gives 5000
     * ms.
     */
    private static final int UI_SHOW_DELAY = 5 * 1000;
    private FrameLayout mProcess_layout;
    private WebView mWebView;
    private OnAnimLivingPlayListener  listener;
    private Handler mHandler = new Handler();
    /**
     * Posted from the touch listener and removed in destroy; it only reports to the listener, so
     * with no listener set the timeout does nothing.
     */
    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHandler != null && listener != null) {
                listener.onAutoClose();
            }
        }
    };

    public AnimLivingPlayView(Context context) {
        super(context);
    }

    public AnimLivingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimLivingPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflated without a parent, so the root's own XML layout attributes are not applied and
        // addView gives it this frame's default parameters.
        mWebView = (WebView) LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.view_webview, null);
        // Looked up among the children inflated with this view, so the layout must contain
        // process_layout; the page callbacks use it without a null check.
        mProcess_layout = (FrameLayout) findViewById(R.id.process_layout);
        // Added after the existing children, so it draws over them; this is why onPageStarted
        // brings the overlay to the front.
        addView(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebviewCient());
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.setHorizontalScrollBarEnabled(true); // 滚动条
        mWebView.setVerticalScrollBarEnabled(true);
        String ua = mWebView.getSettings().getUserAgentString() + " Rong/2.0";
        mWebView.getSettings().setUserAgentString(ua);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setLoadWithOverviewMode(true); //缩放至屏幕的大小
        // Returns false so the WebView still gets the touch and scrolls or clicks as usual; the
        // listener only observes it.
        mWebView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.onShow(true);
                    }
                    // Removing before posting keeps at most one pending auto-close, so each
                    // release restarts the full delay; releases at 0 s and 3 s give one
                    // onAutoClose at 8 s.
                    mHandler.removeCallbacks(mUpdateRunnable);
                    mHandler.postDelayed(mUpdateRunnable, UI_SHOW_DELAY);
                }
                return false;
            }
        });
    }

    public void play(String url) {
        loadUrl(url);
    }

    /**
     * Only swaps in a blank page; the WebView and any pending timer stay alive, unlike destroy.
     */
    public void release() {
        loadEmpty();
    }

    public void onResume() {
        if (mWebView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mWebView.onResume();
            }
        }
    }

    public void onPause() {
        if (mWebView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // A page still loading is stopped rather than left to continue while paused.
                mWebView.stopLoading();
                mWebView.onPause();
            }
        }
    }

    public void loadEmpty() {
        mWebView.loadUrl("about:blank");//加载空白页
    }

    /**
     * 加载url
     *
     * @param url
     */
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
        // Resumes the WebView after queuing the load, so a view paused through onPause plays again
        // when given a new URL.
        mWebView.onResume();
    }

    /**
     * 释放资源
     */
    public void destroy() {
        loadEmpty();
        // Cancels the auto-close so the listener is not called after teardown, then detaches the
        // WebView from this frame before destroying it.
        mHandler.removeCallbacks(mUpdateRunnable);
        if (mWebView != null) {
            removeAllViews(); //移除所有的view
            mWebView.loadUrl("about:blank");
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    /**
     * Within this class, onShow is called on each touch release and onAutoClose by the timer.
     */
    public interface  OnAnimLivingPlayListener{
        public void onShow(boolean show);
        public void onRequestedOrientation(int orientation);
        public void onCompletion();
        public void onAutoClose();
        public void onError(int errorCode);
    }

    /**
     * Page-loading callbacks; every override except page start and page finish defers straight to
     * the default behaviour.
     */
    public class MyWebviewCient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.webkit.WebViewClient#onLoadResource(android.webkit.WebView,
         * java.lang.String)
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView,
         * java.lang.String)
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProcess_layout.setVisibility(View.GONE);

        }

        /*
        * (non-Javadoc)
        *
        * @see android.webkit.WebViewClient#shouldInterceptRequest(android.webkit.
        * WebView, android.webkit.WebResourceRequest)
        */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView,
         * java.lang.String, android.graphics.Bitmap)
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shown before the default handling and raised above the WebView, which was added last
            // and would otherwise cover it.
            mProcess_layout.setVisibility(View.VISIBLE);
            mProcess_layout.bringToFront();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        /*
         * (non-Javadoc)
         *
         * @see
         * android.webkit.WebChromeClient#onProgressChanged(android.webkit.WebView,
         * int)
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        /**
         * Cached, so every request for the video loading view returns the same inflated instance.
         */
        private View mVideoProgressView;

        @Override
        public View getVideoLoadingProgressView() {
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation,
                                     WebChromeClient.CustomViewCallback callback) {
            // The requested orientation is dropped and the request is forwarded to the
            // two-argument form.
            onShowCustomView(view,callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }


        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }

    }

    /**
     * Can be set or replaced at any time, because the touch handler and timer read the field when
     * they fire; null turns both callbacks off.
     */
    public void setLiveAnimViewListener(OnAnimLivingPlayListener listener) {
        this.listener = listener;
    }
}
