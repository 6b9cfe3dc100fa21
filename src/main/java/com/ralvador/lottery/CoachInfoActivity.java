/*
 * Shows one coach's profile screen: a collapsing header filled from a person-data request, and a
 * two-page pager with a news feed and a data page that is kept in step with a tab strip. The coach
 * id from the launching intent drives everything. It is read first, and only when it is present
 * are the views wired, the profile fetched and the follow state fetched. The follow button reads
 * and flips the shared followed flag. The title-visibility callback reads the loaded model, so the
 * header title depends on whether the profile request has already answered.
 */
package com.ralvador.lottery;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingTextView;
import android.support.design.widget.MyCollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.fragment.CoachInfoFragment;
import com.ralvador.lottery.fragment.NormalFeedFragment;
import com.ralvador.lottery.model.CoachModel;
import com.ralvador.lottery.service.AppService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.FlingLeftViewPager;
import com.ralvador.lottery.view.TabItemLayout;
import com.github.mzule.activityrouter.annotation.Router;

import java.util.ArrayList;

import org.json.JSONObject;

@Router
public class CoachInfoActivity extends BaseFragmentActivity {
    private static final String tag = "CoachInfoActivity";

    ImageView mHead, mPlayerIcon;
    TextView mPlayerName, mPlayerDesc, mPlayerExperience;
    Button mFollowBtn;
    FlingLeftViewPager mViewPager;
    TabItemLayout mTabLayout;
    private ImageLoader imageLoader;
    private DisplayImageOptions teamOptions;
    /**
     * Stays false until the follow-state response sets it; requestFollow uses it to choose between
     * the follow and unfollow URLs.
     */
    private boolean followed;

    /**
     * Null until the profile response arrives; the title callback checks for null before using it.
     */
    private CoachModel model;

    private AppBarLayout mAppBarLayout;
    private MyCollapsingToolbarLayout mCollapsingToolbarLayout;
    private View mTitleLayout;
    private Toolbar toolbar;
    private TextView titleTextView;
    private FloatingTextView floatTextView;

