/*
 * Shows a web page from the intent's "url" extra in a WebView under a white title bar, with a
 * progress bar, a full-screen video mode, image upload, sharing and a JavaScript bridge. onCreate
 * runs setContent, then getIntentValue, then setupView, then loadUrl; each later step needs the
 * views or fields the earlier one set. Link clicks go through PageClient, which hands app-scheme
 * links to other screens and reloads own-site links with extra headers. ChromeClient swaps the
 * page for a full-screen custom view through fullScreen, which also handles orientation and a wake
 * lock. JsBridge calls are posted to the main thread and act only when the current page passes the
 * own-site check.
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
import com.ralvador.lottery.util.StatusBarTextColorHelper;
import com.github.mzule.activityrouter.annotation.Router;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Reads the intent extras "url", "title", "newsId", "type" and "IS_LOCAL_MESSAGE"; the static
 * helpers below fill in the first three.
 */
@Router
public class WebWhiteTitleActivity extends BaseActivity {

	private final static String tag = "WebActivity";

	private WebTitleView mWebTitleView;
	/**
	 * Holds the full-screen view a page hands over; it is visible only while mCustomView is set.
	 */
	private FrameLayout customViewContainer = null;
	/**
	 * Kept so onHideCustomView can tell the WebView that the full-screen view has been closed.
	 */
	private WebChromeClient.CustomViewCallback customViewCallback;
	private WebChromeClient chromeClient = null;

	/**
	 * Set by the page's addLoading call; while true, onPageFinished leaves the progress bar shown
	 * until the page calls removeLoading.
	 */
	private boolean removeLoadingWithJs;
	private boolean isAssistantMessage;
	/**
	 * Current address; jumpInnerPage replaces it, and loadUrl and the share action read it.
	 */
	private String url;
	private String receivedTitle;
	private WebView mWebContent;
	private ProgressBar mProgressBar;
	private Handler mHandler = new Handler();
	private View mCustomView;
	/**
	 * True between entering and leaving full screen; onResume uses it to take the wake lock again,
	 * and onLeftTrigger uses it to allow goBack.
	 */
	private boolean fullState;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Stays 0 unless a "newsId" extra is given, and 0 means no news item.
	 */
	private long mNewsId;
	/**
	 * Set when a link opens LoginActivity, so the next onResume reloads the page once.
	 */
	private boolean isNeedRefresh = false;

