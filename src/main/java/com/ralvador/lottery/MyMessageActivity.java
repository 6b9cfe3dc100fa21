package com.ralvador.lottery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.fragment.MallMessageFragment;
import com.ralvador.lottery.fragment.communityMsgFragment;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.FlingLeftViewPager;
import com.ralvador.lottery.view.UserInfoBadgeView;

/**
 * Two message pages, community and mall. The tab headers, swipes and clicks are kept in sync, and
 * unread badges come from intent counts.
 */
public class MyMessageActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private MessagePagerAdapter mMyMsgAdapter;
	
	private FragmentManager mFragmentManager;
	
	protected DeprecatedTitleView mTitleView;
    private RelativeLayout mRlCommunity;
    private RelativeLayout mRlMall;
    private TextView mTvCommunity;
    private TextView mTvMall;
	
    protected FlingLeftViewPager mViewPager;
    private UserInfoBadgeView mBadgeViewCommunity;
    private UserInfoBadgeView mBadgeViewMall;
    private int mUnReadCountCommunityMsg;
    private int mUnReadCountMallMsg;
    private int mUnReadServerMsg;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		mFragmentManager = getSupportFragmentManager();
		// Each count defaults to 0 when the caller omits it, which hides the matching badge.
		mUnReadCountCommunityMsg = getIntent().getIntExtra("UnReadCountCommunityMsg", 0);
		mUnReadCountMallMsg = getIntent().getIntExtra("UnReadCountMallMsg", 0);
		mUnReadServerMsg = getIntent().getIntExtra("UnReadServerMsg", 0);
		initView();
	}

	private void initView() {
		mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
		mRlCommunity = (RelativeLayout) findViewById(R.id.rl_community);
		mRlMall = (RelativeLayout) findViewById(R.id.rl_mall);
		mTvCommunity = (TextView) findViewById(R.id.tv_community);
		mTvMall = (TextView) findViewById(R.id.tv_mall);
    	mViewPager = (FlingLeftViewPager) findViewById(R.id.vp_container);
    	mViewPager.setOffscreenPageLimit(1);
    	mViewPager.setPageMargin(5);
    	// Page changes from swiping update the tab highlight in onPageSelected.
    	mViewPager.setOnPageChangeListener(this);
    	mMyMsgAdapter = new MessagePagerAdapter(mFragmentManager);
    	mViewPager.setAdapter(mMyMsgAdapter);
    	mViewPager.setOnFlingLeftViewPagerListener(new FlingLeftViewPager.OnFlingLeftViewPagerListener() {
			
			@Override
			public void onFlingLeft() {
					MyMessageActivity.this.finish();
			}
		});
    	
    	mTitleView.setTitle(getString(R.string.message_my));
    	mTitleView.setLeftButton(R.drawable.return_btn_style);
    	mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
    		@Override
    		public void onLeftClicked() {
    			MyMessageActivity.this.finish();
    		}
		});
    	
    	// The badges attach to the tab labels, not to the whole tab rows.
    	mBadgeViewMall = new UserInfoBadgeView(this, mTvMall);
    	mBadgeViewCommunity = new UserInfoBadgeView(this, mTvCommunity);
    	if (mUnReadCountCommunityMsg > 0) {
    		mBadgeViewCommunity.setText("" + mUnReadCountCommunityMsg);
    		mBadgeViewCommunity.show();
    	} else {
    		mBadgeViewCommunity.hide();
    	}
    	
    	// The mall badge sums mall and server messages. For example, 2 mall plus 3 server shows
    	// "5".
    	if (mUnReadCountMallMsg + mUnReadServerMsg > 0) {
    		mBadgeViewMall.setText("" + (mUnReadCountMallMsg + mUnReadServerMsg));
    		mBadgeViewMall.show();
    	} else {
    		mBadgeViewMall.hide();
    	}
    	mRlCommunity.setOnClickListener(this);
    	mRlMall.setOnClickListener(this);
    	
    	// Page 0 is the initial page, so the community tab starts highlighted.
    	mRlCommunity.setSelected(true);
    	mTvCommunity.setSelected(true);
    	mTvMall.setSelected(false);
    	mRlMall.setSelected(false);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int arg0) {
		// Mirrors the click handling so a swiped-to page highlights the same tab a click would.
		if (arg0 == 0) {
			mRlCommunity.setSelected(true);
	    	mTvCommunity.setSelected(true);
	    	mTvMall.setSelected(false);
	    	mRlMall.setSelected(false);
	    	
		} else if (arg0 == 1) {
			mRlCommunity.setSelected(false);
	    	mTvCommunity.setSelected(false);
	    	mTvMall.setSelected(true);
	    	mRlMall.setSelected(true);
	    	mUnReadCountMallMsg = 0;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}
	
	
	class MessagePagerAdapter extends FragmentStatePagerAdapter{
        
        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
        	Fragment fragment = null;
            if (position == 0) {
            	fragment = communityMsgFragment.newInstance();
            }  else if (position == 1) {
            	fragment = MallMessageFragment.newInstance();
            }
            
            return fragment;
        }

        @Override
        public int getCount() {  
        	// Must match the positions handled in getItem and getPageTitle.
        	return 2;
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            if (position == 0) {
            	title = getString(R.string.community_msg_title);
            } else if (position == 1) {
            	title = getString(R.string.mall_msg_title);
            }
            return title;
        }
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_community) {
			mRlCommunity.setSelected(true);
	    	mTvCommunity.setSelected(true);
	    	mTvMall.setSelected(false);
	    	mRlMall.setSelected(false);
			// Highlighting is set here directly. onPageSelected repeats it only when the page
			// actually changes.
			mViewPager.setCurrentItem(0);
		} else if (v.getId() == R.id.rl_mall) {
			mRlCommunity.setSelected(false);
	    	mTvCommunity.setSelected(false);
	    	mTvMall.setSelected(true);
	    	mRlMall.setSelected(true);
			mViewPager.setCurrentItem(1);
			mUnReadCountMallMsg = 0;
		}
			
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
