/*
 * Shows a swiping banner of news headlines that advances by itself every few seconds. setData
 * turns each non-null NewsGsonModel into a page, hands the pages to a new ImagePagerAdapter and
 * starts a Handler-driven loop in mRunnable. onTouch pauses that loop while a finger is down,
 * restarts it on release and tells an optional listener when a parent should stop taking the
 * gesture. onPageSelected updates the title and logs ad views, and onClick picks the screen to
 * open from the model's fields. The pager, indicator and title views are looked up in
 * onFinishInflate, so setData only works after inflation.
 */
package com.ralvador.lottery.view;

import android.annotation.SuppressLint;
import android.content.ComponentName;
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.ColumnActivity;
import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.NewsDetailActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.SpecialActivity;
import com.ralvador.lottery.SubscriptionDetailActivity;
import com.ralvador.lottery.ThreadInfoActivity;
import com.ralvador.lottery.WebActivity;
import com.ralvador.lottery.adapter.ImagePagerAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.gson.NewsGsonModel;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("ClickableViewAccessibility")
public class NewsHeadGalleryView extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {

    private TextView mTextView;
    private ImagePagerAdapter mPagerAdapter;

    private FootballViewPager mViewPager;

    private CirclePageIndicator mIndicator;

    private Handler mHandler = new Handler();

    /**
     * Auto-advance interval in milliseconds, used both for the loop and for the restart after a
     * touch.
     */
    private long delayMillis = 3000;

    /**
     * Tab id sent with every ad view and ad click report.
     */
    private long mTabId;

    public NewsHeadGalleryView(Context context) {
        super(context);
    }

    public NewsHeadGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsHeadGalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private List<NewsGsonModel> data;

    public void setData(List<NewsGsonModel> data) {
        this.data = data;
        setChildViewData();
    }

    /**
     * Null models are skipped. An empty or null list still builds an adapter with no pages, which
     * clears the title and stops the loop.
     */
    private void setChildViewData() {
        LinkedList<ImagePagerAdapter.PageItem> items = new LinkedList<>();
        if (data != null && !data.isEmpty()) {
            int number = data.size();
            for (int i = 0; i < number; i++) {
                NewsGsonModel newsModel = data.get(i);
                if (newsModel == null) {
                    continue;
                }
                View view = LayoutInflater.from(getContext()).inflate(R.layout.base_news_headlines_item_layout, null);
                ImagePagerAdapter.PageItem item = new ImagePagerAdapter.PageItem();
                item.pageView = view;
                item.image = (SimpleDraweeView) view.findViewById(R.id.news_headlines_item_titlepager);
                // The loop index becomes the image's view id, so the first slide gets id 0;
                // onClick adds one to this id when naming its analytics event.
                item.image.setId(i);

                item.title = newsModel.getTitle();
                setupToolbarChildViews(item, newsModel);
                items.add(item);
            }
        }
        setViewPagerAdaper(items);
    }

