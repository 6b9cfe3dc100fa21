/*
 * Offers the after-sale choice for one ordered item: return it, or ask customer service about an
 * exchange. On open, it fetches a tips text from "order/service" and loads the "order/service_h5"
 * page into a WebView that is added to the layout in code. The return button opens the return form
 * and closes this screen. The exchange button shows a confirm dialog holding the tips text, and
 * confirming opens customer service, or the login screen if no one is logged in. The custom chrome
 * client moves full-screen web content such as video into customViewContainer while the WebView is
 * hidden, and onDestroy tears the WebView down.
 */
package com.ralvador.lottery.ui.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.ralvador.lottery.BaseActivity;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.LoginActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.model.BaseOrderModel;
import com.ralvador.lottery.model.CustomServerModel;
import com.ralvador.lottery.model.OrderShopModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.NewConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 选择退货或换货
 */
public class OrderReturnChooseGoodsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "OrderReturnGoodsActivity";
    Button mReturnGoods;
    FrameLayout customViewContainer;
    Button mChangeGoods;
    DeprecatedTitleView mTitleView;
    WebView mWebContent;
    private String orderId;
    private CustomWebChromeClient mWebChromeClient;
    /**
     * Callback for the custom view now on screen; it is invoked when that view is hidden, telling
     * the WebView it has closed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Starts empty and is replaced when the service response arrives, so a dialog opened before
     * then, or after a failed request, shows empty text.
     */
    private String tipsStr = "";
    private OrderShopModel mOrderShopModel;

    /**
     * The order id goes in as a plain extra and the item model as a Parcelable under
     * "orderShopModel"; onCreate reads both back from the same extras.
     */
    public static void start(Context context, String orderId, OrderShopModel mOrderShopModel) {
        Intent intent = new Intent(context, OrderReturnChooseGoodsActivity.class);
        intent.putExtra("orderId", orderId);
        Bundle bundle = new Bundle();
        bundle.putParcelable("orderShopModel", mOrderShopModel);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_return_choose_goods);
        mReturnGoods = (Button) findViewById(R.id.bt_return_goods);
        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        mChangeGoods = (Button) findViewById(R.id.bt_change_goods);
        mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
        Bundle extras = getIntent().getExtras();
        orderId = extras.getString("orderId");
        // This may be null if the item model was not supplied; startCustomerActivity checks for
        // that.
        mOrderShopModel = extras.getParcelable("orderShopModel");
        initView();
        initWebView();
    }

    private void initView() {
        mTitleView.setTitle(getString(R.string.order_affter_sale_service));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
            public void onLeftClicked() {
                finish();
            }

            public void onRightClicked() {
            }
        });
        mChangeGoods.setOnClickListener(this);
        mReturnGoods.setOnClickListener(this);
        request();
    }

    private void request() {
        String url = ApiUrls.mallBaseUrl + "order/service";
        addRequest(new GsonRequest<>(url, BaseOrderModel.class, CommonUtils.getRequestHeaders(this), new Response.Listener<BaseOrderModel>() {
            @Override
            public void onResponse(BaseOrderModel bean) {
                if (bean != null) {
                    tipsStr = bean.getTips();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is only logged, so tipsStr keeps its previous value.
                LogUtil.logError(TAG,error);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_return_goods:
                //退货
                MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_my_order_apply_tuihuo_click");
                // The chooser finishes after opening the return form, so going back from that form
                // skips this screen.
                OrderReturnGoodsActivity.start(this, orderId, false, mOrderShopModel);
                finish();
                break;
            case R.id.bt_change_goods:
                // Exchange opens no screen directly; the dialog's confirm button leads to customer
                // service.
                showDialog();
                MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_my_order_apply_huanhuo_click");
                break;
        }
    }

    private void startCustomerActivity() {
        // Someone who is not logged in goes to the login screen with jump_when_success false
        // instead of customer service.
        if (!CommonUtils.isLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("jump_when_success", false);
            startActivity(intent);
        } else {
            // The item's image, title, price and product code are copied into the customer-service
            // model; without an item model, an empty model is sent.
            CustomServerModel model = new CustomServerModel();
            if (mOrderShopModel != null) {
                model.img_url = mOrderShopModel.getItem_info().getImg_url();
                model.title = mOrderShopModel.getItem_info().getTitle();
                model.price = mOrderShopModel.getPrice();
                model.product_code = mOrderShopModel.getItem_info().getProduct_code();
            }
            startActivity(CustomServerActivity.getCustomServerIntent(this, model));
        }
    }

    //联系客服
    private NewConfirmDialog mDialog;

    private void showDialog() {
        if (mDialog != null && mDialog.isShowing()) mDialog.cancel();
        mDialog = new NewConfirmDialog(context, new NewConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View v) {
                startCustomerActivity();
                mDialog.cancel();
                MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_my_order_shouhou_contact_click");
            }

            @Override
            public void onCancel(View v) {
                mDialog.cancel();
            }
        });
        mDialog.show();
        // Tips text, cancel label and confirm label are set after show() on the newly shown
        // dialog.
        mDialog.setContentAndPadding(tipsStr);
        mDialog.setCancel(getString(R.string.cancel));
        mDialog.setConfirm(getString(R.string.order_contact_customer));
    }


    @SuppressWarnings("deprecation")
    private void initWebView() {
        // The WebView is inflated with the application context and added by hand to
        // webview_layout, so onDestroy has to detach it.
        mWebContent = (WebView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_webview, null);
        ((ViewGroup) findViewById(R.id.webview_layout)).addView(mWebContent);
        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        mWebChromeClient = new CustomWebChromeClient();
        mWebContent.setWebChromeClient(mWebChromeClient);

        WebSettings webSeting = mWebContent.getSettings();
        webSeting.setJavaScriptEnabled(true);
        webSeting.setDomStorageEnabled(true);
        webSeting.setAllowFileAccess(true);
        webSeting.setAppCacheEnabled(false);
        webSeting.setPluginState(WebSettings.PluginState.ON);
        webSeting.setCacheMode(WebSettings.LOAD_NO_CACHE);//改宏webview缓存
        webSeting.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, mixed content uses compatibility mode.
            webSeting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Wraps the default user agent; with a currentIndex of N the result is "news/N <default
        // UA> NewsApp/N NetType/".
        webSeting.setUserAgentString("news/" + AppConfig.currentIndex + " " + webSeting.getUserAgentString() + " NewsApp/" + AppConfig.currentIndex + " NetType/");
        webSeting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        load();
    }

    /**
     * Handles full-screen custom views by swapping the WebView for customViewContainer;
     * mCustomView marks that one is showing.
     */
    class CustomWebChromeClient extends WebChromeClient {
        private View progressView;

        @Override
        public void onShowCustomView(View view, int requestedOrientation,
                                     CustomViewCallback callback) {
            // The requested orientation is ignored; both overloads share the same logic.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // if a view already exists then immediately terminate the new one
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // Stores the view and its callback, then hides the WebView and shows the container
            // holding the custom view.
            mCustomView = view;
            mWebContent.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // The loading view is inflated on first use and the same instance is returned
            // afterwards.
            if (progressView == null) {
                progressView = LayoutInflater.from(OrderReturnChooseGoodsActivity.this).inflate(R.layout.video_progress, null);
            }
            return progressView;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Nothing is shown, so there is nothing to restore.
            if (mCustomView == null)
                return;
            mWebContent.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            // Hide the custom view.
            mCustomView.setVisibility(View.GONE);
            // Remove the custom view from its container.
            customViewContainer.removeView(mCustomView);
            // Tells the WebView the custom view has closed; clearing mCustomView then lets the
            // next one be shown.
            customViewCallback.onCustomViewHidden();
            mCustomView = null;
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
        }
    }

    /**
     * Non-null only while a custom view is displayed; onShowCustomView uses it to refuse a second
     * one.
     */
    private View mCustomView;

    /**
     * 网页
     */
    public void load() {
        String url = ApiUrls.mallBaseUrl + "order/service_h5";
        // The request headers plus an Origin of mallBaseUrl are sent for plain http URLs, or for
        // https URLs containing "shop.example"; any other URL loads without extra headers.
        if ((url.startsWith("https://") && url.contains("shop.example")) || url.startsWith("http://")) {
            Map<String, String> map = CommonUtils.getRequestHeaders(this);
            // Adds Origin to the map returned by getRequestHeaders before it is used for loading.
            map.put("Origin", ApiUrls.mallBaseUrl);
            mWebContent.loadUrl(url, map);
        } else {
            mWebContent.loadUrl(url);
        }
        mWebContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // On API 17 and below, the long click is consumed so the WebView's default
                // long-press handling does not run; newer versions keep the default.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView, loads a blank page, removes its child views and destroys it, all
        // before super.onDestroy().
        if (mWebContent != null) {
            ViewGroup parent = (ViewGroup) mWebContent.getParent();
            if (parent != null) {
                parent.removeView(mWebContent);
            }
            mWebContent.loadUrl("about:blank");
            mWebContent.removeAllViews();
            mWebContent.destroy();
        }
        super.onDestroy();
    }
}
