/*
 * Shows a tournament's video page in a WebView and connects that page to the native app in both
 * directions. Once the activity exists, the page loads with the shared request headers plus Origin
 * and lang. The page then calls a JSCallback registered as "Android" to start playback, report it
 * is empty, resize the view or ask for a UUID, and the fragment answers by running JavaScript
 * functions in the page. MyWebChromeClient moves fullscreen video into a separate container,
 * switches window flags and orientation, and posts a TournamentVideoEvent. EventBus brings in
 * nested-scroll and close-video events and sends out play and tab-select requests, while the
 * shared flags isEmpty, receiverError and isLoadFinished decide when the empty view is hidden or
 * padded.
 */
package com.ralvador.lottery.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.TournamentDetailActivity;
import com.ralvador.lottery.WebOddsActivity;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.listener.js.ArticleJsListener;
import com.ralvador.lottery.util.BaseWebViewClient;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.NewConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TournamentVideoFragment extends BaseFragment {
    private final String tag = "TournamentVideoFragment";
    private View containerView;

    /**
     * src of the last video the page asked to play; callJsFunction reports it back to the page as
     * playing or stopped.
     */
    private String mSrc;

    private MyWebChromeClient mWebChromeClient;
    private WebView mWebContent;
    /**
     * Non-null exactly while a fullscreen custom view is attached; inCustomView, back and the
     * chrome client all test it.
     */
    private View mCustomView;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private Context context;

    private NestedScrollView nestedScrollView;
    /**
     * Last state asked for by a NestedScrollEvent, kept so setUserVisibleHint can apply it again
     * when the fragment becomes visible.
     */
    private boolean isNestedScrollingEnabled;
    private NewConfirmDialog mDialog;
    private EmptyView mEmptyView;
    /**
     * Set by any load error and cleared only after the retry reload is issued; while it is true,
     * onPageFinished leaves the empty view showing.
     */
    private boolean receiverError;
    /**
     * When it is 1, a missing url does not show the no-match message.
     */
    private int mTypeToast;
    /**
     * Set once the page calls empty(); after that onPageFinished no longer hides the empty view
     * and the pre-draw listener detaches itself.
     */
    private boolean isEmpty;
    private Handler mHandler = new Handler();
    /**
     * Last measured WebView height seen by the pre-draw listener; count is the number of passes in
     * a row that saw it unchanged.
     */
    private int tmpHeight;
    private int count;
    private String url;
    /**
     * True after the first page finish or an empty() call; changePadding then stops padding the
     * empty view unless the page is empty.
     */
    private boolean isLoadFinished = false;
    /**
     * Bottom padding for the empty view; emptyPadding set by changePadding is added on top of it.
     */
    private int collapsingHeight;
    private int emptyPadding;
    /**
     * When true, each page finish attaches the pre-draw listener that may enlarge the WebView.
     */
    private boolean resetHeight = false;

    public TournamentVideoFragment() {

    }

    /**
     * No typeToast and no resetHeight are stored, so mTypeToast stays 0 and resetHeight stays
     * false.
     */
    public static TournamentVideoFragment newInstance(String url, int collapsingHeight) {
        TournamentVideoFragment fragment = new TournamentVideoFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("collapsingHeight", collapsingHeight);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A toastType of 1 stops the no-match message from showing when url is empty.
     */
    public static TournamentVideoFragment newInstance(String url, int toastType, int collapsingHeight) {
        TournamentVideoFragment fragment = new TournamentVideoFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("typeToast", toastType);
        args.putInt("collapsingHeight", collapsingHeight);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param resetHeight      使用网页的高度
     */
    public static TournamentVideoFragment newInstance(String url, int collapsingHeight, boolean resetHeight) {
        TournamentVideoFragment fragment = new TournamentVideoFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("collapsingHeight", collapsingHeight);
        args.putBoolean("resetHeight", resetHeight);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so NestedScrollEvent and CloseVideoEvent
        // arrive for the whole fragment lifetime, including while its view is hidden.
        EventBus.getDefault().register(this);
        isNestedScrollingEnabled = true;
        isEmpty = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        containerView = inflater.inflate(R.layout.base_tournament_detail_video_layout, null);
        return containerView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept until onDestroy sets it to null; the lang header, the dialogs, toasts and dip2px
        // all read it.
        context = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Has to run before the arguments are used, because the load and the empty-view calls
        // below need mWebContent and mEmptyView, which setupViews finds through getView().
        setupViews();

        if (getArguments() != null) {
            // collapsingHeight and resetHeight are read only when "url" is present; all three
            // factories put it, so they are always read for fragments built through newInstance.
            if (getArguments().containsKey("url")) {
                this.url = getArguments().getString("url");
                this.collapsingHeight = getArguments().getInt("collapsingHeight");
                this.resetHeight = getArguments().getBoolean("resetHeight");
            }

            if (getArguments().containsKey("typeToast")) {
                mTypeToast = getArguments().getInt("typeToast");
            }
        }

        if (!TextUtils.isEmpty(url)) {
            // The request headers come from CommonUtils, then Origin and, while a context is
            // attached, lang are added before loading the url with them.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = CommonUtils.getRequestHeaders(getActivity());
                    params.put("Origin", ApiUrls.lotteryBaseUrl);
                    if (TournamentVideoFragment.this.context != null) {
                        params.put("lang", TournamentVideoFragment.this.context.getString(R.string.lang));
                    }

                    mWebContent.loadUrl(url, params);
                }
            });
        } else {
            // With an empty url nothing is loaded; the no-match message appears unless typeToast
            // was 1.
            if (mTypeToast != 1) {
                mEmptyView.onEmpty(getResources().getString(R.string.error_empty_no_match_info));
            }
        }

        mEmptyView.showBottom(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This static switch turns on remote debugging for every WebView in the app process on
            // KitKat and later.
            WebView.setWebContentsDebuggingEnabled(true);
        }

    }

    /**
     * Recomputes the empty view padding, but passing 0 also resets any emptyPadding set earlier.
     */
    public void setCollapsingHeight(int collapsingHeight) {
        this.collapsingHeight = collapsingHeight;
        changePadding(0);
    }

    public boolean inCustomView() {
        return (mCustomView != null);
    }

    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    /**
     * For example, src "a" with status true runs javascript: videoIsPlaying(
     * {"src":"a","status":true}) in the page, posted to the WebView so it runs on the UI thread
     * whatever thread calls this.
     */
    private void callJsFunction(String src, boolean status) {
        JSONObject params = new JSONObject();
        try {
            params.put("src", src);
            params.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String js = "javascript: videoIsPlaying( " + params.toString() + ")";
        mWebContent.post(new Runnable() {
            @Override
            public void run() {
                mWebContent.loadUrl(js);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving fullscreen on stop also restores the window flags and portrait orientation
        // through fullScreen(false).
        if (inCustomView()) {
            hideCustomView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with mWebContent.onPause in onPause so the page is paused and resumed along with
        // the fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebContent.onResume();
        }

        // Analytics page timing, ended by onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        // Before destroying, the WebView drops the pre-draw listener, is removed from its parent
        // and loads a blank page.
        if (mWebContent != null) {
            mWebContent.getViewTreeObserver().removeOnPreDrawListener(onGlobalLayoutListener);
            ViewGroup parent = (ViewGroup) mWebContent.getParent();
            if (parent != null) {
                parent.removeView(mWebContent);
            }
            mWebContent.loadUrl("about:blank");
            mWebContent.removeAllViews();
            mWebContent.destroy();
        }
        EventBus.getDefault().unregister(this);
        context = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebContent.onPause();
        }

        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Unlike the first load, this goes out without the extra Origin and lang headers.
     */
    public void loadUrl(String url) {
        mWebContent.loadUrl(url);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Builds the WebView from its own layout and adds it to webview_layout, then sets up the
     * chrome client, settings, JS bridge and a WebViewClient that handles tab links, load
     * completion and network errors.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupViews() {

        final View parent = getView();
        mEmptyView = (EmptyView) getView().findViewById(R.id.view_list_empty_layout);
        customViewContainer = (FrameLayout) getView().findViewById(R.id.customViewContainer);
        mWebChromeClient = new MyWebChromeClient();
        mWebContent = (WebView) LayoutInflater.from(getActivity()).inflate(R.layout.view_webview, null);
        ViewGroup webviewLayout = (ViewGroup) parent.findViewById(R.id.webview_layout);
        webviewLayout.addView(mWebContent);
        mWebContent.setWebChromeClient(mWebChromeClient);
        // Acts only below GINGERBREAD_MR1; on newer versions it does nothing.
        enterTextSelection();
        WebSettings webSettings = mWebContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        String uAStr = webSettings.getUserAgentString();
        // Gives a user agent of the form "news/<index> <default UA> NewsApp/<index>
        // NetType/<type>"; the network type is read once, when the views are set up.
        webSettings.setUserAgentString("news/" + AppConfig.currentIndex + " " + uAStr + " NewsApp/" + AppConfig.currentIndex + " NetType/" + CommonUtils.getNetType(getActivity()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http sub-resources on Lollipop and
            // later.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Page scripts reach JSCallback as the global object "Android".
        mWebContent.addJavascriptInterface(new JSCallback(), "Android");
        mWebContent.setWebViewClient(new BaseWebViewClient(getActivity(), null) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean result;
                if (!TextUtils.isEmpty(url) && url.startsWith("tab://")) {
                    result = true;
                    try {
                        String tab = url.substring("tab://".length());
                        if (!TextUtils.isEmpty(tab)) {
                            EventBus.getDefault().post(new TournamentDetailActivity.PageSelectEvent(Integer.parseInt(tab)));
                        }
                    } catch (Exception e) {
                        LogUtil.logError(tag, e.getMessage());
                    }
                } else {
                    result = super.shouldOverrideUrlLoading(webView, url);
                }
                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isLoadFinished = true;
                // The empty view is hidden only when the page did not report empty, no load error
                // happened and the view is still showing.
                if (!isEmpty && !receiverError && mEmptyView.getVisibility() == View.VISIBLE) {
                    mEmptyView.show(false);
                }
                if (resetHeight) {
                    mWebContent.getViewTreeObserver().addOnPreDrawListener(onGlobalLayoutListener);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Every error sets the flag, but only connect, timeout and host-lookup errors show
                // the network error view with a retry.
                receiverError = true;
                if (errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                    CommonUtils.showEmptyViewError(getActivity(), getString(R.string.network_not_good),
                            new EmptyViewErrorManager(mEmptyView) {
                                @Override
                                public void onRefresh() {
                                    // url here is the fragment's field, so a retry reloads the
                                    // original page with full headers, not failingUrl.
                                    if (!TextUtils.isEmpty(url)) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Map<String, String> params = CommonUtils.getRequestHeaders(getActivity());
                                                params.put("Origin", ApiUrls.lotteryBaseUrl);
                                                if (TournamentVideoFragment.this.context != null) {
                                                    params.put("lang", TournamentVideoFragment.this.context.getString(R.string.lang));
                                                }
                                                mWebContent.loadUrl(url, params);
                                                receiverError = false;
                                            }
                                        });
                                    }
                                }
                            }, R.drawable.no_network);
                }
            }
        });
        nestedScrollView = (NestedScrollView) getView().findViewById(R.id.scrollview);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Applied only when becoming visible, so the stored nested-scroll state is put back each
        // time the fragment is shown.
        if (nestedScrollView != null && isVisibleToUser) {
            nestedScrollView.setNestedScrollingEnabled(isNestedScrollingEnabled);
        }
    }

    // Grows the web view to fill the scroll view once its measured height has settled
    private ViewTreeObserver.OnPreDrawListener onGlobalLayoutListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            int height = mWebContent.getMeasuredHeight();
            if (isEmpty) {
                // Detaches but still finishes this pass; the next passes no longer run.
                mWebContent.getViewTreeObserver().removeOnPreDrawListener(onGlobalLayoutListener);
            }

            if (height == 0) {
                // Returning true lets the frame draw; false would cancel it.
                return true;
            }

            if (tmpHeight != height) {
                tmpHeight = height;
                count = 0;
                if (tmpHeight > nestedScrollView.getHeight()) {
                    mWebContent.getViewTreeObserver().removeOnPreDrawListener(onGlobalLayoutListener);
                }
            } else {
                count++;
                if (count > 10 && mWebContent.getHeight() < nestedScrollView.getHeight()) {
                    ViewGroup.LayoutParams layoutParams = mWebContent.getLayoutParams();
                    if (layoutParams.height + 200 < nestedScrollView.getHeight()) {
                        layoutParams.height = nestedScrollView.getHeight();
                    } else {
                        layoutParams.height = layoutParams.height + 200;
                    }

                    mWebContent.setLayoutParams(layoutParams);
                    mWebContent.getViewTreeObserver().removeOnPreDrawListener(onGlobalLayoutListener);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // After resizing, the page's setHeight() is called so it can lay out
                            // again.
                            mWebContent.loadUrl("javascript:setHeight()");
                        }
                    });
                }
            }

            return true;
        }
    };

    /**
     * enable sets FLAG_FULLSCREEN and forces landscape; disable clears only that flag and forces
     * portrait. Either way, a TournamentVideoEvent with state 1 or 0 goes out.
     */
    private void fullScreen(boolean enable) {
        if (enable) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attr);
        }
        getActivity().setRequestedOrientation(enable ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        EventBus.getDefault().post(new TournamentVideoEvent(enable ? TournamentVideoEvent.SCREAN_STATE_FULL : TournamentVideoEvent.SCREAN_STATE_UNFULL));
    }

    /**
     * Below GINGERBREAD_MR1, tries the reflective selectText, then emulateShiftHeld, and if both
     * fail builds a shift key-down event.
     */
    private void enterTextSelection() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
            try {
                Method m = WebView.class.getMethod("selectText");
                m.invoke(this);
            } catch (Exception e1) {
                try {
                    Method m2 = WebView.class.getMethod("emulateShiftHeld");
                    m2.invoke(this);
                } catch (Exception e2) {
                    KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
                    shiftPressEvent.describeContents();
                }
            }
        }
    }

    /**
     * Returns true when it consumed the back press, first by leaving fullscreen, otherwise by
     * going back in the WebView history; false lets the caller handle it.
     */
    public boolean back() {
        if (inCustomView()) {
            hideCustomView();
        } else if (mCustomView == null && mWebContent != null && mWebContent.canGoBack()) {
            mWebContent.goBack();
        } else {
            return false;
        }
        return true;
    }

    public void onEventMainThread(TournamentDetailActivity.NestedScrollEvent event) {
        // show true disables nested scrolling and show false enables it.
        isNestedScrollingEnabled = !event.show;
        if (nestedScrollView != null) {
            nestedScrollView.setNestedScrollingEnabled(isNestedScrollingEnabled);
        }
    }

    /**
     * Swaps the WebView for the page's fullscreen view and back, keeping the callback needed to
     * dismiss it.
     */
    class MyWebChromeClient extends WebChromeClient {

        private View mVideoProgressView;

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The requested orientation is ignored because fullScreen always forces landscape.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second request while one view is showing is refused at once through its own
            // callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            } else {
                fullScreen(true);
            }

            mCustomView = view;
            mWebContent.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once on first request and reused after that.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // The guard makes repeated hides from onStop and back harmless.
            if (mCustomView == null)
                return;

            fullScreen(false);
            mWebContent.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);

            // Hide the custom view.
            mCustomView.setVisibility(View.GONE);

            // Remove the custom view from its container.
            customViewContainer.removeView(mCustomView);
            // Tells the WebView the custom view has been dismissed.
            customViewCallback.onCustomViewHidden();

            mCustomView = null;
        }
    }

    /**
     * Bridge methods called from page JavaScript. Those that touch views post their work to a
     * handler or a view so it runs on the UI thread.
     */
    class JSCallback extends ArticleJsListener {

        @JavascriptInterface
        public void setGalleries(String obj) {

        }

        @JavascriptInterface
        public void resetHeight(final int height) {
            // The page gives the height in dp; it is converted with CommonUtils.dip2px before
            // being set on the layout params.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = mWebContent.getLayoutParams();
                    layoutParams.height = CommonUtils.dip2px(context, height);
                    mWebContent.setLayoutParams(layoutParams);
                }
            });
        }

        @JavascriptInterface
        public void viewHeight(String height) {

        }

        @JavascriptInterface
        public void play(final String type, final String src, final String url) {
            // Posts itself again to mMainHandler and returns, so the body below only runs on the
            // main looper.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        play(type, src, url);
                    }
                });
                return;
            }
            MobclickAgent.onEvent(BaseApplication.getInstance(), "match_tab_2_video_click");
            String videoUrl = url;
            // A url not starting with "http" (https included) is treated as relative and gets a
            // fixed play base prefixed; an empty url stays as it is.
            if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                videoUrl = "https://api.sports-app.example/video/play/" + url;
            }
            mSrc = src;
            // Wi-Fi plays at once, mobile data asks for confirmation first, no network shows a
            // toast, and any other type does nothing.
            switch (CommonUtils.getNetworkType(getActivity())) {
                case CommonUtils.NETWORK_WIFI:
                    playVideo(type, src, videoUrl, null);
                    break;
                case CommonUtils.NETWORK_MOBILE:
                    // Any dialog still open is cancelled before mDialog is replaced, so only one
                    // is showing.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.cancel();
                    }

                    // A final copy that the anonymous listener can capture.
                    final String videoStream = videoUrl;
                    mDialog = new NewConfirmDialog(context, new NewConfirmDialog.ConfirmDialogListener() {

                        @Override
                        public void onConfirm(View view) {
                            mDialog.cancel();
                            playVideo(type, src, videoStream, null);
                        }

                        @Override
                        public void onCancel(View view) {
                            mDialog.cancel();
                        }
                    });
                    mDialog.show();
                    mDialog.setConfirm(getString(R.string.live_video_continue));
                    mDialog.setCancel(getString(R.string.live_video_exit));
                    mDialog.setContent(getString(R.string.network_notify_live_video));
                    break;
                case CommonUtils.NETWORK_NONE:
                    CommonUtils.showToast(context, getString(R.string.network_disable_exit));
                    break;
                default:
                    break;
            }
        }

        @JavascriptInterface
        public void empty() {
            // Marks the page empty, stops height tracking, sets the WebView to half the scroll
            // view height (1200 px gives 600) and shows the no-match empty view padded by
            // collapsingHeight + emptyPadding.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.logError(tag, "empty");
                    isLoadFinished = true;
                    isEmpty = true;
                    mWebContent.getViewTreeObserver().removeOnPreDrawListener(onGlobalLayoutListener);
                    ViewGroup.LayoutParams layoutParams = mWebContent.getLayoutParams();
                    layoutParams.height = nestedScrollView.getHeight() / 2;
                    mWebContent.setLayoutParams(layoutParams);
                    mEmptyView.show(true);

                    mEmptyView.onEmpty(getResources().getString(R.string.error_empty_no_match_info));
                    mEmptyView.setPadding(0, 0, 0, collapsingHeight + emptyPadding);
                }
            });
        }

        @JavascriptInterface
        public void getUUID() {
            // Posted to the empty view so it runs on the UI thread, then answers through the
            // page's set_UUID({"UUID": ...}).
            mEmptyView.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("UUID", CommonUtils.getUuid(getContext()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final String js = "javascript:set_UUID(" + obj.toString() + ")";
                    mWebContent.loadUrl(js);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void hideLoading() {

        }

        @JavascriptInterface
        public void startBrowser(final String url, final int type, final String title) {
            // Same main-thread repost and network gating as play; an empty url is ignored.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startBrowser(url, type, title);
                    }
                });
                return;
            }
            if (!TextUtils.isEmpty(url)) {
                switch (CommonUtils.getNetworkType(getActivity())) {
                    case CommonUtils.NETWORK_WIFI:
                        playVideoByBrowser(url, type, title);
                        break;
                    case CommonUtils.NETWORK_MOBILE:
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }

                        mDialog = new NewConfirmDialog(context, new NewConfirmDialog.ConfirmDialogListener() {

                            @Override
                            public void onConfirm(View view) {
                                mDialog.cancel();
                                playVideoByBrowser(url, type, title);
                            }

                            @Override
                            public void onCancel(View view) {
                                mDialog.cancel();
                            }
                        });
                        mDialog.show();
                        mDialog.setConfirm(getString(R.string.live_video_continue));
                        mDialog.setCancel(getString(R.string.live_video_exit));
                        mDialog.setContent(getString(R.string.network_notify_live_video));
                        break;
                    case CommonUtils.NETWORK_NONE:
                        CommonUtils.showToast(context, getString(R.string.network_disable_exit));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * play passes its type as fileName and src as from; the event is posted first, then the page
     * is told that mSrc is playing.
     */
    private void playVideo(String fileName, String from, String url, String vid) {
        EventBus.getDefault().post(new TournamentDetailActivity.PlayVideoEvent(fileName, from, url));
        callJsFunction(mSrc, true);
    }

    /**
     * Type 0 opens the url inside the app in WebOddsActivity; any other type hands it to an
     * external ACTION_VIEW handler. The CloseVideoEvent posted next also reaches this fragment's
     * onEvent, which tells the page mSrc stopped.
     */
    private void playVideoByBrowser(String url, int type, String title) {
        if (type == 0) {
            WebOddsActivity.start(getActivity(), url, title);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }

        EventBus.getDefault().post(new VideoFragment.CloseVideoEvent());
    }

    public void onEvent(VideoFragment.CloseVideoEvent event) {
        // callJsFunction posts to the WebView, so the thread that delivers this event does not
        // matter.
        callJsFunction(mSrc, false);
    }

    /**
     * Stores the extra padding but applies it only before the first load finishes or when the page
     * is empty; later, empty() uses the stored value. For example, collapsingHeight 150 plus 40
     * gives a bottom padding of 190.
     */
    public void changePadding(int emptyPadding) {
        this.emptyPadding = emptyPadding;
        if (!isLoadFinished || isEmpty) {
            mEmptyView.setPadding(0, 0, 0, this.collapsingHeight + emptyPadding);
        }
    }

    /**
     * Posted by fullScreen with screenState 1 on entering fullscreen and 0 on leaving it.
     */
    public static class TournamentVideoEvent {
        public static final int SCREAN_STATE_FULL = 1;
        public static final int SCREAN_STATE_UNFULL = 0;

        public int screenState;

        public TournamentVideoEvent(int screenState) {
            this.screenState = screenState;
        }
    }
}
