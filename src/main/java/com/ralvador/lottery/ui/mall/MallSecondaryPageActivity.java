/*
 * Shows mall goods for one main category as swipeable pages, one page per second-level category,
 * with a title chooser for switching the main category. onCreate reads the category, tag and type
 * ids, builds the views, then fetches the category tree. refreshUI picks the main category that
 * matches mType_id, and notifyDataSetChanged rebuilds the pager and jumps to the page whose
 * category id matches mCategory_id. MyPagerAdapter reads mMainCategoriesEntity and mUIType when it
 * creates fragments, so both must be set before the adapter is notified. The cart badge is updated
 * on start, by a ShoppingCarUtil listener and by EventBus CartCountEvents, while page selections
 * and back-to-top taps are posted to the fragments over EventBus.
 */
package com.ralvador.lottery.ui.mall;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.BaseFragmentActivity;
import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.SearchShopActivity;
import com.ralvador.lottery.adapter.IconPagerAdapter;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.MallMainCategoryEntity;
import com.ralvador.lottery.fragment.MallSecondaryPageFragment;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.util.ShoppingCarUtil;
import com.ralvador.lottery.view.CartFloatView;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.FlingLeftViewPager;
import com.ralvador.lottery.view.PopMallDialog;
import com.ralvador.lottery.view.TabPageIndicator4MallSecondary;
import com.github.mzule.activityrouter.annotation.Router;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

@Router("mall/category")
public class MallSecondaryPageActivity extends BaseFragmentActivity {

    private static final String TAG = "MallSecondary";
    /**
     * Second-level category id that chooses the starting page and the one page that receives
     * mTag_id; becomes null when the launching intent lacks the extra.
     */
    private String mCategory_id="-1";
    /**
     * Tag id handed only to the fragment of the page matched by mCategory_id; every other page
     * gets "-1".
     */
    private String mTag_id="-1";
    /**
     * Main category id to show; when null or empty, refreshUI adopts the id of the first main
     * category.
     */
    private String mType_id = "-1";
    /**
     * Filter state kept by key in the activity, so it outlives fragments that the state pager
     * adapter destroys and recreates; cleared in onDestroy.
     */
    private HashMap<String, MallSecondaryPageFragment.FilterModel> mFragmentStatusMap = new HashMap<>();

    private MallMainCategoryEntity mMallMainCategoryEntity;
    private MallMainCategoryEntity.MainCategoriesEntity mMainCategoriesEntity;

    private TabPageIndicator4MallSecondary mTabIndicatorBrands;
    private FlingLeftViewPager mVpGoodsPage;
    private EmptyView mEmptyView;

    private CartFloatView mCartFloatView;
    private ShoppingCarUtil.ShoppingcarCountListener mShoppingcarCountListener;

    public static final String UI_TYPE_SHOES = "shoes";
    public static final String UI_TYPE_KITS = "kits";
    public static final String UI_TYPE_XINPIN = "xinpin";
    public static final String UI_TYPE_TICKET = "ticket";
    public static final String UI_TYPE_OTHERS = "others";

    /**
     * Type string of the current main category, copied from the server entity; kits and shoes set
     * the tab divide count, and the value is passed to every page fragment and to the chooser
     * dialog.
     */
    private String mUIType = UI_TYPE_SHOES;
    /**
     * Page to show after a rebuild; set on page selection and by the category-id match in
     * notifyDataSetChanged.
     */
    private int mCurIndex = 0;
    private MyPagerAdapter mMyPagerAdapter;
    private PopMallDialog mPopMallDialog;
    /**
     * Pixel size of the title arrow icon, 12dp converted in onCreate.
     */
    private int mTitleDrawablePadding;

