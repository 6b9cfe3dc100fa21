/*
 * Shows the user's mall orders as five swipeable pages tied to a tab strip, with a coupon row
 * above them that shows a coupon count and a notification dot. onCreate binds the views, registers
 * with EventBus, wires the pager, tabs and listeners, then sends two independent requests: one
 * fills the coupon count text, the other caches the order cancel reasons through ColorSizeStore.
 * Swiping the pager selects the matching tab, and clicking a tab moves the pager, so both stay on
 * the same index. EventBus events either hide the dot or send a notify request that decides it
 * again. The registration made in onCreate is undone in onDestroy, and a left fling on the pager
 * or the title-bar back button closes the screen.
 */
package com.ralvador.lottery.ui.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.BaseFragmentActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.NotifyEntity;
import com.ralvador.lottery.fragment.OrderAllFragment;
import com.ralvador.lottery.fragment.OrderAlreadyReceiveFragment;
import com.ralvador.lottery.fragment.OrderRetrunGoodsFragment;
import com.ralvador.lottery.fragment.OrderWillPayFragment;
import com.ralvador.lottery.fragment.OrderWillReceiveFragment;
import com.ralvador.lottery.fragment.RightSlidingMenuFragment;
import com.ralvador.lottery.model.ConfirmOrderModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ColorSizeStore;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.FlingLeftViewPager;
import com.ralvador.lottery.view.TabItemLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

