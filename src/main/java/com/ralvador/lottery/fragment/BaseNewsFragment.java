/*
 * Hosts the news section: a ViewPager with one page per entry in the shared AppConfig.tabs list,
 * under a TabPageIndicator. Each tab's type picks its page fragment in NewsAdapter.getItem. The
 * fragment reaches its pages through EventBus. On each tab selection it posts BaseNewsPagerEvent,
 * marking whether that index is shown for the first time. When MainActivity reports a refresh of
 * bottom tab 0, it posts BaseNewsBottomEvent. A MenusUpdatedEvent swaps in a fresh copy of
 * AppConfig.tabs and redraws the pager and indicator.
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

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.model.db.TabsDbModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.TabPageIndicator;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BaseNewsFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    ViewPager mViewContainer;
    NewsAdapter adapter;
    TabPageIndicator indicator;
    /**
     * Page indices that have already been selected once; used to tell a page whether a selection
     * is its first.
     */
    private List<Integer> refreshList = new ArrayList<Integer>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The null check covers a fragment destroyed before onActivityCreated built the adapter.
        if(adapter != null){
            adapter.clear();
        }
        super.onDestroy();
    }


    public void onEvent(MainActivity.TabRefreshEvent event) {
        if(event.tabIndex == 0){
            // Forwards the refresh to whichever news page is current, identified by its pager
            // index.
            EventBus.getDefault().post(new BaseNewsBottomEvent(mViewContainer.getCurrentItem()));
        }
    }

    /**
     * onEventMainThread runs on the UI thread, which the adapter and indicator updates need.
     */
    public void onEventMainThread(AppService.MenusUpdatedEvent event) {
        if (adapter != null && AppConfig.tabs != null) {
            // Takes a copy, so later changes to AppConfig.tabs reach the adapter only through this
            // handler. Because getItemPosition returns POSITION_NONE, the notify rebuilds every
            // page against the new list.
            adapter.data = new ArrayList<TabsDbModel>(AppConfig.tabs);
            adapter.notifyDataSetChanged();
            indicator.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_news_layout, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void setupViews(){
        final View view = getView();
        mViewContainer = (ViewPager) view.findViewById(R.id.base_news_container);
        mViewContainer.setOffscreenPageLimit(1);
        mViewContainer.setPageMargin(5);
        // The adapter is set first, so the pager already has pages when the indicator binds to it.
        setupScreenFragments(mViewContainer);

        indicator = (TabPageIndicator) view.findViewById(R.id.base_news_indicator);
        indicator.setViewPager(mViewContainer);
        // Page changes reach mOnPageChangeListener through the indicator; this class's own
        // OnPageChangeListener methods are left empty.
        indicator.setOnPageChangeListener(mOnPageChangeListener);
        MobclickAgent.onEvent(BaseApplication.getInstance(),"main_top_tab_show_1");
    }

    private void setupScreenFragments(final ViewPager viewPager) {
        // 第一次打开的时候 初始化一下
        if (AppConfig.tabs == null || AppConfig.tabs.isEmpty()) {
            // 如果内存的列表不存在 读取本地缓存 还不存在 则使用默认列表
            AppConfig.tabs = LotteryDbDao.getTabs(getActivity());
            if (AppConfig.tabs == null || AppConfig.tabs.isEmpty()) {
                AppConfig.tabs = CommonUtils.getDefaultTabs(getActivity());
            }
        }
        // Copy of the shared list; for example, three saved tabs give a three-page adapter.
        List<TabsDbModel> data = new ArrayList<TabsDbModel>(AppConfig.tabs);
        adapter = new NewsAdapter(getChildFragmentManager(),data);
        viewPager.setAdapter(adapter);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Event names number tabs from 1, so position 0 logs the same name as the one logged
            // at setup.
            MobclickAgent.onEvent(BaseApplication.getInstance(), "main_top_tab_show_" + (position + 1));
            // needRefresh is true only the first time a position is selected: selecting 2, then 0,
            // then 2 again sends true, true, false.
            EventBus.getDefault().post(new BaseNewsPagerEvent(!refreshList.contains(position),position));
            if(!refreshList.contains(position)){
                refreshList.add(position);
            }
            // Static, so other classes can read the last selected news tab; destroying the
            // fragment does not reset it.
            pagePosition = position;
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    public static int pagePosition = 0;


    public static class BaseNewsHiddenEvent{
        public boolean hidden;

        public BaseNewsHiddenEvent(boolean hidden){
            this.hidden = hidden;
        }
    }

    /**
     * Posted on a bottom-tab refresh, carrying the current pager position.
     */
    public static class BaseNewsBottomEvent{
        public int index=0;

        public BaseNewsBottomEvent(int index){
            this.index = index;
        }
    }

    /**
     * Posted on each tab selection with the selected index and whether this is that index's first
     * selection.
     */
    public static class BaseNewsPagerEvent{
        public boolean needRefresh;
        public int index;

        public BaseNewsPagerEvent(boolean needRefresh, int index){
            this.needRefresh = needRefresh;
            this.index = index;
        }
    }

    public void getRefresh() {

    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
    }


    class NewsAdapter extends FragmentStatePagerAdapter {
        private List<TabsDbModel> data;

        public NewsAdapter(FragmentManager fm, List<TabsDbModel> data) {
            super(fm);
            this.data = data;
        }


        @Override
        public Fragment getItem(int position) {
            // Types "lottery" and "advices" get dedicated fragments. Any other type, a null type
            // or a null entry falls through to CommonNewsFragment.
            TabsDbModel dbModel=data.get(position);
            if(dbModel!=null&&dbModel.type!=null){
                if(dbModel.type.equals("lottery")){
                    return LotteryRecommendFragment.newInstance(dbModel, position);
                }else if(dbModel.type.equals("advices")){
                    return BrokeTabFragment.newInstance(dbModel);
                }else {
                    return CommonNewsFragment.newInstance(dbModel, position);
                }
            }
            return CommonNewsFragment.newInstance(dbModel, position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager treat every existing page as gone on notifyDataSetChanged, so pages
            // are re-created from the current list.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return data.get(position).label;
        }

        @Override
        public int getCount() {
            // Gives zero once clear() has set data to null.
            return data == null ? 0 : data.size();
        }

        public void clear(){
            // Returns early on null or empty, so a repeat call does nothing.
            if(data == null || data.isEmpty()){
                return;
            }
            data.clear();
            // The pager is notified while the list is empty, so it sees zero pages before the
            // reference is dropped.
            notifyDataSetChanged();
            data = null;
        }

    }
}
