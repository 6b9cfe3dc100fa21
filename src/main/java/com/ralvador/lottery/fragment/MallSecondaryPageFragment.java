/*
 * Shows one second-level mall category as a list of goods, two per row, under a header that holds
 * sub-category tags and four sort boxes. The current filter (order, sort, category id, tag id and
 * selected tag index) lives in a FilterModel. Tag taps, sort-box clicks, swipe refresh and a
 * RefreshDataEvent change or reuse that filter and call requestGoodsList, which rebuilds the query
 * URL and replaces the shown goods; loadMoreGoodsList follows the server's next link and appends.
 * The model is handed to the hosting MallSecondaryPageActivity when the view is destroyed and read
 * back by category id in onCreate, so filters survive view recreation. GoodsAdapter draws from the
 * shared result entity and from a status flag that the request callbacks set.
 */
package com.ralvador.lottery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.CommodityShowItemEntity;
import com.ralvador.lottery.entity.MallMainCategoryEntity;
import com.ralvador.lottery.entity.MallSearchGoodsListEntity;
import com.ralvador.lottery.ui.mall.MallSecondaryPageActivity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.CommodityShowItemView;
import com.ralvador.lottery.view.PullLoadMoreListView;
import com.ralvador.lottery.view.flowlayout.FlowLayout;
import com.ralvador.lottery.view.flowlayout.TagAdapter;
import com.ralvador.lottery.view.flowlayout.TagFlowLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the sort boxes, checked changes on the price, sales and time boxes, and
 * checked changes in the clothes radio group. The host activity must be MallSecondaryPageActivity,
 * because several methods cast getActivity() to that type.
 */