	/**
	 * A left fling on the pager closes the screen through the overridden finish, so the
	 * MainActivity rule there applies too.
	 */
	private FlingLeftViewPager.OnFlingLeftViewPagerListener onFlingLeftViewPagerListener = new FlingLeftViewPager.OnFlingLeftViewPagerListener() {
		@Override
		public void onFlingLeft() {
			finish();
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance reuses the ids from onSaveInstanceState, each defaulting to "-1"; a
        // fresh start takes the intent extras, which are null when absent.
        if (savedInstanceState!=null){
            mCategory_id=savedInstanceState.getString("category_id","-1");
            mTag_id = savedInstanceState.getString("tag_id", "-1");
            mType_id = savedInstanceState.getString("type_id", "-1");
        }else{
            mCategory_id=getIntent().getStringExtra("category_id");
            mTag_id = getIntent().getStringExtra("tag_id");
            mType_id = getIntent().getStringExtra("type_id");
        }

        setContentView(R.layout.activity_mall_secondary_page);
        mTitleDrawablePadding = CommonUtils.dip2px(this, 12.0F);

        // initView must run before mEmptyView.show below, because initView is what looks up
        // mEmptyView.
        initView();

        // Registration lets onEvent receive CartCountEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);

        // The empty view stays up as a loading state until a non-empty category response hides it.
        mEmptyView.show(true);
        requestMainCategory();
    }

    /**
     * Saves the three ids as they are now, which the chooser may have changed since launch, so a
     * recreated activity reopens the same category.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("category_id", mCategory_id);
        outState.putString("tag_id", mTag_id);
        outState.putString("type_id", mType_id);
    }

    private void initView() {
        initTitleView();

        mTabIndicatorBrands = (TabPageIndicator4MallSecondary) findViewById(R.id.tpi_indicator_main_category);
        mVpGoodsPage = (FlingLeftViewPager) findViewById(R.id.vp_goods_page);
        // Keeps one page alive on each side of the current one; pages further away are destroyed
        // and later rebuilt by the state adapter.
        mVpGoodsPage.setOffscreenPageLimit(1);
        mVpGoodsPage.setPageMargin(5);
        mMyPagerAdapter = new MyPagerAdapter();
        mVpGoodsPage.setAdapter(mMyPagerAdapter);
        mVpGoodsPage.setOnFlingLeftViewPagerListener(onFlingLeftViewPagerListener);
        mTabIndicatorBrands.setViewPager(mVpGoodsPage);
        mTabIndicatorBrands.setOnPageChangeListener(mOnPageChangeListener);

        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mCartFloatView = (CartFloatView) findViewById(R.id.cart_view);
        mCartFloatView.setOnCartFloatViewClickListener(new CartFloatView.OnCartFloatViewClickListener() {
            @Override
            public void onCartItemClick(int mCartNum) {
                Intent intent = new Intent(getApplicationContext(), ShoppingCarActivity.class);
                startActivity(intent);
            }

            @Override
            public void onBackTopBottomClick() {
                // The event carries the current page index so fragments can tell which page should
                // scroll to top.
                EventBus.getDefault().post(new MallSecondaryPageFragment.ScrollToTopEvent(mVpGoodsPage.getCurrentItem()));
            }
        });
        mCartFloatView.showBackTopButtonNoAnimation(false);

        mShoppingcarCountListener = new ShoppingCarUtil.ShoppingcarCountListener() {
            @Override
            public void onCountChange(int count) {
                if (null != mCartFloatView) {
                    mCartFloatView.setCartNum(count);
                }
            }
        };
        // Registered on the shared ShoppingCarUtil instance; onDestroy removes it so that instance
        // stops referring to this activity.
        ShoppingCarUtil.getInstance().addCountListener(mShoppingcarCountListener);
    }

    @Override
    protected void onStart() {
        super.onStart();

        //购物车数量
        final int numFromDb = LotteryDbDao.getShoppingCarCount(this);
        mCartFloatView.setCartNum(numFromDb);
    }

    @Override
    public void finish() {
        // When the intent carries IS_LOCAL_MESSAGE false, MainActivity is started before closing
        // so the user lands on the main screen; a missing extra counts as true and the screen just
        // closes.
        if(!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)){
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
    }

    private void initTitleView() {
        mTitleView=(DeprecatedTitleView)findViewById(R.id.titlebar_layout);
        // Title starts empty; refreshUI fills it with the main category title once the tree has
        // loaded.
        mTitleView.initTitleBar("", R.id.returnBtn, R.id.close);

        mTitleView.setRightButton(R.drawable.icon_search_white);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }

            @Override
            public void onTitleClicked() {
                super.onTitleClicked();

                // The title view is passed as the anchor so the chooser opens just below it.
                showTypeChoosePop(mTitleView.getTitle());
                MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_second_level_middle_click");
            }

            @Override
            public void onRightClicked() {
                super.onRightClicked();

                SearchShopActivity.start(MallSecondaryPageActivity.this);
            }
        });
    }

    private void requestMainCategory() {
        // Fetches the whole category tree from the mall base URL plus "category"; fastjson maps
        // the body onto MallMainCategoryEntity.
        StringRequest request = new StringRequest(ApiUrls.mallBaseUrl+"category", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body changes nothing and leaves the empty view showing.
                if(!TextUtils.isEmpty(response)){
                    mMallMainCategoryEntity = JSON.parseObject(response, MallMainCategoryEntity.class);
                    mEmptyView.show(false);
                    refreshUI();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the shared handler drives the empty view, and its refresh action
                // repeats this same request.
                CommonUtils.handleRequestError(MallSecondaryPageActivity.this, error, new EmptyViewErrorManager(mEmptyView) {
                    @Override
                    public void onRefresh() {
                        requestMainCategory();
                    }
                });
            }
        });
        request.setHeaders(CommonUtils.getRequestHeaders(getApplicationContext()));
        addRequest(request);
    }

    /**
     * 刷新UI
     */
    private void refreshUI() {
        // Example: mType_id null and first entry id 3 gives mType_id "3", and that entry is chosen
        // at i = 0; if no id matches, mUIType keeps its previous value and mMainCategoriesEntity
        // stays null, so the pager has zero pages.
        for(int i=0; i<mMallMainCategoryEntity.getMain_categories().size(); i++){
            MallMainCategoryEntity.MainCategoriesEntity c = mMallMainCategoryEntity.getMain_categories().get(i);
            if(TextUtils.isEmpty(mType_id)){
                mType_id = String.valueOf(c.getId());
            }
            if(mType_id.equals(String.valueOf(c.getId()))){
                mUIType = c.getType();
                mMainCategoriesEntity = c;
                break;
            }
        }

        // Kits and other types use 5 divisions, shoes 6; the chooser listener repeats this
        // mapping.
        if(mUIType.equals(UI_TYPE_KITS)){
            mTabIndicatorBrands.setDivideNum(5);
        }else if(mUIType.equals(UI_TYPE_SHOES)){
            mTabIndicatorBrands.setDivideNum(6);
        }else{
            mTabIndicatorBrands.setDivideNum(5);
        }

        // The down arrow marks the title as tappable; showTypeChoosePop swaps in an up arrow while
        // the dialog is open.
        Drawable drawableCustom = getResources().getDrawable(R.drawable.top_title_arrow_down);
        drawableCustom.setBounds(0,0,mTitleDrawablePadding,mTitleDrawablePadding);
        mTitleView.getTitle().setCompoundDrawables(null, null, drawableCustom, null);
        mTitleView.getTitle().setCompoundDrawablePadding(10);

        if(mMainCategoriesEntity != null){
        	mTitleView.setTitle(TextUtils.isEmpty(mMainCategoriesEntity.getTitle()) ? "" : mMainCategoriesEntity.getTitle());
        }


        // Rebuilds the pages for the chosen main category and moves to the starting page.
        notifyDataSetChanged();
    }

    /**
     * Creates one MallSecondaryPageFragment per second-level category of mMainCategoriesEntity; as
     * a state adapter it destroys pages that go off screen and saves their state.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
        public MyPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Positions past getCount yield no fragment.
            if(position >= getCount()){
                return null;
            }
            MallMainCategoryEntity.MainCategoriesEntity.SecondCategoriesEntity sc = mMainCategoriesEntity.getSecond_categories().get(position);
            // Example: with mCategory_id "12" and mTag_id "7", the page whose category id is 12
            // gets tag "7" and all others get "-1"; each fragment also gets its position, its
            // entity, mUIType and the main category's layer.
            return MallSecondaryPageFragment.newInstance(position, sc, mUIType, (sc.getCategory_id()+"").equals(mCategory_id)?mTag_id:"-1", mMainCategoriesEntity.getLayer());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mMainCategoriesEntity.getSecond_categories().get(position).getTitle();
        }

        @Override
        public int getCount() {
            // Reports zero pages until a main category with second categories is set, which lets
            // the adapter be attached before any data arrives.
            return mMainCategoriesEntity!=null && mMainCategoriesEntity.getSecond_categories()!=null?mMainCategoriesEntity.getSecond_categories().size():0;
        }

        @Override
        public int getIconResId(int index) {
            // No local icon resource; page images come from getIconImageUrls instead.
            return 0;
        }

        @Override
        public String getIconImageUrls(int index) {
            return mMainCategoriesEntity.getSecond_categories().get(index).getImg_url();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every existing fragment be dropped and recreated on
            // notifyDataSetChanged, which is how a main category switch replaces all pages.
            return POSITION_NONE;
        }

    }

    private void notifyDataSetChanged() {
        mMyPagerAdapter.notifyDataSetChanged();
        mTabIndicatorBrands.notifyDataSetChanged();
        if(mMainCategoriesEntity != null && mMainCategoriesEntity.getSecond_categories()!= null) {

            // Scans every second category, so the last match wins; with no match, mCurIndex keeps
            // its earlier value, which starts at 0.
            for(int i = 0; i < mMainCategoriesEntity.getSecond_categories().size(); i++){
                MallMainCategoryEntity.MainCategoriesEntity.SecondCategoriesEntity sc = mMainCategoriesEntity.getSecond_categories().get(i);
                if(!TextUtils.isEmpty(mCategory_id)&&mCategory_id.equals(sc.getCategory_id()+"")){
                    mCurIndex = i;
                }
            }
        }
    	// Jumps without animation so the start page appears directly.
    	mVpGoodsPage.setCurrentItem(mCurIndex, false);
    }

    /**
     * Shows the main category chooser below the given title view.
     */
    private void showTypeChoosePop(View titleLayout) {
        // The chooser opens only once a non-empty category list has loaded.
        if (mMallMainCategoryEntity!=null && mMallMainCategoryEntity.getMain_categories() != null && mMallMainCategoryEntity.getMain_categories().size() > 0) {
            if (mMainCategoriesEntity != null) {
                Drawable drawableCustom = getResources().getDrawable(R.drawable.top_title_arrow_up);
                drawableCustom.setBounds(0,0,mTitleDrawablePadding,mTitleDrawablePadding);
                mTitleView.getTitle().setCompoundDrawables(null, null, drawableCustom, null);
                mTitleView.getTitle().setCompoundDrawablePadding(10);
            }


            int[] location = new int[2];
            titleLayout.getLocationOnScreen(location);
            // Example: a title view at screen y 60 whose getBottom is 150, with a 60px status bar,
            // gives a dialog top of 150.
            int popMallTop = location[1] + titleLayout.getBottom() - CommonUtils.getStatusBarHeight(this);

            mPopMallDialog = PopMallDialog.newInstance(mMallMainCategoryEntity, mUIType, popMallTop);
            mPopMallDialog.setCategoryChooseListener(mChooseTypeListener);
            // Uses the platform fragment manager, not the support one used by the pager.
            mPopMallDialog.show(getFragmentManager(), "PopMallDialog");
        }
    }
    /**
     * switch to show different main category goods page
     */
    private PopMallDialog.OnCategoryChooseListener mChooseTypeListener = new PopMallDialog.OnCategoryChooseListener() {
        @Override
        public void onCategoryResult(MallMainCategoryEntity.MainCategoriesEntity categories) {
            // The arrow goes back down whether or not the choice changes anything.
            Drawable drawableCustom = getResources().getDrawable(R.drawable.top_title_arrow_down);
            drawableCustom.setBounds(0,0,mTitleDrawablePadding,mTitleDrawablePadding);
            mTitleView.getTitle().setCompoundDrawables(null, null, drawableCustom, null);
            mTitleView.getTitle().setCompoundDrawablePadding(10);

            MallMainCategoryEntity.MainCategoriesEntity previous = mMainCategoriesEntity;
            // A null result keeps the current main category.
            if (categories != null) {
                mMainCategoriesEntity = categories;
            }
            // Ids are compared as strings; picking the same main category only dismisses the
            // dialog.
            if (mMainCategoriesEntity != null && (previous == null || !String.valueOf(previous.getId()).equals(String.valueOf(mMainCategoriesEntity.getId())))) {
                mUIType = mMainCategoriesEntity.getType();
                // mCategory_id takes the main category id and mTag_id is reset, so new pages get
                // tag "-1" unless a second category id equals that string.
                mCategory_id = mMainCategoriesEntity.getId()+"";
                mType_id = mMainCategoriesEntity.getId()+"";
                mTag_id="-1";

                if(mUIType.equals(UI_TYPE_KITS)){
                    mTabIndicatorBrands.setDivideNum(5);
                }else if(mUIType.equals(UI_TYPE_SHOES)){
                    mTabIndicatorBrands.setDivideNum(6);
                }else{
                    mTabIndicatorBrands.setDivideNum(5);
                }

                if(mMainCategoriesEntity != null){
                	mTitleView.setTitle(TextUtils.isEmpty(mMainCategoriesEntity.getTitle()) ? "" : mMainCategoriesEntity.getTitle());
                }

                // Only the adapter and indicator are notified here; mCurIndex is not recomputed
                // and setCurrentItem is not called, unlike the activity's notifyDataSetChanged.
                mMyPagerAdapter.notifyDataSetChanged();
                mTabIndicatorBrands.notifyDataSetChanged();

                mPopMallDialog.dismiss();
            } else {
                mPopMallDialog.dismiss();
            }
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            // Posts the newly selected index so the matching fragment can reload, and hides
            // back-to-top for the new page.
            EventBus.getDefault().post(new MallSecondaryPageFragment.RefreshDataEvent(i));
            mCurIndex=i;
            mCartFloatView.showBackTopButtonNoAnimation(false);
        }

        @Override
        public void onPageScrolled(int i, float n, int i2) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }


    };

    /**
     * Returns null for a key that was never stored.
     */
    public MallSecondaryPageFragment.FilterModel getFragmentStatus(String key){
        return mFragmentStatusMap.get(key);
    }

    public void setFragmentStatusMap(String key, MallSecondaryPageFragment.FilterModel value){
        mFragmentStatusMap.put(key, value);
    }

    /**
     * Carries a new cart count over EventBus to onEvent below.
     */
    public static class CartCountEvent{
        public int cartNum;
    }

    /**
     * onEvent is the EventBus naming convention for delivery on the posting thread.
     */
    public void onEvent(CartCountEvent event){
        mCartFloatView.setCartNum(event.cartNum);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the stored filter state, stops EventBus delivery and detaches the cart listener in
        // the same teardown.
        mFragmentStatusMap.clear();
        EventBus.getDefault().unregister(this);
        if (mShoppingcarCountListener != null) {
            ShoppingCarUtil.getInstance().removeCountListener(mShoppingcarCountListener);
        }
    }
    /**
     * Animated variant, unlike showBackTopButtonNoAnimation used when pages change.
     */
    public void showBackToTop(boolean show) {
        mCartFloatView.showBackTopButton(show);
    }
}
