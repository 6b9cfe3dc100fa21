/*
 * Shows a product's extended-detail web page in a WebView, together with a cart badge, a comments
 * button and buttons for customer service, add-to-cart and buy. onCreate takes the
 * GoodsDetailModel and shop id from the intent built by start and copies the fields it needs.
 * initView then wires the buttons and the cart-count listener, and initWebView configures the
 * WebView and calls load. CustomWebChromeClient swaps the page for a full-screen custom view and
 * passes load progress to the empty view. onDestroy removes the WebView and the cart listener.
 */
package com.ralvador.lottery.ui.mall;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralvador.lottery.BaseActivity;
import com.ralvador.lottery.LoginActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.model.CustomServerModel;
import com.ralvador.lottery.model.GoodsDetailModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ShoppingCarUtil;
import com.ralvador.lottery.view.CartFloatView;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.WebEmptyView;

import java.util.Locale;
import java.util.Map;

public class GoodsDetailMoreActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "GoodsDetailMoreActivity";

    WebView mWebContent;
    DeprecatedTitleView mTitleView;
    RelativeLayout mCustomerLayout;
    CartFloatView mViewCartFloat;
    Button mAddShoppingCarBtn;
    Button mBuyBtn;
    FrameLayout customViewContainer;

    private GoodsDetailModel goodsDetailModel;
    private String orderShopId;
    private String mWarehouseId;
    private String url;
    /**
     * Copied from the model; when false, the buy and add-to-cart buttons are greyed out and their
     * clicks do nothing.
     */
    private boolean isIs_buyable = false;
    private int carNum = 0;
    private int commentToal ;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null only while a full-screen custom view is shown; set in onShowCustomView and cleared
     * in onHideCustomView together with customViewCallback's use.
     */
    private View mCustomView;
    private WebEmptyView mEmptyView;
    private CustomWebChromeClient mWebChromeClient;
    private ShoppingCarUtil.ShoppingcarCountListener mShoppingcarCountListener;

    /**
     * onCreate reads the bundle and the model without null checks, so the screen must be opened
     * with both extras as this method puts them.
     */
    public static void start(Context context, String shopId, GoodsDetailModel goodsDetailModel) {
        Intent starter = new Intent(context, GoodsDetailMoreActivity.class);
        starter.putExtra("shopId", shopId);
        Bundle bundle = new Bundle();
        bundle.putParcelable("good_detail_model", goodsDetailModel);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setTranslucentStatus(this);
        setContentView(R.layout.activity_goods_detail_more);
        mViewCartFloat = (CartFloatView) findViewById(R.id.view_cart_float);
        mCustomerLayout = (RelativeLayout) findViewById(R.id.customer_layout);
        mAddShoppingCarBtn = (Button) findViewById(R.id.bt_add_shopping_car);
        mBuyBtn = (Button) findViewById(R.id.bt_buy);
        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        Bundle bundle = getIntent().getExtras();
        goodsDetailModel = bundle.getParcelable("good_detail_model");
        orderShopId = bundle.getString("shopId");
        // These copies are taken once; later changes to the model are not seen by this screen.
        mWarehouseId = goodsDetailModel.getWarehouse_id();
        url = goodsDetailModel.getMore_detail();
        carNum = goodsDetailModel.getCart_num();
        isIs_buyable = goodsDetailModel.isIs_buyable();
        commentToal = goodsDetailModel.getComment_total();
        initView();
        initWebView();
    }

    private void initView() {
        mTitleView.setTitle(getString(R.string.mall_goods_detail_more_title));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }

            @Override
            public void onRightClicked() {
                OrderGoodsCommentListActivity.start(GoodsDetailMoreActivity.this, orderShopId);
            }
        });
        // The right button shows the comment total; tapping it opens the comment list for
        // orderShopId.
        mTitleView.setRightButton(String.format(getString(R.string.order_conment_total),commentToal), R.drawable.lib_selector_btn5_bg);
        mAddShoppingCarBtn.setOnClickListener(this);
        mBuyBtn.setOnClickListener(this);
        mCustomerLayout.setOnClickListener(this);
        mViewCartFloat.setOnClickListener(this);
        mViewCartFloat.showBackTopButtonNoAnimation(false);
        // Logged-in users see the cart count from the model, guests the count of the local
        // database cart.
        if(CommonUtils.isLogin(this)){
            mViewCartFloat.setCartNum(carNum);
        }else{
            mViewCartFloat.setCartNum(LotteryDbDao.getShoppingCarCount(this));
        }
        mViewCartFloat.setOnCartFloatViewClickListener(new CartFloatView.OnCartFloatViewClickListener() {
            @Override
            public void onCartItemClick(int count) {
                startActivity(new Intent(GoodsDetailMoreActivity.this, ShoppingCarActivity.class));
            }

            @Override
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            public void onBackTopBottomClick() {
                // The back-to-top button resets the WebView's scroll offsets.
                mWebContent.setScrollY(0);
                mWebContent.setScrollX(0);
            }
        });

        mShoppingcarCountListener = new ShoppingCarUtil.ShoppingcarCountListener() {
            @Override
            public void onCountChange(int count) {
                if(mViewCartFloat!=null){
                    mViewCartFloat.setCartNum(count);
                }
            }
        };

        // Registered here and removed in onDestroy so the badge follows cart changes made from
        // other screens.
        ShoppingCarUtil.getInstance().addCountListener(mShoppingcarCountListener);
        mViewCartFloat.setCartNum(LotteryDbDao.getShoppingCarCount(this));

        // Only the colours change here; onClick checks isIs_buyable again before opening the
        // parameter screen.
        if(!isIs_buyable){
            mBuyBtn.setBackgroundColor(getResources().getColor(R.color.price_old));
            mAddShoppingCarBtn.setTextColor(getResources().getColor(R.color.price_old));
        }
    }

    private void initWebView() {

        // The WebView is inflated with the application context and added in code; onDestroy
        // detaches it from this parent before destroying it.
        mWebContent = (WebView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_webview,null);
        ViewGroup viewGroup = (ViewGroup)findViewById(R.id.webview_layout);
        viewGroup.addView(mWebContent);
        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        mEmptyView = (WebEmptyView) findViewById(R.id.view_web_empty_layout);
        mWebChromeClient = new CustomWebChromeClient();
        mWebContent.setWebChromeClient(mWebChromeClient);
        WebSettings webSetting = mWebContent.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(false);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        // With the app cache off and LOAD_NO_CACHE, each load fetches the page from the network.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTP resources inside HTTPS pages are loaded in compatibility
            // mode.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The user agent wraps the default string with app markers that hold
        // AppConfig.currentIndex and ends with an empty NetType/ value.
        webSetting.setUserAgentString("news/"+ AppConfig.currentIndex+" "+webSetting.getUserAgentString()+" NewsApp/"+AppConfig.currentIndex + " NetType/");
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        load();
    }

    class CustomWebChromeClient extends WebChromeClient{

        private View videoProgressView;

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation-aware variant is routed to the two-argument version, so
            // requestedOrientation is ignored.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view at a time: a second request is turned down at once through its
            // own callback.
            if(mCustomView != null){
                callback.onCustomViewHidden();
            }else{
                GoodsDetailMoreActivity.this.mCustomView = view;
                mWebContent.setVisibility(View.GONE);
                customViewContainer.setVisibility(View.VISIBLE);
                customViewContainer.addView(view);
                customViewCallback = callback;
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated on first use and reused for later video loads.
            if(videoProgressView == null){
                videoProgressView = LayoutInflater.from(GoodsDetailMoreActivity.this).inflate(R.layout.video_progress, null);
            }
            return videoProgressView;
        }
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Nothing to undo when no custom view is showing.
            if (mCustomView == null)
                return;
            mWebContent.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);

            // Hide the custom view.
            mCustomView.setVisibility(View.GONE);
            // Remove the custom view from its container.
            customViewContainer.removeView(mCustomView);
            // The WebView is told the custom view is gone; clearing mCustomView then lets the next
            // onShowCustomView succeed.
            customViewCallback.onCustomViewHidden();
            mCustomView = null;
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            // Progress is forwarded only when it rises above what the empty view shows, so a
            // report of 60 after 80 is ignored.
            if (mEmptyView != null && mEmptyView.getProgress() < i) {
                mEmptyView.onProgressChanged(i);
            }
        }
    }

    /**
     * Type 0 comes from add-to-cart and type 1 from buy, as onClick passes them.
     */
    private void startGoodsParameterActivity(int type) {
        GoodsSetParameterActivity.start(this, orderShopId, mWarehouseId, type);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customer_layout:
                // Customer service needs a login; the login screen is opened with
                // jump_when_success set to false.
                if (!CommonUtils.isLogin(this)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("jump_when_success", false);
                    startActivity(intent);
                } else {
                    CustomServerModel mCustomServerModel = new CustomServerModel();
                    // Without a goods model, an unfilled CustomServerModel is still passed, so the
                    // chat still opens.
                    if(goodsDetailModel != null) {
                        mCustomServerModel.goods_url = goodsDetailModel.getMore_detail();
                        mCustomServerModel.title = goodsDetailModel.getTitle();
                        mCustomServerModel.price = goodsDetailModel.getList_price();
                        mCustomServerModel.product_code = goodsDetailModel.getProduct_code();
                    }
                    startActivity(CustomServerActivity.getCustomServerIntent(this, mCustomServerModel));
                }
                break;
            case R.id.bt_add_shopping_car:
                // Adding to the cart needs no login here, unlike buying below.
                if(isIs_buyable){
                    startGoodsParameterActivity(0);
                }
                break;
            case R.id.bt_buy:
                if (!CommonUtils.isLogin(this)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("jump_when_success", false);
                    startActivity(intent);
                } else {
                    if(isIs_buyable){
                        startGoodsParameterActivity(1);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Order matters: the WebView is detached from its parent, pointed at about:blank, stripped
        // of child views and only then destroyed.
        if (mWebContent != null) {
            ViewGroup parent = (ViewGroup) mWebContent.getParent();
            if (parent != null) {
                parent.removeView(mWebContent);
            }
            mWebContent.loadUrl("about:blank");
            mWebContent.removeAllViews();
            mWebContent.destroy();
        }
        if(mShoppingcarCountListener != null){
            ShoppingCarUtil.getInstance().removeCountListener(mShoppingcarCountListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onRightTrigger() {
        // Returns false without a shop id; otherwise true, even when the comment list stays closed
        // because the orientation is not portrait.
        if(orderShopId == null ){
            return false;
        }
        if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            OrderGoodsCommentListActivity.start(this, orderShopId);
        }
        return true;
    }

    @Override
    public boolean onLeftTrigger() {
        // Back steps through web history first; false hands control to the default handling once
        // there is none.
        if (mWebContent.canGoBack()) {
            mWebContent.goBack();
            return true;
        } else {
            return false;
        }
    }

    public void load() {
        // An empty or null url shows the empty state instead of loading.
        if (TextUtils.isEmpty(url)) {
            mEmptyView.onEmpty();
        } else {
            mEmptyView.show(false);
            // Mall pages get the app's request headers plus an Origin of the mall base URL; other
            // links load without extra headers.
            if (isMallHost(url)) {
                Map<String, String> headers = CommonUtils.getRequestHeaders(this);
                headers.put("Origin", ApiUrls.mallBaseUrl);
                mWebContent.loadUrl(this.url, headers);
            } else {
                mWebContent.loadUrl(this.url);
            }
            mWebContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes long presses on API 17 and below; on newer versions
                    // false lets the WebView handle them.
                    return Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1;
                }
            });
        }
    }

    private static boolean isMallHost(String link) {
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        if (host.equals("footballmall.example") || host.endsWith(".footballmall.example")) {
            return true;
        }
        String baseHost = TextUtils.isEmpty(ApiUrls.mallBaseUrl) ? null : Uri.parse(ApiUrls.mallBaseUrl).getHost();
        return baseHost != null && host.equalsIgnoreCase(baseHost);
    }

}
