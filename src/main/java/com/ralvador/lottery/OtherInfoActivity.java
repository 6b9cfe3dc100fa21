/*
 * Shows a profile screen for the id passed in the "playerId" intent extra: a header with avatar,
 * name, secondary name and follow button, above a two-tab pager holding a feed fragment and an
 * info fragment. onCreate checks the extra, setupView wires the image loader and listeners, then
 * request loads the profile and requestFollowState loads the follow flag in parallel. A profile
 * response installs the pager adapter and fills the header. The shared followed field draws the
 * follow button and picks the follow or unfollow endpoint, and the button needs a logged-in user.
 * Tabs and pager pages follow each other both ways, and a left fling reported by the pager or the
 * back view closes the screen.
 */
package com.ralvador.lottery;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingTextView;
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
import com.ralvador.lottery.fragment.OtherPlayerInfoFragment;
import com.ralvador.lottery.model.OtherInfoModel;
import com.ralvador.lottery.service.AppService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.FlingLeftViewPager;
import com.ralvador.lottery.view.TabItemLayout;
import com.ralvador.lottery.view.roundimage.RoundedImageView;
import com.github.mzule.activityrouter.annotation.Router;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 其他页面个人信息页
 */

@Router
public class OtherInfoActivity extends BaseFragmentActivity {

    /**
     * Log tag for the debug output of both follow requests.
     */
    private static final String tag = "OtherInfoActivity";

    TextView    mPlayerDesc;
    Button      mFollowBtn;
    TextView title;
    FlingLeftViewPager mViewPager;
    TabItemLayout      mTabLayout;
    RoundedImageView   mHead;
    TextView           mPlayerName;
    /**
     * 球员名字
     */
    private String name;
    /**
     * 球员英文名字
     */
    private String name_dec;
    /**
     * Follow state shown on the button; false until requestFollowState reads the server value,
     * then read by requestFollow to choose the endpoint and flipped after each successful toggle.
     */
    private boolean followed;

    public ImageLoader       imageLoader;
    public DisplayImageOptions options;
    public DisplayImageOptions teamOptions;

    /**
     * Profile text from getInfo, passed to the info fragment when the pager adapter is built.
     */
    private String info;

    /**
     * Last profile response; the collapsing-title listener reads it so the toolbar shows the name
     * only after a profile has loaded.
     */
    private OtherInfoModel model;
    private View mTitleLayout;
    private Toolbar toolbar;
    private TextView titleTextView;
    private FloatingTextView floatTextView;
    private AppBarLayout mAppBarLayout;

    /**
     * A left fling reported by the pager closes the activity like a back swipe.
     */
    private FlingLeftViewPager.OnFlingLeftViewPagerListener onFlingLeftViewPagerListener = new FlingLeftViewPager.OnFlingLeftViewPagerListener() {

        @Override
        public void onFlingLeft() {
            finish();
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // Keeps the tab highlight in step when the user swipes pages; tab clicks driving the pager
        // are handled by tabItemLayoutListener.
        @Override
        public void onPageSelected(int position) {
            mTabLayout.setItemSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private View.OnClickListener mFollowOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Users who are not logged in go to the login screen with jump_when_success false; the
            // follow toggle runs only when isLogin is true.
            if (!CommonUtils.isLogin(getApplicationContext())) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("jump_when_success", false);
                startActivity(intent);
            } else {
                requestFollow();
            }

        }
    };


