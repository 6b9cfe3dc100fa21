/*
 * Shows score pages as swipeable tabs, one page per entry of the shared static tab list
 * AppConfig.savedTabs, with "favor" tabs getting a favourites page and all others a regular score
 * page. onCreate fills that list if it is empty, and onActivityCreated then builds the pager
 * adapter, pager and tab indicator from it. Page changes store the selected tab type in
 * preferences and post a right-button visibility event. The fragment is registered on the default
 * EventBus from onCreate to onDestroy, so it can mark the favourites tab with an icon when a match
 * is inserted and answer tab-refresh events.
 */
package com.ralvador.lottery.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.model.FilterDataModel;
import com.ralvador.lottery.model.db.TabsDbModel;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.TabPageIndicator;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.List;

public class BaseTournamentFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private TabPageIndicator mIndicator;
    private ViewPager mViewContainer;
    private long matchId;

    /**
     * Position of the first "favor" tab; it stays 0 when no tab has that type, so tab 0 then gets
     * the icon handling.
     */
    private int mFocusIndex;

    /**
     * Selected pager position; it starts at 0 and is updated only by onPageSelected.
     */
    int current;

    /**
     * 创建实例
     * @param matchId 进入指定matchId
     */
    public static BaseTournamentFragment newInstance(long matchId){
        BaseTournamentFragment fragment = new BaseTournamentFragment();
        Bundle args = new Bundle();
        args.putLong("matchId", matchId);
        fragment.setArguments(args);
        return fragment;
    }

    public BaseTournamentFragment() {
        current = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens before any early return below, so the matching unregister in
        // onDestroy always has a registration to remove.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

        // The tab list is filled from three sources in turn: the static cache, then the database,
        // then the built-in defaults. If all three are empty the method returns here, leaving
        // matchId and mFocusIndex at 0 and the filter-tab preference unchanged.
        if (AppConfig.savedTabs == null || AppConfig.savedTabs.isEmpty()){
            AppConfig.savedTabs = LotteryDbDao.getLeagueTabs(getActivity());
            if (AppConfig.savedTabs == null || AppConfig.savedTabs.isEmpty()){//再试一次，如果为空，就用code里写的默认配置
                AppConfig.savedTabs = CommonUtils.getDefaultTabs(getActivity());
            }
            if (AppConfig.savedTabs == null || AppConfig.savedTabs.isEmpty()){
                return;
            }
        }

        //先找出关注
        for (int i=0;i<AppConfig.savedTabs.size();i++){
            if (AppConfig.savedTabs.get(i).type.equals("favor")){
                mFocusIndex = i;
                break;
            }
        }
        if (getArguments() != null){
            matchId = getArguments().getLong("matchId");
        }

        // The pager opens at position 0, so the first tab's type is stored as the filter tab until
        // a page is selected.
        String tabType = AppConfig.savedTabs.get(0).type;
        AppPreferences.setFilterTab(getContext(),tabType);
    }

    public void onEvent(MainActivity.TabRefreshEvent event){
        // Only an event with tabIndex 1 is answered. It re-posts the pager's current position so
        // listeners of BaseTournamentBottomEvent can act on the visible page.
        if (event.tabIndex == 1){
            EventBus.getDefault().post(new BaseTournamentBottomEvent(mViewContainer.getCurrentItem()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, layout parameters from container are not applied to the inflated root
        // view.
        return inflater.inflate(R.layout.base_tournament_layout, null);
    }

    TournamentFragmentAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter gets the same list object that AppConfig.savedTabs points to, so this must
        // run after onCreate has filled it.
        adapter = new TournamentFragmentAdapter(getChildFragmentManager(), AppConfig.savedTabs);
        setupViews();
        setupScreenFragments();
    }

    private void setupViews() {
        View view = getView();
        mViewContainer = (ViewPager) view.findViewById(R.id.base_tournament_container);
        // Keeps one page on each side alive. Pages further away are destroyed, which also drops
        // their entries from the adapter's soft-reference map.
        mViewContainer.setOffscreenPageLimit(1);
        mViewContainer.setPageMargin(5);
        mViewContainer.setAdapter(adapter);
        mViewContainer.setCurrentItem(current, false);
        mViewContainer.setOnPageChangeListener(this);

        mIndicator = (TabPageIndicator) view.findViewById(R.id.base_news_indicator);
        // The indicator builds its tabs from the pager's adapter, so the adapter must already be
        // set.
        mIndicator.setViewPager(mViewContainer);
        mIndicator.setOnPageChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }
    public void getRefresh() {

    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        //去掉红点
        CommonUtils.clearRedDot(getActivity());
    }

    private void setupScreenFragments() {
        mViewContainer.setAdapter(adapter);
        mViewContainer.setCurrentItem(current, false);
    }

    private class TournamentFragmentAdapter extends FragmentStatePagerAdapter {

        private List<TabsDbModel> data;
        /**
         * Maps position to the page fragment built for it, so getFragment can reach a live page.
         * Soft references let an entry read as empty once its fragment has been collected.
         */
        private SparseArray<SoftReference<Fragment>> mPageReferenceMap = new SparseArray<>();

        public TournamentFragmentAdapter(FragmentManager fm,List<TabsDbModel> tabs) {
            super(fm);
            this.data = tabs;
        }

        @Override
        public Fragment getItem(int position) {
            //如果是关注的
            if (AppConfig.savedTabs.get(position).type.equals("favor")){
                CommonScoreFavorFragment favorFragment = CommonScoreFavorFragment.newInstance(data.get(position));
                mPageReferenceMap.put(position, new SoftReference<Fragment>(favorFragment));
                return favorFragment;
            }else {
                CommonScoreFragment commonScoreFragment = CommonScoreFragment.newInstance(data.get(position));
                mPageReferenceMap.put(position, new SoftReference<Fragment>(commonScoreFragment));
                return commonScoreFragment;
            }
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return AppConfig.savedTabs.get(position).label;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            mPageReferenceMap.remove(position);
        }

        public Fragment getFragment(int key) {
            SoftReference<Fragment> softReference = mPageReferenceMap.get(key);
            // Returns null both when the position has no page and when its fragment has been
            // collected.
            return  softReference != null && softReference.get() != null ? softReference.get() : null;
        }
    }

    public TabsDbModel getCurrentItem(){
        // When the static list is null, the tabs are read from the database again on each call.
        return (AppConfig.savedTabs == null ? LotteryDbDao.getLeagueTabs(getActivity()).get(current) : AppConfig.savedTabs.get(current));
    }
    public int getTabs(){
        return AppConfig.savedTabs.size();
    }
    public FilterDataModel getCurrentDate(){
        // Only a CommonScoreFragment has a date, so this returns null for a favourites page or for
        // a page that is not alive.
        return (adapter.getFragment(current) instanceof CommonScoreFragment)?((CommonScoreFragment)adapter.getFragment(current)).getCurrentDate():null;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int i) {
        current = i;

        String tabType = AppConfig.savedTabs.get(current).type;
        AppPreferences.setFilterTab(getContext(),tabType);

        // Selecting the favourites tab removes the marker icon that onEventMainThread puts on it.
        if (current == mFocusIndex) {
            TabPageIndicator.TabView tabView = mIndicator.getTabView(mFocusIndex);
            if (tabView != null){
                tabView.setCompoundDrawables(null,null,null,null);
            }
        }

        // Posts false for a "favor" tab and true for any other, so MainActivity can hide or show
        // its right button.
        if (AppConfig.savedTabs.get(current).type.equals("favor")){
            EventBus.getDefault().post(new MainActivity.RightBtnEvent(false));
        }else {
            EventBus.getDefault().post(new MainActivity.RightBtnEvent(true));
        }
    }

    public void onEventMainThread(BaseApplication.MatchInsertEvent event){
        if (isDetached()){
            return;
        }
        // The tab at mFocusIndex gets a square icon, 15 dip on each side, drawn to the right of
        // its text as a marker for inserted matches.
        TabPageIndicator.TabView tabView = mIndicator.getTabView(mFocusIndex);
        if (tabView != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.lib_icon_score_pressed);
            int size = CommonUtils.dip2px(getActivity(),15f);
            drawable.setBounds(0, 0, size, size);
            tabView.setCompoundDrawables(null, null, drawable, null);
            tabView.setCompoundDrawablePadding(10);
        }
    }

    public static class BaseTournamentBottomEvent{
        public int index;

        public BaseTournamentBottomEvent(int index) {
            this.index = index;
        }
    }
}