public class MallSecondaryPageFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * init adds the page index as a suffix, so index 2 gives MallSecondaryPageFragment-2.
     */
    public String mTag = "MallSecondaryPageFragment";
    /**
     * These values are sent as the order query parameter. ORDER_RECOMMEND is the default, and
     * while the recommend box is selected no sort parameter is sent.
     */
    public static final String ORDER_PRICE = "price";
    public static final String ORDER_RECOMMEND = "recommend";
    public static final String ORDER_SALES = "sales";
    public static final String ORDER_SALE_TIME = "sale_time";

    /**
     * These values are sent as the sort parameter. A checked price, sales or time box means
     * SORT_ASC and an unchecked one means SORT_DESC.
     */
    public static final String SORT_ASC = "asc";
    public static final String SORT_DESC = "desc";

    private PullLoadMoreListView mLvGoodsList;
    private TagFlowLayout mFlowLayoutCategory;


    private GoodsAdapter mGoodsAdapter;
    /**
     * Holds the result of the last list request plus every page appended by load-more. It stays
     * null until the first successful response, and GoodsAdapter reads it directly.
     */
    private MallSearchGoodsListEntity mMallSearchGoodsListEntity;

    private Context mContext;
    /**
     * The category this page shows. Its tags feed both the flow-layout tags and the clothes radio
     * buttons, and its category id is the key for the saved filter in the host activity.
     */
    private MallMainCategoryEntity.MainCategoriesEntity.SecondCategoriesEntity mSecondCategoriesEntity;
    private TagAdapter<MallMainCategoryEntity.MainCategoriesEntity.SecondCategoriesEntity.TagsEntity> mTagAdapter;

    /**
     * Current query state. It is handed to the host activity in onDestroyView and read back in
     * init by the next instance that shows this category.
     */
    private FilterModel mFilterModel;
    /**
     * 索引
     */
    private int mIndex;

    /**
     * 筛选控件
     */
    private CheckBox mCbPrices, mCbSales, mCbTime, mCbRecommend;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * 类型，默认鞋子
     */
    private String mType = "shoes";
    /**
     * Scroll container for the clothes radio group; refreshUI shows it only for layer 2.
     */
    private HorizontalScrollView mHsClothes;
    private ImageView mIvLine1;
    private RadioGroup mRgClothes;
    private ImageView mIvLine2;
    /**
     * tag层级
     */
    private int mLayer;


    /**
     * Packs the page position, category, type, initial tag id and layer into arguments that init
     * reads back. When the category has tags, a tagId that is null, empty or "-1" makes init fall
     * back to the first tag.
     */
    public static MallSecondaryPageFragment newInstance(int index, MallMainCategoryEntity.MainCategoriesEntity.SecondCategoriesEntity secondCategoriesEntity, String type, String tagId, int layer) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putParcelable("secondCategoriesEntity", secondCategoriesEntity);
        args.putString("type", type);
        args.putString("tag_id", tagId);
        args.putInt("layer", layer);
        MallSecondaryPageFragment fragment = new MallSecondaryPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs here so that the adapter and filter model exist before onCreateView builds any view
        // that uses them.
        init();
    }

    /**
     * Reads the arguments and either restores the saved FilterModel for this category or builds a
     * new one. It needs a non-null secondCategoriesEntity argument and a MallSecondaryPageActivity
     * host.
     */
    private void init() {
        mContext = getActivity();
        mGoodsAdapter = new GoodsAdapter();
        mSecondCategoriesEntity = getArguments().getParcelable("secondCategoriesEntity");
        mIndex = getArguments().getInt("index");
        mTag = mTag + "-" + mIndex;
        mType = getArguments().getString("type");
        String bundleTagId = getArguments().getString("tag_id");
        mLayer = getArguments().getInt("layer");
        // The host keys saved models by the category id as a string, the same value onDestroyView
        // stores under.
        FilterModel model = ((MallSecondaryPageActivity) getActivity()).getFragmentStatus("" + mSecondCategoriesEntity.getCategory_id());
        if (model == null) {
            mFilterModel = new FilterModel();
            mFilterModel.category_id = mSecondCategoriesEntity.getCategory_id() + "";
            if (mSecondCategoriesEntity.getTags() != null && mSecondCategoriesEntity.getTags().size() > 0) {
                // A missing or "-1" tag id selects the first tag; any other passed id is tried as
                // given.
                mFilterModel.tag_id = TextUtils.isEmpty(bundleTagId) || bundleTagId.equals("-1") ? mSecondCategoriesEntity.getTags().get(0).getTag_id() + "" : bundleTagId;
                mFilterModel.currentTagIndex = -1;
                // Scans for the tag whose id matches. The loop does not stop early, so with
                // duplicate ids the last match wins. Example: tags with ids 7, 9 and 12 and a
                // tag_id of "9" give currentTagIndex 1.
                for (int i = 0; i < mSecondCategoriesEntity.getTags().size(); i++) {
                    if (mFilterModel.tag_id.equals(mSecondCategoriesEntity.getTags().get(i).getTag_id() + "")) {
                        mFilterModel.currentTagIndex = i;
                    }
                }
                // No tag matched the passed id, so the first tag is used instead. This keeps
                // currentTagIndex a valid position for the tag views.
                if (mFilterModel.currentTagIndex == -1) {
                    mFilterModel.currentTagIndex = 0;
                    mFilterModel.tag_id = mSecondCategoriesEntity.getTags().get(0).getTag_id() + "";
                }
            } else {
                // With no tags the passed id is kept as it is, possibly null or "-1".
                // requestGoodsList sends a tag id only when it parses to a positive number.
                mFilterModel.tag_id = bundleTagId;
            }
        } else {
            mFilterModel = model;
        }
        // Needed so the onEvent handlers below receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall_secondary, null);
        initView(view);
        return view;
    }

    /**
     * Builds the header (tags, clothes radio group, sort boxes) into the list and restores the
     * sort boxes from mFilterModel. It then lays out the tag views and issues the first request.
     */
    private void initView(View view) {
        mLvGoodsList = (PullLoadMoreListView) view.findViewById(R.id.lv_goods);

        View header = View.inflate(mContext, R.layout.view_mall_secodary_header, null);
        mFlowLayoutCategory = (TagFlowLayout) header.findViewById(R.id.flow_layout_sub_category);
        // Only one sub-category tag can be selected at a time.
        mFlowLayoutCategory.setMaxSelectCount(1);
        //标签点击
        mFlowLayoutCategory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                //sub category
                mFilterModel.tag_id = mSecondCategoriesEntity.getTags().get(position).getTag_id() + "";
                mFilterModel.currentTagIndex = position;
                requestGoodsList();
                // Records an analytics event chosen by page type; any other type records nothing.
                switch (mType) {
                    case "shoes":
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "second_level_1_tags_all_click");
                        break;
                    case "kits":
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "second_level_2_tags_all_click");
                        break;
                    case "others":
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "second_level_1_tags_all_click");
                        break;
                }
                return false;
            }


        });

        mIvLine1 = (ImageView) header.findViewById(R.id.iv_line1);
        mIvLine2 = (ImageView) header.findViewById(R.id.iv_line2);
        mHsClothes = (HorizontalScrollView) header.findViewById(R.id.hs_clothes);
        mRgClothes = (RadioGroup) header.findViewById(R.id.rg_clothes);
        // Registered before refreshUI, so checking the saved radio button in setupClothesChildView
        // already runs onCheckedChanged.
        mRgClothes.setOnCheckedChangeListener(this);

        // The header becomes list position 0, which the back-to-top logic below relies on.
        mLvGoodsList.addHeaderView(header);
        mLvGoodsList.setFooterReady(true);
        // Load-more starts at value 2; the request callbacks later switch it among 1, 2 and 3.
        mLvGoodsList.setPullLoadEnable(2);
        mLvGoodsList.setAdapter(mGoodsAdapter);
        mLvGoodsList.setXListViewListener(new PullLoadMoreListView.OnXListViewListener() {
            @Override
            public void onLoadMore() {
                loadMoreGoodsList();
                // Load-more analytics are likewise chosen by page type, with no event for any
                // other type.
                switch (mType) {
                    case "shoes":
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "second_level_1_product_load_more");
                        break;
                    case "kits":
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "second_level_2_product_load_more");
                        break;
                    case "others":
                        MobclickAgent.onEvent(BaseApplication.getInstance(), "second_level_3_product_load_more");
                        break;
                }

            }
        });
        mLvGoodsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once scrolling stops with the header at the top, the back-to-top control is
                // hidden.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (mLvGoodsList.getFirstVisiblePosition() == 0) {
                        ((MallSecondaryPageActivity) getActivity()).showBackToTop(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top control shows once the first visible position is 2 or more.
                // Since the header counts as 0, this happens after the first goods row has
                // scrolled away.
                if (firstVisibleItem >= 2) {
                    ((MallSecondaryPageActivity) getActivity()).showBackToTop(true);
                }

            }
        });


        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // A swipe refresh reloads from the first page with the current filter. Both request
        // callbacks stop the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestGoodsList();
            }
        });

        mCbPrices = (CheckBox) header.findViewById(R.id.cb_price);
        mCbSales = (CheckBox) header.findViewById(R.id.cb_sales);
        mCbRecommend = (CheckBox) header.findViewById(R.id.cb_recommend);
        mCbTime = (CheckBox) header.findViewById(R.id.cb_time);
        // Only price, sales and time carry a direction, so only they get a checked-change
        // listener; recommend is click-only.
        mCbPrices.setOnCheckedChangeListener(this);
        mCbSales.setOnCheckedChangeListener(this);
        mCbTime.setOnCheckedChangeListener(this);
        mCbPrices.setOnClickListener(this);
        mCbRecommend.setOnClickListener(this);
        mCbSales.setOnClickListener(this);
        mCbTime.setOnClickListener(this);
        // A new model has no order or sort yet, so it defaults to recommended, ascending.
        if (TextUtils.isEmpty(mFilterModel.order)) {
            mFilterModel.order = ORDER_RECOMMEND;
        }
        if (TextUtils.isEmpty(mFilterModel.sort)) {
            mFilterModel.sort = SORT_ASC;
        }
        // Restores the boxes from the model: selected marks the active order and checked marks
        // ascending. Any onCheckedChanged call caused by setChecked here writes back the same sort
        // value.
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

        // Tag views are built only after mFilterModel holds its final tag index, because both the
        // flow layout and the radio group select that index.
        refreshUI();
        //获取欲购产品列表
        requestGoodsList();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Chooses the tag UI by layer. Layer 1 shows the flow-layout tags, layer 2 the horizontal
     * clothes radio group, and layer 3 neither, also hiding the first divider. Any other layer
     * leaves the layout's own visibility unchanged.
     */
    private void refreshUI() {
        if (mSecondCategoriesEntity != null) {
            switch (mLayer) {
                case 1:
                    mFlowLayoutCategory.setVisibility(View.VISIBLE);
                    mHsClothes.setVisibility(View.GONE);
                    mIvLine1.setVisibility(View.VISIBLE);
                    mIvLine2.setVisibility(View.VISIBLE);
                    setUpShoesChildView();
                    break;
                case 2:
                    mFlowLayoutCategory.setVisibility(View.GONE);
                    mHsClothes.setVisibility(View.VISIBLE);
                    mIvLine1.setVisibility(View.VISIBLE);
                    mIvLine2.setVisibility(View.VISIBLE);
                    setupClothesChildView();
                    break;
                case 3:
                    mFlowLayoutCategory.setVisibility(View.GONE);
                    mIvLine1.setVisibility(View.GONE);
                    mIvLine2.setVisibility(View.VISIBLE);
                    mHsClothes.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 鞋子子标签
     */
    private void setUpShoesChildView() {
        // The adapter wraps the category's tag list. Each tag view is a label with a 5 dp margin
        // on every side and carries its TagsEntity as its view tag.
        mTagAdapter = new TagAdapter<MallMainCategoryEntity.MainCategoriesEntity.SecondCategoriesEntity.TagsEntity>(mSecondCategoriesEntity.getTags()) {
            int margin = CommonUtils.dip2px(mContext, 5);

            @Override
            public View getView(FlowLayout parent, int position, MallMainCategoryEntity.MainCategoriesEntity.SecondCategoriesEntity.TagsEntity tagsEntity) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(margin, margin, margin, margin);
                TextView tv = (TextView) View.inflate(mContext, R.layout.view_mall_secondary_category_label, null);
                tv.setLayoutParams(layoutParams);
                tv.setText(tagsEntity.getTitle());
                tv.setTag(tagsEntity);
                // If no tag id is set yet, the first tag view built supplies it.
                if (TextUtils.isEmpty(mFilterModel.tag_id)) {
                    mFilterModel.tag_id = tagsEntity.getTag_id() + "";
                }

                return tv;
            }
        };

        mFlowLayoutCategory.setAdapter(mTagAdapter);
        // Marks the tag at the saved index as selected, so a restored page shows the tag it was
        // filtering on.
        mTagAdapter.setSelectedList(mFilterModel.currentTagIndex);
    }

    /**
     * 服装子标签
     */
    private void setupClothesChildView() {
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(CommonUtils.dip2px(mContext, 18), CommonUtils.dip2px(mContext, 18), 0, 0);
        // With no tags the radio group is hidden, even though the layer is 2.
        if (mSecondCategoriesEntity.getTags() == null || mSecondCategoriesEntity.getTags().size() == 0) {
            mHsClothes.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < mSecondCategoriesEntity.getTags().size(); i++) {
                RadioButton child = (RadioButton) View.inflate(mContext, R.layout.view_mall_secondary_clothes_tag, null);
                //子标签的Id就是position 有利于index
                child.setId(i);
                // onCheckedChanged reads the TagsEntity back from this view tag.
                child.setTag(mSecondCategoriesEntity.getTags().get(i));
                if (TextUtils.isEmpty(mFilterModel.tag_id)) {
                    mFilterModel.tag_id = mSecondCategoriesEntity.getTags().get(i).getTag_id() + "";
                }
                child.setText(mSecondCategoriesEntity.getTags().get(i).getTitle());
                mRgClothes.addView(child);
            }
            // currentTagIndex must lie within the tag count here. Because the group listener is
            // already set, checking the button runs onCheckedChanged, which takes tag_id from the
            // button's tag and issues a request.
            RadioButton cb = (RadioButton) mRgClothes.getChildAt(mFilterModel.currentTagIndex);
            cb.setChecked(true);
        }


    }

    /**
     * Posted on EventBus to ask the page whose mIndex equals index to scroll its list to the top.
     */
    public static class ScrollToTopEvent {
        public int index;

        public ScrollToTopEvent(int index) {
            this.index = index;
        }
    }

    /**
     * EventBus delivers each posted ScrollToTopEvent to every registered page, and the index check
     * makes only the matching page react.
     */
    public void onEvent(ScrollToTopEvent event) {
        if (event.index == mIndex) {
            scrollToTop();
        }
    }

    /**
     * Asks the page with the matching index to reload its goods with the current filter.
     */
    public static class RefreshDataEvent {
        private int index;

        public RefreshDataEvent(int index) {
            this.index = index;
        }
    }

    public void onEvent(RefreshDataEvent event) {
        if (event.index == mIndex) {
            requestGoodsList();
        }
    }

    /**
     * 滚动到列表顶部
     */
    private void scrollToTop() {
        // Position 0 is the header, so this brings the header back into view.
        mLvGoodsList.smoothScrollToPosition(0);
    }


    /**
     * 排序筛选
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // A CheckBox flips its checked state before its click listener runs. For price, sales and
        // time, onCheckedChanged has therefore already updated sort by the time this code runs.
        switch (view.getId()) {
            case R.id.cb_recommend:
                mFilterModel.order = ORDER_RECOMMEND;
                // The empty sort is never sent, because the recommend box is now selected and
                // requestGoodsList skips the sort parameter.
                mFilterModel.sort = "";


                mCbRecommend.setSelected(true);

                mCbPrices.setSelected(false);
                mCbSales.setSelected(false);
                mCbTime.setSelected(false);

                // 重新请求
                requestGoodsList();

                break;

            case R.id.cb_price:
                mFilterModel.order = ORDER_PRICE;

                // A tap on the already active price box only reloads, since the tap's toggle has
                // already flipped the direction. Example: checked (asc) becomes unchecked, sort
                // becomes desc, and the list reloads in descending order.
                if (mCbPrices.isSelected()) {
                    requestGoodsList();


                } else {
                    // Switching to price always starts ascending. Forcing the box checked makes
                    // sort SORT_ASC whichever way the tap toggled it.
                    mCbPrices.setChecked(true);

                    mCbPrices.setSelected(true);
                    mCbRecommend.setSelected(false);
                    mCbSales.setSelected(false);
                    mCbTime.setSelected(false);


                    // 重新请求
                    requestGoodsList();
                }


                break;
            case R.id.cb_sales:
                mFilterModel.order = ORDER_SALES;

                if (mCbSales.isSelected()) {
                    requestGoodsList();
                } else {
                    // Switching to sales always starts descending, because forcing the box
                    // unchecked yields SORT_DESC.
                    mCbSales.setChecked(false);

                    mCbSales.setSelected(true);
                    mCbRecommend.setSelected(false);
                    mCbPrices.setSelected(false);
                    mCbTime.setSelected(false);

                    // 重新请求
                    requestGoodsList();
                }

                break;
            case R.id.cb_time:
                mFilterModel.order = ORDER_SALE_TIME;

                if (mCbTime.isSelected()) {
                    // 重新请求
                    requestGoodsList();

                } else {
                    // Switching to sale time always starts descending, in the same way as sales.
                    mCbTime.setChecked(false);
                    mCbTime.setSelected(true);

                    mCbRecommend.setSelected(false);
                    mCbPrices.setSelected(false);
                    mCbSales.setSelected(false);


                    // 重新请求
                    requestGoodsList();
                }


                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps the checked state of each direction box to the sort value. It runs for programmatic
        // setChecked calls as well as taps, and it only changes the model, never reloading the
        // list.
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

    /**
     * 请求欲购产品列表
     */
    private void requestGoodsList() {
        // Requests the loading row. GoodsAdapter.getCount resets the status to normal whenever
        // goods are already held, so the spinner appears only when the list is empty, and older
        // rows stay visible until the response arrives.
        mGoodsAdapter.status = mGoodsAdapter.STATUS_LOADING;
        mGoodsAdapter.notifyDataSetChanged();
        String url;
        // For the others type the URL carries no tag id; both branches start from the same base
        // query.
        if (mType.equals("others")) {
            url = ApiUrls.mallBaseUrl + "product?category_id=" + mFilterModel.category_id + "&order=" + mFilterModel.order;
        } else {
            url = ApiUrls.mallBaseUrl + "product?category_id=" + mFilterModel.category_id + "&order=" + mFilterModel.order;
            if (!TextUtils.isEmpty(mFilterModel.tag_id)) {
                try {
                    // tag_id is sent only when it parses to a positive integer. "-1", "0" or a
                    // non-number leave it out, and a parse error is printed and ignored. Example:
                    // "15" adds &tag_id=15.
                    int tagId = Integer.parseInt(mFilterModel.tag_id);
                    if (tagId > 0) {
                        url += "&" + "tag_id" + "=" + tagId;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The sort parameter is sent only when price, sales or time is the active box.
        if (!mCbRecommend.isSelected()) {
            url = url + "&" + "sort" + "=" + mFilterModel.sort;
        }

        // Example: category 4, order price, tag 15 and sort asc give mallBaseUrl followed by
        // product?category_id=4&order=price&tag_id=15&sort=asc.
        GsonRequest<MallSearchGoodsListEntity> request = new GsonRequest<>(url, MallSearchGoodsListEntity.class, CommonUtils.getRequestHeaders(mContext),
                new Response.Listener<MallSearchGoodsListEntity>() {
                    @Override
                    public void onResponse(final MallSearchGoodsListEntity response) {
                        if (response != null) {
                            // On the first response the entity is created with its own list, so
                            // the clear and addAll calls below do not touch the response's list.
                            if (mMallSearchGoodsListEntity == null) {
                                mMallSearchGoodsListEntity = new MallSearchGoodsListEntity();
                                mMallSearchGoodsListEntity.setNext(response.getNext());
                                mMallSearchGoodsListEntity.setCart_num(response.getCart_num());
                                List<CommodityShowItemEntity> list = new ArrayList<>();
                                list.addAll(response.getList());
                                mMallSearchGoodsListEntity.setList(list);
                            }
                            // A fresh request replaces the held goods instead of appending to
                            // them, and stores the new next link for load-more.
                            mMallSearchGoodsListEntity.getList().clear();
                            mMallSearchGoodsListEntity.getList().addAll(response.getList());
                            mMallSearchGoodsListEntity.setNext(response.getNext());
                            mSwipeRefreshLayout.setRefreshing(false);

                            // A result with at most two items sets load-more to 2; a larger result
                            // sets it to 1.
                            if (response.getList().size() <= 2) {
                                mLvGoodsList.setPullLoadEnable(2);
                            } else {
                                mLvGoodsList.setPullLoadEnable(1);
                            }
                            // An empty result shows the prompt row; any items show goods rows.
                            if (response.getList().size() == 0) {
                                mGoodsAdapter.status = mGoodsAdapter.STATUS_EMPTY;
                            } else {
                                mGoodsAdapter.status = mGoodsAdapter.STATUS_NORMAL;
                            }
                            mGoodsAdapter.notifyDataSetChanged();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinner stops and the status becomes empty. Held goods are kept,
                // and getCount switches the status back to normal if there are any.
                mSwipeRefreshLayout.setRefreshing(false);
                mGoodsAdapter.status = mGoodsAdapter.STATUS_EMPTY;
                mGoodsAdapter.notifyDataSetChanged();
            }
        });
        // Each request gets a fresh tag, stored in mRequestTag before BaseFragment's
        // cancelRequests and addRequest run.
        mRequestTag = getUniqueRequestTag();
        request.setTag(mRequestTag);
        cancelRequests();
        addRequest(request);
    }


    /**
     * 加载更多数据
     */
    private void loadMoreGoodsList() {
        // Loads the page named by the last response's next link. With no entity or no next link,
        // it only sets load-more to 3.
        if (mMallSearchGoodsListEntity != null && !TextUtils.isEmpty(mMallSearchGoodsListEntity.getNext())) {
            // The server's next link is used as the whole URL, so no filter parameters are added
            // here.
            String url = mMallSearchGoodsListEntity.getNext();
            GsonRequest<MallSearchGoodsListEntity> request = new GsonRequest<>(url, MallSearchGoodsListEntity.class, CommonUtils.getRequestHeaders(mContext),
                    new Response.Listener<MallSearchGoodsListEntity>() {
                        @Override
                        public void onResponse(final MallSearchGoodsListEntity response) {
                            if (response != null) {
                                if (mMallSearchGoodsListEntity == null) {
                                    mMallSearchGoodsListEntity = new MallSearchGoodsListEntity();
                                    mMallSearchGoodsListEntity.setNext(response.getNext());
                                    mMallSearchGoodsListEntity.setCart_num(response.getCart_num());
                                    List<CommodityShowItemEntity> list = new ArrayList<>();
                                    list.addAll(response.getList());
                                    mMallSearchGoodsListEntity.setList(list);
                                }

                                // Pages are appended here, unlike requestGoodsList, which replaces
                                // the held goods.
                                if (response.getList().size() > 0) {
                                    mMallSearchGoodsListEntity.getList().addAll(response.getList());
                                    mGoodsAdapter.notifyDataSetChanged();
                                } else {
                                    mLvGoodsList.setPullLoadEnable(3);
                                }
                                // The next link decides the final load-more value and overrides
                                // the one set for an empty page. For example, an empty page that
                                // still has a next link ends at 1.
                                if (TextUtils.isEmpty(response.getNext())) {
                                    mLvGoodsList.setPullLoadEnable(3);
                                } else {
                                    mLvGoodsList.setPullLoadEnable(1);
                                }
                                // Stored last, so the following load-more call follows the new
                                // link.
                                mMallSearchGoodsListEntity.setNext(response.getNext());

                            }
                        }
                    }, new Response.ErrorListener() {
                // Failures are ignored; the held goods and the load-more value stay as they were.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            mRequestTag = getUniqueRequestTag();
            request.setTag(mRequestTag);
            // Shares mRequestTag with requestGoodsList, so the stored tag is replaced here too.
            cancelRequests();
            addRequest(request);
        } else {
            mLvGoodsList.setPullLoadEnable(3);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button is looked up by its id, which setupClothesChildView set to the
        // button's position.
        View view = group.findViewById(checkedId);
        MallMainCategoryEntity.MainCategoriesEntity.SecondCategoriesEntity.TagsEntity tag
                = (MallMainCategoryEntity.MainCategoriesEntity.SecondCategoriesEntity.TagsEntity) view.getTag();
        // Because ids equal positions in the tag list, checkedId can be stored directly as the tag
        // index.
        mFilterModel.currentTagIndex = checkedId;
        // If the checked view has no tag, only the index changes and no request is made.
        if (tag != null) {
            mFilterModel.tag_id = tag.getTag_id() + "";
            requestGoodsList();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Hands the current filter to the host activity under the category id. The next instance
        // created for this category then restores its tag, order and sort in init.
        super.onDestroyView();
        ((MallSecondaryPageActivity) getActivity()).setFragmentStatusMap(mFilterModel.category_id, mFilterModel);
    }

    /**
     * Filter state kept across view recreation through the host activity. order and sort hold the
     * ORDER_ and SORT_ constants, category_id and tag_id hold numbers as strings, and
     * currentTagIndex is a position in the category's tag list.
     */
    public static class FilterModel {
        String order;//排序
        String sort;//正序，反序
        String category_id;
        String tag_id;
        int currentTagIndex;

        @Override
        public String toString() {
            // currentTagIndex is not included in the text.
            return "FilterModel{" +
                    "order='" + order + '\'' +
                    ", sort='" + sort + '\'' +
                    ", category_id='" + category_id + '\'' +
                    ", tag_id='" + tag_id + '\'' +
                    '}';
        }
    }

    /**
     * 一列两个商品的adapter
     */
    class GoodsAdapter extends BaseAdapter {
        /**
         * status chooses what getView draws: the progress row, the empty prompt row, or goods
         * rows. The request callbacks and getCount set it.
         */
        int STATUS_EMPTY = 1;
        int STATUS_LOADING = 2;
        int STATUS_NORMAL = 3;

        int status = STATUS_LOADING;

        public GoodsAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // Returns one row for every two goods, rounding up. With no goods it returns 1, so the
            // loading or prompt row can show. Example: 5 goods give 5 / 2 + 1 = 3 rows.
            int count;
            if (mMallSearchGoodsListEntity == null || mMallSearchGoodsListEntity.getList() == null || mMallSearchGoodsListEntity.getList().size() == 0) {
                count = 1;
                // An empty list also sets load-more back to 2.
                mLvGoodsList.setPullLoadEnable(2);
            } else {
                // Any held goods force normal status, overriding a loading status set by
                // requestGoodsList.
                status = STATUS_NORMAL;
                if (mMallSearchGoodsListEntity.getList().size() % 2 == 0) {
                    count = mMallSearchGoodsListEntity.getList().size() / 2;
                } else {
                    count = mMallSearchGoodsListEntity.getList().size() / 2 + 1;
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return mMallSearchGoodsListEntity.getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The progress and prompt rows share one layout that is inflated fresh each time; they
            // differ only in which child is visible.
            if (status == STATUS_LOADING) {
                convertView = View.inflate(mContext, R.layout.view_empty_item, null);
                convertView.findViewById(R.id.view_progress).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.tv_prompt).setVisibility(View.GONE);
            } else if (status == STATUS_EMPTY) {
                convertView = View.inflate(mContext, R.layout.view_empty_item, null);
                convertView.findViewById(R.id.view_progress).setVisibility(View.GONE);
                convertView.findViewById(R.id.tv_prompt).setVisibility(View.VISIBLE);
            } else {
                ViewHolder holder;
                // Only a LinearLayout convertView is reused as a goods row; any other view is
                // replaced with a freshly inflated one.
                if (convertView == null || !(convertView instanceof LinearLayout)) {
                    convertView = View.inflate(mContext, R.layout.item_commodity_show_4_listview, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Row p shows goods 2p on the left and 2p+1 on the right. Example: with 5 goods,
                // row 2 shows goods 4 and hides the right cell, because index 5 is past the end.
                holder.commodityLeft.setCommodityShowItem(mMallSearchGoodsListEntity.getList().get(position * 2));
                if ((position * 2 + 1) >= mMallSearchGoodsListEntity.getList().size()) {
                    // INVISIBLE rather than GONE keeps the right cell's space in the row.
                    holder.commodityRight.setVisibility(View.INVISIBLE);
                } else {
                    holder.commodityRight.setVisibility(View.VISIBLE);
                    holder.commodityRight.setCommodityShowItem(mMallSearchGoodsListEntity.getList().get(position * 2 + 1));
                }
                // The page type is passed to both cells on every bind.
                holder.commodityLeft.type = mType;
                holder.commodityRight.type = mType;

            }

            return convertView;
        }

        /**
         * Holds the two cell views of a row, looked up once for each inflated row.
         */
        class ViewHolder {
            CommodityShowItemView commodityLeft;
            CommodityShowItemView commodityRight;


            public ViewHolder(View view) {
                commodityLeft = (CommodityShowItemView) view.findViewById(R.id.commodity_left);
                commodityRight = (CommodityShowItemView) view.findViewById(R.id.commodity_right);
            }
        }
    }
}
