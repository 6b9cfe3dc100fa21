/*
 * Runs the square image carousel at the top of a goods detail page, plus two optional label
 * overlays. setData builds one page per slide, sets the adapter, links the circle indicator and
 * posts an auto-advance runnable. Every 5000 ms the runnable moves one page forward and wraps from
 * the last page to the first, for as long as mLooping is true. onHide and detachment stop the
 * loop, and onShow restarts it unless the view has scrolled more than half its height above its
 * parent's top. Page scroll state is forwarded to an optional intercept listener, gated by
 * mTouchEvent.
 */
package com.ralvador.lottery.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.adapter.ImagePagerAdapter;
import com.ralvador.lottery.adapter.ImagePagerAdapter.PageItem;
import com.ralvador.lottery.entity.MallHomeIndexEntity;
import com.ralvador.lottery.entity.MallMainGoodsModelEntity;
import com.ralvador.lottery.model.GoodsDetailModel;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p> <b>gallery 管理类</b> </p>
 */
public class GoodsDetailHeadGalleryView extends LinearLayout implements ViewPager.OnPageChangeListener {

  private Context mContext;
  private ImagePagerAdapter mPagerAdapter;
  private List<GoodsDetailModel.SlidesEntity> mDataSlides;
  private List<MallHomeIndexEntity.ServiceEntity> mDataService;

  private FootballViewPager mViewPager;
  private CirclePageIndicator mIndicator;
  /**
   * mCurrentItem is updated in onPageSelected, and mViewPagerCount is set to the page count each
   * time an adapter is installed.
   */
  public int mCurrentItem, mViewPagerCount;
  private Handler mHandler = new Handler();
  private long delayMillis = 5000;
  /**
   * Checked by the runnable before and after each page move; clearing it stops the carousel after
   * the current tick.
   */
  private AtomicBoolean mLooping = new AtomicBoolean(true);
  /**
   * Starts false, and onPageScrollStateChanged calls the listener only while it is true.
   */
  private AtomicBoolean mTouchEvent = new AtomicBoolean(false);

  private TextView mTag1, mTag2;
  private SimpleDraweeView mImageTag;


  public GoodsDetailHeadGalleryView(Context context) {
    this(context, null);
  }

