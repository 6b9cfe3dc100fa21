/*
 * Shows one team's page: a collapsing header with the team's name, crest, founding details and
 * follow button above four swipeable tabs for news, schedule, players and data. onCreate first
 * validates the team id from the launching intent, and only when it is usable builds the views and
 * fires the base-info and follow-state network requests. Responses arrive later through Volley
 * listeners that fill the header, store the loaded model and keep the followed flag in step with
 * the button. The follow button either opens login or toggles the follow state on the server, and
 * unfollowing the stored major team clears it and broadcasts EventBus events to the subscription
 * screens.
 */
package com.ralvador.lottery;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.fragment.NormalFeedFragment;
import com.ralvador.lottery.fragment.TeamDataFragment;
import com.ralvador.lottery.fragment.TeamPlayerFragment;
import com.ralvador.lottery.fragment.TeamScheduleFragment;
import com.ralvador.lottery.model.TeamBaseInfoModel;
import com.ralvador.lottery.model.gson.MajorTeamGsonModel;
import com.ralvador.lottery.service.AppService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.FlingLeftViewPager;
import com.ralvador.lottery.view.TabItemLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mzule.activityrouter.annotation.Router;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

@Router
public class TeamInfoActivity extends BaseFragmentActivity {
    private static final String tag = "TeamInfoActivity";
    /**
     * Intent extra key for the team id; getIntentValue rejects a missing, empty or "0" value.
     */
    private static final String TEAM_ID = "teamId";
    /**
     * Intent extra key that opens the page on the schedule tab; it defaults to false when absent.
     */
    private static final String IS_GAME_ROUND = "isGameround";
    private String teamId;
    private TabItemLayout tabItemLayout;
    private FlingLeftViewPager viewPager;
    private Button mFollowBtn;
    /**
     * Current follow state as last confirmed by the server; starts false and is flipped only after
     * a successful follow or unfollow response.
     */
    private boolean followed;
    private MyCollapsingToolbarLayout mCollapsingToolbarLayout;
    private View mTitleLayout;
    private TextView mTeamInfoTv;
    private FloatingTextView floatTextView;
    private AppBarLayout mAppBarLayout;
    SimpleDraweeView teamIco;
    public DisplayImageOptions options;
    public ImageLoader imageLoader;
    private TextView titleTextView;
    private TextView teamInfoTextView;
    private TextView teamDescTextView;
    private boolean mIsGameRound;
    private Toolbar toolbar;