    /**
     * Loads the profile for personId with the app's request headers; Volley parses it into
     * OtherInfoModel and passes it to showPlayerInfo, while a null result and a network error both
     * end in the same failure toast.
     */
    private void request() {
        GsonRequest<OtherInfoModel> request = new GsonRequest<OtherInfoModel>(ApiUrls.lotteryBaseUrl+"/customtag/"+personId, OtherInfoModel.class, CommonUtils.getRequestHeaders(getApplicationContext()), new Response.Listener<OtherInfoModel>() {

            @Override
            public void onResponse(OtherInfoModel response) {
                showPlayerInfo(response);
            }

            private void showPlayerInfo(OtherInfoModel response) {
                if (response != null) {
                    model = response;
                    info = response.getInfo();
                    name = response.getName();
                    name_dec = response.getEn_name();
                    // The adapter is created here, after info, name and name_dec are assigned,
                    // because InfoPagerAdapter copies those fields in its field initializer;
                    // creating it earlier would hand the info fragment the values from before this
                    // response.
                    mViewPager.setAdapter(new InfoPagerAdapter(getSupportFragmentManager()));
                    // Each header field is replaced only when the response value is non-empty, so
                    // the layout's text stays for missing values.
                    if (!TextUtils.isEmpty(response.getPage_title())) {
                        title.setText(response.getPage_title());
                    }
                    if (!TextUtils.isEmpty(response.getName())) {
                        mPlayerName.setText(response.getName());
                    }
                    if (!TextUtils.isEmpty(response.getEn_name())) {
                        mPlayerDesc.setText(response.getEn_name());
                    }

                    // 加载图片
                    if(!TextUtils.isEmpty(response.getAvatar())) {
                        // The options use the default head image while loading, for an empty URI
                        // and on failure; the view is switched to an oval only once the real
                        // avatar arrives.
                        imageLoader.displayImage(response.getAvatar(), mHead, options, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                mHead.setOval(true);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }

                    if (!TextUtils.isEmpty(response.getNationality_img())) {
                        // The nationality image has no target view; the loaded bitmap goes to
                        // setTextIcon to decorate the name text, and a failure leaves the name as
                        // plain text.
                        imageLoader.loadImage(response.getNationality_img(), new ImageLoadingListener() {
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

                } else {
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.failed_request_player_info));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                CommonUtils.showToast(getApplicationContext(),
                        getString(R.string.failed_request_player_info));
            }
        });
        addRequest(request);
    }

    private void requestFollowState() {

        // Asks whether the current user follows personId; headers are attached after construction
        // with setHeaders rather than through the constructor.
        StringRequest request = new StringRequest(ApiUrls.lotteryBaseUrl+"/customtag/followed/"+personId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                handleFollowState(response);

            }

            public void handleFollowState(String response) {
                // A null body leaves the button as it is; any other body ends in a button update.
                if (response != null) {
                    LogUtil.logDebug(tag, "requestFollowState:"+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("followed")) {
                            // Only a body with a "followed" key changes the field; e.g.
                            // {"followed":true} sets it true and draws the followed button.
                            followed = jsonObject.getBoolean("followed");
                            CommonUtils.updateFollowButton(context, mFollowBtn, followed);
                            // The return skips the fallback update below, which covers a missing
                            // key or a body that is not JSON by redrawing the button with the
                            // unchanged value.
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
                // On a network error the button is still drawn from the current value, false if
                // nothing was loaded yet.
                CommonUtils.updateFollowButton(context, mFollowBtn, followed);
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        addRequest(request);
    }



    /**
     * Toggles following with a GET whose path depends on the current state: followed true calls
     * /customtag/unfollow/{id}, false calls /customtag/follow/{id}.
     */
    private void requestFollow() {
        // method 0: GET
        StringRequest request = new StringRequest(Request.Method.GET, ApiUrls.lotteryBaseUrl+"/customtag/"+(followed?"unfollow":"follow")+"/"+personId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                handleFollowState(response);

            }

            public void handleFollowState(String response) {
                // The body is only logged; any successful response counts as success.
                LogUtil.logDebug(tag, "requestFollow:"+response);
                // saveFollowState receives the state from before the toggle, 1 if the user was
                // following and 0 if not; when it returns true the AppService follow check is
                // started.
                if (CommonUtils.saveFollowState(getApplicationContext(), followed?1:0)) {
                    AppService.startCheckUserFollow(getApplicationContext());
                }
                // The flip happens after saving, so the button then shows the new state.
                followed = !followed;
                CommonUtils.updateFollowButton(context, mFollowBtn, followed);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Starts from a generic failure message and swaps in the server's message only
                // when the error body parses as an ErrorEntity with a non-empty message; parse
                // failures are ignored and the generic text stays.
                String message = context.getString(R.string.threadl_failed);
                if (error.networkResponse != null
                        && error.networkResponse.data != null) {
                    try {
                        ErrorEntity entity = JSON.parseObject(new String(error.networkResponse.data),
                                ErrorEntity.class);
                        if (entity != null && !TextUtils.isEmpty(entity.getMessage())) {
                            message = entity.getMessage();
                        }
                    } catch (Exception e) {

                    }
                }
                CommonUtils.showToast(context, message);
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        addRequest(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_info);
        mPlayerDesc = (TextView) findViewById(R.id.player_desc);
        mFollowBtn = (Button) findViewById(R.id.follow_btn);
        title = (TextView) findViewById(R.id.toolbar_title);
        mViewPager = (FlingLeftViewPager) findViewById(R.id.view_pager);
        mTabLayout = (TabItemLayout) findViewById(R.id.tab_layout);
        mHead = (RoundedImageView) findViewById(R.id.head);
        mPlayerName = (TextView) findViewById(R.id.player_name);
        // The tab labels are added in the same order as the adapter's fragments, index 0 the feed
        // and index 1 the info page, with tab 0 selected.
        mTabLayout.setTabItemLayoutListener(tabItemLayoutListener);

        mTabLayout.setupData(new ArrayList<String>(){{
            add(getString(R.string.dynamic));
            add(getString(R.string.material));
        }},0);

        // With no usable id the screen is leaving, so setupView and both requests are skipped and
        // no network call is made.
        if(!getIntentValue()) {
            return;
        }

        setupView();

        request();

        requestFollowState();
    }

    String personId;

    /**
     * Returns false and backs out with a toast when "playerId" is null or empty; otherwise stores
     * it in personId for the URLs and the feed fragment.
     */
    public boolean getIntentValue() {

        if (getIntent().getStringExtra("playerId")==null  || getIntent().getStringExtra("playerId").equals("")) {
            CommonUtils.showToast(context, getString(R.string.notfind_playerinfo));
            this.onBackPressed();
            return false;
        }
        personId = getIntent().getStringExtra("playerId");
        return true;
    }

    public void setupView() {

        // The shared ImageLoader is set up with the default configuration before any displayImage
        // or loadImage call in request.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.player_default_head)
                .showImageForEmptyUri(R.drawable.player_default_head).showImageOnFail(R.drawable.player_default_head).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        teamOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty_ico_small).showImageForEmptyUri(R.drawable.team_icon_null).showImageOnFail(R.drawable.team_icon_null).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();


        mViewPager.setOnPageChangeListener(onPageChangeListener);
        mViewPager.setOnFlingLeftViewPagerListener(onFlingLeftViewPagerListener);
        mTabLayout.setTabItemLayoutListener(tabItemLayoutListener);
        mFollowBtn.setOnClickListener(mFollowOnClickListener);
        floatTextView = (FloatingTextView) findViewById(R.id.title);
        // When the floating title reports it is visible, the toolbar shows the loaded name on the
        // solid title color; otherwise it shows the generic player label on a half-transparent
        // background.
        floatTextView.setListener(new FloatingTextView.FloatingTextViewListener() {
            @Override
            public void onTitleVisibleChanged(boolean visible) {

                if (visible) {
                    if (model != null && !TextUtils.isEmpty(model.getName())) {
                        titleTextView.setText(model.getName());
                    }

                    toolbar.setBackgroundColor(getResources().getColor(R.color.title));
                } else {
                    titleTextView.setText(getString(R.string.player));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.half_transparent));
                }
            }

            @Override
            public void onButtonVisibleChanged(boolean visible) {

            }

            @Override
            public void onPaddingChanged(int padding) {

            }
        });
        // Looked up by the same id as title, so both fields refer to one view.
        titleTextView = (TextView) findViewById(R.id.toolbar_title);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Posting delays the sizing until after layout, when mTitleLayout, assigned at the end of
        // this method, has a measured height.
        toolbar.post(new Runnable() {

            @Override
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // From KitKat on the toolbar grows by the status bar height and is padded down
                    // by it; e.g. a 48 px title bar and a 24 px status bar give a 72 px toolbar
                    // with 24 px top padding.
                    toolbar.getLayoutParams().height = mTitleLayout.getHeight() + CommonUtils.getStatusBarHeight(context);
                    toolbar.setPadding(0, CommonUtils.getStatusBarHeight(context), 0, 0);
                } else {
                    toolbar.getLayoutParams().height = mTitleLayout.getHeight();
                }

                // The floating title switches at a threshold equal to the final toolbar height, 72
                // in the example above.
                floatTextView.setThreshold(toolbar.getLayoutParams().height);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mTitleLayout = findViewById(R.id.title_bar);
    }

    @Override
    public boolean needTitleTransparent() {
        return false;
    }

    /**
     * Fixed two-page adapter whose fragments are built once, when the adapter is constructed after
     * a profile response.
     */
    class InfoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * This initializer runs during construction, so the fragments capture personId, info, name
         * and name_dec as they are at that moment; later changes to those fields do not reach
         * them.
         */
        Fragment[] fragments = {NormalFeedFragment.newInstance("customtag", personId)
                , OtherPlayerInfoFragment.newInstance(info,name,name_dec)};

        InfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Positions 0 and 1 are the only valid indexes, matching getCount.
            return fragments[pos];
        }

        @Override
        public int getCount() {
            // Always two pages, matching the array length and the two tab labels.
            return 2;
        }
    }

    private TabItemLayout.TabItemLayoutListener tabItemLayoutListener = new TabItemLayout.TabItemLayoutListener() {
        @Override
        public void onItemClicked(int position) {
            // Moves the pager and sets the highlight directly, so the tab state does not depend on
            // the pager's page-change callback.
            mViewPager.setCurrentItem(position);
            mTabLayout.setItemSelected(position);
        }
    };

}
