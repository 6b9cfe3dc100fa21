/*
 * A three-page ranking screen for one group, with pages for today, this week and circle boss. It
 * pairs a tab strip with a ViewPager and keeps both selections in step from either side. The group
 * id arrives as the "groupId" extra, normally through start, and is passed to each page fragment.
 * Selecting a page logs a MobclickAgent event, and a left fling on the pager closes the screen.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralvador.lottery.fragment.FansRankingCircleBossFragment;
import com.ralvador.lottery.fragment.FansRankingDayFragment;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.FlingLeftViewPager;
import com.ralvador.lottery.view.TabItemLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ExpertRankingActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "ExpertRankingActivity";

    TabItemLayout mTabLayout;
    FlingLeftViewPager mViewPager;
    DeprecatedTitleView mTitleView;
    private RankingPagerAdapter mAdapter;


    /**
     * Page indexes; they match the fragment order in RankingPagerAdapter and the tab title order,
     * and the day and week values also tell FansRankingDayFragment which ranking to show.
     */
    public static final int FANS_RANKING_DAY=0;
    public static final int FANS_RANKING_WEEK=1;
    public static final int FANS_RANKING_CIRCLE_BOSS=2;

    private String mGroupId;

    /**
     * onCreate reads "groupId" from getExtras(), so launching with this helper guarantees the
     * extras bundle exists.
     */
    public static void start(Context context,String groupId){
        Intent intent=new Intent(context,ExpertRankingActivity.class);
        intent.putExtra("groupId",groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_ranking);
        mTabLayout = (TabItemLayout) findViewById(R.id.tab_layout);
        mViewPager = (FlingLeftViewPager) findViewById(R.id.view_pager);
        mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);

        // Must be set before the adapter is built at the next steps, because the adapter
        // constructor reads mGroupId.
        mGroupId=getIntent().getExtras().getString("groupId");

        mTitleView.setTitle(getString(R.string.fans_expert_ranking));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }

            @Override
            public void onRightClicked() {
            }
        });


        mAdapter=new RankingPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        mViewPager.setOnFlingLeftViewPagerListener(onFlingLeftViewPagerListener);
        // A limit of 3 covers both other pages, so all three fragments stay alive while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setTabItemLayoutListener(tabItemLayoutListener);
        // Titles are added in page order, and the second argument 0 selects the first tab to match
        // the pager's starting page.
        mTabLayout.setupData(new ArrayList<String>(){{
            add(getString(R.string.fans_star_of_today));
            add(getString(R.string.fans_best_of_this_week));
            add(getString(R.string.fans_circle_boss));
        }},0);



    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private ViewPager.OnPageChangeListener onPageChangeListener=new  ViewPager.OnPageChangeListener(){

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab highlight following swipes as well as tab taps.
            mTabLayout.setItemSelected(position);
            switch (position) {
                case FANS_RANKING_DAY:
                    // Each page index maps to its own analytics event id, and indexes outside 0..2
                    // log nothing.
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "circle_ranking_today_click");
                    break;
                case FANS_RANKING_WEEK:
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "circle_ranking_week_click");
                    break;
                case FANS_RANKING_CIRCLE_BOSS:
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "circle_ranking_host_click");
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private FlingLeftViewPager.OnFlingLeftViewPagerListener onFlingLeftViewPagerListener=new FlingLeftViewPager.OnFlingLeftViewPagerListener(){
        @Override
        public void onFlingLeft() {
            finish();
        }
    };

    private TabItemLayout.TabItemLayoutListener tabItemLayoutListener=new TabItemLayout.TabItemLayoutListener(){

        @Override
        public void onItemClicked(int position) {
            // The selection is also set here directly, since setCurrentItem to the page already
            // shown does not fire onPageSelected.
            mViewPager.setCurrentItem(position);
            mTabLayout.setItemSelected(position);
        }
    };

    /**
     * All three fragments are built once in the constructor, and getItem returns those same
     * instances, so indexes must stay within 0..2.
     */
    class RankingPagerAdapter extends FragmentStatePagerAdapter {

        Fragment[]fragments=null;

        RankingPagerAdapter(FragmentManager fm){
            super(fm);
            // The order here defines the page indexes, and it must match the tab titles and the
            // FANS_RANKING constants.
            fragments=new Fragment[]{
                    FansRankingDayFragment.newInstance("FansRankingDayFragment_day",FANS_RANKING_DAY,mGroupId),
                    FansRankingDayFragment.newInstance("FansRankingDayFragment_week",FANS_RANKING_WEEK,mGroupId),
                    FansRankingCircleBossFragment.newInstance("FansRankingCircleBossFragment",mGroupId)
            };
        }

        @Override
        public Fragment getItem(int i) {
            return fragments[i];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
