/*
 * Shows up to five mall banner slides in a ViewPager with a page indicator, and turns the pages on
 * its own every five seconds. setData turns the slides into inflated image pages, builds a fresh
 * BasePagerAdapter and, if any page exists, queues mRunnable on mHandler. Auto-advance is gated by
 * mLooping, and it is cancelled or queued again by touches, by window attach and detach, and by
 * the host's onShow and onHide calls. While a finger is on the pager, the optional
 * ViewPagerInterceptTouchEventListener is told to intercept. A tap on a slide opens the screen its
 * scheme resolves to and logs an analytics event.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.BasePagerAdapter;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.entity.MallHomePageEntity;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Mall 首页 HeaderGallery
 */
public class MallHeadGalleryView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, OnTouchListener {

    private FootballViewPager mViewPager;
    private BasePagerAdapter mPagerAdapter;
    private List<MallHomePageEntity.Slides> mDataSlides;
    private Context mContext;
    private CirclePageIndicator mIndicator;
    private Handler mHandler = new Handler();
    /**
     * Delay in milliseconds between automatic page turns; the same wait is used after a touch ends
     * and on every restart.
     */
    private long delayMillis = 5000;
    private ViewPagerInterceptTouchEventListener listener;
    /**
     * Cleared by onHide and onDetachedFromWindow so that a queued mRunnable stops instead of
     * posting itself again; set again on attach and by onShow.
     */
    private AtomicBoolean mLooping = new AtomicBoolean(true);
    /**
     * True from the first ACTION_DOWN or ACTION_MOVE until ACTION_UP or ACTION_CANCEL, so the
     * pause-and-notify step in onTouch runs once per gesture.
     */
    private AtomicBoolean mTouchEvent = new AtomicBoolean(false);
    /**
     * Moves to the next page and posts itself again. It stops when looping is off, when no pager
     * or adapter is bound, or when the adapter is empty.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mLooping.get() || mViewPager == null || mPagerAdapter == null || mPagerAdapter.getCount() == 0) {
                mHandler.removeCallbacks(mRunnable);
                return;
            }
            int next = mViewPager.getCurrentItem();
            // Wraps from the last page to the first: with 3 pages, current item 2 goes to 0 and
            // item 1 goes to 2.
            if (next >= mPagerAdapter.getCount() - 1) {
                next = 0;
            } else {
                next++;
            }
            mViewPager.setCurrentItem(next, true);
            if (mLooping.get()) {
                mHandler.postDelayed(this, delayMillis);
            } else {
                mHandler.removeCallbacks(this);
            }
        }
    };

    public MallHeadGalleryView(Context context) {
        this(context, null);
    }

    public MallHeadGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mDataSlides = new ArrayList<>();
        initView();
    }

    public MallHeadGalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Inflates the gallery layout into this view, makes this view the touch and page-change
     * listener of both the pager and the indicator, and sizes the gallery container from the
     * screen width.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        View.inflate(mContext, R.layout.view_mall_header_gallery, this);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_gallery);
        mViewPager = (FootballViewPager) findViewById(R.id.vp_header_container);
        mViewPager.setOnTouchListener(this);
        mViewPager.setOnPageChangeListener(this);
        mIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
        mIndicator.setOnPageChangeListener(this);
        // Height is 7/16 of the screen width on phones and 6/16 on tablets, in whole pixels: a
        // 1080 px wide phone gives 7 * 1080 / 16 = 472.
        int height = (CommonUtils.isTablet(mContext) ? 6 : 7) * mContext.getResources().getDisplayMetrics().widthPixels / 16;
        relativeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void setData(List<MallHomePageEntity.Slides> slides) {
        // Cancels any queued turn first, so that the post in setViewPagerAdapter leaves only one
        // turn pending.
        mHandler.removeCallbacks(mRunnable);
        this.mDataSlides = slides;
        setChildViewData();
    }

    private void setChildViewData() {
        LinkedList<BasePagerAdapter.PageItem> list = new LinkedList<>();
        if (mDataSlides != null) {
            int size = mDataSlides.size();
            // Only the first five slides become pages.
            size = size > 5 ? 5 : size;
            for (int i = 0; i < size; i++) {
                MallHomePageEntity.Slides slides = mDataSlides.get(i);
                BasePagerAdapter.PageItem pageItem = new BasePagerAdapter.PageItem();
                // A null slide is skipped but i keeps counting, so ids and positions follow the
                // source index: for [a, null, b], b gets id and position 2 and is logged as banner
                // 3.
                if (slides != null) {
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_mall_head_item, null);
                    pageItem.view = v;
                    // The inflated item layout's root is cast straight to SimpleDraweeView, so
                    // that layout must have one as its root.
                    pageItem.image = (SimpleDraweeView) pageItem.view;
                    pageItem.image.setId(i);
                    setupChildViews(pageItem, slides, i);
                    list.add(pageItem);
                }
            }
        }
        setViewPagerAdapter(list);
    }

    /**
     * Stores the page index on the slide and tags the image with the slide; onClick reads both
     * back for routing and for the analytics key. The image is shown square with a centred focus
     * point, and an empty URL leaves it blank.
     */
    private void setupChildViews(BasePagerAdapter.PageItem item, MallHomePageEntity.Slides entity, int position) {
        entity.setPosition(position);
        item.image.setTag(entity);
        item.image.setOnClickListener(this);
        String imageUrl = entity.getImg_url();
        item.image.setAspectRatio(1f);
        item.image.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0.5f));
        if (!TextUtils.isEmpty(imageUrl)) {
            item.image.setImageURI(CommonUtils.toUri(imageUrl));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * A new adapter replaces the old one and the indicator is bound to the pager again; an empty
     * list gets no auto-advance.
     */
    public void setViewPagerAdapter(LinkedList<BasePagerAdapter.PageItem> list) {
        mPagerAdapter = new BasePagerAdapter(list);
        mViewPager.setAdapter(mPagerAdapter);
        mIndicator.setViewPager(mViewPager);
        if (!list.isEmpty()) {
            mHandler.postDelayed(mRunnable, delayMillis);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Because of the mTouchEvent check, callbacks are removed and the listener is notified
        // once per gesture, not on every move event.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && !mTouchEvent.get()) {
            mHandler.removeCallbacks(mRunnable);
            mTouchEvent.set(true);
            if (listener != null) {
                listener.onIntercept(true);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (listener != null) {
                listener.onIntercept(false);
            }
            // Drops any pending turn and then restarts the full five-second wait after the finger
            // lifts or the gesture is cancelled.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, delayMillis);
            mTouchEvent.set(false);
        }
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position >= mPagerAdapter.getCount() || position < 0 || mPagerAdapter.getChildViews() == null || mPagerAdapter.getChildViews().isEmpty() || mPagerAdapter.getChildViews().get(position) == null) {
            return;
        }

        BasePagerAdapter.PageItem pageItem = mPagerAdapter.getChildViews().get(position);
        if (pageItem == null || pageItem.image == null) {
            return;
        }

        SimpleDraweeView imageView = pageItem.image;

        if (imageView == null || imageView.getLayoutParams() == null) {
            return;
        }

        imageView.setLayoutParams(imageView.getLayoutParams());
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null || !(tag instanceof MallHomePageEntity.Slides)) {
            return;
        }

        Intent intent = SchemeRouter.resolveIntent(mContext, ((MallHomePageEntity.Slides) tag).getScheme());
        if (intent != null) {
            mContext.startActivity(intent);
            if (intent.hasExtra("orderShopId")) {
                MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_product_detail_show_from_banner");
            }
        }

        // Position is zero-based, so the slide at index 0 logs mall_home_banner_1_click.
        String str = "mall_home_banner_" + (((MallHomePageEntity.Slides) tag).getPosition() + 1) + "_click";
        MobclickAgent.onEvent(BaseApplication.getInstance(), str);
    }

    @Override
    protected void onAttachedToWindow() {
        // Turns looping back on and queues a turn once an adapter exists.
        super.onAttachedToWindow();
        mLooping.set(true);
        if (mViewPager != null && mPagerAdapter != null) {
            mHandler.postDelayed(mRunnable, delayMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops auto-advance while the view is off the window.
        mLooping.set(false);
        mHandler.removeCallbacks(mRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Runs only while a finger is down; mTouchEvent is then true, so the value passed on is
        // always true.
        if (listener != null && mTouchEvent.get()) {
            listener.onIntercept(state != ViewPager.SCROLL_STATE_IDLE || mTouchEvent.get());
        }
    }

    /**
     * Stops auto-advance until onShow or the next attach.
     */
    public void onHide() {
        mLooping.set(false);
        mHandler.removeCallbacks(mRunnable);
    }

    public void onShow() {
        // Counts as hidden when more than half the view is scrolled above its parent: with a
        // height of 400, a top of -250 is below -200, so onHide is called.
        if (getTop() < -getHeight() / 2) {
            onHide();
        } else {
            mLooping.set(true);
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, delayMillis);
        }
    }

    public void setViewPagerInterceptTouchEventListener(ViewPagerInterceptTouchEventListener listener) {
        this.listener = listener;
    }

    /**
     * Receives true when a touch on the pager begins and false when it ends or is cancelled.
     */
    public interface ViewPagerInterceptTouchEventListener {
        void onIntercept(boolean flag);
    }
}
