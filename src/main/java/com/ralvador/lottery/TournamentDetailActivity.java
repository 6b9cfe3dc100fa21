/*
 * Shows the detail screen for one match or, when the type extra is 3, one program: a header with
 * names, scores or a program banner, a tab strip bound to a view pager, and an optional video
 * area. onCreate reads the id, type, start tab and optional match from the Intent, builds the
 * pager and then requests the detail data. That response replaces the match, loads the three odds
 * pages, fills the live source list and picks which header view is shown. A handler runnable
 * re-fetches the short match info every refreshRate milliseconds once started by onResume or the
 * playing header, and onPause and onDestroy stop it. EventBus events from child fragments drive
 * page selection, header hiding, audio focus and the inline video, while a connectivity receiver
 * and confirm dialogs gate live playback on mobile data.
 */
package com.ralvador.lottery;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingTextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.MatchEntity;
import com.ralvador.lottery.fragment.BrokeNewsFragment;
import com.ralvador.lottery.fragment.LiveVideoFragment;
import com.ralvador.lottery.fragment.MatchLiveChatFragment;
import com.ralvador.lottery.fragment.TournamentLiveFragment;
import com.ralvador.lottery.fragment.TournamentVideoFragment;
import com.ralvador.lottery.fragment.VideoFragment;
import com.ralvador.lottery.helper.OtherAppPlayHelper;
import com.ralvador.lottery.model.FavModel;
import com.ralvador.lottery.model.MatchDetailModel;
import com.ralvador.lottery.model.MatchFormationModel;
import com.ralvador.lottery.model.MatchLiveModel;
import com.ralvador.lottery.model.MatchModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.InputMethodMeasurer;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.FlingLeftViewPager;
import com.ralvador.lottery.view.LiveVideoListDialog;
import com.ralvador.lottery.view.LiveVideoPlayedTitleView;
import com.ralvador.lottery.view.LiveVideoPlayingTitleView;
import com.ralvador.lottery.view.NewConfirmDialog;
import com.ralvador.lottery.view.SettingAlarmDialog;
import com.ralvador.lottery.view.TabItemLayout;
import com.ralvador.lottery.view.expression.ExpressionSelectView;
import com.github.mzule.activityrouter.annotation.Router;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Most fields below are set once in onCreate or setupViews, but match, liveData and
 * mMatchDetailModel are replaced when network responses arrive, so code that runs before the
 * detail response sees their initial values (match can stay null when the Intent carried no
 * model).
 */
