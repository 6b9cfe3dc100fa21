/*
 * Shows a player's detail screen. It reads a player id from the launching intent, builds a
 * four-page tabbed pager of fragments for that id, and fetches the player's profile and follow
 * state over the network. The profile response fills the header and hands an ability URL to the
 * third page's web view. Tab clicks and page swipes keep the tab row and the pager in step, and
 * the share button shows only on the third page once the profile has an ability URL. Sharing
 * captures the title strip, that web view and a bottom strip into one bitmap, saves it off the
 * main thread and posts its path on the event bus.
 */
package com.ralvador.lottery;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingTextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.misc.AsyncTask;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.fragment.NormalFeedFragment;
import com.ralvador.lottery.fragment.PlayerInfoFragment;
import com.ralvador.lottery.fragment.PlayerMatchDataFragment;
import com.ralvador.lottery.fragment.PlayerStarsFragment;
import com.ralvador.lottery.model.PlayerInfoModel;
import com.ralvador.lottery.service.AppService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.util.ImageUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.FlingLeftViewPager;
import com.ralvador.lottery.view.TabItemLayout;
import com.github.mzule.activityrouter.annotation.Router;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 球员详情
 */
@Router
public class PlayerInfoActivity extends BaseFragmentActivity {

    /**
     * Set only when getIntentValue succeeds; every request URL and every fragment argument in this
     * class is built from it.
     */
    String personId;

    FlingLeftViewPager mViewPager;

    TabItemLayout mTabLayout;

    ImageView mHead, mPlayerIcon;

    TextView mPlayerName, mPlayerDesc, mPlayerExperience;

    Button mFollowBtn;
    /**
     * Starts false until requestFollowState reports otherwise; requestFollow picks the follow or
     * unfollow path from it and flips it only after the server answers with success.
     */
    private boolean followed;

    ImageView mShareLayout;

    /**
     * Its measured height sizes the toolbar in the runnable posted from setupView.
     */
    private View mTitleLayout;

    private TextView titleTextView;

    private ImageView titleImageView;

    private Toolbar toolbar;

    private FloatingTextView floatTextView;

    /**
     * Null until the profile response arrives, so the title callback, page selection and share
     * visibility all test it before reading fields.
     */
    private PlayerInfoModel model;

    private static final String tag = "PlayerInfoActivity";

    LinearLayout mShareLayoutTitle, mShareLayoutBottom;


    private PlayerPagerAdapter mAdapter;

    /**
     * Index of the PlayerStarsFragment page in the adapter array; onShareClick casts the item at
     * this index, so reordering the fragments must keep this in step.
     */
    private int SHARE_TAB = 2;

    /**
     * Created in setupView, which onCreate calls before request(), because the profile response
     * uses it to load the team and flag images.
     */
    public ImageLoader imageLoader;

    public DisplayImageOptions options;

