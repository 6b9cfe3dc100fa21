/*
 * Shows one article in an embedded WebView under a collapsing app bar that carries the author's
 * name, logo and comment count, with bottom controls for commenting, favouriting and sharing.
 * onCreate reads the id, URL and title from the Intent and then builds the views. Building the
 * views starts the metadata request, and the page loads either at once, when a URL came in, or
 * after the metadata response supplies one. Page scripts call back through WebJsInterface to hide
 * the loading view, register gallery images, send reports and start video. Video plays in a
 * VideoFragment, and its play state is reported back to the page with javascript: calls. EventBus
 * events, both WebView clients and onActivityResult all work on the activity's shared fields, and
 * the EventBus registration made in onCreate is undone in onDestroy.
 */
package com.ralvador.lottery;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingTextView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.library.ui.view.SimpleCommentsTitleView;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.api.MatchStatus;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.FavouriteEntity;
import com.ralvador.lottery.fragment.VideoFragment;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.listener.js.ArticleJsListener;
import com.ralvador.lottery.model.NewsDescModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.ui.base.create.article.CreateCommentActivity;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.LockableCoordinatorLayout;
import com.ralvador.lottery.view.NewConfirmDialog;
import com.ralvador.lottery.view.WebEmptyView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mzule.activityrouter.annotation.Router;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the share button, feed logo, normal title, bottom
 * comment views and the error view's refresh button all go through one onClick switch. Actions
 * that need a login are parked in jump and completed in onResume.
 */
