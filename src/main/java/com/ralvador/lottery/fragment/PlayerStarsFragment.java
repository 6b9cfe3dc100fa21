/*
 * Displays a web page whose URL arrives through newInstance, in a WebView that is inflated
 * separately and added to the layout's web view container, with a WebEmptyView covering loading,
 * progress and empty states. load decides whether to send the app's request headers depending on
 * whether the host belongs to the app. MyWebChromeClient swaps the WebView for a full-screen
 * custom view such as a video player and back, while the VideoStateEvent handler and
 * setUserVisibleHint keep the surrounding NestedScrollView's nested scrolling off while a video is
 * shown. A pre-draw listener watches the page height and stretches a short page to fill the scroll
 * view.
 */
package com.ralvador.lottery.fragment;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ralvador.lottery.R;
import com.ralvador.lottery.TournamentDetailActivity;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.WebEmptyView;

import java.util.Locale;
import java.util.Map;

public class PlayerStarsFragment extends BaseFragment {

    WebView mWebContent;

    private WebEmptyView mEmptyView;

    FrameLayout customViewContainer;

    private LayoutInflater layoutInflater;

    private View mCustomView;

    private MyWebChromeClient mWebChromeClient;

    private String mUrl;

    private WebChromeClient.CustomViewCallback customViewCallback;

    private NestedScrollView nestedScrollView;

    /**
     * Number of consecutive pre-draw passes in which the web view's measured height did not
     * change; reset to 0 whenever it changes.
     */
    private int count;

    /**
     * Last measured web view height seen by the pre-draw listener.
     */
    private int tmpHeight;

    /**
     * Desired nested scrolling state, stored so it can be reapplied when the fragment becomes
     * visible again.
     */
    private boolean isNestedScrollingEnabled;

    /**
     * When true, the pre-draw listener unregisters itself on its next pass, though that pass still
     * runs to the end.
     */
    private boolean isEmpty;

    public static PlayerStarsFragment newInstance(String url) {
        PlayerStarsFragment fragment = new PlayerStarsFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = LayoutInflater.from(getActivity());
        if (getArguments() != null) {
            mUrl = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_player_stars, container, false);
        customViewContainer = (FrameLayout) root.findViewById(R.id.customViewContainer);
        nestedScrollView = (NestedScrollView) root.findViewById(R.id.scrollview);
        initWebView(root);
        isNestedScrollingEnabled = true;
        isEmpty = false;
        return root;
    }

    private void initWebView(View root) {
        mWebContent = (WebView) LayoutInflater.from(getActivity()).inflate(R.layout.view_webview, null);
        ViewGroup rootView = (ViewGroup) root.findViewById(R.id.webview_layout);
        rootView.addView(mWebContent);
        customViewContainer = (FrameLayout) root.findViewById(R.id.customViewContainer);
        mEmptyView = (WebEmptyView) root.findViewById(R.id.view_web_empty_layout);
        mWebChromeClient = new MyWebChromeClient();
        mWebContent.setWebChromeClient(mWebChromeClient);
        WebSettings mWebSettings = mWebContent.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setAppCacheEnabled(false);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        // Every load goes to the network rather than to cached pages.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Wraps the platform's default user agent between two tokens that both carry
        // AppConfig.currentIndex.
        mWebSettings.setUserAgentString("news/" + AppConfig.currentIndex + " " + mWebSettings.getUserAgentString() + " NewsApp/" + AppConfig.currentIndex + " NetType/");
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        load(mUrl);
    }