  /**
   * Only this constructor starts mDataSlides as an empty list; the three-argument one leaves it
   * null until setData.
   */
  public GoodsDetailHeadGalleryView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.mContext = context;
    mDataSlides = new ArrayList<>();
    initView();
  }

  @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
  public GoodsDetailHeadGalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.mContext = context;
    initView();
  }

  private void initView() {
    this.setOrientation(LinearLayout.VERTICAL);
    inflate(mContext, R.layout.view_goods_detail_header_gallery, this);
    RelativeLayout rlGallery = (RelativeLayout) findViewById(R.id.rl_gallery);
    mViewPager = (FootballViewPager) findViewById(R.id.vp_header_container);
    mTag2 = (TextView) findViewById(R.id.tv_tag2);
    mImageTag = (SimpleDraweeView) findViewById(R.id.image_tag);

    mViewPager.setOnPageChangeListener(this);

    mIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
    mIndicator.setOnPageChangeListener(this);

    // The display width is used as the gallery height so the gallery is square: a 1080 px wide
    // display gives a 1080 px tall gallery.
    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    int width = wm.getDefaultDisplay().getWidth();
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
    rlGallery.setLayoutParams(params);
  }

  public void setData(List<GoodsDetailModel.SlidesEntity> list) {
    this.mDataSlides = list;
    setChildViewData();
  }

  public void setData(GoodsDetailModel model) {
    this.mDataSlides = model.getSlides();
    setChildViewData();
    // Both tags are hidden first, so tags from an earlier model disappear when the new labels are
    // null or do not match.
    mTag2.setVisibility(View.GONE);
    mImageTag.setVisibility(View.GONE);
    if (model.getLabels() == null) {
      return;
    }
    for (MallMainGoodsModelEntity.Lable label : model.getLabels()) {
      if (TextUtils.isEmpty(label.getType())) {
        continue;
      }

      // Layer 1 with type "image" shows the image tag and layer 2 with type "text" shows the text
      // tag; other layers are ignored, and a later label on the same layer overwrites an earlier
      // one.
      switch (label.getLayer()) {
        case 1:
          if (!TextUtils.isEmpty(label.getType()) && "image".equals(label.getType())) {
            mImageTag.setImageURI(CommonUtils.toUri(label.getValue()));
            mImageTag.setVisibility(View.VISIBLE);
          }
          break;
        case 2:
          if (!TextUtils.isEmpty(label.getType()) && "text".equals(label.getType())) {
            mTag2.setText(label.getValue());
            mTag2.setVisibility(View.VISIBLE);
          }
          break;
      }

    }
  }

  private void setChildViewData() {


    LinkedList<PageItem> items = new LinkedList<PageItem>();
    // Null slides return before any adapter is set, so the previous pages stay and no auto-advance
    // is posted.
    if (mDataSlides == null) {
      return;
    }
    int len = mDataSlides.size();
    for (int i = 0; i < len; i++) {
      PageItem item = new PageItem();
      item.pageView = LayoutInflater.from(getContext())
          .inflate(R.layout.layout_goods_detail_head_item, null);
      item.image = (SimpleDraweeView) item.pageView.findViewById(R.id.sdv_mall_head_item);
      // Each image's view id is set to its page index.
      item.image.setId(i);
      setupChildViews(item, mDataSlides.get(i));
      items.add(item);
    }
    setViewPagerAdapter(items);
  }

  private void setupChildViews(PageItem item, GoodsDetailModel.SlidesEntity entity) {
    item.image.setTag(entity);
    String imageUrl = entity.getImg_url();
    // The aspect ratio of 1 keeps each page square, and the focus point is the image center; an
    // empty URL leaves the image unset.
    item.image.setAspectRatio(1.f);
    item.image.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0.5f));
    if (!TextUtils.isEmpty(imageUrl)) {
      item.image.setImageURI(CommonUtils.toUri(imageUrl));
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

  }

  public void setViewPagerAdapter(LinkedList<PageItem> items) {
    mPagerAdapter = new ImagePagerAdapter(items);
    mViewPager.setAdapter(mPagerAdapter);
    mIndicator.setViewPager(mViewPager);
    // Posts the first auto-advance tick, 5000 ms after the adapter is set.
    mHandler.postDelayed(mRunnable, delayMillis);
    mViewPagerCount = items.size();
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Stops the parent from intercepting touches while pages move, so a vertical scroller does not
    // take the horizontal swipe.
    mViewPager.getParent().requestDisallowInterceptTouchEvent(true);
  }

  @Override
  public void onPageSelected(int position) {
    // Guards against positions outside the adapter and against an empty item list before indexing.
    if (position < mPagerAdapter.getCount() && position >= 0
        && mPagerAdapter.getItems() != null && !mPagerAdapter.getItems().isEmpty()) {
      ImagePagerAdapter.PageItem item = mPagerAdapter.getItems().get(position);
      if (item != null && item.image != null) {
        View v = item.image;
        if (v.getLayoutParams() != null) {
          // Setting the same layout params again asks the selected page image to lay itself out
          // again.
          v.setLayoutParams(v.getLayoutParams());
        }
        mCurrentItem = mViewPager.getCurrentItem();
      }
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    if (listener != null && mTouchEvent.get()) {
      // The guard already requires mTouchEvent to be true, so the listener receives true for every
      // scroll state.
      listener.onIntercept(state == ViewPager.SCROLL_STATE_IDLE ? mTouchEvent.get() : true);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
    // Detaching stops looping and removes the pending tick.
    mLooping.set(false);
    mHandler.removeCallbacks(mRunnable);
    super.onDetachedFromWindow();
  }


  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
  }
  private ViewPagerInterceptTouchEventListener listener;

  public void onHide() {
    mLooping.set(false);
    mHandler.removeCallbacks(mRunnable);
  }

  public void onShow() {
    // Example: with a height of 600, a top of -301 hides the carousel and a top of -300 restarts
    // it, because -600 / 2 is -300 and the comparison is strict.
    if (this.getTop() < -this.getHeight() / 2) {
      this.onHide();
    } else {
      mLooping.set(true);
      // Removing any pending tick before posting keeps a single tick queued.
      mHandler.removeCallbacks(mRunnable);
      mHandler.postDelayed(mRunnable, delayMillis);
    }
  }

  private Runnable mRunnable = new Runnable() {
    @Override
    public void run() {
      if (mLooping.get() && mViewPager != null) {
        int position = mViewPager.getCurrentItem();

        // Example: with 4 pages, position 3 wraps to 0 and position 1 moves to 2.
        if (position >= mPagerAdapter.getCount() - 1) {
          position = 0;
        } else {
          position += 1;
        }
        mViewPager.setCurrentItem(position, true);

        // mLooping is checked again because onHide may have cleared it while the page was
        // changing.
        if (mLooping.get()) {
          mHandler.postDelayed(this, delayMillis);
        } else {
          mHandler.removeCallbacks(this);
        }
      } else {
        mHandler.removeCallbacks(this);
      }
    }
  };

  public void setViewPagerInterceptTouchEventListener(ViewPagerInterceptTouchEventListener listener) {
    this.listener = listener;
  }

  public interface ViewPagerInterceptTouchEventListener {
    /**
     * Called from onPageScrollStateChanged with whether the parent should be stopped from
     * intercepting touches.
     */
    void onIntercept(boolean isRequestDisallow);
  }

}