    /**
     * Team-icon options: a small placeholder while loading, the empty team icon for an empty URI
     * or a failure, cached in memory and on disk as RGB_565.
     */
    public DisplayImageOptions teamOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enableSlowWholeDocumentDraw must be called before any WebView is created, so it comes
        // before the pager builds its fragments; it lets createShareImage draw the whole web
        // document rather than only its visible part.
        setContentView(R.layout.activity_player_info);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        mPlayerDesc = (TextView) findViewById(R.id.player_desc);
        mFollowBtn = (Button) findViewById(R.id.follow_btn);
        mShareLayoutTitle = (LinearLayout) findViewById(R.id.share_layout_title);
        mPlayerExperience = (TextView) findViewById(R.id.player_experience);
        mViewPager = (FlingLeftViewPager) findViewById(R.id.view_pager);
        mShareLayout = (ImageView) findViewById(R.id.share_button);
        mPlayerIcon = (ImageView) findViewById(R.id.player_icon);
        mHead = (ImageView) findViewById(R.id.head);
        mTabLayout = (TabItemLayout) findViewById(R.id.tab_layout);
        mShareLayoutBottom = (LinearLayout) findViewById(R.id.layout_share_bottom);
        mPlayerName = (TextView) findViewById(R.id.player_name);
        mTabLayout.setTabItemLayoutListener(tabItemLayoutListener);
        // Titles are in the same order as the adapter's four fragments, and the trailing 0 selects
        // the first tab.
        mTabLayout.setupData(new ArrayList<String>() {{
            add(getString(R.string.dynamic));
            add(getString(R.string.match_data));
            add(getString(R.string.stats));
            add(getString(R.string.material));
        }}, 0);
        // When the id is missing, getIntentValue has already backed out, so no pager, listeners or
        // requests are set up.
        if (getIntentValue()) {
            setupView();
            // This adapter replaces the one installed in setupView; onShareClick and the profile
            // response read fragments from mAdapter, so it must be the instance the pager shows.
            mAdapter = new PlayerPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mAdapter);
            mViewPager.setOnPageChangeListener(onPageChangeListener);
            mViewPager.setOnFlingLeftViewPagerListener(onFlingLeftViewPagerListener);
            mViewPager.setOffscreenPageLimit(4);
            request();
            requestFollowState();
        }
        // Logged whether or not a player id was found.
        MobclickAgent.onEvent(BaseApplication.getInstance(), "player_data_show");
    }

    /**
     * Sets up the image loader, pager and tab wiring, the follow and back buttons, and the
     * collapsing-title behaviour driven by floatTextView.
     */
    public void setupView() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(PlayerInfoActivity.this));

        teamOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty_ico_small)
                .showImageForEmptyUri(R.drawable.team_icon_null)
                .showImageOnFail(R.drawable.team_icon_null)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        mViewPager.setAdapter(new PlayerPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        mViewPager.setOnFlingLeftViewPagerListener(onFlingLeftViewPagerListener);
        mViewPager.setOffscreenPageLimit(4);
        mTabLayout.setTabItemLayoutListener(tabItemLayoutListener);
        mFollowBtn.setOnClickListener(mFollowOnClickListener);
        floatTextView = (FloatingTextView) findViewById(R.id.title);
        floatTextView.setListener(new FloatingTextView.FloatingTextViewListener() {
            @Override
            public void onPaddingChanged(int padding) {
            }

            @Override
            public void onTitleVisibleChanged(boolean isShow) {
                // Swaps the title image for the player's name only once the model has a name; the
                // toolbar still turns opaque even before the profile arrives.
                if (isShow) {
                    if (model != null && !TextUtils.isEmpty(model.name)) {
                        titleImageView.setVisibility(View.INVISIBLE);
                        titleTextView.setText(model.getName());
                        titleTextView.setVisibility(View.VISIBLE);
                    }
                    toolbar.setBackgroundColor(getResources().getColor(R.color.title));
                } else {
                    titleTextView.setVisibility(View.GONE);
                    titleImageView.setVisibility(View.VISIBLE);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.half_transparent));
                }
            }

            @Override
            public void onButtonVisibleChanged(boolean isShow) {
            }
        });
        titleTextView = (TextView) findViewById(R.id.toolbar_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Posting defers sizing until after layout, when mTitleLayout (assigned further down in
        // this method) has a measured height. For example, a 48 px title bar and a 24 px status
        // bar give a 72 px toolbar padded 24 px at the top, and a title threshold of 72.
        toolbar.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void run() {
                // on KitKat and above the toolbar extends under the translucent status bar
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    toolbar.getLayoutParams().height = mTitleLayout.getHeight() + CommonUtils.getStatusBarHeight(context);
                    toolbar.setPadding(0, CommonUtils.getStatusBarHeight(context), 0, 0);
                } else {
                    toolbar.getLayoutParams().height = mTitleLayout.getHeight();
                }
                floatTextView.setThreshold(toolbar.getLayoutParams().height);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mTitleLayout = findViewById(R.id.title_bar);
        mShareLayout.setOnClickListener(onShareClick);
        titleImageView = (ImageView) findViewById(R.id.view_titlebar_title_img);
    }

    /**
     * Returns without sharing if the stars page or its web view is not available. It opens the
     * share screen first, then captures the image 300 ms later; the image path reaches listeners
     * through the event bus in savePicture.
     */
    private View.OnClickListener onShareClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PlayerStarsFragment item = (PlayerStarsFragment) mAdapter.getItem(SHARE_TAB);
            if (item == null) return;
            final WebView webView = (WebView) item.getWebView();
            if (webView == null) return;
            SocialShareActivity.startShare(PlayerInfoActivity.this, getString(R.string.product_share_title), "",
                    null, null, "player", personId, getString(R.string.product_share_title),
                    true);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    createShareImage(webView);
                }
            }, 300);
        }


    };

    /**
     * A left fling on the pager closes the screen through the overridden finish().
     */
    private FlingLeftViewPager.OnFlingLeftViewPagerListener onFlingLeftViewPagerListener = new FlingLeftViewPager.OnFlingLeftViewPagerListener() {

        @Override
        public void onFlingLeft() {
            finish();
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            mTabLayout.setItemSelected(i);
            if (i == SHARE_TAB && model != null && !TextUtils.isEmpty(model.ability_url)) {
                mShareLayout.setVisibility(View.VISIBLE);
            } else {
                mShareLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private TabItemLayout.TabItemLayoutListener tabItemLayoutListener = new TabItemLayout.TabItemLayoutListener() {
        @Override
        public void onItemClicked(int position) {
            mViewPager.setCurrentItem(position);
            mTabLayout.setItemSelected(position);
        }
    };
    private View.OnClickListener mFollowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Logged-in users toggle the follow state right away; others are sent to the login
            // screen, and tapping again after returning sends the request.
            if (CommonUtils.isLogin(getApplicationContext())) {
                requestFollow();
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("jump_when_success", false);
                startActivity(intent);
            }
        }
    };

    /**
     * Returns false for a missing or empty "playerId" extra after showing a toast and backing out;
     * for example, "" gives false, while "123" stores the id and gives true.
     */
    public boolean getIntentValue() {
        if (getIntent().getStringExtra("playerId") == null || getIntent().getStringExtra("playerId").equals("")) {
            CommonUtils.showToast(context, getString(R.string.notfind_playerinfo));
            onBackPressed();
            return false;
        } else {
            personId = getIntent().getStringExtra("playerId");
            return true;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // The extra defaults to true, so MainActivity is launched only when the caller explicitly
        // passed false; the slide-right exit animation runs in both cases.
        if (!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    private void request() {
        // Fetches the profile for personId as a PlayerInfoModel; a null body or a network error
        // only shows a toast and leaves the header as laid out.
        GsonRequest<PlayerInfoModel> request = new GsonRequest<PlayerInfoModel>(ApiUrls.lotteryBaseUrl + "/data/sample/person/" + personId, PlayerInfoModel.class, CommonUtils.getRequestHeaders(getApplicationContext()), new Response.Listener<PlayerInfoModel>() {
            @Override
            public void onResponse(PlayerInfoModel playerInfoModel) {

                if (playerInfoModel == null) {
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.failed_request_player_info));
                } else {
                    model = playerInfoModel;
                    // Pushes the profile's ability URL into the stars page at index 2, which was
                    // built with its own person_ability URL in the adapter.
                    if (!TextUtils.isEmpty(model.ability_url)) {
                        PlayerStarsFragment item = (PlayerStarsFragment) mAdapter.getItem(2);
                        if (item != null) {
                            item.load(model.ability_url);
                        }
                    }

                    if (!TextUtils.isEmpty(playerInfoModel.getName())) {
                        mPlayerName.setText(playerInfoModel.getName());
                    }
                    if (!TextUtils.isEmpty(playerInfoModel.getEn_name())) {
                        mPlayerDesc.setText(playerInfoModel.getEn_name());
                    }

                    // Builds the age/team/shirt/position line from "/"-joined parts. The shirt
                    // part is always added, with "~" for a non-numeric, missing or non-positive
                    // number; parseInt on null also throws and is caught here.
                    String num = "";
                    StringBuilder builder = new StringBuilder();
                    if (!TextUtils.isEmpty(playerInfoModel.date_of_birth)) {
                        builder.append(DateUtil.getAgeFromBirthday(playerInfoModel.date_of_birth) + getString(R.string.age_unit) + "/");
                    }
                    if (!TextUtils.isEmpty(playerInfoModel.getTeam_name())) {
                        builder.append(playerInfoModel.getTeam_name() + "/");
                    }
                    try {
                        int i = Integer.parseInt(playerInfoModel.getShirtnumber());
                        if (i <= 0) {
                            num = "~";
                        } else {
                            num = i + "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        num = "~";
                    }
                    // Example: age 25, team X, shirt "10" and an empty position give "25<age
                    // unit>/X/10<number unit>/", and the next step strips the trailing slash.
                    builder.append(num + getString(R.string.player_number_unit) + "/");
                    if (!TextUtils.isEmpty(playerInfoModel.getPosition())) {
                        builder.append(playerInfoModel.getPosition());
                    }
                    mPlayerExperience.setText(builder.toString().endsWith("/") ? builder.toString().substring(0, builder.length() - 1) : builder.toString());
                    // The head image uses the view's own URI loading; the team icon goes through
                    // the shared loader with teamOptions, or falls back to the empty-team drawable
                    // when no URL is given.
                    if (!TextUtils.isEmpty(playerInfoModel.person_img)) {
                        mHead.setImageURI(CommonUtils.toUri(playerInfoModel.person_img));
                    }
                    if (!TextUtils.isEmpty(playerInfoModel.team_img)) {
                        imageLoader.displayImage(playerInfoModel.team_img, mPlayerIcon, teamOptions);
                    } else {
                        mPlayerIcon.setImageResource(R.drawable.team_icon_null);
                    }
                    if (!TextUtils.isEmpty(playerInfoModel.nationality_img)) {
                        // The nationality flag is loaded as a bitmap and attached to the name text
                        // on completion; a failed or cancelled load leaves the name unchanged.
                        imageLoader.loadImage(playerInfoModel.nationality_img, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                if (mPlayerName != null) {
                                    CommonUtils.setTextIcon(getApplicationContext(), mPlayerName, bitmap);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.failed_request_player_info));
            }
        });
        addRequest(request);
    }

    private void requestFollowState() {
        // A JSON body with a boolean "followed" sets the state. A missing key, unparsable JSON or
        // a network error keeps the current value and still refreshes the button, while a null
        // body changes nothing.
        StringRequest request = new StringRequest(ApiUrls.lotteryBaseUrl + "/player/followed/" + personId, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s != null) {
                    LogUtil.logDebug(tag, "requestFollowState:" + s);
                    try {
                        JSONObject object = new JSONObject(s);
                        if (object.has("followed")) {
                            followed = object.getBoolean("followed");
                            CommonUtils.updateFollowButton(context, mFollowBtn, followed);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CommonUtils.updateFollowButton(context, mFollowBtn, followed);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CommonUtils.updateFollowButton(context, mFollowBtn, followed);
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        addRequest(request);
    }

    private void requestFollow() {
        // The path is "unfollow" when already followed and "follow" otherwise. On success,
        // saveFollowState receives the state from before the toggle (1 if it was followed), and
        // only when that call returns true is the follow check started.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiUrls.lotteryBaseUrl + "/player/" + (followed ? "unfollow" : "follow") + "/" + personId, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtil.logDebug(tag, "requestFollow:" + s);
                if (CommonUtils.saveFollowState(getApplicationContext(), followed ? 1 : 0)) {
                    AppService.startCheckUserFollow(getApplicationContext());
                }
                followed = !followed;
                CommonUtils.updateFollowButton(context, mFollowBtn, followed);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Falls back to a generic failure string unless the error body parses as an
                // ErrorEntity with a non-empty message; parse failures are swallowed so a toast
                // always shows.
                String errorMessage = context.getString(R.string.threadl_failed);
                try {
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        // Decodes the bytes with the platform default charset.
                        String result = new String(error.networkResponse.data);
                        ErrorEntity errorEntity = JSON.parseObject(result, ErrorEntity.class);
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage())) {
                            errorMessage = errorEntity.getMessage();
                        }
                    }
                } catch (Exception e) {
                }
                CommonUtils.showToast(context, errorMessage);
            }
        });
        stringRequest.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        addRequest(stringRequest);
    }

    @Override
    public boolean needTitleTransparent() {
        return false;
    }

    @Override
    public String initRequestTag() {
        return super.getUniqueRequestTag();
    }

    /**
     * Order matters: the title strip is merged with the web view capture first, and that result
     * with the bottom strip, giving title, content and footer in that order.
     */
    private void createShareImage(WebView webView) {
        Bitmap bitmapTitle = ImageUtils.captureView(mShareLayoutTitle);
        Bitmap bitmapContent = ImageUtils.captureView(webView);
        Bitmap bitmapBottom = ImageUtils.captureView(mShareLayoutBottom);

        Bitmap bitmap = ImageUtils.mergeBitmap(ImageUtils.mergeBitmap(bitmapTitle, bitmapContent), bitmapBottom);
        savePicture(bitmap);
    }

    /**
     * Saves on a background thread and recycles the merged bitmap once it is written, so it must
     * not be used after this call; onPostExecute runs on the main thread and posts the returned
     * path in an ImageSavedEvent.
     */
    private void savePicture(final Bitmap bitmap) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... bitmaps) {
                String path = ImageUtils.saveBitmap(getApplicationContext(), bitmap);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return path;
            }

            @Override
            protected void onPostExecute(String path) {
                super.onPostExecute(path);
                SocialShareActivity.ImageSavedEvent event = new SocialShareActivity.ImageSavedEvent();
                event.imagePath = path;
                EventBus.getDefault().post(event);
            }
        }.execute();
    }

    /**
     * All four fragments are created once in the constructor, and getItem returns these same
     * instances, so index lookups from the handlers reach the pages being shown. The count of 4
     * matches the tab titles, and the pager's off-screen limit of 4 keeps every page alive.
     */
    class PlayerPagerAdapter extends FragmentStatePagerAdapter {

        Fragment[] fragments;

        String abilityUrl = model == null ? "" : model.ability_url;

        PlayerPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new Fragment[]{
                    NormalFeedFragment.newInstance("player", personId),
                    PlayerMatchDataFragment.newInstance(personId),
                    PlayerStarsFragment.newInstance(ApiUrls.lotteryBaseUrl + "/data/person_ability/" + personId),
                    PlayerInfoFragment.newInstance(personId, 0)
            };
        }

        @Override
        public Fragment getItem(int i) {
            return fragments[i];
        }

        @Override
        public int getCount() {
            return 4;
        }
    }
}