    public void load(String url) {
        // The empty view is shown first so an empty URL leaves the empty-data message visible; for
        // a real URL it is hidden again before loading.
        mEmptyView.show(true);
        if (TextUtils.isEmpty(url)) {
            mEmptyView.onEmptyData();
        } else {
            mEmptyView.show(false);
            // App-owned hosts get the app's request headers plus an Origin of the base URL; any
            // other URL is loaded with no extra headers.
            if (isAppHostUrl(url)) {
                Map<String, String> header = CommonUtils.getRequestHeaders(getActivity());
                header.put("Origin", ApiUrls.lotteryBaseUrl);
                mWebContent.loadUrl(url, header);
            } else {
                mWebContent.loadUrl(url);
            }
            mWebContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {  //intercept long click event on 4.2 below
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    private boolean isAppHostUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        // URLs without a host or scheme, such as relative paths, are never treated as app-owned.
        if (host == null || scheme == null) {
            return false;
        }
        // Lowercased so the equals and endsWith checks ignore case; the leading dot in the suffix
        // keeps names like otherscoreapp.example from matching.
        host = host.toLowerCase(Locale.US);
        if ("https".equalsIgnoreCase(scheme) && (host.equals("scoreapp.example") || host.endsWith(".scoreapp.example"))) {
            return true;
        }
        Uri base = Uri.parse(ApiUrls.lotteryBaseUrl);
        return base.getHost() != null && host.equalsIgnoreCase(base.getHost()) && scheme.equalsIgnoreCase(base.getScheme());
    }

    /**
     * A shown video turns nested scrolling off; a hidden one turns it back on.
     */
    public void onEventMainThread(TournamentDetailActivity.VideoStateEvent event) {
        isNestedScrollingEnabled = !event.show;
        if (nestedScrollView != null) {
            nestedScrollView.setNestedScrollingEnabled(isNestedScrollingEnabled);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reapplies the stored state each time the fragment becomes visible, once the view exists.
        if (nestedScrollView != null && isVisibleToUser) {
            nestedScrollView.setNestedScrollingEnabled(isNestedScrollingEnabled);
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        private View mVideoProgressView;

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view at a time: a second one is dismissed at once through its own
            // callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mWebContent.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        @Override
        public View getVideoLoadingProgressView() {
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Nothing to undo if no custom view is showing.
            if (mCustomView == null)
                return;
            mWebContent.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            customViewContainer.removeView(mCustomView);
            // Reports the custom view as hidden through the callback saved in onShowCustomView;
            // mCustomView is cleared last so a new custom view can be shown.
            customViewCallback.onCustomViewHidden();
            mCustomView = null;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Forwards progress only when it rises, so a lower value reported later does not move
            // the empty view's progress backwards.
            if (mEmptyView != null && mEmptyView.getProgress() < newProgress) {
                mEmptyView.onProgressChanged(newProgress);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebContent != null) {
            // The WebView is detached from its parent and pointed at a blank page before destroy
            // is called.
            ViewGroup parent = (ViewGroup) mWebContent.getParent();
            if (parent != null) {
                parent.removeView(mWebContent);
            }
            mWebContent.loadUrl("about:blank");
            mWebContent.removeAllViews();
            mWebContent.destroy();
        }
    }

    public View getWebView() {
        return this.mWebContent;
    }

    /**
     * Watches the web view's height on each pre-draw pass. A height above the scroll view's ends
     * the watch; a height that holds still for more than 10 passes below the scroll view's height
     * triggers one stretch, after which the listener unregisters itself.
     */
    private ViewTreeObserver.OnPreDrawListener onGlobalLayoutListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            int measuredHeight = mWebContent.getMeasuredHeight();
            if (isEmpty) {
                mWebContent.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            // Zero means the page has not been laid out yet, so wait for a later pass.
            if (measuredHeight == 0) {
                return true;
            }
            if (tmpHeight != measuredHeight) {
                tmpHeight = measuredHeight;
                count = 0;
                // A page already taller than the scroll view needs no stretching.
                if (tmpHeight > nestedScrollView.getHeight()) {
                    mWebContent.getViewTreeObserver().removeOnPreDrawListener(this);
                }
            } else {
                count += 1;
                // The 11th unchanged pass in a row is the first that can qualify.
                if (count > 10 && mWebContent.getHeight() < nestedScrollView.getHeight()) {
                    // height has settled below the scroll view's height: stretch the web view
                    ViewGroup.LayoutParams layoutParams = mWebContent.getLayoutParams();
                    // Example with a scroll view 1000 high: a params height of 900 becomes 1100,
                    // while 500 becomes exactly 1000.
                    if (layoutParams.height + 200 >= nestedScrollView.getHeight()) {
                        layoutParams.height += 200;
                    } else {
                        layoutParams.height = nestedScrollView.getHeight();
                    }
                    mWebContent.setLayoutParams(layoutParams);
                    mWebContent.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Posted to the main handler so the script runs after this draw pass
                    // completes; it calls the page's own setHeight function.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebContent.loadUrl("javascript:setHeight()");
                        }
                    });
                }
            }
            // Returning true lets every draw pass proceed.
            return true;
        }
    };

}
