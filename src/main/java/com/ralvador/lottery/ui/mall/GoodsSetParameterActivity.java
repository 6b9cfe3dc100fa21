/*
 * Presents a bottom-anchored, full-width sheet where the shopper picks a color and a size for one
 * mall product, then either adds it to the cart or starts an immediate purchase. onCreate reads
 * the product id, warehouse id and mode type from the launch extras and fetches the product with
 * stock through Volley. bindData parses the response with fastjson, uses parseJson to copy each
 * variant's attribute pairs into its map, and gives the first two options to TripleCascade.
 * TripleCascade owns the two tag layouts, their CandidateAdapters and a CandidateResolver. Each
 * tag click updates the selection, reports it through OnSelectedChanged and greys out the options
 * in the other group that have no stock. The selection is saved to ColorSizeStore in onPause and
 * restored by setSpSaveData at the end of bindData, so a restore only happens after a bind.
 */
package com.ralvador.lottery.ui.mall;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.LoginActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.model.ConfirmOrderModel;
import com.ralvador.lottery.model.GoodsColorSizeModel;
import com.ralvador.lottery.model.GoodsParameterModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.EmptyViewErrorManager;
import com.ralvador.lottery.util.ShoppingCarUtil;
import com.ralvador.lottery.util.LogUtil;
import com.ralvador.lottery.util.ColorSizeStore;
import com.ralvador.lottery.util.ConfirmOrderRequest;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.OrderEditTextView;
import com.ralvador.lottery.view.ProgressDialog;
import com.ralvador.lottery.view.flowlayout.FlowLayout;
import com.ralvador.lottery.view.flowlayout.TagAdapter;
import com.ralvador.lottery.view.flowlayout.TagFlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnClickListener so the buy, add-to-cart and confirm buttons share one handler that
 * dispatches on the view id.
 */
