/*
 * Screen for viewing and editing the user's followed channels. It reads the major team from
 * preferences into the header and fetches the followed channels from the server. It splits them
 * into a player/team list and a fans list, and posts each list over EventBus to one of two pager
 * fragments. The tab strip and the pager mirror each other's selection. Edits made on other
 * screens come back through onActivityResult or an ActionEvent, which trigger a title refresh and,
 * for code 100, a fresh fetch.
 */
package com.ralvador.lottery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonArrayRequest;
import com.ralvador.library.ui.view.LRTTitleView;
import com.ralvador.library.ui.view.TTTTitleView;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.fragment.FocusFansFragment;
import com.ralvador.lottery.fragment.FocusPlayerFragment;
import com.ralvador.lottery.model.gson.MajorTeamGsonModel;
import com.ralvador.lottery.model.gson.SubscriptionModel;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.FlingLeftViewPager;
import com.ralvador.lottery.view.ProgressDialog;
import com.ralvador.lottery.view.TabItemLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Also subscribes itself to the default EventBus from setupViews until onDestroy, so
 * onEvent(ActionEvent) can receive reload requests.
 */
public class SubscriptionEditActivity extends BaseFragmentActivity implements View.OnClickListener{

    Button mEdit;
    EmptyView mEmptyView;
    TextView mTeamName;
    TabItemLayout mTabLayout;
    ImageView mIcon;
    FlingLeftViewPager mViewPager;
    private Toolbar toolbar;
    private TTTTitleView mTTTTitleView;
    /**
     * All channels parsed from the last successful response, rebuilt from scratch on each one.
     */
    private List<SubscriptionModel> data = new ArrayList<>();
    /**
     * Every non-"user" entry, always preceded by a null slot at index 0 once a response has been
     * handled.
     */
    private List<SubscriptionModel> listPlayer = new ArrayList<>();
    /**
     * Entries whose type is "user".
     */
    private List<SubscriptionModel> listFans = new ArrayList<>();
    TextView mMySub;

    private ProgressDialog dialog;
    private MajorTeamGsonModel majorTeamGsonModel;

