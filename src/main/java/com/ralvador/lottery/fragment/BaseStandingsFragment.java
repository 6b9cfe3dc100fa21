/*
 * Hosts the data section: a ViewPager with one CommonDataFragment page per entry in the shared
 * AppConfig.rankings, plus a TabPageIndicator, an arrow button and a red reminder dot. The arrow
 * switches between the pager and an editor panel, CustomRankingsView, which is inflated from a
 * ViewStub on first use and lets the user reorder the rankings. While the panel is open,
 * MainActivity's bottom tabs are hidden. When the editor reports back through onRankingsResult,
 * the fragment restores the pager and clears the reminder flag in the database. If the order
 * changed, it also reloads the rankings and rebuilds the views. mIndex carries the selected page
 * across these switches.
 */
package com.ralvador.lottery.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

public class BaseStandingsFragment extends BaseFragment implements ViewPager.OnPageChangeListener
    ,CustomRankingsView.OnRankingsListener {

	/**
	 * 有小红点联赛更新
	 */
	public static final int HAS_RED_POINT = 1;

	ViewPager mViewContainer;
	RelativeLayout mStandingsLayout;
	ImageView mStandingsArrowBtn, mRemindPointIv;
	DataAdapter adapter;
	CustomRankingsView mCustomRankingsView;
	/**
	 * Copy of AppConfig.rankings, non-null once setupViews has run; the arrow click checks it
	 * before toggling.
	 */
	private ArrayList<RankingGsonModel> mData;
	/**
	 * Selected page index, set by swipes and by the editor's result, and handed to the editor when
	 * it opens.
	 */
	private int mIndex;
	TabPageIndicator mIndicator;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    public void onEvent(MainActivity.TabRefreshEvent event) {
        if (event.tabIndex == 3) {
            // A refresh of bottom tab 3 is forwarded as BaseTournamentFragment's bottom event,
            // with the current page index.
            EventBus.getDefault().post(new BaseTournamentFragment.BaseTournamentBottomEvent(mViewContainer
                    .getCurrentItem()));
        }
    }

    public void onEventMainThread(AppService.LocationChangedEvent event) {
        if (adapter != null) {
            // Because getItemPosition returns POSITION_NONE, this notify re-creates every page
            // after a location change.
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
		MobclickAgent.onPageStart(getClass().getSimpleName());

		// The reminder dot's state is read from the database on every resume.
		if (isRedPointShow()) {
			mRemindPointIv.setVisibility(View.VISIBLE);
		} else {
			mRemindPointIv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		super.onPause();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_standings_layout, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupViews();
	}	

	private void setupViews(){
		final View view = getView();
		mViewContainer = (ViewPager) view.findViewById(R.id.base_standings_container);
		mViewContainer.setOffscreenPageLimit(1);
		mViewContainer.setPageMargin(5);
		setupScreenFragments(mViewContainer);

		mIndicator = (TabPageIndicator) view.findViewById(R.id.base_standings_indicator);
		mIndicator.setViewPager(mViewContainer);
		mIndicator.setRightEmpty();
		// Page changes come through the indicator to this class's onPageSelected.
		mIndicator.setOnPageChangeListener(this);

		mStandingsArrowBtn = (ImageView) view.findViewById(R.id.iv_custom_sytle);
		mRemindPointIv = (ImageView) view.findViewById(R.id.iv_custom_tag_notify);

		mStandingsLayout = (RelativeLayout) view.findViewById(R.id.rl_custom_describle);
		mStandingsArrowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mData) {
					// isShown decides the direction: a hidden panel opens the editor, a shown
					// panel closes it.
					if(!mStandingsLayout.isShown()){
						intoCustomRankingsView();
						MobclickAgent.onEvent(BaseApplication.getInstance(), "data_pull_down_click");
						Countly.sharedInstance().recordEvent("data_pull_down_click");
					}else{
						intoCurrentPagerView();
						Countly.sharedInstance().recordEvent("data_pack_up_click");
						MobclickAgent.onEvent(BaseApplication.getInstance(), "data_pack_up_click");
					}
				}
			}
		});

	}
	
	/**
	 * 进入自定义排名榜单页面
	 */
	private void intoCustomRankingsView() {
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rankings_show);
		mStandingsLayout.startAnimation(animation);
		mViewContainer.setVisibility(View.GONE);
		mIndicator.setVisibility(View.INVISIBLE);
		mStandingsLayout.setVisibility(View.VISIBLE);
		mStandingsArrowBtn.setImageResource(R.drawable.arrow_up);
		// 隐藏响应底部Tab
		((MainActivity) getActivity()).bottomVisiable(false);
		
		// Inflating replaces the ViewStub in the layout, so it happens only on first open, and the
		// inflated view is kept for reuse.
		if(mCustomRankingsView == null){
			ViewStub customStandsTag = (ViewStub) getView().findViewById(R.id.custom_stands_tag);
			mCustomRankingsView = (CustomRankingsView) customStandsTag.inflate();
			mCustomRankingsView.setOnRankSortListener(this);
		}
		mCustomRankingsView.startAnimation(animation);
		mCustomRankingsView.setVisibility(View.VISIBLE);
		// Passes the current page so the editor starts from it.
		mCustomRankingsView.setData(mIndex);
		mCustomRankingsView.loadDragAdapter();
	}
	
	/**
	 * 退出自定义排名榜单
	 */
	private void intoCurrentPagerView() {
		if (mCustomRankingsView != null) {
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rankings_hide);
			// The editor's ranking data is handled before the editor is hidden.
			dealWithRankingsData();
			mCustomRankingsView.startAnimation(animation);
			mCustomRankingsView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 退出榜单排序页面 处理排序数据
	 */
	public void dealWithRankingsData() {
		if (null != mCustomRankingsView) {
			mCustomRankingsView.dealWithRankings();
		}
	}

    public void getRefresh() {

    }

    public boolean isStandingsViewShow()
    {
        // True only when the panel exists and is shown, which also requires its ancestors to be
        // visible.
        if (null != mStandingsLayout && mStandingsLayout.isShown()) {
            return true;
        }
        return false;
    }
		
	private void setupScreenFragments(final ViewPager viewPager) {
		if (AppConfig.rankings == null || AppConfig.rankings.isEmpty()) {
			// 如果内存的列表不存在 读取本地缓存 还不存在 则使用默认列表
			AppConfig.rankings = LotteryDbDao.getRankings(getActivity());
			if (AppConfig.rankings == null || AppConfig.rankings.isEmpty()) {
				AppConfig.rankings = CommonUtils.getDefaultRankings(getActivity());
			}
		}
		// A copy, so the adapter's list stays fixed until setupScreenFragments builds a new
		// adapter.
		mData = new ArrayList<RankingGsonModel>(AppConfig.rankings);
		adapter = new DataAdapter(getChildFragmentManager(), mData);
		viewPager.setAdapter(adapter);
	}	

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	@Override
	public void onPageSelected(int index) {
		mIndex = index;
		CommonStandingsFragment.setCurrentIndex(index);
	}

	@Override
	public void onPageScrollStateChanged(int state) { }
	
	@Override
	public void onRankingsResult(int postion, boolean isChanged) {
		LogUtil.logInfo(TAG, "Postion = " + postion + ",isChanged = " + isChanged);
		mIndex = postion;
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rankings_hide);
		mStandingsLayout.startAnimation(animation);
		mViewContainer.setVisibility(View.VISIBLE);
		mIndicator.setVisibility(View.VISIBLE);
		mStandingsLayout.setVisibility(View.GONE);
		mStandingsArrowBtn.setImageResource(R.drawable.arrow_down);
		// Returns the pager to the page the editor reported.
		mIndicator.setCurrentItem(mIndex);
		// 返回响应底部Tab
		((MainActivity) getActivity()).bottomVisiable(true);

		// Clears the reminder flag. A result above zero means the update was stored, so the dot is
		// hidden now rather than at the next resume.
		int result = LotteryDbDao.updateRankingFirstTip(getContext(), HAS_RED_POINT, 0);
		if (result > 0) {
			mRemindPointIv.setVisibility(View.GONE);
		}
		
		if (isChanged) {
			AppConfig.rankings = LotteryDbDao.getRankings(getActivity());
			// Unlike setup, only a null result falls back to the defaults here.
			if (AppConfig.rankings == null) {
				AppConfig.rankings = CommonUtils.getDefaultRankings(getActivity());
			}
			mData = new ArrayList<RankingGsonModel>(AppConfig.rankings);
			
			// setupViews builds a new adapter from the reloaded AppConfig.rankings and rebinds the
			// indicator to the pager.
			setupViews();
			mIndicator.notifyDataSetChanged();

			adapter.notifyDataSetChanged();
			// Reselects the reported page after the rebuild, because setting a new adapter puts
			// the pager back at page 0.
			mIndicator.setCurrentItem(mIndex);
            MobclickAgent.onEvent(BaseApplication.getInstance(), "data_sort_times");
            Countly.sharedInstance().recordEvent("data_sort_times");

		}
	}
		
	/**
	 * 小红点是否显示
	 */
	private boolean isRedPointShow(){
		boolean isShow = LotteryDbDao.hasRankingFirstTip(getActivity(), HAS_RED_POINT);
		return isShow;	
	}		

	class DataAdapter extends FragmentStatePagerAdapter {
		
	    private List<RankingGsonModel> data;

	    public DataAdapter(FragmentManager fm, List<RankingGsonModel> data) {
			super(fm);
			this.data = data;
        }
	    
		@Override
		public Fragment getItem(int position) {
            // Logs once per page creation, numbering pages from 1; the state adapter calls this
            // only when it has no saved fragment.
            MobclickAgent.onEvent(BaseApplication.getInstance(), "data_top_tab_show_" + (position + 1));
			return CommonDataFragment.getInstance(data.get(position));
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the list; with 5 rankings, position 7 gives index
			// 2.
			return data.get(position % data.size()).label;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}
		
		@Override
	    public int getItemPosition(Object object) {        
	        // Forces every page to be re-created on notifyDataSetChanged, which the reorder and
	        // location updates rely on.
	        return PagerAdapter.POSITION_NONE;
	    }
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
		
	}

}