public class GoodsSetParameterActivity extends Activity implements View.OnClickListener {
    private final String TAG = GoodsSetParameterActivity.class.getSimpleName();
    Button mAddCartBtn;
    TextView mChooseTv;
    TagFlowLayout mGVColor;
    TagFlowLayout mGVSize;
    EmptyView mEmptyView;
    Button mBuyBt;
    OrderEditTextView mCartNumView;
    ImageView mImageClose;
    SimpleDraweeView mViewImg;
    TextView mShopName;
    TextView mShopPrice;
    TextView mStockNum;
    TextView mTvTitle1;
    TextView mTvTitle2;
    private String mShopId;
    private String mWarehouseId;
    /**
     * Mode from the launch extras. 0 shows a single confirm button that adds to cart, 1 shows a
     * confirm button that buys, and 2 shows the separate buy and add-to-cart pair. Any other value
     * leaves both layouts as inflated.
     */
    private int mType;
    private GoodsParameterModel mGoodsParamterModel;
    /**
     * Selection state loaded from ColorSizeStore in setSpSaveData and written back in onPause. It
     * stays null until a bind reaches setSpSaveData, and the selection callback writes into it on
     * every change.
     */
    private GoodsColorSizeModel getColorSizeModel;
    /**
     * Candidates of the first and second option. These same list objects become the resolver's and
     * the adapters' lists, so flags set on them by the handlers show up in the tags.
     */
    private List<GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity> mColorList;
    private List<GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity> mSizeList;
    private String property1;
    private String property2;
    private ProgressDialog dialog;
    /**
     * Created in bindData only when the product has candidates and options, so it is null before
     * the response arrives and for products without a selection.
     */
    private TripleCascade tripleCascade;
    /**
     * Item code of the variant matching the chosen color and size. checkColorSize fills it, and
     * buy and addCart read it. It keeps its previous value when no variant matches.
     */
    private String itemCode = "";

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_set_parameter);
        mAddCartBtn = (Button) findViewById(R.id.bt_add_cart);
        mChooseTv = (TextView) findViewById(R.id.tv_choose);
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mCartNumView = (OrderEditTextView) findViewById(R.id.view_cart_num);
        mGVSize = (TagFlowLayout) findViewById(R.id.tab_flow_size);
        mViewImg = (SimpleDraweeView) findViewById(R.id.iv_shop_icon);
        mShopName = (TextView) findViewById(R.id.tv_shop_name);
        mTvTitle1 = (TextView) findViewById(R.id.tv_title1);
        mGVColor = (TagFlowLayout) findViewById(R.id.tab_flow_color);
        mShopPrice = (TextView) findViewById(R.id.tv_shop_price);
        mBuyBt = (Button) findViewById(R.id.bt_buy);
        mImageClose = (ImageView) findViewById(R.id.image_close);
        mTvTitle2 = (TextView) findViewById(R.id.tv_title2);
        mStockNum = (TextView) findViewById(R.id.tv_stock_num);
        // Anchors the window to the bottom and stretches it to the display width, so the activity
        // appears as a sheet.
        GoodsSetParameterActivity.this.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager m = (WindowManager) GoodsSetParameterActivity.this.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = GoodsSetParameterActivity.this.getWindow().getAttributes();
        p.width = d.getWidth();
        GoodsSetParameterActivity.this.getWindow().setAttributes(p);
        // Expects the three extras put by start. A launch with no extras at all leaves bundle
        // null.
        Bundle bundle = getIntent().getExtras();
        // data to get
        mShopId = bundle.getString("shopId");
        mWarehouseId = bundle.getString("warehouseId");
        // A missing type reads as 0, which is the add-to-cart confirm mode.
        mType = bundle.getInt("type");
        initView();
        // The fetch is asynchronous. Until it returns, mGoodsParamterModel is null, and buy and
        // addCart return without acting.
        request();
    }

    private void initView() {
        mImageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsSetParameterActivity.this.finish();
            }
        });
        mAddCartBtn.setOnClickListener(GoodsSetParameterActivity.this);
        mBuyBt.setOnClickListener(GoodsSetParameterActivity.this);
        findViewById(R.id.bt_confirm).setOnClickListener(GoodsSetParameterActivity.this);
        mEmptyView.setBackgroundColor(getResources().getColor(R.color.white));
        // Modes 0 and 1 share the same layout and differ only in what bt_confirm does in onClick.
        switch (mType) {
            case 0: {
                findViewById(R.id.bt_layout).setVisibility(View.GONE);
                findViewById(R.id.bt_confirm).setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                findViewById(R.id.bt_layout).setVisibility(View.GONE);
                findViewById(R.id.bt_confirm).setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                findViewById(R.id.bt_confirm).setVisibility(View.GONE);
                findViewById(R.id.bt_layout).setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so both request callbacks can
     * call it freely.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Creates the dialog lazily once and reuses it. Touches outside it do not dismiss it, so the
     * user waits for the stock check to finish.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 库存是否充足 + 商品是否下架判断
     */
    public void checkStock(final String itemCodeCount) {
        // The dialog is shown before the empty check, so that early return dismisses it again.
        showDialog();
        if (TextUtils.isEmpty(itemCodeCount)) {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.please_choose_goods));
            dismissDialog();
            return;
        }
        // The request is constructed with its two callbacks overridden, and nothing else is called
        // on it in this method.
        new ConfirmOrderRequest(getApplicationContext(), itemCodeCount) {
            @Override
            public void onSuccess(ConfirmOrderModel confirmOrderModel) {
                GoodsSetParameterActivity.this.dismissDialog();
                MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_product_detail_imm_buy_success_click");
                // On success, the same itemcode_count string (item code and quantity joined by an
                // underscore, as built in buy) is passed to ConfirmOrderActivity and this sheet
                // closes.
                Intent data = new Intent(GoodsSetParameterActivity.this, ConfirmOrderActivity.class);
                data.putExtra("itemcode_count", itemCodeCount);
                GoodsSetParameterActivity.this.startActivity(data);
                GoodsSetParameterActivity.this.finish();
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the product is fetched again so the shown stock is refreshed. The
                // server's message is shown when it parses to non-empty text; otherwise the
                // generic failure string is shown.
                GoodsSetParameterActivity.this.request();
                GoodsSetParameterActivity.this.dismissDialog();
                String message = GoodsSetParameterActivity.this.getString(R.string.request_fail);
                ErrorEntity errorEntity = CommonUtils.parseError(error);
                if (errorEntity != null) {
                    if (!TextUtils.isEmpty(errorEntity.getMessage())) {
                        message = errorEntity.getMessage();
                    }
                }
                CommonUtils.showToast(GoodsSetParameterActivity.this.getApplicationContext(), message);
                MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_product_detail_imm_buy_fail_click");
            }
        };
    }

    private void request() {
        // Example: shop id 42 gives mallBaseUrl followed by product/42?need=stock. The query asks
        // for stock along with the product.
        String url = ApiUrls.mallBaseUrl + "product/" + mShopId + "?need=stock";
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String content) {
                // An empty body shows the empty state. A non-empty body hides it, is parsed and is
                // then bound.
                if (!TextUtils.isEmpty(content)) {
                    mEmptyView.show(false);
                    // The parsed model is stored in the field before bindData because the resolver
                    // and the selection callback read the field, not the parameter.
                    mGoodsParamterModel = JSON.parseObject(content, GoodsParameterModel.class);
                    bindData(mGoodsParamterModel, content);
                } else {
                    mEmptyView.onEmpty();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logDebug("VolleyError", error.getMessage());
                // Errors go to the shared handler together with the empty view, and its refresh
                // action repeats this same request.
                CommonUtils.handleRequestError(GoodsSetParameterActivity.this, error, new EmptyViewErrorManager(mEmptyView) {
                    @Override
                    public void onRefresh() {
                        GoodsSetParameterActivity.this.request();
                    }
                });
            }
        });
        // The current time is appended to the class name so that each queued request gets a
        // distinct tag.
        BaseApplication.getInstance().addToRequestQueue(request, getClass().getName() + System.currentTimeMillis());
    }

    /**
     * Fills the header first. For a product that cannot be bought, it either marks the title with
     * a restock icon or, when sold out, shows the empty view and stops. The selection groups are
     * built only when both the candidate and option lists are non-empty. The first option becomes
     * the color group, the second becomes the size group, and any further option is ignored.
     */
    private void bindData(GoodsParameterModel data, String content) {
        mShopName.setText(data.getTitle());
        setPrice(data);
        mViewImg.setImageURI(CommonUtils.toUri(data.getShow_img_url()));
        int statusSrc;
        if (!data.isIs_buyable()) {
            // add image
            if (data.getStatus().getKey().equals("ordering")) {
                // Five leading spaces reserve room for the icon. The image span covers the first
                // four characters, so the icon sits before the title.
                SpannableString spannableString = new SpannableString("     " + data.getTitle());
                Drawable orderStatusIcon = getResources().getDrawable(R.drawable.mall_commodity_status_order);
                Paint paint = mShopName.getPaint();
                Rect rect = new Rect();
                // The icon is scaled to the height of this fixed sample text in the title's paint,
                // keeping its aspect ratio. Example: text 30px high and an icon 120 wide by 60
                // high give a scale of 0.5 and bounds of 60 by 30.
                String text = "补货中";
                paint.getTextBounds(text, 0, text.length(), rect);
                float scale = ((float) rect.height()) / orderStatusIcon.getIntrinsicHeight();
                orderStatusIcon.setBounds(0, 0, (int) (scale * orderStatusIcon.getIntrinsicWidth()), rect.height());
                spannableString.setSpan(new ImageSpan(orderStatusIcon, DynamicDrawableSpan.ALIGN_BASELINE), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mShopName.setText(spannableString);
            } else if (data.getStatus().getKey().equals("sold_out")) {
                statusSrc = R.drawable.icon_empty_goods;
                mEmptyView.showNothingData(getString(R.string.shop_no_sale), statusSrc);
                return;
            }
            // Any other non-buyable status, including ordering, keeps the sheet open but dims the
            // buttons. buy and addCart also check is_buyable and do nothing.
            mBuyBt.setBackgroundColor(getResources().getColor(R.color.price_old));
            mAddCartBtn.setTextColor(getResources().getColor(R.color.price_old));
        }
        // With no variants or no options there is nothing to choose. Returning here skips
        // setSpSaveData, so getColorSizeModel is not loaded in this case.
        if (data.getSelection().getCandidates().size() == 0 || data.getSelection().getOptions().size() == 0) {
            return;
        }
        // Data is valid
        // Get color and size candidates
        parseJson(content, mGoodsParamterModel);
        List<GoodsParameterModel.SelectionEntity.OptionsEntity> list = data.getSelection().getOptions();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                // color
                property1 = list.get(i).getValue();
                mTvTitle1.setText(list.get(i).getTitle());
                mColorList = list.get(i).getCandidates();
            } else if (i == 1) {
                // size
                property2 = list.get(i).getValue();
                mTvTitle2.setText(list.get(i).getTitle());
                mSizeList = list.get(i).getCandidates();
            }
        }
        // stock
        mStockNum.setText(String.format(getString(R.string.shop_stock), data.getStock()));
        mCartNumView.setMax(data.getStock());
        tripleCascade = new TripleCascade();
        tripleCascade.bindLayouts(mGVColor, mGVSize, new OnSelectedChanged() {
            @Override
            public void onSelectedChange(GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity selectedColor, GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity selectedSize) {
                // Partial or empty selection. Stock is hidden, and the total is shown again only
                // when both choices are cleared. The price range, main image, stored item code and
                // quantity all reset.
                if (selectedColor == null || selectedSize == null) {
                    mStockNum.setVisibility(View.GONE);
                    if (selectedColor == null && selectedSize == null) {
                        String stock = String.format(getString(R.string.shop_stock), mGoodsParamterModel.getStock());
                        mStockNum.setVisibility(View.VISIBLE);
                        mStockNum.setText(stock);
                        mCartNumView.setMax(mGoodsParamterModel.getStock());
                    }

                    setPrice(mGoodsParamterModel);
                    mViewImg.setImageURI(CommonUtils.toUri(mGoodsParamterModel.getShow_img_url() + ""));
                    getColorSizeModel.setItemCode("");
                    mCartNumView.setText("1");
                } else {
                    // Both are chosen, so the single variant with that color and size is looked
                    // up. If it is found, its stock, price, image and item code are shown and
                    // stored, and the quantity cap becomes its stock.
                    GoodsParameterModel.SelectionEntity.CandidatesEntity currentCandidate = tripleCascade.resolver.findCandidate(selectedColor.getValue(), selectedSize.getValue());
                    if (currentCandidate != null) {
                        int stockNumber = currentCandidate.getStock();
                        String stock = String.format(getString(R.string.shop_stock), stockNumber);
                        mStockNum.setText(stock);
                        mStockNum.setVisibility(View.VISIBLE);
                        mShopPrice.setText(String.format(getString(R.string.goods_price), currentCandidate.getSale_price()));
                        mViewImg.setImageURI(CommonUtils.toUri(currentCandidate.getShow_img_url() + ""));
                        getColorSizeModel.setPrice(currentCandidate.getSale_price());
                        getColorSizeModel.setImgUrl(currentCandidate.getShow_img_url());
                        getColorSizeModel.setStock(currentCandidate.getStock() + "");
                        getColorSizeModel.setItemCode(currentCandidate.getItem_code());
                        // Stores the quantity before it is reset to 1 below.
                        getColorSizeModel.setCarNum(mCartNumView.getText());
                        mCartNumView.setMax(currentCandidate.getStock());
                    }
                    // Quantity resets to 1 on every change, whether or not a variant matched.
                    mCartNumView.setText("1");
                }
                // The summary quotes each chosen title. For example, only color Red chosen gives
                // the format arguments "Red" and an empty string.
                String colorTitle = tripleCascade.selectedColor == null ? "" : tripleCascade.selectedColor.getTitle();
                String sizeTitle = tripleCascade.selectedSize == null ? "" : tripleCascade.selectedSize.getTitle();
                if (TextUtils.isEmpty(colorTitle) && TextUtils.isEmpty(sizeTitle)) {
                    mChooseTv.setText("");
                } else {
                    colorTitle = TextUtils.isEmpty(colorTitle) ? colorTitle : ("\"" + colorTitle + "\"");
                    sizeTitle = TextUtils.isEmpty(sizeTitle) ? sizeTitle : ("\"" + sizeTitle + "\"");
                    mChooseTv.setText(String.format(getString(R.string.goods_already_choose), colorTitle, sizeTitle));
                }
                // A value of 0 with an empty title records no choice in the stored model.
                // setSpSaveData later compares these values with the candidate values.
                if (selectedColor != null && selectedColor.isSelected) {
                    getColorSizeModel.setColorValue(selectedColor.getValue());
                    getColorSizeModel.setColor(selectedColor.getTitle());
                } else {
                    getColorSizeModel.setColorValue(0);
                    getColorSizeModel.setColor("");
                }
                if (selectedSize != null && selectedSize.isSelected) {
                    getColorSizeModel.setSizeValue(selectedSize.getValue());
                    getColorSizeModel.setSize(selectedSize.getTitle());
                } else {
                    getColorSizeModel.setSizeValue(0);
                    getColorSizeModel.setSize("");
                }
                // The flag is set after any change, so setDataByOne will no longer auto-select for
                // this stored model.
                getColorSizeModel.setIsChoose(true);
            }
        });
        // init runs only when both groups exist. With a single option mSizeList is null, the
        // resolver is never created, and the tags have no adapter.
        if (mColorList != null && mSizeList != null) {
            tripleCascade.init(data, mColorList, mSizeList);
        }
        // The restore runs last, so the saved choices are applied on top of the freshly built
        // adapters.
        setSpSaveData();
    }

    /**
     * Uses a regex to pull each flat "attributes":{...} block out of the raw text, strips the
     * braces and quotes, and splits it into key:value pairs. Each pair is stored as an integer in
     * the attribute map of the candidate at the same position. Example:
     * "attributes":{"10":3,"20":7} becomes 10→3 and 20→7 for candidate count. The blocks must
     * appear in the same order as selection.candidates, and every value must be an integer.
     */
    public void parseJson(String content, GoodsParameterModel goodsParamterModel) {
        String rpce = "\"attributes\":\\{[^}]*\\}";
        Pattern p = Pattern.compile(rpce);
        Matcher m = p.matcher(content);
        int count = 0;
        while (m.find()) {
            String attrs = m.group().replace("\"attributes\":", "").replace("{", "").replace("}", "").replace("\"", "");
            String[] x = attrs.split(",");
            for (int i = 0; i < x.length; i++) {
                String[] y = x[i].split(":");
                goodsParamterModel.getSelection().getCandidates().get(count).getAttributesMap().put(y[0], Integer.valueOf(y[1]));
            }
            count++;
        }
    }

    /**
     * 检查颜色和尺寸
     */
    private boolean checkColorSize() {
        // Returns false when nothing is loaded, and shows a toast and returns false when color or
        // size is unset. Otherwise it scans all variants and keeps the item code of the last one
        // whose two attribute values match the selection.
        if (mGoodsParamterModel == null || tripleCascade == null) {
            return false;
        }
        if (tripleCascade.selectedColor == null) {
            Toast.makeText(this, getString(R.string.mall_notice_color), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (tripleCascade.selectedSize == null) {
            Toast.makeText(this, getString(R.string.mall_notice_size), Toast.LENGTH_SHORT).show();
            return false;
        }
        // set itemCode
        if (mGoodsParamterModel != null) {
            for (int i = 0; i < mGoodsParamterModel.getSelection().getCandidates().size(); i++) {
                // 查找所选颜色和尺码对应的商品
                if (mGoodsParamterModel.getSelection().getCandidates().get(i).getAttributesMap().get(mGoodsParamterModel.getSelection().getOptions().get(0).getValue()) == tripleCascade.selectedColor.getValue()
                        && mGoodsParamterModel.getSelection().getCandidates().get(i).getAttributesMap().get(mGoodsParamterModel.getSelection().getOptions().get(1).getValue()) == tripleCascade.selectedSize.getValue()) {
                    itemCode = mGoodsParamterModel.getSelection().getCandidates().get(i).getItem_code();
                }
            }
        }
        return true;
    }

    /**
     * Acts only before any choice is flagged. A group with exactly one candidate gets it marked,
     * selected, stored and shown in the summary; for example, a one-color product gets that color
     * preselected. Both adapters redraw either way, and the selection listener is not called.
     */
    private void setDataByOne() {
        // 如果还没有选择过，就把唯一的颜色或尺码默认选中
        if (!getColorSizeModel.isChoose()) {
            if (tripleCascade.resolver.colorCandidates != null && tripleCascade.resolver.colorCandidates.size() == 1) {
                tripleCascade.resolver.colorCandidates.get(0).isSelected = true;
                tripleCascade.selectedColor = tripleCascade.resolver.colorCandidates.get(0);
                getColorSizeModel.setColorValue(tripleCascade.resolver.colorCandidates.get(0).getValue());
                getColorSizeModel.setColor(tripleCascade.resolver.colorCandidates.get(0).getTitle());
            }
            tripleCascade.colorAdapter.notifyDataChanged();
            if (tripleCascade.resolver.sizeCandidates != null && tripleCascade.resolver.sizeCandidates.size() == 1) {
                tripleCascade.resolver.sizeCandidates.get(0).isSelected = true;
                tripleCascade.selectedSize = tripleCascade.resolver.sizeCandidates.get(0);
                getColorSizeModel.setSizeValue(tripleCascade.resolver.sizeCandidates.get(0).getValue());
                getColorSizeModel.setSize(tripleCascade.resolver.sizeCandidates.get(0).getTitle());
            }
            tripleCascade.sizeAdapter.notifyDataChanged();
            String colorTitle = tripleCascade.selectedColor == null ? "" : tripleCascade.selectedColor.getTitle();
            String sizeTitle = tripleCascade.selectedSize == null ? "" : tripleCascade.selectedSize.getTitle();
            if (TextUtils.isEmpty(colorTitle) && TextUtils.isEmpty(sizeTitle)) {
                mChooseTv.setText("");
            } else {
                colorTitle = TextUtils.isEmpty(colorTitle) ? colorTitle : ("\"" + colorTitle + "\"");
                sizeTitle = TextUtils.isEmpty(sizeTitle) ? sizeTitle : ("\"" + sizeTitle + "\"");
                mChooseTv.setText(String.format(getString(R.string.goods_already_choose), colorTitle, sizeTitle));
            }
        }
    }

    /**
     * 恢复保存的选择数据
     */
    private void setSpSaveData() {
        // Loads the stored selection and repaints the image, price, summary, quantity and stock
        // from it wherever the stored field is set. It then marks the candidates whose values
        // equal the stored color and size values.
        getColorSizeModel = ColorSizeStore.getGoodsColorSize(this);
        if (!TextUtils.isEmpty(getColorSizeModel.getImgUrl())) {
            mViewImg.setImageURI(CommonUtils.toUri(getColorSizeModel.getImgUrl()));
        }
        if (!TextUtils.isEmpty(getColorSizeModel.getPrice())) {
            mShopPrice.setText(String.format(getString(R.string.goods_price), getColorSizeModel.getPrice()));
        }
        if (!TextUtils.isEmpty(getColorSizeModel.getColor()) || !TextUtils.isEmpty(getColorSizeModel.getSize())) {
            String colorTitle = getColorSizeModel.getColor();
            String sizeTitle = getColorSizeModel.getSize();
            colorTitle = TextUtils.isEmpty(colorTitle) ? colorTitle : ("\"" + colorTitle + "\"");
            sizeTitle = TextUtils.isEmpty(sizeTitle) ? sizeTitle : ("\"" + sizeTitle + "\"");
            mChooseTv.setText(String.format(getString(R.string.goods_already_choose), colorTitle, sizeTitle));
        }
        // A stored count of 0 keeps the quantity view's current text.
        if (getColorSizeModel.getCarNum() != 0) {
            mCartNumView.setText(getColorSizeModel.getCarNum() + "");
        }
        if (!TextUtils.isEmpty(getColorSizeModel.getStock())) {
            mStockNum.setText(String.format(getString(R.string.shop_stock), getColorSizeModel.getStock()));
        }
        // With no resolver (fewer than two options), the candidate marks and auto-select are
        // skipped.
        if (tripleCascade.resolver == null) {
            return;
        }
        // Every candidate with the stored value is marked, and the last match becomes the selected
        // color.
        for (int i = 0; i < tripleCascade.resolver.colorCandidates.size(); i++) {
            if (getColorSizeModel.getColorValue() == tripleCascade.resolver.colorCandidates.get(i).getValue()) {
                tripleCascade.resolver.colorCandidates.get(i).isSelected = true;
                tripleCascade.selectedColor = tripleCascade.resolver.colorCandidates.get(i);
            }
        }
        tripleCascade.colorAdapter.notifyDataChanged();
        for (int i = 0; i < tripleCascade.resolver.sizeCandidates.size(); i++) {
            if (getColorSizeModel.getSizeValue() == tripleCascade.resolver.sizeCandidates.get(i).getValue()) {
                tripleCascade.resolver.sizeCandidates.get(i).isSelected = true;
                tripleCascade.selectedSize = tripleCascade.resolver.sizeCandidates.get(i);
            }
        }
        tripleCascade.sizeAdapter.notifyDataChanged();
        // Auto-select runs after the restore and only if the stored model has not been flagged as
        // chosen.
        setDataByOne();
    }

    /**
     * Shows one price when min and max are equal; otherwise it shows a range formatted twice and
     * joined by a dash, for example 9.9 - 19.9. If either is empty, the current text stays.
     */
    private void setPrice(GoodsParameterModel data) {
        if (TextUtils.isEmpty(data.getMax_price()) || TextUtils.isEmpty(data.getMin_price())) {
            return;
        }
        if (data.getMin_price().equals(data.getMax_price())) {
            mShopPrice.setText(String.format(getString(R.string.goods_price), data.getMax_price()));
        } else {
            mShopPrice.setText(String.format(getString(R.string.goods_price), data.getMin_price()) + " - " + String.format(getString(R.string.goods_price), data.getMax_price()));
        }
    }

    /**
     * With either group unchosen, only the quantity resets to 1. With both chosen, the quantity
     * cap becomes the stock of the last matching variant, or 1 when none matches.
     */
    private void setNum() {
        if (tripleCascade.selectedColor == null) {
            mCartNumView.setText("1");
        } else if (tripleCascade.selectedSize == null) {
            mCartNumView.setText("1");
        } else {
            if (mGoodsParamterModel != null) {
                int stock = 1;
                for (int i = 0; i < mGoodsParamterModel.getSelection().getCandidates().size(); i++) {
                    // 查找所选颜色和尺码对应商品的库存
                    if (mGoodsParamterModel.getSelection().getCandidates().get(i).getAttributesMap().get(mGoodsParamterModel.getSelection().getOptions().get(0).getValue()) == tripleCascade.selectedColor.getValue()
                            && mGoodsParamterModel.getSelection().getCandidates().get(i).getAttributesMap().get(mGoodsParamterModel.getSelection().getOptions().get(1).getValue()) == tripleCascade.selectedSize.getValue()) {
                        stock = mGoodsParamterModel.getSelection().getCandidates().get(i).getStock();
                    }
                }
                mCartNumView.setMax(stock);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_buy: {
                buy();
                break;
            }
            case R.id.bt_add_cart: {
                addCart();
                break;
            }
            case R.id.bt_confirm: {
                // The confirm button adds to cart in mode 0 and buys in mode 1. Mode 2 hides it.
                if (mType == 0) {
                    addCart();
                } else if (mType == 1) {
                    buy();
                }
                break;
            }
        }
    }

    /**
     * 立刻购买
     */
    private void buy() {
        // Ignores an unloaded or non-buyable product. A user who is not logged in is sent to login
        // with jump_when_success false, and the purchase does not continue here. Otherwise the
        // stock check receives the item code and quantity; for example, item A1 with quantity 2
        // gives A1_2.
        if (mGoodsParamterModel == null || !mGoodsParamterModel.isIs_buyable()) {
            return;
        }
        if (checkColorSize()) {
            if (!CommonUtils.isLogin(GoodsSetParameterActivity.this)) {
                Intent intent = new Intent(GoodsSetParameterActivity.this, LoginActivity.class);
                intent.putExtra("jump_when_success", false);
                startActivity(intent);
            } else {
                checkStock(itemCode + "_" + mCartNumView.getText());
            }
        }
    }

    /**
     * 加入购物车
     */
    private void addCart() {
        // Adds the resolved item code and quantity for this warehouse and product, then closes. A
        // null shop id makes the click do nothing.
        if (mGoodsParamterModel == null || !mGoodsParamterModel.isIs_buyable()) {
            return;
        }
        if (checkColorSize()) {
            if (mShopId != null) {
                ShoppingCarUtil.getInstance().addToCart(getApplicationContext(), itemCode, mCartNumView.getText() + "", mWarehouseId, mShopId, mGoodsParamterModel);
                finish();
            }
        }
    }

    /**
     * Launch helper that puts the three extras onCreate reads. type chooses the button mode.
     */
    public static void start(Context context, String shopId, String warehouseId, int type) {
        Intent intent = new Intent(context, GoodsSetParameterActivity.class);
        intent.putExtra("shopId", shopId);
        intent.putExtra("warehouseId", warehouseId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the current quantity with the selection. If nothing was bound yet, an empty model
        // is stored, which replaces whatever was stored before.
        if (getColorSizeModel == null) {
            getColorSizeModel = new GoodsColorSizeModel();
        } else {
            getColorSizeModel.setCarNum(mCartNumView.getText());
        }
        ColorSizeStore.setGoodsColorSize(this, getColorSizeModel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the close icon and the ends of buy and add, uses no enter
        // animation and a fade-out exit.
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * Holds the two tag layouts, the current color and size, their adapters and the resolver.
     * bindLayouts must run before init, because init sets adapters on the bound layouts and the
     * click handlers use the resolver that init creates.
     */
    class TripleCascade {
        TagFlowLayout colorLayout;
        TagFlowLayout sizeLayout;
        GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity selectedColor;
        GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity selectedSize;
        CandidateAdapter colorAdapter;
        CandidateAdapter sizeAdapter;
        OnSelectedChanged selectionListener;
        CandidateResolver resolver;

        public void bindLayouts(TagFlowLayout colorLayout, TagFlowLayout sizeLayout, OnSelectedChanged listener) {
            // UI: Clicked and select
            this.colorLayout = colorLayout;
            this.sizeLayout = sizeLayout;
            this.selectionListener = listener;
            // set OnTagClickListener
            colorLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    if (resolver.colorCandidates != null) {
                        GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity candidate = resolver.colorCandidates.get(position);
                        if (candidate.isSelectable) {
                            TextView tv = (TextView) parent.findViewWithTag(candidate.getTitle());
                            if (candidate.isSelected) {
                                candidate.isSelected = false;
                                selectedColor = null;
                                tv.setBackgroundResource(R.drawable.shape_border_gray_bg_gray_yes);
                                tv.setTextColor(getResources().getColor(R.color.itemtitle_news));
                            } else {
                                if (selectedColor != null) {
                                    selectedColor.isSelected = false;
                                    TextView tvOld = (TextView) parent.findViewWithTag(selectedColor.getTitle());
                                    if (tvOld != null) {
                                        tvOld.setBackgroundResource(R.drawable.shape_border_gray_bg_gray_yes);
                                        tv.setTextColor(getResources().getColor(R.color.itemtitle_news));
                                    }
                                }
                                candidate.isSelected = true;
                                selectedColor = candidate;
                                tv.setBackgroundResource(R.drawable.icon_goods_selected);
                                tv.setTextColor(getResources().getColor(R.color.title));
                            }
                            selectionListener.onSelectedChange(selectedColor, selectedSize);
                            refreshSizes();
                            setNum();
                            colorAdapter.notifyDataChanged();
                        }
                    }
                    // The analytics event fires on every color click, including clicks on tags
                    // that cannot be selected. Returning false leaves further handling of the
                    // click to the layout.
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_product_detail_select_colour_area_click");
                    return false;
                }
            });
            // Mirrors the color handler for sizes, but refreshes the colors afterwards and sends
            // no analytics event.
            sizeLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    if (resolver.sizeCandidates != null) {
                        GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity candidate = resolver.sizeCandidates.get(position);
                        if (candidate.isSelectable) {
                            TextView tv = (TextView) parent.findViewWithTag(candidate.getTitle());
                            if (candidate.isSelected) {
                                candidate.isSelected = false;
                                selectedSize = null;
                                tv.setBackgroundResource(R.drawable.shape_border_gray_bg_gray_yes);
                                tv.setTextColor(getResources().getColor(R.color.itemtitle_news));
                            } else {
                                if (selectedSize != null) {
                                    selectedSize.isSelected = false;
                                    TextView tvOld = (TextView) parent.findViewWithTag(selectedSize.getTitle());
                                    if (tvOld != null) {
                                        tvOld.setBackgroundResource(R.drawable.shape_border_gray_bg_gray_yes);
                                        tv.setTextColor(getResources().getColor(R.color.itemtitle_news));
                                    }
                                }
                                candidate.isSelected = true;
                                selectedSize = candidate;
                                tv.setBackgroundResource(R.drawable.icon_goods_selected);
                                tv.setTextColor(getResources().getColor(R.color.title));
                            }
                            selectionListener.onSelectedChange(selectedColor, selectedSize);
                            refreshColors();
                            setNum();
                            sizeAdapter.notifyDataChanged();
                        }
                    }
                    return false;
                }
            });
        }

        /**
         * Creates the resolver over the full variant list. Each color and size is marked
         * selectable when at least one variant with that value has stock above zero, and fresh
         * adapters are then attached. Example: a color with variants of stock 0 and 2 is
         * selectable; with every variant at 0 it is greyed out.
         */
        public void init(GoodsParameterModel data, List<GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity> colorCandidates, List<GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity> sizeCandidates) {
            this.resolver = new CandidateResolver(data, colorCandidates, sizeCandidates);
            // DATA: Candidates
            for (GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity candidate : colorCandidates) {
                if (resolver.hasStockForColor(candidate.getValue())) {
                    candidate.isSelectable = true;
                } else {
                    candidate.isSelectable = false;
                }
            }

            for (GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity candidate : sizeCandidates) {
                if (resolver.hasStockForSize(candidate.getValue())) {
                    candidate.isSelectable = true;
                } else {
                    candidate.isSelectable = false;
                }
            }
            // adapters
            colorAdapter = new CandidateAdapter(GoodsSetParameterActivity.this, colorCandidates);
            sizeAdapter = new CandidateAdapter(GoodsSetParameterActivity.this, sizeCandidates);
            colorLayout.setAdapter(colorAdapter);
            sizeLayout.setAdapter(sizeAdapter);
        }

        /**
         * Allowed colors are all colors when no size is chosen, otherwise those with a stocked
         * variant in the chosen size. A color is selectable only if it is allowed and in stock in
         * some size. For example, if size 5 has stock only in color 1, color 2 greys out. An empty
         * allowed list returns early and leaves the previous flags.
         */
        public void refreshColors() {
            List<GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity> candidateRef = selectedSize == null ? resolver.colorCandidates : resolver.getColorsForSize(selectedSize.getValue());
            if (candidateRef == null || (candidateRef.size() == 0)) {
                return;
            }
            for (GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity candidate : resolver.colorCandidates) {
                if (candidateRef.contains(candidate)) {
                    candidate.isSelectable = true;
                } else {
                    candidate.isSelectable = false;
                }
            }
            for (GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity candidate : resolver.colorCandidates) {
                if (!resolver.hasStockForColor(candidate.getValue())) {
                    candidate.isSelectable = false;
                }
            }
            colorAdapter.updateCandidates(resolver.colorCandidates);
        }

        /**
         * Same rule for sizes, keyed on the chosen color.
         */
        public void refreshSizes() {
            List<GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity> candidateRef = selectedColor == null ? resolver.sizeCandidates : resolver.getSizesForColor(selectedColor.getValue());
            if (candidateRef == null || (candidateRef.size() == 0)) {
                return;
            }
            for (GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity candidate : resolver.sizeCandidates) {
                if (candidateRef.contains(candidate)) {
                    candidate.isSelectable = true;
                } else {
                    candidate.isSelectable = false;
                }
            }
            for (GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity candidate : resolver.sizeCandidates) {
                if (!resolver.hasStockForSize(candidate.getValue())) {
                    candidate.isSelectable = false;
                }
            }
            sizeAdapter.updateCandidates(resolver.sizeCandidates);
        }
    }

    /**
     * Called after every accepted tag click with the current color and size, either of which may
     * be null.
     */
    interface OnSelectedChanged {
        void onSelectedChange(GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity selectedColor, GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity selectedSize);
    }

    /**
     * Answers stock and variant lookups by scanning the whole variant list on each call. The color
     * and size keys are the values of the first and second options, read from the activity's model
     * field.
     */
    class CandidateResolver {
        GoodsParameterModel model;
        List<GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity> colorCandidates;
        List<GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity> sizeCandidates;

        public CandidateResolver(GoodsParameterModel data, List<GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity> colorCandidates, List<GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity> sizeCandidates) {
            this.model = data;
            this.colorCandidates = colorCandidates;
            this.sizeCandidates = sizeCandidates;
        }

        /*根据颜色找出有库存的尺码*/
        public List<GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity> getSizesForColor(int color) {
            List<GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity> SizeStore = new ArrayList<>();
            for (GoodsParameterModel.SelectionEntity.CandidatesEntity candidate : model.getSelection().getCandidates()) {
                if (sizeCandidates == null || sizeCandidates.size() <= 0) {
                    break;
                }
                if (getColorValue(candidate) == color) {
                    int sizeID = getSizeValue(candidate);
                    for (GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity sizeCandidate : sizeCandidates) {
                        if (sizeCandidate.getValue() == sizeID && findCandidate(color, sizeID).getStock() > 0) {
                            SizeStore.add(sizeCandidate);
                        }
                    }
                }
            }
            return SizeStore;
        }

        // 获得商品对应的颜色值
        public int getColorValue(GoodsParameterModel.SelectionEntity.CandidatesEntity candidate) {
            return candidate.getAttributesMap().get(mGoodsParamterModel.getSelection().getOptions().get(0).getValue());
        }

        // 获得商品对应的尺码值
        public int getSizeValue(GoodsParameterModel.SelectionEntity.CandidatesEntity candidate) {
            return candidate.getAttributesMap().get(mGoodsParamterModel.getSelection().getOptions().get(1).getValue());
        }

        /**
         * Mirror of getSizesForColor. It skips variants of other sizes first, then keeps the
         * colors whose variant in this size has stock.
         */
        public List<GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity> getColorsForSize(int size) {
            List<GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity> colorStore = new ArrayList<>();
            for (GoodsParameterModel.SelectionEntity.CandidatesEntity candidate : model.getSelection().getCandidates()) {
                if (candidate.getAttributesMap().get(mGoodsParamterModel.getSelection().getOptions().get(1).getValue()) != size) {
                    continue;
                }
                if (colorCandidates == null || colorCandidates.size() <= 0) {
                    break;
                }
                int colorID = candidate.getAttributesMap().get(mGoodsParamterModel.getSelection().getOptions().get(0).getValue());
                for (GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity colorCandidate : colorCandidates) {
                    if (colorCandidate.getValue() == colorID && findCandidate(colorID, size).getStock() > 0) {
                        colorStore.add(colorCandidate);
                    }
                }
            }
            return colorStore;
        }

        // 根据颜色和尺码的值找到对应的商品
        public GoodsParameterModel.SelectionEntity.CandidatesEntity findCandidate(int color, int size) {
            for (GoodsParameterModel.SelectionEntity.CandidatesEntity candidate : model.getSelection().getCandidates()) {
                if (candidate.getAttributesMap().get(mGoodsParamterModel.getSelection().getOptions().get(0).getValue()) == color
                        && candidate.getAttributesMap().get(mGoodsParamterModel.getSelection().getOptions().get(1).getValue()) == size) {
                    return candidate;
                }
            }
            return null;
        }

        /**
         * True as soon as one variant with this color has stock above zero, and false for an empty
         * variant list.
         */
        public boolean hasStockForColor(int colorValue) {
            for (GoodsParameterModel.SelectionEntity.CandidatesEntity candidate : model.getSelection().getCandidates()) {
                if (candidate.getAttributesMap().get(mGoodsParamterModel.getSelection().getOptions().get(0).getValue()) == colorValue
                        && candidate.getStock() > 0) {
                    return true;
                }
            }
            return false;
        }

        public boolean hasStockForSize(int SizeValue) {
            for (GoodsParameterModel.SelectionEntity.CandidatesEntity candidate : model.getSelection().getCandidates()) {
                if (candidate.getAttributesMap().get(mGoodsParamterModel.getSelection().getOptions().get(1).getValue()) == SizeValue
                        && candidate.getStock() > 0) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Builds one text tag per candidate, styled from its isSelectable and isSelected flags. The
     * flags live on the shared candidate objects, so each redraw shows changes made by the click
     * handlers and the refresh methods.
     */
    class CandidateAdapter extends TagAdapter {
        private List<GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity> candidates;
        public Context context;

        public CandidateAdapter(Context context, List<GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity> candidates) {
            super(candidates);
            this.candidates = candidates;
            this.context = context;
        }

        /**
         * Swaps the list createTagView reads and redraws. Callers pass the same list the adapter
         * was built with.
         */
        public void updateCandidates(List<GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity> candidates) {
            this.candidates = candidates;
            notifyDataChanged();
        }

        public View createTagView(FlowLayout container, int position, GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity candidate) {
            // Sets a 5dp margin on every side, converted to pixels for this device.
            int margin = CommonUtils.dip2px(context, 5.0F);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(margin, margin, margin, margin);
            TextView tv = (TextView) View.inflate(context, R.layout.view_mall_secondary_category_label, null);
            tv.setLayoutParams(layoutParams);
            // The passed candidate is replaced by the one at this position in the adapter's own
            // list.
            candidate = candidates.get(position);
            tv.setText(candidate.getTitle());
            if (candidate.isSelectable) {
                tv.setEnabled(true);
                if (candidate.isSelected) {
                    tv.setBackgroundResource(R.drawable.icon_goods_selected);
                    tv.setTextColor(getResources().getColor(R.color.title));
                } else {
                    tv.setBackgroundResource(R.drawable.shape_border_gray_bg_gray_yes);
                    tv.setTextColor(getResources().getColor(R.color.itemtitle_news));
                }
            } else {
                // Unselectable tags are disabled and get their own background and text color. The
                // click handlers also check isSelectable.
                tv.setEnabled(false);
                tv.setBackgroundResource(R.drawable.shape_border_gray_bg_gray_no);
                tv.setTextColor(getResources().getColor(R.color.parameter_no_choose));
            }
            // The title becomes the view tag that the click handlers use to find this view again.
            tv.setTag(candidate.getTitle());
            return tv;
        }

        @Override
        public View getView(FlowLayout parent, int position, Object o) {
            return createTagView(parent, position, (GoodsParameterModel.SelectionEntity.OptionsEntity.CandidatesEntity) o);
        }
    }
}