    /**
     * Convenience launcher; it adds no extras because the screen loads everything itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SubscriptionEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_edit);
        setupViews();
        // Runs after setupViews because the response handlers write to mEmptyView and post to
        // fragments created by the adapter.
        request();
    }

    private void setupViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mMySub = (TextView) findViewById(R.id.my_sub);
        mViewPager = (FlingLeftViewPager) findViewById(R.id.view_pager);
        mEdit = (Button) findViewById(R.id.edit);
        mEdit.setOnClickListener(this);
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mTeamName = (TextView) findViewById(R.id.team_name);
        mTabLayout = (TabItemLayout) findViewById(R.id.tab_layout);
        mIcon = (SimpleDraweeView) findViewById(R.id.icon);
        mTTTTitleView = (TTTTitleView) findViewById(R.id.simple_title_view);
        mTTTTitleView.setListener(new LRTTitleView.LRTTitleListenerAdapter() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // The right title button reports result 200 and broadcasts
                // SubscriptionChangedEvent, while the left button only finishes without setting a
                // result.
                setResult(200);
                EventBus.getDefault().post(new SubscriptionChangedEvent());
                finish();
            }
        });

        // Deferred with post so it runs after layout, when the title view's height is known. The
        // toolbar takes that height, and the content is padded down by it so it starts below the
        // title.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.getLayoutParams().height = mTTTTitleView.getHeight();
                findViewById(R.id.title_content_layout).setPadding(0, toolbar.getLayoutParams().height, 0, 0);
            }
        });
        refreshTitle();
        mTabLayout.setTabItemLayoutListener(tabItemLayoutListener);
        // Tab order here (index 0 player/team, 1 fans) must match the order of
        // SubscriptionPagerAdapter.pages, since tab index and page index are used interchangeably.
        mTabLayout.setupData(new ArrayList<String>() {
            {
                this.add(getString(R.string.focus_player_team));
                this.add(getString(R.string.focus_fans));
            }
        }, 0);

        mViewPager.setAdapter(new SubscriptionPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        mViewPager.setOnFlingLeftViewPagerListener(onFlingLeftViewPagerListener);
        mTabLayout.setTabItemLayoutListener(tabItemLayoutListener);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back also returns 200, so the caller sees the same result as with the right title
        // button, but no SubscriptionChangedEvent is posted.
        setResult(200);
        super.onBackPressed();
    }

    private FlingLeftViewPager.OnFlingLeftViewPagerListener onFlingLeftViewPagerListener = new FlingLeftViewPager.OnFlingLeftViewPagerListener() {
        @Override
        public void onFlingLeft() {
            SubscriptionEditActivity.this.finish();
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab highlight in step when the user swipes pages.
            mTabLayout.setItemSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private TabItemLayout.TabItemLayoutListener tabItemLayoutListener = new TabItemLayout.TabItemLayoutListener() {
        @Override
        public void onItemClicked(int i) {
            // Tapping a tab moves the pager and highlights the tab directly, without waiting for
            // onPageSelected.
            mViewPager.setCurrentItem(i);
            mTabLayout.setItemSelected(i);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Code 100 may have changed the followed set, so the title is refreshed and the list
       // reloaded. Code 101 comes from SubscriptionFavSettingActivity and only affects the major
       // team, so just the title is refreshed.
       if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
           refreshTitle();
           request();
       } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
           refreshTitle();
       }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit:
                MobclickAgent.onEvent(BaseApplication.getInstance(), "customized_modify_favorite_click");
                // Only "team" entries are offered as favourites; the null at index 0 of listPlayer
                // is skipped by the null check.
                List<SubscriptionModel> teams = new ArrayList<SubscriptionModel>();
                for(SubscriptionModel subscriptionModel : listPlayer){
                    if(subscriptionModel != null && "team".equals(subscriptionModel.type)){
                        teams.add(subscriptionModel);
                    }
                }
                // For example, if listPlayer holds only the null slot, teams stays empty and a
                // toast is shown instead of opening the settings screen.
                if(teams.isEmpty()){
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.need_follow_more_team));
                }else{
                    Intent intent= new Intent(context, SubscriptionFavSettingActivity.class);
                    // The cast holds because teams was built as an ArrayList, which lets it travel
                    // as a Serializable extra.
                    intent.putExtra("extra_subscriptioin_model", (ArrayList<SubscriptionModel>)teams);
                    startActivityForResult(intent, 101);
                }

                break;
            default:
                break;
        }
    }


    /**
     * Example: with a null model the icon is empty_ico and the text has_not_set. With a model
     * whose channel_id is 0, the icon is icon_null and the text has_no_favourite. In the first
     * branch, an empty avatar or name leaves whatever the view already showed.
     */
    private void refreshTitle(){
        majorTeamGsonModel = AppPreferences.getMajorTeam(getApplicationContext());
        if(majorTeamGsonModel != null && majorTeamGsonModel.channel_id != 0) {
            if (!TextUtils.isEmpty(majorTeamGsonModel.avatar)) {
                mIcon.setImageURI(Uri.parse(majorTeamGsonModel.avatar));
            }
            if (!TextUtils.isEmpty(majorTeamGsonModel.name)) {
                mTeamName.setText(majorTeamGsonModel.name);
            }
        }else{
            // Inside this else branch the condition is true only when the model is null, since
            // channel_id is known to be 0 otherwise.
            mIcon.setImageResource(majorTeamGsonModel == null || majorTeamGsonModel.channel_id != 0? R.drawable.empty_ico:R.drawable.icon_null);
            mTeamName.setText(majorTeamGsonModel == null || majorTeamGsonModel.channel_id != 0? getString(R.string.has_not_set):getString(R.string.has_no_favourite));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied to every exit path (title buttons, back, left fling), so the screen always
        // slides away with activity_down.
        overridePendingTransition(0,R.anim.activity_down);
    }

    /**
     * Both fragments are created once when the adapter is constructed, and getItem returns those
     * same instances rather than new ones.
     */
    class SubscriptionPagerAdapter extends FragmentStatePagerAdapter {

        Fragment[] pages = new Fragment[]{
                FocusPlayerFragment.newInstance(new Runnable() {
                    @Override
                    public void run() {
                        // When the fans list is empty, the event argument is always false here,
                        // and the follow flag is cleared.
                        if(listFans.isEmpty()){
                            EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(!listFans.isEmpty()));
                            AppPreferences.setFollowFlag(context, false);
                        }

                    }
                }),
                FocusFansFragment.newInstance(new Runnable() {
                    @Override
                    public void run() {
                        // A size of 1 or less means listPlayer holds at most the null placeholder,
                        // i.e. no player or team is followed.
                        if(listPlayer != null && listPlayer.size() <= 1){
                            EventBus.getDefault().post(new SubscriptionAddActivity.FollowChangeEvent(false));
                            AppPreferences.setFollowFlag(context, false);
                        }
                    }
                })
        };

        SubscriptionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pages[position];
        }

