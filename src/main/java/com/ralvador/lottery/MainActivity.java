/*
 * Hosts the app's main screen: a title bar, a left drawer that holds the sliding menu fragment, a
 * bottom tab bar, and one content area whose fragment changes with the selected tab. The int index
 * records the selected tab (0 tournament, 1 news, 2 feed, 3 group, 4 standings), and mFragment
 * records the fragment on screen. Each tab handler sets index, then either refreshes the current
 * fragment or builds a transaction that hides or removes the old fragment and adds the new one.
 * EventBus events, registered in onCreate and unregistered in onDestroy, drive match jumps, the
 * mall screen, the night overlay and avatar updates. A request guarded by an atomic flag also
 * keeps a filtered hot news list that fragments read through the public accessors.
 */
package com.ralvador.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.library.ui.view.MainTitleView;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.fragment.BaseGroupFragment;
import com.ralvador.lottery.fragment.BaseNewsFragment;
import com.ralvador.lottery.fragment.BaseStandingsFragment;
import com.ralvador.lottery.fragment.BaseTournamentFragment;
import com.ralvador.lottery.fragment.GameCenterFragment;
import com.ralvador.lottery.fragment.MainFeedFragment;
import com.ralvador.lottery.fragment.MallHomePageFragment;
import com.ralvador.lottery.fragment.RightSlidingMenuFragment;
import com.ralvador.lottery.helper.PushNotifyManager;
import com.ralvador.lottery.model.FilterDataModel;
import com.ralvador.lottery.model.ModuleModel;
import com.ralvador.lottery.model.NewsHotModel;
import com.ralvador.lottery.model.UserNotificationModel;
import com.ralvador.lottery.model.db.TabsDbModel;
import com.ralvador.lottery.model.gson.MajorTeamGsonModel;
import com.ralvador.lottery.model.gson.NewsGsonModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.ui.lottery.FilterActivity;
import com.ralvador.lottery.ui.mall.MyOrderActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.ScoreCacheUtils;
import com.github.mzule.activityrouter.annotation.Router;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ly.count.android.sdk.Countly;

@Router
public class MainActivity extends BaseFragmentActivity {
    private static final String tag = "MainActivity";

    /**
     * Tag attached to every request this activity queues, so finish and onDestroy can cancel them
     * all at once with cancelAll.
     */
    private static final String TAG_REQUEST = "MainActivity_REQUEST_TAG";

    /**
     * Title bar; mOnMainTitleViewListener wires its head to the drawer and its right button to the
     * filter screen.
     */
    private MainTitleView mMainTitleView;

    /**
     * Selected tab: 0 tournament, 1 news, 2 feed, 3 group, 4 standings. initBottomButton reads it
     * to choose the highlighted button and title, and onSaveInstanceState stores it under the
     * INDEX key.
     */
    private int index;

    /**
     * 左侧Menu Drawer
     */
    private DrawerLayout mDrawerLayout;
    /**
     * 浮层显示的夜间模式背景
     */
    public View mNightView = null;

    /**
     * 主体部分
     */
    private FragmentManager fMgr;
    /**
     * Fragment currently placed in R.id.fragmentRoot. Tab handlers test its type to decide between
     * refreshing it and swapping it out, and onDestroy detaches it.
     */
    private Fragment mFragment;
    //新闻最热截断线
    private long sHotDividingLine = -1;
    //新闻页
    private BaseNewsFragment mBaseNewsFragment;
    /**
     * Last game center fragment added by goToGame; while it is shown, mFragment points to the same
     * object.
     */
    private GameCenterFragment mGameCenterFragment;
    /**
     * Feed fragment that onFeedClicked creates once, with the followed team, and afterwards shows
     * again instead of building a new one.
     */
    private MainFeedFragment mFeedFragment;

    /**
     * Set when a language change comes back while a tab other than 0 is selected. The next
     * onNewsClicked then replaces the whole container with a fresh news fragment and clears the
     * flag.
     */
    private boolean mLanguageChange;
    /**
     * Receiver for screen on and screen off broadcasts, registered in onCreate and unregistered in
     * onDestroy.
     */
    private ScreenReceiver mScreenActionReceiver;

    //底部按钮
    private Button newsButton, gameButton, threadButton, dataButton;
    /**
     * Center tab control. It shows the followed team's avatar, or a placeholder chosen by the
     * follow flag when there is no avatar, and a click on it opens the feed tab.
     */
    private ImageView majorImageView;

