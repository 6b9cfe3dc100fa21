/*
 * Shows the results of a keyword search that arrive with the launching Intent, and keeps them in
 * one shared list that the adapter displays. init reads the extras and picks the search type from
 * the first passed item. It then calls requestSearch, which clears the list and fetches page 1
 * from the server's /search endpoint; showSearchResult appends the part of the response that
 * matches the type. Loading more raises page and appends, and a failed request rolls page back.
 * For products, four sort checkboxes set the order and sort held in mFilterModel, and each tap on
 * one restarts at page 1, while tapping a row opens a detail screen chosen by the row's view type.
 */
package com.ralvador.lottery;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.adapter.SearchResultAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.entity.MallMainCategoryEntity;
import com.ralvador.lottery.entity.ProfileUser;
import com.ralvador.lottery.model.SearchModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 搜索结果页面
 *
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, XListView.OnXListViewListener {
    /**
     * Shared with the adapter: it is passed in at construction and again through setList, cleared
     * before page 1 and appended to on later pages. It is null when the Intent has no "result"
     * extra.
     */
    private ArrayList<SearchModel> list;
    private XListView lv;
    private SearchResultAdapter adapter;
    private String keywords;
    private EmptyView emptyView;
    /**
     * 1-based page of the next request. onLoadMore raises it, the sort clicks reset it to 1, and
     * the error listener steps it back so a failed page is asked for again.
     */
    private int page = 1;
    /**
     * Stays null unless the first passed item has one of the four known itemType values, and
     * requestSearch does nothing while it is null.
     */
    private String type;
    private boolean isSport;
    private DeprecatedTitleView mTitle;
    private GestureDetector mGestureDetector;


    /**
     * Current product filter: order and sort are the values requestSearch sends for product
     * searches, and categoryCheckedId records the id of the checked radio button.
     */
    public static class FilterModel{
        String order;///排序相关
        String sort;///升序 Asc 降序 Desc
        String categoryId;
        String tagId;
        @Override
        public String toString() {
            return "FilterModel{" +
                    "order='" + order + '\'' +
                    ", sort='" + sort + '\'' +
                    ", category_id='" + categoryId + '\'' +
                    ", tag_id='" + tagId + '\'' +
                '}';
        }
        int categoryCheckedId;
    }
    ///经过筛选条件之后的model
    private FilterModel mFilterModel;

    /**
     * Values sent as the sort request parameter.
     */
    public static final String SORT_DESC = "desc";
    public static final String SORT_ASC = "asc";

    /**
     * Values sent as the order request parameter; each of these except recommend pairs with one
     * sort checkbox that also carries a direction.
     */
    public static final String ORDER_PRICE = "price";///价格
    public static final String ORDER_SALES = "sales";///销量
    public static final String ORDER_SALE_TIME = "sale_time";///时间
    public static final String ORDER_RECOMMEND = "recommend";///推荐

    /**
     * 标题监听
     */
    private DeprecatedTitleView.TitleViewListener mTitleViewListener = new DeprecatedTitleView.BaseTitleViewListener() {
        @Override
        public void onLeftClicked() {
            finish();
        }
    };
    private View mSearchSortTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        init();
    }

    public void init(){
        mTitle = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        mTitle.setTitle(getString(R.string.search_result));
        mTitle.setTitleViewListener(mTitleViewListener);
        mTitle.setLeftButton(R.drawable.return_btn_style);
        // From KitKat on, the title bar is padded at the top by the status bar height so its
        // content sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            mTitle.setPadding(0,CommonUtils.getStatusBarHeight(getApplicationContext()),0,0);
        }

        // The initial results, keyword and sport flag all come from Intent extras; the sport flag
        // defaults to false.
        list = getIntent().getParcelableArrayListExtra("result");
        keywords = getIntent().getStringExtra("keyword");
        adapter = new SearchResultAdapter(this, list);
        isSport = getIntent().getBooleanExtra("sport", false);
        lv = (XListView) findViewById(R.id.listview);
        // Pull-to-refresh is switched off, so onRefresh has nothing to do.
        lv.setPullRefreshEnable(false);
        lv.setPullLoadEnable(2);
        lv.setFooterReady(true);
        lv.setAdapter(adapter);
        lv.setXListViewListener(this);
        lv.setOnItemClickListener(this);
        lv.setOnTouchListener(this);

        emptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mSearchSortTag = findViewById(R.id.view_search_sort);
        if (list != null && list.size() > 0) {
            // In a sport search every passed item is relabeled, so the type check below takes the
            // sport branch.
            if (isSport) {
                for (SearchModel model : list) {
                    model.itemType = "sport";
                }
            }
            TextView info = (TextView) findViewById(R.id.info);
            String mKey = null;
            //越长显示为8个字符串并且带三个点”...“
            if (!TextUtils.isEmpty(keywords)) {
                // A 10-character keyword becomes its first 8 characters plus "...", one of 8 or
                // fewer is shown whole, and a null or empty keyword gives an empty string.
                if (keywords.length() > 8) {
                    mKey = keywords.substring(0, 8) + "...";
                } else {
                    mKey = keywords;
                }
            } else {
                mKey = "";
            }
            // The first item alone decides the type for the whole page. Only the product branch
            // shows the sort bar and calls initSort, which is the only place mFilterModel is
            // created.
            if (list.get(0).itemType.equals("user")) {//检测到人物
                info.setText(String.format(getString(R.string.contain_keyword_user), mKey));
                type = "user";
                emptyView.show(false);
                mSearchSortTag.setVisibility(View.GONE);
                lv.setPullLoadEnable(4);
            } else if (list.get(0).itemType.equals("sport")) {//检测到球队
                info.setText(String.format(getString(R.string.contain_keyword_team), mKey));
                type = "sport";
                mSearchSortTag.setVisibility(View.GONE);
            } else if (list.get(0).itemType.equals("topic")) {//检测到话题
                info.setText(String.format(getString(R.string.contain_keyword_topic), mKey));
                type = "topic";
                mSearchSortTag.setVisibility(View.GONE);
                emptyView.show(false);
                lv.setPullLoadEnable(4);
            } else if (list.get(0).itemType.equals("product")) {//检测到商品
                info.setText(String.format(getString(R.string.contain_keyword_product), mKey));
                type = "product";
                mSearchSortTag.setVisibility(View.VISIBLE);
                emptyView.show(false);
                initSort();
                lv.setPullLoadEnable(4);
            }
        }
        // Refetches from the server even though results were passed in: page is 1, so
        // requestSearch clears the passed list first.
        requestSearch();
    }

    private CheckBox mCbPrices;
    private CheckBox mCbSales;
    private CheckBox mCbRecommend;
    private CheckBox mCbTime;
    /**
     * Selected marks which checkbox is the active order, and checked marks ascending. A fresh
     * FilterModel starts at recommend/asc, so only the recommend box ends up selected.
     * Checked-change listeners are attached before any setChecked call, so those calls also keep
     * mFilterModel.sort in step.
     */
    private void initSort(){
        mCbPrices = (CheckBox) findViewById(R.id.cb_price);
        mCbSales = (CheckBox) findViewById(R.id.cb_sales);
        mCbRecommend = (CheckBox)findViewById(R.id.cb_recommend);
        mCbTime = (CheckBox)findViewById(R.id.cb_time);

        mCbPrices.setOnCheckedChangeListener(this);
        mCbSales.setOnCheckedChangeListener(this);
        mCbTime.setOnCheckedChangeListener(this);

        mCbPrices.setOnClickListener(this);
        mCbRecommend.setOnClickListener(this);
        mCbSales.setOnClickListener(this);
        mCbTime.setOnClickListener(this);
        mFilterModel = new FilterModel();
        if (TextUtils.isEmpty(mFilterModel.order)){
            mFilterModel.order = ORDER_RECOMMEND;
        }
        if (TextUtils.isEmpty(mFilterModel.sort)){
            mFilterModel.sort = SORT_ASC;
        }
        if (mFilterModel.order.equals(ORDER_PRICE)){
            mCbPrices.setSelected(true);
            if (mFilterModel.sort.equals(SORT_ASC)){
                mCbPrices.setChecked(true);
            } else if (mFilterModel.sort.equals(SORT_DESC)){
                mCbPrices.setChecked(false);
            }
        } else  if (mFilterModel.order.equals(ORDER_RECOMMEND)){
            mCbRecommend.setSelected(true);
        } else if (mFilterModel.order.equals(ORDER_SALES)){
            mCbSales.setSelected(true);
            if (mFilterModel.sort.equals(SORT_ASC)){
                mCbSales.setChecked(true);
            } else if (mFilterModel.sort.equals(SORT_DESC)){
                mCbSales.setChecked(false);
            }
        } else if (mFilterModel.order.equals(ORDER_SALE_TIME)){
            mCbTime.setSelected(true);
            if (mFilterModel.sort.equals(SORT_ASC)){
                mCbTime.setChecked(true);
            } else if (mFilterModel.sort.equals(SORT_DESC)){
                mCbTime.setChecked(false);
            }
        }
    }

    /**
     * Builds the parameters and queues a GsonRequest through addRequest; the result arrives in
     * showSearchResult or in the error listener. On page 1 it empties the shared list and shows
     * the empty view before the request goes out.
     */
    public void requestSearch() {
        if (type == null) {
            return;
        }
        if (page <= 1) {
            list.clear();
            emptyView.show(true);
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("keywords", keywords);
        param.put("type", type);
        param.put("page", "" + page);

        // Only product searches send order and sort; after a recommend tap, sort is the empty
        // string and is sent as such.
        if (type.equals("product")){
            param.put("order",""+mFilterModel.order);
            param.put("sort",""+mFilterModel.sort);
        }
        String url = ApiUrls.lotteryBaseUrl + "/search";
        GsonRequest request = new GsonRequest<SearchModel>(url, SearchModel.class, CommonUtils.getRequestHeaders(getApplicationContext()), new Response.Listener<SearchModel>() {
            @Override
            public void onResponse(SearchModel dataList) {
                showSearchResult(dataList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Rolls back the increment made by onLoadMore so the next load-more asks for the
                // same page again; page 1 stays 1.
                if (page > 1) {
                    page--;
                }
                emptyView.show(false);
                lv.stopLoadMore();
                lv.setPullLoadEnable(2);
                ErrorEntity entity = CommonUtils.parseError(error);
                String e;
                // Prefers the message parsed from the server error and falls back to a generic
                // string when there is none.
                if (entity != null && !TextUtils.isEmpty(entity.getMessage())) {
                    e = entity.getMessage();
                } else {
                    e = getString(R.string.request_message_fail);
                }
                CommonUtils.showToast(getApplicationContext(), e);
            }
        });
        request.setParams(param);
        addRequest(request);
    }

    /**
     * Appends only the response list that matches type, so a user search ignores any sports,
     * topics or products in the same response. Load state 1 follows a non-empty page and 3 an
     * empty or missing one. For example, 20 items on page 1 and 20 more on page 2 give 40 rows.
     */
    public void showSearchResult(SearchModel dataList) {
        emptyView.show(false);
        if (dataList != null) {
            if (type.equals("sport")) {
                if (dataList.sports != null && dataList.sports.size() > 0) {
                    list.addAll(dataList.sports);
                    adapter.setList(list);
                    lv.setPullLoadEnable(1);
                } else {
                    lv.setPullLoadEnable(3);
                }
            } else if (type.equals("user")) {
                if (dataList.users != null && dataList.users.size() > 0) {
                    list.addAll(dataList.users);
                    adapter.setList(list);
                    lv.setPullLoadEnable(1);
                } else {
                    lv.setPullLoadEnable(3);
                }
            } else if (type.equals("topic")) {
                if (dataList.topics != null && dataList.topics.size() > 0) {
                    list.addAll(dataList.topics);
                    adapter.setList(list);
                    lv.setPullLoadEnable(1);
                } else {
                    lv.setPullLoadEnable(3);
                }
            } else if (type.equals("product")) {
                if (dataList.products != null && dataList.products.size() > 0) {
                    list.addAll(dataList.products);
                    adapter.setList(list);
                    lv.setPullLoadEnable(1);
                } else{
                    lv.setPullLoadEnable(3);
                }
            }
        } else {
            // Only a null response stops the load-more footer here; the non-null branches only
            // change the load state.
            lv.stopLoadMore();
            lv.setPullLoadEnable(3);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Moves the list view's position back by one before it is used with the adapter and list,
        // so the row reported as 1 reads entry 0.
        position -= 1;
        // View types 0 to 3 each open a different detail screen; any other type does nothing.
        switch (adapter.getItemViewType(position)) {
            case 0: // player / coach
                // Person rows branch on the model's type string: coach opens the coach screen with
                // coachId, customtag opens OtherInfoActivity, and any other value opens the player
                // screen; both of those pass person_id as playerId.
                switch (list.get(position).type) {
                    case "coach":
                        intent = new Intent(getApplicationContext(), CoachInfoActivity.class);
                        intent.putExtra("coachId", list.get(position).person_id);
                        break;
                    case "customtag":
                        intent = new Intent(getApplicationContext(), OtherInfoActivity.class);
                        intent.putExtra("playerId", list.get(position).person_id);
                        break;
                    default:
                        intent = new Intent(getApplicationContext(), PlayerInfoActivity.class);
                        intent.putExtra("playerId", list.get(position).person_id);
                        break;
                }
                startActivity(intent);
                break;
            case 1: // team
                intent = new Intent(getApplicationContext(), TeamInfoActivity.class);
                intent.putExtra("teamId", list.get(position).team_id);
                startActivity(intent);
                break;
            case 2: // user
                intent = new Intent(getApplicationContext(), PersonalInfoCenterActivity.class);
                // User rows pass a ProfileUser built from the row: the avatar, the numeric id as a
                // string and an empty username.
                ProfileUser user = new ProfileUser();
                user.setAvatar(list.get(position).avatar);
                user.setId(String.valueOf(list.get(position).id));
                user.setUsername("");
                intent.putExtra("profile_user", user);
                startActivity(intent);
                break;
            case 3: // topic
                intent = new Intent(context, ThreadInfoActivity.class);
                intent.putExtra("tid", list.get(position).id);
                // Topic rows pass the thread id as tid and a position of -1.
                intent.putExtra("position", -1);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the list moves focus to it. The event then goes to the activity's own
        // onTouchEvent, whose result decides whether the touch is consumed.
        lv.requestFocus();
        return super.onTouchEvent(event);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Raising page before the request keeps requestSearch from clearing the list, so the next
        // page is appended.
        page++;
        requestSearch();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int i) {
        // The checked button's tag is cast to a TagsEntity. The checked id is always recorded, but
        // the tag id is stored and a new search made only when that tag is present.
        MallMainCategoryEntity.MainCategoriesEntity.SecondCategoriesEntity.TagsEntity tagsEntity = (MallMainCategoryEntity.MainCategoriesEntity.SecondCategoriesEntity.TagsEntity) group.findViewById(i).getTag();
        mFilterModel.categoryCheckedId = i;
        if (tagsEntity != null){
            mFilterModel.tagId = ""+tagsEntity.getTag_id();
            requestSearch();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.cb_price:
                if (isChecked){
                    mFilterModel.sort = SORT_ASC;///小 -> 大
                } else {
                    mFilterModel.sort = SORT_DESC;
                }
                break;
            case R.id.cb_sales:
                if (isChecked){
                    mFilterModel.sort = SORT_ASC;///小 -> 大
                } else {
                    mFilterModel.sort = SORT_DESC;
                }
                break;
            case R.id.cb_time:
                if (isChecked){
                    mFilterModel.sort = SORT_ASC;///小 -> 大
                } else {
                    mFilterModel.sort = SORT_DESC;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cb_recommend:
                page = 1;
                mFilterModel.order = ORDER_RECOMMEND;
                // Recommend has no direction, so an empty sort is sent.
                mFilterModel.sort = "";
                mCbRecommend.setSelected(true);
                mCbPrices.setSelected(false);
                mCbSales.setSelected(false);
                mCbTime.setSelected(false);
                requestSearch();
                break;
            case R.id.cb_price:
                page = 1;
                mFilterModel.order = ORDER_PRICE;
                // Tapping the price box while it is already selected only re-requests, with the
                // direction flipped by the toggle in onCheckedChanged. Coming from another box, it
                // is forced checked, so a first tap always sorts ascending: if the toggle had left
                // it unchecked, setChecked(true) fires onCheckedChanged again and resets sort to
                // asc.
                if (mCbPrices.isSelected()){
                    requestSearch();
                } else {
                    mCbPrices.setChecked(true);
                    mCbPrices.setSelected(true);
                    mCbRecommend.setSelected(false);
                    mCbSales.setSelected(false);
                    mCbTime.setSelected(false);
                    requestSearch();
                }
                break;
            case R.id.cb_sales:
                page = 1;
                mFilterModel.order = ORDER_SALES;
                // Unlike price, first selecting sales forces the box unchecked, so it starts
                // descending; later taps on it flip the direction.
                if (mCbSales.isSelected()){
                    requestSearch();
                } else {
                    mCbSales.setChecked(false);
                    mCbSales.setSelected(true);
                    mCbRecommend.setSelected(false);
                    mCbPrices.setSelected(false);
                    mCbTime.setSelected(false);
                    requestSearch();
                }
                break;
            case R.id.cb_time:
                page = 1;
                mFilterModel.order = ORDER_SALE_TIME;
                // Time follows the same rule as sales: descending on first selection, then
                // flipping on repeat taps.
                if (mCbTime.isSelected()){
                    requestSearch();
                } else {
                    mCbTime.setChecked(false);
                    mCbTime.setSelected(true);
                    mCbRecommend.setSelected(false);
                    mCbPrices.setSelected(false);
                    mCbSales.setSelected(false);
                    requestSearch();
                }
                break;
        }
    }
}