public class MyOrderActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = MyOrderActivity.class.getSimpleName();

    FlingLeftViewPager mViewPager;
    RelativeLayout mMyCoupon;
    TabItemLayout mTabLayout;
    DeprecatedTitleView mTitleView;
    ImageView mIvCouponNotify;

    /**
     * Coupon count passed in by the launching screen; it only decides the dot's first visibility,
     * and it is 0 when the extra is absent.
     */
    private int mCouponNum;

    /**
     * Writes the count under the "couponNum" key, which onCreate reads back, so both keys must
     * stay identical.
     */
    public static void start(Context c, int couponNum) {
        Intent i = new Intent(c, MyOrderActivity.class);
        i.putExtra("couponNum", couponNum);
        c.startActivity(i);
    }

    TextView mCouponNumTv;

    private MyAdapter mAdapter;

    /**
     * A left fling on the pager closes the activity, which has the same effect as the title-bar
     * back button.
     */
    private FlingLeftViewPager.OnFlingLeftViewPagerListener onFlingLeftViewPagerListener = new FlingLeftViewPager.OnFlingLeftViewPagerListener() {
        @Override
        public void onFlingLeft() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        mCouponNumTv = (TextView) findViewById(R.id.tv_coupon_num);
        mViewPager = (FlingLeftViewPager) findViewById(R.id.view_pager);
        mMyCoupon = (RelativeLayout) findViewById(R.id.my_coupon);
        mTabLayout = (TabItemLayout) findViewById(R.id.tab_layout);
        mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mIvCouponNotify = (ImageView) findViewById(R.id.iv_coupon_notify);
        // From this point until onDestroy, the onEvent handlers below can run at any time,
        // including before either request has answered.
        EventBus.getDefault().register(this);
        mTitleView.setTitle(getString(R.string.order_title));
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

        // The default of 0 means a launch without the extra starts with the dot hidden.
        mCouponNum = getIntent().getIntExtra("couponNum", 0);

        mAdapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        mViewPager.setOnFlingLeftViewPagerListener(onFlingLeftViewPagerListener);
        // With five pages, a limit of 5 covers every neighbour of any page, so once created, no
        // fragment is torn down by the pager when tabs change.
        mViewPager.setOffscreenPageLimit(5);
        mTabLayout.setTabItemLayoutListener(tabItemLayoutListener);
        // The label order must match the fragment order in MyAdapter, because tab index i and page
        // i are treated as the same thing; the trailing 0 selects the first tab.
        mTabLayout.setupData(new ArrayList<String>() {
            {
                add(getString(R.string.threadfrag_all));
                add(getString(R.string.order_tab_title_1));
                add(getString(R.string.order_tab_title_2));
                add(getString(R.string.order_tab_title_3));
                add(getString(R.string.order_tab_title_4));
            }
        }, 0);

        mMyCoupon.setOnClickListener(this);

        // Both requests run asynchronously and only change the UI inside their own listeners, so
        // their completion order does not matter.
        requesCouponCount();
        requestCanCleReason(this);

        // This is only the starting state; requestNotify and the NotifyEntity event can change it
        // later.
        if (mCouponNum > 0) {
            mIvCouponNotify.setVisibility(View.VISIBLE);
        } else {
            mIvCouponNotify.setVisibility(View.GONE);
        }
    }


    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Mirrors a swipe onto the tab strip; tab clicks drive the opposite direction through
            // tabItemLayoutListener.
            mTabLayout.setItemSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private TabItemLayout.TabItemLayoutListener tabItemLayoutListener = new TabItemLayout.TabItemLayoutListener() {
        @Override
        public void onItemClicked(int itemIndex) {
            mViewPager.setCurrentItem(itemIndex);
            // Selecting the tab directly as well keeps the strip correct whether or not the pager
            // reports a page change.
            mTabLayout.setItemSelected(itemIndex);
        }
    };

    /**
     * Ignores null or empty text. A parsed value from 1 to 99 is shown as given, and anything
     * larger is capped, so "150" shows "99". Zero or negative values leave the badge as it was.
     * Both shown cases also swap in the badge background.
     */
    private void setTabItemNum(int tabIndex, String totle) {
        if (null == totle || "".equals(totle)) {
            return;
        }
        int num = Integer.valueOf(totle);
        if (num > 0 && num <= 99) {
            mTabLayout.getTabItem(tabIndex).setTabNum(totle);//显示小圆点和数字
            mTabLayout.getTabItem(tabIndex).getTabNumView().setBackgroundResource(R.drawable.a_person);//替换背景色
        } else if (num > 99) {
            mTabLayout.getTabItem(tabIndex).setTabNum("99");
            mTabLayout.getTabItem(tabIndex).getTabNumView().setBackgroundResource(R.drawable.a_person);//替换背景色

        }
    }

    /**
     * Fetches the cancel reasons as a raw string and stores it through ColorSizeStore for later
     * use. An empty body saves nothing. On failure, the server's message is shown if one can be
     * parsed, otherwise the generic request_fail text.
     */
    private void requestCanCleReason(Context c) {
        StringRequest request = new StringRequest(ApiUrls.mallBaseUrl + "order/cancelreason", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    ColorSizeStore.saveCancelReasons(c, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorEntity entity = CommonUtils.parseError(error);
                String errorMsg = null != entity && !TextUtils.isEmpty(entity.getMessage()) ? entity.getMessage() : c.getString(R.string.request_fail);
                CommonUtils.showToast(c, errorMsg);
            }
        });
        // Headers come from CommonUtils, and addRequest queues the request through the base
        // activity.
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        addRequest(request);
    }

    /**
     * Any posted NotifyEntity hides the dot whatever its content; EventBus calls onEvent on the
     * posting thread, unlike onEventMainThread below.
     */
    public void onEvent(NotifyEntity result) {
        mIvCouponNotify.setVisibility(View.GONE);
    }

    /**
     * GETs coupon/count, parsed into ConfirmOrderModel. A null response or a count of 0 shows
     * no_discount; otherwise the count is formatted into mall_coupon_num, so a count of 3 fills it
     * with "3". A failed request shows the formatted "0" text rather than no_discount.
     */
    private void requesCouponCount() {

        String url = ApiUrls.mallBaseUrl + "coupon/count";
        Map<String, String> headers = CommonUtils.getRequestHeaders(getApplicationContext());
        GsonRequest request = new GsonRequest(Request.Method.GET, url, ConfirmOrderModel.class, headers, null, new Response.Listener<ConfirmOrderModel>() {
            @Override
            public void onResponse(ConfirmOrderModel response) {
                handleResponse(response);
            }

            public void handleResponse(ConfirmOrderModel response) {
                if (response != null) {
                    if (0 == response.count) {
                        //0张券
                        mCouponNumTv.setText(R.string.no_discount);
                    } else {
                        mCouponNumTv.setText(String.format(context.getString(R.string.mall_coupon_num), response.count + ""));
                    }
                } else {
                    mCouponNumTv.setText(R.string.no_discount);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mCouponNumTv.setText(String.format(context.getString(R.string.mall_coupon_num), "0"));//默认为0
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));

        addRequest(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_coupon:
                // Opens the coupon screen with false and an empty string as its arguments.
                MyCouponActivity.start(MyOrderActivity.this, false, "");
                break;
        }
    }

    /**
     * A non-null event refetches the notify state to redraw the dot; a null event hides the dot
     * directly.
     */
    public void onEventMainThread(RightSlidingMenuFragment.MessageCountChangedEvent event) {
        if (null != event) {
            requestNotify();
        } else {
            mIvCouponNotify.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the analytics event on every resume, including each return from the coupon screen.
        MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_order_total_show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it, EventBus would keep delivering
        // events to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Queries users/notify; the dot is shown only when the returned coupon value is above 0 and is
     * hidden for a null result, while an error leaves it unchanged.
     */
    private void requestNotify() {
        GsonRequest mNotifyRequest = new GsonRequest(ApiUrls.lotteryBaseUrl + "/users/notify",
                NotifyEntity.class, CommonUtils.getRequestHeaders(context), new Response.Listener<NotifyEntity>() {
            @Override
            public void onResponse(NotifyEntity result) {
                handleResponse(result);
            }

            public void handleResponse(NotifyEntity result) {
                if (null != result) {
                    if (result.getCoupon() > 0) {
                        mIvCouponNotify.setVisibility(View.VISIBLE);
                    } else {
                        mIvCouponNotify.setVisibility(View.GONE);
                    }
                } else {
                    mIvCouponNotify.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        addRequest(mNotifyRequest);
    }

    /**
     * The five fragments are created once, when the adapter is built, and getItem hands back the
     * same instance for each position, so getCount is 5 and the order must match the tab labels.
     */
    class MyAdapter extends FragmentStatePagerAdapter {

        Fragment[] fragments = new Fragment[]{
                OrderAllFragment.newInstance("OrderAllFragment"),
                OrderWillPayFragment.newInstance("OrderWillPayFragment"),
                OrderWillReceiveFragment.newInstance("OrderWillReceiveFragment"),
                OrderAlreadyReceiveFragment.newInstance("OrderAlreadyReceiveFragment"),
                OrderRetrunGoodsFragment.newInstance("OrderRetrunGoodsFragment")};

        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    /**
     * Plain value holder whose constructors each set a different subset of fields, leaving the
     * rest at their defaults: 0, "", null or false.
     */
    public static class OrderParams {

        public int code;
        /**
         * Starts as an empty string, so an instance built with the no-argument constructor has a
         * non-null title.
         */
        public String title = "";
        public String message;
        public boolean enabled;

        public OrderParams() {

        }


        public OrderParams(int code, String title) {
            this.code = code;
            this.title = title;
        }


        public OrderParams(int code, String title, String message) {
            this.code = code;
            this.title = title;
            this.message = message;
        }

        public OrderParams(int code, String title, boolean enabled) {
            this.code = code;
            this.title = title;
            this.enabled = enabled;
        }
    }

    public static class OrderPlaceholder {

    }

}
