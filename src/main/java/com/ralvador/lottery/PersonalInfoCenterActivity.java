/*
 * Shows another user's profile page. It starts from a ProfileUser passed in the launching Intent,
 * fills the header at once, then fetches the full profile and redraws the header and tab counts.
 * Five tab fragments sit in a ViewPager that is kept in step with a TabItemLayout through
 * listeners. The follow button sends a follow or unfollow POST and then updates counts, the stored
 * following total and the button, and posts a UserFollowEvent. EventBus is registered only between
 * onResume and onPause, and FollowTotalEvent and TabCountEvent refresh the tab counters from the
 * shared mProfileEntity.
 */
package com.ralvador.lottery;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingTextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.ProfileEntity;
import com.ralvador.lottery.entity.ProfileUser;
import com.ralvador.lottery.fragment.LotteryRecommendFragment;
import com.ralvador.lottery.fragment.PersonalFollowedFragment;
import com.ralvador.lottery.fragment.PersonalFollowerFragment;
import com.ralvador.lottery.fragment.PersonalNewsFragment;
import com.ralvador.lottery.model.db.TabsDbModel;
import com.ralvador.lottery.service.AppService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.FellowButton;
import com.ralvador.lottery.view.FlingLeftViewPager;
import com.ralvador.lottery.view.ProgressDialog;
import com.ralvador.lottery.view.TabItemLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoCenterActivity extends BaseFragmentActivity {
    /**
     * Log tag used when request() logs the tab layout's measured rectangle.
     */
    private final static String tag = "PersonalInfoCenterActivity";
    /**
     * Intent extra key. It must hold a Serializable ProfileUser, or onCreate closes the activity.
     */
    public final static String EXTRA_PROFILE_USER = "profile_user";
    FlingLeftViewPager mViewPager;
    TabItemLayout mTabLayout;
    TextView mUserMark;
    TextView mUserUp;
    TextView mUsername;
    TextView mLocation;
    TextView mIntroduction;
    FellowButton mFollowBtn;
    ImageView genderImageView;
    SimpleDraweeView mLoveTeamImg;
    ImageView mProgressBar;
    TextView mEmptyText;
    View mEmptyView, mEmptyIcon;
    ImageView mHeadImg;
    private DisplayImageOptions headOptions;
    private ImageLoader mImageLoader;
    /**
     * The profile on screen. It starts as the Intent copy, is replaced by the server's user in
     * request(), and has its counters changed by the follow handler and the event handlers.
     */
    private ProfileUser mProfileEntity;
    /**
     * Data source for the recommend tab. Its api is built from the id after URL encoding.
     */
    private TabsDbModel mTabsDbModel;
    private ProgressDialog dialog;
    private ProfileTabAdapter mAdapter;
    /**
     * Largest bottom edge of the tab layout seen so far, in screen coordinates. It is passed to
     * the list fragments only when it grows.
     */
    private int listRectTop;
    private FloatingTextView floatTextView;
    private TextView titleTextView;
    private Toolbar toolbar;
    private FrameLayout mBackground;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra shows a toast and finishes. An extra that is present but null finishes
        // silently. Each return is needed because finish() does not stop onCreate, so without it
        // the layout code would run with a null profile.
        if (getIntent() != null && getIntent().hasExtra(EXTRA_PROFILE_USER)) {
            mProfileEntity = (ProfileUser) getIntent().getSerializableExtra(EXTRA_PROFILE_USER);
            if (mProfileEntity == null) {
                finish();
                return;
            }
        } else {
            CommonUtils.showToast(this, getString(R.string.nocontent_quit));
            finish();
            return;
        }
        // A profile whose id is the string "0" is refused with a toast before any view is created.
        if ("0".equals(mProfileEntity.getId())) {
            CommonUtils.showToast(this, getString(R.string.noname_nopage));
            finish();
            return;
        }
        // Encodes the id in place once, so the tabs api, the profile URL, the follow URL and the
        // fragments all get the encoded form. UTF-8 is always supported in Java, so the catch only
        // logs.
        try {
            mProfileEntity.setId(URLEncoder.encode(mProfileEntity.id, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_personal_info_center);
        mIntroduction=(TextView)findViewById(R.id.introduction);
        mViewPager = (FlingLeftViewPager) findViewById(R.id.view_pager);
        mUserUp = (TextView) findViewById(R.id.user_up);
        mProgressBar = (ImageView) findViewById(R.id.view_list_empty_progress);
        mUsername = (TextView) findViewById(R.id.username);
        mTabLayout = (TabItemLayout) findViewById(R.id.tab_layout);
        genderImageView = (ImageView) findViewById(R.id.gender);
        mUserMark = (TextView) findViewById(R.id.user_mark);
        mEmptyIcon = findViewById(R.id.icon);
        mLocation = (TextView) findViewById(R.id.location);
        mEmptyView = findViewById(R.id.empty_layout);
        mLoveTeamImg = (SimpleDraweeView) findViewById(R.id.iv_love_team);
        mHeadImg = (ImageView) findViewById(R.id.head_img);
        mEmptyText = (TextView) findViewById(R.id.view_list_empty_text);
        mFollowBtn = (FellowButton) findViewById(R.id.follow_btn);
        mFollowBtn.setMode(FellowButton.MODE_THITE);
        mBackground = (FrameLayout) findViewById(R.id.personal_info);

        mImageLoader = BaseApplication.getImageLoader(getApplicationContext());
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. The default head drawable
        // covers loading, an empty URI and failure, and results are cached in memory and on disk.
        headOptions=new DisplayImageOptions.Builder().bitmapConfig( Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.lib_icon_default_user_head)
                .showImageForEmptyUri(R.drawable.lib_icon_default_user_head)
                .showImageOnFail(R.drawable.lib_icon_default_user_head).cacheInMemory(true)
                .cacheOnDisk(true).build();

        // This must exist before the adapter is built, because the adapter's fragment array
        // initializer reads mTabsDbModel and mProfileEntity.id when it is constructed.
        mTabsDbModel = new TabsDbModel();
        mTabsDbModel.api = ApiUrls.lotteryBaseUrl + "/v2/tabs/lott/user/" + mProfileEntity.id;
        mTabsDbModel.type = "lottery";
        
        mAdapter = new ProfileTabAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        mViewPager.setOnFlingLeftViewPagerListener(onFlingLeftViewPagerListener);
        // With 5 pages and a limit of 4, every other page is within 4 of the current one, so all
        // five fragments stay alive once created.
        mViewPager.setOffscreenPageLimit(4);
        mTabLayout.setTabItemLayoutListener(tabItemLayoutListener);

        mTabLayout.setTabItemLayoutListener(tabItemLayoutListener);
        // Title order must match the adapter's fragment order: recommend, posts, replies,
        // following, followers. Tab 0 starts selected.
        mTabLayout.setupData(new ArrayList<String>() {{
            add(getString(R.string.tab_title_recommend));
            add(getString(R.string.comment));
            add(getString(R.string.perinfo_reply));
            add(getString(R.string.follow));
            add(getString(R.string.fans));
        }}, 0);

        floatTextView = (FloatingTextView) findViewById(R.id.title);
        // Shows the toolbar title only while the floating title reports it visible. The visibility
        // checks skip redundant setVisibility calls. titleTextView is read when the callback fires
        // and is assigned just below.
        floatTextView.setListener(new FloatingTextView.FloatingTextViewListener() {
            @Override
            public void onTitleVisibleChanged(boolean isTitleVisible) {
                if (isTitleVisible && titleTextView.getVisibility() != View.VISIBLE) {
                    titleTextView.setVisibility(View.VISIBLE);
                } else if (!isTitleVisible && titleTextView.getVisibility() != View.GONE) {
                    titleTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPaddingChanged(int padding) {
            }

            @Override
            public void onButtonVisibleChanged(boolean isButtonVisible) {
            }
        });
        titleTextView = (TextView) findViewById(R.id.toolbar_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Posted so it runs after layout, when toolbar_layout has a measured height. On KitKat and
        // above the toolbar also covers the status bar, which matches needTitleTransparent. For
        // example, a 56px layout and a 24px status bar give a height of 80, top padding of 24,
        // info padding of 40 and a threshold of 80.
        toolbar.post(new Runnable() {
            @Override
            @TargetApi(value = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    toolbar.getLayoutParams().height =
                            findViewById(R.id.toolbar_layout).getHeight() + CommonUtils.getStatusBarHeight(context);
                    toolbar.setPadding(0, CommonUtils.getStatusBarHeight(context), 0, 0);
                } else {
                    toolbar.getLayoutParams().height =
                            findViewById(R.id.toolbar_layout).getHeight();
                }
                findViewById(R.id.personal_info).setPadding(0, toolbar.getLayoutParams().height / 2, 0, 0);
                floatTextView.setThreshold(toolbar.getLayoutParams().height);
            }
        });

        // The header is drawn first from the Intent data, and request() then redraws it from the
        // server's profile.
        setupView();
        request();
        mEmptyView.setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MobclickAgent.onEvent(BaseApplication.getInstance(),"user_home_page_show");
    }

    /**
     * Handles a tap on a tab. Swipes are handled by onPageChangeListener, which selects the tab
     * the same way.
     */
    private TabItemLayout.TabItemLayoutListener tabItemLayoutListener = new TabItemLayout.TabItemLayoutListener() {
        @Override
        public void onItemClicked(int index) {
            mViewPager.setCurrentItem(index);
            mTabLayout.setItemSelected(index);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Events posted while the activity is paused never reach the onEventMainThread handlers.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        // Only an explicit false for IS_LOCAL_MESSAGE launches MainActivity before closing. A
        // missing extra defaults to true and just closes. The exit slides right with no enter
        // animation.
        if (!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.finish();
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    /**
     * Builds all five fragments once, when the adapter is constructed, and getItem always returns
     * those same instances by position.
     */
    class ProfileTabAdapter extends FragmentStatePagerAdapter {

        /**
         * request() casts by these indices: 1 and 2 are PersonalNewsFragment for "post" and
         * "reply", 3 is the followed list and 4 is the follower list.
         */
        Fragment[] fragments = {
                LotteryRecommendFragment.newInstance(mTabsDbModel, 0, true, mProfileEntity.id),
                PersonalNewsFragment.newInstance(mProfileEntity, "post"),
                PersonalNewsFragment.newInstance(mProfileEntity, "reply"),
                PersonalFollowedFragment.newInstance(mProfileEntity.id),
                PersonalFollowerFragment.newInstance(mProfileEntity.id)
        };

        ProfileTabAdapter(FragmentManager fm) {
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

    private View.OnClickListener followOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without a login it opens LoginActivity with jump_when_success set to false and
            // returns, so no follow request is sent.
            if (!CommonUtils.isLogin(getApplicationContext())) {
                Intent intent = new Intent(context,LoginActivity.class);
                intent.putExtra("jump_when_success",false);
                startActivity(intent);
                return;
            }
            requestFollow();
        }
    };

    /**
     * Can be called more than once, from onCreate and after the profile loads. Username and
     * introduction are set only when non-empty, so a later empty value keeps the earlier text. A
     * blocked user puts the background in its selected state.
     */
    private void  setupView(){
        mBackground.setSelected(mProfileEntity.isBlocked());
        if(!TextUtils.isEmpty(mProfileEntity.username)) {
            mUsername.setText(mProfileEntity.username);
            titleTextView.setText(mProfileEntity.username);
            CommonUtils.setMedalIcon(context, mUsername, 0, mProfileEntity.getMedal_id());
        }
        if(!TextUtils.isEmpty(mProfileEntity.getTeam_icon())) {
            mLoveTeamImg.setVisibility(View.VISIBLE);
            mLoveTeamImg.setImageURI(CommonUtils.toUri(mProfileEntity.getTeam_icon()));
        } else {
            mLoveTeamImg.setVisibility(View.GONE);
        }

        LogUtil.logError("PersonalInfoCenterActivity",mProfileEntity.introduction);
        if(!TextUtils.isEmpty(mProfileEntity.introduction)){
            mIntroduction.setText(mProfileEntity.introduction);
        }
        // The up total is formatted into the user_introduction string resource.
        mUserUp.setText(getString(R.string.user_introduction,String.valueOf(mProfileEntity.getUp_total())));
        if(!TextUtils.isEmpty(mProfileEntity.getMedal_desc())) {
            mUserMark.setVisibility(View.VISIBLE);
            mUserMark.setText(mProfileEntity.getMedal_desc());
        } else {
            mUserMark.setVisibility(View.GONE);
        }
        // The head click listener is attached only when an avatar exists. Otherwise the default
        // drawable is shown and the head does nothing on tap.
        if (!TextUtils.isEmpty(mProfileEntity.avatar)) {
            mImageLoader.displayImage(mProfileEntity.avatar, mHeadImg,   headOptions);
            mHeadImg.setOnClickListener(mHeadOnClickListener);
        } else {
            mHeadImg.setImageResource(R.drawable.lib_icon_default_user_head);
        }

        mFollowBtn.setOnClickListener(followOnClickListener);
        if(mProfileEntity.getRegion() != null  && !TextUtils.isEmpty(mProfileEntity.getRegion().phrase)) {
            // Long regions are cut to 8 characters plus an ellipsis. For example, a 10-character
            // phrase "abcdefghij" shows as "abcdefgh...". A missing region shows the
            // unknown-location string.
            if(mProfileEntity.getRegion().phrase.length() > 8){
                mLocation.setText(mProfileEntity.getRegion().phrase.substring(0,8) + "...");
            } else {
                mLocation.setText(mProfileEntity.getRegion().phrase);
            }
        }else{
            mLocation.setText(getString(R.string.location_unknow));
        }
        // Only the exact strings "male" and "female" show an icon. Any other value, including
        // null, hides it.
        if ("male".equals(mProfileEntity.gender)) {
            genderImageView.setVisibility(View.VISIBLE);
            genderImageView.setBackgroundResource(R.drawable.gender_male);
        }else if ("female".equals(mProfileEntity.gender)) {
            genderImageView.setVisibility(View.VISIBLE);
            genderImageView.setBackgroundResource(R.drawable.gender_female);
        }else{
            genderImageView.setVisibility(View.GONE);
        }
        CommonUtils.updateFollowButton(context, mFollowBtn,mProfileEntity.relation);
    }

    private void requestFollow() {
        // Picks the path from the current relation. A followed user gets base +
        // "/user/unfollow/<id>", and anyone else gets "/user/follow/<id>".
        StringBuilder  stringBuilder = new StringBuilder().append(ApiUrls.lotteryBaseUrl).append("/user/");
        stringBuilder.append(CommonUtils.isFollowed(mProfileEntity.relation)?
                "unfollow":"follow").append("/").append(mProfileEntity.getId());
        // 1 is the POST method
        StringRequest request = new StringRequest(Request.Method.POST, stringBuilder.toString(),  new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // Both listeners cancel the progress dialog first, because it cannot be dismissed
                // by the user.
                if (dialog != null) {
                    dialog.cancel();
                }
                // An empty body returns with no toast and no state change.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.has("relation")) {
                        String relation = object.getString("relation");
                        if (!TextUtils.isEmpty(relation)) {
                            // Read before the relation is overwritten, so it holds the state from
                            // before this response, which is saved as 1 or 0. The follow check
                            // service starts only when the save reports true.
                            boolean isfollow = CommonUtils.isFollowed(mProfileEntity.relation);

                            if(CommonUtils.saveFollowState(getApplicationContext(), isfollow?1:0)){
                                AppService.startCheckUserFollow(getApplicationContext());
                            }
                            mProfileEntity.setRelation(relation);

                            // Moves the stored following total and the viewed user's follower
                            // count by one in the direction of the new relation. For example, 10
                            // stored and a new follow gives 11, which is written to the database.
                            int count = CommonUtils.getUserInfo(context).following_total;
                            if(CommonUtils.isFollowed(mProfileEntity.relation)){
                                mProfileEntity.followers_total++;
                                count++;
                            }else{
                                mProfileEntity.followers_total--;
                                count--;
                            }

                            LotteryDbDao.updateFollowingCount(context, count);

                            //刷新关注,关注者数量
                            mTabLayout.updateTabNames(new ArrayList<String>() {{
                                add(getString(R.string.tab_title_recommend));
                                add(getString(R.string.comment));
                                add(getString(R.string.perinfo_reply));
                                add(getString(R.string.follow));
                                add(getString(R.string.fans));
                            }}, new ArrayList<String>() {{
                                add("0");
                                add("" + mProfileEntity.post_total);
                                add("" + mProfileEntity.reply_total);
                                add( "" + mProfileEntity.following_total);
                                add( "" + mProfileEntity.followers_total);
                            }});
                            CommonUtils.updateFollowButton(getApplicationContext(), mFollowBtn,mProfileEntity.relation);
                            // Lets other screens learn of the change by id. The return skips the
                            // failure toast below, which every other path reaches: no "relation"
                            // key, an empty relation, or bad JSON.
                            EventBus.getDefault().post(new UserFollowEvent(mProfileEntity.getId()));
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CommonUtils.showToast(context,context.getString(R.string.threadl_failed));
            }
        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog != null) {
                    dialog.cancel();
                }
                // Starts from the generic failure text and replaces it with the message from the
                // server's error JSON when one parses. Any parse exception is swallowed and the
                // generic text stays.
                String errorMessage = context.getString(R.string.threadl_failed);
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    try {
                        // Decodes the bytes with the platform default charset.
                        String result = new String(volleyError.networkResponse.data);
                        ErrorEntity errorEntity = com.alibaba.fastjson.JSON.parseObject(result, ErrorEntity.class);
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage())) {
                            errorMessage = errorEntity.getMessage();
                        }
                    } catch (Exception e) {
                    }
                }

                CommonUtils.showToast(context,errorMessage);
            }
        });
        // Sends the shared request headers, and the device uuid as a form parameter.
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        Map<String,String>  params =new HashMap<String,String>();
        params.put("uuid",CommonUtils.getUuid(this));
        request.setParams(params);
        addRequest(request);
        // The dialog is reused across taps. It is shown after the request is queued, and because
        // it cannot be cancelled it blocks further taps until a listener cancels it.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void request() {
        // Fetches the full profile as JSON through Gson, using the encoded id.
        addRequest(new GsonRequest<ProfileEntity>(ApiUrls.lotteryBaseUrl +
                "/users/profile/" + mProfileEntity.id, ProfileEntity.class, CommonUtils.getRequestHeaders(getApplicationContext()),
                new Response.Listener<ProfileEntity>() {
                    @Override
                    public void onResponse(ProfileEntity response) {
                        // A null response or a response with no user shows the empty state, with
                        // its text and icon, and hides the spinner.
                        if (response == null || response.user == null) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                            mEmptyText.setVisibility(View.VISIBLE);
                            mEmptyIcon.setVisibility(View.VISIBLE);
                        } else {
                            mProfileEntity=response.user;
                            // The new profile is drawn and pushed to the two news fragments only
                            // when created_at is present. Otherwise the replaced object stays in
                            // use without a redraw.
                            if(mProfileEntity != null && mProfileEntity.created_at != null){
                                setupView();
                                mTabLayout.updateTabNames(new ArrayList<String>() {{
                                    add(getString(R.string.tab_title_recommend));
                                    add(getString(R.string.comment));
                                    add(getString(R.string.perinfo_reply));
                                    add(getString(R.string.follow));
                                    add(getString(R.string.fans));
                                }}, new ArrayList<String>() {{
                                    // The recommend tab count is reset to "0" here and in the
                                    // other tab-name rebuilds. Only TabCountEvent fills it.
                                    add("0");
                                    add("" + mProfileEntity.post_total);
                                    add("" + mProfileEntity.reply_total);
                                    add( "" + mProfileEntity.following_total);
                                    add( "" + mProfileEntity.followers_total);
                                }});
                                if(mAdapter.fragments != null && mAdapter.fragments.length > 1
                                        && mAdapter.fragments[1] != null && mAdapter.fragments[2] != null) {
                                    ((PersonalNewsFragment) mAdapter.fragments[1]).updateProfileUser(mProfileEntity);
                                    ((PersonalNewsFragment) mAdapter.fragments[2]).updateProfileUser(mProfileEntity);
                                }
                            }

                            // Measures the tab layout on screen and passes its bottom edge to
                            // fragments 1 to 4 only when it exceeds the stored value. For example,
                            // the first load gives 0 then 600, so 600 is sent, and a later 600
                            // sends nothing. The length check guards the casts.
                            Rect rect = new Rect();
                            mTabLayout.getGlobalVisibleRect(rect);
                            LogUtil.logError(tag, "mTabLayout:" + listRectTop + "           " + rect.toShortString());
                            if (rect.bottom > listRectTop) {
                                listRectTop = rect.bottom;
                                if (mAdapter == null || mAdapter.fragments == null || mAdapter.fragments.length != 5) {
                                    return;
                                }
                                ((PersonalNewsFragment) mAdapter.fragments[1]).setListRectTop(listRectTop);
                                ((PersonalNewsFragment) mAdapter.fragments[2]).setListRectTop(listRectTop);
                                ((PersonalFollowedFragment) mAdapter.fragments[3]).setListRectTop(listRectTop);
                                ((PersonalFollowerFragment) mAdapter.fragments[4]).setListRectTop(listRectTop);
                            }
                            // Reached only when the measured bottom did not grow, or after the
                            // fragments were updated.
                            mEmptyView.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure shows the same empty state as a null response.
                mEmptyView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mEmptyText.setVisibility(View.VISIBLE);
                mEmptyIcon.setVisibility(View.VISIBLE);
            }
        }));
    }

    private View.OnClickListener mHeadOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the large avatar only when one exists, so a tap does nothing otherwise.
            if(!TextUtils.isEmpty(mProfileEntity.avatar_large)) {
                ShowPicActivity.showPictures(PersonalInfoCenterActivity.this, mProfileEntity.avatar_large);
            }
        }
    };

    /**
     * Gives the base class a tag unique to this activity for requests queued through addRequest.
     */
    @Override
    public String initRequestTag() {
        return getUniqueRequestTag();
    }

    private FlingLeftViewPager.OnFlingLeftViewPagerListener onFlingLeftViewPagerListener = new FlingLeftViewPager.OnFlingLeftViewPagerListener() {
        @Override
        public void onFlingLeft() {
            // A left fling closes the page, and so goes through the same finish() logic as the
            // back button.
            finish();
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mTabLayout.setItemSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Type 0 sets the following total and any other type sets the follower total, then all five
     * tab labels are rebuilt.
     */
    public void onEventMainThread(FollowTotalEvent event) {
        if (event.type == 0) {
            mProfileEntity.following_total = event.total;
        } else {
            mProfileEntity.followers_total = event.total;
        }
        mTabLayout.updateTabNames(new ArrayList<String>() {{
            add(getString(R.string.tab_title_recommend));
            add(getString(R.string.comment));
            add(getString(R.string.perinfo_reply));
            add(getString(R.string.follow));
            add(getString(R.string.fans));
        }}, new ArrayList<String>() {{
            add("0");
            add("" + mProfileEntity.post_total);
            add("" + mProfileEntity.reply_total);
            add( "" + mProfileEntity.following_total);
            add( "" + mProfileEntity.followers_total);
        }});
    }

    public void onEventMainThread(TabCountEvent event) {
        if(event != null){
            // The event's count fills the first, recommend, slot, and the other four counts come
            // from the current profile.
            mTabLayout.updateTabNames(new ArrayList<String>() {{
                add(getString(R.string.tab_title_recommend));
                add(getString(R.string.comment));
                add(getString(R.string.perinfo_reply));
                add(getString(R.string.follow));
                add(getString(R.string.fans));
            }}, new ArrayList<String>() {{
                add("" + event.count);
                add("" + mProfileEntity.post_total);
                add("" + mProfileEntity.reply_total);
                add( "" + mProfileEntity.following_total);
                add( "" + mProfileEntity.followers_total);
            }});
        }
    }

    @Override
    public boolean needTitleTransparent(){
        // Returns true from KitKat on, the same condition that makes the toolbar cover the status
        // bar.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Carries a following or follower total for onEventMainThread, with the type chosen as
     * described there.
     */
    public final static class FollowTotalEvent {
        public int total;
        public int type;
        public FollowTotalEvent(int type, int total) {
            this.type = type;
            this.total = total;
        }
    }

    /**
     * Carries the count shown on the recommend tab.
     */
    public final static class TabCountEvent {
        public int count;
        public TabCountEvent(int count) {
            this.count = count;
        }
    }

    /**
     * Posted after a successful follow or unfollow, with the id as stored on the current profile.
     */
    public final static class UserFollowEvent {
        public String userId;
        public UserFollowEvent(String userId) {
            this.userId = userId;
        }
    }
}
