/*
 * Shows a swipeable set of match-filter pages for the tab model passed in the launching intent,
 * and stores the user's choice when the title's right button is pressed. onCreate reads the tab
 * model and an optional date from the intent and wires the title, pager and tab strip. requestTab
 * then fetches the filter tab list, and its callback builds one fragment per returned tab and
 * restores the last viewed page from a per-type score cache. The tab type read from preferences
 * ('playing', 'finished' or 'futured') selects which cache is read and written. On confirm, the
 * current page's filter ids are saved into that cache and posted on EventBus as a FilterEvent, and
 * then the screen closes.
 */
package com.ralvador.lottery.ui.lottery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.library.ui.view.WebTitleView;
import com.ralvador.lottery.BaseFragmentActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.FilterEvent;
import com.ralvador.lottery.fragment.FilterAllFragment;
import com.ralvador.lottery.fragment.FilterOddsFragment;
import com.ralvador.lottery.model.FilterDataModel;
import com.ralvador.lottery.model.FilterTabModel;
import com.ralvador.lottery.model.ScoreFinichedCacheModel;
import com.ralvador.lottery.model.ScoreFutureCacheModel;
import com.ralvador.lottery.model.ScorePlayingCacheModel;
import com.ralvador.lottery.model.db.TabsDbModel;
import com.ralvador.lottery.util.StatusBarTextColorHelper;
import com.ralvador.lottery.util.ScoreCacheUtils;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.FlingLeftViewPager;
import com.ralvador.lottery.view.TabItemLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FilterActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "FilterActivity";

    /**
     * Intent extra key for the Parcelable TabsDbModel; without it onCreate builds no views and
     * issues no request.
     */
    public static final String CURREND_MODEL = "current_model"; //当前Tab对象
    /**
     * Intent extra key for the optional Parcelable FilterDataModel; its date is sent as the start
     * query parameter.
     */
    public static final String CURREND_DATE = "current_date"; //当前时间

    private WebTitleView mTitleView;
    private EmptyView mEmptyView;

    private FlingLeftViewPager mViewPager;
    private TabItemLayout mTabLayout;

    /**
     * Pages in pager order, filled once by onTabsLoaded; the adapter and onRightClick index into
     * this list, so its order must match the titles in mListTabTitle.
     */
    private List<Fragment> mListFrag = new ArrayList<>();
    private ArrayList<String> mListTabTitle = new ArrayList<>();

    private FilterPagerAdapter mAdapter;

    /**
     * Set true after the tab request succeeds or fails; until then onRightClick ignores presses.
     */
    private boolean mIsLoad; // 加载完成

    private TabsDbModel mTabsDbModel;
    private FilterDataModel mFilterDataModel;//筛选用的时间
    /**
     * Read from preferences in onCreate; picks which score cache setCurrentFrag reads and
     * onRightClick writes, and any value other than the three checked strings leaves every cache
     * untouched.
     */
    private String mTabType;//Tab Type

    /**
     * Page index last reported by onPageSelected; it starts at 0 and is saved as lastGoIndex on
     * confirm, so setCurrentFrag can reopen the same page next time.
     */
    private int mCurrentIndex;

    /**
     * 向左滑动退出该界面
     */
    private FlingLeftViewPager.OnFlingLeftViewPagerListener onFlingLeftViewPagerListener = new FlingLeftViewPager.OnFlingLeftViewPagerListener() {
        @Override
        public void onFlingLeft() {
            FilterActivity.this.finish();
        }
    };

    /**
     * Title bar callbacks: back and break simply close the screen, while the right button commits
     * the current page's filter.
     */
    private WebTitleView.WebTitleListenerAdapter mBaseOnTitleListener = new WebTitleView.WebTitleListenerAdapter() {
        @Override
        public void onBackClick() {
            finish();
        }

        @Override
        public void onBreakClick() {
            finish();
        }

        @Override
        public void onRightClick() {
            // When loading ended with no pages (an empty response or a request error), the right
            // button just closes; before loading ends neither branch runs and the press does
            // nothing.
            if (mIsLoad && mListFrag.isEmpty()) {
                finish();
            } else if (mIsLoad) {

                // Only the visible page is committed; selections made on other pages are not
                // saved.
                int currentItem = mViewPager.getCurrentItem();

                // getItem returns the same instance stored in mListFrag, so the cast reaches the
                // fragment the user has been editing; FilterAllFragment pages map to cache slots 0
                // to 3.
                if (mAdapter.getItem(currentItem) instanceof FilterAllFragment) {
                    FilterAllFragment fragment = (FilterAllFragment) mAdapter.getItem(currentItem);
                    if (mTabType.equals("playing")) {
                        ScorePlayingCacheModel scorePlayingCacheModel = ScoreCacheUtils.getPlayingCache(FilterActivity.this);

                        // Each page index maps to its own dataTabN and isClickConfirmN fields, and
                        // the select-all flag is kept only for page 0. For example, confirming on
                        // page 2 writes dataTab2 and isClickConfirm2 and leaves the other slots as
                        // loaded.
                        if (currentItem == 0) {
                            scorePlayingCacheModel.dataTab0 = fragment.getFilterIds();
                            scorePlayingCacheModel.isClickConfirm0 = true;
                            scorePlayingCacheModel.isSelectedAll = fragment.getIsSelectedAll();
                        } else if (currentItem == 1) {
                            scorePlayingCacheModel.dataTab1 = fragment.getFilterIds();
                            scorePlayingCacheModel.isClickConfirm1 = true;
                        } else if (currentItem == 2) {
                            scorePlayingCacheModel.dataTab2 = fragment.getFilterIds();
                            scorePlayingCacheModel.isClickConfirm2 = true;
                        } else if (currentItem == 3) {
                            scorePlayingCacheModel.dataTab3 = fragment.getFilterIds();
                            scorePlayingCacheModel.isClickConfirm3 = true;
                        }

                        // lastGoIndex is written on every confirm, even when currentItem is
                        // outside 0 to 3 and no data slot changes.
                        scorePlayingCacheModel.lastGoIndex = mCurrentIndex;
                        ScoreCacheUtils.savePlayingCache(FilterActivity.this, scorePlayingCacheModel);
                    } else if (mTabType.equals("finished")) {
                        ScoreFinichedCacheModel scoreFinichedCacheModel = ScoreCacheUtils.getFinishedCache(FilterActivity.this);

                        if (currentItem == 0) {
                            scoreFinichedCacheModel.dataTab0 = fragment.getFilterIds();
                            scoreFinichedCacheModel.isClickConfirm0 = true;
                            scoreFinichedCacheModel.isSelectedAll = fragment.getIsSelectedAll();
                        } else if (currentItem == 1) {
                            scoreFinichedCacheModel.dataTab1 = fragment.getFilterIds();
                            scoreFinichedCacheModel.isClickConfirm1 = true;
                        } else if (currentItem == 2) {
                            scoreFinichedCacheModel.dataTab2 = fragment.getFilterIds();
                            scoreFinichedCacheModel.isClickConfirm2 = true;
                        } else if (currentItem == 3) {
                            scoreFinichedCacheModel.dataTab3 = fragment.getFilterIds();
                            scoreFinichedCacheModel.isClickConfirm3 = true;
                        }

                        scoreFinichedCacheModel.lastGoIndex = mCurrentIndex;
                        ScoreCacheUtils.saveFinishedCache(FilterActivity.this, scoreFinichedCacheModel);
                    } else if (mTabType.equals("futured")) {
                        ScoreFutureCacheModel scoreFutureCacheModel = ScoreCacheUtils.getFutureCache(FilterActivity.this);

                        if (currentItem == 0) {
                            scoreFutureCacheModel.dataTab0 = fragment.getFilterIds();
                            scoreFutureCacheModel.isClickConfirm0 = true;
                            scoreFutureCacheModel.isSelectedAll = fragment.getIsSelectedAll();
                        } else if (currentItem == 1) {
                            scoreFutureCacheModel.dataTab1 = fragment.getFilterIds();
                            scoreFutureCacheModel.isClickConfirm1 = true;
                        } else if (currentItem == 2) {
                            scoreFutureCacheModel.dataTab2 = fragment.getFilterIds();
                            scoreFutureCacheModel.isClickConfirm2 = true;
                        } else if (currentItem == 3) {
                            scoreFutureCacheModel.dataTab3 = fragment.getFilterIds();
                            scoreFutureCacheModel.isClickConfirm3 = true;
                        }

                        scoreFutureCacheModel.lastGoIndex = mCurrentIndex;
                        ScoreCacheUtils.saveFutureCache(FilterActivity.this, scoreFutureCacheModel);
                    }

                    // isOdds is not set on this event, unlike the odds branch below.
                    EventBus.getDefault().post(new FilterEvent(fragment.getFilterIds()));
                } else if (mAdapter.getItem(currentItem) instanceof FilterOddsFragment) {
                    FilterOddsFragment fragment = (FilterOddsFragment) mAdapter.getItem(currentItem);
                    if (mTabType.equals("playing")) {
                        ScorePlayingCacheModel scorePlayingCacheModel = ScoreCacheUtils.getPlayingCache(FilterActivity.this);

                        if (currentItem == 4) {
                            scorePlayingCacheModel.dataTab4 = fragment.getFilterIds();
                            scorePlayingCacheModel.isClickConfirm4 = true;
                        }

                        scorePlayingCacheModel.lastGoIndex = mCurrentIndex;
                        ScoreCacheUtils.savePlayingCache(FilterActivity.this, scorePlayingCacheModel);
                    } else if (mTabType.equals("finished")) {
                        ScoreFinichedCacheModel scorePlayingCacheModel = ScoreCacheUtils.getFinishedCache(FilterActivity.this);

                        if (currentItem == 4) {
                            scorePlayingCacheModel.dataTab4 = fragment.getFilterIds();
                            scorePlayingCacheModel.isClickConfirm4 = true;
                        }

                        scorePlayingCacheModel.lastGoIndex = mCurrentIndex;
                        ScoreCacheUtils.saveFinishedCache(FilterActivity.this, scorePlayingCacheModel);
                    } else if (mTabType.equals("futured")) {
                        ScoreFutureCacheModel scorePlayingCacheModel = ScoreCacheUtils.getFutureCache(FilterActivity.this);

                        if (currentItem == 4) {
                            scorePlayingCacheModel.dataTab4 = fragment.getFilterIds();
                            scorePlayingCacheModel.isClickConfirm4 = true;
                        }

                        scorePlayingCacheModel.lastGoIndex = mCurrentIndex;
                        ScoreCacheUtils.saveFutureCache(FilterActivity.this, scorePlayingCacheModel);
                    }

                    FilterEvent filterEvent = new FilterEvent(fragment.getFilterIds());
                    // Marks the event as coming from the odds page, which separates it from the
                    // FilterAllFragment event above.
                    filterEvent.isOdds = true;

                    EventBus.getDefault().post(filterEvent);
                }

                // The screen closes after the cache is saved and the event is posted, for either
                // fragment type.
                finish();
            }
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab strip and mCurrentIndex in step with swipes and with the
            // setCurrentItem calls made from setCurrentFrag and the tab listener.
            mTabLayout.setItemSelected(position);
            mCurrentIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private TabItemLayout.TabItemLayoutListener tabItemLayoutListener = new TabItemLayout.TabItemLayoutListener() {
        @Override
        public void onItemClicked(int position) {
            // setCurrentItem also fires onPageSelected when the page changes, which updates
            // mCurrentIndex. The explicit setItemSelected also covers a tap on the page that is
            // already current.
            mViewPager.setCurrentItem(position);
            mTabLayout.setItemSelected(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        // Both extras are Parcelables; only the tab model is required, and the date model may be
        // null.
        mTabsDbModel = getIntent().getParcelableExtra(CURREND_MODEL);
        mFilterDataModel = getIntent().getParcelableExtra(CURREND_DATE);

        if (mTabsDbModel != null) {
            mViewPager = (FlingLeftViewPager) findViewById(R.id.view_pager);
            mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
            mTabLayout = (TabItemLayout) findViewById(R.id.tab_layout);
            mTitleView = (WebTitleView) findViewById(R.id.simple_title_view);
            mTitleView.setListener(mBaseOnTitleListener);
            mTitleView.showBack4Filter(true);

            mAdapter = new FilterPagerAdapter(getSupportFragmentManager());

            mViewPager.setOnPageChangeListener(onPageChangeListener);
            mViewPager.setOnFlingLeftViewPagerListener(onFlingLeftViewPagerListener);
            // Keeps up to five pages on either side of the current one alive. With five tabs no
            // page is destroyed, and each fragment keeps its unsaved selection while the user
            // swipes.
            mViewPager.setOffscreenPageLimit(5);
            mTabLayout.setTabItemLayoutListener(tabItemLayoutListener);

            // The empty view is shown while the request runs and hidden by either callback.
            mEmptyView.show(true);

            // mTabType must be set before requestTab, because the response callback calls
            // setCurrentFrag, which reads it.
            mTabType = AppPreferences.getFilterTab(FilterActivity.this);//目前选择的是哪个Tab
            requestTab();

            /***********更改顶部状态栏字体颜色*************/
            StatusBarTextColorHelper.apply(FilterActivity.this);
        }
    }

    private void requestTab() {
        // Example: with type T, id 7 and a date model whose date is D, the path is
        // /data/match/filters/T?start=D&id=7. Without a date model the start parameter is left
        // out.
        String url = (mFilterDataModel != null)
                ? ApiUrls.lotteryBaseUrl + "/data/match/filters/" + mTabsDbModel.type + "?start=" + mFilterDataModel.date + "&id=" + mTabsDbModel.getId()
                : ApiUrls.lotteryBaseUrl + "/data/match/filters/" + mTabsDbModel.type + "?id=" + mTabsDbModel.getId();

        // Volley parses the JSON body into FilterTabModel and calls one of the two listeners below
        // on the main thread.
        final GsonRequest<FilterTabModel> filterTabModelGsonRequest = new GsonRequest<FilterTabModel>(
                url,
                FilterTabModel.class,
                CommonUtils.getRequestHeaders(this),
                new Response.Listener<FilterTabModel>() {
                    @Override
                    public void onResponse(FilterTabModel response) {
                        onTabsLoaded(response);
                    }

                    /**
                     * 赛事列表Tab加载完成
                     * @param model
                     */
                    private void onTabsLoaded(FilterTabModel model) {
                        mEmptyView.show(false);
                        // A null model or an empty tab list leaves the pager without an adapter
                        // and shows the empty state; mIsLoad is still set, so the right button can
                        // close the screen.
                        if (model == null || model.tabs.isEmpty()) {
                            mEmptyView.onEmpty();
                        } else {
                            // Every tab but the last becomes a FilterAllFragment and the last
                            // becomes a FilterOddsFragment. With five tabs, indices 0 to 3 are
                            // FilterAllFragment and 4 is FilterOddsFragment, matching the cache
                            // slots used in onRightClick. The string passed to newInstance is the
                            // page position.
                            for (int index = 0; index < model.tabs.size(); index++) {
                                mListTabTitle.add(model.tabs.get(index).title);

                                if (index == model.tabs.size() - 1) {
                                    FilterOddsFragment fragment = FilterOddsFragment.newInstance("" + index);
                                    fragment.setTabModel(model.tabs.get(index), mTabsDbModel, mFilterDataModel);
                                    mListFrag.add(fragment);
                                } else {
                                    FilterAllFragment fragment = FilterAllFragment.newInstance("" + index);
                                    fragment.setTabModel(model.tabs.get(index), mTabsDbModel, mFilterDataModel);
                                    mListFrag.add(fragment);
                                }
                            }
                            // Titles and fragments are complete before the adapter is attached,
                            // since the adapter reads mListFrag directly. setCurrentFrag runs last
                            // because it needs the adapter in place to move the pager.
                            mTabLayout.setupData(mListTabTitle, 0);
                            mViewPager.setAdapter(mAdapter);
                            setCurrentFrag();
                        }

                        mIsLoad = true;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure no tabs are built, so mListFrag stays empty and the right
                        // button just closes the screen.
                        mEmptyView.show(false);
                        mEmptyView.onEmpty();

                        mIsLoad = true;
                    }
                }
        );

        addRequest(filterTabModelGsonRequest);
    }

    /**
     * Backs the pager with the fragments in mListFrag; getItem hands out the stored instances
     * rather than creating new ones, and getCount follows the list size.
     */
    class FilterPagerAdapter extends FragmentStatePagerAdapter {

        FilterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mListFrag.get(position);
        }

        @Override
        public int getCount() {
            return mListFrag.size();
        }
    }

    /**
     * Restores the page saved as lastGoIndex for the current tab type, falling back to page 1 when
     * the value is negative. For example, -1 opens page 1 and 3 opens page 3; the pager and the
     * tab strip get the same index through two equivalent conditions. Any other tab type leaves
     * the pager on page 0.
     */
    private void setCurrentFrag() {
        if (mTabType.equals("playing")) {
            ScorePlayingCacheModel scorePlayingCacheModel = ScoreCacheUtils.getPlayingCache(this);
            if (scorePlayingCacheModel != null) {
                mViewPager.setCurrentItem(scorePlayingCacheModel.lastGoIndex < 0 ? 1 : scorePlayingCacheModel.lastGoIndex);
                mTabLayout.setItemSelected(scorePlayingCacheModel.lastGoIndex >= 0 ? scorePlayingCacheModel.lastGoIndex : 1);
            }
        } else if (mTabType.equals("finished")) {
            ScoreFinichedCacheModel scoreFinichedCacheModel = ScoreCacheUtils.getFinishedCache(this);
            if (scoreFinichedCacheModel != null) {
                mViewPager.setCurrentItem(scoreFinichedCacheModel.lastGoIndex < 0 ? 1 : scoreFinichedCacheModel.lastGoIndex);
                mTabLayout.setItemSelected(scoreFinichedCacheModel.lastGoIndex >= 0 ? scoreFinichedCacheModel.lastGoIndex : 1);
            }
        } else if (mTabType.equals("futured")) {
            ScoreFutureCacheModel scoreFutureCacheModel = ScoreCacheUtils.getFutureCache(this);
            if (scoreFutureCacheModel != null) {
                mViewPager.setCurrentItem(scoreFutureCacheModel.lastGoIndex < 0 ? 1 : scoreFutureCacheModel.lastGoIndex);
                mTabLayout.setItemSelected(scoreFutureCacheModel.lastGoIndex >= 0 ? scoreFutureCacheModel.lastGoIndex : 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every close path in this screen goes through here, so each exit runs with no enter animation
     * and with activity_down as the exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_down);
    }
}
