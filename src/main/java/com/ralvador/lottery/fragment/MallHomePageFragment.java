/*
 * Shows the mall home page as one pull-to-refresh list: a first request builds the fixed rows and
 * the product modules, and later requests append recommendation pages two products per row.
 * requestMallHomePageEntity flattens the home JSON into typed MallHomePageItemEntity rows in its
 * parse callback and replaces the adapter data. It also resets mNextUrl and mFirstRequest, and
 * loadMoreRecommend then reads and advances both. The cart badge in CartFloatView is kept current
 * in three ways: a ShoppingCarUtil count listener, an EventBus event and a database read in
 * onResume. EventBus registration in onCreate must be matched by the unregister in onDestroy.
 */
package com.ralvador.lottery.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.GsonRequest.OnParseNetworkResponseListener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.SearchShopActivity;
import com.ralvador.lottery.adapter.MallHomePageListAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.CommodityShowItemEntity;
import com.ralvador.lottery.entity.MallHomePageEntity;
import com.ralvador.lottery.entity.MallHomePageItemEntity;
import com.ralvador.lottery.entity.MallHomeParentEntity;
import com.ralvador.lottery.entity.MallHotRecommendsEntity;
import com.ralvador.lottery.entity.MallHotRecommendsModel;
import com.ralvador.lottery.entity.MallMainGoodsModelEntity;
import com.ralvador.lottery.entity.MallMainGoodsSubItemModel;
import com.ralvador.lottery.ui.mall.MallSecondaryPageActivity;
import com.ralvador.lottery.ui.mall.ShoppingCarActivity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.util.ShoppingCarUtil;
import com.ralvador.lottery.util.ShoppingCarUtil.ShoppingcarCountListener;
import com.ralvador.lottery.view.CartFloatView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.MallHeadGalleryView;
import com.ralvador.lottery.view.PullLoadMoreListView;
import com.ralvador.lottery.view.PullLoadMoreListView.OnXListViewListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 商城首页中间fragment
 */
