/*
 * Splash activity that chooses where the app goes at launch and sends the user there. When
 * BaseApplication.getPendingCount() is non-zero it routes straight from the launch intent's data
 * or extras to a target and finishes with no splash. Otherwise it initialises app services, builds
 * the target intent, and schedules it through a single shared NextActivityRunnable on mHandler.
 * When a LaunchImagesEvent arrives, it picks the next stored launch image and shows it with
 * Fresco, and that reschedules the same runnable. Clicking the image follows the image's redirect
 * URL, and the skip button goes to MainActivity; both cancel the pending timed launch first.
 */
package com.ralvador.lottery;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.LaunchImageModel;
import com.ralvador.lottery.service.AppService;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ShortcutHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.analytics.AnalyticsConfig;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Runs the splash and routing logic; the fields mHandler, runnable, intent, mRedirectUrl and
 * mLaunchImageModel are shared between onCreate, setupSplash, the click handlers and the event
 * callback.
 */
public class BaseSplashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Handles a tap on the splash image. These listeners are attached only in setupSplash once a
     * launch image loaded and mRedirectUrl is non-empty, so the empty-URL path mainly covers a
     * stale listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_imageview :
            case R.id.base_splash_image :
                // Cancels the timed navigation so the runnable cannot start a second activity
                // after this tap has already navigated.
                mHandler.removeCallbacks(runnable);
                final Intent intent = new Intent(this, MainActivity.class);
                if (TextUtils.isEmpty(mRedirectUrl)) {
                    startActivity(intent);
                    finish();
                } else {
                    // Ad taps are reported as a "click" with an empty fifth argument; the skip
                    // button reports "jump" in that slot instead.
                    if (mLaunchImageModel != null && mLaunchImageModel.is_ad) {
                        AppService.startAdsReport(getApplicationContext(), mLaunchImageModel.ad_id, "boot", "0", "", "click");
                    }
                    final Intent intent1 = SchemeRouter.buildIntent(getApplicationContext(), mRedirectUrl, null, true);
                    if (intent1 != null) {
                        // When the router resolves to MainActivity itself, only the routed intent
                        // is started, so MainActivity is not opened twice.
                        if (intent1.getComponent() != null && intent1.getComponent().compareTo(new ComponentName(this, MainActivity.class)) == 0) {
                            startActivity(intent1);
                        } else {
                            // MainActivity is started first and the routed target is queued on the
                            // main thread, so the target is started after MainActivity and sits
                            // above it.
                            startActivity(intent);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(intent1);
                                }
                            });
                        }
                    } else {
                        // The router could not build an intent, so the raw redirect URL is opened
                        // in WebActivity above MainActivity.
                        startActivity(intent);
                        Intent intent2 = new Intent(getApplicationContext(), WebActivity.class);
                        intent2.putExtra("url", mRedirectUrl);
                        startActivity(intent2);
                    }
                    finish();
                }
                break;
        }
    }
    private static final String TAG = "BaseSplashActivity";
    private SimpleDraweeView mBackgroundImageView;
    private ImageView mSplashImageView;
    private String mRedirectUrl;
    /**
     * Default wait used by setupSplash when no remote image URL exists; onCreate lowers it to 500
     * ms when a routed target was built.
     */
    private int mDelay = 1000;
    private ImageView mAdSkipView;
    private LaunchImageModel mLaunchImageModel;

    /**
     * One handler and one runnable instance, so every call to startNextActivity replaces any
     * earlier pending navigation instead of adding another.
     */
    private Handler mHandler = new Handler();
    private NextActivityRunnable runnable = new NextActivityRunnable();

    /**
     * Target chosen in onCreate; onEventMainThread reuses it and falls back to MainActivity if it
     * is still null.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSwipeBackLayout().setSwipeBackEnable(false);
        // Fast path: route directly with no splash UI, EventBus registration or service start-up,
        // then finish.
        if(BaseApplication.getPendingCount() != 0) {
            // Source order: the data URI first, then flag_extra_external_message, then
            // new_msg_type.
            String msg = getIntent().getDataString();
            if(TextUtils.isEmpty(msg) && getIntent().hasExtra("flag_extra_external_message")) {
                msg = getIntent().getStringExtra("flag_extra_external_message");
            }
            if(TextUtils.isEmpty(msg)) {
                if(getIntent().hasExtra("new_msg_type")) { msg = getIntent().getStringExtra("new_msg_type"); }
            }
            String msg_title = getIntent().getStringExtra("msg_title");
            if(!TextUtils.isEmpty(msg)) {
                Intent intent1 = SchemeRouter.buildIntent(getApplicationContext(), msg, msg_title, true);
                if(intent1 != null) {
                    // The routed intent is made to look like a launcher start in a new task, so it
                    // can start from this activity's context.
                    intent1.setAction(Intent.ACTION_MAIN);
                    intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If the target is MainActivity with goToMall set, a MallJumpEvent is posted
                    // on EventBus before starting it.
                    if (intent1.getComponent() != null && intent1.getComponent().compareTo(new ComponentName(this, MainActivity.class)) == 0 && intent1.getBooleanExtra("goToMall", false)) {
                        EventBus.getDefault().post(new MainActivity.MallJumpEvent());
                    }
                    startActivity(intent1);
                    finish();
                    return;
                }
            }
            // Used when no message string was found or the router returned null for it; the
            // message is then identified by the msg_id and msg_type extras, plus an optional
            // msg_sub_id.
            if(getIntent().hasExtra("msg_id") && getIntent().hasExtra("msg_type")) {
                String msgType = getIntent().getStringExtra("msg_type");
                String msgId = getIntent().getStringExtra("msg_id");
                String msgSubId = getIntent().getStringExtra("msg_sub_id");
                Intent intent1 = SchemeRouter.buildIntentWithExtras(getApplicationContext(), msgType, msgId, msgSubId, msg_title, true);
                if(intent1 != null) {
                    intent1.setAction(Intent.ACTION_MAIN);
                    intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent1.getComponent() != null && intent1.getComponent().compareTo(new ComponentName(this, MainActivity.class)) == 0 && intent1.getBooleanExtra("goToMall", false)) {
                        EventBus.getDefault().post(new MainActivity.MallJumpEvent());
                    }
                    startActivity(intent1);
                }
            }
            // Finishes even when neither route produced an intent, so nothing is started in that
            // case.
            finish();
        } else {
            // Stores the system WebView user-agent string once, when none has been saved yet.
            if (TextUtils.isEmpty(AppPreferences.getUserAgent(this))) {
                AppPreferences.setUserAgent(this, new WebView(this).getSettings().getUserAgentString());
            }
            CommonUtils.initBaseServices(getApplicationContext());
            // Registration lets onEventMainThread receive the LaunchImagesEvent; onDestroy
            // unregisters.
            EventBus.getDefault().register(this);
            CommonUtils.initAppState(getApplicationContext());

            LayoutInflater inflater = getLayoutInflater();
            View contentView = inflater.from(this).inflate(R.layout.base_splash_layout, null);

            setContentView(contentView);
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            mBackgroundImageView = (SimpleDraweeView) findViewById(R.id.base_splash_image);
            mDelay = 1000;
            mSplashImageView = (ImageView) findViewById(R.id.view_imageview);
            mAdSkipView = (ImageView) findViewById(R.id.ad_skip);
            // Unlike the fast path, the msg_id/msg_type pair is checked before new_msg_type here,
            // and the router is called with false as its last argument.
            String msg = getIntent().getDataString();
            if(TextUtils.isEmpty(msg) && getIntent().hasExtra("flag_extra_external_message")) {
                msg = getIntent().getStringExtra("flag_extra_external_message");
            }
            String msg_title = getIntent().getStringExtra("msg_title");
            if(!TextUtils.isEmpty(msg)) {
                intent = SchemeRouter.buildIntent(getApplicationContext(), msg, msg_title, false);
            } else if(getIntent().hasExtra("msg_id") && getIntent().hasExtra("msg_type")) {
                String msgType = getIntent().getStringExtra("msg_type");
                String msgId = getIntent().getStringExtra("msg_id");
                String msgSubType = getIntent().getStringExtra("msg_sub_id");
                intent = SchemeRouter.buildIntentWithExtras(getApplicationContext(), msgType, msgId, msgSubType, msg_title, false);
            }else if(getIntent().hasExtra("new_msg_type")) {
                String msgType = getIntent().getStringExtra("new_msg_type");
                intent = SchemeRouter.buildIntent(getApplicationContext(), msgType, msg_title, false);
            }
            // With no routed target the app goes to MainActivity at the default delay; a routed
            // target shortens the delay to 500 ms.
            if(intent == null) {
                intent = new Intent(getApplicationContext(), MainActivity.class);
                if(getIntent().getBooleanExtra("Notifi", false)) {
                    mDelay = 1000;
                }
            } else {
                mDelay = 500;
            }
            SharedPreferences prefs = AppPreferences.getAppPreferences(getApplicationContext());

            BaseApplication.getImageLoader(getApplicationContext()).init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

            // Creates the home-screen shortcut only while the iscreate_shortcut preference is
            // false.
            if (!prefs.getBoolean("iscreate_shortcut", false)) {
                ShortcutHelper shortcutHelper = new ShortcutHelper();
                shortcutHelper.createShortcut(getApplicationContext());
            }

            mWithAnim = false;
            mSlideOut = false;
            // On Lollipop and later the layout draws under the status and navigation bars, which
            // are then made transparent, so the splash fills the screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // make the status bar and navigation bar transparent
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
            AnalyticsConfig.setChannel(CommonUtils.getChannel(this));
            // Push tags are fetched only until the preferences record that they were initialised.
            if (!AppPreferences.isAppPushTagsInit(BaseSplashActivity.this)) {
                AppService.startGetTags(context);
            }
            // Cached tabs, rankings and league tabs are read from the local database into
            // AppConfig; if any list is null or empty, base data is reloaded.
            AppConfig.tabs = LotteryDbDao.getTabs(getApplicationContext());
            AppConfig.rankings = LotteryDbDao.getRankings(getApplicationContext());
            AppConfig.savedTabs = LotteryDbDao.getLeagueTabs(getApplicationContext());
            if (AppConfig.tabs == null || AppConfig.tabs.isEmpty() || AppConfig.rankings == null || AppConfig.rankings.isEmpty() || AppConfig.savedTabs == null || AppConfig.savedTabs.isEmpty()) {
                CommonUtils.loadBaseData(getApplicationContext());
            }
            AppService.startUpdateMenus(getApplicationContext());
            AppService.startLoginOpenIm(getApplicationContext());
            BaseApplication.loadNewsReadIds(this);
            BaseApplication.initImageLoader(this);
            // Launch images are shown only when the LaunchImagesEvent reaches onEventMainThread.
            AppService.startRequestLaunchImages(this);
            // Fallback schedule: the app moves on after 2000 ms even if no launch-image event
            // arrives; setupSplash replaces this timer.
            startNextActivity(intent, 2000);
            /**
             * 检测是否需要清理webview的Cache
             * 只对版本号低于93的用户清理一次，失败最多重试5次
             */
            int failedcode = AppPreferences.getClearWebviewCacheFailedCode(getApplicationContext());
            // All three must hold: the stored version code is below 93, the clear has not been
            // marked done, and fewer than 5 failures are recorded.
            if (AppPreferences.getSpAppVersionCode(getApplicationContext()) < 93 && !AppPreferences.isClearWebviewCache(getApplicationContext()) && failedcode < 5) {
                // Success marks the clear as done and saves AppConfig.currentIndex as the version
                // code, so the check stops passing.
                if (CommonUtils.shouldShowGuide(getApplicationContext())) {
                    AppPreferences.setClearWebviewCache(context, true);

                    AppPreferences.setSpAppVersionCode(context, AppConfig.currentIndex);
                } else {
                    // Each failure increments the stored count; for example, going from 4 to 5
                    // stops further attempts.
                    AppPreferences.setClearWebviewCacheFailedCode(getApplicationContext(), ++failedcode);

                }
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Cancels whatever is pending, points the shared runnable at the new target, and re-posts it.
     * For example, the 2000 ms timer from onCreate is replaced by a 5000 ms timer when a remote
     * launch image is shown.
     */
    private void startNextActivity(Intent intent, int delay) {
        mHandler.removeCallbacks(runnable);
        runnable.setTargetIntent(intent);
        mHandler.postDelayed(runnable, delay);
    }

    /**
     * Shows the skip button in the top-right corner with 10 dp padding, below the status bar on
     * KitKat and later.
     */
    private void showAdSkipView() {
        mAdSkipView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdSkipView.getLayoutParams();
        if (params != null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int skipDP = CommonUtils.dip2px(this, 10.0F);
        mAdSkipView.setPadding(skipDP, skipDP, skipDP, skipDP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.topMargin = CommonUtils.getStatusBarHeight(this);
        } else {
            params.topMargin = 0;
        }
        mAdSkipView.setLayoutParams(params);
        // Skipping cancels the timer, opens MainActivity directly, and reports a "jump" click for
        // ad images.
        mAdSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(runnable);
                final Intent intent = new Intent(BaseSplashActivity.this, MainActivity.class);
                startActivity(intent);
                if (mLaunchImageModel != null && mLaunchImageModel.is_ad) {
                    AppService.startAdsReport(BaseApplication.getInstance(), mLaunchImageModel.ad_id, "boot", "0", "jump", "click");
                }
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Removing the callback here stops the delayed runnable from starting an activity after the
     * splash is destroyed.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mBackgroundImageView != null) {
            mBackgroundImageView.setImageBitmap(null);
        }
        mBackgroundImageView = null;
        CommonUtils.recycleView(findViewById(android.R.id.content));
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean needTitleTransparent() {
        return false;
    }

    @Override
    public boolean needPaddingNavigationBar() {
        return false;
    }

    /**
     * Uses the request tag supplied by the base class.
     */
    @Override
    public String initRequestTag() {
        return getRequestTag();
    }

    /**
     * 显示启动图，没有启动图时显示默认图
     */
    private void setupSplash(final Intent intent, final LaunchImageModel launchImageModel) {
        // url stays null without a model, so the bundled default image is used; mRedirectUrl is
        // only ever set here.
        String url = null;
        int delay = mDelay;
        if (launchImageModel != null) {
            url = launchImageModel.image_url1;
            mRedirectUrl = launchImageModel.redirect_url;
        }
        Uri uri = null;
        if (TextUtils.isEmpty(url)) {
            uri = Uri.parse("res://com.ralvador.lottery/"
                    + (getString(R.string.lang).equals("zh-cn") ? R.drawable.bg_welcom_default : R.drawable.bg_welcom_default));
        } else {
            uri = CommonUtils.toUri(url);
            // A remote image gets up to 5000 ms, unless its load callback sets a new delay.
            delay = 5000;
        }
        // The skip button stays hidden until the image has actually loaded and the model allows
        // skipping.
        mAdSkipView.setVisibility(View.GONE);
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setOldController(mBackgroundImageView.getController())
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).setAutoRotateEnabled(false).build())
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        // Acts only for a model-backed image with positive dimensions, so a failed
                        // or empty decode keeps the earlier timer.
                        if (launchImageModel != null && imageInfo != null) {
                            if (imageInfo.getHeight() <= 0 || imageInfo.getWidth() <= 0) {
                                return;
                            }
                            if (launchImageModel.skip) {
                                showAdSkipView();
                            }
                            if (launchImageModel.is_ad) {
                                AppService.startAdsReport(getApplicationContext(), launchImageModel.getAd_id(), "boot", "0", "", "view");
                            }
                            if (!TextUtils.isEmpty(mRedirectUrl)) {
                                mBackgroundImageView.setOnClickListener(BaseSplashActivity.this);
                                mSplashImageView.setOnClickListener(BaseSplashActivity.this);
                            }
                            // Reschedules using the model's duration in seconds; for example,
                            // duration 3 gives 3000 ms, replacing the 5000 ms timer.
                            startNextActivity(intent, launchImageModel.duration * 1000);
                        }
                    }
                }).build();
        mBackgroundImageView.setController(draweeController);
        mBackgroundImageView.getHierarchy().setPlaceholderImage(getResources().getDrawable(getString(R.string.lang).equals("zh-cn") ? R.drawable.bg_welcom_default : R.drawable.bg_welcom_default));
        // Starts the timer right away, so navigation happens even if the image never finishes
        // loading.
        startNextActivity(intent, delay);
    }

    /**
     * Picks launch images in rotation. With 3 stored images and a saved index of 3, the index
     * resets to 0, 1 is saved for next time, and image 0 is returned. Empty JSON, an empty list or
     * a parse error returns null.
     */
    private LaunchImageModel getLaunchImages(Context context) {
        LaunchImageModel launchImageModel = null;
        String imgJson = AppPreferences.getLaunchImages(context);
        if (!TextUtils.isEmpty(imgJson)) {
            try {
                List<LaunchImageModel> launchImagesList = JSON.parseArray(imgJson, LaunchImageModel.class);
                if (launchImagesList != null && !launchImagesList.isEmpty()) {
                    int launchIndex = AppPreferences.getLaunchImagesIndex(context);
                    if (launchIndex >= launchImagesList.size()) {
                        launchIndex = 0;
                    }
                    AppPreferences.setLaunchImagesIndex(context, launchIndex + 1);
                    launchImageModel = launchImagesList.get(launchIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return launchImageModel;
    }

    /**
     * Holds the target set by startNextActivity; running it starts that target and closes the
     * splash.
     */
    private class NextActivityRunnable implements Runnable {
        private Intent targetIntent;
        public void setTargetIntent(Intent intent) {
            this.targetIntent = intent;
        }

        @Override
        public void run() {
            startActivity(targetIntent);
            finish();
            mHandler.removeCallbacks(this);
        }
    }


    /**
     * greenrobot EventBus delivers this on the main thread. It is ignored once the activity is
     * finishing, so a late event cannot show a splash over a departing screen.
     */
    public void onEventMainThread(AppService.LaunchImagesEvent event) {
        if (!isFinishing()) {
            mLaunchImageModel = getLaunchImages(BaseSplashActivity.this);
            if (intent == null) {
                intent = new Intent(getApplicationContext(), MainActivity.class);
            }
            setupSplash(intent, mLaunchImageModel);
        }
    }
}
