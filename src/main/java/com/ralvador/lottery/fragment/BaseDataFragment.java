/*
 * Shows ranking tabs as a ViewPager of CommonDataFragment pages, driven by a TabPageIndicator. A
 * lazily inflated CustomRankingsView replaces the pager while the user reorders rankings. The
 * ranking list lives in the shared AppConfig.rankings: setupScreenFragments fills it from
 * LotteryDbDao, or from the CommonUtils defaults when it is empty, then copies it into mData and
 * the adapter. The arrow button switches between the two views, and the editor hands back the
 * chosen position and whether the order changed through onRankingsResult, which reloads the list
 * and rebuilds the pager when needed. EventBus registration spans onCreate to onDestroy, so tab
 * refresh and location events reach the fragment.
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
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.model.gson.RankingGsonModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.CustomRankingsView;
import com.ralvador.lottery.view.TabPageIndicator;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import ly.count.android.sdk.Countly;

public class BaseDataFragment extends BaseFragment
implements ViewPager.OnPageChangeListener,
CustomRankingsView.OnRankingsListener{
    /**
     * Passed to LotteryDbDao.hasRankingFirstTip when deciding whether the red dot next to the
     * arrow is shown.
     */
    public static final int HAS_RED_POINT = 1;
    RelativeLayout mStandingsLayout;
    ImageView mStandingsArrowBtn;
    CustomRankingsView mCustomRankingsView;
    ViewPager mViewContainer;
    TabPageIndicator mIndicator;
    DataAdapter adapter;
    ImageView mRemindPointIv;
    /**
     * Position of the selected tab. It is updated by onPageSelected and onRankingsResult and
     * handed to the ranking editor, so the editor opens on the same item.
     */
    private int mIndex;
    /**
     * Copy of AppConfig.rankings that backs the adapter. It stays null until setupScreenFragments
     * runs, and the arrow click does nothing while it is null.
     */
    private ArrayList<RankingGsonModel> mData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so events arrive for the
        // whole fragment lifetime, including while no view exists.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * With greenrobot EventBus, onEvent runs on the posting thread. Only a refresh of tab index 3
     * is forwarded, as a bottom event carrying the pager's current page; mViewContainer is only
     * set after onActivityCreated.
     */
    public void onEvent(MainActivity.TabRefreshEvent event) {
        if (event.tabIndex == 3) {
            EventBus.getDefault().post(new BaseTournamentFragment.BaseTournamentBottomEvent(mViewContainer.getCurrentItem()));
        }
    }

    /**
     * onEventMainThread is delivered on the UI thread, so the adapter can be notified directly,
     * and because getItemPosition returns POSITION_NONE every page is recreated. Nothing happens
     * before the adapter is built.
     */
    public void onEventMainThread(AppService.LocationChangedEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing pairs with onPageEnd in onPause under the same simple class name.
        // The red dot is then re-read from the database on every resume; mRemindPointIv was
        // already found in setupViews during onActivityCreated.
        MobclickAgent.onPageStart(getClass().getSimpleName());

        //返回红点的显示
        if (isRedPointShow()){
            mRemindPointIv.setVisibility(View.VISIBLE);
        }
        else {
            mRemindPointIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getClass().getSimpleName()); // 统计页面
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means layout params of the root element are not resolved
        // against container; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.base_standings_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView because setupViews reads them
        // through getView(), which is only set after onCreateView returns.
        setupViews();
    }

    /**
     * Finds the views, builds a fresh adapter and wires the indicator and arrow. It is called
     * again from onRankingsResult, so each call replaces the adapter and the click listener.
     */
    private void setupViews() {
        View v = getView();
        mViewContainer = (ViewPager) v.findViewById(R.id.base_standings_container);
        // Keeps one page on each side of the current one alive, so the adapter creates a page, and
        // logs its analytics event, when the page enters this window, not only when it is shown.
        mViewContainer.setOffscreenPageLimit(1);
        mViewContainer.setPageMargin(5);
        setupScreenFragments(mViewContainer);

        mIndicator = (TabPageIndicator) v.findViewById(R.id.base_standings_indicator);
        mIndicator.setViewPager(mViewContainer);
        // Page changes reach onPageSelected through the indicator's listener, so mIndex follows
        // the visible tab.
        mIndicator.setOnPageChangeListener(this);

        mStandingsArrowBtn = (ImageView)v.findViewById(R.id.iv_custom_sytle);
        mRemindPointIv = (ImageView)v.findViewById(R.id.iv_custom_tag_notify);
        mStandingsLayout = (RelativeLayout)v.findViewById(R.id.rl_custom_describle);

        mStandingsArrowBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle uses whether the editor layout is on screen: hidden opens the editor,
                // shown closes it. Each direction records its own analytics event.
                if (mData != null) {
                    if (!mStandingsLayout.isShown()) {
                        intoCustomRankingsView();
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "data_pull_down_click");
                        //统计点击功能的性次数
                        Countly.sharedInstance().recordEvent("data_pull_down_click");
                    } else {
                        intoCurrentPagerView();
                        Countly.sharedInstance().recordEvent("data_pack_up_click");
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "data_pack_up_click");
                    }
                }
            }
        });
    }
    /**
     * Hides the pager and indicator, flips the arrow upward and hides the activity's bottom bar. A
     * ViewStub can be inflated only once and then leaves the hierarchy, so the inflated view is
     * cached in mCustomRankingsView and reused on later calls.
     */
    private void intoCustomRankingsView() {
        mViewContainer.setVisibility(View.GONE);
        mIndicator.setVisibility(View.INVISIBLE);
        mStandingsLayout.setVisibility(View.VISIBLE);
        mStandingsArrowBtn.setImageResource(R.drawable.arrow_up);
        ((MainActivity)getActivity()).bottomVisiable(false);
        if (mCustomRankingsView == null) {
            mCustomRankingsView = (CustomRankingsView) ((ViewStub)getView().findViewById(R.id.custom_stands_tag)).inflate();
            mCustomRankingsView.setOnRankSortListener(this);
        }
        mCustomRankingsView.setVisibility(View.VISIBLE);
        // Opens the editor on the current tab index, e.g. 2 when the third tab was selected.
        mCustomRankingsView.setData(mIndex);
        mCustomRankingsView.loadDragAdapter();
    }
    /**
     * Only asks the editor to finish and hides it; the pager, indicator, arrow and bottom bar are
     * restored in onRankingsResult, not here. Before the editor has ever been opened this does
     * nothing.
     */
    private void intoCurrentPagerView() {
        if (mCustomRankingsView != null) {
            dealWithRankingsData();
            mCustomRankingsView.setVisibility(View.GONE);
        }
    }

    /**
     * 排名数据的处理
     */
    public void dealWithRankingsData(){
        // Does nothing if the editor was never inflated.
        if (mCustomRankingsView != null) {
            mCustomRankingsView.dealWithRankings();
        }
    }

    public void getRefresh() {
    }

    /**
     * Fills the shared AppConfig.rankings in three steps: keep the current list if it is
     * non-empty, else load it from the database, else use the built-in defaults. Example: a first
     * launch with an empty table ends with the default list.
     */
    private void setupScreenFragments(ViewPager container) {
        if (AppConfig.rankings == null || AppConfig.rankings.isEmpty()){
            AppConfig.rankings = LotteryDbDao.getRankings(getActivity());
            if (AppConfig.rankings == null || AppConfig.rankings.isEmpty()){
                AppConfig.rankings = CommonUtils.getDefaultRankings(getActivity());
            }
        }

        // mData is a new list, so reassigning AppConfig.rankings later does not change what the
        // adapter holds until this method runs again.
        mData = new ArrayList<RankingGsonModel>(AppConfig.rankings);
        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new DataAdapter(getChildFragmentManager(), mData);
        container.setAdapter(adapter);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int position) {
        // mIndex becomes the editor's starting position in intoCustomRankingsView.
        mIndex = position;
        CommonStandingsFragment.setCurrentIndex(mIndex);
    }
    /**
     * Pages outside the offscreen window are destroyed, and only their saved state is kept.
     */
    class DataAdapter extends FragmentStatePagerAdapter{

        private List<RankingGsonModel> data;

        public DataAdapter(FragmentManager fm, List<RankingGsonModel> data) {
            super(fm);
            this.data = data;
        }

        @Override
        public Fragment getItem(int i) {
            // Analytics event numbered from 1: the page at index 0 logs data_top_tab_show_1.
            MobclickAgent.onEvent(BaseApplication.getInstance(), "data_top_tab_show_" + (i + 1));
            return CommonDataFragment.getInstance(data.get(i));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions come from getCount, so the modulo leaves them unchanged; with 5 rankings,
            // position 3 gives the label of item 3.
            return data.get(position % data.size()).label;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
            // so pages pick up a reordered list or a location change instead of keeping old
            // fragments.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Callback from the ranking editor. It always restores the pager at the chosen position and
     * shows the bottom bar. When isChanged is true it also reloads the rankings and rebuilds the
     * pager.
     */
    @Override
    public void onRankingsResult(int position, boolean isChanged) {
        LogUtil.logInfo(TAG, "Postion = " + position +",isChanged = " + isChanged);
        mIndex = position;
        mViewContainer.setVisibility(View.VISIBLE);
        mIndicator.setVisibility(View.VISIBLE);
        mStandingsLayout.setVisibility(View.GONE);
        mStandingsArrowBtn.setImageResource(R.drawable.arrow_down);
        mIndicator.setCurrentItem(mIndex);
        ((MainActivity)getActivity()).bottomVisiable(true);
        // The red dot is hidden once the database update returns a count above zero.
        if (LotteryDbDao.updateRankingFirstTip(getContext(), 1, 0) > 0){
            mRemindPointIv.setVisibility(View.GONE);
        }
        if (isChanged) {
            AppConfig.rankings = LotteryDbDao.getRankings(getActivity());
            // Only null falls back to the defaults here; an empty list is handled by
            // setupScreenFragments, which checks for emptiness.
            if (AppConfig.rankings == null) {
                AppConfig.rankings = CommonUtils.getDefaultRankings(getActivity());
            }
            mData = new ArrayList<RankingGsonModel>(AppConfig.rankings);
            // setupViews rebuilds the adapter from the reloaded AppConfig.rankings and rebinds the
            // indicator. The indicator is then refreshed for the new titles and reselects the
            // requested position.
            setupViews();
            mIndicator.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
            mIndicator.setCurrentItem(position);
            //排名位置修改次数的统计
            MobclickAgent.onEvent(BaseApplication.getInstance(), "data_sort_times");
            Countly.sharedInstance().recordEvent("data_sort_times");
        }
    }

    /**
     * 红点标记的显示
     */
    private boolean isRedPointShow(){
        boolean isShow;
        // True only while the database holds the first-time tip for HAS_RED_POINT;
        // onRankingsResult hides the dot after a successful updateRankingFirstTip.
        if (LotteryDbDao.hasRankingFirstTip(getActivity(), HAS_RED_POINT)) {
            isShow = true;
        }
        else {
            isShow =  false;
        }
            return isShow;
       }

    /**
     * 当前是否显示排名排序界面
     */
    public boolean isStandingsViewShow() {
        boolean isShow = false;
        // isShown also requires every ancestor to be visible. The null check covers calls before
        // setupViews has run.
        if (mStandingsLayout != null && mStandingsLayout.isShown()) {
            isShow = true;
        }
        return isShow;
    }
}
