/*
 * Shows a paged, sortable two-column grid for one page id, with a header image, a title and a sort
 * bar. onCreate sets up the views, then calls requestInfo(true) to load the first page. Later
 * pages come from the server's next URL when the list is scrolled to its end and comes to rest.
 * Both kinds of response feed the same adapter, and the shared fields mIsLoading and next decide
 * whether another page may be requested. The sort checkboxes change mOrder and mSort, which every
 * request sends as query parameters, and then reload from the first page.
 */
package com.ralvador.lottery;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.adapter.LandingAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.LandingListEntity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.util.SwipeFlingHelper;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.EmptyView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mzule.activityrouter.annotation.Router;

/**
 * The page_id extra read in onCreate has the same name as this route's placeholder.
 */
@Router("mall/page/:page_id")
public class LandingActivity extends BaseActivity {

    private EmptyView mEmptyView;

    private SimpleDraweeView mSimpleDraweeView;


    private static final String tag = "LandingActivity";

    private LandingAdapter mLandingAdapter;

    private RecyclerView mRecyclerView;

    /**
     * Set while a load-more request is in flight, so that scroll events and sort clicks can't
     * start a second one.
     */
    private boolean mIsLoading;

    /**
     * URL of the next page as returned by the last successful response; empty means there are no
     * more pages, which stops load-more.
     */
    private String next;

    private String id;


    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Toolbar height, measured after layout; it is used as the top margin for the empty view, the
     * header image and the not-found view, so they start below the toolbar.
     */
    private int mTopMargin;

