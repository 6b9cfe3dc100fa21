/*
 * Shows one mall product. onCreate binds the layout's views, clears the stored color/size choice,
 * wires the listeners and sends a product request. Its response fills the header gallery, prices,
 * postage, services and a hidden share card, and loads the product description URL into a WebView.
 * The fetched GoodsDetailModel is kept in a field that the click handlers, onResume and the share
 * flow read, and most actions do nothing until it is set. A nested WebChromeClient swaps the
 * WebView for a full-screen container while web video plays. The cart badge follows
 * ShoppingCarUtil through a listener registered in initView and removed in onDestroy, which also
 * tears down the WebView.
 */
package com.ralvador.lottery.ui.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.misc.AsyncTask;
import com.android.volley.request.GsonRequest;
import com.ralvador.library.ui.view.SimpleCommentsTitleView;
import com.ralvador.lottery.BaseActivity;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.LoginActivity;
import com.ralvador.lottery.MainActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.SocialShareActivity;
import com.ralvador.lottery.WebActivity;
import com.ralvador.lottery.router.SchemeRouter2;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.model.CustomServerModel;
import com.ralvador.lottery.model.GoodsColorSizeModel;
import com.ralvador.lottery.model.GoodsDetailModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ImageUtils;
import com.ralvador.lottery.util.ColorSizeStore;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.ShoppingCarUtil;
import com.ralvador.lottery.view.CartFloatView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.GoodsDetailHeadGalleryView;
import com.ralvador.lottery.view.ViewGoodsService;
import com.github.mzule.activityrouter.annotation.Router;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Locale;
import java.util.Map;

/**
 * The route's placeholder has the same name as the extra that onCreate reads, and start() also
 * supplies that extra.
 */
