/*
 * Hosts the feed screen, which shows either a two-tab pager (favourite feed and all) or a
 * subscription prompt. The choice follows the follow flag in AppPreferences, and init builds the
 * chosen layout by inflating one of two ViewStubs. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy. FollowChangeEvent switches between the two layouts,
 * inflating a stub the first time it is needed and toggling visibility afterwards, and
 * StopRefreshEvent stops the refresh icon's animation. Tapping the prompt opens the subscription
 * page when logged in and the login page otherwise, and onResume continues to the subscription
 * page after a successful login.
 */
package com.ralvador.lottery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.LoginActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.SubscriptionAddActivity;
import com.ralvador.lottery.model.gson.MajorTeamGsonModel;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.FlingLeftViewPager;
import com.ralvador.lottery.view.TabItemLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MainFeedFragment extends BaseFragment implements View.OnClickListener{
    private TabItemLayout tabItemLayout;
    private FlingLeftViewPager viewPager;
    private ImageView mREfresh;
    private View view;
    /**
     * Intent extra, set to true each time this fragment opens SubscriptionAddActivity.
     */
    public static final String EXTRA_SUBSCRIPTION_SETTING = "subscription_setting";
    /**
     * Set when the prompt sends a logged-out user to login, so onResume knows to continue to the
     * subscription page; the next resume clears it in every case.
     */
    private boolean jumpSetting = false;
    private View settingLayout;
    private View listLayout;
    private boolean refreshing;
    /**
     * Created by MyBaseAdapter and kept here so the refresh button and follow events can call the
     * child fragments directly; stays null until the list layout is built.
     */
    private FeedFavouriteFragment mFeedFavouriteFragment;
    private MajorTeamGsonModel mMajorTeamGsonModel;
    private FeedFragment allFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the onEventMainThread handlers
        // active for the fragment's whole lifetime, including while it has no view.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_feed,container,false);
        mListViewStub = (ViewStub) view.findViewById(R.id.listview_stub);
        mSetting = (ViewStub) view.findViewById(R.id.setting);

        // The major team is read from preferences rather than from the arguments set by
        // newInstance; it supplies the team id for the favourite tab.
        mMajorTeamGsonModel = AppPreferences.getMajorTeam(getActivity());
        init();
        return view;
    }

    /**
     * Stores the team in the arguments under "MajorTeamGsonModel".
     */
    public static MainFeedFragment newInstance(MajorTeamGsonModel majorTeamGsonModel) {
        final MainFeedFragment f = new MainFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("MajorTeamGsonModel", majorTeamGsonModel);
        f.setArguments(bundle);
        return f;
    }

    ViewStub mListViewStub;
    ViewStub mSetting;

    private void init(){
        // A ViewStub can be inflated only once, so the result is kept in listLayout or
        // settingLayout, and the follow-event handler checks these before inflating.
        if (AppPreferences.getFollowFlag(getActivity())){
            listLayout = mListViewStub.inflate();
            initListView(listLayout);
        }else{
            settingLayout = mSetting.inflate();
            initSettingView(settingLayout);
        }
    }

    private void initListView(View view){
        tabItemLayout = (TabItemLayout) view.findViewById(R.id.tab_layout);
        tabItemLayout.setTabItemLayoutListener(tabItemLayoutListener);
        // The tab labels follow the adapter's fragment order (favourite at 0, all at 1), and tab 0
        // is selected at the start.
        tabItemLayout.setupData(new ArrayList<String>(){{
            add(getActivity().getString(R.string.favourite_feed));
            add(getActivity().getString(R.string.all));
        }},0);
        viewPager = (FlingLeftViewPager) view.findViewById(R.id.view_pager);
        // A limit of 5 is more than the two pages, so both child fragments stay alive while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setOnPageChangeListener(onPageChangeListener);
        viewPager.setAdapter(new MyBaseAdapter(getChildFragmentManager()));

        mREfresh = (ImageView) view.findViewById(R.id.refresh);
        mREfresh.setOnClickListener(this);
    }

    private void initSettingView(View view){
        view.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click through Umeng analytics, then branches on login state.
                MobclickAgent.onEvent(BaseApplication.getAppContext(), "customized_unlock_click");
                if (CommonUtils.isLogin(getActivity())) {
                    Intent i = new Intent(getActivity(), SubscriptionAddActivity.class);
                    i.putExtra(EXTRA_SUBSCRIPTION_SETTING, true);
                    startActivity(i);
                } else {
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    i.putExtra("jump_when_success", false);
                    startActivity(i);
                    jumpSetting = true;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes effect only after the prompt has opened the login screen; the subscription page
        // opens if the user is now logged in and still follows nothing.
        if (jumpSetting){
            if (CommonUtils.isLogin(getActivity())) {
                if (!AppPreferences.getFollowFlag(getActivity())){
                    Intent i = new Intent(getActivity(), SubscriptionAddActivity.class);
                    i.putExtra(EXTRA_SUBSCRIPTION_SETTING, true);
                    startActivity(i);
                }
            }
            jumpSetting = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A tab click moves the pager, and onPageSelected moves the tab highlight back, so the tabs
     * and the pager stay in step whichever one the user touches.
     */
    private TabItemLayout.TabItemLayoutListener tabItemLayoutListener = new TabItemLayout.TabItemLayoutListener() {
        @Override
        public void onItemClicked(int position) {
            viewPager.setCurrentItem(position);
            tabItemLayout.setItemSelected(position);
        }
    };

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {}

        @Override
        public void onPageSelected(int i) {
            tabItemLayout.setItemSelected(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {}
    };

    /**
     * Both child fragments are created once, in the constructor, and the favourite one gets team
     * id 0 when no major team is stored; getItem returns these same instances.
     */
    class MyBaseAdapter extends FragmentStatePagerAdapter {

        Fragment[] fragments;

        MyBaseAdapter(FragmentManager fm) {
            super(fm);
            mFeedFavouriteFragment = FeedFavouriteFragment.newInstance(mMajorTeamGsonModel == null ? 0 : mMajorTeamGsonModel.team_id);
            allFragment = FeedFragment.newInstance(null);
            fragments = new Fragment[]{mFeedFavouriteFragment, allFragment};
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                if (refreshing) {
                    return;
                }
                // Runs the refresh icon's animation with a linear interpolator for an even speed,
                // until a StopRefreshEvent clears it.
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_route);
                LinearInterpolator lir = new LinearInterpolator();
                animation.setInterpolator(lir);
                if (animation != null) {
                    mREfresh.startAnimation(animation);
                }
                // Page 1 is the all feed and page 0 the favourite feed, matching the adapter's
                // order.
                if(viewPager.getCurrentItem()==1){
                    if(allFragment!=null)
                        allFragment.refresh();
                }else if(viewPager.getCurrentItem()==0){
                    if(mFeedFavouriteFragment!=null)
                        mFeedFavouriteFragment.refresh();
                }
                break;
        }
    }

    /**
     * EventBus delivers this on the main thread; it clears the refreshing flag and stops the
     * refresh icon's animation.
     */
    public void onEventMainThread(StopRefreshEvent event) {
        refreshing = false;
        mREfresh.clearAnimation();
    }

    /**
     * Empty marker event; posting it to EventBus runs the handler above.
     */
    public static class StopRefreshEvent {

    }

    /**
     * Reloads the major team, then shows the list when the user follows something: on first use it
     * inflates the list stub, otherwise it refreshes the all feed and passes the new team id to
     * the favourite feed. When nothing is followed, it hides the list and shows the prompt
     * instead.
     */
    public void onEventMainThread(SubscriptionAddActivity.FollowChangeEvent event){
        mMajorTeamGsonModel = AppPreferences.getMajorTeam(getActivity());
        if (viewPager == null) {
            init();
        }
        if (event.followed) {
            // Once a stub has been inflated, setting its visibility applies to the inflated
            // layout, so this hides the prompt.
            if (mSetting != null) {
                mSetting.setVisibility(View.GONE);
            }
            if (listLayout == null) {
                listLayout = mListViewStub.inflate();
                initListView(listLayout);
            } else {
                listLayout.setVisibility(View.VISIBLE);
                if(allFragment!=null)
                    allFragment.refresh();
                if(mFeedFavouriteFragment!=null)
                    mFeedFavouriteFragment.setTeamId(mMajorTeamGsonModel == null ? 0 : mMajorTeamGsonModel.team_id);
            }
        } else {
            if(allFragment!=null)
                allFragment.stopRefreshNews();
            if (mListViewStub != null) {
                mListViewStub.setVisibility(View.GONE);
            }
            if (settingLayout == null) {
                settingLayout = mSetting.inflate();
                initSettingView(settingLayout);
            } else {
                settingLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