        @Override
        public int getCount() {
            return pages.length;
        }
    }

    @Override
    public boolean needTitleTransparent() {
        return false;
    }

    @Override
    public String initRequestTag() {
        return super.getRequestTag();
    }

    private void request() {
        JsonArrayRequest request = new JsonArrayRequest(ApiUrls.lotteryBaseUrl + "/user/followed_channels", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                handleChannels(response);
            }

            private void handleChannels(JSONArray data) {
                // A null or empty array falls to the else branch and is treated as "nothing
                // followed".
                if (data != null && data.size() >= 1) {
                    mEmptyView.show(false);
                    SubscriptionEditActivity.this.data.clear();
                    int length = data.size();
                    SubscriptionModel model;
                    String json;
                    for (int i = 0; i < length; i++) {
                        // Each element is parsed on its own, so one malformed entry is logged and
                        // skipped while the rest are still kept.
                        try {
                            json = data.getString(i);
                            model = JSON.parseObject(json, SubscriptionModel.class);
                            SubscriptionEditActivity.this.data.add(model);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    listFans.clear();
                    listPlayer.clear();
                    for (SubscriptionModel subscriptionModel : SubscriptionEditActivity.this.data) {
                       // Entries whose type is "user" go to the fans page, and every other type
                       // goes to the player/team page.
                       if(subscriptionModel.getType().equals("user")){
                           listFans.add(subscriptionModel);
                       }else{
                           listPlayer.add(subscriptionModel);
                       }
                    }

                    // The placeholder is inserted after the split, so the player fragment always
                    // receives a list whose first element is null.
                    listPlayer.add(0, null);
                    EventBus.getDefault().post(
                            new FocusPlayerFragment.PlayerEvent(listPlayer));
                    EventBus.getDefault().post(
                            new FocusFansFragment.FansEvent(listFans));

                } else {
                    // An empty result still posts cleared lists (player list holding just the null
                    // slot), so both fragments drop stale content.
                    mEmptyView.onFailed(getString(R.string.no_followed_yet));
                    SubscriptionEditActivity.this.data.clear();
                    listFans.clear();
                    listPlayer.clear();
                    listPlayer.add(0, null);
                    EventBus.getDefault().post(
                            new FocusPlayerFragment.PlayerEvent(listPlayer));
                    EventBus.getDefault().post(
                            new FocusFansFragment.FansEvent(listFans));
                    mEmptyView.show(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Prefers the server's error message and falls back to the generic retry text when
                // none can be parsed.
                ErrorEntity entity = CommonUtils.parseError(error);
                mEmptyView.onFailed(entity != null && !TextUtils.isEmpty(entity.getMessage()) ? entity.getMessage() : getString(R.string.request_failed_retry));
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(context));
        // Queued through the base activity, which tags requests with the value from
        // initRequestTag.
        addRequest(request);
    }


    /**
     * EventBus subscriber for the codes 100 and 101, which mean the same as the matching request
     * codes in onActivityResult. Code 100 also shows the loading state before reloading, and any
     * other code is ignored.
     */
    public void onEvent(ActionEvent event) {
        if (event.code == 100) {
            mEmptyView.onLoading();
            mEmptyView.show(true);
            refreshTitle();
            request();
        }else if(event.code == 101){
            refreshTitle();
        }
    }

    public static class ActionEvent {
        public int code;

        public ActionEvent(int code) {
            this.code = code;
        }
    }

    /**
     * Carries no data; posted only when the right title button closes the screen.
     */
    public class SubscriptionChangedEvent {

    }

}