@Router("mall/product/:orderShopId")
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "GoodsDetailActivity";

    /**
     * Product id taken from the launching intent; it goes into the request URL and is passed to
     * every product-related screen started from here.
     */
    private String orderShopId;
    /**
     * Stays null until a non-null response arrives, so handlers check it before they start screens
     * that need product data.
     */
    private GoodsDetailModel goodsDetailModel;
    private GoodsDetailHeadGalleryView mGoodsDetailHeadGalleryView;
    private int mFlagImage = 0;
    /**
     * Inflated from mEmptyViewStub the first time an empty result or a non-network error has to be
     * shown. A ViewStub can inflate only once, so later calls only change this view's visibility.
     */
    private View mNodataView;

    /**
     * Kept in a field so that onDestroy can unregister the same instance that initView registered.
     */
    private ShoppingCarUtil.ShoppingcarCountListener mShoppingcarCountListener;
    /**
     * 海淘指南地址
     */
    private final static  String HAITAO = "xiaohongdan:///news/143586";
    Button mMoreBt;
    CartFloatView mViewCartFloat;
    Button mAddShoppingCarBtn;
    TextView mPrice;
    EmptyView mEmptyView;
    ScrollView scrollview;
    FrameLayout customViewContainer;
    SimpleCommentsTitleView mSimpleCommentsTitleView;
 
    TextView mTvSalesVolume;
    TextView mPriceSale;
    TextView mWareHouseInfo;
    RelativeLayout mCustomerLayout;
    LinearLayout layoutService;
    Button mBuyBtn;

    RelativeLayout mShareLayout;
    LinearLayout mHeader;
    TextView mSizeCorlor;
    TextView mPinkage;
    TextView mTitle;
    TextView mHaiTao;

    private ViewStub mEmptyViewStub  ;
    /**
     * Opens the page for one product; the extra key has to match the one onCreate reads.
     */
    public static void start(Context context, String orderShopId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("orderShopId", orderShopId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        mMoreBt = (Button) findViewById(R.id.bt_more);
        mViewCartFloat = (CartFloatView) findViewById(R.id.view_cart_float);
        mAddShoppingCarBtn = (Button) findViewById(R.id.bt_add_shopping_car);
        mPrice = (TextView) findViewById(R.id.tv_price);
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        mSimpleCommentsTitleView = (SimpleCommentsTitleView) findViewById(R.id.simple_title_view);
        mTvSalesVolume = (TextView) findViewById(R.id.tv_sales_volume);
        mPriceSale = (TextView) findViewById(R.id.tv_price_sale);
        mWareHouseInfo = (TextView) findViewById(R.id.tv_warehouse_info);
        mCustomerLayout = (RelativeLayout) findViewById(R.id.customer_layout);
        layoutService = (LinearLayout) findViewById(R.id.layout_service);
        mBuyBtn = (Button) findViewById(R.id.bt_buy);
        mShareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        mHeader = (LinearLayout) findViewById(R.id.layout_header);
        mSizeCorlor = (TextView) findViewById(R.id.tv_size_color);
        mPinkage = (TextView) findViewById(R.id.tv_pinkage);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mHaiTao = (TextView) findViewById(R.id.tv_haitao);
        mEmptyViewStub = (ViewStub) findViewById(R.id.gooddetail_empty);
        // getExtras() is dereferenced directly, so every launch has to carry extras, as start()
        // does.
        orderShopId = getIntent().getExtras().getString("orderShopId");
        // Clears any color/size selection left from an earlier product, so bindData shows the pick
        // tip rather than a stale choice.
        clearChooseLast();
        // initView queues the request before initWebView creates mWebContent. This is fine because
        // Volley delivers the response through the main thread only after onCreate returns, and
        // load() runs only then.
        initView();
        initWebView();
    }

    private void initView() {
        mSimpleCommentsTitleView.setListener(new SimpleCommentsTitleView.CommentsTitleListenerAdapter() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onCommentsClick() {
                // Comments open only after the product has loaded, unlike onRightTrigger, which
                // needs only the id.
                if (goodsDetailModel != null) {
                    OrderGoodsCommentListActivity.start(GoodsDetailActivity.this,orderShopId);
                    MobclickAgent.onEvent(BaseApplication.getInstance(),"mall_product_detail_get_comment");
                }
            }
        });
        mAddShoppingCarBtn.setOnClickListener(this);
        mBuyBtn.setOnClickListener(this);
        mCustomerLayout.setOnClickListener(this);
        mShareLayout.setOnClickListener(this);
       mSizeCorlor.setOnClickListener(this);
        mHaiTao.setOnClickListener(this);
        mViewCartFloat.setOnClickListener(this);
        mMoreBt.setOnClickListener(this);
        // The float view starts with its back-to-top button hidden and the cart count read from
        // the local database.
        mViewCartFloat.showBackTopButtonNoAnimation(false);
        mViewCartFloat.setCartNum(LotteryDbDao.getShoppingCarCount(this));
        mViewCartFloat.setOnCartFloatViewClickListener(new CartFloatView.OnCartFloatViewClickListener() {
            @Override
            public void onCartItemClick(int number) {
                // Clears the stored color/size choice before leaving for the cart.
                clearChooseLast();
                startActivity(new Intent(GoodsDetailActivity.this, ShoppingCarActivity.class));
                MobclickAgent.onEvent(BaseApplication.getInstance(),"mall_product_detail_cart_click");
            }

            @Override
            public void onBackTopBottomClick() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        // The header is inflated without a parent and then added to mHeader, so its gallery view
        // exists before bindData calls setData on it.
        View  view =View.inflate(this,R.layout.view_goods_detail_header,null);
        mGoodsDetailHeadGalleryView = (GoodsDetailHeadGalleryView) view.findViewById(R.id.goods_detail_header_gallery_view);
        mHeader.addView(view);
        request();
        mShoppingcarCountListener = new ShoppingCarUtil.ShoppingcarCountListener() {
            @Override
            public void onCountChange(int number) {
                if (mViewCartFloat != null) {
                    mViewCartFloat.setCartNum(number);
                }
            }
        };
        // From here on, every cart count change in ShoppingCarUtil updates the badge, until
        // onDestroy removes the listener.
        ShoppingCarUtil.getInstance().addCountListener(mShoppingcarCountListener);
        // The limits come from the screen width in pixels: on a 1080-pixel-wide display mOutLimitX
        // is 360 and mOutLimitY is 270.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        mOutLimitX = width/3;
        mOutLimitY = width/4;
    }

    /*** 自定义视频区域 */
    private View mCustomView;

    WebView mWebContent;

    /**
     * Saved so onHideCustomView can tell the WebView that its full-screen view has been dismissed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    private void initWebView() {
        // Inflated with the application context and no parent; the layout's root has to be a
        // WebView for the cast that follows.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_webview, null);
        mWebContent = (WebView) view;
        ViewGroup webviewLayout = (ViewGroup) findViewById(R.id.webview_layout);
        webviewLayout.addView(view);
        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        mWebChromeClient = new FullscreenWebChromeClient();
        mWebContent.setWebChromeClient(mWebChromeClient);
        WebSettings webSettings = mWebContent.getSettings();
        // JavaScript and DOM storage are on for the description pages, and LOAD_NO_CACHE makes
        // each load fetch fresh content rather than cached copies.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from Lollipop on, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // With AppConfig.currentIndex equal to 3, the agent becomes "news/3 <default agent>
        // NewsApp/3 NetType/".
        webSettings.setUserAgentString("news/" + AppConfig.currentIndex +" "+ webSettings.getUserAgentString() +
                " NewsApp/" + AppConfig.currentIndex + " NetType/");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    /**
     * Handles HTML5 full-screen video by moving the page's custom view into customViewContainer
     * and hiding the WebView until the page asks to hide it again.
     */
    class FullscreenWebChromeClient extends WebChromeClient {
        private View videoProgressView;

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation variant ignores the requested orientation and shares the
            // two-argument logic.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // When a custom view is already showing, the new one is dismissed at once through its
            // own callback, so only one occupies the container.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
            } else {
                mCustomView = view;
                mWebContent.setVisibility(View.GONE);
                customViewContainer.setVisibility(View.VISIBLE);
                customViewContainer.addView(view);
                customViewCallback = callback;
            }
        }

        @Override
        public View getVideoLoadingProgressView() {

            // Inflated on first request and reused for every later video load.
            if (videoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(GoodsDetailActivity.this);
                videoProgressView = inflater.inflate(R.layout.video_progress, null);
            }
            return videoProgressView;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Both mCustomView and customViewCallback are set together in onShowCustomView, so the
            // callback is non-null whenever this branch runs.
            if (mCustomView == null) {
                return;
            } else {
                // Hide the custom view.
                mWebContent.setVisibility(View.VISIBLE);
                customViewContainer.setVisibility(View.GONE);
                mCustomView.setVisibility(View.GONE);
                // The view is removed before the callback fires, and mCustomView is cleared last
                // so that the next onShowCustomView is accepted.
                customViewContainer.removeView(mCustomView);
                customViewCallback.onCustomViewHidden();
                mCustomView = null;
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }


    private void request() {
        // For orderShopId 123 the URL ends in product/123?need=description, and the response is
        // parsed with Gson into a GoodsDetailModel.
        String url = ApiUrls.mallBaseUrl + "product/" + orderShopId +"?need=description";
        GsonRequest<GoodsDetailModel> request = new GsonRequest<>(url, GoodsDetailModel.class,
                CommonUtils.getRequestHeaders(this), new Response.Listener<GoodsDetailModel>() {

            @Override
            public void onResponse(GoodsDetailModel response) {
                handleModel(response);
            }

            // A non-null model hides the no-data view, stores the model and binds it. A null body
            // hides the cart button and shows both the empty view and the no-data stub.
            public void handleModel(GoodsDetailModel model) {
                if (model != null) {
                    mViewCartFloat.setVisibility(View.VISIBLE);
                    if (mNodataView != null) {
                        mNodataView.setVisibility(View.GONE);
                    }
                    goodsDetailModel = model;
                    bindData(model);
                } else {
                    mViewCartFloat.setVisibility(View.GONE);
                    mEmptyView.onEmpty();
                    if (mNodataView == null) {
                        mNodataView = mEmptyViewStub.inflate();
                        mNodataView.setVisibility( View.VISIBLE);
                    }else{
                        mNodataView.setVisibility( View.VISIBLE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.logError(TAG, volleyError);
                mViewCartFloat.setVisibility(View.GONE);
                // Network failures show the no-network state in mEmptyView; other errors show the
                // inflated no-data stub instead.
                if (CommonUtils.isNetworkError(GoodsDetailActivity.this, volleyError)) {
                    mEmptyView.showNetworkNotGoodStatus(volleyError.getMessage(), R.drawable.no_network);
                } else {
                    if (mNodataView == null) {
                        mNodataView = mEmptyViewStub.inflate();
                        mNodataView.setVisibility( View.VISIBLE);
                    }else{
                        mNodataView.setVisibility( View.VISIBLE);
                    }
                }
                // The error manager's refresh hook calls request() again, so retrying repeats the
                // whole fetch-and-bind path.
                CommonUtils.handleRequestError(GoodsDetailActivity.this, volleyError, new EmptyViewErrorManager(mEmptyView) {
                    @Override
                    public void onRefresh() {
                        request();
                    }
                });

            }
        });
        // Hands the request to BaseActivity's addRequest to be sent.
        addRequest(request);
    }

  
    /**
     * The parameter shadows the field, but handleModel has just stored the same object in the
     * field, and load() below reads the field.
     */
    private void bindData(GoodsDetailModel goodsDetailModel) {
         mViewCartFloat.setCartNum(LotteryDbDao.getShoppingCarCount(this));
        mGoodsDetailHeadGalleryView.setData(goodsDetailModel);
        GoodsColorSizeModel model = ColorSizeStore.getGoodsColorSize(this);
        // When a color or size is stored, each non-empty part is wrapped in double quotes. For
        // example, color red with an empty size formats goods_already_choose with "\"red\"" and
        // "".
        if (TextUtils.isEmpty(model.getColor()) && TextUtils.isEmpty(model.getSize())){
            mSizeCorlor.setText(goodsDetailModel.getGo_pick_tips()==null?"":goodsDetailModel.getGo_pick_tips());
        }else {
            String color = model.getColor();
            String size = model.getSize();
            color = TextUtils.isEmpty(color) ? color : "\"" + color + "\"";
            size = TextUtils.isEmpty(size) ? size : "\"" + size + "\"";
            mSizeCorlor.setText(String.format(getString(R.string.goods_already_choose), color, size));
        }
        mSimpleCommentsTitleView.setCommentCount(getResources().getString(R.string.order_conment_total,"" + goodsDetailModel.getComment_total()));
        mTvSalesVolume.setText(getString(R.string.mall_sales_volume,goodsDetailModel.getSales()));
        // A product that is not buyable with status ordering gets an image-prefixed title. Status
        // sold_out hides the page and returns early, skipping prices, the description and the
        // share card. Any other status leaves mTitle unchanged but still recolors the buttons.
        if (!goodsDetailModel.isIs_buyable()) {
            if (goodsDetailModel.getStatus().getKey().equals("ordering")) {
                // Five leading spaces give room for the image; the span replaces the first four of
                // them.
                SpannableString spannableString = new SpannableString("     " + goodsDetailModel.getTitle());
                Drawable drawable = getResources().getDrawable(R.drawable.mall_commodity_status_order);
                Paint paint = mTitle.getPaint();
                Rect bounds = new Rect();
                paint.getTextBounds("补货中",0,3,bounds);
                // The badge is scaled to the height of the measured three-character sample,
                // keeping its aspect ratio. With a text height of 30 and an intrinsic size of
                // 120x40, the width becomes 30 / 40 * 120 = 90, so the bounds are 90x30.
                drawable.setBounds(0, 0, (int) ((float) bounds.height() / drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth()), bounds.height());
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                spannableString.setSpan(span,0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTitle.setText(spannableString);
            }else if (goodsDetailModel.getStatus().getKey().equals("sold_out")){
                scrollview.setVisibility(View.GONE);
                mViewCartFloat.setVisibility(View.GONE);
                mEmptyView.showNothingData(getString(R.string.shop_no_sale),R.drawable.icon_empty_goods);
                return;
            }
            // Recolors the buy and add-to-cart buttons with price_old when the product cannot be
            // bought.
            mBuyBtn.setBackgroundColor(getResources().getColor(R.color.price_old));
            mAddShoppingCarBtn.setTextColor(getResources().getColor(R.color.price_old));
        }else {
            mTitle.setText(goodsDetailModel.getTitle());
        }
        // The prices are set only when both strings are non-empty. If they differ, the sale price
        // is the main price and the list price is shown struck through; if they are equal, the
        // second price view is hidden.
        if(!TextUtils.isEmpty(goodsDetailModel.getSale_price())&&!TextUtils.isEmpty(goodsDetailModel.getList_price())) {
            if (!goodsDetailModel.getSale_price().equals(goodsDetailModel.getList_price())) {
                mPrice.setText(getString(R.string.goods_price, goodsDetailModel.getSale_price()));
                mPriceSale.setText(getString(R.string.goods_price, goodsDetailModel.getList_price()));
                mPriceSale.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                mPriceSale.getPaint().setAntiAlias(true);
            } else {

                mPrice.setText(getString(R.string.goods_price, goodsDetailModel.getSale_price()));
                mPriceSale.setVisibility(View.GONE);
            }
        }
        mWareHouseInfo.setText(goodsDetailModel.getWarehouse_info());
        // A postage of zero shows the plain postage string; any other value is formatted into
        // mall_goods_postage_price, so 10 gives that string with "10".
        if (goodsDetailModel.getPostage()==0){
            mPinkage.setText(getString(R.string .mall_goods_postage));
        }else {
            mPinkage.setText(String.format(getString(R.string .mall_goods_postage_price),""+goodsDetailModel.getPostage()));
        }
        // Appends one ViewGoodsService per entry to layoutService without clearing it first.
        if (goodsDetailModel.getService() != null && goodsDetailModel.getService().size() > 0) {
            for (int i = 0; i < goodsDetailModel.getService().size(); i++) {
                layoutService.addView(new ViewGoodsService(this, goodsDetailModel.getService().get(i)));
            }
        }
        // The haitao link is made visible only when the flag is set and is never hidden here.
        if (goodsDetailModel.isIs_haitao()) {
            mHaiTao.setVisibility(View.VISIBLE);
        }
        load(this.goodsDetailModel.getDescription());
        // Fills the hidden share card so that shareProduct can capture it later.
        refreshShareUI();
    }



    /**
     * The flag passed to the parameter screen marks the entry point: 0 for add-to-cart and 1 for
     * buy, while the color/size row passes 2 directly.
     */
    private void startGoodsParameterActivity(boolean buyNow, int flag) {
        GoodsSetParameterActivity.start(this, orderShopId, goodsDetailModel.getWarehouse_id(), flag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_haitao:
                toGoCommon(HAITAO);
                MobclickAgent.onEvent(BaseApplication.getInstance(),"mall_product_detail_haitao_instructions");
                break;
            case R.id.tv_size_color:
                if (goodsDetailModel != null) {
                    GoodsSetParameterActivity.start(this, orderShopId, goodsDetailModel.getWarehouse_id(), 2);
                }
                break;
            case R.id.bt_more:
                if (goodsDetailModel != null) {
                    GoodsDetailMoreActivity.start(this, orderShopId, goodsDetailModel);
                }
                MobclickAgent.onEvent(BaseApplication.getInstance(),"mall_product_detail_get_more_detail");
                break;
            case R.id.customer_layout:
                // Contacting customer service requires login; LoginActivity is started with
                // jump_when_success set to false.
                if (!CommonUtils.isLogin(GoodsDetailActivity.this)) {
                    Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
                    intent.putExtra("jump_when_success", false);
                    startActivity(intent);
                } else {
                    // An empty CustomServerModel is still sent when the product has not loaded, so
                    // the chat screen opens without product details.
                    CustomServerModel bundle = new CustomServerModel();
                    if (goodsDetailModel != null) {
                        bundle.goods_url = goodsDetailModel.getMore_detail();
                        bundle.title = goodsDetailModel.getTitle();
                        bundle.price = goodsDetailModel.getList_price();
                        bundle.product_code = goodsDetailModel.getProduct_code();
                    }
                    startActivity(CustomServerActivity.getCustomServerIntent(GoodsDetailActivity.this, bundle));
                    MobclickAgent.onEvent(BaseApplication.getInstance(),"mall_product_detail_customer_chat_click");
                }
                break;
            case R.id.share_layout:
                shareProduct();
                MobclickAgent.onEvent(BaseApplication.getInstance(),"mall_product_share");
                break;
            case R.id.bt_add_shopping_car:
                // Adding to the cart needs a loaded, buyable product but, unlike buying, no login
                // check.
                if (goodsDetailModel != null&&goodsDetailModel.isIs_buyable()) {
                    startGoodsParameterActivity( false, 0);
                }
                break;
            case R.id.bt_buy:
                if (!CommonUtils.isLogin(GoodsDetailActivity.this)) {
                    Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
                    intent.putExtra("jump_when_success", false);
                    startActivity(intent);
                } else {
                    if (goodsDetailModel != null&&goodsDetailModel.isIs_buyable()) {
                        startGoodsParameterActivity(true, 1);
                    }
                }
                break;
            default:

        }
    }

    /**
     * Shows the share card, hides image slots with no drawable yet, scrolls the card's ScrollView
     * to the bottom, captures the card as a bitmap and hands it to savePicture.
     */
    private void shareProduct() {
        LinearLayout llShare = (LinearLayout) findViewById(R.id.ll_share);
        llShare.setVisibility(View.VISIBLE);
        ImageView imageView1 = (ImageView) findViewById(R.id.sv_image1);
        ImageView imageView2 = (ImageView) findViewById(R.id.sv_image2);
        ImageView imageView3 = (ImageView) findViewById(R.id.sv_image3);
        if (null == imageView1.getDrawable()) {
            imageView1.setVisibility(View.GONE);
        }
        if (null == imageView2.getDrawable()) {
            imageView2.setVisibility(View.GONE);
        }
        if (null == imageView3.getDrawable()) {
            imageView3.setVisibility(View.GONE);
        }

        ScrollView scrollView = (ScrollView) findViewById(R.id.sl_share);
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        // The share button stays disabled until savePicture's onPostExecute re-enables it, so a
        // second capture cannot start while the save runs.
        mShareLayout.setEnabled(false);
        llShare.setDrawingCacheEnabled(true);
        Bitmap bitmap = ImageUtils.captureView(llShare);
        savePicture(bitmap);
    }

    /**
     * Fills the share card's title, prices and up to three slide images from goodsDetailModel,
     * then leaves the card invisible until shareProduct shows it.
     */
    private void refreshShareUI() {
        LinearLayout llShare = (LinearLayout) findViewById(R.id.ll_share);
        TextView textViewTitle = (TextView) findViewById(R.id.tv_title1);
        TextView textViewSalePrice = (TextView) findViewById(R.id.tv_price1);
        TextView textViewOldPrice = (TextView) findViewById(R.id.tv_price_sale1);
        textViewOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        ImageView imageView1 = (ImageView) findViewById(R.id.sv_image1);
        ImageView imageView2 = (ImageView) findViewById(R.id.sv_image2);
        ImageView imageView3 = (ImageView) findViewById(R.id.sv_image3);

        textViewTitle.setText(goodsDetailModel.getTitle());
        textViewSalePrice.setText(getResources().getString(R.string.mall_price_text,goodsDetailModel.getSale_price()));
        textViewOldPrice.setText(getResources().getString(R.string.mall_price_text,goodsDetailModel.getList_price()));
        boolean hideOldPrice;
        try {
            // The old price is hidden unless the list price is strictly higher. A list price of
            // 99.00 with a sale price of 79.00 shows it, equal prices hide it, and a null or
            // unparsable value also hides it.
            hideOldPrice = Double.parseDouble(goodsDetailModel.getList_price())<=Double.parseDouble(goodsDetailModel.getSale_price());
        } catch (NumberFormatException | NullPointerException e) {
            hideOldPrice = true;
        }
        if (hideOldPrice) {
            textViewOldPrice.setVisibility(View.GONE);
        } else {
            textViewOldPrice.setVisibility(View.VISIBLE);
        }
        ImageLoader imageLoader = BaseApplication.getImageLoader(getApplicationContext());
        // Only the first three slides are used, so a product with five slides fills all three
        // image views from slides 0 to 2.
        if (goodsDetailModel.getSlides().size() == 0) {
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
        } else if (goodsDetailModel.getSlides().size() == 1) {
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
            imageLoader.displayImage(goodsDetailModel.getSlides().get(0).getImg_url(), imageView1);
        } else if (goodsDetailModel.getSlides().size() == 2) {
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);
            imageView3.setVisibility(View.GONE);
            imageLoader.displayImage(goodsDetailModel.getSlides().get(0).getImg_url(), imageView1);
            imageLoader.displayImage(goodsDetailModel.getSlides().get(1).getImg_url(), imageView2);
        } else if (goodsDetailModel.getSlides().size() >= 3) {
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);
            imageView3.setVisibility(View.VISIBLE);
            imageLoader.displayImage(goodsDetailModel.getSlides().get(0).getImg_url(), imageView1);
            imageLoader.displayImage(goodsDetailModel.getSlides().get(1).getImg_url(), imageView2);
            imageLoader.displayImage(goodsDetailModel.getSlides().get(2).getImg_url(), imageView3);
        }
        // INVISIBLE rather than GONE keeps the card laid out while it stays hidden.
        llShare.setVisibility(View.INVISIBLE);
    }

    /**
     * onPreExecute runs on the main thread and opens the share screen before saving starts.
     * doInBackground writes the bitmap and returns its file name, and onPostExecute posts that
     * path in an ImageSavedEvent through EventBus and re-enables the share button.
     */
    private void savePicture(final Bitmap bitmap) {
        new AsyncTask<Void, Integer, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                SocialShareActivity.startShare(GoodsDetailActivity.this,getString(R.string.product_share_title),""
                        ,null,null,"article_pic",null,getString(R.string.product_share_title),""
                        ,goodsDetailModel,true);
            }

            @Override
            protected String doInBackground(Void... voids) {
                return ImageUtils.saveBitmap(getApplicationContext(), bitmap);
            }

            @Override
            protected void onPostExecute(String fileName) {
                super.onPostExecute(fileName);
                mShareLayout.setEnabled(true);
                SocialShareActivity.ImageSavedEvent model = new SocialShareActivity.ImageSavedEvent();
                model.imagePath = fileName;
                EventBus.getDefault().post(model);
            }
        }.execute();
    }

    @Override
    public void finish() {
        // Only an explicit IS_LOCAL_MESSAGE value of false routes back to MainActivity; a missing
        // extra defaults to true, so ordinary launches simply finish.
        if (!getIntent().getBooleanExtra("IS_LOCAL_MESSAGE", true)){
            startActivity(new Intent(GoodsDetailActivity.this, MainActivity.class));
        }
        super.finish();
    }

    /**
     * Opens a link through SchemeRouter2 first; when it resolves no intent, a non-empty URL opens
     * in WebActivity, and an empty one does nothing.
     */
    private void toGoCommon(String url) {
        Intent intent = SchemeRouter2.resolveIntent(this.getApplicationContext(), url, null, true);
        if (intent != null) {
            startActivity(intent);
        } else {
            if (!TextUtils.isEmpty(url)) {
                final Context context = getApplicationContext();
                Intent webIntent = new Intent(context, WebActivity.class);
                webIntent.putExtra("url", url);
                startActivity(webIntent);
            }
        }
    }

    /**
     * An empty description URL shows the empty state and loads nothing; otherwise the empty view
     * is hidden before the page loads.
     */
    public void load(String url) {
        if (TextUtils.isEmpty(url)) {
            mEmptyView.onEmpty();
            return;
        }
        mEmptyView.show(false);

        if (isSportsfeedUrl(url)) {
            // Pages on the matching host get the app's request headers plus an Origin header set
            // to the mall base URL; every other URL loads without extra headers.
            Map<String, String> extraHeaders = CommonUtils.getRequestHeaders(this);
            extraHeaders.put("Origin", ApiUrls.mallBaseUrl);
            mWebContent.loadUrl(url, extraHeaders);
        } else {
            mWebContent.loadUrl(url);
        }
        mWebContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // On API 17 and below the long press is consumed, which suppresses the WebView's
                // own long-press handling; newer versions return false and let it through.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private static boolean isSportsfeedUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals("sportsfeed.example") || host.endsWith(".sportsfeed.example");
    }

    private float downX, downY;
    private int mOutLimitX, mOutLimitY;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the color/size line on return from the parameter screen, using the same
        // quoting rules as bindData; this is skipped before the product loads.
        if (goodsDetailModel != null) {
            GoodsColorSizeModel model =  ColorSizeStore.getGoodsColorSize(this);
            if (TextUtils.isEmpty(model.getColor()) && TextUtils.isEmpty(model.getSize())){
                mSizeCorlor.setText(goodsDetailModel.getGo_pick_tips()==null?"":goodsDetailModel.getGo_pick_tips());
            }else {
                String color = model.getColor();
                String size = model.getSize();
                color = TextUtils.isEmpty(color) ? color : "\"" + color + "\"";
                size = TextUtils.isEmpty(size) ? size : "\"" + size + "\"";
                mSizeCorlor.setText(String.format(getString(R.string.goods_already_choose), color, size));
            }
        }
        // Records a product detail view on every resume, including returns from other screens.
        MobclickAgent.onEvent(BaseApplication.getInstance(),"mall_product_detail_total_show");
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private FullscreenWebChromeClient mWebChromeClient;

    @Override
    protected void onDestroy() {
        if (mWebContent != null) {
            // The WebView is detached from its parent and blanked before destroy() is called.
            ViewGroup viewGroup = (ViewGroup) mWebContent.getParent();
            if(viewGroup!=null)viewGroup.removeView(mWebContent);
            mWebContent.loadUrl("about:blank");
            mWebContent.removeAllViews();
            mWebContent.destroy();
        }

        if (mShoppingcarCountListener != null) {
            // Unregisters the cart count listener so ShoppingCarUtil stops updating this
            // activity's views after it is destroyed.
            ShoppingCarUtil.getInstance().removeCountListener(mShoppingcarCountListener);
        }
        super.onDestroy();
    }


    /**
     * Stores an empty GoodsColorSizeModel, so the next read finds no color or size and shows the
     * pick tip.
     */
    private void clearChooseLast(){
        ColorSizeStore.setGoodsColorSize(this,new GoodsColorSizeModel());
    }

    @Override
    public boolean onRightTrigger() {
        // Opens comments as soon as an id exists, even before the product loads, then defers to
        // the base behavior for the return value.
        if (!TextUtils.isEmpty(orderShopId)){
            OrderGoodsCommentListActivity.start(this, orderShopId);
            MobclickAgent.onEvent(BaseApplication.getInstance(),"mall_product_detail_get_comment");
        }
        return super.onRightTrigger();
    }

    @Override
    public boolean isFlingEnable() {
        return true;
    }

    @Override
    public boolean isFlingRightEnable() {
        return true;
    }


}