    /**
     * Launches the page for a team; it sets only the team id, so the page opens on the news tab
     * and, with no IS_LOCAL_MESSAGE extra, finish does not start MainActivity.
     */
    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, TeamInfoActivity.class);
        intent.putExtra(TEAM_ID, teamId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_info);
        // setupView and setModel both rely on teamId and mIsGameRound, which getIntentValue sets,
        // so they run only when the id passed validation.
        if (getIntentValue()) {
            setupView();
            setModel();
        }
        MobclickAgent.onEvent(BaseApplication.getInstance(), "team_data_show");
    }

    @Override
    public boolean needTitleTransparent() {
        return false;
    }

    public void setupView() {
        teamIco = (SimpleDraweeView) getImageView(R.id.teamIco);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        mTeamInfoTv = (TextView) findViewById(R.id.tv_team_info);
        teamInfoTextView = (TextView) findViewById(R.id.team_name);
        teamDescTextView = (TextView) findViewById(R.id.team_desc);
        // Options for the image loader: a placeholder while loading, a fallback crest for empty or
        // failed URIs, memory and disk caching, and RGB_565 bitmaps.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty_ico_small).showImageForEmptyUri(R.drawable.team_icon_null).
                showImageOnFail(R.drawable.team_icon_null).
                        cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        tabItemLayout = (TabItemLayout) findViewById(R.id.tab_layout);
        tabItemLayout.setTabItemLayoutListener(tabItemLayoutListener);
        // Tab labels in the same order as the fragments in TeamPagerAdapter, so tab index and page
        // index match: 0 news, 1 schedule, 2 players, 3 data.
        tabItemLayout.setupData(new ArrayList<String>() {
            {
                add(getString(R.string.top_toolbar_label_news));
                add(getString(R.string.top_toolbar_label_gameround));
                add(getString(R.string.top_toolbar_player));
                add(getString(R.string.top_toolbar_label_data));
            }
        }, 0);

        viewPager = (FlingLeftViewPager) findViewById(R.id.view_pager);
        // The limit of 5 exceeds the four pages, so every tab's fragment stays alive while the
        // user swipes between them.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setOnPageChangeListener(onPageChangeListener);
        viewPager.setOnFlingLeftViewPagerListener(onFlingLeftViewPagerListener);
        // The adapter builds its fragments from teamId at construction, so teamId must already be
        // set, which getIntentValue guarantees before this runs.
        viewPager.setAdapter(new TeamPagerAdapter(getSupportFragmentManager()));

        mFollowBtn = (Button) findViewById(R.id.follow_btn);
        mFollowBtn.setOnClickListener(onClickListener);

        floatTextView = (FloatingTextView) findViewById(R.id.title);
        floatTextView.setListener(new FloatingTextView.FloatingTextViewListener() {
            @Override
            public void onButtonVisibleChanged(boolean visible) {
            }

            @Override
            public void onTitleVisibleChanged(boolean visible) {
                // When the floating title becomes visible the toolbar shows the team name if the
                // model has loaded and turns solid; otherwise it shows the generic team label over
                // a half-transparent background.
                if (visible) {
                    if (model != null && !TextUtils.isEmpty(model.team_name)) {
                        titleTextView.setText(model.getTeam_name());
                    }
                    toolbar.setBackgroundColor(getResources().getColor(R.color.title));
                } else {
                    titleTextView.setText(getString(R.string.top_toolbar_team));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.half_transparent));
                }
            }

            @Override
            public void onPaddingChanged(int padding) {
            }
        });

        titleTextView = (TextView) findViewById(R.id.toolbar_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Posted so it runs after layout, when mTitleLayout, assigned further down, has a measured
        // height; reading the height directly here would give 0.
        toolbar.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void run() {
                // From KitKat the toolbar is stretched by the status bar height and padded down by
                // the same amount so its content sits below the status bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    toolbar.getLayoutParams().height = mTitleLayout.getHeight() + CommonUtils.getStatusBarHeight(context);
                    toolbar.setPadding(0, CommonUtils.getStatusBarHeight(context), 0, 0);
                } else {
                    toolbar.getLayoutParams().height = mTitleLayout.getHeight();
                }
                // The floating title switches visibility once the header scrolls past the final
                // toolbar height, e.g. a 48 px title layout plus a 24 px status bar gives 72.
                floatTextView.setThreshold(toolbar.getLayoutParams().height);
            }
        });
        findViewById(com.ralvador.lottery.R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCollapsingToolbarLayout = (MyCollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mTitleLayout = findViewById(R.id.title_layout);

        // Opening on the schedule tab needs both the tab strip and the pager moved, since neither
        // listener fires for this programmatic selection of the tab strip.
        if (mIsGameRound) {
            tabItemLayout.setItemSelected(1);
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * A left fling on the pager closes the page, going through the overridden finish.
     */
    private FlingLeftViewPager.OnFlingLeftViewPagerListener onFlingLeftViewPagerListener = new FlingLeftViewPager.OnFlingLeftViewPagerListener() {
        @Override
        public void onFlingLeft() {
            finish();
        }
    };

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab strip in step when the user swipes between pages.
            tabItemLayout.setItemSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private TabItemLayout.TabItemLayoutListener tabItemLayoutListener = new TabItemLayout.TabItemLayoutListener() {
        @Override
        public void onItemClicked(int position) {
            // Moves the pager and highlights the tab together; onPageSelected may select the same
            // tab again, which has no further effect on position.
            viewPager.setCurrentItem(position);
            tabItemLayout.setItemSelected(position);
        }
    };


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Guests are sent to login with jump_when_success false; the follow request is not
            // retried afterwards, so the user taps again.
            if (!CommonUtils.isLogin(getApplicationContext())) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("jump_when_success", false);
                startActivity(intent);
            } else {
                requestFollow();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // The extra defaults to true, so MainActivity is started only when the launcher explicitly
        // passed false, giving the user somewhere to return to.
        if (!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
        // Must follow super.finish() to replace the closing animation with a slide out to the
        // right.
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    /**
     * Fires the base-info and follow-state requests together; their responses can arrive in either
     * order as each updates separate views.
     */
    public void setModel() {
        request();
        requestFollowState();
    }

    public boolean getIntentValue() {
        // A null, empty or "0" team id counts as missing; the user sees a toast and the page backs
        // out, and false tells onCreate to skip setup.
        if (getIntent().getStringExtra(TEAM_ID) != null && !getIntent().getStringExtra(TEAM_ID).equals("") && !getIntent().getStringExtra(TEAM_ID).equals("0")) {
            teamId = getIntent().getStringExtra(TEAM_ID);
            mIsGameRound = getIntent().getBooleanExtra(IS_GAME_ROUND, false);
            return true;
        } else {
            CommonUtils.showToast(context, getString(R.string.notfind_team_info));
            onBackPressed();
            return false;
        }
    }

    /**
     * The last base-info response; null until request succeeds, and read by the floating title
     * listener to show the team name.
     */
    TeamBaseInfoModel model;

    private void setupBaseInfo(TeamBaseInfoModel teamInfo) {
        // Missing founded, city or country become empty strings so the format string never prints
        // "null".
        String founded = TextUtils.isEmpty(teamInfo.founded) ? "" : teamInfo.founded;
        String city = TextUtils.isEmpty(teamInfo.city) ? "" : teamInfo.city;
        String country = TextUtils.isEmpty(teamInfo.country) ? "" : teamInfo.country;

        mTeamInfoTv.setText(String.format(getResources().getString(com.ralvador.lottery.R.string.team_player_info), founded, city, country));
        teamInfoTextView.setText(teamInfo.team_name);
        teamDescTextView.setText(teamInfo.team_en_name);
        // The crest is set only for a non-empty URL, leaving the view's default otherwise.
        if (!TextUtils.isEmpty(teamInfo.team_img)) {
            teamIco.setImageURI(Uri.parse(teamInfo.team_img));
        }
        // country flag is only shown for club teams
        if (!TextUtils.isEmpty(teamInfo.country_img) && !TextUtils.isEmpty(teamInfo.type) && !teamInfo.type.equals("national")) {
            // The flag bitmap is fetched through the image loader and drawn as an icon beside the
            // team name once loading completes; failures and cancels leave the name without an
            // icon.
            imageLoader.loadImage(teamInfo.country_img, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, android.view.View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, android.view.View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, android.view.View view, android.graphics.Bitmap loadedImage) {
                    if (teamInfoTextView != null) {
                        CommonUtils.setTextIcon(getApplicationContext(), teamInfoTextView, loadedImage);
                    }

                }

                @Override
                public void onLoadingCancelled(String imageUri, android.view.View view) {

                }
            });
        }
    }

    private void request() {
        // Fetches the team's base info and maps the JSON body directly onto TeamBaseInfoModel.
        String url = ApiUrls.lotteryBaseUrl + "/data/sample/team/" + teamId;
        GsonRequest<TeamBaseInfoModel> request = new GsonRequest<>(url, TeamBaseInfoModel.class, CommonUtils.getRequestHeaders(getApplicationContext()), new Response.Listener<TeamBaseInfoModel>() {
            @Override
            public void onResponse(TeamBaseInfoModel response) {
                onModelReceived(response);
            }

            public void onModelReceived(TeamBaseInfoModel response) {
                // A null parsed body is treated like a network failure and only shows a toast,
                // leaving model unchanged.
                if (response != null) {
                    model = response;
                    setupBaseInfo(model);
                } else {
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
            }
        });
        addRequest(request);
    }

    private void requestFollowState() {
        // Asks the server whether the current user follows this team; the body is expected to be a
        // JSON object with a boolean followed key.
        String url = ApiUrls.lotteryBaseUrl + "/team/followed/" + teamId;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleFollowState(response);
            }

            public void handleFollowState(String response) {
                // A null body updates nothing, not even the button.
                if (response != null) {
                    LogUtil.logDebug(tag, "requestFollowState:" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // When the key is present the flag and button are updated and the method
                        // returns; a parse error or missing key falls through to redraw the button
                        // with the existing flag.
                        if (jsonObject.has("followed")) {
                            followed = jsonObject.getBoolean("followed");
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
            public void onErrorResponse(VolleyError error) {
                // On network failure the button is still drawn, using the current flag, so it is
                // never left in its initial state.
                CommonUtils.updateFollowButton(context, mFollowBtn, followed);
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        addRequest(request);
    }

    private void requestFollow() {
        // The endpoint depends on the current flag: followed true calls unfollow, false calls
        // follow, each with the team id appended.
        String url = ApiUrls.lotteryBaseUrl + "/team/" + (followed ? "unfollow" : "follow") + "/" + teamId;
        // method 0 is a GET request
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleFollowResult(response);
            }

            public void handleFollowResult(String response) {
                LogUtil.logDebug(tag, "requestFollow:" + response);
                // The pre-toggle state is saved (1 when it was followed, 0 when not) and, when
                // saving reports true, the follow-check service is started.
                if (CommonUtils.saveFollowState(getApplicationContext(), followed ? 1 : 0)) {
                    AppService.startCheckUserFollow(getApplicationContext());
                }
                // The flag flips only after a successful response, so a failed request leaves the
                // button and flag as they were.
                followed = !followed;
                CommonUtils.updateFollowButton(context, mFollowBtn, followed);
                if (!followed) {
                    MajorTeamGsonModel majorTeam = AppPreferences.getMajorTeam(getApplicationContext());
                    // Only when the team just unfollowed is the stored major team (ids compared as
                    // strings) is it cleared and the subscription screens notified.
                    if (majorTeam != null && String.valueOf(majorTeam.team_id).equals(teamId)) {
                        AppPreferences.setMajorTeam(getApplicationContext(), null);
                        EventBus.getDefault().post(new SubscriptionEditActivity.ActionEvent(101));
                        EventBus.getDefault().post(new SubscriptionFavSettingActivity.MajorTeamEvent(null));
                        // The FollowChangeEvent carries the stored follow flag, so the same event
                        // is sent with true or false to match the preference.
                        if (AppPreferences.getFollowFlag(getApplicationContext())) {
                            EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(true));
                        } else {
                            EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(false));
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Starts from a generic failure message and replaces it with the server's message
                // when the error body parses as an ErrorEntity with non-empty text; parse failures
                // keep the generic message.
                String errorStr = context.getString(R.string.threadl_failed);
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        String out = new String(error.networkResponse.data);
                        ErrorEntity entity = JSON.parseObject(out, ErrorEntity.class);
                        errorStr = (entity != null && !TextUtils.isEmpty(entity.getMessage())) ? entity.getMessage() : errorStr;

                    } catch (Exception e) {
                    }
                }
                CommonUtils.showToast(context, errorStr);
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        addRequest(request);
    }

    /**
     * Reads the Toolbar's private mTitleTextView field by reflection; returns null when that field
     * does not exist or cannot be read.
     */
    private TextView getActionBarTextView(Toolbar actionBar) {
        TextView titleTextView = null;
        try {
            Field f = actionBar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            titleTextView = (TextView) f.get(actionBar);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        return titleTextView;
    }

    class TeamPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Fragments are created once with the adapter and returned by index, so getItem always
         * hands back the same instance per page.
         */
        Fragment[] arry = new Fragment[]{
                NormalFeedFragment.newInstance("team", teamId),
                TeamScheduleFragment.newInstance(teamId),
                TeamPlayerFragment.newInstance(teamId),
                TeamDataFragment.newInstance(teamId)
        };

        TeamPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return arry[position];
        }

        @Override
        public int getCount() {
            return arry.length;
        }
    }
}