@Router
public class SubscriptionDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Passes only the id. onCreate then has no URL, so the page waits for requestNewsDesc to
     * supply mDescModel.url before anything loads.
     */
    public static void start(Context context, String newsId) {
        Intent intent = new Intent(context, SubscriptionDetailActivity.class);
        intent.putExtra("NEWS_ID_KEY", newsId);
        context.startActivity(intent);

    }

    /**
     * Each getIntent overload stores the id under NEWS_ID_KEY as a String, which is the type
     * onCreate reads first. Long ids go through String.valueOf, so 42 becomes "42".
     */
    public static Intent getIntent(Context context, String newsId) {
        Intent intent = new Intent(context, SubscriptionDetailActivity.class);
        intent.putExtra("NEWS_ID_KEY", newsId);
        return intent;
    }



    /**
     * Adds URL only when newsUrl is non-empty. An empty or null value leaves onCreate without a
     * URL, so the address later comes from the article metadata.
     */
    public static Intent getIntent(Context context, String newsId, String newsUrl) {
        Intent intent = getIntent(context, newsId);
        LogUtil.logError("getIntent", "       " + newsUrl);
        if (!TextUtils.isEmpty(newsUrl)) {
            intent.putExtra("URL", newsUrl);
        }
        return intent;
    }

    public static Intent getIntent(Context context, String newsId, String newsUrl, String newsTitle) {
        Intent intent = getIntent(context, newsId, newsUrl);
        intent.putExtra("NEWSDATA_TITLE_KEY", newsTitle);
        return intent;
    }

    /**
     * The headline flag makes requestNewsDesc add a Referer header to its request; the flag is
     * then cleared.
     */
    public static Intent getIntent(Context context, String newsId, String newsUrl, String newsTitle,
                                   boolean headline) {
        Intent intent = getIntent(context, newsId, newsUrl, newsTitle);
        intent.putExtra("headline", headline);
        return intent;
    }

    public static Intent getIntent(Context context, String newsId, String newsUrl, boolean headline) {
        Intent intent = getIntent(context, newsId, newsUrl);
        intent.putExtra("headline", headline);
        return intent;
    }

    public static Intent getIntent(Context context, long newsId) {
        Intent intent = new Intent(context, SubscriptionDetailActivity.class);
        intent.putExtra("NEWS_ID_KEY", String.valueOf(newsId));
        return intent;
    }

    public static Intent getIntent(Context context, long newsId, String newsUrl) {
        return getIntent(context, String.valueOf(newsId), newsUrl);
    }


    /**
     * Unlike the other overloads, this one stores src under the title key and the timestamp as a
     * long under URL.
     */
    public static Intent getIntent(Context context, String newsId, long timestamp, String src) {
        Intent intent = new Intent(context, SubscriptionDetailActivity.class);
        intent.putExtra("NEWS_ID_KEY", newsId);
        intent.putExtra("NEWSDATA_TITLE_KEY", src);
        intent.putExtra("URL", timestamp);
        return intent;
    }

    public static Intent getIntent(Context context, long newsId, long timestamp, String src) {
        return getIntent(context, String.valueOf(newsId), timestamp, src);
    }


    public static Intent getIntent(Context context, long newsId, String newsUrl, String newsTitle,
                                   boolean headline) {
        return getIntent(context, String.valueOf(newsId), newsUrl, newsTitle, headline);
    }

    public static Intent getIntent(Context context, long newsId, String newsUrl, String newsTitle) {
        return getIntent(context, String.valueOf(newsId), newsUrl, newsTitle);
    }

    public static Intent getIntent(Context context, long newsId, String newsUrl, boolean headline) {
        return getIntent(context, String.valueOf(newsId), newsUrl, headline);
    }

    /**
     * Posting a ReloadEvent on EventBus makes every registered instance rerun load(). The event
     * carries no data.
     */
    public static class ReloadEvent{
    }

    /**
     * onEventMainThread compares this id with the page's own newsId. On a match it runs the page's
     * refresh() script instead of reloading the URL.
     */
    public static class NewsIdEvent{
        //相同的新闻在多个页面时重新加载JS
        public String newsId;
    }

    /**
     * Extra set to false on intents built from in-page news or video links in
     * shouldOverrideUrlLoading.
     */
    public final static String PARAMS_NEWS_KILL_WHEN_EXIT = "news_kill_wehn_exit";

    private static final String tag = "SubscriptionDetailActivity";
    private DisplayMetrics outMetrics = new DisplayMetrics();
    private ImageView favButton;
    private ImageView shareButton;
    private WebView mWebContent;
    private ArticleWebViewClient mWebViewClient;
    private FrameLayout mVideoLayout;
    private FrameLayout customViewContainer;
    private View mCustomView;
    private String newsId;
    private String newsUrl;
    private String newsTitle;
    private String mSrc;
    private String mSharePath;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private ArticleWebChromeClient mWebChromeClient;
    private WebEmptyView mEmptyView;

    /**
     * Reset at the start of each load() and set by onReceivedError. While it is true,
     * onPageFinished leaves the empty/error view in place.
     */
    private boolean receiverError;
    /**
     * 是否为头条新闻
     */
    private boolean headline;
    private RelativeLayout mNormalLayout;
    private AppBarLayout mAppBarView;
    private TextView mTitleTv;
    private View mBottomLayout;
    private SimpleDraweeView mFeedBgNormalIv;
    private SimpleDraweeView mFeedLogoNormalIv;
    private TextView mTitleNormalTv;
    private LockableCoordinatorLayout mCoordinatorLayout;
    private Toolbar mToolbarView;
    private FloatingTextView mFloatTextView;
    private TextView mCommentCountTv;
    private NewsDescModel mDescModel;
    private TextView mEditComment;
    private TextView mCommentBottomTv;
    private FrameLayout mCommentBottomLayout;
    private View lineView;
    /**
     * Tracks the HTML5 custom-view full screen entered through fullScreen(). onPause releases the
     * wake lock, so onResume takes it again only while this is true.
     */
    private boolean isFullScreen = false;
    private NewConfirmDialog mDialog;
    /**
     * True while the VideoFragment fills the screen in landscape. onKeyDown uses it to turn Back
     * into a return to portrait.
     */
    private boolean mVideoIsFullScreen;
    /**
     * Created lazily in fullScreen(true) as a SCREEN_DIM_WAKE_LOCK. It is released in onPause and
     * in fullScreen(false).
     */
    private PowerManager.WakeLock mWakeLock;
    private VideoFragment mFrag;

    /**
     * Set just before the login screen opens. onResume reads it and resets it to -1, so the
     * pending action runs at most once and only if the user came back logged in.
     */
    private int jump = -1; // 0 前往评论 1 前往收藏。
    private AudioManager mAudioManager;
    private SimpleCommentsTitleView mSimpleCommentsTitleView;

    /**
     * Filled by setGalleries from the page's JSON and read by gallery(). It is never cleared, so
     * entries from each call accumulate.
     */
    public ArrayList<String> mImageList;
    /**
     * Ties the chooser started in onShowFileChooser to the matching branch of onActivityResult.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 4097;
    /**
     * Pending WebView file-chooser callback. onActivityResult gives it a value (possibly null) and
     * then nulls it, so one chooser result is delivered once.
     */
    private ValueCallback<Uri[]> mUploadMessageArray;
    /**
     * Single-Uri chooser callback served by onActivityResult. A content Uri is turned into a file
     * Uri there when the media store has a path for it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Set when an in-page link routes to LoginActivity. onResume reloads the page once if the user
     * is logged in on return, and clears the flag either way.
     */
    private boolean isNeedRefresh = false;


    /**
     * newsId, headline and newsUrl must be read before setupViews. initWebView may call load(),
     * which uses newsUrl and newsId through getUrl, and initAppBar fires requestNewsDesc, which
     * uses newsId and headline.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initAppContext(getApplicationContext());
        setContentView(R.layout.activity_subscription_detail);
        // Falls back to reading the id as a long if reading a String throws. A null or empty
        // result becomes "0" just below, so URL building and Long.parseLong never get null.
        try {
            newsId = getIntent().getStringExtra("NEWS_ID_KEY");
        } catch (Exception e) {
            newsId = String.valueOf(getIntent().getLongExtra("NEWS_ID_KEY", 0));
        }
        if (TextUtils.isEmpty(newsId)) {
            newsId = "0";
        }
        headline = getIntent().getBooleanExtra("headline", false);
        newsUrl = getIntent().getStringExtra("URL");
        setupViews();
        // Falls back to the app's share string when the Intent has no title. newsTitle is used as
        // share text, share title and the video title fallback.
        newsTitle = getIntent().getStringExtra("NEWSDATA_TITLE_KEY");
        if (TextUtils.isEmpty(newsTitle)) {
            newsTitle = getString(R.string.app_share);
        }
        WindowManager wm = getWindowManager();
        // Fills outMetrics with the default display's size.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mImageList = new ArrayList<String>();
        // Registers for ReloadEvent, NewsIdEvent and the VideoFragment events handled below;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        CommonUtils.setupActivity(this);

        // Clears this id's read mark. onReceivedError checks that mark through
        // BaseApplication.isNewsRead.
        if (!TextUtils.isEmpty(newsId)) {
            BaseApplication.removeNewsRead(getApplicationContext(), newsId);
        }
    }

    /**
     * Builds the WebView first, then the app bar, whose last step issues the metadata request, and
     * then wires the bottom controls. mDescModel is filled only when the asynchronous response
     * arrives, so the favourite button normally starts unselected here and setTitleBarData updates
     * it later.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupViews() {
        initWebView();
        initAppBar();
        mEditComment = (TextView) findViewById(R.id.news_detail_edit_comment);
        mEditComment.setHint(getString(R.string.hint_create_comment));
        mEditComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user is not logged in, opens login without an automatic jump and
                // records jump = 0, so onResume opens the comment editor after a successful login.
                if (!CommonUtils.isLogin(context)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("jump_when_success", false);
                    jump = 0;
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SubscriptionDetailActivity.this, CreateCommentActivity.class);
                    try {
                        // Long.parseLong throws for an id that is not a number. The catch prints
                        // the trace and the editor simply does not open.
                        intent.putExtra("NEWS_ID_KEY", Long.parseLong(newsId));
                        intent.putExtra("source", "news");
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_up, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        favButton = (ImageView) findViewById(R.id.news_detail_fav);
        if (mDescModel != null && mDescModel.collected) {
            favButton.setSelected(true);
        } else {
            favButton.setSelected(false);
        }
        favButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // requestFavourite toggles based on the current collected flag. The collect-state
                // service intent starts at once, before the request answers. Taps before the
                // metadata arrives do nothing, and the analytics event is sent only when adding.
                if (CommonUtils.isLogin(context)) {
                    if (mDescModel != null) {
                        requestFavourite(newsId, mDescModel.collected);
                        Intent intent = new Intent(SubscriptionDetailActivity.this, AppService.class);
                        intent.setAction("collect_state_chagne");
                        startService(intent);
                        if (!mDescModel.collected) {
                            MobclickAgent.onEvent(BaseApplication.getInstance(), "article_favorites_click");
                        }
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("jump_when_success", false);
                    jump = 1;
                    startActivity(intent);
                }
            }
        });
        shareButton = (ImageView) findViewById(R.id.news_detail_top_share);
        shareButton.setOnClickListener(this);

        mEmptyView = (WebEmptyView) findViewById(R.id.view_web_empty_layout);

        lineView = findViewById(R.id.line);
        mBottomLayout = findViewById(R.id.layout_bottom);
        mVideoLayout = (FrameLayout) findViewById(R.id.video);
        // Turns setRightEnable off while a finger is down on the video area and back on at up or
        // cancel. Every event is also passed to mFrag, and returning true consumes it, so touches
        // never reach views underneath.
        mVideoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setRightEnable(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setRightEnable(true);
                        break;
                }
                if (mFrag != null) {
                    mFrag.onTouchEvent(event);
                }
                return true;
            }
        });

        mCommentBottomTv = (TextView) findViewById(R.id.tv_bottom_comment);
        mCommentBottomLayout = (FrameLayout) findViewById(R.id.layout_bottom_comment);
        mCommentBottomTv.setOnClickListener(this);
        mCommentBottomLayout.setOnClickListener(this);
        // The bottom comment area is always shown; setTitleBarData only decides the count badge
        // inside it.
        mCommentBottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Wires the collapsing header. SimpleCommentsTitleView supplies back, the comment count and a
     * collapsed title, and FloatingTextView shows or hides that title and changes the toolbar
     * colour as the page scrolls.
     */
    private void initAppBar() {
        mNormalLayout = (RelativeLayout) findViewById(R.id.layout_normal);

        mAppBarView = (AppBarLayout) findViewById(R.id.view_appbar);
        mFeedBgNormalIv = (SimpleDraweeView) findViewById(R.id.iv_feed_bg_normal);
        mFeedLogoNormalIv = (SimpleDraweeView) findViewById(R.id.iv_feed_logo_normal);
        mTitleNormalTv = (TextView) findViewById(R.id.tv_toolbar_title_normal);
        mFeedLogoNormalIv.setOnClickListener(this);
        mTitleNormalTv.setOnClickListener(this);


        mSimpleCommentsTitleView = (SimpleCommentsTitleView) findViewById(R.id.simple_title_view);
        mSimpleCommentsTitleView.setListener(new SimpleCommentsTitleView.CommentsTitleListenerAdapter() {
            @Override
            public void onCommentsClick() {
                gotoComment();
            }

            @Override
            public void onBackClick() {
                finish();
            }
        });

        mCommentCountTv = mSimpleCommentsTitleView.getCommentTextView();
        mCommentCountTv.setBackgroundResource(R.drawable.lib_selector_btn5_bg);
        mCommentCountTv.setTextColor(getResources().getColor(R.color.lib_color_font7));
        mSimpleCommentsTitleView.getBackView().setImageResource(R.drawable.lib_icon_title_back);

        mTitleTv = mSimpleCommentsTitleView.getTextView();
        mTitleTv.setVisibility(View.GONE);

        mCoordinatorLayout = (LockableCoordinatorLayout) findViewById(R.id.main_content);
        mToolbarView = (Toolbar) findViewById(R.id.view_toolbar);
        // Deferred until after layout, because getHeight() returns 0 before measuring. The
        // measured title-view height sets the toolbar height, the floating view's threshold and
        // the video area's top margin.
        mToolbarView.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void run() {
                int height = mSimpleCommentsTitleView.getHeight();
                mToolbarView.getLayoutParams().height = height;
                mFloatTextView.setThreshold(height);
                resetVideoViewMargin(height);
            }
        });

        // Assigned after the Runnable above is queued. That Runnable runs only after this method
        // returns, so mFloatTextView is already set when it runs.
        mFloatTextView = (FloatingTextView) findViewById(R.id.view_floating_textview);
        mFloatTextView.setListener(new FloatingTextView.FloatingTextViewListener() {
            @Override
            public void onButtonVisibleChanged(boolean visible) {

            }

            // When the collapsed title appears, the toolbar gets a solid background; when it
            // disappears, the toolbar goes transparent so the feed background shows through.
            @Override
            public void onTitleVisibleChanged(boolean visible) {
                if (visible) {
                    mTitleTv.setVisibility(View.VISIBLE);
                    mToolbarView.setBackgroundColor(getResources().getColor(R.color.lib_color_bg3));
                } else {
                    mTitleTv.setVisibility(View.GONE);
                    mToolbarView.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }

            @Override
            public void onPaddingChanged(int padding) {

            }
        });

        // Called last, so every title view the callbacks touch already exists.
        requestNewsDesc();
    }

    /**
     * Fetches article metadata from /articles/info/<id> with cache-first enabled. The cache
     * listener may fill the title bar from a stored copy. The network listener then replaces it,
     * records the share path and, if no URL came in, takes mDescModel.url and loads the page. A
     * network error shows placeholder titles instead.
     */
    private void requestNewsDesc() {

        // The header map passed to this constructor is replaced by the setHeaders call further
        // down.
        GsonRequest request = new GsonRequest<NewsDescModel>(ApiUrls.lotteryBaseUrl + "/articles/info/" + newsId, NewsDescModel.class, CommonUtils.getRequestHeaders(getApplicationContext()), new Response.Listener<NewsDescModel>() {
            @Override
            public void onResponse(NewsDescModel newsDescModel) {
                mDescModel = newsDescModel;
                if (mDescModel != null) {
                    setTitleBarData();
                    mSharePath = mDescModel.share;
                } else {
                    setTitleBarDataForNoData();
                }
                // Only the network response can trigger the first load from the metadata URL. Once
                // newsUrl is set, later responses do not reload, and a cached copy never loads the
                // page.
                if (TextUtils.isEmpty(newsUrl) && mDescModel != null) {
                    newsUrl = mDescModel.url;
                    load();
                }
            }

        }, new Response.OnCacheListener<NewsDescModel>() {

            @Override
            public void onResponse(NewsDescModel result) {
                if (result != null) {
                    mDescModel = result;
                    setTitleBarData();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                setTitleBarDataForNoData();
            }
        });
        Map<String, String> headers = CommonUtils.getRequestHeaders(getApplicationContext());
        // headline is cleared right after use, so only the first request carries the Referer
        // header.
        if (headline) {
            headers.put("Referer", "http://app.sportsnews.example/navite?headline");
            headline = false;
        }
        request.setHeaders(headers);
        request.setShouldCache(true);
        request.setNeedCacheFirst(true);
        addRequest(request);
    }

    /**
     * Requires mDescModel to be non-null. Bottom badge: 0 hides it and clears its background; 1 to
     * 9 get 5dp of left padding; 10 and up are shown as they are. For example, 7 shows "7" with
     * padding and 120 shows "120".
     */
    private void setTitleBarData() {

        mSimpleCommentsTitleView.setCommentCount(mDescModel.comments_total + getResources().getString(R.string.news_comment));
        if (mDescModel.comments_total == 0) {
            mCommentBottomTv.setBackgroundResource(0);
            mCommentBottomTv.setText("");
            mCommentBottomTv.setVisibility(View.INVISIBLE);
        } else if (mDescModel.comments_total > 0 && mDescModel.comments_total < 10) {
            mCommentBottomTv.setPadding(CommonUtils.dip2px(context, 5f), 0, 0, 0);
            mCommentBottomTv.setText(mDescModel.comments_total + "");
            mCommentBottomTv.setVisibility(View.VISIBLE);
        } else {
            mCommentBottomTv.setText(mDescModel.comments_total + "");
            mCommentBottomTv.setVisibility(View.VISIBLE);
        }
        mTitleTv.setText(TextUtils.isEmpty(mDescModel.account_name) ? "" : mDescModel.account_name);
        mTitleTv.setTextColor(getResources().getColor(R.color.lib_color_font7));

        mTitleNormalTv.setText(TextUtils.isEmpty(mDescModel.account_name) ? "" : mDescModel.account_name);

        //官方账号
        if (mDescModel.getAuthor() != null && !TextUtils.isEmpty(mDescModel.getAuthor().getLevel()) &&
                mDescModel.getAuthor().getLevel().equals("official")) {
            // Authors whose level is "official" get the medal icon on both the collapsed and the
            // normal title.
            CommonUtils.setMedalIcon(context, mTitleTv, 0, 1);
            CommonUtils.setMedalIcon(context, mTitleNormalTv, 0, 1);
        }
        // The feed background is drawn at 80% opacity under the normal header.
        mFeedBgNormalIv.setImageURI(CommonUtils.toUri(mDescModel.account_bg_image));
        mFeedBgNormalIv.setAlpha(0.8f);
        if (mDescModel.getAuthor() != null) {
            mFeedLogoNormalIv.setImageURI(CommonUtils.toUri(mDescModel.getAuthor().getIcon()));
        }
        // Keeps the favourite button in step with the server's collected flag, for cached and
        // fresh responses alike.
        if (mDescModel.collected) {
            favButton.setSelected(true);
        } else {
            favButton.setSelected(false);
        }
    }

    /**
     * Used when no metadata is available. The header shows a zero comment count and a generic
     * title, and the bottom badge is removed from layout.
     */
    private void setTitleBarDataForNoData() {
        mSimpleCommentsTitleView.setCommentCount("0" + getString(R.string.news_comment));
        mCommentBottomTv.setVisibility(View.GONE);
        mTitleTv.setText(getString(R.string.subscription_detail_title));
        mTitleNormalTv.setText(getString(R.string.subscription_detail_title));

    }

    /**
     * Changes the existing layout params in place without setting them back on the view. The new
     * margin applies at the next layout pass.
     */
    private void resetVideoViewMargin(int topMargin) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mVideoLayout.getLayoutParams();
        params.topMargin = topMargin;
    }


    /**
     * Inflates the WebView with the application context and adds it to webview_layout. JavaScript,
     * DOM storage, file access and app cache are enabled, with the cache rooted at
     * CommonUtils.getCachePath. WebJsInterface is exposed to page scripts under the name Android.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        mWebContent = (WebView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_nested_webview, null);
        ((ViewGroup)findViewById(R.id.webview_layout)).addView(mWebContent);
        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        // Returns immediately on API 10 and later.
        enterTextSelection();
        mWebViewClient = new ArticleWebViewClient();
        mWebContent.setWebViewClient(mWebViewClient);
        mWebChromeClient = new ArticleWebChromeClient();
        mWebContent.setWebChromeClient(mWebChromeClient);
        WebSettings settings = mWebContent.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultTextEncodingName("UTF-8");
        // On Lollipop and later, compatibility mode lets some HTTP subresources load inside HTTPS
        // pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Creates the cache directory if it is missing, and uses it for both app cache and
        // databases only if it exists afterwards. Any failure is logged and the WebView defaults
        // stay.
        try {
            String path = CommonUtils.getCachePath(this);
            if (!TextUtils.isEmpty(path)) {
                File pathObj = new File(path);
                if (pathObj != null) {
                    if (!pathObj.exists()) {
                        pathObj.mkdirs();
                    }
                    if (pathObj.exists()) {
                        settings.setAppCachePath(pathObj.getAbsolutePath());
                        settings.setDatabasePath(pathObj.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError(tag, e.getMessage());
        }

        // Surrounds the default user agent with a news/<currentIndex> prefix and a
        // NewsApp/<currentIndex> NetType/ suffix, so pages can recognise the app. The NetType
        // value is left empty.
        settings.setUserAgentString("news/" + AppConfig.currentIndex + " " + settings.getUserAgentString() + " NewsApp/" + AppConfig.currentIndex + " NetType/");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebContent.addJavascriptInterface(new WebJsInterface(), "Android");
        // Loads at once only when the Intent carried a URL. Otherwise load() waits for the
        // metadata response.
        if (!TextUtils.isEmpty(newsUrl)) {
            load();
        }
    }

    class WebJsInterface extends ArticleJsListener {

        @Override
        @JavascriptInterface
        public void hideLoading() {
            LogUtil.logError(tag, "hideLoading");
            if (mEmptyView != null && mEmptyView.isShowing()) {
                mEmptyView.post(new Runnable() {
                    @Override
                    public void run() {
                        mEmptyView.show(false);
                    }
                });
            }
        }

        /**
         * 接受JS发送的初始化后的图片集合
         */
        @Override
        @JavascriptInterface
        public void setGalleries(String str) {

            // Expects JSON such as {"images":["a.jpg","b.jpg"]}. Bad JSON or a missing images key
            // is caught and printed, and entries added earlier remain.
            try {
                JSONObject obj = new JSONObject(str);
                JSONArray array = obj.getJSONArray("images");
                for (int i = 0; i < array.length(); i++) {
                    mImageList.add(array.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 显示图片预览
         */
        @Override
        @JavascriptInterface
        public void gallery(String str) {

            // {"index":2} opens ShowPicActivity at position 2 of the collected images. Nothing
            // happens when the page has not registered any images.
            try {
                JSONObject obj = new JSONObject(str);
                int pos = obj.getInt("index");
                if (mImageList != null && mImageList.size() > 0) {
                    String[] images = mImageList.toArray(new String[mImageList.size()]);
                    ShowPicActivity.showPictures(SubscriptionDetailActivity.this, images,pos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 发送举报内容
         */
        @JavascriptInterface
        public void postReport(String str) {
            // Ignored unless the user is logged in and the string is non-empty. It expects
            // {"id":<int>,"reason_id":"..."} and hands both values to AppService. Parse errors are
            // printed.
            if (!CommonUtils.isLogin(getApplicationContext()))
                return;
            if (TextUtils.isEmpty(str))
                return;
            try {
                JSONObject object = new JSONObject(str);
                int id = object.getInt("id");
                String reason_id = object.getString("reason_id");
                AppService.startSubscriptionDetailReport(SubscriptionDetailActivity.this, id, reason_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 添加原声视频播放
         */
        @Override
        @JavascriptInterface
        public void play(final String type, final String src, final String url) {
            // Same as the four-argument form with no stream.
            play(type, src, url, null);
        }

        /**
         * 添加三方视频(万能地址)播放
         */
        @Override
        @JavascriptInterface
        public void play(final String type, final String src, String url1, final String stream) {
            // A non-empty url1 that does not start with http is treated as a video id. For
            // example, "abc" becomes lotteryBaseUrl + "/video/play/abc", and if that starts with
            // https, every "https" in it is replaced by "http". Empty or http URLs pass through
            // unchanged.
            LogUtil.logError(tag, "type  =  " + type + "  src  =" + src + "  stream  = " + url1);
            final String url;
            if (!TextUtils.isEmpty(url1) && !url1.startsWith("http")) {
                url1 = ApiUrls.lotteryBaseUrl + "/video/play/" + url1;
                if (url1.startsWith("https")) {
                    url = url1.replaceAll("https", "http");
                } else {
                    url = url1;
                }

            } else {
                url = url1;
            }

            // Posted to the UI thread, since the dialog and fragment work below needs it. No
            // network gives a toast, Wi-Fi plays at once, and mobile data asks first.
            mToolbarView.post(new Runnable() {
                @Override
                public void run() {
                    switch (CommonUtils.getNetworkType(getApplicationContext())) {
                        case CommonUtils.NETWORK_NONE:
                            CommonUtils.showToast(context, getString(R.string.network_disable_exit));
                            break;
                        case CommonUtils.NETWORK_WIFI:
                            playVideo(type, src, url, stream);
                            break;
                        case CommonUtils.NETWORK_MOBILE:
                            // Any dialog still showing is cancelled before the new one replaces
                            // mDialog, so only one confirmation is ever on screen.
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.cancel();
                            }
                            mDialog = new NewConfirmDialog(context, new NewConfirmDialog.ConfirmDialogListener() {

                                @Override
                                public void onConfirm(View v) {
                                    mDialog.cancel();
                                    playVideo(type, src, url, stream);
                                }

                                @Override
                                public void onCancel(View v) {
                                    mDialog.cancel();
                                }
                            });
                            // The texts are set after show(), which this dialog accepts.
                            mDialog.show();
                            mDialog.setConfirm(getString(R.string.live_video_continue));
                            mDialog.setCancel(getString(R.string.live_video_exit));
                            mDialog.setContent(getString(R.string.network_notify_live_video));
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        /**
         * 启动外置浏览器
         */
        @Override
        @JavascriptInterface
        public void startBrowser(final String url, final int type, final String src) {
            // Empty URLs are dropped before any network check. The rest mirrors play(): Wi-Fi
            // opens directly and mobile data asks for confirmation.
            if (TextUtils.isEmpty(url))
                return;
            mToolbarView.post(new Runnable() {
                @Override
                public void run() {
                    switch (CommonUtils.getNetworkType(getApplicationContext())) {
                        case CommonUtils.NETWORK_NONE:
                            CommonUtils.showToast(context, getString(R.string.network_disable_exit));
                            break;
                        case CommonUtils.NETWORK_WIFI:
                            playVideoByBrowser(url, type, src);
                            break;
                        case CommonUtils.NETWORK_MOBILE:
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.cancel();
                            }
                            mDialog = new NewConfirmDialog(context, new NewConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onConfirm(View arg0) {
                                    mDialog.cancel();
                                    playVideoByBrowser(url, type, src);
                                }

                                @Override
                                public void onCancel(View arg0) {
                                    mDialog.cancel();
                                }
                            });
                            mDialog.show();
                            mDialog.setConfirm(getString(R.string.live_video_continue));
                            mDialog.setCancel(getString(R.string.live_video_exit));
                            mDialog.setContent(getString(R.string.network_notify_live_video));
                            break;
                        default:
                            break;
                    }
                }
            });
        }

    }

    /**
     * Resets receiverError and then loads getUrl(). Online, the request carries the app headers
     * plus Origin and lang. Offline, the cache mode switches to LOAD_CACHE_ELSE_NETWORK and is not
     * switched back in this class; onReceivedError relies on that mode to spot an offline read.
     */
    public void load() {

        receiverError = false;

        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            Map<String, String> header = CommonUtils.getRequestHeaders(getApplicationContext());
            header.put("Origin",ApiUrls.lotteryBaseUrl);
            header.put("lang",getString(R.string.lang));
            mWebContent.loadUrl(getUrl(), header);

        } else {
            mWebContent.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mWebContent.loadUrl(getUrl());
        }

        // Ignore system selector
        mWebContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // On API 17 and below the long click is consumed. Newer versions return false and
                // leave long presses to the WebView.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onResume() {
        super.onResume();
        if (jump != -1 && CommonUtils.isLogin(SubscriptionDetailActivity.this)) {
            if (jump == 0) {
                Intent intent = new Intent(SubscriptionDetailActivity.this, CreateCommentActivity.class);
                try {
                    intent.putExtra("NEWS_ID_KEY", Long.parseLong(newsId));
                    intent.putExtra("source", "news");
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_up, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (jump == 1 && mDescModel != null) {
                requestFavourite(newsId, mDescModel.collected);
            }
        }
        jump = -1;
        mWebContent.onResume();

        // Takes the wake lock again only while custom-view full screen is active, because onPause
        // released it.
        if (isFullScreen && mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }

        // Reloads after a login started from an in-page link, so the page picks up the new login
        // headers.
        if (isNeedRefresh && CommonUtils.isLogin(SubscriptionDetailActivity.this)) {
            load();
        }
        isNeedRefresh = false;
    }

    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
    }

    /**
     * Passes the numeric id and the metadata model, which may still be null. A non-numeric id
     * throws in Long.parseLong; the catch prints it and nothing opens.
     */
    private void gotoComment() {
        Intent commentIntent = new Intent(SubscriptionDetailActivity.this, BaseCommentActivity.class);
        try {
            commentIntent.putExtra("NEWS_ID_KEY", Long.parseLong(newsId));
            commentIntent.putExtra("DETAIL_MODEL", mDescModel);
            startActivity(commentIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-null mCustomView means HTML5 full-screen content is currently shown.
     */
    public boolean inCustomView() {
        return (mCustomView != null);
    }

    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    /**
     * Leaves HTML5 full screen when the activity stops, so the page comes back normally.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (inCustomView()) {
            hideCustomView();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onPause() {
        // Releases the wake lock, pauses the WebView and gives up audio focus.
        super.onPause();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mWebContent.onPause();
        // When the id extra is exactly "draw_coupon_login", each pause reloads the raw newsUrl,
        // without getUrl's parameters.
        if ("draw_coupon_login".equals(getIntent().getStringExtra("NEWS_ID_KEY"))){
            mWebContent.loadUrl(newsUrl);
        }
        abandonAudioFocus();
    }

    @SuppressLint("Wakelock")
    @Override
    protected void onDestroy() {
        // Removes the WebView from its parent before destroy(), because destroy must follow
        // removal from the view hierarchy. Loading about:blank first stops the current page's
        // work.
        LogUtil.logDebug(tag, "onDestroy");
        super.onDestroy();
        if (mWebContent != null) {
            ViewGroup parent = (ViewGroup) mWebContent.getParent();
            if (parent != null) {
                parent.removeView(mWebContent);
            }
            mWebContent.loadUrl("about:blank");
            mWebContent.removeAllViews();
            mWebContent.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves HTML5 full screen, then steps back through WebView history, and only
        // then closes the activity.
        if (inCustomView()) {
            hideCustomView();
        } else if (mWebContent != null && mWebContent.canGoBack()) {
            mWebContent.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles only chooser results with OK or CANCELED. A null data Intent, the usual cancel,
        // sends null to whichever callback is pending and clears both.
        if (requestCode == REQUEST_CODE_FILE_CHOOSER && (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)) {
            if (mUploadMessage == null && mUploadMessageArray == null) {
                return;
            }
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
                Uri[] results = null;
                ClipData clip = null;
                // ClipData exists only on API 16 and later and carries multiple selections; three
                // picked images give a three-element array.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    clip = intent.getClipData();// API16版本以上才可以选择多张照片
                }
                if (clip != null) {
                    results = new Uri[clip.getItemCount()];
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        results[i] = clip.getItemAt(i).getUri();
                    }
                } else if (intent.getData() != null) {
                    results = new Uri[] { CommonUtils.getUriFromIntent(getApplicationContext(), intent) };
                }
                mUploadMessageArray.onReceiveValue(results);
                mUploadMessageArray = null;
            } else if (mUploadMessage != null) {
                Uri uri = intent.getData();
                if (uri != null) {

                    String[] contents = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(uri, contents, null, null, null);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            String data = cursor.getString(0);
                            if (!TextUtils.isEmpty(data)) {
                                uri = Uri.fromFile(new File(data));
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
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_detail_send_comment:
                if (mEditComment.getText().toString().trim().equals("")) {

                    CommonUtils.showToast(this, getString(R.string.unable_nocontent));

                } else {
                    try {
                        new Intent(SubscriptionDetailActivity.this, CreateCommentActivity.class)
                                .putExtra("NEWS_ID_KEY", Long.parseLong(newsId));
                        overridePendingTransition(R.anim.activity_up, 0);

                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.refresh:
                // Clears history so Back does not return to the failed load, hides the error view
                // and loads again.
                mWebContent.clearHistory();
                mEmptyView.showNetworkNotGoodStatus(false);
                load();
                break;
            //进入订阅号详情
            case R.id.iv_feed_logo_normal:
            case R.id.tv_toolbar_title_normal:
                // Opens the author's subscription page only when the metadata has an author with a
                // user id.
                if (mDescModel != null && mDescModel.getAuthor() != null
                        && !TextUtils.isEmpty(mDescModel.getAuthor().getUser_id())) {
                    Intent intent = SubscriptionInfoActivity.getIntent(context,mDescModel.getAuthor().getUser_id());
                    context.startActivity(intent);
                }
                break;
            case R.id.layout_bottom_comment:
            case R.id.tv_bottom_comment:
                gotoComment();
                break;
            case R.id.news_detail_top_share:
                getIntent().getIntExtra("t", 0);
                String shareUrl;
                // Without a share path from the metadata, the share link is built from a fixed
                // site base and the id. The share text uses the description, or newsTitle when
                // there is none.
                if (TextUtils.isEmpty(mSharePath)) {
                    shareUrl = "http://www.sportsnews.example/share/article/"+newsId;
                } else {
                    shareUrl = mSharePath;
                }
                StringBuffer shareText = new StringBuffer();
                if (mDescModel != null && !TextUtils.isEmpty(mDescModel.description)) {
                    shareText.append(mDescModel.description);
                } else {
                    shareText.append(newsTitle);
                }

                // The share screen opens only once metadata has arrived, but the analytics event
                // below is sent on every tap.
                if (mDescModel != null) {
                    SocialShareActivity.startShare(SubscriptionDetailActivity.this, mDescModel != null && !TextUtils.isEmpty(mDescModel.title) ? mDescModel.title : newsTitle
                            , shareText.toString(), shareUrl, !TextUtils.isEmpty(mDescModel.thumb)?mDescModel.thumb:null, "article"
                            , newsId,null);
                }

                MobclickAgent.onEvent(BaseApplication.getInstance(), "article_share_click");
                break;
            default:
                break;
        }
    }

    /**
     * Maps the stored font size: 75 gives "s", 150 gives "l", anything else gives "m". The base
     * address is newsUrl when it starts with http; otherwise it is lotteryBaseUrl +
     * "/article/<id>.html".
     */
    private String getUrl() {
        String defFontSize = "m";
        int oriFontSize = AppPreferences.getFontSize(SubscriptionDetailActivity.this);
        if (oriFontSize == 75) {
            defFontSize = "s";
        } else if (oriFontSize == 150) {
            defFontSize = "l";
        } else {
            defFontSize = "m";
        }
        String url;
        if (!TextUtils.isEmpty(newsUrl) && newsUrl.startsWith("http")) {
            url = newsUrl;
        } else {
            url = ApiUrls.lotteryBaseUrl + "/article/" + newsId + ".html";
        }

        // For example, with font 150, currentPage 2 and images on, the URL gains
        // _font=l&_day=night&version=<currentIndex>. The parameters are joined with "&" when the
        // URL already has a "?", and with "?" otherwise.
        String param = "_font=" + defFontSize + ( AppConfig.currentPage == 2 ? "&_day=night" : "") + (CommonUtils.isNoImageMode(context) ? "&_img=off" : "") + "&version="+AppConfig.currentIndex;

        if (url.contains("?")) {
            url = url + "&" + param;
        } else {
            url = url + "?" + param;
        }
        LogUtil.logError(tag, "getUrl:" + url);
        return url;
    }


    @Override
    public String initRequestTag() {
        return getUniqueRequestTag();
    }

    /**
     * Toggles the window's full-screen flag and the wake lock, forces landscape or portrait, and
     * hides or shows view_relativelayout and the divider line. isFullScreen records the result for
     * onResume.
     */
    private void fullScreen(boolean enable) {
        if (enable) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (mWakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getSimpleName());
            }

            // Acquiring or releasing is guarded by isHeld and wrapped in try, so failures are only
            // logged.
            try {
                if (!mWakeLock.isHeld()) {
                    mWakeLock.acquire();
                }
            } catch (Exception e) {
                LogUtil.logDebug(tag, e.getMessage());
            }
            if (AppConfig.currentPage == 2) {
                CommonUtils.setStatusBarColor(this, R.color.transparent);
            }
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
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
            if (AppConfig.currentPage == 2) {
                CommonUtils.setStatusBarColor(this, R.color.transparent);
            }
        }
        setRequestedOrientation(enable ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        findViewById(R.id.view_relativelayout).setVisibility(enable ? View.GONE : View.VISIBLE);
        lineView.setVisibility(enable ? View.GONE : View.VISIBLE);
        isFullScreen = enable;
    }

    @Override
    public void finish() {
        // The default of true means a normal finish. Only an explicit false launches MainActivity
        // first. The exit uses a slide-right animation.
        if (!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    /**
     * Only runs before API 10. It tries selectText, then emulateShiftHeld, through reflection.
     * Each failure is swallowed and the next step is tried.
     */
    private void enterTextSelection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return;
        }

          /*
          call selectText via reflection
         */
        try {
            Method method = WebView.class.getMethod("selectText");
            method.invoke(this);
            return;
        } catch (Exception e) {
        }

          /*
          Emulate hold shift for text selection
         */
        try {
            Method method = WebView.class.getMethod("emulateShiftHeld");
            method.invoke(this);
        } catch (Exception e) {
            KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            shiftPressEvent.describeContents();
        }
    }

    /**
     * Handles navigation for the article WebView: SSL failures, load errors, routing of link taps,
     * and interception of one third-party scheme.
     */
    class ArticleWebViewClient extends WebViewClient {
        private boolean hasRedirected = false;

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Cancelling stops any request whose certificate fails, so that resource does not
            // load.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.logError(tag, "onPageFinished:" + url);
            // The loading view is hidden only when this load reported no error; otherwise the
            // error view stays up.
            if(!receiverError) {
                if(mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE){
                    mEmptyView.show(false);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // An offline connect error on the article's own URL is ignored when that article was
            // read before, so the cached copy stays. getUrl() is rebuilt here, so the match holds
            // only while the font, night-mode and image settings are unchanged.
            if (errorCode == WebViewClient.ERROR_CONNECT && view.getSettings().getCacheMode() == WebSettings.LOAD_CACHE_ELSE_NETWORK && getUrl().equals(failingUrl) && BaseApplication.isNewsRead(newsId)) {

                //当前id的新闻曾经被阅读过 && 网络不可用
            } else {
                // Connection, timeout and host-lookup errors show the retry view. Every handled
                // error sets receiverError, which keeps onPageFinished from hiding the error view.
                if (errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT || errorCode == ERROR_HOST_LOOKUP) {
                    showEmptyViewWithError();
                    receiverError = true;
                } else {
                    receiverError = true;
                }
                LogUtil.logError(tag, "文章请求失败：" + description);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String WebUrl) {
            LogUtil.logDebug("SubscriptionDetailActivity", "shouldOverrideUrlLoading:" + WebUrl);
            if (WebUrl != null) {
                LogUtil.logError("Url", WebUrl);
                Intent intent = SchemeRouter.buildIntent(context, WebUrl, newsTitle,true);
                if (intent != null) {

                    String schemePath = SchemeRouter.extractSchemePath(WebUrl);

                    if (schemePath != null && (schemePath.equals("news") || schemePath.equals("video"))) {
                        intent.putExtra(PARAMS_NEWS_KILL_WHEN_EXIT, false);
                    }


                    if (intent.getComponent() != null && intent.getComponent().compareTo(new ComponentName(context, BaseCommentActivity.class)) == 0) {
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "article_get_more_comment");

                    } else if (intent.getComponent() != null && intent.getComponent().compareTo(new ComponentName(context, LoginActivity.class)) == 0) {
                        isNeedRefresh = true;

                    } else {
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "article_label_click");

                    }
                    context.startActivity(intent);
                } else {
                    if (WebUrl.startsWith("http://") || WebUrl.startsWith("https://")) {
                        // Removes the fragment, query and "!" parts before reading the extension.
                        // For example, ".../app.apk?v=2#top" trims to ".../app.apk", whose suffix
                        // "apk" starts a download.
                        String urlTrim = trimAfter(trimAfter(trimAfter(WebUrl, "#"), "?"), "!");
                        String suffix = urlTrim.substring(urlTrim.lastIndexOf(".") + 1);
                        if (suffix.toLowerCase().equals("apk")) {
                            CommonUtils.downloadApk(context, WebUrl);
                            return true;
                        }
                        // URLs containing this player path never load in the page. With
                        // AppPreferences.isInPlay they open in VideoActivity; otherwise an
                        // external viewer is asked for as video/mp4, with a toast when none
                        // exists.
                        if (WebUrl.contains("k.youku.com/player")) {
                            if (AppPreferences.isInPlay(getApplicationContext())) {
                                Intent mIntent = new Intent(context, VideoActivity.class);
                                mIntent.putExtra("url", WebUrl);
                                mIntent.putExtra("title", mDescModel != null && !TextUtils.isEmpty(mDescModel.title) ? mDescModel.title : newsTitle);
                                context.startActivity(mIntent);
                            } else {
                                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                                intent2.setDataAndType(Uri.parse(WebUrl), "video/mp4");
                                try {
                                    if (intent2 != null && CommonUtils.isIntentAvailable(context, intent2)) {
                                        context.startActivity(intent2);
                                    } else {
                                        CommonUtils.showToast(context, getString(R.string.no_player));
                                    }
                                } catch (ActivityNotFoundException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            return true;
                        }

                        // A hit type of UNKNOWN_TYPE, or no hit result, returns false and lets the
                        // WebView load the URL itself. For other taps the article URL is requested
                        // with the app headers, and then the tapped URL is loaded in this WebView.
                        WebView.HitTestResult hit = view.getHitTestResult();
                        if (hit == null) {
                            return false;
                        }
                        int type = hit.getType();
                        LogUtil.logError(tag, "shouldOverrideUrlLoading:" + WebUrl + "   " + type);
                        if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                            return false;

                        }
                        // load in webview
                        Map<String, String> header = CommonUtils.getRequestHeaders(getApplicationContext());
                        header.put("Origin",ApiUrls.lotteryBaseUrl);
                        header.put("lang",getString(R.string.lang));
                        mWebContent.loadUrl(getUrl(), header);
                        mWebContent.loadUrl(WebUrl);

                    } else if (WebUrl.toLowerCase().startsWith("taobao")) {
                        // 添加其他三方SDK调用
                        if (CommonUtils.isAppInstalled(context,
                                "com.taobao.taobao")) {
                            Intent i = new Intent();
                            i.setAction("android.intent.action.VIEW");
                            i.setData(Uri.parse(WebUrl));
                            i.setClassName("com.taobao.taobao",
                                    "com.taobao.tao.shop.router.ShopUrlRouterActivity");
                            startActivity(i);
                            return true;
                        }
                        return false;
                    }
                }
            }
            // Anything left, such as unresolved non-http schemes or routed intents, is consumed so
            // the WebView does not try to load it.
            return true;
        }

        /**
         * Cuts at the first occurrence of split. trimAfter("a.apk?x", "?") gives "a.apk"; with no
         * occurrence the string comes back unchanged.
         */
        private String trimAfter(String str, String split) {
            return str.indexOf(split) != -1 ? str.substring(0, str.indexOf(split)) : str;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The default implementation forwards to the String overload below, so both request
            // paths end up there.
            return super.shouldInterceptRequest(view, request);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Runs on a WebView worker thread. For the third-party scheme with its app installed,
            // it launches that app and returns null, meaning the WebView handles the request as
            // usual.
            LogUtil.logError(tag, "shouldInterceptRequest:" + url);
            try {
                if (TextUtils.isEmpty(url)) {
                    return super.shouldInterceptRequest(view, url);
                }
                if (url.toLowerCase().startsWith("taobao") && CommonUtils.isAppInstalled(context, "com.taobao.taobao")) {
                    Intent i = new Intent();
                    i.setAction("android.intent.action.VIEW");
                    i.setData(Uri.parse(url));
                    i.setClassName("com.taobao.taobao", "com.taobao.tao.shop.router.ShopUrlRouterActivity");
                    startActivity(i);
                    return null;
                }
            } catch (Exception e) {
                LogUtil.logError(tag, e.getMessage().toString());
            }
            return super.shouldInterceptRequest(view, url);
        }
    }



    /**
     * Posted so the view change runs after the current callback. The refresh button is wired each
     * time, and its onClick case reloads the page.
     */
    private void showEmptyViewWithError() {
        mEmptyView.post(new Runnable() {
            @Override
            public void run() {
                mEmptyView.showNetworkNotGoodStatus(true);
                findViewById(R.id.refresh).setOnClickListener(SubscriptionDetailActivity.this);
            }
        });
    }

    /**
     * Handles HTML5 full-screen video, the loading progress, the video progress view, and image
     * picking for file inputs.
     */
    class ArticleWebChromeClient extends WebChromeClient {
        private View progressView;

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation argument is ignored; both forms share one path.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // While one custom view is showing, a new one is refused by calling its callback at
            // once.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // Entering full screen swaps the WebView for customViewContainer and keeps the
            // callback, so onHideCustomView can tell the WebView it has closed.
            fullScreen(true);
            mCustomView = view;
            mWebContent.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // The null guard makes repeated calls from onStop, Back and the WebView harmless.
            // Clearing mCustomView at the end lets the next onShowCustomView proceed.
            if (mCustomView == null) {
                return;
            }

            fullScreen(false);
            mWebContent.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            customViewContainer.removeView(mCustomView);
            customViewCallback.onCustomViewHidden();

            mCustomView = null;
        }

        @Override
        public View getVideoLoadingProgressView() {

            // Inflated once and reused for every video load.
            if (progressView == null) {
                LayoutInflater inflater = LayoutInflater.from(SubscriptionDetailActivity.this);
                progressView = inflater.inflate(R.layout.video_progress, null);
            }
            return progressView;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Passes progress on only when it is higher than what mEmptyView already shows.
            if (mEmptyView != null && mEmptyView.getProgress() < newProgress) {
                mEmptyView.onProgressChanged(newProgress);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {


            // Replaces any earlier pending callback. The chooser offers only images,
            // fileChooserParams is not used, and returning true promises that onActivityResult
            // will call back.
            mUploadMessageArray = filePathCallback;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, getString(R.string.choose_file_title)), REQUEST_CODE_FILE_CHOOSER);
            return true;
        }
    }

    /**
     * favourite is the current state: false requests /favourites/create/<id>, and true requests
     * /favourites/destroy/<id>. Both callers check that mDescModel is non-null, which the
     * callbacks rely on.
     */
    private void requestFavourite(String newsId, boolean favourite) {
        final String a;
        if (!favourite) {
            a = "create";
        } else {
            a = "destroy";
        }
        addRequest(new GsonRequest<FavouriteEntity>(ApiUrls.lotteryBaseUrl + "/favourites/" + a + "/" + newsId, FavouriteEntity.class, CommonUtils.getRequestHeaders(context), new Response.Listener<FavouriteEntity>() {
            @Override
            public void onResponse(FavouriteEntity entity) {
                if (entity != null) {
                    if (a.equals("create")) {
                        mDescModel.setCollected(true);
                        favButton.setSelected(true);
                        CommonUtils
                                .showToast(getApplicationContext(), getString(R.string.fav_success));
                    } else {
                        // A destroy counts only when the response's destroy field is "true";
                        // otherwise the article stays marked collected.
                        if (entity.getDestroy().equals("true")) {
                            mDescModel.setCollected(false);
                            CommonUtils
                                    .showToast(getApplicationContext(), getString(R.string.cancel_success));
                            favButton.setSelected(false);
                        } else {
                            mDescModel.setCollected(true);
                        }
                    }
                } else {
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorEntity entity = CommonUtils.parseError(error);
                if (entity != null) {
                    // An error with code 41201 is handled like a successful create. Other errors
                    // show the server's message, or a generic failure toast.
                    if (entity.getErrCode() == 41201) {
                        mDescModel.setCollected(true);
                        favButton.setSelected(true);
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.fav_success));
                    } else if (!TextUtils.isEmpty(entity.getMessage())) {
                        CommonUtils.showToast(getApplicationContext(), entity.getMessage());
                    } else {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
                    }
                } else {
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
                }
            }
        }));
    }

    /**
     * Delivered on the main thread, so calling into the WebView here is allowed. The page's
     * refresh() runs only when the event names this article.
     */
    public void onEventMainThread(NewsIdEvent event) {
        if (event.newsId != null && newsId != null && newsId.equals(event.newsId)) {
            mWebContent.loadUrl("javascript:refresh()");
        }
    }

    /**
     * Rebuilds the URL with the current settings and loads it, resetting the error state.
     */
    public void onEvent(ReloadEvent event) {
        if (event != null) {
            load();
        }
    }

    /**
     * Only a permanent loss of focus is forwarded to the video fragment as AbandonAudioFocusEvent;
     * transient losses are ignored.
     */
    public AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    EventBus.getDefault().post(new VideoFragment.AbandonAudioFocusEvent());
                    break;
            }

        }
    };

    /**
     * Replaces whatever is in R.id.video with a new VideoFragment. About 100 ms later it tells the
     * page, through videoIsPlaying, that src is playing. It also collapses the app bar, locks
     * coordinator scrolling, places the player under the toolbar and asks for audio focus.
     */
    private void initVideo(String title, String src, String options, String playSrc) {
        mSrc = src;
        mVideoLayout.setVisibility(View.VISIBLE);


        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mFrag = VideoFragment.newIntance(title, src, options, playSrc,false,true);
        ft.replace(R.id.video, mFrag);
        ft.show(mFrag);
        ft.commitAllowingStateLoss();

        mVideoLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                callJsFunction(mSrc, true);
            }
        }, 100);
        mAppBarView.setExpanded(false, true);
        mCoordinatorLayout.setAllowForScroll(false);
        resetVideoViewMargin(mToolbarView.getHeight());
        requestAudioFocus();
    }

    /**
     * Asks for transient focus on the music stream, and only does so when mAudioManager is set.
     */
    private void requestAudioFocus(){
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(mAudioFocusListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    private void abandonAudioFocus(){
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
        }
    }

    /**
     * Reads the platform's status_bar_height through reflection. Any failure, or a height of 0 or
     * less, returns the raw value 50.
     */
    public int getStatusHeight(Context context){
        int statusHeight = -1;
        try
        {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return statusHeight <= 0 ? 50 : statusHeight;
    }

    public void onEvent(VideoFragment.RequestAudioFocusEvent event){
        requestAudioFocus();
    }

    /**
     * Applies the layout for the requested orientation first, then sets the activity's orientation
     * to match.
     */
    public void onEvent(VideoFragment.ScreenChangeEvent event) {
        setVideoFullScreen(event.orientation);
        setRequestedOrientation(event.orientation);
    }

    public void onEvent(VideoFragment.CloseVideoEvent event) {
        closeVideo();
    }

    /**
     * Does nothing without a fragment. Otherwise it removes the fragment, hides the video area,
     * unlocks scrolling, tells the page that mSrc stopped and gives up audio focus.
     */
    private void closeVideo(){
        if (mFrag != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(mFrag);
            ft.commitAllowingStateLoss();
            //强制移除播放源
            mVideoLayout.setVisibility(View.GONE);
            mCoordinatorLayout.setAllowForScroll(true);
            callJsFunction(mSrc, false);
            if (mAudioManager != null) {
                mAudioManager.abandonAudioFocus(mAudioFocusListener);

            }
        }
    }

    /**
     * In portrait, the player is 220dp high with its top margin set to 40dp, then reset to the
     * toolbar height on the same params. In landscape it fills the parent with margin 0, hides the
     * bars and sets the window to full screen. The fragment's close and return buttons switch
     * accordingly.
     */
    private void setVideoFullScreen(int orientation){
        if (mFrag != null) {
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                mAppBarView.setVisibility(View.VISIBLE);
                mSimpleCommentsTitleView.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.VISIBLE);
                CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(this, 220f));
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                params.topMargin = CommonUtils.dip2px(context, 40f);
                mVideoLayout.setLayoutParams(params);
                mVideoIsFullScreen = false;
                mFrag.showCloseButton(true);
                mFrag.showReturnButton(false);
                mFrag.showTitle(true);
                mFrag.showBottomLine(false);
                if (AppConfig.currentPage == 2) {
                    CommonUtils.setStatusBarColor(this, R.color.transparent);
                }
                resetVideoViewMargin(mToolbarView.getHeight());
            } else {
                mSimpleCommentsTitleView.setVisibility(View.GONE);
                mAppBarView.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.GONE);
                CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mVideoLayout.setLayoutParams(params);
                mVideoIsFullScreen = true;
                mFrag.showCloseButton(false);
                mFrag.showReturnButton(true);
                mFrag.showTitle(true);
                mFrag.showBottomLine(true);
                if (AppConfig.currentPage == 2) {
                    CommonUtils.setStatusBarColor(this, R.color.transparent);
                }
                resetVideoViewMargin(0);
            }
        }


    }
    /**
     * Builds a call such as javascript: videoIsPlaying( {"src":"v1","status":true}). A null src
     * removes the key, so the page then gets only status.
     */
    private  void callJsFunction(String src,boolean isPlaying) {
        JSONObject status = new JSONObject();
        try {
            status.put("src", src);
            status.put("status", isPlaying);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "javascript: videoIsPlaying( " + status.toString()  + ")";
        mWebContent.loadUrl(url);
    }


    /**
     * A non-empty url plays inline in the fragment. Otherwise PlayerOnLineVideoActivity opens with
     * src and type.
     */
    public void playVideo(String type, String src, String url, String stream){
        // 添加优酷视频播放
        if (!TextUtils.isEmpty(url)) {
            initVideo(url, src, stream, type);
        } else {
            startActivity(PlayerOnLineVideoActivity.getIntent(context, src,
                    type));
        }
    }
    /**
     * Type 0 opens the URL in the app's WebActivity; any other type sends ACTION_VIEW to another
     * app. The inline player is closed in both cases.
     */
    private void playVideoByBrowser(String url,int type,String src){
        if (type == 0) {
            WebActivity.start(SubscriptionDetailActivity.this, url, src);
         } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
        closeVideo();
    }

    @Override
    public boolean needTitleTransparent() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in full-screen video returns to portrait and is consumed, instead of leaving the
        // page.
        if (keyCode == KeyEvent.KEYCODE_BACK && mVideoIsFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setVideoFullScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isFlingEnable() {
        return true;
    }

    @Override
    public boolean isFlingRightEnable() {
        return true;
    }

    /**
     * A right fling opens the comments only while the requested orientation is portrait, so it
     * does nothing during landscape video.
     */
    @Override
    public boolean onRightTrigger() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            gotoComment();
        }
        return super.onRightTrigger();
    }
}
