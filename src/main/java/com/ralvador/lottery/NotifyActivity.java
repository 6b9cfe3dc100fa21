package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.FlingLeftViewPager;
import com.ralvador.lottery.view.TabItemLayout;
import com.ralvador.lottery.view.UserInfoBadgeView;
import com.github.mzule.activityrouter.annotation.Router;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的通知
 */

@Router
public class NotifyActivity extends BaseFragmentActivity {

    public static int TYPE_AT = 0;
    public static int TYPE_UP = 1;
    public static int TYPE_REPLY = 2;

    private boolean isFirst = true;
    private int mPosition;

    private DeprecatedTitleView mTitle;
    private FlingLeftViewPager mViewPager;
    private TabItemLayout mTabLayout;

    private UserInfoBadgeView mBadgeAt;
    private UserInfoBadgeView mBadgeUp;
    private UserInfoBadgeView mBadgeReply;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, NotifyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotifyActivity.class));
    }

    private TabItemLayout.TabItemLayoutListener tabItemLayoutListener = new TabItemLayout.TabItemLayoutListener() {
        @Override
        public void onItemClicked(int i) {
            mViewPager.setCurrentItem(i);
            mTabLayout.setItemSelected(i);
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            mTabLayout.setItemSelected(position);
            if (!isFirst) {
                switch (mPosition) {
                    case 0:
                        mBadgeAt.hide();
                        AppPreferences.setNotifyAtCount(NotifyActivity.this, 0);
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "sidebar_at_me_click");
                        break;
                    case 1:
                        mBadgeUp.hide();
                        AppPreferences.setNotifyUpCount(NotifyActivity.this, 0);
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "sidebar_not_logged_in_face_click");
                        break;
                    case 2:
                        mBadgeReply.hide();
                        AppPreferences.setNotifyReplyCount(NotifyActivity.this, 0);
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "sidebar_not_logged_in_face_click");
                        break;
                }
            }
            mPosition = position;
            isFirst = false;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        init();
    }

    private FlingLeftViewPager.OnFlingLeftViewPagerListener onFlingLeftViewPagerListener = new FlingLeftViewPager.OnFlingLeftViewPagerListener() {
        @Override
        public void onFlingLeft() {
            finish();
        }
    };

    private void init() {
        mTitle = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mTabLayout = (TabItemLayout) findViewById(R.id.tab_layout);
        mViewPager = (FlingLeftViewPager) findViewById(R.id.view_pager);

        mTabLayout.setTabItemLayoutListener(tabItemLayoutListener);
        mTabLayout.setupData(new ArrayList<String>() {{
            add(getString(R.string.at_me));
            add(getString(R.string.prime));
            add(getString(R.string.replyme));
        }}, 0);

        mViewPager.setAdapter(new NotifyPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        mViewPager.setOnFlingLeftViewPagerListener(onFlingLeftViewPagerListener);
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setTabItemLayoutListener(tabItemLayoutListener);

        mTitle.setLeftButton(R.drawable.return_btn_style);
        mTitle.setTitle(getString(R.string.my_notify));
        mTitle.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                NotifyActivity.this.finish();
            }
        });

        mBadgeAt = new UserInfoBadgeView(this, mTabLayout.getTabItem(0) == null ? mTabLayout.getTabItem(0) : mTabLayout.getTabItem(0).getTextView());
        mBadgeUp = new UserInfoBadgeView(this, mTabLayout.getTabItem(1) == null ? mTabLayout.getTabItem(1) : mTabLayout.getTabItem(1).getTextView());
        mBadgeReply = new UserInfoBadgeView(this, mTabLayout.getTabItem(2) == null ? mTabLayout.getTabItem(2) : mTabLayout.getTabItem(2).getTextView());
        final int atCount = AppPreferences.getNotifyAtCount(this);
        int replyCount = AppPreferences.getNotifyReplyCount(this);
        int upCount = AppPreferences.getNotifyUpCount(this);
        if (atCount > 0) {
            mBadgeAt.setText(String.valueOf(atCount > 9999 ? "9999" : atCount));
            mBadgeAt.show();
        } else {
            mBadgeAt.hide();
        }
        if (replyCount > 0) {
            mBadgeReply.setText(String.valueOf(replyCount > 999 ? "999" : replyCount));
            mBadgeReply.show();
        } else {
            mBadgeReply.hide();
        }
        if (upCount > 0) {
            mBadgeUp.setText(String.valueOf(upCount > 999 ? "999" : upCount));
            mBadgeUp.show();
        } else {
            mBadgeUp.hide();
        }

        int current = getIntent().getIntExtra("type", -1);
        if (current > -1) {
            if (current == 0) {
                isFirst = false;
            }
            mViewPager.setCurrentItem(current);
        } else {
            if (atCount > 0) {
                mPosition = 0;
            } else if (upCount > 0) {
                mPosition = 1;
            } else if (replyCount > 0) {
                mPosition = 2;
            }
            if (mPosition == 0) {
                isFirst = false;
            }
            mViewPager.setCurrentItem(mPosition);
        }
    }

    @Override
    public void finish() {
        if (!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    class NotifyPagerAdapter extends FragmentStatePagerAdapter{

        Fragment[] fragments = new Fragment[] {
                NotifyFragment.newIntance("mentions"),
                NotifyFragment.newIntance("up_comments"),
                NotifyFragment.newIntance("quote_comments"),
        };

        NotifyPagerAdapter(FragmentManager fm) {
            super(fm);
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