@Router
public class TournamentDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = TournamentDetailActivity.class.getSimpleName();

    public static boolean isShowing = false;
    /**
     * Start times are read in the "yyyy-MM-dd HH:mm:ss" pattern; onResume and showTitleViews set
     * the UTC zone on this shared instance right before each parse.
     */
    private final SimpleDateFormat utcFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    DisplayMetrics outMetrics = new DisplayMetrics();
    private CoordinatorLayout coordinator;
    private AppBarLayout appbar;

    FlingLeftViewPager viewPager;
    private View online_layout;
    private View titleLayout;
    /**
     * Raw screen coordinates from the last ACTION_DOWN, compared with later move events in
     * dispatchTouchEvent to tell the drag direction.
     */
    private float downX, downY;
    private TournamentPagerAdapter adapter;
    private Toolbar toolbar;
    /**
     * Only read by the favourite click handler, which shows a "requesting" toast instead of
     * toggling while this is true.
     */
    private AtomicBoolean subscribing = new AtomicBoolean(false);
    /**
     * Id from the "TOURNAMENT_ID_KEY" extra, 0 when the extra is absent; it names the match or
     * program in every request URL, fragment argument and favourite record.
     */
    private Long relateId;
    /**
     * Milliseconds between short-info refreshes; 60000 until onCreate replaces it with the stored
     * preference in seconds times 1000.
     */
    private int refreshRate = 1000 * 60;
    private Handler mHandler = new Handler();
    MatchModel match;
    private FavModel favModel = new FavModel();

    /**
     * Tab to open first, from the "startIndex" extra; 0 means the chat page, and a nonzero value
     * also stops setupView from jumping to the news tab.
     */
    private int mStartIndex;
    /**
     * 3 marks a program and hides the match-only UI; the static intent builders otherwise put 4,
     * and 0 is the default when the extra is missing.
     */
    private int mType;
    private TextView online_count;
    private LiveVideoPlayedTitleView playedTitleView;
    private LiveVideoPlayingTitleView playingTitleView;
    private AppBarLayout.Behavior behavior;
    /**
     * Pixel gap between the toolbar bottom and the tab strip top, computed by
     * resetCollapsingHeight; it is still 0 when the pager adapter first creates its fragments and
     * is pushed to them once measured.
     */
    private int collapsingHeight;
    /**
     * Pixel distance from the toolbar bottom to the tab strip bottom, sent to the chat fragment
     * together with collapsingHeight.
     */
    private int listRectTop;
    SettingAlarmDialog dialog;
    private TabItemLayout tabItemLayout;
    private ImageView toolbarFavouriteImageView;
    private FloatingTextView floatTextView;

    private FrameLayout mVideoLayout;
    private VideoFragment mFrag;
    /**
     * True only while setVideoFullScreen has put the inline VideoFragment in landscape layout;
     * onKeyDown uses it to turn the back key into leaving fullscreen.
     */
    private boolean mVideoIsFullScreen;
    private MatchFormationModel matchFormationModel;//球队信息
    private FrameLayout mVideoFrameLayout;
    private TournamentLiveFragment mLiveFragment;
    private MatchLiveChatFragment matchLiveChatFragment;
    private TournamentVideoFragment analysisTournamentVideoFragment;
    private EmptyView emptyView;
    private TextView mVideoView;
    /**
     * Detail response, null until requestMatchDetail succeeds; the pager adapter reads it only at
     * construction.
     */
    private MatchDetailModel mMatchDetailModel;

    private TextView mMatchInfo;//直播中显示, 标题头
    private LinearLayout mTitleLayout;
    private TextView mLineTv;
    private TextView mTeamNameATv;
    private TextView mScoreATv;
    private TextView mTeamNameBTv;
    private TextView mScoreBTv;

    private TextView mAdvertTv;


    private TournamentVideoFragment mOddsTournamentVideoFragment;
    private TournamentVideoFragment skTournamentVideoFragment;
    private BrokeNewsFragment mBrokeNewsFrag;
    private AudioManager mAudioManager;

    private TournamentVideoFragment mYPFrag;
    private TournamentVideoFragment mOPFrag;
    private TournamentVideoFragment mDXQFrag;

    private FrameLayout topView;
    private int mOutLimitX;
    /**
     * Drag limits taken from the screen width in onCreate; mOutLimitY caps the vertical movement
     * for which dispatchTouchEvent still shields the expression picker.
     */
    private int mOutLimitY;
    /**
     * Created and attached only on exactly Android 4.4, and detached in onDestroy when present.
     */
    private InputMethodMeasurer mMeasureInputMethod;
    private NewConfirmDialog mDialog;
    /**
     * Last ad response that had at least one detail entry; the advert click handler reads its
     * first entry.
     */
    private AdModel mAdModel;

    /**
     * Handles the advert text click using the first stored ad entry: its url opens in WebActivity
     * only when it starts with "http", and its click-monitor list is reported through AppService
     * independently of whether the page opened. Nothing happens until requestAds has stored an ad
     * with a non-empty detail list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_advert:
                if (mAdModel != null && mAdModel.adDetails != null && mAdModel.adDetails.size() > 0) {
                    if (mAdModel.adDetails.get(0).url != null && !TextUtils.isEmpty(mAdModel.adDetails.get(0).url) && mAdModel.adDetails.get(0).url.startsWith("http")) {
                        startActivity(WebActivity.getIntent(context, mAdModel.adDetails.get(0).url, null));
                    }
                    if (mAdModel.adDetails.get(0).click_mon_arr != null && mAdModel.adDetails.get(0).click_mon_arr.size() > 0) {
                        AppService.startNewAdsReport(this, mAdModel.adDetails.get(0).click_mon_arr);
                    }
                }
                break;
        }
    }

    /**
     * Builds an Intent for a match screen: the id under "TOURNAMENT_ID_KEY" and type 4.
     */
    public static Intent getIntent(Context context, long relateId) {
        Intent intent = new Intent(context, TournamentDetailActivity.class);
        intent.putExtra("TOURNAMENT_ID_KEY", relateId);
        intent.putExtra("mType", 4);
        return intent;
    }

    /**
     * Same as getIntent(context, relateId) plus a "startIndex" extra that onCreate uses to open
     * that tab without animation.
     */
    public static Intent getIntentIndex(Context context, long relateId, int index) {
        Intent intent = new Intent(context, TournamentDetailActivity.class);
        intent.putExtra("TOURNAMENT_ID_KEY", relateId);
        intent.putExtra("mType", 4);
        intent.putExtra("startIndex", index);
        return intent;
    }

    /**
     * Starts from the type-4 Intent and overwrites "mType", since putExtra replaces the value
     * under an existing key.
     */
    public static Intent getIntent(Context context, long relateId, int type) {
        Intent intent = getIntent(context, relateId);
        intent.putExtra("mType", type);
        return intent;
    }

    /**
     * Picks type 3 when the entity's relate_type is "program" and 4 otherwise, and attaches the
     * parsed model so onCreate can show header data before any request returns.
     */
    public static Intent getIntent(Context context, MatchEntity entity) {
        Intent intent = getIntent(context, entity.relate_id, "program".equals(entity.relate_type) ? 3 : 4);
        intent.putExtra("MatchModel", MatchEntity.parse(entity));
        return intent;
    }

    /**
     * Same as getIntent(context, entity) with an initial tab index added.
     */
    public static Intent getIntent(Context context, MatchEntity entity, int startIndex) {
        Intent intent = getIntent(context, entity.relate_id, "program".equals(entity.relate_type) ? 3 : 4);
        intent.putExtra("MatchModel", MatchEntity.parse(entity));
        intent.putExtra("startIndex", startIndex);
        return intent;
    }

    /**
     * Later steps depend on this order: views are looked up first, then the hidden live video
     * fragment and receivers are set up, then the Intent extras are read, and only then is the
     * pager built, because the adapter constructor reads mType and match; the detail and ad
     * requests go out last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initAppContext(getApplicationContext());
        setContentView(R.layout.base_tournament_detail_layout);
        setupViews();
        // Registers the onEvent and onEventMainThread handlers below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // For a 1080 px wide screen this gives mOutLimitX = 360 and mOutLimitY = 270.
        mOutLimitX = width / 3;
        mOutLimitY = width / 4;
        // The preference is in seconds, so a stored 30 becomes 30000 ms between refreshes.
        refreshRate = AppPreferences.getMatchRefresh(getApplicationContext()) * 1000;
        // The live video container stays hidden until play() shows it for an in-app source.
        mVideoFrameLayout.setVisibility(View.GONE);

        liveVideoFragment = LiveVideoFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The live video fragment is added once, hidden, into the video container; play() later
        // only shows it, so its listener must be attached here before any playback.
        transaction.add(R.id.video_container, liveVideoFragment).hide(liveVideoFragment).commitAllowingStateLoss();
        liveVideoFragment.setLiveVideoFragmentListener(liveVideoFragmentListener);

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Connectivity changes run the receiver, which rechecks whether live video may keep
        // playing; onDestroy unregisters it.
        registerReceiver(receiver, intentFilter);

        floatTextView = (FloatingTextView) findViewById(R.id.title);
        floatTextView.setListener(new FloatingTextView.FloatingTextViewListener() {
            @Override
            public void onButtonVisibleChanged(boolean visible) {

            }

            // When the floating title is visible the header text shows and the toolbar gets a more
            // opaque black (alpha 0xCC); otherwise the header text hides and the toolbar is faint
            // (alpha 0x33).
            @Override
            public void onTitleVisibleChanged(boolean visible) {
                mMatchInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
                mTitleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                toolbar.setBackgroundColor(visible ? 0xCC000000 : 0x33000000);
            }


            // Forwards the new top padding only to those of the chat and web video fragments that
            // have been created.
            @Override
            public void onPaddingChanged(int paddingTop) {
                if (matchLiveChatFragment != null) {
                    matchLiveChatFragment.changePadding(paddingTop);
                }
                if (analysisTournamentVideoFragment != null) {
                    analysisTournamentVideoFragment.changePadding(paddingTop);
                }
                if (skTournamentVideoFragment != null) {
                    skTournamentVideoFragment.changePadding(paddingTop);
                }
            }
        });


        mAdvertTv = (TextView) findViewById(R.id.tv_advert);
        mAdvertTv.setOnClickListener(this);
        coordinator = (CoordinatorLayout) findViewById(R.id.view_container);
        appbar = (AppBarLayout) findViewById(R.id.appbar);

        online_layout = findViewById(R.id.online_layout);
        titleLayout = findViewById(R.id.title_bar_layout);
        // Tapping the title bar calls fling(false), which re-allows dragging the app bar.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fling(false);
            }
        });
        relateId = getIntent().getLongExtra("TOURNAMENT_ID_KEY", 0);
        mStartIndex = getIntent().getIntExtra("startIndex", 0);
        // Without this extra match stays null until handleMatchDetail fills it from the response.
        if (getIntent().hasExtra("MatchModel")) match = getIntent().getParcelableExtra("MatchModel");

        // The favourite model is only filled when the Intent carried a match, since its type comes
        // from that match.
        if (match != null) {
            favModel.id = relateId + "";
            favModel.type = match.relate_type;
        }
        mType = getIntent().getIntExtra("mType", 0);
        // The "played" header is inflated from its stub up front; showTitlePlayingViews may later
        // remove it and inflate the "playing" header instead.
        playedTitleView = (LiveVideoPlayedTitleView) ((ViewStub) findViewById(R.id.live_video_title_played)).inflate();
        playedTitleView.setVideoButtonOnClickListener(mVideoButtonOnClickListener);
        playedTitleView.setVideoPlayOnClickListener(mVideoButtonOnClickListener);
        // Must run after mType and match are read, because the adapter constructor decides the
        // page set and news id from them.
        initViewPager();
        // A finished match from the Intent is set up at once, which selects the live tab without
        // waiting for the detail request.
        if (match != null && "Played".equals(match.status)) {
            init();
        }

        // Keeps a 16:9 header area; a 1080 px wide screen gives 1080 * 9 / 16 = 607 px minimum
        // height.
        int height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        topView.setMinimumHeight(height);

        // Program mode swaps the tab strip, match info and online layout for the program banner;
        // online_count is looked up only here, so it is only usable for type 3.
        if (mType == 3) {
            RelativeLayout programLayout = ((RelativeLayout) findViewById(R.id.layout_program));
            tabItemLayout.setVisibility(View.GONE);
            findViewById(R.id.matchInfo).setVisibility(View.GONE);
            online_layout.setVisibility(View.GONE);
            programLayout.setVisibility(View.VISIBLE);
            online_count = (TextView) findViewById(R.id.online_count);
            topView.setBackgroundResource(R.drawable.bg_tournament_title);
        }
        playedTitleView.setType(mType);
        playedTitleView.setupFavouriteButton(relateId);
        setFavouriteImgRes();
        requestMatchDetail();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Posted so titleLayout has been measured first; from Android 4.4 the toolbar grows by the
        // status bar height and gets that much top padding, so content draws below a translucent
        // status bar.
        toolbar.post(new Runnable() {
            @Override
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int statusBarHeight = CommonUtils.getStatusBarHeight(context);
                    int parentHeight = statusBarHeight + titleLayout.getHeight();
                    toolbar.getLayoutParams().height = parentHeight;
                    toolbar.setPadding(0, statusBarHeight, 0, 0);
                    topView.setPadding(0, parentHeight, 0, 0);

                }
                // Runs on every version, so topView's top padding always equals the final toolbar
                // height, which is also the threshold for the floating title.
                topView.setPadding(0, toolbar.getLayoutParams().height, 0, 0);

                floatTextView.setThreshold(toolbar.getLayoutParams().height);
            }
        });
        // This listener keeps running on every layout pass until resetCollapsingHeight gets a
        // non-negative gap, then removes itself.
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        mVideoLayout = (FrameLayout) findViewById(R.id.video);
        // All touches on the inline video area go to the VideoFragment when one exists and are
        // consumed even when none does, so they never reach views underneath.
        mVideoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mFrag != null) {
                    mFrag.onTouchEvent(event);
                }
                return true;
            }
        });
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // The input method measurer is only attached on exactly Android 4.4.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
            mMeasureInputMethod = new InputMethodMeasurer(this);
            mMeasureInputMethod.attach();
        }

        // Tab 0 is already current, so only a nonzero start index needs a jump.
        if (mStartIndex != 0) {
            viewPager.setCurrentItem(mStartIndex, false);
        }
        requestAds();
    }


    /**
     * For a program this shows the toolbar video button only when isEnd is true; for a match the
     * argument is ignored and the live button is hidden only when match.status is "Played", which
     * requires match to be set.
     */
    public void toolBarAtRightState(boolean isEnd) {
        if (mType == 3) {
            mVideoView.setVisibility(isEnd ? View.VISIBLE : View.GONE);
        } else {
            if (match.status.equals("Played")) {
                playedTitleView.setLiveingBtnVisiable4Match(false);
            } else {
                playedTitleView.setLiveingBtnVisiable4Match(true);
            }
        }

    }
    /**
     * 切屏回调
     */
    private LiveVideoFragment.LiveVideoFragmentListener liveVideoFragmentListener = new LiveVideoFragment.LiveVideoFragmentListener() {
        // Leaving fullscreen while the live video is visible shrinks the container to the header
        // height; in every other case it fills the parent, and leaving fullscreen with the video
        // hidden also tells the fragment to return from its web fullscreen.
        @Override
        public void onFullScreen(boolean isFullScreen) {
            ViewGroup.LayoutParams layoutParams = mVideoFrameLayout.getLayoutParams();
            if(!isFullScreen && liveVideoFragment.isLiveVideoVisible()){
                layoutParams.height = topView.getHeight();
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if(!isFullScreen){
                    liveVideoFragment.onBackWebFullscreen();
                }
            }
            mVideoFrameLayout.setLayoutParams(layoutParams);
        }

        // When loading starts in landscape with the live video visible, fullscreen is left first
        // and then the container fills the parent to show the loading state; when loading ends in
        // portrait and the container is still full size, it shrinks back to the header height.
        @Override
        public void onLoading(boolean isLoading) {
            if(isLoading){
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        && liveVideoFragment != null && liveVideoFragment.isVisible()){
                    exitFullScreen();
                }
                ViewGroup.LayoutParams layoutParams = mVideoFrameLayout.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mVideoFrameLayout.setLayoutParams(layoutParams);
            }else{
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && liveVideoFragment != null && liveVideoFragment.isVisible()
                        && mVideoFrameLayout.getLayoutParams() != null && mVideoFrameLayout.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT){
                    ViewGroup.LayoutParams layoutParams = mVideoFrameLayout.getLayoutParams();
                    layoutParams.height = topView.getHeight();
                    mVideoFrameLayout.setLayoutParams(layoutParams);
                }
            }
        }

        // Only a ready signal in portrait with the live video visible resizes the container to the
        // header height; not-ready signals change nothing.
        @Override
        public void onReady(boolean ready) {
            if(ready && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && liveVideoFragment != null && liveVideoFragment.isVisible()){
                ViewGroup.LayoutParams layoutParams = mVideoFrameLayout.getLayoutParams();
                layoutParams.height = topView.getHeight();
                mVideoFrameLayout.setLayoutParams(layoutParams);
            }
        }

        // Lets the app bar be dragged again after fling(true) had locked it for playback.
        @Override
        public void onExit() {
            setAppBarLayoutDrag(true);
        }
    };

    /**
     * Builds the ad GET URL from the ad base, a fixed position query and every common request
     * parameter URL-encoded as UTF-8. An empty or null value, or an encoding failure, appends an
     * empty value; for example key "a" with value "x y" appends "&a=x+y".
     */
    private void requestAds() {
        StringBuilder sBuilder = new StringBuilder(ApiUrls.dapBaseUrl);
        sBuilder.append("plat/v2?pos=xhd_/t_android_/t_text_/t_1");
        Map<String, String> map = CommonUtils.getRequestParams(BaseApplication.appInstance);
        for (String s : map.keySet()) {
            String encode = "";
            try {
                encode = TextUtils.isEmpty(map.get(s)) ? "" : URLEncoder.encode(map.get(s), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sBuilder.append("&" + s + "=" + encode);
        }

        // The response is parsed with Gson, and mAdModel is only replaced when the parsed ad has
        // at least one detail entry, so an empty answer keeps the advert text as it was.
        addRequest(new StringRequest(Request.Method.GET, sBuilder.toString(), new Response.Listener() {
            @Override
            public void onResponse(Object object) {
                handleAdResponse((String) object);
            }

            // The advert text shows the first entry's title and is hidden when the title is empty;
            // impression monitors are reported once per successful response.
            public void handleAdResponse(String object) {
                if (!TextUtils.isEmpty(object)) {
                    Gson gson = new Gson();
                    AdModel adModel = gson.fromJson(object, AdModel.class);
                    if (adModel.adDetails != null && adModel.adDetails.size() > 0) {
                        mAdModel = adModel;
                        if (!TextUtils.isEmpty(adModel.adDetails.get(0).title)) {
                            mAdvertTv.setVisibility(View.VISIBLE);
                            mAdvertTv.setText(adModel.adDetails.get(0).title);
                        } else {
                            mAdvertTv.setVisibility(View.GONE);
                        }
                        if (adModel.adDetails.get(0).imp_mon_arr != null && adModel.adDetails.get(0).imp_mon_arr.size() > 0) {
                            AppService.startNewAdsReport(context, adModel.adDetails.get(0).imp_mon_arr);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Ad failures are only logged; the advert text keeps its previous visibility.
                LogUtil.logError("TournamentDetailActivity", error);
            }
        }));

    }

    /**
     * Starts the periodic refresh only for a match that has not finished and starts in less than
     * an hour (3600000 ms), which includes matches already under way: a start 30 minutes ahead
     * gives 1800000 and one 2 hours past gives a negative difference, and both refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (match != null) {
            try {
                utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date parse = utcFormater.parse(match.getStart_play());
                if (!"Played".equals(match.status)) {
                    if (parse.getTime() - System.currentTimeMillis() < 3600000) {
                        refresh(true);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the refresh loop and releases audio focus whenever the screen leaves the foreground,
     * so no requests run in the background.
     */
    @Override
    protected void onPause() {
        LogUtil.logError(TAG, "onPause");
        refresh(false);
        super.onPause();
        abandonAudioFocus();
    }

    /**
     * Stops refreshing, unregisters from EventBus and removes the layout listener in case it never
     * succeeded, then unregisters the connectivity receiver and detaches the input method
     * measurer.
     */
    @Override
    protected void onDestroy() {
        refresh(false);
        EventBus.getDefault().unregister(this);
        if (toolbar != null && toolbar.getViewTreeObserver() != null && toolbar.getViewTreeObserver().isAlive()) {
            toolbar.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        }
        super.onDestroy();
        unregisterReceiver(receiver);
        if (mMeasureInputMethod != null) {
            mMeasureInputMethod.detach();
        }
    }

    /**
     * The "IS_LOCAL_MESSAGE" extra defaults to true; only an explicit false opens MainActivity
     * before this screen closes. The keyboard is hidden first, and the exit slide animation is set
     * after super.finish().
     */
    @Override
    public void finish() {
        if (!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        CommonUtils.hideKeyboard(this, toolbar);
        super.finish();
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    /**
     * Keeps a horizontal drag that starts inside the chat's expression picker from reaching the
     * pager when the picker cannot page further: a rightward move on its first page or a leftward
     * move on its last page is consumed while vertical movement stays below mOutLimitY. On a 1080
     * px wide screen the limit is 270, so a 50 px rightward move with 100 px vertical drift on
     * page 0 is consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ExpressionSelectView expressionSelectView = (ExpressionSelectView) matchLiveChatFragment.getExpressionView();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // Whether the gesture started inside the picker is decided once on ACTION_DOWN and
                // used for every following move.
                isTouchExpression = CommonUtils.isTouchInView(expressionSelectView, ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getRawY() - downY) < mOutLimitY && expressionSelectView != null && isTouchExpression) {
                    if (expressionSelectView.mCurrentItem == 0) {
                        if (ev.getRawX() - downX > 0) {
                            return true;
                        }
                    } else if (expressionSelectView.mCurrentItem == expressionSelectView.getViewPagerCount() - 1) {
                        if (ev.getRawX() - downX < 0) {
                            return true;
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Landscape hides the status bar and portrait shows it again; other orientation values leave
     * it unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            CommonUtils.showStatusBar(this, false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            CommonUtils.showStatusBar(this, true);
        }
    }

    /**
     * Building this adapter also creates the page fragments and stores them in the activity's
     * fields so other methods can reach them. A program gets only the chat page; a match gets
     * seven pages in the same order as the tab titles set up in setupViews, and getItem returns
     * these same instances.
     */
    class TournamentPagerAdapter extends FragmentStatePagerAdapter {

        private Fragment[] fragments;

        public TournamentPagerAdapter(FragmentManager fm, String relateId) {
            super(fm);
            // collapsingHeight and listRectTop are usually still 0 here; resetCollapsingHeight
            // later pushes the measured values through setCollapsingHeight.
            matchLiveChatFragment = MatchLiveChatFragment.newInstance(relateId, collapsingHeight, listRectTop, mType == 3 ? "program" : "match");

            if (mType != 3) {
                mLiveFragment = TournamentLiveFragment.newInstance(relateId, collapsingHeight);
                analysisTournamentVideoFragment = TournamentVideoFragment.newInstance(ApiUrls.xiaohongdanBaseUrl
                        + "/webapp/red_lottery.html?match_id=" + relateId, collapsingHeight);
                // The news page uses the match_id of the Intent's match when there is one, else
                // the relate id.
                if (match != null) {
                    mBrokeNewsFrag = BrokeNewsFragment.newInstance(match.match_id + "");
                } else {
                    mBrokeNewsFrag = BrokeNewsFragment.newInstance(relateId + "");
                }

                //3个好盘界面
                if (mMatchDetailModel != null) {
                    // In the onCreate path the detail request has not been sent yet, so the final
                    // branch runs and the three odds pages start with the empty-url variant until
                    // handleMatchDetail calls loadUrl on them.
                    if (mMatchDetailModel.matchAsia != null && !TextUtils.isEmpty(mMatchDetailModel.matchAsia.url)) {
                        mYPFrag = TournamentVideoFragment.newInstance(mMatchDetailModel.matchAsia.url, collapsingHeight);
                    } else {
                        mYPFrag = TournamentVideoFragment.newInstance("", 1, collapsingHeight);
                    }

                    if (mMatchDetailModel.matchEuro != null && !TextUtils.isEmpty(mMatchDetailModel.matchEuro.url)) {
                        mOPFrag = TournamentVideoFragment.newInstance(mMatchDetailModel.matchEuro.url, collapsingHeight);
                    } else {
                        mOPFrag = TournamentVideoFragment.newInstance("", 1, collapsingHeight);
                    }
                    if (mMatchDetailModel.matchOverUnder != null && !TextUtils.isEmpty(mMatchDetailModel.matchOverUnder.url)) {
                        mDXQFrag = TournamentVideoFragment.newInstance(mMatchDetailModel.matchOverUnder.url, collapsingHeight);
                    } else {
                        mDXQFrag = TournamentVideoFragment.newInstance("", 1, collapsingHeight);
                    }
                } else {
                    mYPFrag = TournamentVideoFragment.newInstance("", 1, collapsingHeight);
                    mOPFrag = TournamentVideoFragment.newInstance("", 1, collapsingHeight);
                    mDXQFrag = TournamentVideoFragment.newInstance("", 1, collapsingHeight);
                }
                // The array order is the page index order used by setupView (1 is live, 3 is news)
                // and by onPageSelected (0 is chat).
                fragments = new Fragment[]{matchLiveChatFragment, mLiveFragment, analysisTournamentVideoFragment, mBrokeNewsFrag, mYPFrag, mOPFrag, mDXQFrag};
            } else {
                fragments = new Fragment[]{matchLiveChatFragment};
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

    }

    /**
     * Runs after setupViews, so margin 6 and offscreen limit 6 replace the values set there; a
     * limit of 6 keeps all seven match pages alive at once.
     */
    public void initViewPager() {
        adapter = new TournamentPagerAdapter(getSupportFragmentManager(), relateId + "");
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(6);
        viewPager.setOffscreenPageLimit(6);
    }

    /**
     * Only matches pick an initial tab in setupView; programs just refresh their header views.
     */
    private void init() {
        setupView(mType != 3);
    }

    /**
     * Starting posts the runnable for immediate execution, and stopping removes any pending run.
     */
    private void refresh(boolean start) {
        if (start) {
            mHandler.post(mRefreshRunnable);
        } else {
            mHandler.removeCallbacks(mRefreshRunnable);
        }
    }

    /**
     * The app bar Behavior is looked up lazily from the layout params. The bar's offset is reset
     * to 0 and it is flung with a velocity of collapsingHeight; hide=true also locks dragging and
     * posts VideoStateEvent(true) 100 ms later, while hide=false unlocks dragging.
     */
    private void fling(boolean hide) {
        if (behavior == null) {
            behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).getBehavior();
        }
        if (behavior != null) {
            behavior.setTopAndBottomOffset(0);
            setAppBarLayoutDrag(!hide);
            behavior.onNestedFling(coordinator, appbar, null, 0, -collapsingHeight, false);
            if (hide) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new VideoStateEvent(true));
                    }
                }, 100);
            }
        }
    }

    /**
     * A null drag callback restores the default dragging; mDragCallback refuses every drag.
     */
    private void setAppBarLayoutDrag(boolean allow) {
        if (behavior == null) {
            behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).getBehavior();
        }
        if (behavior != null) {
            behavior.setDragCallback(allow ? null : mDragCallback);
        }
    }

    /**
     * Looks up the fixed views and wires their listeners; it runs before the Intent extras are
     * read, so nothing here depends on mType or match.
     */
    private void setupViews() {
        topView = (FrameLayout) findViewById(R.id.top_layout);
        viewPager = (FlingLeftViewPager) findViewById(R.id.tournament_viewpager);
        viewPager.setOnFlingLeftViewPagerListener(onFlingLeftViewPagerListener);
        viewPager.setPageMargin(7);
        viewPager.setOffscreenPageLimit(7);
        viewPager.setOnPageChangeListener(mOnPageChangeListener);

        tabItemLayout = (TabItemLayout) findViewById(R.id.tournament_detail_top_panel);
        tabItemLayout.setTabItemLayoutListener(tabItemLayoutListener);
        // The seven titles must stay in the same order as the adapter's match pages.
        tabItemLayout.setupData(new ArrayList<String>() {
            {
                add(getString(R.string.top_toolbar_small_chat));
                add(getString(R.string.top_toolbar_small_live));
                add(getString(R.string.top_toolbar_small_analysis));
                add(getString(R.string.top_toolbar_small_broke_news));
                add(getString(R.string.top_toolbar_small_matchAsia));//亚盘
                add(getString(R.string.top_toolbar_small_matchEuro));//欧盘
                add(getString(R.string.top_toolbar_small_matchOverUnder));//大小球
            }
        }, 0);

        mVideoFrameLayout = (FrameLayout) findViewById(R.id.video_container);


        toolbarFavouriteImageView = (ImageView) findViewById(R.id.toolbar_favourite);
        mMatchInfo = ((TextView) findViewById(R.id.match_info));
        mTitleLayout = ((LinearLayout) findViewById(R.id.layout_title));
        mLineTv = ((TextView) findViewById(R.id.tv_line));
        mTeamNameATv = ((TextView) findViewById(R.id.tv_team_a));
        mScoreATv = ((TextView) findViewById(R.id.tv_score_a));
        mTeamNameBTv = ((TextView) findViewById(R.id.tv_team_b));
        mScoreBTv = ((TextView) findViewById(R.id.tv_score_b));
        mVideoView = (TextView) findViewById(R.id.toolbar_video);


        toolbarFavouriteImageView.setOnClickListener(favouriteOnClickListener);
        mVideoView.setOnClickListener(mVideoButtonOnClickListener);
        findViewById(R.id.tournament_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        // The empty view starts hidden and setMatchData hides it again.
        emptyView.show(false);
    }

    /**
     * With rollBackToInit true (match type) the initial tab is chosen: a finished match jumps to
     * the live page (1) and announces it, and a fixture starting at least an hour away jumps to
     * news (3) unless a start tab was requested, e.g. a start 90 minutes ahead gives 5400000 >=
     * 3600000. Both headers then get the current match, and for a non-program the title shows
     * either "A VS B" or the names with the fs_A and fs_B values.
     */
    private void setupView(boolean rollBackToInit) {
        if (rollBackToInit) {
            if ("Played".equals(match.status) && mType != 3) {
                viewPager.setCurrentItem(1, false);//直播
                tabItemLayout.setItemSelected(1);
                EventBus.getDefault().post(new PageChangedEvent(1));
            } else if ("Fixture".equals(match.status)) {
                // A separate formatter set to UTC is used here instead of the shared field.
                SimpleDateFormat utcFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    Date parse = utcFormater.parse(match.getStart_play());
                    if (parse.getTime() - System.currentTimeMillis() >= 3600000 && mType != 3 && mStartIndex == 0) {
                        viewPager.setCurrentItem(3, false);
                        tabItemLayout.setItemSelected(3);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        if (playedTitleView != null) {
            playedTitleView.setupViews(match);
        }
        if (playingTitleView != null) {
            playingTitleView.setupViews(match);
        }
        if (!"program".equals(match.relate_type)) {
            // Postponed, cancelled and not-yet-started matches have no score, so only the "A VS B"
            // text is set and the score row is hidden.
            if (match.status.equals("Postponed") || match.status.equals("Cancelled") || match.status.equals("Fixture")) {
                mTitleLayout.setVisibility(View.GONE);
                mMatchInfo.setText(new StringBuilder().append(match.team_A_name).append(" VS ").append(match.team_B_name));
            } else {
                mMatchInfo.setVisibility(View.GONE);
                mLineTv.setText("-");
                mTeamNameATv.setText(CommonUtils.toSafeText(match.team_A_name));
                mTeamNameBTv.setText(CommonUtils.toSafeText(match.team_B_name));
                mScoreATv.setText(match.fs_A + "");
                mScoreBTv.setText(match.fs_B + "");
            }
        }
    }

    /**
     * Both header video buttons and the toolbar video button lead here; the click is also recorded
     * as an analytics event.
     */
    private View.OnClickListener mVideoButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playVideo();
            MobclickAgent.onEvent(BaseApplication.getInstance(), "match_video_selectway_click");
        }
    };
    /**
     * A left fling on the pager closes the screen.
     */
    private FlingLeftViewPager.OnFlingLeftViewPagerListener onFlingLeftViewPagerListener = new FlingLeftViewPager.OnFlingLeftViewPagerListener() {
        @Override
        public void onFlingLeft() {
            finish();
        }
    };
    /**
     * Removing its own pending callbacks before rescheduling keeps a single refresh chain even
     * when refresh(true) was posted several times, since the first run removes the other queued
     * copies.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(mRefreshRunnable);
            requestMatchInfo(relateId);
            mHandler.postDelayed(mRefreshRunnable, refreshRate);
        }
    };
    /**
     * Keeps the tab strip in step with swipes, announces the page with PageChangedEvent, tells the
     * chat page at index 0 to scroll out and logs a 1-based analytics event, e.g. page 2 logs
     * "match_tab_show_3".
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            tabItemLayout.setItemSelected(i);
            EventBus.getDefault().post(new PageChangedEvent(i));
            ((MatchLiveChatFragment) adapter.fragments[0]).scrollOut();
            MobclickAgent.onEvent(BaseApplication.getInstance(), "match_tab_show_" + (i + 1));
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };
    /**
     * A tab click jumps without animation and is ignored when that page is already current.
     */
    private TabItemLayout.TabItemLayoutListener tabItemLayoutListener = new TabItemLayout.TabItemLayoutListener() {
        @Override
        public void onItemClicked(int position) {
            if (viewPager.getCurrentItem() != position) {
                viewPager.setCurrentItem(position, false);
                tabItemLayout.setItemSelected(position);
            }
        }
    };

    /**
     * The chat fragment handles back first, but only while page 0 is showing. Otherwise, in
     * landscape with the live video visible, a locked screen only shows a toast and the controls,
     * and an unlocked one leaves fullscreen and shrinks the container to the header height; in
     * every other case the default back runs.
     */
    @Override
    public void onBackPressed() {
        if ((viewPager.getCurrentItem() != 0) || matchLiveChatFragment == null || !matchLiveChatFragment.onBack()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && liveVideoFragment != null && liveVideoFragment.isVisible()){
                if(liveVideoFragment.isScreanLocked()){
                    CommonUtils.showToast(context, getString(R.string.video_screen_locked));
                    liveVideoFragment.showViews(true);
                } else {
                    exitFullScreen();
                    ViewGroup.LayoutParams layoutParams = mVideoFrameLayout.getLayoutParams();
                    layoutParams.height = topView.getHeight();
                    mVideoFrameLayout.setLayoutParams(layoutParams);
                }
            }else{
                super.onBackPressed();
            }
        }
    }

    /**
     * The listener call resizes the container before the window leaves fullscreen, the status bar
     * returns and portrait is forced.
     */
    private void exitFullScreen(){
        liveVideoFragmentListener.onFullScreen(false);

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        CommonUtils.showStatusBar(TournamentDetailActivity.this, true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * screenState 1 hides the header and tab strip for a fullscreen page; any other value shows
     * them again.
     */
    public void onEvent(TournamentVideoFragment.TournamentVideoEvent event) {
        if (event.screenState == 1) {
            topView.setVisibility(View.GONE);
            tabItemLayout.setVisibility(View.GONE);
        } else {
            topView.setVisibility(View.VISIBLE);
            tabItemLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Jumps to the requested page only when its index is below the pager's current child count;
     * larger indexes are ignored.
     */
    public void onEvent(PageSelectEvent event) {
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getChildCount() > event.position) {
            viewPager.setCurrentItem(event.position, false);
        }
    }

    /**
     * Carries the page index that onEvent(PageSelectEvent) switches the pager to.
     */
    public static class PageSelectEvent {
        public int position;

        public PageSelectEvent(int position) {
            this.position = position;
        }
    }

    /**
     * Posted with the new page index from onPageSelected and from setupView when it selects the
     * live tab.
     */
    public static class PageChangedEvent {
        public int position;

        public PageChangedEvent(int position) {
            this.position = position;
        }
    }

    /**
     * Posted with true 100 ms after fling(true) and with false when closeVideo removes the inline
     * video.
     */
    public static class VideoStateEvent {
        public boolean show;

        public VideoStateEvent(boolean show) {
            this.show = show;
        }
    }

    /**
     * Used while video plays so the app bar cannot be dragged.
     */
    private AppBarLayout.Behavior.DragCallback mDragCallback = new AppBarLayout.Behavior.DragCallback() {
        @Override
        public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
            return false;
        }
    };

    /**
     * Holds the activity through a WeakReference so the toolbar's view tree observer does not keep
     * it reachable. On each layout pass it retries resetCollapsingHeight and removes itself once
     * that reports a non-negative gap and the observer is still alive.
     */
    private static class WeakGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<TournamentDetailActivity> activityRef;


        public WeakGlobalLayoutListener(TournamentDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onGlobalLayout() {
            if (activityRef != null && activityRef.get() != null
                    && activityRef.get().resetCollapsingHeight()
                    && activityRef.get().toolbar.getViewTreeObserver().isAlive()) {
                activityRef.get().toolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }

    private WeakGlobalLayoutListener mOnGlobalLayoutListener = new WeakGlobalLayoutListener(this);

    /**
     * Measures collapsingHeight as the tab strip top minus the toolbar bottom in global
     * coordinates, using the online layout instead for programs. With the toolbar bottom at 200,
     * tab top at 650 and tab bottom at 740 this gives 450 and a listRectTop of 540; a negative gap
     * is still stored, but only a non-negative one reaches the fragments and returns true.
     */
    private boolean resetCollapsingHeight() {
        boolean result = false;
        Rect toolbarRect = new Rect();
        toolbar.getGlobalVisibleRect(toolbarRect);
        Rect tabItemLayoutRect = new Rect();
        if (mType == 3) {
            online_layout.getGlobalVisibleRect(tabItemLayoutRect);
        } else {
            tabItemLayout.getGlobalVisibleRect(tabItemLayoutRect);
        }
        collapsingHeight = tabItemLayoutRect.top - toolbarRect.bottom;
        if (collapsingHeight >= 0) {
            result = true;
            listRectTop = tabItemLayoutRect.bottom - toolbarRect.bottom;
            if (matchLiveChatFragment != null) {
                matchLiveChatFragment.setCollapsingHeight(collapsingHeight, listRectTop);
            }
            if (analysisTournamentVideoFragment != null) {
                analysisTournamentVideoFragment.setCollapsingHeight(collapsingHeight);
            }
            if (skTournamentVideoFragment != null) {
                skTournamentVideoFragment.setCollapsingHeight(collapsingHeight);
            }
        }
        return result;
    }

    /**
     * Replaces the "played" header with the "playing" one, which is inflated from its stub at most
     * once, and switches the background. The refresh loop starts now and restarts whenever the
     * playing header reports that play began.
     */
    private void showTitlePlayingViews() {
        if (playedTitleView != null && playedTitleView.getParent() != null) {
            ((ViewGroup) playedTitleView.getParent()).removeView(playedTitleView);
            playedTitleView = null;
        }

        topView.setBackgroundResource(R.drawable.tournament_title_bg2);
        if (playingTitleView == null) {
            playingTitleView = (LiveVideoPlayingTitleView) ((ViewStub) findViewById(R.id.live_video_title_playing)).inflate();
            playingTitleView.setupViews(match);
        }
        playingTitleView.setVideoPlayOnClickListener(mVideoButtonOnClickListener);
        playingTitleView.setListener(new LiveVideoPlayingTitleView.LiveVideoPlayingListener() {
            @Override
            public void onPlaying() {
                refresh(true);
            }
        });
        refresh(true);
        Rect toolbarRect = new Rect();
        toolbar.getGlobalVisibleRect(toolbarRect);
    }

    /**
     * Programs pass false, which hides the toolbar video button; for matches toolBarAtRightState
     * ignores the argument. The "playing" header is removed and the "played" header is inflated
     * again only when it had been dropped.
     */
    private void showTitlePlayedViews() {
        if (mType == 3) {
            toolBarAtRightState(false);
        } else {
            toolBarAtRightState(true);
        }
        if (playingTitleView != null && playingTitleView.getParent() != null) {
            ((ViewGroup) playingTitleView.getParent()).removeView(playingTitleView);
            playingTitleView = null;
        }
        if (playedTitleView == null) {
            playedTitleView = (LiveVideoPlayedTitleView) ((ViewStub) findViewById(R.id.live_video_title_played)).inflate();
            playedTitleView.setupViews(match);
        }
    }

    /**
     * Without live sources the video buttons do nothing.
     */
    private void playVideo() {
        if (liveData != null && !liveData.isEmpty()) {
            showVideoListConfirm();
        }
    }

    @Override
    public String initRequestTag() {
        return getUniqueRequestTag();
    }

    public static class PlayVideoEvent {
        String tag;
        String title;
        String url;

        public PlayVideoEvent(String tag, String title, String url) {
            this.tag = tag;
            this.title = title;
            this.url = url;
        }
    }

    /**
     * Shows the inline video area on the next frame, replaces any VideoFragment already in it,
     * takes transient audio focus and collapses the header through fling(true).
     */
    private void initVideo(String url, String application, String stream, String tag) {
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                mVideoLayout.setVisibility(View.VISIBLE);
            }
        });
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        mFrag = VideoFragment.newIntance(url, application, stream, tag, false, true);
        transaction.replace(R.id.video, mFrag);
        transaction.show(mFrag);
        transaction.commitAllowingStateLoss();
        requestAudioFocus();
        fling(true);
    }

    /**
     * Does nothing without an inline VideoFragment. Portrait gives the video a 220 dp tall layout,
     * clears the fullscreen flag and shows the close button; landscape fills the parent, sets the
     * fullscreen flag and shows the return button and bottom line.
     */
    private void setVideoFullScreen(int screenOrientation) {
        if (mFrag != null) {
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(this, 220));
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mVideoLayout.setLayoutParams(params);
                mVideoIsFullScreen = false;
                mFrag.showCloseButton(true);
                mFrag.showReturnButton(false);
                mFrag.showTitle(true);
                mFrag.showBottomLine(false);
            } else {
                CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mVideoLayout.setLayoutParams(params);
                mVideoIsFullScreen = true;
                mFrag.showCloseButton(false);
                mFrag.showReturnButton(true);
                mFrag.showTitle(true);
                mFrag.showBottomLine(true);
            }
        }
    }

    /**
     * Only a permanent focus loss acts, by asking the video fragment to give up audio; gain and
     * transient losses are just logged.
     */
    public AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtil.logDebug("Test", "AudioFocus: code:" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    LogUtil.logError(TAG, "AudioFocus: received AUDIOFOCUS_GAIN");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    EventBus.getDefault().post(new VideoFragment.AbandonAudioFocusEvent());
                    LogUtil.logError(TAG, "AudioFocus: received AUDIOFOCUS_LOSS");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LogUtil.logError(TAG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogUtil.logError(TAG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
                default:
                    LogUtil.logError(TAG, "AudioFocus: Unknown audio focus change code");
            }
        }
    };

    /**
     * Transient focus on the music stream, with mAudioFocusListener as the callback for later
     * changes.
     */
    private void requestAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    private void abandonAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
        }
    }

    public void onEvent(VideoFragment.RequestAudioFocusEvent event) {
        requestAudioFocus();
    }

    /**
     * The event's title is passed in the application slot and the stream is null.
     */
    public void onEvent(PlayVideoEvent event) {
        initVideo(event.url, event.title, null, event.tag);
    }

    /**
     * The video layout is switched before the requested orientation is applied.
     */
    public void onEvent(VideoFragment.ScreenChangeEvent event) {
        setVideoFullScreen(event.orientation);
        setRequestedOrientation(event.orientation);

    }

    public void onEvent(VideoFragment.CloseVideoEvent event) {
        closeVideo();
    }

    /**
     * For programs this reveals the online layout the first time a chat message is ready; later
     * events find it visible and are skipped. A closed room replaces the count with the closed
     * text.
     */
    public void onEvent(MatchLiveChatFragment.ChatMessageReadyEvent event) {
        if (mType == 3 && online_layout != null && online_layout.getVisibility() != View.VISIBLE) {
            online_layout.setVisibility(View.VISIBLE);

            if (event != null && event.closed) {
                online_count.setText(R.string.chat_room_closed);
            }
        }
    }

    /**
     * Removes the inline VideoFragment, hides its area, releases audio focus, unlocks the app bar
     * and posts VideoStateEvent(false); without a fragment nothing happens.
     */
    private void closeVideo() {
        if (mFrag != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(mFrag);
            transaction.commitAllowingStateLoss();
            mVideoLayout.setVisibility(View.GONE);
            if (mAudioManager != null) {
                mAudioManager.abandonAudioFocus(mAudioFocusListener);
            }
            fling(false);
            EventBus.getDefault().post(new VideoStateEvent(false));
        }
    }

    /**
     * Back in inline fullscreen is consumed and switches to portrait layout instead of closing;
     * every other key uses the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_BACK && mVideoIsFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setVideoFullScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {

            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Fetches the short info for the "match" or, for type 3, "program" category. A program updates
     * the online count and played header; a match updates whichever headers exist. Exceptions
     * while updating are caught and printed, and request errors are only logged.
     */
    private void requestMatchInfo(final Long relateId) {
        String category = "match";
        if (mType == 3) {
            category = "program";
        }
        String url;
        url = ApiUrls.lotteryBaseUrl + "/data/sample/" + category + "/" + relateId;
        GsonRequest<MatchModel> request = new GsonRequest<>(url, MatchModel.class, CommonUtils.getRequestHeaders(getApplicationContext()),
                new Response.Listener<MatchModel>() {
                    public void onResponse(MatchModel matchModel) {
                        handleMatchInfo(matchModel);
                    }

                    private void handleMatchInfo(MatchModel matchModel) {
                        if (matchModel != null) {
                            try {
                                if (3 == mType) {//节目
                                    online_count.setText(matchModel.online_num);
                                    if (playedTitleView != null) {
                                        playedTitleView.setupViews(matchModel);
                                    }
                                } else {//比赛
                                    if (playingTitleView != null) {
                                        playingTitleView.updatePlayingViews(matchModel);
                                    }
                                    if (playedTitleView != null) {
                                        playedTitleView.setupViews(matchModel);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.logError("requestMatchInfo", error.getMessage());
                    }
                });
        addRequest(request);
    }

    /**
     * Fetches the full detail for the program or match category. A non-null response is stored,
     * loads any odds URLs into their pages and replaces match with matchSample for matches or,
     * failing that, with sample. When a match results, it re-runs setup and fills the data. A null
     * response or a request error shows a no-network or failed toast depending on connectivity.
     */
    private void requestMatchDetail() {

        String url;
        if (3 == mType) {
            url = ApiUrls.lotteryBaseUrl + "/data/detail/program/" + relateId;
        } else {
            url = ApiUrls.lotteryBaseUrl + "/data/detail/match/" + relateId;
        }
        GsonRequest<MatchDetailModel> request = new GsonRequest<>(url, MatchDetailModel.class, CommonUtils.getRequestHeaders(getApplicationContext()),
                new Response.Listener<MatchDetailModel>() {
                    public void onResponse(MatchDetailModel matchDetailModel) {
                        handleMatchDetail(matchDetailModel);
                    }

                    public void handleMatchDetail(MatchDetailModel matchDetailModel) {
                        if (matchDetailModel != null) {
                            mMatchDetailModel = matchDetailModel;
                            if (mMatchDetailModel.matchAsia != null && mMatchDetailModel.matchAsia.url != null) {
                                //亚盘
                                mYPFrag.loadUrl(mMatchDetailModel.matchAsia.url);
                            }
                            if (mMatchDetailModel.matchEuro != null && mMatchDetailModel.matchEuro.url != null) {
                                //欧盘
                                mOPFrag.loadUrl(mMatchDetailModel.matchEuro.url);
                            }
                            //大小球
                            if (mMatchDetailModel.matchOverUnder != null && mMatchDetailModel.matchOverUnder.url != null) {
                                mDXQFrag.loadUrl(mMatchDetailModel.matchOverUnder.url);
                            }
                            // Because of the else-if, a match response without matchSample also
                            // falls back to sample; a program response without sample keeps the
                            // earlier match.
                            if (mType != 3 && matchDetailModel.matchSample != null) {
                                match = matchDetailModel.matchSample;
                            } else if (matchDetailModel.sample != null) {
                                match = matchDetailModel.sample;
                            }
                            if (match != null) {
                                init();
                                if (mType != 3) {
                                    setMatchData(matchDetailModel);
                                } else {
                                    setProgramData(matchDetailModel);
                                }
                                // Posted so the collapsing height is measured after the header
                                // changes above have been laid out.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        resetCollapsingHeight();
                                    }
                                });
                            }
                        } else {
                            if (!CommonUtils.isNetworkAvailable(TournamentDetailActivity.this)) {
                                CommonUtils.showToast(getApplicationContext(), getString(R.string.not_network));
                            } else {
                                CommonUtils.showToast(getApplicationContext(), getString(R.string.request_match_info_failed));
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!CommonUtils.isNetworkAvailable(TournamentDetailActivity.this)) {
                            CommonUtils.showToast(getApplicationContext(), getString(R.string.not_network));
                        } else {
                            CommonUtils.showToast(getApplicationContext(), getString(R.string.request_match_info_failed));
                        }
                    }
                });
        addRequest(request);
    }

    /**
     * Toggles the favourite for the current match or program: an existing favourite is
     * unsubscribed and deleted from the local database, otherwise it is subscribed and inserted
     * with a push toast. It does nothing without a match and only shows a toast when offline; the
     * icon itself changes through setFavouriteImgRes.
     */
    private View.OnClickListener favouriteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (subscribing.get()) {
                CommonUtils.showToast(TournamentDetailActivity.this, getString(R.string.requsting));
            } else {
                if (match != null) {
                    if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.please_connect_network));
                    } else {
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "match_favorites_click");
                        boolean isFavourite = BaseApplication.isFavourite(relateId);
                        if (isFavourite) {
                            //取消关注并删除数据库
                            CommonUtils.unsubscribe(context, relateId, match.relate_type);
                            LotteryDbDao.deleteFav(context, relateId);
                        } else {
                            //关注并添加数据库
                            FavModel favModel = new FavModel();
                            favModel.id = relateId+"";
                            favModel.type = match.relate_type;
                            CommonUtils.subscribe(context, relateId, match.relate_type);
                            LotteryDbDao.insertFav(context, favModel);
                            CommonUtils.showToast(TournamentDetailActivity.this, getResources().getString(R.string.match_push));
                        }
                    }
                }
            }
        }
    };
    /**
     * EventBus calls this on the main thread, so the favourite icon can be updated directly.
     */
    public void onEventMainThread(BaseApplication.MatchChangeEvent event) {
        setFavouriteImgRes();
    }
    /**
     * The selected state of the toolbar icon mirrors BaseApplication.isFavourite for the current
     * id.
     */
    private void setFavouriteImgRes() {
        if (BaseApplication.isFavourite(relateId)) {
            toolbarFavouriteImageView.setSelected(true);
        } else {
            toolbarFavouriteImageView.setSelected(false);
        }
    }

    /**
     * Because && binds tighter than ||, the first branch runs on Wi-Fi or, with allow false, when
     * no live video is visible and added; it only opens the source list when allow is true.
     * Otherwise on mobile data a continue-or-exit dialog replaces any open one, and exit stops the
     * live video; with no network a toast shows and the live video stops. For example allow false
     * on mobile with the live video playing shows the dialog.
     */
    private void checkNetwork(final boolean allow) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (activeNetInfo != null && activeNetInfo.isConnected() || !allow && (liveVideoFragment == null || !liveVideoFragment.isVisible() || !liveVideoFragment.isAdded())) {
            //当前网络状态为WIFI，或者没有在播放
            if (allow) {
                showVideoListConfirm();
            }
        } else {
            if (mobNetInfo != null && mobNetInfo.isConnected()) {
                String msg = getString(R.string.network_notify_live_video);
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                }
                mDialog = new NewConfirmDialog(context, new NewConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View v) {
                        mDialog.cancel();
                        if (allow) {
                            showVideoListConfirm();
                        }
                    }

                    @Override
                    public void onCancel(View view) {
                        mDialog.cancel();
                        if (liveVideoFragment != null && liveVideoFragment.isVisible() && !liveVideoFragment.isDetached()) {
                            liveVideoFragment.exit();
                        }
                    }
                });
                mDialog.show();
                mDialog.setConfirm(getString(R.string.live_video_continue));
                mDialog.setCancel(getString(R.string.live_video_exit));
                mDialog.setContent(msg);
            } else {
                String msg = getString(R.string.network_disable_notify_live_video);
                CommonUtils.showToast(context, msg);
                if (liveVideoFragment != null && liveVideoFragment.isVisible() && !liveVideoFragment.isDetached()) {
                    liveVideoFragment.exit();
                }
            }
        }
    }

    /**
     * Skips the check while the live fragment plays an animation; without a live fragment it
     * always checks.
     */
    private void checkNetwork() {
        if (liveVideoFragment != null) {
            if (!liveVideoFragment.isAnimPlaying()) {
                checkNetwork(false);
            }
        } else {
            checkNetwork(false);
        }
    }

    /**
     * Each connectivity broadcast rechecks the network rules and then asks the live fragment to
     * recheck its RTMP playback.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetwork();

            if (liveVideoFragment != null) {
                liveVideoFragment.checkRtmpPlayState();
            }
        }
    };

    /**
     * 显示视频列表对话框
     */
    private void showVideoListConfirm() {
        CommonUtils.hideKeyboard(this, toolbar);
        if (mLiveVideoListDialog == null) {
            mLiveVideoListDialog = new LiveVideoListDialog(context, liveData, -1) {
                @Override
                public void onItemClicked(View view, final MatchLiveModel entity, final int position) {
                    //当noZhiboSource不为空时不播放视频
                    if (TextUtils.isEmpty(entity.getNoZhiboSource())) {
                        showConfirmDialog(position);
                    }
                }

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            };
        }
        mLiveVideoListDialog.setData(liveData);
        mLiveVideoListDialog.show();
    }

    /**
     * On mobile data any source except an "animation" one asks for confirmation before play; with
     * no network a toast shows and the live fragment exits; otherwise play starts directly.
     */
    private void showConfirmDialog(final int position) {
        MatchLiveModel entity = liveData.get(position);
        if (CommonUtils.getNetworkType(context) == CommonUtils.NETWORK_MOBILE && !("animation".equals(entity.getAndroid_play_by()))) {
            String msg = getString(R.string.network_notify_live_video);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.cancel();
            }
            mDialog = new NewConfirmDialog(context, new NewConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(View v) {
                    play(position);
                    mDialog.cancel();
                }

                @Override
                public void onCancel(View view) {
                    mDialog.cancel();
                }
            });
            mDialog.show();
            mDialog.setConfirm(getString(R.string.live_video_continue));
            mDialog.setCancel(getString(R.string.live_video_exit));
            mDialog.setContent(msg);
        } else {
            if (CommonUtils.getNetworkType(context) == CommonUtils.NETWORK_NONE) {
                CommonUtils.showToast(context, getResources().getString(R.string.not_network));
                liveVideoFragment.exit();
            } else {
                play(position);
            }
        }
    }

    /**
     * "plugin" sources open another app and "browser" sources the browser; all others play in the
     * live fragment only when isVideoReady allows. In-app play sizes the container to the header
     * height, shows the fragment, collapses the header except for "webview" sources, and releases
     * this screen's audio focus.
     */
    public void play(int position) {
        MatchLiveModel entity = liveData.get(position);
        if ("plugin".equals(entity.getAndroid_play_by())) {
            OtherAppPlayHelper.playOtherAppVideo(this, entity.getAndroid_scheme(), entity.getAndroid_plugin());
        } else if ("browser".equals(entity.getAndroid_play_by())) {
            OtherAppPlayHelper.openInBrowser(getApplicationContext(), entity.getUrl());
        } else {
            if (!isVideoReady(liveData.get(position))) {
                CommonUtils.showToast(context, (getString(R.string.live_video_not_ready)));
            } else {
                ViewGroup.LayoutParams layoutParams = mVideoFrameLayout.getLayoutParams();
                layoutParams.height = topView.getHeight();
                mVideoFrameLayout.setLayoutParams(layoutParams);
                mVideoFrameLayout.setVisibility(View.VISIBLE);

                getSupportFragmentManager().beginTransaction().show(liveVideoFragment).commitAllowingStateLoss();
                liveVideoFragment.play(position, false);
                if (!"webview".equals(entity.getAndroid_play_by())) {
                    fling(true);
                }
                abandonAudioFocus();
            }
        }
    }

    /**
     * A match that is "Playing" is always ready, and sources not marked before_start are ready
     * too. A before_start source is ready only when CommonUtils.getTimeBeforeStart gives at most
     * 300000 ms (five minutes), e.g. 240000 passes; a parse failure or a null match gives false.
     */
    private boolean isVideoReady(MatchLiveModel matchLiveEntity) {
        if (match != null) {

            if ("Playing".equals(match.status)) {
                return true;
            } else if (matchLiveEntity.before_start) {
                try {
                    return CommonUtils.getTimeBeforeStart(match.getStart_play()) <= 1000 * 60 * 5;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Copy of the detail response's live sources; null until setMatchData or setProgramData runs,
     * so playVideo treats null as no sources.
     */
    private ArrayList<MatchLiveModel> liveData;
    private LiveVideoFragment liveVideoFragment;
    private boolean isTouchExpression;
    private LiveVideoListDialog mLiveVideoListDialog = null;

    /**
     * Only a non-empty living list changes anything: the sources are copied, the video button
     * shows, the live fragment gets the sources and the sample model, and the header is chosen.
     */
    public void setProgramData(final MatchDetailModel matchDetailModel) {
        if (matchDetailModel.living != null) {
            liveData = new ArrayList<>(matchDetailModel.living);
            if (liveData.size() > 0) {
                //节目详情--直播中显示
                toolBarAtRightState(false);
                liveVideoFragment.setUrls(liveData);
                if (matchDetailModel.sample != null) {
                    liveVideoFragment.setMatchModel(matchDetailModel.sample);
                }
                showTitleViews();
            }
        }
    }

    /**
     * The formation is kept for the live page. With live sources, an extra placeholder entry
     * carrying the noZhiboSource text is appended when that text is set, before the list is handed
     * to the live fragment. The live page gets its battle data on the next handler turn.
     */
    public void setMatchData(MatchDetailModel matchDetailModel) {
        matchFormationModel = matchDetailModel.matchFormation;//球队阵型
        if (matchDetailModel.living != null && !matchDetailModel.living.isEmpty()) {
            //比赛详情--直播中显示
            toolBarAtRightState(true);
            liveData = new ArrayList<>(matchDetailModel.living);


            if (!TextUtils.isEmpty(matchDetailModel.getMatchSample().getNoZhiboSource())) {
                MatchLiveModel matchLiveModel = new MatchLiveModel();
                matchLiveModel.setNoZhiboSource(matchDetailModel.getMatchSample().getNoZhiboSource());
                liveData.add(matchLiveModel);
            }

            liveVideoFragment.setUrls(liveData);
            liveVideoFragment.setMatchModel(matchDetailModel.matchSample);
            showTitleViews();
        }
        if (mLiveFragment != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLiveFragment.setBattleData(matchFormationModel, match);
                }
            });
        }
        emptyView.show(false);
    }

    /**
     * A program or a finished match always gets the "played" header. An unfinished match starting
     * within an hour or already started (e.g. 20 minutes ahead gives 1200000 < 3600000) gets the
     * "playing" header, which also starts the refresh loop. A parse failure leaves the headers
     * unchanged.
     */
    private void showTitleViews() {
        try {
            utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parse = utcFormater.parse(match.getStart_play());
            if (!"Played".equals(match.status)) {
                if (parse.getTime() - System.currentTimeMillis() < 3600000) {
                    if (mType == 3) {
                        showTitlePlayedViews();
                    } else {
                        showTitlePlayingViews();
                    }
                } else {
                    showTitlePlayedViews();
                }
            } else {
                showTitlePlayedViews();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /** Whether the full-screen video shows (show), so that the video page stops its nested scrolling. */
    public static class NestedScrollEvent {
        public boolean show;

        public NestedScrollEvent(boolean show) {
            this.show = show;
        }
    }

}