    //关注球队信息
    private MajorTeamGsonModel majorTeamGsonModel;
    /**
     * Loader and options used for the avatar. Loading, empty and failed images all fall back to
     * tab_center_normal, and results are cached in memory and on disk.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    //新闻最热
    private List<NewsGsonModel> sHotNews;
    //新闻最热请求锁
    private AtomicBoolean mHotNewsRequesting = new AtomicBoolean(false);

    /**
     * Bottom tab bar and its shadow. goToGame hides them, and bottomVisiable shows or hides them
     * together.
     */
    private LinearLayout mLlBottomList;
    private ImageView bottomShadowImg;
    /**
     * Window manager that adds and removes the night overlay as a separate window view.
     */
    public WindowManager mWindowManager;
    private MainTitleView.MainTitleListener mOnMainTitleViewListener = new MainTitleView.MainTitleListener() {
        @Override
        public void onHeadClick() {
            // The head click opens the left drawer and records an analytics event.
            mDrawerLayout.openDrawer(Gravity.START);
            MobclickAgent.onEvent(BaseApplication.getInstance(), "enter_sidebar_click");
        }

        @Override
        public void onTitleClick() {
        }

        @Override
        public void onRightClick() {
            TabsDbModel model = null;
            FilterDataModel date = null;
            // Only the tournament tab passes state to the filter screen. The current tab model is
            // always sent, and the current date is added only for finished or futured tabs. From
            // any other tab the filter screen opens with no extras.
            if (mFragment instanceof BaseTournamentFragment && index == 0) {
                model = ((BaseTournamentFragment) mFragment).getCurrentItem();
                if (model.type.equals("finished") || model.type.equals("futured")) {
                    date = ((BaseTournamentFragment) mFragment).getCurrentDate();
                }
            }
            Intent intent = new Intent(MainActivity.this, FilterActivity.class);
            if (model != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("current_model", model);
                if (model.type.equals("finished") || model.type.equals("futured")) {
                    bundle.putParcelable("current_date", date);
                }
                intent.putExtras(bundle);
            }
            startActivity(intent);
            // Slides the filter screen in with activity_up while this screen plays no exit
            // animation.
            overridePendingTransition(R.anim.activity_up, 0);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off so the root screen cannot be dismissed with a swipe gesture.
        mHelper.getSwipeBackLayout().setSwipeBackEnable(false);
        CommonUtils.initAppContext(getApplicationContext());
        IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Registering this early means the handlers can run for events posted while onCreate is
        // still running; mIsFirstCreate lets showRightBtn ignore those.
        EventBus.getDefault().register(this);
        CommonUtils.setupActivity(this);
        setContentView(R.layout.activity_main);
        LogUtil.logError("MainActivity", getString(R.string.lang));

        // The fragment manager, image loader and options must exist before initFragment, because
        // initBottomButton uses the loader to draw the avatar.
        fMgr = getSupportFragmentManager();
        imageLoader = BaseApplication.getImageLoader(this);
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.tab_center_normal)
                .showImageForEmptyUri(R.drawable.tab_center_normal).showImageOnFail(R.drawable.tab_center_normal)
                .cacheInMemory(true).cacheOnDisk(true).build();

        // The followed team is read before initFragment so initBottomButton can draw its avatar
        // and, for tab 2, its color.
        if (CommonUtils.canLoadMajorTeam(this)) {
            majorTeamGsonModel = AppPreferences.getMajorTeam(this);
        }
        mMainTitleView = (MainTitleView) findViewById(R.id.simple_title_view);
        mMainTitleView.setListener(mOnMainTitleViewListener);
        // Must come before initFragment: it looks up the tab buttons and majorImageView, which
        // initBottomButton dereferences.
        dealBottomButtonsClickEvent();
        initFragment(savedInstanceState);
        // Draws the center avatar. If the loader's disk cache holds the file, it is decoded
        // directly; otherwise the image loads asynchronously. With no avatar, the placeholder
        // depends on the follow flag.
        if (majorTeamGsonModel != null && !TextUtils.isEmpty(majorTeamGsonModel.avatar)) {
            File cacheFile = DiskCacheUtils.findInCache(majorTeamGsonModel.avatar, imageLoader.getDiskCache());
            if (cacheFile != null && cacheFile.exists()) {
                majorImageView.setImageBitmap(BitmapFactory.decodeFile(cacheFile.getAbsolutePath()));
            } else {
                imageLoader.displayImage(majorTeamGsonModel.avatar, majorImageView, options);
            }
        } else {
            if(AppPreferences.getFollowFlag(getApplicationContext())) {
                majorImageView.setImageResource(R.drawable.tab_center_notset_normal);
            }else{
                majorImageView.setImageResource(R.drawable.tab_center_normal);
            }
        }

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        AppService.startCheckVersion(this, false);
        new FeedbackAgent(this).sync();
        mLlBottomList = (LinearLayout) findViewById(R.id.ll_bottom);
        bottomShadowImg = (ImageView) findViewById(R.id.img_bottom_shadow);
        // Push is set up once at startup; the screen receiver may set it up again when the screen
        // turns on.
        PushNotifyManager.initPush(getApplicationContext());
        // Screen on and screen off broadcasts reach only receivers registered in code, so this
        // receiver is registered here instead of in the manifest.
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mScreenActionReceiver = new ScreenReceiver();
        registerReceiver(mScreenActionReceiver, screenFilter);
        AppService.startClearShortcutBadger(getApplicationContext());

        // Drops any leftover hot list and dividing line, then starts a fresh hot news request
        // tagged with TAG_REQUEST.
        clearHotNews();
        requestHotNews();
        AppService.startInitExpressionParser(getApplicationContext());

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mRightSlidingMenuFragment = new RightSlidingMenuFragment();
        View mSliderFrameView = findViewById(R.id.slide_frame);
        // The drawer panel spans the screen width minus slidingmenu_offset. For example, a 1080 px
        // display with a 120 px offset gives a 960 px panel and leaves a 120 px strip uncovered.
        mSliderFrameView.getLayoutParams().width = (int) (getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.slidingmenu_offset));
        transaction.replace(R.id.slide_frame, mRightSlidingMenuFragment);
        // commitAllowingStateLoss lets the menu fragment commit go through even if the activity
        // state has already been saved.
        transaction.commitAllowingStateLoss();
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {

            }

            @Override
            public void onDrawerOpened(View view) {

            }

            @Override
            public void onDrawerClosed(View view) {
                // Closing the drawer counts as seeing the menu. The show-mark flag is cleared,
                // then the title badge is recomputed: it stays on if pending notifications, the
                // new-mark flag or unused coupons are above zero.
                AppPreferences.setShowMark(MainActivity.this.getApplicationContext(), false);
                int notifyCount = AppPreferences.getNotifyCount(MainActivity.this.getApplicationContext());
                showMark(notifyCount > 0 || CommonUtils.hasNewMark(MainActivity.this.getApplicationContext())
                        || AppPreferences.getNotifyCoupon(MainActivity.this.getApplicationContext()) > 0);
                List<ModuleModel> modules = AppPreferences.getAppMenuModules(MainActivity.this);
                if (modules != null && !modules.isEmpty()) {
                    // Each module's first-time tip is cleared both in memory and in preferences,
                    // so it does not appear again. Modules already at zero are left as they are.
                    for (ModuleModel model : modules) {
                        if (model.firstTip != 0) {
                            model.setFirstTip(0);
                            AppPreferences.setMenuModuleTip(MainActivity.this, model.id, false);
                        }
                    }
                }

                try {
                    // Writes the updated module list back as JSON and posts a feedback event. A
                    // serialization failure is only logged, and the drawer close is not affected.
                    AppPreferences.setAppMenuModules(MainActivity.this, JSON.toJSONString(modules));
                    EventBus.getDefault().post(new AppService.FeedbackEvent());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });


        // Notification settings are set up only when no stored setting text exists yet.
        if (TextUtils.isEmpty(AppPreferences.getNotificationSettingText(this))) {
            CommonUtils.initNotifySetting(this);
        }

        // The first screen is the tournament tab, so its filter hint toast is shown and the right
        // image starts selected. mIsFirstCreate becomes false only here, at the very end of
        // onCreate.
        CommonUtils.showToast(this, getResources().getString(R.string.toast_match_choose_type));
        mMainTitleView.setRightImgSelected(true);
        mIsFirstCreate = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Closes the drawer only if it is open. It is also a no-op if called before onCreate has found
     * the drawer.
     */
    public void closeDrawer() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        }
    }

    @Override
    public void finish() {
        // As soon as finishing starts, outstanding requests are cancelled, the hot news list is
        // dropped and the exit animation is suppressed.
        super.finish();
        BaseApplication.getInstance().cancelAll(TAG_REQUEST);
        clearHotNews();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate set up: the event subscription, the screen receiver, queued
        // requests, cached scores and hot news. The menu and content fragments are detached in a
        // single transaction and their references cleared, then the app's user data is cleared.
        LogUtil.logError(tag, "onDestroy");
        EventBus.getDefault().unregister(this);
        // The pending count is set to 1 in onResume, 2 in onPause and 0 here.
        BaseApplication.setPendingCount(0);
        AppService.startDeleteLog(getApplicationContext(), false);
        ScoreCacheUtils.clearCache(this);
        if (mScreenActionReceiver != null) {
            unregisterReceiver(mScreenActionReceiver);
        }
        BaseApplication.getInstance().cancelAll(TAG_REQUEST);
        clearHotNews();
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (transaction != null) {
            if (mRightSlidingMenuFragment != null) {
                transaction.detach(mRightSlidingMenuFragment);
                mRightSlidingMenuFragment = null;
            }
            if (mFragment != null) {
                transaction.detach(mFragment);
                mFragment = null;
            }
            transaction.commitAllowingStateLoss();
        }
        CommonUtils.releaseActivity(this);
        BaseApplication.getInstance().clearUserData();
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A selected feed tab (index 2) is saved as 1. A restored activity therefore treats the
        // news tab as selected, and initFragment keeps a news fragment rather than the feed one.
        if (index == 2) {
            index = 1;
        }
        outState.putInt("INDEX", index);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the settings screen's language result. Menu, splash and last-modified
        // markers are cleared so that data is fetched again. Tab data is rebuilt only when the
        // tabs, rankings or saved tabs in AppConfig are null or empty.
        if (requestCode == SettingActivity.RESULT_CODE_SETTING_REQUEST_CODE) {
            if (resultCode == SettingActivity.RESULT_CODE_SETTING_RESPONSE_LANGUAGE_CODE) {
                // 菜单list的最后一条目
                AppPreferences.clearMenuLastModify(getApplicationContext());
                // 启动页
                AppPreferences.clearSplashLastModify(getApplicationContext());
                // 初始化tab list db数据为null
                if (AppConfig.tabs == null || AppConfig.tabs.size() == 0
                        || AppConfig.rankings == null || AppConfig.rankings.size() == 0
                        || AppConfig.savedTabs == null || AppConfig.savedTabs.size() == 0) {
                    LotteryDbDao.clearTabs(getApplicationContext());
                    CommonUtils.loadBaseData(getApplicationContext());
                }
                AppPreferences.setGroupExtendIds(this, null);
                AppPreferences.clearLastModifiedEntries(this);
                // On API 11 and later the activity is recreated. With the tournament tab selected,
                // a news fragment is committed first; with any other tab, mLanguageChange is set
                // before recreating.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (index == 0) {
                        mBaseNewsFragment = new BaseNewsFragment();
                        mFragment = mBaseNewsFragment;
                        android.support.v4.app.FragmentTransaction transaction = fMgr.beginTransaction();
                        transaction.replace(R.id.fragmentRoot, mFragment);
                        transaction.commitAllowingStateLoss();
                        mLanguageChange = false;
                        recreate();
                    } else {
                        mLanguageChange = true;
                        recreate();
                    }
                }
            }
        }
    }

    private void initFragment(Bundle savedInstanceState) {
        // On a fresh start, a tournament fragment is placed and tab 0 is highlighted. When
        // restoring with no fragments in the manager, a fresh news fragment is placed and the
        // buttons are not redrawn.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fMgr.beginTransaction();
            mFragment = new BaseTournamentFragment();
            initBottomButton();
            transaction.replace(R.id.fragmentRoot, mFragment);
            transaction.commitAllowingStateLoss();
        } else {
            List<Fragment> fragmentList = fMgr.getFragments();
            if (fragmentList == null || fragmentList.isEmpty()) {
                FragmentTransaction transaction = fMgr.beginTransaction();
                mBaseNewsFragment = new BaseNewsFragment();
                mFragment = mBaseNewsFragment;
                transaction.replace(R.id.fragmentRoot, mFragment);
                transaction.commitAllowingStateLoss();
            } else {
                // index has to be read back before initBottomButton, which highlights the button
                // for it.
                index = savedInstanceState.getInt("INDEX");
                initBottomButton();
                android.support.v4.app.FragmentTransaction transaction = fMgr.beginTransaction();
                // Walks every restored fragment. The one whose type matches index becomes
                // mFragment, the sliding menu fragment is kept, and all others are removed. For
                // example, with index 3 and restored news, group and menu fragments, the news
                // fragment is removed and the group fragment is shown.
                for (Fragment fragment : fragmentList) {
                    if (fragment == null) {
                        continue;
                    }
                    //资讯
                    if (fragment instanceof BaseNewsFragment) {
                        if (index == 1) {
                            mBaseNewsFragment = (BaseNewsFragment) fragment;
                            mFragment = mBaseNewsFragment;
                            continue;
                        }
                    }
                    //赛事
                    if (fragment instanceof BaseTournamentFragment) {
                        if (index == 0) {
                            mFragment = fragment;
                            continue;
                        }
                    }
                    //球队
                    if (fragment instanceof MainFeedFragment) {
                        if (index == 2) {
                            mFeedFragment = (MainFeedFragment) fragment;
                            mFragment = mFeedFragment;
                            continue;
                        }
                    }
                    //小组
                    if (fragment instanceof BaseGroupFragment) {
                        if (index == 3) {
                            mFragment = fragment;
                            continue;
                        }
                    }
                    //排名
                    if (fragment instanceof BaseStandingsFragment) {
                        if (index == 4) {
                            mFragment = fragment;
                            continue;
                        }
                    }
                    if (fragment instanceof RightSlidingMenuFragment) {
                        continue;
                    }
                    transaction.remove(fragment);
                }

                // Shows the kept fragment in case it was hidden when state was saved, since tab
                // switches hide news and feed fragments instead of removing them.
                if (mFragment != null)
                    transaction.show(mFragment);
                LogUtil.logDebug(tag, "mFragment:" + mFragment);

                transaction.commitAllowingStateLoss();
            }
        }
    }

    private void initBottomButton() {
        // Clears all four text buttons and redraws the center avatar before the switch highlights
        // one tab. The center control has no selected state of its own; on tab 2 it is marked by a
        // background color instead.
        newsButton.setSelected(false);
        gameButton.setSelected(false);
        threadButton.setSelected(false);
        dataButton.setSelected(false);
        if (majorTeamGsonModel != null && !TextUtils.isEmpty(majorTeamGsonModel.avatar)) {
            File cacheFile = DiskCacheUtils.findInCache(majorTeamGsonModel.avatar, imageLoader.getDiskCache());
            if (cacheFile != null && cacheFile.exists()) {
                majorImageView.setImageBitmap(BitmapFactory.decodeFile(cacheFile.getAbsolutePath()));
            } else {
                imageLoader.displayImage(majorTeamGsonModel.avatar, majorImageView, options);
            }
        } else {
            if(AppPreferences.getFollowFlag(getApplicationContext())) {
                majorImageView.setImageResource(R.drawable.tab_center_notset_normal);
            }else{
                majorImageView.setImageResource(R.drawable.tab_center_normal);
            }
        }

        // Resets the center background that a previous call for tab 2 may have colored.
        majorImageView.setBackgroundResource(R.drawable.main_tab_center);
        // Only tab 0 shows the title's right button. Tabs 1, 3 and 4 hide it, and tab 2 leaves it
        // as it was.
        switch (index) {
            case 0:
                //热门赛事
                mMainTitleView.showMatch(getString(R.string.lib_lottery_main_tab1_name));
                gameButton.setSelected(true);
                mMainTitleView.setRightIsShow(true);
                break;
            case 1:
                //新闻资讯
                mMainTitleView.showMatch(getString(R.string.lib_lottery_main_tab2_name));
                newsButton.setSelected(true);
                mMainTitleView.setRightIsShow(false);
                break;
            case 2:
                //我的球队
                if (majorTeamGsonModel != null && !TextUtils.isEmpty(majorTeamGsonModel.avatar)) {
                    if (!TextUtils.isEmpty(majorTeamGsonModel.color)) {
                        majorImageView.setBackgroundColor(Color.parseColor(majorTeamGsonModel.color));
                    } else {
                        majorImageView.setBackgroundColor(getResources().getColor(R.color.lib_color_font1));
                    }
                } else {
                    if(AppPreferences.getFollowFlag(getApplicationContext())) {
                        majorImageView.setImageResource(R.drawable.tab_center_notset_pressed);
                    }else{
                        majorImageView.setImageResource(R.drawable.tab_center_selected);
                    }
                    majorImageView.setBackgroundColor(getResources().getColor(R.color.lib_color_font1));
                }
                // The title switches to feed mode, and the argument follows the follow flag.
                if (AppPreferences.getFollowFlag(getApplicationContext())) {
                    mMainTitleView.showFeed(true);
                } else {
                    mMainTitleView.showFeed(false);
                }
                break;
            case 3:
                mMainTitleView.showGroup(getString(R.string.lib_lottery_main_tab3_name));
                threadButton.setSelected(true);
                mMainTitleView.setRightIsShow(false);
                break;
            case 4:
                mMainTitleView.showData(getString(R.string.lib_lottery_main_tab4_name));
                dataButton.setSelected(true);
                mMainTitleView.setRightIsShow(false);
                break;
        }
    }

    private void goToFeed() {
        // Switches to the feed tab only if it is not already shown; if it were shown,
        // onFeedClicked would only post a refresh event.
        if (!(mFragment instanceof MainFeedFragment)) {
            onFeedClicked();
        }
    }

    public void jumpMallHomePage() {
        // Clears the goToMall extra on the intent this activity holds, closes the drawer if it is
        // open, and puts the title in mall mode.
        getIntent().putExtra("goToMall",false);
        if(mDrawerLayout.isDrawerOpen(Gravity.START)){
            mDrawerLayout.closeDrawers();
        }
        mMainTitleView.showMall();
        // A news or feed fragment is hidden so it can be shown again later; any other current
        // fragment is removed. index is not changed, so the bottom buttons keep their previous
        // highlight.
        if (!(mFragment instanceof MallHomePageFragment)) {
            android.support.v4.app.FragmentTransaction transaction = fMgr.beginTransaction();
            if (mFragment instanceof BaseNewsFragment || mFragment instanceof MainFeedFragment) {
                transaction.hide(mFragment);
            } else if (mFragment != null) {
                transaction.remove(mFragment);
            }
            mFragment = MallHomePageFragment.newInstance();
            transaction.add(R.id.fragmentRoot, mFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private void goToGame() {
        // Hides the bottom bar and its shadow, then swaps in a new game center fragment unless one
        // is already shown. Only a news fragment is hidden here; any other current fragment,
        // including the feed, is removed.
        bottomShadowImg.setVisibility(View.GONE);
        mLlBottomList.setVisibility(View.GONE);
        if (!(mFragment instanceof GameCenterFragment)) {//当不是此界面时，才可以执行跳转动作
            android.support.v4.app.FragmentTransaction transaction = fMgr.beginTransaction();
            if (mFragment instanceof BaseNewsFragment) {
                transaction.hide(mFragment);
            } else if (mFragment != null) {
                transaction.remove(mFragment);
            }
            mGameCenterFragment = GameCenterFragment.newInstance();
            transaction.add(R.id.fragmentRoot, mGameCenterFragment);
            mFragment = mGameCenterFragment;
            transaction.commitAllowingStateLoss();

            MobclickAgent.onEvent(BaseApplication.getInstance(), "game_show");
        }
    }

    private void onGameClicked() {
        // Selects the tournament tab. If it is already current, the fragment is refreshed and
        // TabRefreshEvent(1) is posted; refresh numbers are 0 news, 1 tournament, 2 feed, 3 group
        // and 4 standings, so the first two differ from index.
        index = 0;
        if (mFragment instanceof BaseTournamentFragment) {
            ((BaseTournamentFragment) mFragment).getRefresh();
            EventBus.getDefault().post(new TabRefreshEvent(1));
        } else {
            // Runs after index is set, so the new tab is the one highlighted. A new tournament
            // fragment replaces the old content, and the switch is recorded with both analytics
            // libraries.
            initBottomButton();
            android.support.v4.app.FragmentTransaction transaction = fMgr.beginTransaction();
            if (mFragment instanceof BaseNewsFragment || mFragment instanceof MainFeedFragment) {
                transaction.hide(mFragment);
            } else if (mFragment != null) {
                transaction.remove(mFragment);
            }
            mFragment = new BaseTournamentFragment();
            transaction.add(R.id.fragmentRoot, mFragment);
            transaction.commitAllowingStateLoss();

            MobclickAgent.onEvent(BaseApplication.getInstance(), "bottom_tab_show_2");
            Countly.sharedInstance().recordEvent("bottom_tab_show_match");

        }
    }

    private void onGameClicked(long matchId) {
        // Same as onGameClicked, except that a newly built tournament fragment receives matchId.
        // If a tournament fragment is already current, matchId is not passed on and the tab only
        // refreshes.
        index = 0;
        if (mFragment instanceof BaseTournamentFragment) {
            ((BaseTournamentFragment) mFragment).getRefresh();
            EventBus.getDefault().post(new TabRefreshEvent(1));
        } else {
            initBottomButton();
            android.support.v4.app.FragmentTransaction transaction = fMgr.beginTransaction();
            if (mFragment instanceof BaseNewsFragment || mFragment instanceof MainFeedFragment) {
                transaction.hide(mFragment);
            } else if (mFragment != null) {
                transaction.remove(mFragment);
            }
            mFragment = BaseTournamentFragment.newInstance(matchId);
            transaction.add(R.id.fragmentRoot, mFragment);
            transaction.commitAllowingStateLoss();

            MobclickAgent.onEvent(BaseApplication.getInstance(), "bottom_tab_show_2");
            Countly.sharedInstance().recordEvent("bottom_tab_show_match_jump");

        }
    }

    private void onNewsClicked() {
        // Selects the news tab. After a language change, a new news fragment replaces the whole
        // container without redrawing the buttons, and the flag is cleared.
        index = 1;
        if (mLanguageChange) {
            mBaseNewsFragment = new BaseNewsFragment();
            mFragment = mBaseNewsFragment;
            android.support.v4.app.FragmentTransaction transaction = fMgr.beginTransaction();
            transaction.replace(R.id.fragmentRoot, mFragment);
            transaction.commitAllowingStateLoss();
            mLanguageChange = false;
        } else if (mFragment instanceof BaseNewsFragment) {
            ((BaseNewsFragment) mFragment).getRefresh();
            EventBus.getDefault().post(new TabRefreshEvent(0));
        } else {
            // The cached news fragment is shown again if one exists; otherwise a new one is added.
            // A feed fragment is hidden and any other fragment is removed.
            initBottomButton();
            android.support.v4.app.FragmentTransaction transaction = fMgr.beginTransaction();
            if (mFragment instanceof MainFeedFragment) {
                transaction.hide(mFragment);
            } else if (mFragment != null) {
                transaction.remove(mFragment);
            }
            if (mBaseNewsFragment == null) {
                mBaseNewsFragment = new BaseNewsFragment();
                mFragment = mBaseNewsFragment;
                transaction.add(R.id.fragmentRoot, mFragment);
            } else {
                mFragment = mBaseNewsFragment;
                transaction.show(mFragment);
            }
            transaction.commitAllowingStateLoss();

            MobclickAgent.onEvent(BaseApplication.getInstance(), "bottom_tab_show_1");
            Countly.sharedInstance().recordEvent("bottom_tab_show_news");

        }
    }

    private void onFeedClicked() {
        // Selects the feed tab. If the feed fragment is current, it only receives a refresh event,
        // with no direct getRefresh call.
        index = 2;
        if (mFragment instanceof MainFeedFragment) {
            EventBus.getDefault().post(new TabRefreshEvent(2));
        } else {
            initBottomButton();
            android.support.v4.app.FragmentTransaction transaction = fMgr.beginTransaction();
            if (mFragment instanceof BaseNewsFragment) {
                transaction.hide(mFragment);
            } else if (mFragment != null) {
                transaction.remove(mFragment);
            }
            // The feed fragment is built once, with the team known at that moment, and is shown
            // again on later visits.
            if (mFeedFragment == null) {
                mFeedFragment = MainFeedFragment.newInstance(majorTeamGsonModel);
                transaction.add(R.id.fragmentRoot, mFeedFragment);
            } else {
                transaction.show(mFeedFragment);
            }
            mFragment = mFeedFragment;
            transaction.commitAllowingStateLoss();
            MobclickAgent.onEvent(getApplication(), "feed_fragment");

            MobclickAgent.onEvent(BaseApplication.getInstance(), "bottom_tab_show_3");
            Countly.sharedInstance().recordEvent("bottom_tab_show_feed");

        }
    }

    private void onThreadClicked() {
        // Group tab. If it is current, it is refreshed. Otherwise a new group fragment is added
        // each time, a news or feed fragment is hidden, and anything else is removed.
        index = 3;
        if (mFragment instanceof BaseGroupFragment) {
            ((BaseGroupFragment) mFragment).getRefresh();
            EventBus.getDefault().post(new TabRefreshEvent(3));
        } else {
            initBottomButton();
            android.support.v4.app.FragmentTransaction transaction = fMgr.beginTransaction();
            if (mFragment instanceof BaseNewsFragment || mFragment instanceof MainFeedFragment) {
                transaction.hide(mFragment);
            } else if (mFragment != null) {
                transaction.remove(mFragment);
            }
            mFragment = new BaseGroupFragment();
            transaction.add(R.id.fragmentRoot, mFragment);
            transaction.commitAllowingStateLoss();

            MobclickAgent.onEvent(BaseApplication.getInstance(), "bottom_tab_show_4");
            Countly.sharedInstance().recordEvent("bottom_tab_show_group");

        }
    }

    private void onDataClicked() {
        // Standings tab, with the same pattern as the group tab: refresh when current, otherwise a
        // new standings fragment each time.
        index = 4;
        if (mFragment instanceof BaseStandingsFragment) {
            ((BaseStandingsFragment) mFragment).getRefresh();
            EventBus.getDefault().post(new TabRefreshEvent(4));
        } else {
            initBottomButton();
            android.support.v4.app.FragmentTransaction transaction = fMgr.beginTransaction();
            if (mFragment instanceof BaseNewsFragment || mFragment instanceof MainFeedFragment) {
                transaction.hide(mFragment);
            } else if (mFragment != null) {
                transaction.remove(mFragment);
            }
            mFragment = new BaseStandingsFragment();
            transaction.add(R.id.fragmentRoot, mFragment);
            transaction.commitAllowingStateLoss();

            MobclickAgent.onEvent(BaseApplication.getInstance(), "bottom_tab_show_5");
            Countly.sharedInstance().recordEvent("bottom_tab_show_data");

        }

    }

    private void dealBottomButtonsClickEvent() {
        // Looks up the five bottom controls and routes each click to its tab handler; the center
        // image view leads to the feed tab.
        newsButton = (Button) findViewById(R.id.news);
        newsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onNewsClicked();
            }
        });

        gameButton = (Button) findViewById(R.id.game);
        gameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onGameClicked();
            }
        });

        majorImageView = (ImageView) findViewById(R.id.subscription);
        majorImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFeedClicked();
            }
        });

        threadButton = (Button) findViewById(R.id.thread);
        threadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onThreadClicked();
            }
        });

        dataButton = (Button) findViewById(R.id.data);
        dataButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDataClicked();
            }
        });
    }

    //退出
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Next, a standings fragment that is showing its
        // standings view handles it through dealWithRankingsData. Otherwise a second press within
        // 1500 ms is needed to finish.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            closeDrawer();
        } else if (mFragment instanceof BaseStandingsFragment
                && ((BaseStandingsFragment) mFragment).isStandingsViewShow()) {
            ((BaseStandingsFragment) mFragment).dealWithRankingsData();
        } else {
            // Example: a press at time t shows the toast and stores t. A press at t + 1000
            // finishes. A press at t + 2000 shows the toast again and restarts the window. Because
            // exitTime starts at 0, the first press always shows the toast.
            if ((System.currentTimeMillis() - exitTime) > 1500) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.exit_message));
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the push and analytics agents before the activity's own checks.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
        // AppConfig.debugMode opens the drawer once and is then cleared, so later resumes do not
        // open it again.
        if (mDrawerLayout != null && AppConfig.debugMode) {
            AppConfig.debugMode = false;
            mDrawerLayout.openDrawer(Gravity.START);
        }
        // The night overlay is applied when AppConfig.currentPage is 2 and removed otherwise.
        // Because this runs on every resume, a mode changed elsewhere takes effect when the user
        // returns.
        if (AppConfig.currentPage == 2) {
            night();
        } else {
            day();
        }
        BaseApplication.setPendingCount(1);
        //在筛选页改变右侧按钮
        showRightBtn();
    }

    private void showRightBtn() {
        //只有在赛事Fragment才显示
        if (!mIsFirstCreate && mFragment instanceof BaseTournamentFragment) {
            // On the tournament tab, the right image is unselected when a filter is set for the
            // current tab model and selected when none is. Before onCreate finishes, or on any
            // other tab, nothing changes.
            if (ScoreCacheUtils.isFilterSet(this, ((BaseTournamentFragment) mFragment).getCurrentItem())) {
                mMainTitleView.setRightImgSelected(false);
            } else {
                mMainTitleView.setRightImgSelected(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        // Marks the paused state in the count shared with onResume and onDestroy.
        BaseApplication.setPendingCount(2);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see its extras. flag_from_comment_to_feed
        // switches to the feed tab, and go_order opens the order screen with the stored coupon
        // count; a single intent can trigger both.
        setIntent(intent);
        if (getIntent().getBooleanExtra("flag_from_comment_to_feed", false))
            goToFeed();
        if (getIntent().getBooleanExtra("go_order", false))
            MyOrderActivity.start(this, AppPreferences.getNotifyCoupon(getApplicationContext()));
    }

    @Override
    public void night() {
        // Covers the screen with a translucent overlay added as its own application window.
        // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE let input pass through to the activity
        // underneath.
        WindowManager.LayoutParams nightLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        nightLayoutParams.gravity = Gravity.BOTTOM;
        nightLayoutParams.y = 10;
        // The overlay view is built once and reused. The status bar gets its night color only at
        // that first build.
        if (this.mNightView == null) {
            this.mNightView = new TextView(this);
            this.mNightView.setBackgroundColor(Integer.MIN_VALUE);
            //修改手机状态栏背景颜色为夜间模式背景
            CommonUtils.setStatusBarColor(MainActivity.this, R.color.night_status_bar_background);
        }

        try {
            // addView is skipped when the view already has a parent, so repeated calls, such as
            // every resume in night mode, do not add it twice. Any exception from the window
            // manager is caught and ignored.
            if (this.mNightView.getParent() == null) {
                this.mWindowManager.addView(this.mNightView, nightLayoutParams);
            }
            return;
        } catch (Exception e) {

        }
    }

    @Override
    public void day() {
        // Removes the overlay and resets the status bar to transparent. Any exception, such as one
        // from removing a view that is not attached, is caught and ignored.
        try {
            if (this.mNightView != null) {
                this.mWindowManager.removeView(this.mNightView);
                //修改手机状态栏背景颜色为白天模式背景
                CommonUtils.setStatusBarColor(MainActivity.this, R.color.transparent);
            }
        } catch (Exception e) {

        }
    }

    public void showMark(boolean val) {
        mMainTitleView.showMark(val);
    }

    /**
     * Asks the screen to open a given match. It is handled only while the tournament tab is
     * selected and the id is not zero.
     */
    public static final class JumpToMatchEvent {
        public long matchId;

        public JumpToMatchEvent(long matchId) {
            this.matchId = matchId;
        }
    }

    /**
     * A theme of 0 removes the night overlay; any other value adds it.
     */
    public static final class ThemeChangeEvent {
        public int theme;

        public ThemeChangeEvent(int theme) {
            this.theme = theme;
        }
    }

    /**
     * Sets whether the title's right button is visible, then rechecks its selected state through
     * showRightBtn.
     */
    public static class RightBtnEvent {
        public boolean visible;

        public RightBtnEvent(boolean visible) {
            this.visible = visible;
        }
    }

    /**
     * Posted once a non-empty hot news response has been filtered; listeners read the list through
     * getHotNews.
     */
    public static class HotNewsLoadedEvent {
    }

    /**
     * tabIndex uses the refresh numbering: 0 news, 1 tournament, 2 feed, 3 group, 4 standings.
     */
    public static class TabRefreshEvent {
        public int tabIndex;

        public TabRefreshEvent(int i) {
            this.tabIndex = i;
        }
    }

    private class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When the screen turns on, push is set up again only if screen-on push is enabled,
            // the device runs Lollipop or later, and notifications are not turned off; a missing
            // setting counts as on. When the screen turns off, the image pipeline's memory caches
            // are cleared.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (CommonUtils.isScreenOnPushEnabled()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        UserNotificationModel notificationModel = AppPreferences.getNotificationSetting(context);
                        if(notificationModel==null||notificationModel.isNotice()) {
                            PushNotifyManager.initPush(context.getApplicationContext());
                        }
                    }
                }
            } else if(Intent.ACTION_SCREEN_OFF.equals(action)) {
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
            }
        }
    }

    /**
     * 新闻最热请求
     */
    public boolean requestHotNews() {
        // Returns true only when it queued a new request. The atomic flag is set before queuing
        // and cleared on both success and error, so calls made while a request is in flight return
        // false without queuing another.
        boolean ret = false;
        if (!mHotNewsRequesting.get()) {
            mHotNewsRequesting.set(true);
            /** 进行网络访问 */
            GsonRequest<NewsHotModel> request = new GsonRequest<NewsHotModel>(
                    ApiUrls.lotteryBaseUrl + "/v2/tabs/hot_new", NewsHotModel.class, CommonUtils.getRequestHeaders(getApplicationContext()),
                    new Response.Listener<NewsHotModel>() {

                        @Override
                        public void onResponse(NewsHotModel response) {
                            onHotNewsLoaded(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.logError(tag, error);
                    mHotNewsRequesting.set(false);
                }
            });

            // Caching is off for this request, so each call goes to the server. The headers are
            // set again after construction.
            request.setShouldCache(false);
            request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
            // Tagged with TAG_REQUEST so finish and onDestroy cancel it.
            BaseApplication.getInstance().addToRequestQueue(request, TAG_REQUEST);
            ret = true;
        }
        return ret;
    }

    public void checkIfNeedRequestHotNews() {
        // The current hot list is dropped only when a new request actually started; if one is
        // already in flight, the existing list stays.
        if (requestHotNews()) {
            clearHotNews();
        }
    }

    /**
     * 加载新闻最热
     *
     * @param response
     */
    private void onHotNewsLoaded(NewsHotModel response) {
        // The flag is released first, so a later call can request again even if this response is
        // ignored. A null or empty response leaves the previous list and dividing line untouched.
        mHotNewsRequesting.set(false);
        if (response == null || response.articles == null || response.articles.isEmpty()) {
            return;
        }
        // Resets the old list and dividing line, then takes the response's article list itself.
        // Null entries and already-read articles are removed, and the rest are marked hot.
        // Example: three articles, one null and one already read, leave one article flagged hot.
        // The loaded event is posted even if filtering empties the list.
        clearHotNews();
        sHotNews = response.articles;
        if (sHotNews != null && !sHotNews.isEmpty()) {
            for (Iterator<NewsGsonModel> iterator = sHotNews.iterator(); iterator.hasNext(); ) {
                NewsGsonModel model = iterator.next();
                if (model == null) {
                    iterator.remove();
                } else {
                    model.setHot(true);
                    if (BaseApplication.isNewsRead(model.id)) {
                        iterator.remove();
                    }
                }
            }
            EventBus.getDefault().post(new HotNewsLoadedEvent());
        }
    }

    public boolean isHotNews(long newsId) {
        // Linear search by id through the current hot list; returns false when no list is loaded.
        if (sHotNews != null && !sHotNews.isEmpty()) {
            for (NewsGsonModel model : sHotNews) {
                if (model != null && model.id == newsId) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<NewsGsonModel> getHotNews() {
        // Returns the live list, not a copy. clearHotNews empties this same object, so a caller
        // holding it will see it become empty.
        return sHotNews;
    }

    public boolean isHotNewsEmpty() {
        return sHotNews == null || sHotNews.isEmpty();
    }

    public long getHotDividingLine() {
        // -1 means no dividing line has been set; clearHotNews restores that value.
        return sHotDividingLine;
    }

    public void setHotDividingLine(long hotDividingLine) {
        this.sHotDividingLine = hotDividingLine;
    }

    /**
     * 清空
     */
    private void clearHotNews() {
        // Empties the list before dropping the reference, so anyone holding the list from
        // getHotNews also loses its entries. The dividing line goes back to -1.
        if (sHotNews != null) {
            sHotNews.clear();
        }
        sHotNews = null;
        sHotDividingLine = -1;
    }

    public void onEventMainThread(SubscriptionFavSettingActivity.MajorTeamEvent event) {
        // Redraws the center tab after the followed team changes. The avatar is drawn from the
        // disk cache or loaded; without one, a placeholder is chosen by the follow flag and by
        // whether the feed tab is current.
        if (event != null) {
            majorTeamGsonModel = event.team;
            if (majorTeamGsonModel != null && !TextUtils.isEmpty(majorTeamGsonModel.avatar)) {
                File cacheFile = DiskCacheUtils.findInCache(majorTeamGsonModel.avatar, imageLoader.getDiskCache());
                if (cacheFile != null && cacheFile.exists()) {
                    majorImageView.setImageBitmap(BitmapFactory.decodeFile(cacheFile.getAbsolutePath()));
                } else {
                    imageLoader.displayImage(majorTeamGsonModel.avatar, majorImageView, options);
                }
            } else {
                if (mFragment instanceof MainFeedFragment) {
                    if(AppPreferences.getFollowFlag(getApplicationContext())) {
                        majorImageView.setImageResource(R.drawable.tab_center_notset_pressed);
                    }else{
                        majorImageView.setImageResource(R.drawable.tab_center_selected);
                    }
                } else {
                    if(AppPreferences.getFollowFlag(getApplicationContext())) {
                        majorImageView.setImageResource(R.drawable.tab_center_notset_normal);
                    }else{
                        majorImageView.setImageResource(R.drawable.tab_center_normal);
                    }
                }
            }
            // On the feed tab, the background is the team color, or the title color when there is
            // none. On other tabs it is main_tab_center.
            if (mFragment instanceof MainFeedFragment) {
                if (majorTeamGsonModel != null && !TextUtils.isEmpty(majorTeamGsonModel.color)) {
                    majorImageView.setBackgroundColor(Color.parseColor(majorTeamGsonModel.color));
                } else {
                    majorImageView.setBackgroundResource(R.color.title);
                }
            } else {
                majorImageView.setBackgroundResource(R.color.main_tab_center);
            }
        } else {
            // A null event draws the selected placeholder on the title color.
            if(AppPreferences.getFollowFlag(getApplicationContext())) {
                majorImageView.setImageResource(R.drawable.tab_center_notset_pressed);
            }else{
                majorImageView.setImageResource(R.drawable.tab_center_selected);
            }
            majorImageView.setBackgroundColor(getResources().getColor(R.color.title));
        }
    }

    public void onEventMainThread(SubscriptionAddActivity.FollowChangeEvent event) {
    }

    /**
     * Applies the requested visibility to the right button, then lets showRightBtn set its
     * selected state.
     */
    public void onEventMainThread(RightBtnEvent event) {
        if (event != null) {
            mMainTitleView.setRightIsShow(event.visible);
            showRightBtn();
        }
    }

    /**
     * 跳转到指定比赛
     */
    public void onEventMainThread(JumpToMatchEvent event) {
        //当前是赛事界面
        if (index == 0 && event.matchId != 0) {
            // A non-zero id on the tournament tab is passed to onGameClicked(long); on any other
            // tab the event is dropped.
            onGameClicked(event.matchId);
        }
    }

    /**
     * Set to false at the end of onCreate; until then, showRightBtn does nothing.
     */
    private boolean mIsFirstCreate = true;

    /**
     * 登录后更新头像
     */
    public void onEventMainThread(BaseApplication.RefreshEvent event) {
        // Reloads the cached user and passes that user's avatar to the title head. For a user that
        // fails isUserValid, null is passed to getAvatarUrl.
        if (mMainTitleView != null) {
            UserEntity userEntity = LotteryDbDao.getCachedUser(this);
            String avatar = null;
            if (CommonUtils.isUserValid(userEntity)) {
                avatar = userEntity.getAvatar();
            }
            mMainTitleView.setHeadView(CommonUtils.getAvatarUrl(avatar));
        }
    }

    /**
     * 跳转到商城
     *
     * @param event
     */
    public void onEvent(MallJumpEvent event) {
        // Uses onEvent rather than onEventMainThread, so in this EventBus style the handler runs
        // on the thread that posted the event.
        jumpMallHomePage();
    }

    /**
     * Empty marker event; receiving it opens the mall screen.
     */
    public static class MallJumpEvent {

    }

    /**
     * 白夜模式切换
     */
    public void onEventMainThread(final ThemeChangeEvent event) {
        if (event.theme == 0) {
            day();
            //白天
        } else {
            night();
        }
    }

    /**
     * 底部TAB显示影藏
     */
    public void bottomVisiable(boolean isVisiable) {
        // Shows or hides the bottom tab bar and its shadow together; GONE also releases their
        // layout space.
        if (isVisiable) {
            mLlBottomList.setVisibility(View.VISIBLE);
            bottomShadowImg.setVisibility(View.VISIBLE);
        } else {
            mLlBottomList.setVisibility(View.GONE);
            bottomShadowImg.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the drawer. The key is still passed to super, so its default
        // handling runs as well.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawers();
            } else {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /***************SlidingMenuFragment***************/
    private RightSlidingMenuFragment mRightSlidingMenuFragment;
}
