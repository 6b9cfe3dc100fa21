/*
 * Runs a product search screen with two modes on one list. With an empty search box, the list
 * shows up to five stored product searches and a "clear" row, both read through an
 * AsyncQueryHandler, plus a row of hot keywords fetched from the server. Submitting a keyword
 * sends a paged search request, and the products that come back fill a two-column list. The shared
 * fields mKeyword, page and mFilterModel feed requestSearch, so callers set them before calling
 * it. One list, mList, backs the adapter in both modes, and each entry's itemType picks its row
 * layout.
 */
package com.ralvador.lottery;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.AppContentProvider;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.MallMainCategoryEntity;
import com.ralvador.lottery.model.HotWordModel;
import com.ralvador.lottery.model.SearchModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.util.ShoppingCarUtil;
import com.ralvador.lottery.util.ViewFinder;
import com.ralvador.lottery.view.CartFloatView;
import com.ralvador.lottery.view.CommodityShowItemView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.HotSearchView;
import com.ralvador.lottery.view.XListView;
import com.ralvador.lottery.view.flowlayout.FlowLayout;
import com.ralvador.lottery.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for clicks, list touches, sort check boxes, radio groups and the list's
 * load-more callback, so each handler switches on the view id.
 */
public class SearchShopActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, XListView.OnXListViewListener {
    public static final String TAG = "SearchShopActivity";
    /**
     * Tokens tell the AsyncQueryHandler callbacks which operation finished; onQueryComplete
     * handles only TOKEN_QUERY_HISTORY.
     */
    private static final int TOKEN_QUERY_HISTORY = 1044481;
    private static final int TOKEN_INSERT_HISTORY = 1044483;
    private View mSearchSortTag;
    private Context mContext;
    private EditText search;
    private View clear;
    private XListView mLvGoodsList;
    /**
     * When mKeyword is empty, mKeywordHint stands in as the search term, both in the request and
     * in the history row.
     */
    private String mKeyword;
    private String mKeywordHint;
    /**
     * Holds history, clear, hot_search or product entries. In product mode each adapter row draws
     * two of them.
     */
    private List<SearchModel> mList;
    private AsyncQueryHandler mQueryHandler;
    private GoodsAdapter mGoodsAdapter;
    /**
     * 1-based result page. initLoading and the sort clicks reset it, onLoadMore raises it, and a
     * failed request with page above 1 lowers it again.
     */
    private int page;
    private EmptyView emptyView;
    private RelativeLayout title;
    //筛选价格相关
    private CheckBox mCbPrices, mCbSales, mCbRecommend, mCbTime;
    private FilterModel mFilterModel;
    private CartFloatView mCartFloatView;
    private ShoppingCarUtil.ShoppingcarCountListener mShoppingcarCountListener;
    /**
     * Set only when the hot-keyword response holds words; the tag click listener indexes into it
     * by tag position.
     */
    private List<String> mHotWords;
    public static final String ORDER_RECOMMEND = "recommend";
    public static final String ORDER_PRICE = "price";
    public static final String ORDER_SALES = "sales";
    public static final String ORDER_SALE_TIME = "sale_time";
    public static final String SORT_ASC = "asc";
    public static final String SORT_DESC = "desc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_search);
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyBoardAndclearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mShoppingcarCountListener != null)
            ShoppingCarUtil.getInstance().removeCountListener(mShoppingcarCountListener);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchShopActivity.class));
    }

    public static void start(Context context, String hintKeyword) {
        Intent intent = new Intent(context, SearchShopActivity.class);
        intent.putExtra("hint_keyword", hintKeyword);
        context.startActivity(intent);
    }

    /**
     * Order matters here: the adapter and empty view are created before queryHistory uses them,
     * and mQueryHandler is built just before queryHistory starts its query.
     */
    public void init() {
        mList = new ArrayList<SearchModel>();
        mContext = this;
        title = (RelativeLayout) findViewById(R.id.title);

        // From API 19 on, pushes the title layout down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.title_layout).setPadding(0, CommonUtils.getStatusBarHeight(context), 0, 0);
        }


        mGoodsAdapter = new GoodsAdapter();
        mSearchSortTag = findViewById(R.id.view_search_sort);
        mSearchSortTag.setVisibility(View.GONE);

        emptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        emptyView.show(false);


        findViewById(R.id.back).setOnClickListener(this);
        search = (EditText) findViewById(R.id.search_edit);
        search.setOnEditorActionListener(new SearchEditorActionListener());
        search.addTextChangedListener(new SearchTextWatcher());
        search.requestFocus();
        clear = findViewById(R.id.clear);
        clear.setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);

        mLvGoodsList = (XListView) findViewById(R.id.listview);
        mLvGoodsList.setPullRefreshEnable(false);
        mLvGoodsList.setXListViewListener(this);
        mLvGoodsList.setPullLoadEnable(2);
        mLvGoodsList.setFooterReady(true);
        mLvGoodsList.setAdapter(mGoodsAdapter);
        mLvGoodsList.setXListViewListener(this);
        mLvGoodsList.setOnTouchListener(this);
        mLvGoodsList.setOnItemClickListener(new ResultItemClickListener());
        // The tag position indexes mHotWords. Filling the box first matters because startSearch
        // reads the keyword back from the edit text.
        mGoodsAdapter.setTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                search.setText(mHotWords.get(position));
                mKeyword = mHotWords.get(position);
                startSearch();
                return false;
            }
        });
        initSort();
        mQueryHandler = new HistoryQueryHandler(this.getContentResolver());
        queryHistory();
        mCartFloatView = (CartFloatView) findViewById(R.id.cart_view);

        //回到顶部
        mCartFloatView.setOnCartFloatViewClickListener(new CartFloatView.OnCartFloatViewClickListener() {
            @Override
            public void onCartItemClick(int cartRow) {
            }

            @Override
            public void onBackTopBottomClick() {
                mLvGoodsList.smoothScrollToPosition(0);

            }
        });

        mShoppingcarCountListener = new ShoppingCarUtil.ShoppingcarCountListener() {
            @Override
            public void onCountChange(int number) {
                if (mCartFloatView != null)
                    mCartFloatView.setCartNum(number);
            }
        };
        // Registered here and removed in onDestroy. The badge is also seeded from the database
        // count so it shows a value before any change is reported.
        ShoppingCarUtil.getInstance().addCountListener(mShoppingcarCountListener);
        int count = LotteryDbDao.getShoppingCarCount(mContext);
        mCartFloatView.setCartNum(count);
        //开启键盘
        search.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showKeyboard(SearchShopActivity.this, search);
            }
        }, 100);
        // The hint comes from start(context, hintKeyword) and becomes the fallback search term.
        Intent intent = getIntent();
        if (intent.hasExtra("hint_keyword")) {
            mKeywordHint = intent.getStringExtra("hint_keyword");
            search.setHint(mKeywordHint);
        }
    }

    /**
     * Selected marks the active sort box; for price, sales and time, checked means ascending.
     * mFilterModel is new here, so order and sort start null and become recommend and asc, and the
     * recommend branch is the one taken.
     */
    private void initSort() {
        mCbPrices = (CheckBox) findViewById(R.id.cb_price);
        mCbSales = (CheckBox) findViewById(R.id.cb_sales);
        mCbRecommend = (CheckBox) findViewById(R.id.cb_recommend);
        mCbTime = (CheckBox) findViewById(R.id.cb_time);

        // Check listeners turn the check state into the sort direction, while click listeners in
        // onClick set the order and search again. Recommend gets only a click listener.
        mCbPrices.setOnCheckedChangeListener(this);
        mCbSales.setOnCheckedChangeListener(this);
        mCbTime.setOnCheckedChangeListener(this);
        mCbPrices.setOnClickListener(this);
        mCbRecommend.setOnClickListener(this);
        mCbSales.setOnClickListener(this);
        mCbTime.setOnClickListener(this);
        mFilterModel = new FilterModel();
        if (TextUtils.isEmpty(mFilterModel.order)) {
            mFilterModel.order = ORDER_RECOMMEND;
        }
        if (TextUtils.isEmpty(mFilterModel.sort)) {
            mFilterModel.sort = SORT_ASC;
        }
        if (mFilterModel.order.equals(ORDER_PRICE)) {
            mCbPrices.setSelected(true);
            if (mFilterModel.sort.equals(SORT_ASC)) {
                mCbPrices.setChecked(true);
            } else if (mFilterModel.sort.equals(SORT_DESC)) {
                mCbPrices.setChecked(false);
            }
        } else if (mFilterModel.order.equals(ORDER_RECOMMEND)) {
            mCbRecommend.setSelected(true);
        } else if (mFilterModel.order.equals(ORDER_SALES)) {
            mCbSales.setSelected(true);
            if (mFilterModel.sort.equals(SORT_ASC)) {
                mCbSales.setChecked(true);
            } else if (mFilterModel.sort.equals(SORT_DESC)) {
                mCbSales.setChecked(false);
            }
        } else if (mFilterModel.order.equals(ORDER_SALE_TIME)) {
            mCbTime.setSelected(true);
            if (mFilterModel.sort.equals(SORT_ASC)) {
                mCbTime.setChecked(true);
            } else if (mFilterModel.sort.equals(SORT_DESC)) {
                mCbTime.setChecked(false);
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
        //如果按了返回键，需要强制关闭开启的键盘
        CommonUtils.hideKeyboard(this, search);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Moves focus from the edit box to the list on any list touch. The event is still passed
        // to the activity's own touch handling.
        mLvGoodsList.requestFocus();
        return super.onTouchEvent(event);
    }

    //查询搜索历史
    public void queryHistory() {
        // Clearing the list first removes earlier products. History rows are later prepended and
        // the hot row appended, so history stays above the hot row whichever callback arrives
        // first.
        mList.clear();
        mGoodsAdapter.notifyDataSetChanged();
        String selection = "is_product=?";
        String[] selectionArgs = new String[]{
                "1"
        };
        emptyView.show(false);
        // The ordering by time, newest first, and the limit of 5 go in the sort-order argument.
        mQueryHandler.startQuery(TOKEN_QUERY_HISTORY, null, AppContentProvider.SearchHistory.contentUri, null, selection, selectionArgs, " order by time desc limit 5");
        mLvGoodsList.setPullLoadEnable(2);
        getHotWords();
    }

    /**
     * 获取热词
     */
    private void getHotWords() {
        // Cancelling here also drops any search request still pending, for example when the box is
        // emptied mid-search.
        cancelRequest();
        String url = ApiUrls.lotteryBaseUrl + "/search/hot_keywords?type=product";
        addRequest(new GsonRequest<HotWordModel>(url, HotWordModel.class, CommonUtils.getRequestHeaders(getApplicationContext()),
                new Response.Listener<HotWordModel>() {
                    @Override
                    public void onResponse(HotWordModel response) {
                        onHotWordsLoaded(response);
                    }

                    public void onHotWordsLoaded(HotWordModel response) {
                        // A null or empty keyword list adds no hot row. The error listener below
                        // does nothing, so a failed fetch just leaves the row out.
                        if (response != null && response.getKeywords() != null && !response.getKeywords().isEmpty()) {
                            mHotWords = response.getKeywords();
                            SearchModel hotSearch = new SearchModel();
                            hotSearch.itemType = "hot_search";
                            hotSearch.word = mHotWords;
                            mGoodsAdapter.appendItem(hotSearch);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each radio button's tag is expected to be a TagsEntity. checkedId is always recorded,
        // but tagId is set and a search run only when a tag is present.
        MallMainCategoryEntity.MainCategoriesEntity.SecondCategoriesEntity.TagsEntity tag = (MallMainCategoryEntity.MainCategoriesEntity.SecondCategoriesEntity.TagsEntity) group.findViewById(checkedId).getTag();
        mFilterModel.checkedId = checkedId;
        if (tag != null) {
            mFilterModel.tagId = tag.getTag_id() + "";
            requestSearch();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // All three boxes map the same way: checked means asc, unchecked means desc. The order
        // field itself is set in onClick.
        switch (buttonView.getId()) {
            case R.id.cb_price:
                if (isChecked) {
                    mFilterModel.sort = SORT_ASC;
                } else {
                    mFilterModel.sort = SORT_DESC;
                }
                break;
            case R.id.cb_sales:
                if (isChecked) {
                    mFilterModel.sort = SORT_ASC;
                } else {
                    mFilterModel.sort = SORT_DESC;
                }

                break;
            case R.id.cb_time:
                if (isChecked) {
                    mFilterModel.sort = SORT_ASC;
                } else {
                    mFilterModel.sort = SORT_DESC;
                }
                break;
        }

    }

    public void startSearch() {
        mKeyword = search.getText().toString().trim();
        // The test uses the raw text, so text of only spaces passes. The trimmed keyword is then
        // empty, and the hint is used in both the request and the history row.
        if (TextUtils.isEmpty(search.getText()) && TextUtils.isEmpty(mKeywordHint)) {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.please_input_search_keyword));
        } else {
            mSearchSortTag.setVisibility(View.VISIBLE);
            mKeyword = search.getText().toString().trim();
            // initLoading resets page to 1 before requestSearch, so the request clears the list
            // and fetches the first page.
            cancelRequest();
            initLoading();
            requestSearch();
            // Saves the term under is_product, the column queryHistory filters on, stamped with
            // the current time so it sorts as the newest entry.
            ContentValues values = new ContentValues();
            values.put("time", System.currentTimeMillis());
            values.put("keyword", TextUtils.isEmpty(mKeyword) ? mKeywordHint : mKeyword);
            values.put("is_product", true);
            mQueryHandler.startInsert(TOKEN_INSERT_HISTORY, null, AppContentProvider.SearchHistory.contentUri, values);
            hideKeyBoardAndclearFocus();
        }
    }

    public void initLoading() {
        emptyView.showNetworkNotGoodStatus(false);
        emptyView.show(true);
        page = 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sends the request again with the current page and filters.
            case R.id.refresh:
                emptyView.showNetworkNotGoodStatus(false);
                requestSearch();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.search_btn:
                startSearch();
                break;
            case R.id.clear:
                // Emptying the text fires SearchTextWatcher, which reloads history and hot words.
                search.setText("");
                search.requestFocus();
                mCartFloatView.setVisibility(View.GONE);
                mSearchSortTag.setVisibility(View.GONE);
                break;
            case R.id.cb_recommend:
                page = 1;

                mFilterModel.order = ORDER_RECOMMEND;
                // Recommend sends an empty sort value.
                mFilterModel.sort = "";
                mCbRecommend.setSelected(true);
                mCbPrices.setSelected(false);
                mCbSales.setSelected(false);
                mCbTime.setSelected(false);

                startSearch();
                break;
            case R.id.cb_price:

                page = 1;

                mFilterModel.order = ORDER_PRICE;
                // A click has already toggled the box, and its check listener has flipped the sort
                // direction, before onClick runs. So clicking the selected price box reverses the
                // order, while the first click on it forces checked and so ascending.
                if (mCbPrices.isSelected()) {
                    startSearch();
                } else {

                    mCbPrices.setChecked(true);
                    mCbPrices.setSelected(true);
                    mCbRecommend.setSelected(false);
                    mCbSales.setSelected(false);
                    mCbTime.setSelected(false);

                    startSearch();
                }
                break;
            case R.id.cb_sales:

                page = 1;

                mFilterModel.order = ORDER_SALES;
                if (mCbSales.isSelected()) {
                    startSearch();
                } else {
                    // setChecked(false) after the click toggle always leaves sales descending on
                    // its first selection. If the box was unchecked, the click checks it (asc) and
                    // this line unchecks it (desc); if it was checked, the click already unchecked
                    // it.
                    mCbSales.setChecked(false);
                    mCbSales.setSelected(true);
                    mCbRecommend.setSelected(false);
                    mCbPrices.setSelected(false);
                    mCbTime.setSelected(false);
                    startSearch();
                }
                break;
            case R.id.cb_time:

                page = 1;

                mFilterModel.order = ORDER_SALE_TIME;
                if (mCbTime.isSelected()) {
                    startSearch();
                } else {
                    // Same as sales: the first time the time box is selected, the sort ends up
                    // descending.
                    mCbTime.setChecked(false);
                    mCbTime.setSelected(true);
                    mCbRecommend.setSelected(false);
                    mCbPrices.setSelected(false);
                    mCbSales.setSelected(false);
                    startSearch();
                }
                break;
            default:
                break;
        }
    }

    private static final int TOKEN_DELETE_HISTORY = 1044482;

    private void requestSearch() {
        cancelRequest();
        // Only a first-page request clears the list, which also removes history and hot rows.
        // Later pages append to the products already shown.
        if (page <= 1) {
            mList.clear();
            mGoodsAdapter.notifyDataSetChanged();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("keywords", TextUtils.isEmpty(mKeyword) ? mKeywordHint : mKeyword);
        params.put("type", "product");

        // The page number, order and sort are sent as string form parameters.
        params.put("page", (page) + "");
        params.put("order", mFilterModel.order + "");
        params.put("sort", mFilterModel.sort + "");
        String url = ApiUrls.lotteryBaseUrl + "/search";
        GsonRequest req = new GsonRequest<SearchModel>(url, SearchModel.class, CommonUtils.getRequestHeaders(getApplicationContext()),
                new Response.Listener<SearchModel>() {
                    @Override
                    public void onResponse(SearchModel response) {
                        onSearchLoaded(response);
                    }

                    public void onSearchLoaded(SearchModel response) {
                        emptyView.show(false);
                        if (response != null) {
                            // Any products are appended after those already shown, and the list's
                            // load-more mode is set to 1.
                            if (response.products != null && response.products.size() > 0) {
                                mList.addAll(response.products);
                                mGoodsAdapter.notifyDataSetChanged();
                                mLvGoodsList.setPullLoadEnable(1);
                                mCartFloatView.setVisibility(View.VISIBLE);
                            } else {
                                mCartFloatView.setVisibility(View.VISIBLE);

                                // An empty first page hides the cart button and sort bar and shows
                                // the no-data view. An empty later page only ends loading, with
                                // mode 3.
                                if (page == 1) {
                                    mCartFloatView.setVisibility(View.GONE);
                                    mSearchSortTag.setVisibility(View.GONE);
                                    emptyView.showNothingData(getResources().getString(R.string.mall_search_no_data),
                                            R.drawable.mall_search_no_data_icon);
                                }

                                mLvGoodsList.stopLoadMore();
                                mLvGoodsList.setPullLoadEnable(3);

                            }
                        } else {
                            mCartFloatView.setVisibility(View.VISIBLE);

                            if (page == 1) {
                                emptyView.showNothingData(getResources().getString(R.string.mall_search_no_data),
                                        R.drawable.mall_search_no_data_icon);
                                mCartFloatView.setVisibility(View.GONE);
                            }

                            mLvGoodsList.stopLoadMore();
                            mLvGoodsList.setPullLoadEnable(3);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Rolling page back means the next load-more asks again for the page that
                        // failed.
                        if (page > 1) {
                            page--;
                        }
                        mCartFloatView.setVisibility(View.GONE);
                        mLvGoodsList.stopLoadMore();
                        mLvGoodsList.setPullLoadEnable(2);
                        // The empty view's refresh action reruns requestSearch with the current
                        // page and filters.
                        CommonUtils.handleRequestError(getApplicationContext(), error, new EmptyViewErrorManager(emptyView) {
                            @Override
                            public void onRefresh() {
                                requestSearch();
                            }
                        });

                    }
                });
        req.setParams(params);
        addRequest(req);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Asks for the next page; requestSearch appends, and an error rolls page back.
        page++;
        requestSearch();
    }

    private void hideKeyBoardAndclearFocus() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(search.getWindowToken(), 0);
    }

    //查询异步操作
    class HistoryQueryHandler extends AsyncQueryHandler {

        public HistoryQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Only a history query is handled. Any rows get a trailing clear entry before being
            // prepended, giving history entries, then clear, then the hot row if one is already
            // there. No rows add nothing.
            super.onQueryComplete(token, cookie, cursor);
            switch (token) {
                case TOKEN_QUERY_HISTORY:
                    List<SearchModel> list = LotteryDbDao.readSearches(cursor);
                    if (list != null && list.size() != 0) {
                        SearchModel model = new SearchModel();
                        model.itemType = "clear";
                        list.add(model);
                        mGoodsAdapter.prependItems(list);
                    }
                    break;
            }
        }
    }

    //搜索输入框内写入文字监听
    class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String key = s.toString();
            // Any text shows the clear button. Empty text cancels requests, reloads history and
            // hot words, and reopens the keyboard after 100 ms.
            if (key.length() > 0) {
                // 显示删除按钮
                clear.setVisibility(View.VISIBLE);
            } else {
                cancelRequest();
                // 隐藏删除按钮
                clear.setVisibility(View.GONE);

                queryHistory();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showKeyboard(SearchShopActivity.this, search);
                    }
                }, 100);
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void afterTextChanged(Editable s) {

        }
    }

    //搜索框监听
    class SearchEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returns false even after starting a search, so the default editor action still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearch();
            }
            return false;
        }
    }

    //搜索结果点击
    class ResultItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Shifted down by one to turn the list position into an adapter index, as the list
            // puts one row before the adapter's rows.
            position--;
            switch (mGoodsAdapter.getItemViewType(position)) {
                case 0: {
                    // Tapping a history row deletes its stored entry and then searches, and
                    // startSearch saves it again with a new time, so it moves to the top.
                    mKeyword = mList.get(position).keyword;
                    search.setText(mKeyword);
                    search.setSelection(mKeyword.length());
                    hideKeyBoardAndclearFocus();
                    mGoodsAdapter.notifyDataSetChanged();
                    LotteryDbDao.deleteSearch(getApplicationContext(), "keyword=?", new String[]{
                            mKeyword
                    });
                    startSearch();
                    break;
                }
                case 1: {
                    // Passing null selection deletes every stored search. Only history and clear
                    // rows leave the list; the hot row stays.
                    LotteryDbDao.deleteSearch(getApplicationContext(), null, null);
                    mGoodsAdapter.removeHistoryItems();
                    break;
                }
            }
        }
    }

    class GoodsAdapter extends BaseAdapter {

        private TagFlowLayout.OnTagClickListener tagClickListener;

        @Override
        public int getItemViewType(int position) {
            // Maps itemType to the four view types 0 to 3. Any other value falls back to the base
            // class's type.
            switch (mList.get(position).itemType) {
                case "search":
                    return 0;
                case "clear":
                    return 1;
                case "product":
                    return 2;
                case "hot_search":
                    return 3;
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // An empty list also resets the list's load-more mode to 2 as a side effect.
            if (mList == null || mList.size() == 0) {
                mLvGoodsList.setPullLoadEnable(2);
                return 0;
            }
            if (mList.get(0).itemType.equals("product")) {
                // In product mode each row holds two products, rounded up: 5 products give 3 rows.
                return mList.size() % 2 == 0 ? mList.size() / 2 : mList.size() / 2 + 1;
            }
            return mList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated only when none is recycled. The list recycles per view type, so a
            // reused view already has the right layout.
            if (convertView == null) {
                switch (getItemViewType(position)) {
                    case 0:
                        convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item, null);
                        break;
                    case 1:
                        convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item_clear, null);
                        break;
                    case 2:
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_commodity_show_4_search_shop_listview, null);
                        break;
                    case 3:
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_search, null);
                        break;

                }
            }
            switch (getItemViewType(position)) {
                case 0:
                    TextView mTv = ViewFinder.findCachedView(convertView, R.id.text);
                    mTv.setText(mList.get(position).keyword);
                    break;
                case 2:
                    CommodityShowItemView left = ViewFinder.findCachedView(convertView, R.id.commodity_left);
                    CommodityShowItemView right = ViewFinder.findCachedView(convertView, R.id.commodity_right);
                    // Row p shows entries 2p and 2p+1. With 5 products, row 2 shows index 4 and
                    // hides the right cell, since 5 is at least the size.
                    left.setSearchModel(mList.get(position * 2));
                    if (position * 2 + 1 >= mList.size()) {
                        right.setVisibility(View.INVISIBLE);
                    } else {
                        right.setVisibility(View.VISIBLE);
                        right.setSearchModel(mList.get(position * 2 + 1));
                    }
                    break;
                case 3:
                    // The hot row is filled only when the inflated view is a HotSearchView;
                    // otherwise it is hidden.
                    if (mList.get(position) != null && convertView instanceof HotSearchView) {
                        convertView.setVisibility(View.VISIBLE);
                        ((HotSearchView) convertView).setupView(tagClickListener, mList.get(position).word);
                    } else {
                        convertView.setVisibility(View.GONE);
                    }
                    break;

            }

            return convertView;
        }

        public void prependItems(List<SearchModel> list) {
            if (mList == null) {
                mList = new ArrayList<SearchModel>();
            }
            // Inserts at index 0 so history sits above entries already in the list, such as the
            // hot row.
            mList.addAll(0, list);
            notifyDataSetChanged();
        }

        public void appendItem(SearchModel item) {
            if (mList == null) {
                mList = new ArrayList<SearchModel>();
            }
            mList.add(item);
            notifyDataSetChanged();
        }

        public void setTagClickListener(TagFlowLayout.OnTagClickListener clickListener) {
            tagClickListener = clickListener;
        }

        public void removeHistoryItems() {
            if (mList != null && !mList.isEmpty()) {
                Iterator<SearchModel> iterator = mList.iterator();
                while (iterator.hasNext()) {
                    SearchModel item = iterator.next();
                    // Removes only history and clear entries through the iterator, so the list can
                    // change while it is walked, and the hot row and products stay.
                    if (item != null && ("clear".equals(item.itemType) || "search".equals(item.itemType))) {
                        iterator.remove();
                    }
                }
                notifyDataSetChanged();
            }
        }

    }



    /**
     * Mutable holder for the current sort and filter. requestSearch reads only order and sort;
     * checkedId and tagId are written by the radio handler, and toString leaves checkedId out.
     */
    public static class FilterModel {

        String order;
        String sort;
        String categoryId;
        String tagId;
        int checkedId;

        @Override
        public String toString() {
            return "FilterModel{" +
                    "order='" + order + '\'' +
                    ", sort='" + sort + '\'' +
                    ", category_id='" + categoryId + '\'' +
                    ", tag_id='" + tagId + '\'' +
                    '}';
        }
    }

}