public class MallHomePageFragment extends BaseFragment implements
        OnClickListener {

    /**
     * The hosting activity, captured in onCreate; it is used for the adapter, request headers,
     * empty-view errors and opening the search screen.
     */
    private Context mContext;

    private PullLoadMoreListView mRecommendListView;
    private EmptyView mEmptyView;
    private CartFloatView mCartFloatView;
    private MallHomePageListAdapter mAdapter;
    private LinearLayout mSearchLayout;
    /**
     * An empty or null value means there are no more recommendation pages. A successful home load
     * sets it to the recommends endpoint, and each page then replaces it with that page's next
     * value.
     */
    private String mNextUrl;//下一页的url

    /**
     * Kept in a field so that onDestroy can remove this same instance from the ShoppingCarUtil
     * singleton.
     */
    private ShoppingcarCountListener mShoppingcarCountListener;//购物车数量变化监听器

    /**
     * When true, the next recommendations page starts with a divider and a title row. It is set
     * back to true on each successful home load, because setData replaces the whole list, and
     * cleared once the header has been added.
     */
    private boolean mFirstRequest = true;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The arguments bundle is empty; the fragment reads nothing from it.
     */
    public static MallHomePageFragment newInstance() {
        Bundle args = new Bundle();
        MallHomePageFragment instance = new MallHomePageFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

        // While registered, the onEvent methods below receive MallHomePageRefreshEvent and
        // CartCountEvent posts.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with a null parent, so it is not attached here.
        View view = inflater.inflate(R.layout.fragment_mall_home_page, null);
        initView(view);
        return view;
    }

    private void initView(View v) {
        // The adapter gets the touch-intercept listener so that a swipe inside the head gallery
        // can switch off swipe-to-refresh.
        mAdapter = new MallHomePageListAdapter(mContext);
        mAdapter.setPagerInterceptTouchEventListener(mViewPagerInterceptTouchEventListener);
        mCartFloatView = (CartFloatView) v.findViewById(R.id.cart_view);
        mCartFloatView.setOnCartFloatViewClickListener(new CartFloatView.OnCartFloatViewClickListener() {

            @Override
            public void onCartItemClick(int index) {
                Intent intent = new Intent(getActivity(), ShoppingCarActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(BaseApplication.getInstance(),
                        "mall_home_cart_click");
            }

            @Override
            public void onBackTopBottomClick() {
                mRecommendListView.smoothScrollToPosition(0);
            }
        });
        // The back-to-top button starts hidden; onScroll shows it once the list has passed its
        // second item.
        mCartFloatView.showBackTopButton(false);
        mShoppingcarCountListener = new ShoppingcarCountListener() {

            @Override
            public void onCountChange(int count) {
                if (mCartFloatView != null) {
                    mCartFloatView.setCartNum(count);
                }
            }
        };
        // From here on, every cart count change updates the badge, until onDestroy removes the
        // listener.
        ShoppingCarUtil.getInstance().addCountListener(mShoppingcarCountListener);

        mRecommendListView = (PullLoadMoreListView) v.findViewById(R.id.lv_goods);
        mRecommendListView.setFooterReady(true);
        // The footer modes used in this class are 2 before any data, 1 after a home load or a
        // failed page load, and 3 whenever mNextUrl turns out empty.
        mRecommendListView.setPullLoadEnable(2);
        mRecommendListView.setAdapter(mAdapter);
        mRecommendListView.setXListViewListener(new OnXListViewListener() {

            @Override
            public void onLoadMore() {
                loadMoreRecommend();
                MobclickAgent.onEvent(BaseApplication.getInstance(),
                        "mall_home_load_more");
            }
        });
        mRecommendListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // onScroll only ever shows the button, so this is the one place that hides it
                // again: when scrolling stops with the first row at the top.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                        && mRecommendListView.getFirstVisiblePosition() == 0) {
                    mCartFloatView.showBackTopButton(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // For example, firstVisibleItem 2 or more shows the button; smaller values leave
                // it as it is.
                if (firstVisibleItem >= 2) {
                    mCartFloatView.showBackTopButton(true);
                }
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the whole home page, which replaces the adapter data and
                // restarts recommendation paging.
                mSwipeRefreshLayout.setRefreshing(true);
                requestMallHomePageEntity();
            }
        });

        mEmptyView = (EmptyView) v.findViewById(R.id.view_list_empty_layout);
        // The empty view stays visible until the first successful response hides it, or an error
        // turns it into a retry screen.
        mEmptyView.show(true);

        mSearchLayout = (LinearLayout) v.findViewById(R.id.layout_search);
        mSearchLayout.setOnClickListener(this);

        // The first load starts as soon as the view is built, so it runs again each time the view
        // is recreated.
        requestMallHomePageEntity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the count from the database on resume corrects the badge after changes made
        // while this fragment was not in the foreground.
        int cartNum = LotteryDbDao.getShoppingCarCount(mContext);
        mCartFloatView.setCartNum(cartNum);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from calling onEvent on a destroyed fragment.
        EventBus.getDefault().unregister(this);
        if (mShoppingcarCountListener != null) {
            ShoppingCarUtil.getInstance().removeCountListener(mShoppingcarCountListener);
        }

        // Fresco's in-memory image caches are cleared when this fragment is destroyed.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
    }

    /**
     * When the gallery intercepts touches (enable true), swipe-to-refresh is disabled; when it
     * releases them, swipe-to-refresh is enabled again. The call is ignored while a refresh is
     * running.
     */
    private MallHeadGalleryView.ViewPagerInterceptTouchEventListener mViewPagerInterceptTouchEventListener = new MallHeadGalleryView.ViewPagerInterceptTouchEventListener() {
        @Override
        public void onIntercept(boolean enable) {
            if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setEnabled(!enable);
            }
        }
    };

    /**
     * Requests the index_new endpoint. onParse turns the raw bytes into a MallHomeParentEntity
     * whose list holds every row, and onResponse replaces the adapter data with it. A missing or
     * empty list is handled the same way as a network error.
     */
    private void requestMallHomePageEntity() {
        GsonRequest<MallHomeParentEntity> request = new GsonRequest<MallHomeParentEntity>(
                ApiUrls.mallBaseUrl + "index_new", MallHomeParentEntity.class,
                CommonUtils.getRequestHeaders(mContext),
                new Listener<MallHomeParentEntity>() {

                    @Override
                    public void onResponse(MallHomeParentEntity response) {
                        // A null activity means the fragment is detached. Returning here avoids
                        // getString and view calls, since getString throws on a detached fragment.
                        if (getActivity() == null) {
                            return;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response == null || response.getList() == null
                                || response.getList().isEmpty()) {
                            // With nothing on screen, a full-page error with a retry action is
                            // shown; if content is already showing, it is kept and only a toast
                            // appears.
                            if (mAdapter.getCount() == 0) {//数据获取异常
                                CommonUtils.showEmptyViewError(
                                        mContext,
                                        getString(R.string.load_failed),
                                        new EmptyViewErrorManager(mEmptyView) {

                                            @Override
                                            public void onRefresh() {
                                                // Retry puts the empty view back into its loading
                                                // state before requesting again, so the user sees
                                                // progress rather than the error.
                                                mEmptyView.show(true);
                                                mEmptyView.showLoading(true);
                                                requestMallHomePageEntity();
                                            }
                                        }, R.drawable.no_network);
                            } else {
                                CommonUtils.showToast(getContext(),getString(R.string.load_failed));
                            }

                            return;
                        }

                        // Paging always restarts from the recommends endpoint, and any next URL
                        // from earlier pages is dropped.
                        mNextUrl = ApiUrls.mallBaseUrl + "recommends";
                        if (mEmptyView.isShowing()) {
                            mEmptyView.show(false);
                        }
                        mRecommendListView
                                .setPullLoadEnable(1);
                        mAdapter.setData(response.getList());
                        // The first recommendations page after this new list must add its divider
                        // and title again.
                        mFirstRequest = true;
                        mAdapter.notifyDataSetChanged();
                    }

                }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detached check as the success path, for the same reason.
                if (getActivity() == null) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                // Same rule as a failed parse: retry screen when the list is empty, toast
                // otherwise.
                if (mAdapter.getCount() == 0) {//数据获取异常
                    CommonUtils.showEmptyViewError(mContext, getString(R.string.load_failed),
                            new EmptyViewErrorManager(mEmptyView) {

                                @Override
                                public void onRefresh() {
                                    mEmptyView.show(true);
                                    mEmptyView.showLoading(true);
                                    requestMallHomePageEntity();
                                }
                            }, R.drawable.no_network);
                } else {
                    CommonUtils.showToast(getContext(),getString(R.string.load_failed));
                }

            }
        }, new OnParseNetworkResponseListener() {

            @Override
            public Response onParse(NetworkResponse response) {
                try {
                    MallHomeParentEntity model = new MallHomeParentEntity();
                    if (response != null) {
                        MallHomePageEntity mallHomePageEntity = JSONObject.parseObject(new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers)), MallHomePageEntity.class);
                        if (mallHomePageEntity != null) {
                            List<MallHomePageItemEntity> mList = new ArrayList<>();
                            MallHomePageItemEntity scrollHead = new MallHomePageItemEntity();
                            // The first two rows are always the slide carousel (type 8) and the
                            // category grid (type 7), even when slides or categories are null.
                            scrollHead.setUIType(8);//轮播位
                            scrollHead.setSlides(mallHomePageEntity.getSlides() != null ?
                                    mallHomePageEntity.getSlides() : null);
                            mList.add(scrollHead);
                            MallHomePageItemEntity categroyItem = new MallHomePageItemEntity();
                            categroyItem.setUIType(7);//分类
                            categroyItem.setCategories(mallHomePageEntity.getCategories() != null ?
                                    mallHomePageEntity.getCategories() : null);
                            mList.add(categroyItem);
                            if (mallHomePageEntity.getModules() != null) {
                                List<MallMainGoodsModelEntity> childs = mallHomePageEntity.getModules();
                                // Modules are sorted by MallMainGoodsModelEntity's own Comparable
                                // ordering, and index below is their position after sorting.
                                Collections.sort(childs);
                                int moduleCount = childs.size();
                                for (int index = 0; index < moduleCount; index++) {
                                    MallMainGoodsModelEntity childModel = childs.get(index);
                                    // Each module is preceded by a type 9 divider row.
                                    MallHomePageItemEntity divider = new MallHomePageItemEntity();
                                    divider.setUIType(9);//Divider
                                    mList.add(divider);
                                    MallHomePageItemEntity tItem = new MallHomePageItemEntity();
                                    // Modules of type 2 and 5 get no title row. Every other type
                                    // gets a type 0 title carrying the 1-based module index, its
                                    // name and its scheme, with empty strings in place of nulls.
                                    if (childModel.getType() != 2 && childModel.getType() != 5) {
                                        tItem.setUIType(0);//模块标题title
                                        tItem.setIndex(index + 1);
                                        tItem.setTitleName(childModel.getName() != null ? childModel.getName() : "");
                                        tItem.setTitleUrl(childModel.getScheme() != null ? childModel.getScheme() : "");
                                        mList.add(tItem);
                                    }

                                    // Types 1 and 6 are split into rows of two products, and each
                                    // row takes the module type as its UI type. For example, 5
                                    // items give the rows (0,1), (2,3) and (4, null), so 3 rows.
                                    if (childModel.getType() == 1 || childModel.getType() == 6) {
                                        for (int i = 0; i < childModel.getData().size(); i += 2) {
                                            MallHomePageItemEntity item = new MallHomePageItemEntity();
                                            item.setUIType(childModel.getType());//商品展示内容区域
                                            item.setIndex(index + 1);
                                            MallMainGoodsSubItemModel subModel = new MallMainGoodsSubItemModel();
                                            subModel.setLeft(childModel.getData().get(i));
                                            // On an odd count, the last row has a null right slot.
                                            if (i + 1 == childModel.getData().size()) {
                                                subModel.setRight(null);
                                                item.setSubItemModel(subModel);
                                                mList.add(item);
                                            } else {
                                                subModel.setRight(childModel.getData().get(i + 1));
                                                item.setSubItemModel(subModel);
                                                mList.add(item);
                                            }
                                        }
                                    } else {
                                        // All other module types become a single row that carries
                                        // the whole module model.
                                        MallHomePageItemEntity item = new MallHomePageItemEntity();
                                        item.setUIType(childModel.getType());//商品展示内容区域
                                        item.setIndex(index + 1);
                                        item.setModel(childModel);
                                        mList.add(item);
                                    }
                                }
                            }

                            // The list is only set when the JSON parsed to a non-null entity;
                            // otherwise onResponse sees a null list.
                            model.setList(mList);
                        }
                    }
                    // The cache entry comes from the response headers; this is reached only when
                    // decoding did not throw.
                    return Response.success(model,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                }
            }
        });
        addRequest(request);
    }

    /**
     * With no next URL, the footer switches to mode 3 and no request is made. Otherwise one page
     * is fetched from mNextUrl, and its products are paired into type 10 rows and appended.
     */
    private void loadMoreRecommend() {
        if (TextUtils.isEmpty(mNextUrl)) {
            mRecommendListView.setPullLoadEnable(3);
            mAdapter.notifyDataSetChanged();
        } else {
            GsonRequest<MallHotRecommendsEntity> request = new GsonRequest<MallHotRecommendsEntity>(
                    mNextUrl, MallHotRecommendsEntity.class,
                    CommonUtils.getRequestHeaders(getContext()),
                    new Listener<MallHotRecommendsEntity>() {

                        @Override
                        public void onResponse(MallHotRecommendsEntity response) {
                            if (getActivity() == null) {
                                return;
                            }

                            if (response != null) {
                                // Each page's next value replaces mNextUrl. Empty means this was
                                // the last page, so the footer switches to mode 3; otherwise it
                                // goes back to mode 1 for further loading.
                                mNextUrl = response.getNext();
                                if (TextUtils.isEmpty(mNextUrl)) {
                                    mRecommendListView
                                            .setPullLoadEnable(3);
                                } else {
                                    mRecommendListView
                                            .setPullLoadEnable(1);
                                }

                                if (response.getList() != null
                                        && !response.getList().isEmpty()) {
                                    List<MallHomePageItemEntity> mList = new ArrayList<>();

                                    Iterator<CommodityShowItemEntity> mIterator = response.getList().iterator();

                                    MallHotRecommendsModel modelLeft = null;
                                    MallHomePageItemEntity subModel = null;
                                    // The last adapter row is read before anything is appended, so
                                    // that a half-filled recommendation row from the previous page
                                    // can be completed.
                                    MallHomePageItemEntity lastEntity = mAdapter.getLastItem();
                                    // The divider and title are added only on the first page after
                                    // a home load.
                                    if (mFirstRequest) {
                                        MallHomePageItemEntity divider = new MallHomePageItemEntity();
                                        divider.setUIType(9);//Divider
                                        mList.add(divider);

                                        MallHomePageItemEntity recTitle = new MallHomePageItemEntity();
                                        recTitle.setTitleName(response.getTitle() != null ? response.getTitle() : "");
                                        recTitle.setUIType(0);//模块标题title

                                        mList.add(recTitle);
                                        mFirstRequest = false;
                                    }

                                    // fill the empty right slot of the last shown row first
                                    if (lastEntity != null) {
                                        // The recommends model is null when the last row is not a
                                        // recommendation row, for example right after a home load,
                                        // so nothing is filled then. Null products are skipped
                                        // until the first non-null one fills the slot. The row is
                                        // changed in place, and notifyDataSetChanged below redraws
                                        // it.
                                        MallHotRecommendsModel childModel = lastEntity.getRecommendsModel();
                                        if (childModel != null && childModel.getCommodityShowItemEntityRight() == null) {
                                            while (mIterator.hasNext()) {
                                                CommodityShowItemEntity showItem = mIterator.next();
                                                if (showItem != null) {
                                                    childModel.setCommodityShowItemEntityRight(showItem);
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // Pairs the remaining non-null products into rows. For
                                    // example, with A, B, C left: A fills the left slot, B the
                                    // right slot, and the row is added and reset; then C starts a
                                    // new pending row.
                                    while (mIterator.hasNext()) {
                                        CommodityShowItemEntity item = mIterator.next();
                                        if (item == null) {
                                            continue;
                                        }

                                        // The row and its model are created lazily and set back to
                                        // null after each completed pair, so the next product
                                        // starts a fresh row.
                                        if (subModel == null) {
                                            subModel = new MallHomePageItemEntity();
                                            subModel.setUIType(10);//推荐商品
                                        }

                                        if (modelLeft == null) {
                                            modelLeft = new MallHotRecommendsModel();
                                        }
                                        if (modelLeft.getCommodityShowItemEntityLeft() == null) {
                                            modelLeft.setCommodityShowItemEntityLeft(item);

                                        } else if (modelLeft.getCommodityShowItemEntityRight() == null) {
                                            modelLeft.setCommodityShowItemEntityRight(item);
                                            subModel.setRecommendsModel(modelLeft);
                                            mList.add(subModel);
                                            subModel = null;
                                            modelLeft = null;
                                        }
                                    }

                                    // An odd leftover product is added as a row with an empty
                                    // right slot, which the next page fills through the branch
                                    // above.
                                    if (subModel != null && modelLeft != null) {
                                        subModel.setRecommendsModel(modelLeft);
                                        mList.add(subModel);
                                    }

                                    // addData appends rows, unlike setData in the home load, which
                                    // replaces them.
                                    mAdapter.addData(mList);
                                }

                                // The adapter is notified even when the page held no products,
                                // because the footer mode, and possibly the last row, may have
                                // changed.
                                mAdapter.notifyDataSetChanged();

                            } else {
                                // A null response is treated as the end of the list.
                                mRecommendListView
                                        .setPullLoadEnable(3);
                                mAdapter.notifyDataSetChanged();
                            }

                        }

                    }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    if (getActivity() == null) {
                        return;
                    }

                    // After an error, mode 1 allows another load. mNextUrl is left unchanged, so
                    // the same page is requested again.
                    mRecommendListView
                            .setPullLoadEnable(1);
                    mAdapter.notifyDataSetChanged();
                }
            }

            );
            addRequest(request);
        }
    }


    /**
     * An empty marker type; posting an instance on EventBus triggers a full home-page reload in
     * this fragment.
     */
    public static class MallHomePageRefreshEvent {

    }

    /**
     * Reloads the same way swipe-to-refresh does, but without turning on the refresh indicator
     * first.
     */
    public void onEvent(MallHomePageRefreshEvent event) {
        requestMallHomePageEntity();
    }

    public void onEvent(MallSecondaryPageActivity.CartCountEvent cartCountEvent) {
        // Sets the badge directly to the count carried by the event.
        mCartFloatView.setCartNum(cartCountEvent.cartNum);
    }

    @Override
    public void onClick(View v) {
        // The search bar is the only view that uses this listener; it opens the shop search
        // screen.
        switch (v.getId()) {
            case R.id.layout_search:
                SearchShopActivity.start(mContext);
                break;
        }
    }
}