	public static void start(Context context, String url, String newsTitle) {
		Intent intent = new Intent(context, WebWhiteTitleActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", newsTitle);
		context.startActivity(intent);
	}

	public static Intent getIntent(Context context, String url, String newsTitle) {
		Intent intent = new Intent(context, WebWhiteTitleActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", newsTitle);
		return intent;
	}

	/**
	 * Same as the two-argument form, but also carries the newsId read back in getIntentValue.
	 */
	public static Intent getIntent(Context context, String url, String newsTitle, long newsId) {
		Intent intent = new Intent(context, WebWhiteTitleActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", newsTitle);
		intent.putExtra("newsId", newsId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContent must come first, since setupView looks up webview_layout, the progress bar
		// and the custom view container in that layout.
		super.onCreate(savedInstanceState);
		// Both calls must happen before any WebView is created in the process, which is why they
		// come before setupView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
			CookieManager.setAcceptFileSchemeCookies(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Lets later drawing cover the whole document instead of only the visible part.
			WebView.enableSlowWholeDocumentDraw();
		}

		CommonUtils.initAppContext(getApplicationContext());
		setContent();
		// When this returns false, the activity is already finishing and mWebContent stays null;
		// the title view is still set up below.
		if (getIntentValue()) {
			setupView();
			loadUrl();
			CookieManager.getInstance().setAcceptCookie(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				CookieManager.getInstance().setAcceptThirdPartyCookies(mWebContent, true);
			}

		}

		// Only runs when a nonzero newsId extra was given.
		if (mNewsId != 0) {
			BaseApplication.removeNewsRead(getApplicationContext(), mNewsId);
		}

		// Page callbacks arrive only after onCreate returns, so this field is set before
		// onPageFinished or onReceivedTitle use it.
		mWebTitleView = (WebTitleView) findViewById(R.id.simple_title_view);
		mWebTitleView.setListener(mBaseOnWebTitleListener);
		// An intent title wins over a page title; at this point receivedTitle is normally still
		// empty.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
			mWebTitleView.setText(getIntent().getStringExtra("title"));
		} else if (!TextUtils.isEmpty(receivedTitle)) {
			mWebTitleView.setText(receivedTitle);
		}

        StatusBarTextColorHelper.apply(this);
	}

	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	public void setupView() {
		mWebContent = (WebView) LayoutInflater.from(this).inflate(R.layout.view_webview, null);
		mWebContent.setWebViewClient(new PageClient());
		chromeClient = new ChromeClient();
		mWebContent.setWebChromeClient(chromeClient);
		mWebContent.setHorizontalScrollBarEnabled(true);
		mWebContent.setVerticalScrollBarEnabled(true);
		mWebContent.getSettings().setDomStorageEnabled(true);
		// Wraps the default agent string, giving "news/<index> <default agent> NewsApp/<index>
		// Rong/2.0 NetType/" with the same AppConfig index in both places.
		String ua = "news/" + AppConfig.currentIndex + " " + mWebContent.getSettings().getUserAgentString() + " NewsApp/" + AppConfig.currentIndex + " Rong/2.0 NetType/";
		mWebContent.getSettings().setJavaScriptEnabled(true);
		mWebContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebContent.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebContent.getSettings().setUserAgentString(ua);
		mWebContent.getSettings().setSupportZoom(true);
		mWebContent.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebContent.getSettings().setUseWideViewPort(true);
		mWebContent.getSettings().setLoadWithOverviewMode(true);
		mWebContent.getSettings().setDatabaseEnabled(true);
		mWebContent.getSettings().setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWebContent.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Points the app cache and database storage at the app cache directory, creating it if
		// needed; any failure is logged and the WebView keeps its default paths.
		try {
			String cachePath = CommonUtils.getCachePath(this);
			if (!TextUtils.isEmpty(cachePath)) {
				File file = new File(cachePath);
				if (file != null) {
					if (!file.exists()) {
						file.mkdirs();
					}
					if (file.exists()) {
						mWebContent.getSettings().setAppCachePath(file.getAbsolutePath());
						mWebContent.getSettings().setDatabasePath(file.getAbsolutePath());
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError(tag, e.getMessage());
		}
		((ViewGroup) findViewById(R.id.webview_layout)).addView(mWebContent);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		// Registered before loadUrl runs, so the first page can already call window.Android
		// methods.
		mWebContent.addJavascriptInterface(new JsBridge(), "Android");
		customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
	}

	public void setContent() {
		setContentView(R.layout.activity_web_broser_white_title);
	}

	public void loadUrl() {
		// Only http or https addresses whose host passes isOwnSiteHost get the app request headers
		// plus an Origin header; any other address is loaded with no extra headers.
		if ((url.startsWith("https://") || url.startsWith("http://")) && CommonUtils.isOwnSiteHost(url)) {
			Map<String, String> headers = CommonUtils.getRequestHeaders(this);
			headers.put("Origin", ApiUrls.lotteryBaseUrl);
			mWebContent.loadUrl(url, headers);
		} else {
			mWebContent.loadUrl(url);
		}
	}

	public boolean getIntentValue() {
		// A missing or empty url shows an error toast and closes the screen; an address ending in
		// apk is passed to the downloader and the screen closes without loading anything.
		if (getIntent().getStringExtra("url") != null && !getIntent().getStringExtra("url").isEmpty()) {
			url = getIntent().getStringExtra("url");
			if (getUrlType(url).equals("apk")) {
				CommonUtils.downloadApk(getApplicationContext(), url);
				finish();
				return false;
			} else {
				// The "assistantmessage" type only sets a flag; it does not change what gets
				// loaded.
				if (getIntent().hasExtra("type") && getIntent().getStringExtra("type").equals("assistantmessage")) {
					isAssistantMessage = true;
				}
				if (getIntent().hasExtra("newsId")) {
					mNewsId = getIntent().getLongExtra("newsId", 0);
				}
				return true;
			}
		} else {
			CommonUtils.showToast(context, getString(R.string.url_err));
			finish();
			return false;
		}
	}

	/**
	 * Has the single View-argument form used by layout click handlers; it just closes the screen.
	 */
	public void run(View view) {
		finish();
	}

	public class PageClient extends WebViewClient {
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The bar is hidden here unless the page took over hiding it through addLoading.
			if (!removeLoadingWithJs) {
				mProgressBar.setVisibility(View.GONE);
			}
			if (mWebContent.getVisibility() != View.VISIBLE) {
				mWebContent.setVisibility(View.VISIBLE);
			}

			// The title bar's close button is shown only once there is history to go back through.
			mWebTitleView.showBreakView(mWebContent.canGoBack());
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Checks run in order: an app-scheme intent, then an apk download, then an own-site
			// reload with headers, then the default. The first three return true, so the WebView
			// does not load the address itself.
			boolean ret = true;
			LogUtil.logError(tag, "shouldOverrideUrlLoading:" + url);
			Intent intent = SchemeRouter.buildIntent(context, url, null, true);
			if (intent != null) {
				String path = SchemeRouter.extractSchemePath(url);
				// For news and video paths the opened screen gets "news_kill_wehn_exit" set to
				// false.
				if (path != null && (path.equals("news") || path.equals("video"))) {
					intent.putExtra("news_kill_wehn_exit", false);
				}
				// Opening LoginActivity records no analytics event; it only marks the page for
				// reload on return.
				if (intent.getComponent() != null && intent.getComponent().compareTo(new ComponentName(context, BaseCommentActivity.class)) == 0) {
					MobclickAgent.onEvent(BaseApplication.getAppContext(), "article_get_more_comment");
				} else if (intent.getComponent() != null && intent.getComponent().compareTo(new ComponentName(context, LoginActivity.class)) == 0) {
					isNeedRefresh = true;
				} else {
					MobclickAgent.onEvent(BaseApplication.getAppContext(), "article_label_click");
				}
				context.startActivity(intent);
			} else if ((url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) && getUrlType(url).equals("apk")) {
				CommonUtils.downloadApk(context, url);
			} else if ((url.startsWith("https://") || url.startsWith("http://")) && CommonUtils.isOwnSiteHost(url)) {
				Map<String, String> headers = CommonUtils.getRequestHeaders(getApplicationContext());
				headers.put("Origin", ApiUrls.lotteryBaseUrl);
				// Besides the headers loadUrl sends, links followed inside the page also carry a
				// "lang" header.
				headers.put("lang", getString(R.string.lang));
				mWebContent.loadUrl(url, headers);
			} else {
				// The default WebViewClient returns false, letting the WebView load any other
				// address normally.
				ret = super.shouldOverrideUrlLoading(view, url);
			}

			return ret;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error stops that load instead of continuing.
			handler.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		// Page history is used first; a full-screen view is closed only when there is no history
		// left, and the screen closes only when neither applies.
		if (mWebContent != null && mWebContent.canGoBack()) {
			mWebContent.goBack();
		} else {
			if (mCustomView == null) {
				super.onBackPressed();
			} else {
				chromeClient.onHideCustomView();
			}
		}

	}

	/**
	 * Drives the progress bar and the title, full-screen video, and the image picker.
	 */
	class ChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
			// The requested orientation is ignored, because fullScreen always forces landscape.
			onShowCustomView(view, callback);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			LogUtil.logDebug(tag, "onShowCustomView");

			// A second request while a view is already shown is refused at once through its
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
			mProgressBar.setProgress(newProgress);
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			// Does nothing if no custom view is shown; otherwise it restores the page, notifies
			// the saved callback and clears mCustomView so a later show request is accepted.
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
			// Title order: the intent title if present, else the page title, else the address
			// itself.
			super.onReceivedTitle(view, title);
			receivedTitle = title;
			if (mWebTitleView != null) {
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

		// For Android >= 5.0
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// Returning true means this class now owns the callback and must answer it;
			// onActivityResult does that. Only images are offered, and the chooser params are not
			// used.
			mUploadMessageArray = filePathCallback;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			WebWhiteTitleActivity.this.startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_file_title)), FILECHOOSER_RESULTCODE);
			return true;
		}
	}

	private void fullScreen(boolean isFull) {
		// Window flags, wake lock, orientation and title bar are switched together; fullState
		// records the mode for onResume and onLeftTrigger.
		fullState = isFull;
		if (isFull) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// The wake lock is created once and reused for later full-screen periods.
			if (mWakeLock == null) {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getSimpleName());

			}
			try {
				if (!mWakeLock.isHeld()) {
					mWakeLock.acquire();
				}
			} catch (Exception e) {
				LogUtil.logDebug(tag, e.getMessage());
			}

		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			// Clears only the full-screen bit and keeps the window's other flags.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);

			if (mWakeLock != null) {
				try {
					if (mWakeLock.isHeld()) {
						mWakeLock.release();
					}
				} catch (Exception e) {
					LogUtil.logDebug(tag, e.getMessage());
				}
			}

		}
		// Leaving full screen always locks the screen to portrait rather than restoring an earlier
		// orientation.
		this.setRequestedOrientation(isFull ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mWebTitleView.setVisibility(isFull ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The close and share buttons are set again on each resume, since history or a page share
		// request may have changed while the screen was away.
		mWebTitleView.showBreakView(mWebContent != null && mWebContent.canGoBack());
		mWebTitleView.showShareView(hasSharedBtn);
		if (isNeedRefresh && CommonUtils.isNetworkAvailable(this)) {
			loadUrl();
		}
		// Cleared whether or not a reload happened, so a return from login triggers at most one
		// reload attempt.
		isNeedRefresh = false;

		// onPause releases the lock but keeps fullState, so the lock is taken back here if video
		// is still full screen.
		if (fullState && mWakeLock != null && !mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}

		if (mWebContent != null) {
			mWebContent.onResume();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		if (mWebContent != null) {
			mWebContent.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebContent != null) {
			// The WebView is removed from its parent and cleared before destroy(), because a
			// WebView must not be attached when it is destroyed.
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
		// The extra defaults to true, so MainActivity is started only when a caller explicitly
		// passes false; this also applies when getIntentValue closes the screen.
		if (!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)) {
			startActivity(new Intent(this, MainActivity.class));
		}
		super.finish();
		overridePendingTransition(0, R.anim.slide_right_out);
	}

	private String filterString(String url, String str) {
		// Cuts at the first match, for example filterString("a.apk?x=1", "?") gives "a.apk";
		// without a match the url is returned unchanged.
		return url.indexOf(str) != -1 ? url.substring(0, url.indexOf(str)) : url;
	}

	// Drops the fragment, query and '!' suffix, then returns the lower-case extension
	private String getUrlType(String url) {
		url = filterString(url, "#");
		url = filterString(url, "?");
		url = filterString(url, "!");
		return url.substring(url.lastIndexOf(".") + 1).toLowerCase();
	}

	@Override
	public boolean onRightTrigger() {
		// Returning true tells the caller the gesture was used for forward navigation.
		if (mWebContent.canGoForward()) {
			mWebContent.goForward();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onLeftTrigger() {
		// In full screen, goBack is called even with no history, and the gesture counts as
		// handled.
		if (mWebContent.canGoBack() || fullState) {
			mWebContent.goBack();
			return true;
		} else {
			return false;
		}
	}

	private final int URL_TEXTSIZE = 16;
	private final int TITLE_TEXTSIZE = 20;
	private final int MAXLENGTH = 22;

	private WebTitleView.WebTitleListenerAdapter mBaseOnWebTitleListener = new WebTitleView.WebTitleListenerAdapter() {

		@Override
		public void onBreakClick() {
			finish();
		}

		@Override
		public void onRightClick() {
			// A share model marked as a picture captures the page as an image to share. Otherwise
			// a link share uses the page's title and content, falling back to the app name and an
			// empty text, with the current url.
			if (h5ShareModel != null && h5ShareModel.isIs_picture()) {
				savePicture(ImageUtils.captureWebView(mWebContent));
			} else {
				SocialShareActivity.startShare(WebWhiteTitleActivity.this,
						h5ShareModel == null || TextUtils.isEmpty(h5ShareModel.getTitle()) ? getString(R.string.app_name) : h5ShareModel.getTitle(),
						h5ShareModel == null || TextUtils.isEmpty(h5ShareModel.getContent()) ? "" : h5ShareModel.getContent(),
						url, null, "article", "", null);
			}
		}

		@Override
		public void onBackClick() {

			// Behaves like the system back key, minus the full-screen case: go back through
			// history, or close.
			if (mWebContent != null && mWebContent.canGoBack()) {
				mWebContent.goBack();
			} else {
				finish();
			}
		}
	};

	/**
	 * Single-Uri upload callback; onActivityResult answers it with a file Uri when the picked
	 * content maps to a file path.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadMessageArray;
	private final static int FILECHOOSER_RESULTCODE = 0x1001;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are handled too, so a waiting page callback always gets an answer,
		// null if nothing was picked.
		if (requestCode == FILECHOOSER_RESULTCODE && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {
			if (mUploadMessage == null && mUploadMessageArray == null) return;
			if (data == null) {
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
				ClipData clipData = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					clipData = data.getClipData();
				}
				Uri[] uris = null;
				// Several picked items come through ClipData; a single pick comes through getData.
				// If neither is present, null is sent.
				if (clipData != null) {
					uris = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						uris[i] = clipData.getItemAt(i).getUri();
					}
				} else if (data.getData() != null) {
					uris = new Uri[1];
					uris[0] = CommonUtils.getUriFromIntent(getApplicationContext(), data);
				}

				mUploadMessageArray.onReceiveValue(uris);
				mUploadMessageArray = null;
			} else if (mUploadMessage != null) {
				Uri result = data.getData();
				if (result != null) {
					// Looks up the file path behind a content Uri; if none is found, the original
					// Uri is passed on.
					String[] filePathColumn = {MediaStore.Images.Media.DATA};
					Cursor cursor = getContentResolver().query(result, filePathColumn, null, null, null);
					try {
						if (cursor != null && cursor.moveToFirst()) {
							String imagePath = cursor.getString(0);
							if (!TextUtils.isEmpty(imagePath)) {
								result = Uri.fromFile(new File(imagePath));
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

		}
		// Always forwarded, including for other request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Set once an own-site page asks for sharing; onResume uses it to show the share button again.
	 */
	private boolean hasSharedBtn = false;

	/**
	 * Stays null until appShare parses page data; the share action then falls back to default
	 * text.
	 */
	private H5ShareModel h5ShareModel;

	/**
	 * JavaScript calls arrive on a WebView background thread, so every method except addLoading
	 * posts its work to mHandler, which was made on the main thread. Each posted task checks the
	 * page's address as it is when the task runs, not when it was called.
	 */
	class JsBridge extends ArticleJsListener {

		@Override
		@JavascriptInterface
		public void addLoading() {
			LogUtil.logDebug(tag, "addLoading");
			// Only sets a flag, so the page must call this before loading finishes for the
			// progress bar to stay up.
			removeLoadingWithJs = true;
		}

		@Override
		@JavascriptInterface
		public void removeLoading() {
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
		public void appShare(final String data) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!CommonUtils.isOwnSiteHost(mWebContent.getUrl())) return;
					hasSharedBtn = true;
					try {
						h5ShareModel = JSON.parseObject(data, H5ShareModel.class);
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
					// Replaces the shared url, so later shares and reloads use the new address;
					// loadUrl then adds headers if the new address is own-site.
					WebWhiteTitleActivity.this.url = url;
					loadUrl();
				}
			});
		}

		@JavascriptInterface
		public void collectMatches(final String data) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!CommonUtils.isOwnSiteHost(mWebContent.getUrl())) return;

					String message_id = "-1";
					try {
						if (!TextUtils.isEmpty(data)) {
							CollectMatch collectMatch = JSON.parseObject(data, CollectMatch.class);
							message_id = collectMatch.message_id;
							if (collectMatch != null && collectMatch.matches != null && collectMatch.matches.size() > 0) {
								ArrayList<FavModel> save_list = new ArrayList<>();
								ArrayList<String> push_list = new ArrayList<>();
								FavModel fav = null;
								for (TeamScheduleEntity match : collectMatch.matches) {
									fav = new FavModel();
									fav.id = match.getMatch_id();
									fav.type = "match";
									save_list.add(fav);
									push_list.add(fav.id);
								}

								AppService.startAddTags(context, push_list, "match");
								LotteryDbDao.insertFavs(context, save_list);
							}
						}

						AppPreferences.setCollectionMatch(context, message_id);
						mWebContent.loadUrl("javascript:collectMatchesCallback(true)");
					} catch (Exception e) {
						AppPreferences.setCollectionMatch(context, message_id);
						mWebContent.loadUrl("javascript:collectMatchesCallback(false)");
					}

				}
			});
		}

		@JavascriptInterface
		public void checkCollectMatches(final String data) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!CommonUtils.isOwnSiteHost(mWebContent.getUrl())) return;
					CollectMatch collectMatch = null;
					try {
						collectMatch = JSON.parseObject(data, CollectMatch.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (collectMatch != null) {
						if (AppPreferences.getCollectionMatch(context).equals(collectMatch.message_id)) {
							mWebContent.loadUrl("javascript:collectMatchesCallback(true)");
						} else {
							mWebContent.loadUrl("javascript:collectMatchesCallback(false)");
						}
					} else {
						mWebContent.loadUrl("javascript:collectMatchesCallback(false)");
					}
				}
			});
		}

	}

	private void savePicture(final Bitmap bitmap) {
		// onPreExecute opens the share screen at once, before the image exists; the bitmap is
		// saved in the background, and the saved path is then sent as an ImageSavedEvent on the
		// default EventBus for that screen to pick up.
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				return savePictureFile();
			}

			@Override
			protected void onPostExecute(Object o) {
				shareSavedPicture((String) o);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				SocialShareActivity.startShare(WebWhiteTitleActivity.this,
						WebWhiteTitleActivity.this.getString(R.string.product_share_title),
						"",
						null,
						null,
						"article_pic", "0", WebWhiteTitleActivity.this.getString(R.string.product_share_title), true);
			}

			protected String savePictureFile(final Void... params) {
				return ImageUtils.saveBitmap(getApplicationContext(), bitmap);
			}

			protected void shareSavedPicture(String imagePath) {
				super.onPostExecute(imagePath);
				SocialShareActivity.ImageSavedEvent event = new SocialShareActivity.ImageSavedEvent();
				event.imagePath = imagePath;
				EventBus.getDefault().post(event);
			}
		}.execute();
	}

}
