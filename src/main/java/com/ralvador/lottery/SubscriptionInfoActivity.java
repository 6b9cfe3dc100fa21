/*
 * Shows one subscription account's page: a header row with the account's details followed by a
 * paged list of its feed items, fetched from the feed column endpoint with the account id as a
 * query parameter. onCreate wires the views, the swipe-to-refresh and scroll listeners, then
 * starts the first load. Every request carries a loadType: 0 rebuilds the whole list and may be
 * answered from cache before the network, 1 appends the page at the cursor kept in next, and 2
 * replaces only the header row. The isLoading flag keeps paging to one request at a time, EventBus
 * RefreshEvents keep the follow state in step, and scrolling fades the green title bar in as the
 * header leaves view.
 */
package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.adapter.NewsSubscriptionAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.fragment.SubscriptionNewsFragment;
import com.ralvador.lottery.model.NewsSubscriptionDataAcountModel;
import com.ralvador.lottery.model.NewsSubscriptionListModel;
import com.ralvador.lottery.model.NewsSubscriptionModel;
import com.ralvador.lottery.model.gson.NewsGsonModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.StatusBarHelper;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.MyRecyclerView;
import com.ralvador.lottery.view.XListView;
import com.github.mzule.activityrouter.annotation.Router;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@Router
public class SubscriptionInfoActivity extends BaseActivity implements XListView.OnXListViewListener {

    /**
     * Backing list shared with the adapter; after a load of type 0, index 0 holds the header row
     * (item type 2), followed by feed items or a single empty marker (item type 3).
     */
    private List<NewsGsonModel> mList;
    private NewsSubscriptionAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * True while a page request is in flight; the scroll listener sets it and response or error
     * handlers clear it, so a second page load is not started meanwhile.
     */
    private boolean isLoading;
    /**
     * Paging cursor taken from the last non-empty response; onRefresh clears it and onLoadMore
     * passes it as the request URL, so an empty value ends paging.
     */
    private String next;
    private String mId;
    /**
     * Base endpoint; onCreate appends the account_id query once, after which this is the full URL
     * for loads of type 0 and 2.
     */
    private String mUrl = ApiUrls.feedBaseUrl + "feed/column";
    private MyRecyclerView mLv;
    private EmptyView mEmptyView;
    private DeprecatedTitleView mTitleView;
    private SwipeRefreshLayout mRefresh;
    /**
     * Account from the latest load of type 0 or 2; stays null until one arrives, which is why the
     * title and share code check it first.
     */
    private NewsSubscriptionDataAcountModel mAccountModel;
    /**
     * Makes the summary RefreshEvent go out only for the first load of type 0 that carries data,
     * whether that data came from cache or network.
     */
    private boolean mHasInit = false;
    /**
     * Set when a feed item opens its detail screen; onResume redraws the list once on return and
     * clears it.
     */
    private AtomicBoolean toNotify = new AtomicBoolean(false);