    /**
     * Stores the model as the image's tag so onClick can read it back, and shows the video badge
     * only for the "video" channel. A thumbnail path that does not start with "http" is prefixed
     * with ApiUrls.lotteryBaseUrl; a null or empty URL leaves the image unset.
     */
    private void setupToolbarChildViews(final ImagePagerAdapter.PageItem item, NewsGsonModel model) {
        item.image.setTag(model);
        item.image.setOnClickListener(this);
        View video = item.pageView.findViewById(R.id.news_headlines_item_video_titlepager);
        video.setVisibility("video".equals(model.channel) ? View.VISIBLE : View.GONE);
        String url = model.thumb;
        if (url != null && !url.startsWith("http")) {
            url = ApiUrls.lotteryBaseUrl + url;
        }
        // Square image, cropped around its center.
        item.image.setAspectRatio(1f);
        item.image.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0.5f));
        if (!TextUtils.isEmpty(url)) item.image.setImageURI(CommonUtils.toUri(url));
    }

    @Override
    protected void onFinishInflate() {

        // These lookups must run before setData, which uses the pager, indicator and title
        // directly. The view listens to page changes from both the pager and the indicator.
        mViewPager = (FootballViewPager) this.findViewById(R.id.base_news_headlines_view_container);
        mViewPager.setOnTouchListener(this);
        mViewPager.setOnPageChangeListener(this);

        mIndicator = (CirclePageIndicator) findViewById(R.id.base_news_page_indicator);

        mIndicator.setOnPageChangeListener(this);

        mTextView = (TextView) findViewById(R.id.news_headlines_item_title);

        super.onFinishInflate();
    }

    /**
     * mLooping gates the auto-advance loop and is cleared by onHide and by detaching; mTouchEvent
     * is true from the first down or move of a gesture until the finger lifts.
     */
    private AtomicBoolean mLooping = new AtomicBoolean(true);
    private AtomicBoolean mTouchEvent = new AtomicBoolean(false);

    /**
     * Moves to the next page and re-posts itself every delayMillis while looping is on. After the
     * last page it wraps to the first, so with three pages the order is 0, 1, 2, 0. If looping is
     * off, there is no pager or adapter, or the adapter is empty, it removes itself and the loop
     * ends until something posts it again.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLooping.get() && mViewPager != null && mPagerAdapter != null && mPagerAdapter.getCount() != 0) {
                int currentItem = mViewPager.getCurrentItem();
                if (currentItem >= mPagerAdapter.getCount() - 1) {
                    currentItem = 0;
                } else {
                    currentItem++;
                }
                mViewPager.setCurrentItem(currentItem, true);

                if (mLooping.get())
                    mHandler.postDelayed(mRunnable, delayMillis);
                else {
                    mHandler.removeCallbacks(mRunnable);
                }
            } else {
                mHandler.removeCallbacks(mRunnable);
            }
        }
    };

    /**
     * Replaces the adapter on each call and links the indicator to the pager. With pages present
     * it shows the first title and schedules the first advance after delayMillis.
     */
    public void setViewPagerAdaper(LinkedList<ImagePagerAdapter.PageItem> items) {
        mPagerAdapter = new ImagePagerAdapter(items);
        mViewPager.setAdapter(mPagerAdapter);
        mIndicator.setViewPager(mViewPager);
        if (mPagerAdapter.getCount() > 0) {
            mTextView.setText(mPagerAdapter.getPageTitle(0));
            mHandler.postDelayed(mRunnable, delayMillis);
        } else {
            mTextView.setText("");
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first down or move of a gesture acts, since mTouchEvent blocks repeats: it
        // cancels the pending advance and asks the listener to intercept.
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
        // Returning false lets the pager still handle the touch itself.
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Guards against out-of-range positions and null entries before indexing into the
        // adapter's items.
        if (position >= mPagerAdapter.getCount() || position < 0 || mPagerAdapter.getItems() == null || mPagerAdapter.getItems().isEmpty() || mPagerAdapter.getItems().get(position) == null) {
            return;
        }

        ImagePagerAdapter.PageItem item = mPagerAdapter.getItems().get(position);

        if (item == null || item.image == null) {
            return;
        }

        View view = item.image;
        // Setting the same layout params again makes the image request a new layout.
        if (view != null && view.getLayoutParams() != null) {
            view.setLayoutParams(view.getLayoutParams());
        }

        // The model is read from data by pager position. For ad models, a "view" report is sent
        // each time the page is selected.
        NewsGsonModel model = data.get(position);

        if (model != null && model.is_ad) {
            AppService.startAdsReport(getContext(), String.valueOf(model.getAd_id()), "slice", String.valueOf(model.getPosition()), String.valueOf(mTabId), "view");
        }

        mTextView.setText((mPagerAdapter.getPageTitle(position)));
    }

    @Override
    public void onClick(View v) {
        // Only views whose tag is a NewsGsonModel lead anywhere, and here that is the headline
        // images; any other tap does nothing.
        Object tag = v.getTag();

        Intent intent = null;

        if (tag != null && tag instanceof NewsGsonModel) {
            NewsGsonModel model = (NewsGsonModel) tag;
            if (model != null) {
                if (model.is_ad) {
                    AppService.startAdsReport(getContext(), String.valueOf(model.getAd_id()), "slice", String.valueOf(model.getPosition()), String.valueOf(mTabId), "click");
                }
                // Routing order: a redirect flag opens WebActivity with model.url. Otherwise an
                // http or https url1 opens a subscription page for the "feed" channel or a news
                // detail page for other channels, and any other url1 is handed to SchemeRouter.
                if (model.redirect) {
                    intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("url", model.url);
                    intent.putExtra("newsId", model.id);
                    intent.putExtra("scheme_msg_read", true);
                } else {
                    if (!TextUtils.isEmpty(model.url1)) {
                        if (model.url1.startsWith("http://") || model.url1.startsWith("https://")) {
                            if ("feed".equals(model.channel)) {
                                intent = SubscriptionDetailActivity.getIntent(getContext(), String.valueOf(model.id), model.url1);
                            } else {
                                intent = NewsDetailActivity.getIntent(getContext(), model.id, model.url1, model.title);
                            }
                        } else {
                            intent = SchemeRouter.buildIntent(getContext(), model.url1, model.title, true);
                            if (intent != null) {
                                intent.putExtra("newsId", model.id);
                                // When the scheme resolves to ThreadInfoActivity, the intent gets
                                // type 0 and its own analytics event.
                                if (intent.getComponent() != null && intent.getComponent().compareTo(new ComponentName(getContext(), ThreadInfoActivity.class)) == 0) {
                                    intent.putExtra("type", 0);
                                    MobclickAgent.onEvent(BaseApplication.getInstance(), "main_circle_post_click");
                                }
                            }
                        }
                    }
                    // If url1 gave no intent, model.url is tried through SchemeRouter. Failing
                    // that, the channel picks SpecialActivity, ColumnActivity or a news detail
                    // page.
                    if (intent == null) {
                        intent = SchemeRouter.buildIntent(getContext(), model.url, model.title, true);
                    }
                    if (intent == null) {
                        if ("special".equals(model.channel) || "scover".equals(model.channel)) {
                            intent = new Intent(getContext(), SpecialActivity.class);
                            intent.putExtra("NEWS_ID_KEY", model.id);
                            intent.putExtra("URL", model.url);
                            intent.putExtra("IS_LOCAL_MESSAGE", true);
                        } else if ("ccover".equalsIgnoreCase(model.channel)) {
                            intent = new Intent(getContext(), ColumnActivity.class);
                            intent.putExtra("NEWS_ID_KEY", model.id);
                        } else {
                            intent = NewsDetailActivity.getIntent(getContext(), model.id, model.url, true);
                            intent.putExtra("scheme_msg_read", true);
                        }
                    } else {
                        intent.putExtra("newsId", model.id);
                    }
                }
                // An intent flagged goToMall is not started; a MallJumpEvent is posted on the
                // default EventBus instead. Otherwise the activity starts and the event name
                // carries the slide number, so the image with id 2 logs
                // main_headline_banner_click_3.
                if (intent.getBooleanExtra("goToMall", false)) {
                    MainActivity.MallJumpEvent event = new MainActivity.MallJumpEvent();
                    EventBus.getDefault().post(event);
                    BaseApplication.removeNewsRead(getContext(), model.id);
                } else {
                    getContext().startActivity(intent);
                    // The read mark is dropped unless the intent carries scheme_msg_read set to
                    // true, which the redirect branch and the fallback detail branch both set.
                    if (!intent.getBooleanExtra("scheme_msg_read", false)) {
                        BaseApplication.removeNewsRead(getContext(), model.id);
                    }
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "main_headline_banner_click_" + (v.getId() + 1));
                }
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so no callback runs for a detached view; after this only onShow turns
        // looping back on.
        mLooping.set(false);
        mHandler.removeCallbacks(mRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    private ViewPagerInterceptTouchEventListener listener;

    @Override
    public void onPageScrollStateChanged(int state) {
        // Reports only while a finger is down. Because mTouchEvent is true inside this guard, the
        // listener is told to intercept whatever the scroll state.
        if (listener != null && mTouchEvent.get()) {
            listener.onIntercept(state != ViewPager.SCROLL_STATE_IDLE || mTouchEvent.get());
        }
    }

    public void setTabId(long id) {
        mTabId = id;
    }

    public interface ViewPagerInterceptTouchEventListener {
        void onIntercept(boolean intercept);
    }

    public void onHide() {
        mLooping.set(false);
        mHandler.removeCallbacks(mRunnable);
    }

    public void onShow() {
        // Treats the banner as hidden when more than half of it has scrolled above its parent's
        // top: with a height of 400, a top of -250 is below -200, so the loop stops. Otherwise
        // looping resumes with a fresh full delay, and any pending post is removed first so only
        // one is queued.
        if (this.getTop() < -this.getHeight() / 2) {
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
}
