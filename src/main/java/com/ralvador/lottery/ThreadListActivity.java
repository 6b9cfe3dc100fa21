/*
 * Displays one group's thread list under a collapsing header, with pull-to-refresh, paged loading,
 * three sort orders, a follow toggle, one injected ad row and a dimming overlay for night mode.
 * onCreate resolves the group id and then the group model, taking it from the intent parcel, the
 * local database or the network. setupView then builds the adapter, and requestThreadList starts
 * the first load. Every reload goes through pageNumber and mThreadType, which requestThreadList
 * turns into the request URL; page 1 replaces the rows and calls requestAds, whose parsed model
 * joinAds merges in, while later pages append. Results from the create and detail screens, the two
 * onEventMainThread handlers and the follow request all edit the adapter's thread list in place
 * and then notify the adapter.
 */
package com.ralvador.lottery;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingTextView;
import android.support.design.widget.MyCollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralvador.lottery.adapter.ThreadListAdapter;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.AppContentProvider;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.FollowEntity;
import com.ralvador.lottery.entity.ThreadEntity;
import com.ralvador.lottery.entity.ThreadListEntity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.fragment.CoterieListFragment;
import com.ralvador.lottery.model.DoyenModel;
import com.ralvador.lottery.model.NewsAdsGsonModel;
import com.ralvador.lottery.model.gson.CoterieModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.ui.base.create.thread.CreateThreadActivity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ParseText;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.NewConfirmDialog;
import com.ralvador.lottery.view.ShowDialog;
import com.ralvador.lottery.view.XListView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.github.mzule.activityrouter.annotation.Router;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activity for one group's threads. The intent carries the group id under EXTRA_THREAD_LIST_ID,
 * optionally the parcelable group and the waterfall flag, and the optional headline, newsId and
 * IS_LOCAL_MESSAGE extras that are read further down.
 */
@Router
public class ThreadListActivity extends BaseActivity implements View.OnClickListener, XListView.OnXListViewListener {

    /**
     * Intent key for the group id string. That id goes into the list URL, the ad query, ad reports
     * and the adapter.
     */
    public static final String EXTRA_THREAD_LIST_ID = "groupId";
    /**
     * Intent key for a parcelable CoterieModel. When it is present, onCreate skips both the
     * database lookup and the network lookup for group info.
     */
    public static final String EXTRA_THREAD_LIST_ENTITY = "group";
    /**
     * Intent key for a boolean that is passed straight into the adapter constructor; it is false
     * when absent.
     */
    public static final String EXTRA_THREAD_WATERFALL = "waterfall";

    private ThreadListAdapter adapter;

    private MyCollapsingToolbarLayout mCollapsingToolbarLayout;
    private CoordinatorLayout mCoordinatorLayout;
    private AppBarLayout mAppBarLayout;

    /**
     * Backing list handed to every adapter built here, including the one rebuilt in
     * requestGroupInfo.
     */
    List<ThreadEntity> msgList;
    private RecyclerView mRecyclerView;
    private ImageView refreshThread;
    private ImageView mCreateThreadImageView;
    private LinearLayoutManager layoutManager;

    private String mGroupId;
    private boolean waterfall;
    private int index;
    private int star;

    private TextView mTitle;
    private SimpleDraweeView mBanner;
    public ViewGroup mTitleLayout;
    private TextView mThreadName;
    private TextView mThreadCount;
    private SimpleDraweeView mThreadIco;
    private TextView mFollowCount;
    private TextView mFollowBtn;
    private ImageView mLeft;
    private ImageView mRight;
    private EmptyView mEmptyView;
    private PopupWindow mPopupWindow;
    public WindowManager mWindowManager;
    public View mNightView = null;
    /**
     * Last ad model returned by requestAds, or null. joinAds inserts it into the rows, and the
     * item click listener reads its mAdType and click monitors.
     */
    private NewsAdsGsonModel mTempAdsModel;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Static counter, so it is shared by every instance of this activity in the process.
     * requestFollow pre-increments it, so the first confirmed follow change writes 1001 to
     * followed_index, the next writes 1002, and so on.
     */
    private static int mFollowIndexAdd = 1000;

    private int mThreadType = 0; // 0: 最新回复 ; 1: 最新发帖
    private int mDrawableSize;
    /**
     * Key under which ParseText records the last refresh time whenever updateOrder reloads the
     * list.
     */
    private final String REFRESH_TIME = "latest_refresh_time";

    /**
     * Group shown in the header. It stays null until the intent, the database or requestGroupInfo
     * supplies one, and create does nothing while it is null.
     */
    CoterieModel groupInfo;

    /**
     * One-based page that requestThreadList asks for. onRefresh and updateOrder reset it to 1,
     * onLoadMore increments it, and a failed request steps it back by one.
     */
    private int pageNumber = 1;

    private boolean jump = false;

    private List<DoyenModel> mDoyenList;
    private int is_feedback;
    private boolean anonymous = false;
    private boolean headline;
    /**
     * Set by the scroll listener when it starts a load-more and cleared by both list callbacks.
     * Reaching the bottom again before a reply therefore does not request another page.
     */
    private boolean isLoading = false;
    private long mNewsId;

    private boolean mHasAdsRequestFinished;
    private AppBarLayout.Behavior behavior;
    private int collapsingHeight;