    /**
     * The id is read back in onCreate under the same "id" key and becomes the account_id query
     * value.
     */
    public static Intent getIntent(Context context, String id) {
        Intent intent = new Intent(context, SubscriptionInfoActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is laid out beneath the status and navigation bars; on Lollipop and later
        // GlobalLayoutListener then sizes the parent view to the visible area.
        this.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_subscription_info);
        StatusBarHelper.setStatusBarColor(this, 0);
        // init must run first, because the title view, refresh layout, list and parent view used
        // below are looked up there.
        init();
        // Paired with unregister in onDestroy; while registered, onEvent receives RefreshEvents.
        EventBus.getDefault().register(this);

        mId = getIntent().getStringExtra("id");
        mUrl = mUrl + "?account_id=" + mId;
        mTitleView.setLeftButton(R.drawable.lib_icon_title_back);
        mTitleView.setRightButton(R.drawable.lib_icon_share_top);
        mTitleView.setTitleViewListener(mTitleViewListener);
        mTitleView.showLine(false);

        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SubscriptionInfoActivity.this.onRefresh();
            }
        });
        // Spinner start and end offsets of 44dp and 80dp, converted to pixels for this screen's
        // density.
        mRefresh.setProgressViewOffset(false, CommonUtils.dip2px(this, 44.0F), CommonUtils.dip2px(this, 80.0F));
        adapter = new NewsSubscriptionAdapter(this, mList, mOnItemClick);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLv.setLayoutManager(layoutManager);
        mLv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Paging starts only when no load is in flight, the last visible position is the
                // last adapter item and scrolling has stopped; for example 21 items with last
                // visible position 20 gives 20 + 1 == 21 and triggers it.
                int totalItemCount = adapter.getItemCount();
                int pos = layoutManager.findLastVisibleItemPosition();
                if (!isLoading) {
                    if (totalItemCount == pos + 1) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            isLoading = true;
                            adapter.setLoadMoreEnable(true);
                            // The loading footer (state 2) is shown before the request so it
                            // appears while waiting.
                            adapter.setLoadMoreState(2);
                            adapter.notifyDataSetChanged();
                            onLoadMore();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Pull-to-refresh is allowed only while item 0 is fully visible, so a downward
                // swipe in mid-list scrolls instead of refreshing.
                mRefresh.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);

                View firstVisibleItem = mLv.getChildAt(0);
                int scroll = Math.abs(getScollYDistance());
                if (mLv.getAdapter() != null && firstVisibleItem != null) {
                    // The fade runs over the header's height minus the title bar's height.
                    float headerHeight = firstVisibleItem.getMeasuredHeight() - mTitleView.getHeight();
                    if (scroll < headerHeight) {
                        // Fade the title bar in while the header scrolls away
                        float f = scroll / headerHeight;
                        // Alpha is 255 times f squared, so the fade starts slowly; e.g. scroll 100
                        // over a 400 header gives f = 0.25, 255 * 0.0625 = 15.9 truncated to 15,
                        // hex "f", padded to "0f", color "#0f16ac3a".
                        int mainColor = Integer.parseInt("ff", 16);
                        String aStr = Integer.toHexString((int)(mainColor * f * f));
                        aStr = aStr.length() < 2 ? "0" + aStr : aStr;
                        String color = "#" + aStr + "16ac3a";
                        try {
                            mTitleView.setBackgroundColor(Color.parseColor(color));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The title stays blank while fading; the account name appears only once
                        // the bar is fully opaque.
                        mTitleView.setTitle(" ");
                    } else {
                        mTitleView.setBackgroundColor(0xff16ac3a);
                        if (mAccountModel != null)
                            mTitleView.setTitle(mAccountModel.getName());
                    }
                }
            }
        });
        // The layout listener is attached only on Lollipop and later, using the observer fetched
        // in init.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mVto.addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        mLv.setAdapter(adapter);
        // First load of type 0, which uses the cache.
        request(mUrl, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null && toNotify.get()) {
            adapter.notifyDataSetChanged();
            toNotify.set(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Estimates the scroll offset by assuming every row above has the height of the first visible
     * one: position times height minus its top; e.g. position 2, height 300 and top -50 give 650.
     * At position 0 this is how far the header has scrolled up, and 0 is returned when no child is
     * laid out.
     */
    public int getScollYDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mLv.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        if (firstVisiableChildView == null) return 0;
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    public void log(Object msg) {
        LogUtil.logError("android", "-==" + msg.toString());
    }

    /**
     * Left button closes the screen; right button shares the account once it has loaded.
     */
    private DeprecatedTitleView.TitleViewListener mTitleViewListener = new DeprecatedTitleView.BaseTitleViewListener() {
        @Override
        public void onLeftClicked() {
            super.onLeftClicked();
            finish();
        }

        @Override
        public void onRightClicked() {
            super.onRightClicked();
            if (mAccountModel != null) {
                String share_url = mAccountModel.getShare_url();

                if (mAccountModel != null) {
                    StringBuffer challenge = new StringBuffer();
                    if (mAccountModel != null && !TextUtils.isEmpty(mAccountModel.getIntro()))
                        challenge.append(mAccountModel.getIntro());
                    else
                        challenge.append(mAccountModel.getName());
                }

                // Share title is the recommend_feed string followed by the account name; the icon
                // is passed only when non-empty, otherwise null.
                SocialShareActivity.startShare(SubscriptionInfoActivity.this,
                        getString(R.string.recommend_feed) + mAccountModel.getName(),
                        mAccountModel.getIntro(),
                        share_url, !TextUtils.isEmpty(mAccountModel.getIcon()) ? mAccountModel.getIcon() : null,
                        "article", mAccountModel.getUser_id(), null);
            }
        }
    };
    private View.OnClickListener mOnItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Looks up the item from the clicked view's adapter position; items without a user id
            // are ignored.
            NewsGsonModel item = adapter.getItem(mLv.getChildAdapterPosition(v));
            if (item != null && !TextUtils.isEmpty(item.getUser_id())) {
                // Flags a redraw for onResume before opening the detail screen with the item id as
                // a string.
                toNotify.set(true);
                SubscriptionDetailActivity.start(SubscriptionInfoActivity.this, item.getId() + "");
            }
        }
    };

    private GlobalLayoutListener mOnGlobalLayoutListener = new GlobalLayoutListener(this);

    /**
     * A static class with a weak reference, so the pending layout listener does not keep the
     * activity alive.
     */
    private static class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<SubscriptionInfoActivity> activityRef;

        public GlobalLayoutListener(SubscriptionInfoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onGlobalLayout() {
            if (activityRef == null || activityRef.get() == null) return;
            // Fit the parent to the visible window area once it is known
            Rect r = new Rect();
            activityRef.get().mParent.getWindowVisibleDisplayFrame(r);
            int height = activityRef.get().mParent.getRootView().getHeight();
            // Difference between the root height and the visible frame; e.g. root 1920 and visible
            // 0 to 1800 give 120, so the height becomes the status bar height plus 1800.
            int heightDiff = height - (r.bottom - r.top);
            if (heightDiff > 0)
                height = CommonUtils.getStatusBarHeight(activityRef.get().getApplicationContext()) + (height - heightDiff);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            activityRef.get().mParent.setLayoutParams(params);
            // Removed after the first pass with a positive height; until then the parent is
            // resized on every layout pass.
            if (height > 0 && activityRef.get().mParent.getViewTreeObserver().isAlive()) {
                activityRef.get().mParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }

    private View mParent;
    private ViewTreeObserver mVto;

    private void init() {
        mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mLv = (MyRecyclerView) findViewById(R.id.list);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);

        mParent = findViewById(R.id.parent);
        mVto = mParent.getViewTreeObserver();
        mList = new ArrayList<>();
    }

    public void request(String url, final int loadType) {
        // Type 1 with an empty cursor means there is no next page: spinners stop and the end
        // footer (state 3) shows without any network call.
        boolean whetherPullsMore = TextUtils.isEmpty(url) && loadType == 1;
        if (whetherPullsMore) {
            mRefresh.setRefreshing(false);
            adapter.setLoadMoreState(3);
            adapter.notifyDataSetChanged();
            isLoading = false;
            mEmptyView.show(false);
        } else {
            final AtomicBoolean cacheHit = new AtomicBoolean(false);
            GsonRequest<NewsSubscriptionModel> gsonRequest = new GsonRequest<>(url, NewsSubscriptionModel.class,
                    CommonUtils.getRequestHeaders(getApplicationContext()), new Response.Listener<NewsSubscriptionModel>() {
                        @Override
                        public void onResponse(NewsSubscriptionModel response) {
                            mRefresh.setRefreshing(false);
                            mEmptyView.show(false);
                            isLoading = false;
                            // Only network responses stop the spinner and clear isLoading; cache
                            // responses leave both as they are.
                            handleNewsRequest(response, loadType, false);
                        }
                    }, new Response.OnCacheListener<NewsSubscriptionModel>() {
                        @Override
                        public void onResponse(NewsSubscriptionModel response) {
                            cacheHit.set(true);
                            handleNewsRequest(response, loadType, true);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors during a header-only reload (type 2) are silent; other
                            // failures reset the footer to state 0 and toast the server's message
                            // or a default text.
                            if (loadType != 2) {
                                mRefresh.setRefreshing(false);
                                adapter.setLoadMoreState(0);
                                isLoading = false;
                                mEmptyView.show(false);
                                ErrorEntity errorEntity = CommonUtils.parseError(error);
                                String errorMsg = (errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage())) ? errorEntity.getMessage() : getString(R.string.request_fail);
                                CommonUtils.showToast(getApplicationContext(), errorMsg);
                            }
                        }
                    }
            );
            // Only loads of type 0 store to and read from the cache first; paging and header
            // reloads always go to the network.
            if (loadType == 0) {
                gsonRequest.setShouldCache(true);
                gsonRequest.setNeedCacheFirst(true);
            } else {
                gsonRequest.setShouldCache(false);
                gsonRequest.setNeedCacheFirst(false);
            }
            addRequest(gsonRequest);
        }
    }

    private void handleNewsRequest(NewsSubscriptionModel response, int loadType, boolean isFromCache) {
        // A cached answer is skipped when the list already has data, so a refresh keeps the shown
        // items until the network answer rebuilds them; on first open the cache fills the list and
        // the network answer replaces it.
        if (isFromCache && loadType == 0 && adapter.getDataSize() > 0) {
            mEmptyView.show(false);
            return;
        }
        // Without data, type 0 adds the empty marker with footer state 6, and other types show the
        // end footer (state 3).
        if (response == null || response.data == null) {
            if (loadType == 0) {
                NewsGsonModel emptyViewModel = new NewsGsonModel();
                emptyViewModel.itemType = 3;
                mList.add(emptyViewModel);
                adapter.setLoadMoreState(6);
                adapter.setItems(mList);
            } else
                adapter.setLoadMoreState(3);
            adapter.notifyDataSetChanged();
            return;
        }

        mEmptyView.show(false);

        // Type 0 rebuilds from scratch: the list is cleared and a header row holding the account
        // goes first.
        if (loadType == 0) {
            mList.clear();
            NewsGsonModel infoViewModel = new NewsGsonModel();
            mAccountModel = response.data.account;
            infoViewModel.account = mAccountModel;
            infoViewModel.setItemType(2);
            mList.add(infoViewModel);

            // A summary of the account and its newest feed item is posted once as a type 0
            // RefreshEvent; this activity also receives it, which only redraws the list.
            NewsSubscriptionListModel listModel = new NewsSubscriptionListModel();
            listModel.setUser_id(mAccountModel.getUser_id());
            listModel.setHas_follow(mAccountModel.isHas_follow());
            listModel.setName(mAccountModel.getName());
            listModel.setUpdated_at(mAccountModel.getUpdated_at());
            listModel.setIcon(mAccountModel.getIcon());
            if (response.data.feeds != null && response.data.feeds.size() > 0) {
                NewsGsonModel report = new NewsGsonModel();
                report.setTitle(response.data.feeds.get(0).getTitle());
                report.setPublished_at(response.data.feeds.get(0).getPublished_at());
                listModel.setReport(report);
            }

            if (!mHasInit) {
                mHasInit = true;
                EventBus.getDefault().post(new SubscriptionNewsFragment.RefreshEvent(listModel, mId, 0, false));
            }
        } else if (loadType == 2) {
            NewsGsonModel infoViewModel = new NewsGsonModel();
            mAccountModel = response.data.account;
            infoViewModel.account = mAccountModel;
            infoViewModel.setItemType(2);
            if (mList.size() > 0 && mList.get(0) != null && mList.get(0).getItemType() == 2) {
                mList.set(0, infoViewModel);
                adapter.notifyDataSetChanged();
                return;
            }
        }

        if (TextUtils.isEmpty(next))
            adapter.setLoadMoreState(0);
        else
            adapter.setLoadMoreState(0);

        // Feeds are appended after whatever is already in the list, and the cursor advances only
        // when a page has items; an empty page of type 0 shows the empty marker, and any other
        // type ends paging with state 3.
        if (response.data.feeds != null && response.data.feeds.size() > 0) {
            next = response.data.next;
            mList.addAll(response.data.feeds);
            adapter.setItems(mList);
        } else {
            if (loadType == 0) {
                NewsGsonModel emptyViewModel = new NewsGsonModel();
                emptyViewModel.itemType = 3;
                mList.add(emptyViewModel);
                adapter.setLoadMoreState(6);
                adapter.setItems(mList);
            } else {
                adapter.setLoadMoreState(3);
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Type 3 asks for a header-only reload; types 1 and 2 set the follow flag on or off when
     * followResult is true and the header account's user id matches; every other event with a
     * model still redraws the list.
     */
    public void onEvent(SubscriptionNewsFragment.RefreshEvent event) {
        if (event == null || event.model == null) return;
        if (event.type == 3) {
            request(mUrl, 2);
            return;
        }
        boolean equalsOne = !mList.isEmpty() && mList.get(0) != null && mList.get(0).account != null && mList.get(0).account.getUser_id() != null && mList.get(0).account.getUser_id().equals(event.model.getUser_id());
        if (equalsOne) {
            if (event.type == 1) {
                if (event.followResult && mList.get(0) != null && mList.get(0).account != null) {
                    mList.get(0).account.setHas_follow(true);
                }
            } else if (event.type == 2) {
                if (event.followResult && mList.get(0) != null && mList.get(0).account != null) {
                    mList.get(0).account.setHas_follow(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // The cursor is cleared so paging restarts from the first page after this reload.
        next = null;
        request(mUrl, 0);
    }

    @Override
    public void onLoadMore() {
        // next may be null or empty here, in which case request shows the end footer instead of
        // loading.
        request(next, 1);
    }

    @Override
    public boolean needTitleTransparent() {
        return false;
    }

}