    /**
     * A left fling on the pager closes the screen the same way the back button does.
     */
    private FlingLeftViewPager.OnFlingLeftViewPagerListener onFlingLeftViewPagerListener = new FlingLeftViewPager.OnFlingLeftViewPagerListener() {

        @Override
        public void onFlingLeft() {
            finish();
        }
    };
    /**
     * Set only by getIntentValue; the pager adapter reads it when it is constructed, so it must be
     * assigned before setupView runs.
     */
    private String coachId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coach_info);
        mPlayerDesc = (TextView) findViewById(R.id.player_desc);
        mFollowBtn = (Button) findViewById(R.id.follow_btn);
        mPlayerExperience = (TextView) findViewById(R.id.player_experience);
        mViewPager = (FlingLeftViewPager) findViewById(R.id.view_pager);
        mPlayerIcon = (ImageView) findViewById(R.id.player_icon);
        mHead = (ImageView) findViewById(R.id.head);
        mTabLayout = (TabItemLayout) findViewById(R.id.tab_layout);
        mPlayerName = (TextView) findViewById(R.id.player_name);
        mTabLayout.setTabItemLayoutListener(tabItemLayoutListener);
        // Tab order must match the adapter's fragment order: index 0 is the news feed, index 1 is
        // the data page.
        ArrayList<String> items = new ArrayList<String>() {{
            add(getString(R.string.top_toolbar_label_news));
            add(getString(R.string.top_toolbar_label_data));
        }};
        mTabLayout.setupData(items, 0);

        // When the id is missing, getIntentValue has already shown a toast and backed out, so no
        // views are wired and no requests are sent.
        if (getIntentValue()) {
            setupView();
            request();
            requestFollowState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Wires the pager, tabs, follow button and collapsing title. The toolbar height is only
     * computed after layout, in a posted runnable.
     */
    public void setupView() {

        // Initialises the shared image loader with a default configuration; teamOptions then
        // supplies placeholder and fallback drawables for the team logo.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        imageLoader.init(config);
        teamOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty_ico_small)
                .showImageForEmptyUri(R.drawable.team_icon_null)
                .showImageOnFail(R.drawable.team_icon_null)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        mViewPager.setAdapter(new CoachPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        mViewPager.setOnFlingLeftViewPagerListener(onFlingLeftViewPagerListener);
        // A limit of 3 exceeds the two pages, so both fragments stay alive while the user swipes
        // between them.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setTabItemLayoutListener(tabItemLayoutListener);
        mFollowBtn.setOnClickListener(mFollowOnClickListener);

        floatTextView = (FloatingTextView) findViewById(R.id.title);
        // The callbacks use titleTextView and toolbar, which are assigned just below this
        // listener. When the title becomes visible the toolbar turns opaque, and it shows the
        // coach name only once a model with a team name has loaded. When the title is hidden, the
        // toolbar shows the generic coach label on a half-transparent background.
        floatTextView.setListener(new FloatingTextView.FloatingTextViewListener() {
            @Override
            public void onButtonVisibleChanged(boolean visible) {

            }

            @Override
            public void onTitleVisibleChanged(boolean visible) {
                if (visible) {
                    if (model != null && !TextUtils.isEmpty(model.team_name)) {
                        titleTextView.setText(model.getName());
                    }
                    toolbar.setBackgroundColor(getResources().getColor(R.color.title));
                } else {
                    titleTextView.setText(getString(R.string.coach));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.half_transparent));
                }
            }

            @Override
            public void onPaddingChanged(int scrollRange) {

            }
        });
        titleTextView = (TextView) findViewById(R.id.toolbar_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Posting defers the sizing until after layout, so mTitleLayout (assigned at the end of
        // this method) is non-null and has a measured height. For example, a 48px title bar plus a
        // 24px status bar gives a 72px toolbar, and 72 becomes the float threshold.
        toolbar.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void run() {

                // On KitKat and above the toolbar extends under the status bar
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

        mCollapsingToolbarLayout = (MyCollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mTitleLayout = findViewById(R.id.title_bar);
    }


    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab highlight in step when the user swipes; the tab listener below does
            // the reverse for taps.
            mTabLayout.setItemSelected(position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    private TabItemLayout.TabItemLayoutListener tabItemLayoutListener = new TabItemLayout.TabItemLayoutListener() {
        @Override
        public void onItemClicked(int position) {
            mViewPager.setCurrentItem(position);
            mTabLayout.setItemSelected(position);
        }
    };


    /**
     * Both fragments are built once, when the adapter's fields are initialised, and they capture
     * coachId at that moment. getItem hands back the same instances rather than creating new ones.
     */
    class CoachPagerAdapter extends FragmentStatePagerAdapter {
        Fragment[] fragments = new Fragment[]{
                NormalFeedFragment.newInstance("coach", coachId),
                CoachInfoFragment.newInstance(coachId),};

        CoachPagerAdapter(FragmentManager fm) {
            super(fm);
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

    @Override
    public boolean needTitleTransparent() {
        return false;
    }

    private View.OnClickListener mFollowOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // A user who is not logged in is sent to the login screen with jump_when_success
            // false, and no follow request is made.
            if (!CommonUtils.isLogin(getApplicationContext())) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("jump_when_success", false);
                startActivity(intent);
            } else
                requestFollow();
        }
    };

    public boolean getIntentValue() {
        // A null or empty extra counts as missing. The toast and onBackPressed run before
        // returning false, so onCreate skips all setup.
        if (getIntent().getStringExtra("coachId") == null || getIntent().getStringExtra("coachId").equals("")) {
            CommonUtils.showToast(context, getString(R.string.notfind_coach_info));
            onBackPressed();
            return false;
        } else {
            coachId = getIntent().getStringExtra("coachId");
            return true;
        }
    }

    @Override
    public void finish() {
        // The extra defaults to true, so MainActivity is started only when the launcher explicitly
        // passed false.
        if (!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
        // Replaces the default exit transition with a slide to the right; it must follow
        // super.finish() to apply to this closing.
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    private void request() {
        // Fetches the person record for coachId, with the common request headers, and parses it
        // into CoachModel.
        GsonRequest<CoachModel> request = new GsonRequest<>(ApiUrls.lotteryBaseUrl + "/data/sample/person/" + coachId,
                CoachModel.class, CommonUtils.getRequestHeaders(getApplicationContext()), new Response.Listener<CoachModel>() {
            @Override
            public void onResponse(CoachModel response) {
                bindModel(response);
            }

            public void bindModel(CoachModel model) {
                if (model != null) {
                    // Storing the model lets the collapsing-title callback show the coach name
                    // later.
                    CoachInfoActivity.this.model = model;
                    if (!TextUtils.isEmpty(model.getName()))
                        mPlayerName.setText(model.getName());
                    if (!TextUtils.isEmpty(model.getEn_name()))
                        mPlayerDesc.setText(model.getEn_name());
                    // Builds the experience line from age, team and type, appending a slash after
                    // the team name only. For example, age 45 and team Lions with no type gives
                    // "45<unit>Lions/", and the trailing slash is cut to give "45<unit>Lions".
                    // With type Head it stays "45<unit>Lions/Head".
                    StringBuilder peopleType = new StringBuilder();
                    if (!TextUtils.isEmpty(model.date_of_birth)) {
                        peopleType.append(DateUtil.getAgeFromBirthday(model.date_of_birth) + CoachInfoActivity.this.getString(R.string.unit_age));
                    }
                    if (!TextUtils.isEmpty(model.getTeam_name()))
                        peopleType.append(model.getTeam_name() + "/");
                    if (!TextUtils.isEmpty(model.type)) {
                        peopleType.append(model.type);
                    }
                    mPlayerExperience.setText(peopleType.toString().endsWith("/") ? peopleType.toString().substring(0, peopleType.length() - 1) : peopleType.toString());
                    if (!TextUtils.isEmpty(model.person_img))
                        mHead.setImageURI(CommonUtils.toUri((model.person_img)));
                    // Without a team image URL the null-team drawable is set directly, instead of
                    // going through the loader's empty-URI option.
                    if (!TextUtils.isEmpty(model.team_img)) {
                        imageLoader.displayImage(model.team_img, mPlayerIcon, teamOptions);
                    } else {
                        mPlayerIcon.setImageResource(R.drawable.team_icon_null);
                    }
                    if (!TextUtils.isEmpty(model.nationality_img)) {
                        // The flag is loaded as a bitmap rather than into a view, and setTextIcon
                        // then attaches it to the name text.
                        imageLoader.loadImage(model.nationality_img, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (mPlayerName != null) {
                                    CommonUtils.setTextIcon(getApplicationContext(), mPlayerName, loadedImage);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so the header keeps whatever the layout shows by default.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        addRequest(request);
    }

    private void requestFollowState() {
        // Asks whether the current user follows this coach. Every outcome ends in
        // updateFollowButton: success with the key, a missing key, a parse exception, or a network
        // error.
        StringRequest request = new StringRequest(ApiUrls.lotteryBaseUrl + "/coach/followed/" + coachId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleFollowState(response);
            }

            public void handleFollowState(String response) {
                if (response != null) {
                    LogUtil.logDebug(tag, "requestFollowState:" + response);
                    JSONObject json;
                    try {
                        json = new JSONObject(response);
                        if (json.has("followed")) {
                            // The return skips the fallback update below, which is reached only
                            // when the key is absent or parsing threw.
                            followed = json.getBoolean("followed");
                            CommonUtils.updateFollowButton(context, mFollowBtn, followed);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Falls back to the current flag, which is false unless an earlier response
                    // set it.
                    CommonUtils.updateFollowButton(context, mFollowBtn, followed);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.updateFollowButton(context, mFollowBtn, followed);
            }
        });
        // Caching is disabled so the state reflects the server now rather than an earlier
        // response.
        request.setShouldCache(false);
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        addRequest(request);
    }

    private void requestFollow() {
        // Sent as GET. The path segment comes from the flag as it stands before the toggle:
        // followed true sends unfollow, and false sends follow.
        StringRequest request = new StringRequest(Request.Method.GET, ApiUrls.lotteryBaseUrl + "/coach/" + (followed ? "unfollow" : "follow") + "/" + coachId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleFollowResult(response);
                    }

                    public void handleFollowResult(String response) {
                        LogUtil.logDebug(tag, "requestFollow:" + response);
                        // saveFollowState receives the value from before the flip (1 when the
                        // coach was followed). The follow check service starts only if that call
                        // reports true.
                        if (CommonUtils.saveFollowState(getApplicationContext(), followed ? 1 : 0)) {
                            AppService.startCheckUserFollow(getApplicationContext());
                        }
                        // The flag flips only after a successful response, so a failed request
                        // leaves the button unchanged.
                        followed = !followed;
                        CommonUtils.updateFollowButton(context, mFollowBtn, followed);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Starts from a generic failure string. It is replaced only when the error body
                // parses as an ErrorEntity with a non-empty message, and a parse exception keeps
                // the generic text.
                String message = context.getString(R.string.threadl_failed);
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    try {
                        // The body bytes are decoded with the platform default charset before
                        // fastjson parses them.
                        ErrorEntity error = JSON.parseObject(new String(volleyError.networkResponse.data), ErrorEntity.class);
                        message = error == null || TextUtils.isEmpty(error.getMessage()) ? message : error.getMessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                CommonUtils.showToast(context, message);
            }
        });
        request.setShouldCache(false);
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        addRequest(request);
    }
}