    /**
     * Handles the toolbar title, the back arrow, the banner and the top-right button, all
     * registered in init.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_title:
                // Flips the title arrow to point up while the sort popup is open; the popup's
                // dismiss listener puts the down arrow back.
                Drawable topDraw = getResources().getDrawable(R.drawable.top_title_arrow_up);
                topDraw.setBounds(0, 0, mDrawableSize, mDrawableSize);
                mTitle.setCompoundDrawables(null, null, topDraw, null);
                mTitle.setCompoundDrawablePadding(10);
                popOrderChoose(mTitleLayout);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.banner:
                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.jump_url)){
                    if (groupInfo.jump_url.startsWith("http://")){
                        Intent intent = new Intent(this, WebActivity.class);
                        intent.putExtra("url", groupInfo.jump_url);
                        startActivity(intent);
                    }else{
                        Intent intent = SchemeRouter.buildIntent(this, groupInfo.jump_url, null, true);
                        if (intent!=null) startActivity(intent);
                    }
                    // For ad groups (is_ads == 1), a click report goes out after navigation
                    // starts, with position "0" and the group id.
                    if (groupInfo.is_ads == 1) AppService.startAdsReport(this, String.valueOf(groupInfo.ads_id), "group", "0", String.valueOf(mGroupId), "click");
                }
                break;
            case R.id.rightBtn:
                // Follows the same path as the floating create button set up in setupView.
                create();
                MobclickAgent.onEvent(BaseApplication.getInstance(), "circle_new_post_click");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fetched before super.onCreate. night() and day() use it to add and remove the overlay
        // window.
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread_list);
        // init binds mTitle, which the following lines decorate with the arrow drawable.
        init();
        Drawable topDraw = getResources().getDrawable(R.drawable.top_title_arrow_down);
        // The arrow size computed here is kept in mDrawableSize so the title click and the popup's
        // dismiss listener draw the arrow at the same size.
        mDrawableSize = CommonUtils.dip2px(this, 12);
        topDraw.setBounds(0, 0, mDrawableSize, mDrawableSize);
        mTitle.setCompoundDrawables(null, null, topDraw, null);
        mTitle.setCompoundDrawablePadding(10);

        if (getIntent().hasExtra(EXTRA_THREAD_LIST_ID))
            mGroupId = getIntent().getStringExtra(EXTRA_THREAD_LIST_ID);

        waterfall = getIntent().getBooleanExtra(EXTRA_THREAD_WATERFALL, false);

        // mThreadType is still 0 at this point, so the latest-reply label is shown. The sort popup
        // sets the same three labels later.
        if (mThreadType == 0) {
            mTitle.setText(getString(R.string.group_order_latest_reply));
        } else if (mThreadType == 1) {
            mTitle.setText(getString(R.string.group_order_news));
        } else {
            mTitle.setText(getString(R.string.group_oder_recommend));
        }

        MobclickAgent.onEvent(BaseApplication.getInstance(), "circle_detail_show");

        headline = getIntent().getBooleanExtra("headline", false);

        // The request starts before setupView creates the adapter and the list views. Its
        // callbacks use those objects, which works because Volley delivers the reply on the main
        // thread after onCreate has returned.
        requestThreadList();

        // Group info comes from the parcel extra, or else from the local database by id. If both
        // yield null, requestGroupInfo fetches it once setupView has run.
        if (getIntent().hasExtra(EXTRA_THREAD_LIST_ENTITY)) {
            groupInfo = getIntent().getParcelableExtra(EXTRA_THREAD_LIST_ENTITY);
        } else {
            groupInfo = LotteryDbDao.getCoterieById(this, mGroupId);
        }
        if (groupInfo != null) {
            is_feedback = groupInfo.is_feedback;
            // Groups whose type is "hide" are shown anonymously. This flag and star feed the
            // adapter constructor, so they must be set before setupView.
            anonymous = "hide".equals(groupInfo.type);
            star = groupInfo.star;
        }

        setupView();

        // -1 means no news item was passed. requestGroupInfo clears the read mark only for a real
        // id.
        mNewsId = getIntent().getLongExtra("newsId", -1l);

        if (groupInfo == null) {
            requestGroupInfo(mGroupId);
        } else {
            // setModel reloads page 1 through onRefresh now that the header has its group data.
            setModel();
            // A view report is sent only when the group is an ad (is_ads == 1).
            if (groupInfo.is_ads == 1)
                AppService.startAdsReport(this, String.valueOf(groupInfo.ads_id), "group", "0", String.valueOf(mGroupId), "view");
        }

        //  显示下拉刷新控件
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the first layout pass and the spinner actually appears;
                // both list callbacks switch it off.
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        final ViewGroup toolbar = (ViewGroup) findViewById(R.id.toolbar);
        final FloatingTextView floatingTitle = (FloatingTextView) findViewById(R.id.title);
        // Posted so that mTitleLayout has been measured; before layout its height reads as 0.
        toolbar.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void run() {
                // Translucent status bar
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    // On KitKat and later, the toolbar grows by the status bar height and is
                    // padded down by the same amount so its content clears the status bar. For
                    // example, a 150px title layout with a 60px status bar gives a 210px toolbar.
                    toolbar.getLayoutParams().height = mTitleLayout.getHeight() + CommonUtils.getStatusBarHeight(context);
                    toolbar.setPadding(0, CommonUtils.getStatusBarHeight(context), 0, 0);
                }else {
                    toolbar.getLayoutParams().height = mTitleLayout.getHeight();
                }
                // The final toolbar height becomes the floating title's threshold, so it is
                // computed in both branches first.
                floatingTitle.setThreshold(toolbar.getLayoutParams().height);
            }
        });
        floatingTitle.setListener(new FloatingTextView.FloatingTextViewListener() {
            @Override
            public void onTitleVisibleChanged(boolean visible) {
                // The toolbar gets the solid title colour while the floating title reports itself
                // visible, and the half-transparent colour otherwise.
                if (visible) {
                    toolbar.setBackgroundColor(getResources().getColor(R.color.title));
                } else {
                    toolbar.setBackgroundColor(getResources().getColor(R.color.half_transparent));
                }
            }

            @Override
            public void onPaddingChanged(int padding) {
            }

            @Override
            public void onButtonVisibleChanged(boolean visible) {
            }
        });
    }

    /**
     * Binds the header views and registers this activity as the click handler for the back arrow,
     * right button, title and banner. The list views are bound later, in setupView.
     */
    private void init() {
        mBanner = (SimpleDraweeView) findViewById(R.id.banner);
        mThreadIco = (SimpleDraweeView) findViewById(R.id.thread_ico);
        mThreadName = (TextView) findViewById(R.id.thread_name);
        mThreadCount = (TextView) findViewById(R.id.thread_count);
        mFollowCount = (TextView) findViewById(R.id.follow_count);
        mFollowBtn = (TextView) findViewById(R.id.follow_btn);
        mLeft = (ImageView) findViewById(R.id.back);
        mRight = (ImageView) findViewById(R.id.rightBtn);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitleLayout = (ViewGroup) findViewById(R.id.toolbar_layout);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mTitle.setOnClickListener(this);
        mBanner.setOnClickListener(this);
        mCollapsingToolbarLayout = (MyCollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy. The null check on the refresh layout covers a destroy that
        // happens before setupView has assigned it.
        CommonUtils.releaseActivity(this);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.clearAnimation();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // On every resume, an AppConfig.currentPage value of 2 adds the dim overlay and any other
        // value removes it.
        super.onResume();
        if(AppConfig.currentPage==2){
            night();
        }else{
            day();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        // IS_LOCAL_MESSAGE defaults to true, so only callers that explicitly pass false get
        // MainActivity started before this screen closes. The exit transition slides the screen
        // out to the right.
        if (!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE",true)) {
            Intent intent = new Intent(this, com.ralvador.lottery.MainActivity.class);
            startActivity(intent);
        }
        super.finish();
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    /**
     * Creates the list, the adapter, and the scroll, refresh and button listeners. It must run
     * after anonymous and star are known and before any list response is handled.
     */
    public void setupView() {
        msgList = new ArrayList<>();
        adapter = new ThreadListAdapter(this, msgList, waterfall, anonymous, mOnItemClickListener, star, mGroupId);

        // The header is filled here only when group info is already known; otherwise
        // requestGroupInfo fills it later.
        if (groupInfo != null) {
            adapter.setCoterie(groupInfo);
            setupTitleView();
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.list);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setAdapter(adapter);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isLoading)
                    return;
                // Fires when the last adapter item is visible, for example 20 items with
                // findLastVisibleItemPosition returning 19. The footer is switched to state 2 and
                // the next page is requested. This check runs on every scroll state change, which
                // is why the isLoading guard above is needed.
                if (adapter.getItemCount() == layoutManager.findLastVisibleItemPosition() + 1) {
                    isLoading = true;
                    adapter.setLoadMoreEnable(true);
                    adapter.setLoadMoreState(2);
                    adapter.notifyDataSetChanged();
                    onLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while the first item is fully visible, so
                // scrolling up in the middle of the list moves the list instead of starting a
                // refresh.
                swipeRefreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        refreshThread = (ImageView) findViewById(R.id.refreshThread);
        mCreateThreadImageView = (ImageView) findViewById(R.id.iv_create_thread);
        refreshThread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refresh icon spins at a constant speed through the linear interpolator; the
                // success callback in requestThreadList clears the animation.
                Animation operatingAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.refresh_route);
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                if (operatingAnim != null) {
                    view.startAnimation(operatingAnim);
                }
                // Reloads page 1 with the current sort order and expands the header.
                updateOrder();
            }
        });

        mCreateThreadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1, and the spinner stays on until the reply arrives.
                ThreadListActivity.this.onRefresh();
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void night() {
        // Adds a full-screen half-transparent black view as a separate application window.
        // FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE let touches and key focus pass through to the
        // activity underneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE|
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity= Gravity.BOTTOM;
        lp.y= 10;
        // The overlay view is created once and reused. The parent check keeps repeated resumes in
        // night mode from adding it twice.
        if(mNightView==null){
            mNightView=new TextView(this);
            mNightView.setBackgroundColor(Color.parseColor("#80000000"));
        }
        // Any exception from addView is dropped, and the screen simply stays undimmed.
        try {
            if (mNightView.getParent() == null) {
                mWindowManager.addView(mNightView, lp);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void day() {
        // removeView throws when the overlay is not attached, as on two day-mode resumes in a row
        // after a night-mode one. The catch absorbs that.
        try {
            if (mNightView != null) {
                mWindowManager.removeView(mNightView);
            }
        }catch (Exception e){

        }
    }

    /**
     * Builds a full-screen popup with three sort buttons placed under the title. The current
     * order's button is disabled and shows the check mark, and only the other two get
     * mOrderChooseOnClickListener.
     */
    private void popOrderChoose(View v) {
        View mPopupWindowView = LayoutInflater.from(this).inflate(R.layout.view_group_order_choose, null);
        Button latestBtn = (Button) mPopupWindowView.findViewById(R.id.latest);
        Button newsBtn = (Button) mPopupWindowView.findViewById(R.id.news);
        Button recommendBtn = (Button) mPopupWindowView.findViewById(R.id.recommend);
        // In each branch, the buttons that are not selected get a transparent drawable with the
        // same 12x13dp bounds and the same padding as the check mark, so the three labels line up.
        if (mThreadType == 0) {
            latestBtn.setEnabled(false);
            Drawable latestDraw = getResources().getDrawable(R.drawable.thread_order_choose_seleted);
            latestDraw.setBounds(0, 0, CommonUtils.dip2px(this, 12), CommonUtils.dip2px(this, 13));
            latestBtn.setCompoundDrawablePadding(CommonUtils.dip2px(this, 10));
            latestBtn.setCompoundDrawables(null, null, latestDraw, null);
            newsBtn.setOnClickListener(mOrderChooseOnClickListener);
            Drawable newsDraw = getResources().getDrawable(R.drawable.transparent);
            newsDraw.setBounds(0, 0, CommonUtils.dip2px(this, 12), CommonUtils.dip2px(this, 13));
            newsBtn.setCompoundDrawables(null, null, newsDraw, null);
            newsBtn.setCompoundDrawablePadding(CommonUtils.dip2px(this, 10));
            recommendBtn.setOnClickListener(mOrderChooseOnClickListener);
            Drawable recommendDraw = getResources().getDrawable(R.drawable.transparent);
            recommendDraw.setBounds(0, 0, CommonUtils.dip2px(this, 12), CommonUtils.dip2px(this, 13));
            recommendBtn.setCompoundDrawables(null, null, recommendDraw, null);
            recommendBtn.setCompoundDrawablePadding(CommonUtils.dip2px(this, 10));
        } else if (mThreadType == 1) {
            newsBtn.setEnabled(false);
            Drawable newsDraw = getResources().getDrawable(R.drawable.thread_order_choose_seleted);
            newsDraw.setBounds(0, 0, CommonUtils.dip2px(this, 12), CommonUtils.dip2px(this, 13));
            newsBtn.setCompoundDrawablePadding(CommonUtils.dip2px(this, 10));
            newsBtn.setCompoundDrawables(null, null, newsDraw, null);
            latestBtn.setOnClickListener(mOrderChooseOnClickListener);
            Drawable latestDraw = getResources().getDrawable(R.drawable.transparent);
            latestDraw.setBounds(0, 0, CommonUtils.dip2px(this, 12), CommonUtils.dip2px(this, 13));
            latestBtn.setCompoundDrawables(null, null, latestDraw, null);
            latestBtn.setCompoundDrawablePadding(CommonUtils.dip2px(this, 10));
            recommendBtn.setOnClickListener(mOrderChooseOnClickListener);
            Drawable recommendDraw = getResources().getDrawable(R.drawable.transparent);
            recommendDraw.setBounds(0, 0, CommonUtils.dip2px(this, 12), CommonUtils.dip2px(this, 13));
            recommendBtn.setCompoundDrawables(null, null, recommendDraw, null);
            recommendBtn.setCompoundDrawablePadding(CommonUtils.dip2px(this, 10));
        } else if (mThreadType == 2) {
            recommendBtn.setEnabled(false);
            Drawable recommendDraw = getResources().getDrawable(R.drawable.thread_order_choose_seleted);
            recommendDraw.setBounds(0, 0, CommonUtils.dip2px(this, 12), CommonUtils.dip2px(this, 13));
            recommendBtn.setCompoundDrawablePadding(CommonUtils.dip2px(this, 10));
            recommendBtn.setCompoundDrawables(null, null, recommendDraw, null);
            newsBtn.setOnClickListener(mOrderChooseOnClickListener);
            Drawable newsDraw = getResources().getDrawable(R.drawable.transparent);
            newsDraw.setBounds(0, 0, CommonUtils.dip2px(this, 12), CommonUtils.dip2px(this, 13));
            newsBtn.setCompoundDrawables(null, null, newsDraw, null);
            newsBtn.setCompoundDrawablePadding(CommonUtils.dip2px(this, 10));
            latestBtn.setOnClickListener(mOrderChooseOnClickListener);
            Drawable latestDraw = getResources().getDrawable(R.drawable.transparent);
            latestDraw.setBounds(0, 0, CommonUtils.dip2px(this, 12), CommonUtils.dip2px(this, 13));
            latestBtn.setCompoundDrawables(null, null, latestDraw, null);
            latestBtn.setCompoundDrawablePadding(CommonUtils.dip2px(this, 10));
        }

        int[] locations = new int[2];
        v.getLocationOnScreen(locations);
        // The top padding is the view's screen y plus its bottom. For example, a title layout at
        // screen y 0 with bottom 150 starts the buttons 150px down, just below the title bar.
        mPopupWindowView.setPadding(0, locations[1] + v.getBottom(), 0, 0);
        // Tapping the empty area of the content, outside the buttons, closes the popup.
        mPopupWindowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // The popup is created once and reused; each call replaces its content view and dismiss
        // listener.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(this);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            // A non-null background lets the popup handle outside touches and the back key for
            // dismissal on older platform versions.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
        }
        // Restores the down arrow however the popup closes, whether by a button, an outside tap or
        // the back key.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Drawable topDraw = getResources().getDrawable(R.drawable.top_title_arrow_down);
                topDraw.setBounds(0, 0, mDrawableSize, mDrawableSize);
                mTitle.setCompoundDrawables(null, null, topDraw, null);
                mTitle.setCompoundDrawablePadding(10);
            }
        });
        mPopupWindow.setContentView(mPopupWindowView);
        // Shown at the top with zero offsets; the padding set above handles the vertical
        // placement.
        mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopupWindow.update();
    }

    private View.OnClickListener mOrderChooseOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each button dismisses the popup, but the list reloads only when the order actually
            // changes. Order 0 sends no order parameter, 1 sends "create" and 2 sends "elite".
            switch (v.getId()) {
                case R.id.latest:
                    mPopupWindow.dismiss();
                    if (mThreadType != 0) {
                        mThreadType = 0;
                        mTitle.setText(getString(R.string.group_order_latest_reply));
                        updateOrder();
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "circle_recent_reply_click");
                    }
                    break;
                case R.id.news:
                    mPopupWindow.dismiss();
                    if (mThreadType != 1) {
                        mThreadType = 1;
                        updateOrder();
                        mTitle.setText(getString(R.string.group_order_news));
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "circle_last_create_click");
                    }
                    break;
                case R.id.recommend:
                    mPopupWindow.dismiss();
                    if (mThreadType != 2) {
                        mThreadType = 2;
                        updateOrder();
                        mTitle.setText(getString(R.string.group_oder_recommend));
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "circle_check_essence_click");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 returns an updated thread entity, and code 2 returns the raw JSON of a
        // thread made in CreateThreadActivity.
        if (requestCode == 1 && data != null && (data.getSerializableExtra("entity") != null)) {
            ThreadEntity e = (ThreadEntity) data.getSerializableExtra("entity");
            // Both position and id must still match, because the list may have been reloaded while
            // the other screen was open. For example, position 5 is updated only if the list has
            // more than 5 rows and row 5 has the same id.
            if (e.getPosition() != -1 && e.getPosition() < adapter.getThreads().size() && adapter.getThreads().get(e.getPosition()).getId().equals(e.getId())) {
                adapter.getThreads().get(e.getPosition()).setUp(e.getUp());
                adapter.getThreads().get(e.getPosition()).setTotal_replies(e.getTotal_replies());
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 2 && data != null && data.getStringExtra("CREATE_RESPONSE") != null) {
            String response = data.getStringExtra("CREATE_RESPONSE");
            if (!TextUtils.isEmpty(response)) {
                ThreadEntity resposne;
                try {
                    // A malformed response is logged and treated as if no thread came back.
                    resposne = JSON.parseObject(response, ThreadEntity.class);
                } catch (JSONException e) {
                    resposne = null;
                    e.printStackTrace();
                }
                // The new thread is inserted only when the list already has more than one row and
                // the order is not 2.
                if (resposne != null && adapter.getThreads().size() > 1 && mThreadType != 2) {
                    List<String> mEmptyList = new ArrayList<String>();
                    // Collects the attachment file names and video ids referenced in the content,
                    // so stripAttachments can remove them from the text shown in the list. This is
                    // skipped when the content is empty.
                    if (resposne.getAttachments() != null && resposne.getAttachments().size() > 0 && !TextUtils.isEmpty(resposne.getContent())) {
                        for(int i = 0; i < resposne.getAttachments().size(); i++) {
                            if (!TextUtils.isEmpty(resposne.getAttachments().get(i).getFile_name())) {
                                mEmptyList.add(resposne.getAttachments().get(i).getFile_name());
                            }
                        }
                    }
                    if (resposne.getVideos() != null && resposne.getVideos().size() > 0 && !TextUtils.isEmpty(resposne.getContent())) {
                        for(int i = 0; i < resposne.getVideos().size(); i++) {
                            if (resposne.getVideos().get(i) != null && !TextUtils.isEmpty(resposne.getVideos().get(i).getId())) {
                                mEmptyList.add(resposne.getVideos().get(i).getId());
                            }
                        }
                    }
                    resposne.setContent(CommonUtils.stripAttachments(resposne.getContent(), mEmptyList).toString());
                    // With an expert row at index 0, the new thread goes just below it at index 1;
                    // otherwise it becomes the first row.
                    if (mDoyenList != null && mDoyenList.size() > 0 && (adapter.getThreads().get(0).getViewType() == ThreadEntity.VIEW_TYPE_DAREN)) {
                        adapter.getThreads().add(1, resposne);
                    } else {
                        adapter.getThreads().add(0, resposne);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void create() {
        // Does nothing until group info is known. Logged-in users open the creator with request
        // code 2, which onActivityResult reads; everyone else is sent to login, and jump is set.
        if (groupInfo != null) {
            if (CommonUtils.isLogin(getApplication())) {
                Intent intent = new Intent(ThreadListActivity.this, CreateThreadActivity.class);
                intent.putExtra("groupId", String.valueOf(groupInfo.getId()));
                startActivityForResult(intent, 2);
            } else {
                Intent intent = new Intent(ThreadListActivity.this, LoginActivity.class);
                intent.putExtra("jump_when_success", false);
                jump = true;
                startActivity(intent);
            }
        }
    }

    public void updateOrder() {
        // Expands the header, shows loading, and clears the rows at once so stale threads from the
        // old order disappear. It then records the refresh time and requests page 1 with the
        // current mThreadType.
        fling();
        if (mEmptyView != null) {
            mEmptyView.showLoading(true);
        }
        if (adapter != null && adapter.getThreads() != null) {
            adapter.getThreads().clear();
            adapter.notifyDataSetChanged();
        }
        pageNumber = 1;
        new ParseText().setRefreshTime(mRecyclerView, REFRESH_TIME);
        requestThreadList();
    }

    public void onEventMainThread(final CoterieListFragment.CoterieEvent event) {
        // event.followed lists the groups being followed, and this group's membership in that list
        // decides its following flag. A null or empty list means nothing is followed, so the flag
        // is cleared.
        if (event == null) {
            return;
        }
        boolean dataUpdate = false;
        if (event.followed == null || event.followed.isEmpty()) {
            if (groupInfo.following) {
                groupInfo.setFollowing(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            return;
        }

        CoterieModel result = null;
        // Matches by numeric id, and the first match wins.
        for (CoterieModel f : event.followed) {
            if (f != null && groupInfo.id == f.id) {
                result = f;
                break;
            }
        }

        if (result == null) {
            if (groupInfo.following) {
                dataUpdate = true;
                groupInfo.setFollowing(false);
            }
        } else {
            if (!groupInfo.following) {
                dataUpdate = true;
                groupInfo.setFollowing(true);
            }
        }
        // The header and adapter are redrawn only when the flag actually changed.
        if (dataUpdate && adapter != null) {
            adapter.setCoterie(groupInfo);
            setupTitleView();
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(ThreadInfoActivity.ThreadDeleteEvent event) {
        // Removes the first row whose id equals the deleted thread's id. The break right after the
        // removal matters: continuing the for-each over a modified list would throw
        // ConcurrentModificationException.
        if (!TextUtils.isEmpty(event.threadId) && adapter.getThreads() != null && !adapter.getThreads().isEmpty()) {
            for (ThreadEntity entity : adapter.getThreads()) {
                if (entity != null && event.threadId.equals(entity.getId())) {
                    adapter.getThreads().remove(entity);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 请求列表数据
     */
    private void requestThreadList() {
        // mThreadType maps to the order parameter as follows: 0 adds nothing, 1 adds "create" and
        // 2 adds "elite".
        String order = null;
        if (mThreadType == 1) {
            order = "create";
        } else if (mThreadType == 2) {
            order = "elite";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(ApiUrls.lotteryBaseUrl).append("/groups/").append(mGroupId);
        // For example, group 42 on page 2 with mThreadType 1 gives base URL +
        // "/groups/42?page=2&order=create".
        builder.append("?page=").append(pageNumber);
        builder.append(TextUtils.isEmpty(order) ? "" : ("&order=" + order));
        GsonRequest<ThreadListEntity> request = new GsonRequest<ThreadListEntity>(builder.toString(), ThreadListEntity.class,
                CommonUtils.getRequestHeaders(getApplication()),
                new Response.Listener<ThreadListEntity>() {

                    @Override
                    public void onResponse(ThreadListEntity response) {
                        // On success, the spinning icon and the refresh spinner are stopped and
                        // the empty view is hidden.
                        refreshThread.clearAnimation();
                        swipeRefreshLayout.setRefreshing(false);
                        mEmptyView.show(false);
                        if (response != null && response.data != null && !response.data.isEmpty()) {
                            // Page 1 replaces the rows and fetches the ad that joinAds will insert
                            // into them; later pages are appended.
                            if (pageNumber == 1) {
                                requestAds();
                                adapter.setThreads(response.data);
                            } else {
                                adapter.appendThreads(response.data);
                            }
                            // When both the mask title and the mask content are non-empty, a
                            // dialog shows them; this happens each time such a page arrives.
                            if (!TextUtils.isEmpty(response.mask_title) && !TextUtils.isEmpty(response.mask_content)) {
                                ShowDialog showDialog = new ShowDialog(ThreadListActivity.this);
                                showDialog.show();
                                showDialog.setTitle(response.mask_title);
                                showDialog.setContent(response.mask_content);
                            }
                        } else  {
                            // An empty reply on page 1 with no rows shows the empty message, using
                            // the recommend-specific text for order 2. Any empty reply sets the
                            // footer to state 3.
                            if (pageNumber == 1) {
                                if (adapter.getCount() == 0) {
                                    if(mThreadType == 2) {
                                        mEmptyView.onEmpty(getString(R.string.no_recomend_data));
                                    } else {
                                        mEmptyView.onEmpty(getString(R.string.no_data));
                                    }
                                }
                            }
                            adapter.setLoadMoreEnable(true);
                            adapter.setLoadMoreState(3);
                        }
                        // Clears the load-more guard so that reaching the bottom can request
                        // again.
                        isLoading = false;
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The failed page is undone so the next load-more retries it. For example,
                        // a failure on page 3 leaves pageNumber at 2, and onLoadMore then asks for
                        // 3 again; page 1 stays at 1.
                        if (pageNumber > 1) pageNumber--;
                        swipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                        // The empty message appears only when nothing is shown. Rows already
                        // loaded stay visible after a failed load-more, and the footer goes to
                        // state 0.
                        if (adapter.getCount() == 0) {
                            mEmptyView.onEmpty(mThreadType == 2 ? getString(R.string.no_recomend_data) : getString(R.string.no_data));
                        }

                        adapter.setLoadMoreEnable(true);
                        adapter.setLoadMoreState(0);
                        adapter.notifyDataSetChanged();

                        isLoading = false;
                    }
                });

        // The Referer header is added only to the first list request after opening with the
        // headline extra. The flag is then cleared, so refreshes and later pages do not send it.
        if (headline) {
            request.addHeader("Referer", "http://app.example/navite?headline");
            headline = false;
        }

        addRequest(request);
    }

    /**
     * 请求圈子数据
     *
     * @param groupId 圈子id
     */
    private void requestGroupInfo(String groupId) {
        // Fetches the group model by id; on any failure or a null model, it shows a toast and
        // closes the screen.
        String url = ApiUrls.lotteryBaseUrl + "/groups/show/" + groupId;
        GsonRequest<CoterieModel> gsonRequest = new GsonRequest<CoterieModel>(url,
                CoterieModel.class, CommonUtils.getRequestHeaders(getApplication()),
                new Response.Listener<CoterieModel>() {
                    @Override
                    public void onResponse(CoterieModel response) {
                        groupInfo = response;
                        if (groupInfo != null) {
                            anonymous = "hide".equals(groupInfo.type);
                            star = groupInfo.star;
                            // The adapter is rebuilt because anonymous and star are constructor
                            // arguments and were unknown when setupView ran; it reuses the same
                            // msgList.
                            adapter = new ThreadListAdapter(ThreadListActivity.this, msgList, waterfall, anonymous, mOnItemClickListener, star, mGroupId);
                            adapter.setCoterie(groupInfo);
                            mRecyclerView.setAdapter(adapter);
                            setupTitleView();
                            // setModel reloads page 1 into the new adapter.
                            setModel();
                            // Clears the read mark for the news id passed in, when there is one.
                            if (mNewsId != -1) {
                                BaseApplication.removeNewsRead(getApplication(), mNewsId);
                            }

                            is_feedback = groupInfo.is_feedback;
                            star = groupInfo.star;

                            // Sends a group view report with ads_id once the group has loaded from
                            // the network.
                            AppService.startAdsReport(ThreadListActivity.this, String.valueOf(groupInfo.ads_id), "group", "0", String.valueOf(mGroupId), "view");
                        } else {
                            CommonUtils.showToast(getApplication(), getString(R.string.request_wrong));
                            ThreadListActivity.this.finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.showToast(getApplication(), getString(R.string.request_wrong));
                ThreadListActivity.this.finish();
            }
        });
        addRequest(gsonRequest);
    }

    private void requestAds() {
        cancelRequest();
        mHasAdsRequestFinished = true;
        StringBuilder builder = new StringBuilder(ApiUrls.dapBaseUrl);
        // The query is built from the fixed position string, then the group id as "ct=circle:"
        // plus the id, then every common request parameter.
        builder.append("plat/v2?pos=xhd_/t_android_/t_banner_/t_1");
        String communityId = "ct=circle:" + mGroupId;
        builder.append("&" + communityId);
        Map<String, String> parmas = CommonUtils.getRequestParams(BaseApplication.appInstance);
        String params = "";
        // Each parameter is appended as "&key=value" with the value URL-encoded, and empty or null
        // values are sent as "key=". For example, a value "a b" becomes "a+b".
        for (String key : parmas.keySet()) {
            String result = "";
            try {
                if (!TextUtils.isEmpty(parmas.get(key))) {
                    result = URLEncoder.encode(parmas.get(key), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params = "&"+key + "=" + result;
            builder.append(params);
        }
        GsonRequest<NewsAdsGsonModel> request = new GsonRequest<NewsAdsGsonModel>(builder.toString(), NewsAdsGsonModel.class,
                CommonUtils.getRequestHeaders(BaseApplication.appInstance),
                new Response.Listener<NewsAdsGsonModel>() {
                    @Override
                    public void onResponse(NewsAdsGsonModel response) {
                        mHasAdsRequestFinished = false;
                        mTempAdsModel = response;
                        if (response == null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            if (adapter.getThreads() != null && !adapter.getThreads().isEmpty()) {
                                joinAds();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed ad request clears any earlier ad model and logs the error.
                mTempAdsModel = null;
                mHasAdsRequestFinished = false;
                LogUtil.logError("ThreadListActivity", error);
            }
        }, new GsonRequest.OnParseNetworkResponseListener() {
            @Override
            public Response onParse(NetworkResponse response) {
                try {
                    mHasAdsRequestFinished = false;
                    // Decodes the body with the charset declared in the response headers.
                    String responseStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    if (TextUtils.isEmpty(responseStr)) {
                        return Response.success((NewsAdsGsonModel) null,
                                HttpHeaderParser.parseCacheHeaders(response));
                    }
                    JSONObject body = JSON.parseObject(responseStr);
                    if (body != null && body.containsKey("ad")) {
                        JSONArray array = body.getJSONArray("ad");
                        if (array != null && !array.isEmpty()) {
                            String data = array.getString(0);
                            if (!TextUtils.isEmpty(data)) {
                                NewsAdsGsonModel entity = JSON.parseObject(data, NewsAdsGsonModel.class);
                                return Response.success(entity,
                                        HttpHeaderParser.parseCacheHeaders(response));
                            }
                        }
                    }
                    return Response.success((NewsAdsGsonModel) null,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                }
            }
        });
        mHasAdsRequestFinished = false;
        addRequest(request);
    }

    private void joinAds() {
        // Inserts one ad row at the model's position index, but only when the row there is
        // non-null and not already an ad. For example, position 3 among 20 rows inserts the ad at
        // index 3 and pushes the old row to 4. A position beyond the last index inserts nothing,
        // and the loop stops after the first insertion.
        if (mTempAdsModel != null) {
            List<ThreadEntity> entitySet = adapter.getThreads();
            if (entitySet == null || entitySet.isEmpty())
                return;
            for (int i = 0; i < entitySet.size(); i++) {
                ThreadEntity entity = entitySet.get(i);
                if (entity != null && entity.getViewType() != ThreadEntity.VIEW_TYPE_AD) {
                    if (i == mTempAdsModel.position) {
                        ThreadEntity adsEntity = new ThreadEntity();
                        adsEntity.setViewType(ThreadEntity.VIEW_TYPE_AD);
                        adsEntity.mAdsGsonModel = mTempAdsModel;
                        // Setting mAdType to 1 makes the item click listener report clicks through
                        // click_mon_arr rather than through startAdsReport.
                        adsEntity.mAdsGsonModel.mAdType = 1;
                        adapter.getThreads().add(i, adsEntity);
                        //展示计费检测链接
                        if (adsEntity.mAdsGsonModel.imp_mon_arr != null && !adsEntity.mAdsGsonModel.imp_mon_arr.isEmpty()) {
                            // The impression monitors are sent once, at the moment the row is
                            // inserted.
                            AppService.startNewAdsReport(context, adsEntity.mAdsGsonModel.imp_mon_arr);
                        }
                        break;
                    }
                }
            }
        }
    }

    private void setupTitleView() {
        // Counts are turned into strings first, because setText with an int would be treated as a
        // string resource id.
        mThreadCount.setText("" + groupInfo.getTopic_total());
        mFollowCount.setText(""+groupInfo.getJoin_user_total());
        if (groupInfo.getTitle() != null) {
            mThreadName.setText(groupInfo.getTitle());
        } else {
            mThreadName.setText("");
        }
        mFollowBtn.setOnClickListener(mFollowListener);
        // With a banner URL, Fresco loads it and resizes the view once the image arrives; without
        // one, a local banner drawable is shown.
        if (!TextUtils.isEmpty(groupInfo.getBanner())) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(CommonUtils.toUri(groupInfo.getBanner())).build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setControllerListener(new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (null != mBanner && mBanner instanceof SimpleDraweeView && null != imageInfo) {
                        ImageInfo qImageInfo = (ImageInfo) imageInfo;
                        if (qImageInfo != null && qImageInfo.getWidth() != 0 && qImageInfo.getHeight() != 0) {
                            // The height is screen width × 25 / 64, computed in integer arithmetic
                            // before it becomes a float. For example, a 1080px width gives 27000 /
                            // 64 = 421px. The image's own size only gates this step and does not
                            // enter the formula.
                            float width = context.getResources().getDisplayMetrics().widthPixels * 25 / 64;
                            mBanner.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(width)));
                        }
                    }
                }
            }).build();

            mBanner.setController(controller);
        } else {
            mBanner.setBackgroundResource(R.drawable.banner);
        }
        // Falls back to the launcher icon when the group has no thumbnail.
        if (!TextUtils.isEmpty(groupInfo.getThumb())) {
            mThreadIco.setImageURI(CommonUtils.toUri(groupInfo.getThumb()));
        } else {
            mThreadIco.setImageResource(R.drawable.ic_launcher);
        }
    }

    private View.OnClickListener mFollowListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Users who are not logged in go to login. Unfollowing asks for confirmation first,
            // while following goes straight to requestFollow; both send an analytics event.
            if (LotteryDbDao.getCachedUser(context) == null) {
                Intent i = new Intent(context, LoginActivity.class);
                context.startActivity(i);
            } else {
                if (groupInfo.following) {
                    NewConfirmDialog dlg = new NewConfirmDialog(context, new NewConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(View v) {
                            requestFollow();
                        }

                        @Override
                        public void onCancel(View v) {

                        }
                    });
                    dlg.show();
                    // The question is the unfollow prefix string followed by the group title and
                    // "?", set after show().
                    dlg.setContent(context.getString(R.string.unfollow_somebody) + groupInfo.title + "?");
                    //微社区删除关注
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "circle_unfollow_allclick");
                } else {
                    requestFollow();
                    //圈子全部关注
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "circle_follow_allclick");
                }
            }
        }
    };

    private void requestFollow() {
        StringBuilder url = new StringBuilder(ApiUrls.lotteryBaseUrl).append("/users/");
        // The endpoint follows the current state: follow_group when the group is not followed,
        // unfollow_group when it is, each with the group id.
        if (!groupInfo.following) {
            url.append("follow_group/").append(groupInfo.id);
        } else {
            url.append("unfollow_group/").append(groupInfo.id);
        }
        JsonObjectRequest request = new JsonObjectRequest(url.toString(), null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject jsonObject) {
                FollowEntity follow;
                try {
                    follow = JSON.parseObject(jsonObject.toString(), FollowEntity.class);
                } catch (com.alibaba.fastjson.JSONException e) {
                    follow = null;
                    e.printStackTrace();
                }
                // Success means the body parsed and either has no error object or has errCode 0.
                if (follow != null && (follow.getError() == null || follow.getError().getErrCode() == 0)) {
                    // The state flips only when the reply confirms the action matching it. For
                    // example, a group that is followed, answered with isUnfollow, becomes not
                    // followed.
                    if ((groupInfo.isFollowing() && follow.isUnfollow()) ||
                            (!groupInfo.isFollowing() && follow.isFollow())) {
                        groupInfo.setFollowing(!groupInfo.isFollowing());
                        // Saves the new flag to the coterie content provider row whose _id is the
                        // group id. followed_index takes the next value of the static counter, so
                        // the most recent change holds the highest index.
                        ContentValues values = new ContentValues();
                        values.put("following", (groupInfo.following)? 1: 0);
                        values.put("followed_index", ++mFollowIndexAdd);
                        context.getContentResolver().update(AppContentProvider.CoterieListUris.contentUri, values, "_id=?",
                                new String[] { ""+groupInfo.id });
                    }

                    //第一次关注 保存是否有关注的标识
                    if (null != LotteryDbDao.getCachedUser(context)
                            && !LotteryDbDao.getCachedUser(context).isGroup_flag()){
                        // On any successful reply, a cached user whose group flag is still false
                        // has it set to true.
                        LotteryDbDao.updateGroupFlag(context, true);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Starts with a generic failure text and replaces it with the message from the
                // error body when that body parses; parse errors are ignored.
                String error = context.getString(R.string.threadl_failed);
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    try {
                        ErrorEntity errorEntity = JSON.parseObject(new String(volleyError.networkResponse.data), ErrorEntity.class);
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage())) {
                            error = errorEntity.getMessage();
                        }
                    } catch (Exception e) {
                    }
                }
                CommonUtils.showToast(context, error);
            }
        });
        // Uses the common headers plus a lang header, and is queued under this activity's request
        // tag.
        request.setHeaders(CommonUtils.getRequestHeaders(context));
        request.addHeader("lang", context.getString(R.string.lang));
        BaseApplication.getInstance().addToRequestQueue(request, mRequestTag);
    }

    private void fling() {
        // Looks up the AppBarLayout behaviour once and caches it. It then resets the offset to 0
        // and sends an upward nested fling so the header is expanded before the list reloads.
        if (behavior == null) {
            behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
        }
        if (behavior != null) {
            behavior.setTopAndBottomOffset(0);
            behavior.onNestedFling(mCoordinatorLayout, mAppBarLayout, null, 0, -collapsingHeight, false);
        }
    }

    @Override
    public boolean needTitleTransparent() {
        return false;
    }

    @Override
    public void onRefresh() {
        // Reloads page 1. It is called by the swipe listener and by setModel, and it shares
        // requestThreadList with load-more.
        pageNumber = 1;
        requestThreadList();
    }

    @Override
    public void onLoadMore() {
        // Called by the scroll listener after it has set isLoading. Any failure is undone in the
        // error callback.
        pageNumber++;
        requestThreadList();
    }

    /**
     * item点击接口
     */
    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Maps the tapped view to its adapter position, then routes by the kind of row: the
            // expert ranking row, an ad row or a thread.
            int position = mRecyclerView.getChildAdapterPosition(view);
            ThreadEntity entity = adapter.getThread(position);
            if(entity != null) {
                // A row with a non-empty doyen list opens the expert ranking for this group.
                if (entity.getDoyen() != null && entity.getDoyen().size() > 0) {
                    ExpertRankingActivity.start(ThreadListActivity.this, mGroupId);
                    //排行榜
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "circle_ranking_click");
                } else if (entity.getViewType()==ThreadEntity.VIEW_TYPE_AD) {
                    if ( entity != null && entity.mAdsGsonModel != null && !TextUtils.isEmpty(entity.mAdsGsonModel.getUrl()) ) {
                        // Tries SchemeRouter first and falls back to the web view for URLs
                        // starting with "http" in any letter case. When neither yields an intent,
                        // the tap does nothing.
                        Intent it = SchemeRouter.resolveIntent(getApplication(), entity.mAdsGsonModel.getUrl());
                        if (it == null && entity.mAdsGsonModel.getUrl().toLowerCase().startsWith("http")) {
                            it  = WebActivity.getIntent(ThreadListActivity.this.context, entity.mAdsGsonModel.getUrl(), null);
                        }
                        if (it != null && entity.mAdsGsonModel != null) {
                            SchemeRouter.startWithReferrer(context, it, entity.mAdsGsonModel.scheme);
                            if (entity.getViewType() == ThreadEntity.VIEW_TYPE_AD) {
                                // Reporting follows mAdType on the stored mTempAdsModel: 0 sends
                                // startAdsReport with the ad's position, and any other value sends
                                // the click monitors. joinAds sets 1 on the model it inserts.
                                if (mTempAdsModel.mAdType == 0) {
                                    AppService.startAdsReport(context, entity.mAdsGsonModel.ad_id, "group", String.valueOf(entity.mAdsGsonModel.position), String.valueOf(mGroupId), "click");
                                } else {
                                    if (mTempAdsModel.click_mon_arr != null && !mTempAdsModel.click_mon_arr.isEmpty()) {
                                        AppService.startNewAdsReport(ThreadListActivity.this, mTempAdsModel.click_mon_arr);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A thread with a URL is routed through SchemeRouter. URLs containing
                    // "article" also get the list context extras: position, anonymous, feedback,
                    // solution and star.
                    if (!TextUtils.isEmpty(entity.getUrl())) {
                        Intent it = SchemeRouter.buildIntent(getApplication(), entity.getUrl(), null, true);
                        if (it != null) {
                            if(entity.getUrl().contains("article")) {
                                it.putExtra("position", position);
                                it.putExtra("anonymous", anonymous);
                                it.putExtra("need_jump_to_thread_list", false);
                                it.putExtra("is_feedback", is_feedback);
                                it.putExtra("solution", entity.getSolution());
                                it.putExtra("star", star);
                            }
                            startActivity(it);
                            // Returning here keeps the detail fallback below from opening as well.
                            return;
                        }
                    }
                    // The fallback opens the thread detail by id, with the same context extras as
                    // the routed case.
                    Intent intent = new Intent(ThreadListActivity.this, ThreadInfoActivity.class);
                    intent.putExtra("tid", adapter.getThreads().get(position).getId());
                    intent.putExtra("position", position);
                    intent.putExtra("anonymous", anonymous);
                    intent.putExtra("is_feedback", is_feedback);
                    intent.putExtra("solution", entity.getSolution());
                    intent.putExtra("star", star);
                    intent.putExtra("need_jump_to_thread_list", false);
                    startActivity(intent);
                }
            }
        }
    };

    public void setModel() {
        // Reloads page 1 once group info is available, from onCreate or after requestGroupInfo.
        onRefresh();
    }
}
