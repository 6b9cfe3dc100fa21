/*
 * Displays one mall product card with an image, a title, the current price, a struck-through old
 * price, a sales count and an optional tag image or text label, and opens the goods detail screen
 * when tapped. Data arrives either as a product entity through setCommodityShowItem or as a search
 * result through setSearchModel, which copies its fields into a new entity. Both paths end in
 * refreshUI, which writes every child view from the held entity. A null entity clears the views
 * instead, and the held entity is shared with the click handler, which reads its product code.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.CommodityShowItemEntity;
import com.ralvador.lottery.entity.MallMainGoodsModelEntity;
import com.ralvador.lottery.model.SearchModel;
import com.ralvador.lottery.ui.mall.GoodsDetailActivity;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import ly.count.android.sdk.Countly;

public class CommodityShowItemView extends RelativeLayout implements View.OnClickListener {
    private SimpleDraweeView mIvHomeImage;
    private Context mContext;
    private TextView mTvPriceOld;
    private TextView mTvPriceNow;
    private TextView mTvTitle;
    private TextView mTvSalesVolume;
    private TextView mTvDescribe;
    private SimpleDraweeView mIvTag;
    private SearchModel mSearchModel;
    private CommodityShowItemEntity mCommodityShowItem;
    /**
     * Side length in pixels for the main image. Zero, which the first two constructors leave in
     * place, keeps the image square through its aspect ratio instead of a fixed size.
     */
    private int mImageSize;

    public static final String STATUS_IN_STOCK = "in_stock";//有货    in_stock
    public static final String STATUS_ORDERING = "ordering";//补货中   ordering
    public static final String TAG_TYPE_IMAGE ="image";
    public static final String TAG_TYPE_TEXT ="text";
    public String type="";

    public CommodityShowItemView(Context context) {
        this(context, null);
    }

    public CommodityShowItemView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * Used when the caller wants a fixed image size. The size is stored before initView runs
     * because initView reads it.
     */
    public CommodityShowItemView(Context context, int size){
        super(context);
        mContext = context;
        mImageSize = size;
        initView();
    }

    /**
     * Inflates the card layout into this view and caches the child views. It must run before any
     * setter, since every later method writes to these fields.
     */
    private void initView() {
        inflate(mContext, R.layout.item_commodity_show,this);
        mIvHomeImage = (SimpleDraweeView) findViewById(R.id.iv_home_image);
        mIvTag = (SimpleDraweeView) findViewById(R.id.iv_tags);
        mTvDescribe = (TextView) findViewById(R.id.tv_describe);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvPriceNow = (TextView) findViewById(R.id.tv_price_now);
        mTvPriceOld = (TextView) findViewById(R.id.tv_price_old);
        mTvSalesVolume = (TextView) findViewById(R.id.tv_sales_volume);

        mTvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        mTvPriceOld.getPaint().setAntiAlias(true);//抗锯齿
        // With a size of 300 the image's width and height are both set to 300. With a size of 0
        // the width comes from the layout, and ratio 1 makes the height equal to it.
        if (mImageSize == 0) {
            mIvHomeImage.setAspectRatio(1);
        } else {
            mIvHomeImage.getLayoutParams().width = mImageSize;
            mIvHomeImage.getLayoutParams().height = mImageSize;
        }

        setOnClickListener(this);
        setBackgroundResource(R.drawable.selector_commodity_bg);
    }

    /**
     * Stores the entity by reference and redraws the card, so refreshUI may write "0" back into
     * the caller's empty price fields.
     */
    public void setCommodityShowItem(@NonNull CommodityShowItemEntity commodityShowItem) {
        mCommodityShowItem = commodityShowItem;
        refreshUI();
    }

    /**
     * Null resets the card and drops both the model and the entity, so a later click does nothing.
     * Otherwise only the image, prices, sales, title, product code and labels are copied into a
     * new entity; status is not copied, so the title is drawn without the restocking badge.
     */
    public void setSearchModel(SearchModel model) {
        if (null == model) {
            clearView();
        	mSearchModel = null;
        	mCommodityShowItem = null;
        }else {
        	
        	mSearchModel = model;
        	mCommodityShowItem = new CommodityShowItemEntity();
        	mCommodityShowItem.setImg_url(mSearchModel.img_url);
        	mCommodityShowItem.setSale_price(mSearchModel.sale_price);
        	mCommodityShowItem.setList_price(mSearchModel.list_price);
        	mCommodityShowItem.setSales(mSearchModel.sales);
        	mCommodityShowItem.setTitle(mSearchModel.title);
        	mCommodityShowItem.setProduct_code(mSearchModel.product_code);
        	mCommodityShowItem.setLabels(mSearchModel.getLabels());
        	
        	refreshUI();
		}
    }
    /**
     * Blanks the card without touching the held entity. It is called from refreshUI when there is
     * no entity and from setSearchModel when the model is null.
     */
    public void clearView(){
        mTvDescribe.setVisibility(View.INVISIBLE);
        mIvHomeImage.setImageURI(CommonUtils.toUri(""));
        mTvPriceOld.setVisibility(GONE);
        mTvPriceNow.setText("");
        mIvTag.setVisibility(GONE);
        mTvDescribe.setVisibility(GONE);
        mTvSalesVolume.setText("");
    }
    private void refreshUI() {
        if (mCommodityShowItem == null) {
            clearView();
            return;
        }
        mIvHomeImage.setImageURI(CommonUtils.toUri(mCommodityShowItem.getImg_url()));
        if (!TextUtils.isEmpty(mCommodityShowItem.getLabel())) {
            mTvDescribe.setVisibility(View.VISIBLE);
            mTvDescribe.setText(mCommodityShowItem.getLabel());
        } else {
            mTvDescribe.setVisibility(View.INVISIBLE);
        }
        setTitleStatus();
        // Empty prices become "0" in the entity itself, so the parse below and the formatted price
        // texts always have a number.
        if(TextUtils.isEmpty(mCommodityShowItem.getList_price())){
            mCommodityShowItem.setList_price("0");
        }
        if(TextUtils.isEmpty(mCommodityShowItem.getSale_price())){
            mCommodityShowItem.setSale_price("0");
        }
        // The old price shows only when it is strictly greater than the sale price. A list price
        // of "99" and a sale price of "79" show it struck through, while equal prices or a list
        // price of "0" hide it. A non-numeric price lands in the catch and also hides it.
        try {
            if (Double.parseDouble(mCommodityShowItem.getList_price()) <= Double.parseDouble(mCommodityShowItem.getSale_price())) {
                mTvPriceOld.setVisibility(View.GONE);
                mTvPriceOld.setText("");
            } else {
                mTvPriceOld.setVisibility(View.VISIBLE);
                mTvPriceOld.setText(getResources().getString(R.string.mall_price_text, mCommodityShowItem.getList_price()));
            }
        } catch (Exception e) {
                e.printStackTrace();
            mTvPriceOld.setVisibility(View.GONE);
            mTvPriceOld.setText("");
        }

        mTvPriceNow.setText(getResources().getString(R.string.mall_price_text, mCommodityShowItem.getSale_price()));
        // The tag image and describe text start hidden and are shown only by a matching label, and
        // labels without a type are skipped. Layer 1 with type image sets the tag image, and layer
        // 2 with type text sets the describe text. When several labels match, the last one wins.
        mIvTag.setVisibility(View.GONE);
        mTvDescribe.setVisibility(View.GONE);
        List<MallMainGoodsModelEntity.Lable> labels = mCommodityShowItem.getLabels();
        if(labels!=null && labels.size()>0){
            for(MallMainGoodsModelEntity.Lable lable :labels){
                if(TextUtils.isEmpty(lable.getType())) continue ;
                switch (lable.getLayer()){
                    case 1:
                        if(TAG_TYPE_IMAGE.equals(lable.getType())){
                            mIvTag.setImageURI(CommonUtils.toUri(lable.getValue()));
                            mIvTag.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if(TAG_TYPE_TEXT.equals(lable.getType())){
                            mTvDescribe.setText(lable.getValue());
                            mTvDescribe.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;

                }

            }
        }

        // A missing sales count is shown as "0".
        mTvSalesVolume.setText(getResources().getString(R.string.mall_sales_volume,TextUtils.isEmpty(mCommodityShowItem.getSales())?"0":mCommodityShowItem.getSales()));
    }

    /**
     * Writes the title as HTML unless the entity's status key equals the ordering value. In that
     * case the title is prefixed with five spaces, and the first four are covered by the
     * restocking badge image.
     */
    private void setTitleStatus() {
        if (mCommodityShowItem == null || mCommodityShowItem.getStatus() ==null || TextUtils.isEmpty(mCommodityShowItem.getStatus().getKey()) || !mCommodityShowItem.getStatus().getKey().equals(STATUS_ORDERING)) {
            if(mCommodityShowItem != null&&!TextUtils.isEmpty(mCommodityShowItem.getTitle()) ){
                mTvTitle.setText(Html.fromHtml(mCommodityShowItem.getTitle()));
            }else{
                mTvTitle.setText("");
            }
            return;
        } else {
            String title = "     " + mCommodityShowItem.getTitle();
            SpannableString spannableString = new SpannableString(title);
            Drawable drawable = getResources().getDrawable(R.drawable.mall_commodity_status_order);
            Paint paint = mTvTitle.getPaint();
            String text = "补货中";
            Rect bounds = new Rect();
            // The badge is scaled to the height of the sample text in the title's paint while
            // keeping its aspect ratio. A text height of 30 with a drawable 120 wide and 60 high
            // gives a factor of 0.5 and bounds 60 wide and 30 high.
            paint.getTextBounds(text, 0, text.length(), bounds);
            int textHeight = bounds.height();
            float temp = ((float) textHeight) / drawable.getIntrinsicHeight();
            int width = (int) (temp * drawable.getIntrinsicWidth());
            drawable.setBounds(0, 0, width, textHeight);
            spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTitle.setText(spannableString);
        }
    }

    /**
     * Opens the goods detail screen with the product code in the orderShopId extra and records the
     * same click event in both analytics SDKs. It does nothing when no entity is held.
     */
    @Override
    public void onClick(View v) {
        if (mCommodityShowItem != null) {

            Intent intentGoodsDetail = new Intent(getContext(), GoodsDetailActivity.class);
            intentGoodsDetail.putExtra("orderShopId", mCommodityShowItem.getProduct_code());
            getContext().startActivity(intentGoodsDetail);

            MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_main_product_click");
            Countly.sharedInstance().recordEvent("mall_main_product_click");
        }

    }
}
