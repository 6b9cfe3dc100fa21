/*
 * Hosts a two-page group section: a ViewPager filled by DataAdapter with GroupFragment at page 0
 * and HotPostsFragment at page 1, under a TabItemLayout tab strip that stays in step with it. Tab
 * clicks move the pager through tabItemLayoutListener, and swipes move the tab highlight through
 * onPageSelected. Views are wired in onActivityCreated, once the inflated layout exists. Before
 * the adapter is built, the shared AppConfig.rankings list is filled from the database or, failing
 * that, from defaults. The fragment stays registered on the EventBus from onCreate to onDestroy.
 */
package com.ralvador.lottery.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.TabItemLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class BaseGroupFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    ViewPager mViewContainer;
    FragmentStatePagerAdapter adapter;
    private TabItemLayout tabItemLayout;

    /**
     * Click handler for the tab strip. It highlights the tab itself, then moves the pager; the
     * move reaches onPageSelected, which sets the same highlight again.
     */
    private TabItemLayout.TabItemLayoutListener tabItemLayoutListener = new TabItemLayout.TabItemLayoutListener() {

        @Override
        public void onItemClicked(int index) {
            tabItemLayout.setItemSelected(index);
            mViewContainer.setCurrentItem(index);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
        // life, including while its view is torn down and rebuilt.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(MainActivity.TabRefreshEvent event) {
        if(event.tabIndex == 2){
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_group_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupViews needs getView(), which is non-null only after onCreateView has returned, so
        // it runs here rather than in onCreate.
        setupViews();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void setupViews(){
        final View view = getView();
        mViewContainer = (ViewPager) view.findViewById(R.id.base_standings_container);
        // Keeps one page on each side alive, so with two pages both stay created.
        mViewContainer.setOffscreenPageLimit(1);
        mViewContainer.setPageMargin(5);
        mViewContainer.setOnPageChangeListener(this);

        tabItemLayout = (TabItemLayout) view.findViewById(R.id.tab_layout);
        tabItemLayout.setTabItemLayoutListener(tabItemLayoutListener);
        // Tab labels in page order; index 0 is selected first, matching the pager's starting page.
        tabItemLayout.setupData(new ArrayList<String>(){{
            add(getString(R.string.gruop_thread));
            add(getString(R.string.gruop_hot));
        }}, 0);

        setupScreenFragments(mViewContainer);
    }

    private void setupScreenFragments(final ViewPager viewPager) {
        // 第一次打开的时候 初始化一下
        if (AppConfig.rankings == null || AppConfig.rankings.size() == 0) {
            // Saved rankings come from the database, and the defaults from CommonUtils are used
            // only when that result is null or empty. The list lives in the static
            // AppConfig.rankings, which BaseStandingsFragment also reads and replaces.
            AppConfig.rankings = LotteryDbDao.getRankings(getActivity());
            if (AppConfig.rankings == null || AppConfig.rankings.isEmpty()) {
                AppConfig.rankings = CommonUtils.getDefaultRankings(getActivity());
            }
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new DataAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing: onPageStart here pairs with onPageEnd in onPause, both keyed by
        // the class's simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void getRefresh() {

    }



    class DataAdapter extends FragmentStatePagerAdapter {

        public DataAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the group page; any other position gives the hot posts page, and
            // with a count of 2 that position can only be 1. The state adapter calls this only
            // when it has no saved fragment for the position.
            return 0 == position ? GroupFragment.newInstance() : HotPostsFragment.newInstance();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (0 == position? getString(R.string.navigationbar_group) : getString(R.string.gruop_hot));
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes update the tab highlight, so the strip follows the pager.
        tabItemLayout.setItemSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
