package com.ralvador.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.ralvador.lottery.fragment.MyPostsListFrament;
import com.ralvador.lottery.fragment.MyReplyFragment;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.FlingLeftViewPager;
import com.ralvador.lottery.view.TabPageIndicator;

/**
 * Two tabs, own posts and replies. Flinging left past the pager, the title's left button and back
 * all end in finish().
 */
public class MyCommentActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

	private MyCommentAdapter mMyCommentAdapter;
	
	private FragmentManager mFragmentManager;
	
	protected DeprecatedTitleView mTitleView;

	protected TabPageIndicator mTabPageIndicator;
    
    protected FlingLeftViewPager mViewPager;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_common_title_tab);
		mFragmentManager = getSupportFragmentManager();
		initView();
	}

	private void initView() {
		mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
    	mViewPager = (FlingLeftViewPager) findViewById(R.id.vp_container);
    	mTabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_page_indicator);
    	// With only two pages, a limit of 1 keeps both fragments alive.
    	mViewPager.setOffscreenPageLimit(1);
    	// ViewPager margins are in pixels, so this is 5px regardless of density.
    	mViewPager.setPageMargin(5);
    	mMyCommentAdapter = new MyCommentAdapter(mFragmentManager);
    	mViewPager.setAdapter(mMyCommentAdapter);
    	mViewPager.setOnFlingLeftViewPagerListener(new FlingLeftViewPager.OnFlingLeftViewPagerListener() {
			
			@Override
			public void onFlingLeft() {
					MyCommentActivity.this.finish();
			}
		});
    	
    	mTabPageIndicator.setViewPager(mViewPager);
    	mTabPageIndicator.setOnPageChangeListener(this);
    	
    	mTitleView.setTitle(getString(R.string.my_comment));
    	mTitleView.setLeftButton(R.drawable.return_btn_style);
    	mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
    		@Override
    		public void onLeftClicked() {
    			MyCommentActivity.this.finish();
    		}
		});
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int arg0) {}

	@Override
	public void onPageScrollStateChanged(int arg0) {}
	
	@Override
	public void finish() {
		// The extra defaults to true. MainActivity is opened first only when a caller explicitly
		// passes false.
		if (!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)) {
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
		}
		super.finish();
		// Called after super.finish(): no enter animation, and this screen slides out to the
		// right.
		this.overridePendingTransition(0, R.anim.slide_right_out);
	}
	
	
    class MyCommentAdapter extends FragmentStatePagerAdapter{
        
        public MyCommentAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
        	Fragment fragment = null;
            // Positions other than 0 and 1 yield null, which getCount's 2 keeps from being
            // requested.
            if (position == 0) {
                fragment = MyPostsListFrament
                        .newInstance();
            }  else if (position == 1) {
            	fragment = MyReplyFragment
                        .newInstance(); }
            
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
            if(position == 0) {
                title = getString(R.string.mypost);
            }  else if(position == 1) {
            	title = getString(R.string.my_reply_comment); }
            return title;
        }
    }
}
