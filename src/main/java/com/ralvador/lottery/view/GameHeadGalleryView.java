/*
 * Auto-scrolling banner carousel. setData builds up to five page views from banner entries,
 * installs a new pager adapter and indicator, and schedules mRunnable on mHandler. The runnable
 * moves forward one page every delayMillis, wrapping from the last page to the first, and reposts
 * itself while mLooping is true. Touching the pager cancels the pending advance, restarts the
 * delay on release, and tells an optional listener whether a drag is in progress. onHide, onShow
 * and detaching from the window stop or restart the loop.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.ImagePagerAdapter;
import com.ralvador.lottery.entity.GameCenterEntity;
import com.ralvador.lottery.entity.MallHomeIndexEntity;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GameHeadGalleryView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {


    /**
     * Schedules each auto-advance of mRunnable.
     */
    private Handler mHandler = new Handler();
    /**
     * Delay between automatic page advances, in milliseconds.
     */
    private long delayMillis = 5000;
    private Context mContext;

    private FootballViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private ImagePagerAdapter mPagerAdapter;


    /**
     * 是否不断滚动
     */
    private AtomicBoolean mLooping = new AtomicBoolean(true);

    private List<GameCenterEntity.BannerInfoEntity> mDataSlides;// 数据对象集合
    /**
     * True from the first DOWN or MOVE of a touch until UP or CANCEL. It keeps onTouch from
     * cancelling and notifying again on every MOVE.
     */
    private AtomicBoolean mTouchEvent = new AtomicBoolean(false);

    public GameHeadGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mDataSlides = new ArrayList<>();
        initView();
    }

    public GameHeadGalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public GameHeadGalleryView(Context context) {
        this(context, null);
    }

    /**
     * Sizes the gallery container to a fixed fraction of screen width: 4/9 on tablets and 5/9
     * otherwise. The multiply comes before the integer divide; for example, a phone 1080 pixels
     * wide gives 5 * 1080 / 9 = 600 pixels.
     */
    private void initView() {
        this.setOrientation(VERTICAL);
        inflate(mContext, R.layout.view_game_header_gallery, this);
        RelativeLayout rl_gallery = (RelativeLayout) findViewById(R.id.rl_gallery);

        mViewPager = (FootballViewPager) findViewById(R.id.vp_header_container);
        mViewPager.setOnTouchListener(this);
        mViewPager.setOnPageChangeListener(this);
        mIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
        mIndicator.setOnPageChangeListener(this);

        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

        int multiple = CommonUtils.isTablet(mContext) ? 4 : 5;
        int height = multiple * metrics.widthPixels / 9;
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        rl_gallery.setLayoutParams(params);
    }

    /**
     * Cancels any pending advance before rebuilding, so the new adapter starts with a single
     * scheduled advance. Null data leaves the old pages in place with no advance scheduled until a
     * touch release or onShow.
     */
    public void setData(List<GameCenterEntity.BannerInfoEntity> dataSlides) {
        mHandler.removeCallbacks(mRunnable);
        this.mDataSlides = dataSlides;
        setChildViewData();
    }

    private void setChildViewData() {
        LinkedList<ImagePagerAdapter.PageItem> data = new LinkedList<>();
        if (mDataSlides != null) {
            int size = mDataSlides.size();
            // Caps the carousel at five pages; any entries beyond that are ignored.
            if (size > 5)
                size = 5;
            for (int k = 0; k < size; k++) {
                ImagePagerAdapter.PageItem item = new ImagePagerAdapter.PageItem();
                View pageView = LayoutInflater.from(getContext()).inflate(R.layout.layout_mall_head_item, null);
                SimpleDraweeView image = (SimpleDraweeView) pageView.findViewById(R.id.sdv_mall_head_item);

                item.pageView = pageView;
                item.image = image;
                item.image.setId(k);
                setupChildViews(item, mDataSlides.get(k), k);
                data.add(item);
            }

            setViewPagerAdapter(data);
        }
    }

    /**
     * Stores the banner entity as the image's tag for the click handler, sets a square aspect
     * ratio with a centred focus point, and loads the image from the banner's URL.
     */
    private void setupChildViews(ImagePagerAdapter.PageItem item, final GameCenterEntity.BannerInfoEntity slide, int position) {
        item.image.setTag(slide);
        item.image.setOnClickListener(this);

        slide.getImage_url();
        item.image.setAspectRatio(1);
        item.image.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0.5f));
        item.image.setImageURI(CommonUtils.toUri(slide.getImage_url()));
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Replaces the adapter and rebinds the indicator, then schedules the first advance. It posts
     * without removing an advance that is already pending; setData removes one beforehand.
     */
    public void setViewPagerAdapter(LinkedList<ImagePagerAdapter.PageItem> data) {
        mPagerAdapter = new ImagePagerAdapter(data);
        mViewPager.setAdapter(mPagerAdapter);
        mIndicator.setViewPager(mViewPager);

        mHandler.postDelayed(mRunnable, delayMillis);
    }

    /**
     * Returns false so the pager still handles the gesture. The first DOWN or MOVE cancels the
     * pending advance and reports intercept true. UP or CANCEL reports false and restarts the full
     * delay, so auto-advance waits a whole period after the finger lifts.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) && !mTouchEvent.get()) {
            mHandler.removeCallbacks(mRunnable);
            mTouchEvent.set(true);
            if (listener != null) {
                listener.onIntercept(true);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (listener != null) {
                listener.onIntercept(false);
            }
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
        if (position >= mPagerAdapter.getCount() || position < 0) {
            return;
        }
        if(mPagerAdapter.getItems()==null||mPagerAdapter.getItems().isEmpty()||mPagerAdapter.getItems().get(position)==null){
            return;
        }
        ImagePagerAdapter.PageItem toBig = mPagerAdapter.getItems().get(position);
        if (toBig == null || toBig.image == null) {
            return;
        }
        View temp = toBig.image;
        if (temp != null && temp.getLayoutParams() != null) {
            temp.setLayoutParams(temp.getLayoutParams());
        }
    }

    /**
     * Moves to the next page with a smooth scroll, wrapping to page 0 from the last; with three
     * pages the order is 0, 1, 2, 0. It reposts itself only while mLooping stays true; otherwise
     * the chain ends.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLooping.get() && mViewPager != null && mPagerAdapter != null) {
                int index = mViewPager.getCurrentItem();
                if (index >= mPagerAdapter.getCount() - 1) {
                    index = 0;
                } else {
                    index++;
                }
                mViewPager.setCurrentItem(index, true);
                if (mLooping.get()) {
                    mHandler.postDelayed(mRunnable, delayMillis);
                } else {
                    mHandler.removeCallbacks(mRunnable);
                }
            } else {
                mHandler.removeCallbacks(mRunnable);
            }
        }
    };

    @Override
    public void onClick(View v) {
        v.getId();
        if (v.getTag() instanceof MallHomeIndexEntity.SlidesEntity) {

        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Stops looping when the view leaves the window, and clears any queued advance; only onShow
     * turns looping back on.
     */
    @Override
    protected void onDetachedFromWindow() {
        mLooping.set(false);
        mHandler.removeCallbacks(mRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Reports intercept again only while a touch is in progress. Because mTouchEvent is true at
     * that point, the value passed is always true.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null && mTouchEvent.get()) {
            listener.onIntercept(state != ViewPager.SCROLL_STATE_IDLE || mTouchEvent.get());
        }
    }


    /**
     * Stops auto-advance, and also keeps a runnable that is already running from reposting itself.
     */
    public void onHide() {
        mLooping.set(false);
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Treats the view as hidden when more than half its height sits above its parent's top;
     * otherwise it resumes looping after a full delay. Example: with height 400 and top -250, -250
     * is below -200, so it stays stopped.
     */
    public void onShow() {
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

    private ViewPagerInterceptTouchEventListener listener;

    /**
     * Receives true when a pager drag starts and false when it ends.
     */
    public interface ViewPagerInterceptTouchEventListener {
        public void onIntercept(boolean intercept);
    }
}