    private View mNotFoundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.title_img);
        ViewGroup.LayoutParams r = mSimpleDraweeView.getLayoutParams();
        // Sizes the header image to a 16:7 ratio at full screen width, e.g. a 1080 px wide screen
        // gives 1080 * 7 / 16 = 472 px of height.
        r.width = getResources().getDisplayMetrics().widthPixels;//宽度为屏幕大小
        r.height = r.width * 7 / 16;

        findViewById(R.id.tournament_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final View titleBarLayout = findViewById(R.id.title_bar_layout);

        // Tapping the title bar jumps the list back to its first item; this is skipped while the
        // adapter is empty.
        titleBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRecyclerView != null && mLandingAdapter != null && mLandingAdapter.getItemCount() > 0){
                    mRecyclerView.scrollToPosition(0);
                }
            }
        });

        this.mTitleView = (TextView) findViewById(R.id.view_titlebar_title_text);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Posted so that it runs after layout, when titleBarLayout.getHeight() returns the
        // measured height rather than 0.
        toolbar.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void run() {
                // From KitKat on, the toolbar also covers the status bar, so its height grows by
                // the status bar height and its content is padded down by the same amount.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    toolbar.getLayoutParams().height = titleBarLayout.getHeight() +
                            CommonUtils.getStatusBarHeight(context);
                    toolbar.setPadding(0, CommonUtils.getStatusBarHeight(context), 0, 0);
                    mTopMargin = toolbar.getLayoutParams().height;
                }

                mTopMargin = toolbar.getLayoutParams().height;
                CoordinatorLayout.LayoutParams coordinatorParams  = (CoordinatorLayout.LayoutParams)mEmptyView.getLayoutParams();
                coordinatorParams.topMargin = mTopMargin;

                FrameLayout.LayoutParams imgParams  = (FrameLayout.LayoutParams)mSimpleDraweeView.getLayoutParams();
                imgParams.topMargin = mTopMargin;
            }
        });

        mRecyclerView = (RecyclerView)findViewById(R.id.list_view);

        mLandingAdapter = new LandingAdapter(this);

        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Items whose view type is 100 take both columns of the two-span grid, and all
                // other items take one column.
                return (mLandingAdapter.getItemViewType(i)) == 100 ? 2 : 1;
            }
        });

        mRecyclerView.addItemDecoration(new ItemDecorationAlbumColumns(CommonUtils.dip2px(this, 10),
                2));

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mLandingAdapter);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only once scrolling has stopped, no load is running, the last visible
                // position is the last item (e.g. 20 items and last visible position 19, so 20 ==
                // 19 + 1) and a next URL exists.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mIsLoading
                        && mLandingAdapter.getItemCount() == layoutManager.findLastVisibleItemPosition() + 1
                        && !TextUtils.isEmpty(next)) {
                    mIsLoading = true;
                    // Switches the adapter's footer to load-more mode and redraws it before the
                    // request is sent.
                    mLandingAdapter.setLoadMoreEnable(true);
                    mLandingAdapter.setLoadMoreState(2);
                    mLandingAdapter.notifyDataSetChanged();
                    requestInfo(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestInfo(true);
            }
        });

        mOrderLayout = findViewById(R.id.order_layout);
        mCbPrices = (CheckBox)findViewById(R.id.cb_price);
        mCbSales = (CheckBox)findViewById(R.id.cb_sales);
        mCbRecommend = (CheckBox)findViewById(R.id.cb_recommend);
        mCbTime = (CheckBox)findViewById(R.id.cb_time);

        mCbPrices.setOnClickListener(mOrderOnClickListener);
        mCbSales.setOnClickListener(mOrderOnClickListener);
        mCbRecommend.setOnClickListener(mOrderOnClickListener);
        mCbTime.setOnClickListener(mOrderOnClickListener);

        // Recommend is the default sort, matching the initial values of mOrder and mSort.
        mCbRecommend.setSelected(true);

        id = getIntent().getStringExtra("page_id");
        requestInfo(true);
    }

    /**
     * Refresh requests the page URL built from the page id, while load-more requests use the
     * server's next URL; both get the current sort appended, e.g. "?order=recommend&sort=desc".
     */
    private void requestInfo(final boolean isRefresh) {
        String url;
        String param = "?order=" + mOrder + "&sort=" + mSort;
        if (isRefresh) {
            url = ApiUrls.mallBaseUrl + "page/" + id;
        } else {
            url = next;
        }
        url = url + param;

        if (TextUtils.isEmpty(url)) {
            com.ralvador.lottery.util.LogUtil.logDebug(tag, "requestInfo url can't be null");
            return;
        }
        GsonRequest<LandingListEntity> request = new GsonRequest<LandingListEntity>(url,
                LandingListEntity.class,
                CommonUtils.getRequestHeaders(getApplicationContext()),
                new Response.Listener<LandingListEntity>() {
                    @Override
                    public void onResponse(LandingListEntity response) {
                        handleResponse(response);
                    }

                    // A null response only matters on refresh, where it shows the empty state;
                    // otherwise next is updated from the response and the list is either replaced
                    // (refresh) or extended (load-more).
                    public void handleResponse(LandingListEntity response) {
                        if (response == null) {
                            if (isRefresh) {
                                mEmptyView.onEmpty();
                            }
                        } else {
                            next = response.getNext();
                            if (isRefresh) {
                                // The title, header image and sort bar are shown only once the
                                // first page has arrived.
                                mTitleView.setText(response.getTitle());
                                mSimpleDraweeView.setImageURI(CommonUtils.toUri(response.getImg_url()));
                                mSimpleDraweeView.setVisibility(View.VISIBLE);
                                mOrderLayout.setVisibility(View.VISIBLE);
                                mSwipeRefreshLayout.setRefreshing(false);
                                mLandingAdapter.setData(response.getList());
                            } else {
                                mIsLoading = false;
                                mLandingAdapter.addData(response.getList());
                            }

                            // The footer state follows whether a further page exists: 3 when next
                            // is empty, 0 otherwise.
                            if (TextUtils.isEmpty(next)) {
                                mLandingAdapter.setLoadMoreState(3);
                            } else {
                                mLandingAdapter.setLoadMoreState(0);
                            }

                            mLandingAdapter.notifyDataSetChanged();

                            // Hides the empty view in case an earlier failure left it on screen.
                            if (mEmptyView.isShowing()) mEmptyView.show(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isRefresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // The full-screen error handling applies only when nothing is listed yet; if
                    // content is already shown, a refresh failure keeps it and shows only a toast.
                    if (mLandingAdapter.getItemCount() == 0) {
                        if (volleyError != null && volleyError.networkResponse != null && (volleyError.networkResponse.statusCode == 404 || volleyError.networkResponse.statusCode == 400)) {
                            // A ViewStub can be inflated only once and then leaves the layout, so
                            // the inflated view is cached and reused on later 400 or 404 errors.
                            if (mNotFoundView == null) {
                                mNotFoundView = ((ViewStub) findViewById(R.id.gooddetail_empty)).inflate();
                            }
                            View view = mNotFoundView;
                            view.setVisibility(View.VISIBLE);
                            CoordinatorLayout.LayoutParams coordinatorParams  = (CoordinatorLayout.LayoutParams)view.getLayoutParams();
                            coordinatorParams.topMargin = mTopMargin;
                        } else {
                            // Other errors go to the empty view, whose retry calls
                            // requestInfo(true) again.
                            EmptyViewErrorManager manager = new EmptyViewErrorManager(mEmptyView) {
                                @Override
                                public void onRefresh() {
                                    requestInfo(true);
                                }
                            };
                            CommonUtils.handleRequestError(LandingActivity.this, volleyError, manager);
                        }
                    } else {
                        CommonUtils.showToast(getApplicationContext(), Integer.valueOf(R.string.request_fail));
                    }
                } else {
                    // A failed load-more clears the flag and resets the footer, so the next time
                    // scrolling stops at the end it tries the same next URL again.
                    mIsLoading = false;
                    mLandingAdapter.setLoadMoreState(0);
                    mLandingAdapter.notifyDataSetChanged();
                }
            }
        });

        addRequest(request);
    }

    private TextView mTitleView;

    /**
     * Sort field and direction sent with every request; only mOrderOnClickListener changes them.
     */
    private String mOrder = ORDER_RECOMMEND;

    private String mSort = SORT_DESC;

    /**
     * Values sent as the order query parameter.
     */
    public static final String ORDER_SALE_TIME = "sale_time";

    public static final String ORDER_SALES = "sales";

    public static final String ORDER_PRICE = "price";

    public static final String ORDER_RECOMMEND = "recommend";

    /**
     * Values sent as the sort query parameter.
     */
    public static final String SORT_ASC = "asc";

    public static final String SORT_DESC = "desc";

    private View mOrderLayout;

    private CheckBox mCbRecommend;
    private CheckBox mCbPrices;
    private CheckBox mCbSales;
    private CheckBox mCbTime;

    /**
     * Sets spacing for a grid so that all columns end up the same width, giving each edge column a
     * full gap on its outer side. mNeedLeftSpacing carries state from one getItemOffsets call to
     * the next, so the results depend on items being measured in position order.
     */
    public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {


        private int mSizeGridSpacingPx;
        private int mGridSize;

        private boolean mNeedLeftSpacing = false;

        public ItemDecorationAlbumColumns(int mSizeGridSpacingPx, int mGridSize) {
            this.mSizeGridSpacingPx = mSizeGridSpacingPx;
            this.mGridSize = mGridSize;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Example: parent width 1080, spacing 30, 2 columns: frameWidth = (1080 - 30) / 2 =
            // 525, padding = 540 - 525 = 15. Position 0 then gets left 30 and right 15, position 1
            // gets left 15 and right 30, so both have 45 px of horizontal inset.
            int frameWidth = (int) ((parent.getWidth() - (float) mSizeGridSpacingPx * (mGridSize - 1)) / mGridSize);
            int padding = parent.getWidth() / mGridSize - frameWidth;
            // The adapter position decides the column, so an item's column is its position modulo
            // the grid size.
            int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
            outRect.top = mSizeGridSpacingPx;
            if (itemPosition % mGridSize == 0) {
                outRect.left = mSizeGridSpacingPx;
                outRect.right = padding;
                mNeedLeftSpacing = true;
            } else if ((itemPosition + 1) % mGridSize == 0) {
                mNeedLeftSpacing = false;
                outRect.right = mSizeGridSpacingPx;
                outRect.left = padding;
            } else if (mNeedLeftSpacing) {
                mNeedLeftSpacing = false;
                outRect.left = mSizeGridSpacingPx - padding;
                if ((itemPosition + 2) % mGridSize == 0) {
                    outRect.right = mSizeGridSpacingPx - padding;
                } else {
                    outRect.right = mSizeGridSpacingPx / 2;
                }
            } else {
                if ((itemPosition + 2) % mGridSize == 0) {
                    mNeedLeftSpacing = false;
                    outRect.left = mSizeGridSpacingPx / 2;
                    outRect.right = mSizeGridSpacingPx - padding;
                } else {
                    mNeedLeftSpacing = false;
                    outRect.left = mSizeGridSpacingPx / 2;
                    outRect.right = mSizeGridSpacingPx / 2;
                }
            }
            // Each item gets a top gap only, so the gaps between rows come from the top offset of
            // the row below.
            outRect.bottom = 0;
        }
    }

    /**
     * selected marks the active sort column, and checked holds its direction (checked means
     * ascending).
     */
    private View.OnClickListener mOrderOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof CheckBox) {
                // Sort changes are refused while a load-more or refresh is running, so that two
                // responses can't mix orders in the adapter.
                if (mIsLoading || mSwipeRefreshLayout.isRefreshing()) {
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.loading_waiting));
                    return;
                }

                switch (v.getId()) {
                    case R.id.cb_recommend:
                        mOrder = ORDER_RECOMMEND;
                        mSort = SORT_DESC;

                        // Recommend always sorts descending and has no direction toggle.
                        mCbRecommend.setSelected(true);
                        mCbPrices.setSelected(false);
                        mCbSales.setSelected(false);
                        mCbTime.setSelected(false);
                        break;
                    case R.id.cb_price:
                        mOrder = ORDER_PRICE;

                        // A CheckBox toggles its checked state before this listener runs. On the
                        // active column that toggle flips the direction. On an inactive column it
                        // is undone here, so switching back to a column keeps its last direction:
                        // e.g. price was ascending, then sales was picked, then price again gives
                        // ascending.
                        if (mCbPrices.isSelected()) {
                            mSort = mCbPrices.isChecked() ? SORT_ASC : SORT_DESC;
                        } else {
                            mCbPrices.setChecked(!mCbPrices.isChecked());
                            mSort = mCbPrices.isChecked() ? SORT_ASC : SORT_DESC;
                        }

                        mCbRecommend.setSelected(false);
                        mCbPrices.setSelected(true);
                        mCbSales.setSelected(false);
                        mCbTime.setSelected(false);
                        break;
                    case R.id.cb_sales:
                        mOrder = ORDER_SALES;

                        if (mCbSales.isSelected()) {
                            mSort = mCbSales.isChecked() ? SORT_ASC : SORT_DESC;
                        } else {
                            mCbSales.setChecked(!mCbSales.isChecked());
                            mSort = mCbSales.isChecked() ? SORT_ASC : SORT_DESC;
                        }

                        mCbRecommend.setSelected(false);
                        mCbPrices.setSelected(false);
                        mCbSales.setSelected(true);
                        mCbTime.setSelected(false);
                        break;
                    case R.id.cb_time:
                        mOrder = ORDER_SALE_TIME;

                        if (mCbTime.isSelected()) {
                            mSort = mCbTime.isChecked() ? SORT_ASC : SORT_DESC;
                        } else {
                            mCbTime.setChecked(!mCbTime.isChecked());
                            mSort = mCbTime.isChecked() ? SORT_ASC : SORT_DESC;
                        }

                        mCbRecommend.setSelected(false);
                        mCbPrices.setSelected(false);
                        mCbSales.setSelected(false);
                        mCbTime.setSelected(true);
                        break;
                }

                // Shows the refresh spinner itself, because requestInfo(true) is called directly
                // and not through a pull gesture.
                mSwipeRefreshLayout.setRefreshing(true);

                // Jumps back to the top so the reordered first page is what the user sees.
                if(mRecyclerView != null && mLandingAdapter != null && mLandingAdapter.getItemCount() > 0){
                    mRecyclerView.scrollToPosition(0);
                }

                requestInfo(true);
            }
        }
    };

    /**
     * A left fling closes the activity; a right fling does nothing.
     */
    private SwipeFlingHelper.FlingListener mFlingLeftListener = new SwipeFlingHelper.FlingListener() {
        @Override
        public void onLeftTrigger() {
            finish();
        }

        @Override
        public void onRightTrigger() {
        }
    };
}
