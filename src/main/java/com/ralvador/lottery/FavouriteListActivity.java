/*
 * Shows the user's favourites in three swipeable tabs (news, video, posts), each a
 * FavouriteListFragment kept by a pager adapter. On creation it also asks the server whether any
 * favourites exist; if not, it hides the tabs and pager and shows an empty message instead. The
 * title bar's right button toggles an edit mode: each click calls showFlag on all three fragments
 * with the new state, swaps the button label, then flips the static delFlag. onDestroy clears that
 * flag. Pressing the title's back button or swiping left past the pager both go through the
 * overridden finish.
 */
package com.ralvador.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.fragment.FavouriteListFragment;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.FlingLeftViewPager;
import com.ralvador.lottery.view.TabPageIndicator;
import com.github.mzule.activityrouter.annotation.Router;

import org.json.JSONException;
import org.json.JSONObject;

@Router
public class FavouriteListActivity extends BaseFragmentActivity {

    private TabPageIndicator indicator;
    private FlingLeftViewPager mViewContainer;
    /**
     * True while edit mode is on. It is static, so it outlives this instance; onDestroy resets it
     * to false so a new screen starts out of edit mode.
     */
    public static boolean delFlag = false;
    private EmptyView mEmptyView;
    FavouriteListPagerAdapter adapter;
    private View emptyView;
    /**
     * Flipped on each right click by the listener installed in onResume. While it is false,
     * onResume resets the right button to the favourite_edit label; while it is true, the label
     * set by the toggle is kept.
     */
    private boolean flag;

    private DeprecatedTitleView.BaseTitleViewListener mTitleViewListener = new DeprecatedTitleView.BaseTitleViewListener() {

        @Override
        public void onRightClicked() {
            // Each fragment gets !delFlag, the state being entered, because delFlag is only
            // flipped at the end. Example: with delFlag false, all three get true, the label
            // becomes complete, and delFlag becomes true.
            adapter.getFragment(0).showFlag(!delFlag);
            adapter.getFragment(1).showFlag(!delFlag);
            adapter.getFragment(2).showFlag(!delFlag);
            if (delFlag) {
                mTitleView.setRightButton(getResources().getString(R.string.edit));
            } else {
                mTitleView.setRightButton(getResources().getString(R.string.complete));
            }
            delFlag = !delFlag;
        }

        @Override
        public void onLeftClicked() {
            finish();
        }
    };

    private FlingLeftViewPager.OnFlingLeftViewPagerListener onFlingLeftViewPagerListener = new FlingLeftViewPager.OnFlingLeftViewPagerListener() {

        @Override
        public void onFlingLeft() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_list);
        mViewContainer = (FlingLeftViewPager) findViewById(R.id.base_tournament_container);
        indicator = (TabPageIndicator) findViewById(R.id.base_news_indicator);
        emptyView = getLinearLayout(R.id.empty_msg);
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        adapter = new FavouriteListPagerAdapter(getSupportFragmentManager());
        mViewContainer.setAdapter(adapter);
        mViewContainer.setOnFlingLeftViewPagerListener(onFlingLeftViewPagerListener);
        mViewContainer.setVisibility(View.VISIBLE);
        // With three pages and a limit of two, every page stays within range of the current one,
        // so all three fragments stay instantiated and getFragment(0..2) refer to live fragments.
        mViewContainer.setOffscreenPageLimit(2);
        indicator.setViewPager(mViewContainer);
        // Runs last because the response handler touches indicator, emptyView and mViewContainer,
        // which must already be looked up.
        request();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitle(getResources().getString(R.string.my_fav));
        mTitleView.setTitleViewListener(mTitleViewListener);
        if (!flag) {
            mTitleView.setRightButton(getString(R.string.favourite_edit));
        }
        // This replaces the mTitleViewListener set just above, so after onResume this handler is
        // the one in effect; unlike the field's handler, it also flips flag.
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onRightClicked() {
                super.onRightClicked();
                adapter.getFragment(0).showFlag(!delFlag);
                adapter.getFragment(1).showFlag(!delFlag);
                adapter.getFragment(2).showFlag(!delFlag);
                if (delFlag) {
                    mTitleView.setRightButton(getResources().getString(R.string.edit));
                } else {
                    mTitleView.setRightButton(getResources().getString(R.string.complete));
                }
                delFlag = !delFlag;
                flag = !flag;
            }

            @Override
            public void onLeftClicked() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delFlag = false;
    }

    private class FavouriteListPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Titles are indexed by position and must stay in the same order as fragments.
         */
        String[] titles = new String[]{getString(R.string.navigationbar_information), getString(R.string.navigationbar_video), getString(R.string.post)};

        /**
         * All three fragments are created together with the adapter, and getItem returns these
         * instances.
         */
        FavouriteListFragment fragments[] = new FavouriteListFragment[]{
                FavouriteListFragment.newInstance(0, "news", 1),
                FavouriteListFragment.newInstance(1, "video", 3),
                FavouriteListFragment.newInstance(2, "topics", 5)};

        private FragmentManager fragmentManager;

        public FavouriteListPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment restored from saved state rather than the array
            // entry. Storing it keeps getFragment pointing at the fragment that is actually
            // attached.
            FavouriteListFragment fragment = (FavouriteListFragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at three. It must match the lengths of titles and fragments, or getPageTitle
            // and getFragment would index out of range.
            return 3;
        }

        public FavouriteListFragment getFragment(int index) {
            return fragments[index];
        }
    }

    @Override
    public void finish() {
        // The extra defaults to true when absent. Only an explicit false opens MainActivity before
        // closing, and this applies to both the back button and the left fling.
        if (!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
        // Runs after super.finish so the closing screen slides out to the right with no enter
        // animation.
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    private void request() {
        StringRequest request = new StringRequest(ApiUrls.lotteryBaseUrl + "/favourites/exist",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.logError("request", response);
                        // An empty body is ignored and the tabs stay visible.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // getBoolean throws JSONException if "exist" is missing or not a
                                // boolean. That exception is caught below and only printed, which
                                // leaves the tabs shown.
                                boolean exist = json.getBoolean("exist");
                                // Only a false value changes the layout; true keeps the default
                                // tab view.
                                if (!exist) {
                                    indicator.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                    // A do-nothing listener still makes the view clickable, so
                                    // taps on the empty message are consumed there.
                                    emptyView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    });
                                    mViewContainer.setVisibility(View.GONE);
                                    mTitleView.setRightButton(0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so the screen keeps its tab layout.
                LogUtil.logError("request", error.getMessage());
            }
        });
        // Request headers come from CommonUtils, built with the base class's context, before the
        // request is queued.
        request.setHeaders(CommonUtils.getRequestHeaders(context));
        addRequest(request);
    }
}
