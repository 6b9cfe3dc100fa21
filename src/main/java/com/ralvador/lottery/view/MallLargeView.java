/*
 * A RelativeLayout card that shows one mall goods entry. After inflation it binds its child views
 * by id. setData then fills them either as a plain image module (type 2) or as a product with
 * title, prices and label badges, and a click opens either a scheme-resolved screen or the goods
 * detail screen. The mData and mOrder values stored by setData are the state onClick reads, so
 * setData has to run after onFinishInflate has assigned the child view fields. A null entry blanks
 * the card and makes clicks do nothing.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.entity.MallMainGoodsModelEntity;
import com.ralvador.lottery.ui.mall.GoodsDetailActivity;
import com.ralvador.lottery.util.AppUtils;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import ly.count.android.sdk.Countly;

public class MallLargeView extends RelativeLayout implements View.OnClickListener {
    private TextView mTitle;
    private TextView mPrice;
    private TextView mPriceOld;
    private SimpleDraweeView mPicture;
    private SimpleDraweeView mPicTag;
    private TextView mTagSecond;
    /**
     * Entry currently shown; it is null after clearView or a null setData, which turns onClick
     * into a no-op.
     */
    private MallMainGoodsModelEntity.ModelData mData;
    /**
     * Position passed to setData and appended to the type-2 click event name, e.g. position 3
     * gives mall_main_module_click_3.
     */
    private int mOrder;
    private Context mContext;

    public MallLargeView(Context context) {
        this(context,null);
    }

    public MallLargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public MallLargeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once the layout has been inflated, so lookups happen here and not
        // in the constructors; calling setData before this point would touch unassigned fields.
        initView();
    }


    public void setData(MallMainGoodsModelEntity.ModelData data,int position) {
        mData=data;
        mOrder=position;
        if(mData==null){
            clearView();
        }else{
            // Type 2 entries are image-only modules: text is blanked and both badges are hidden so
            // nothing from an earlier binding of a reused view remains, and only the picture is
            // loaded.
            if(mData.getType()==2){
                mTitle.setText("");
                mPrice.setText("");
                mPriceOld.setText("");
                mPicTag.setVisibility(View.GONE);
                mTagSecond.setVisibility(View.GONE);
                mPicture.setImageURI(CommonUtils.toUri(mData.getImg_url()));
            }else{
                refreshUI();
            }
        }
    }

    public void clearView(){
        mData=null;
        mTitle.setText("");
        mPrice.setText("");
        mPriceOld.setText("");
        // Loading an empty URI clears the picture.
        mPicture.setImageURI(CommonUtils.toUri(""));
        mPicTag.setVisibility(View.GONE);
        mTagSecond.setVisibility(View.GONE);
    }

    /**
     * Fills the card for a product entry, overwriting or hiding every field so a reused view keeps
     * nothing from an earlier entry.
     */
    private void refreshUI() {

        if(mData==null){
            return;
        }
        //初始化图片内容
        mPicture.setImageURI(CommonUtils.toUri(mData.getImg_url()));

        //初始化文字内容

        String title = TextUtils.isEmpty(mData.getTitle()) ? "" : mData.getTitle();
        mTitle.setText(title);

        // The sale price is formatted by AppUtils.formatPrice and then placed into the
        // mall_price_text resource string.
        String priceNow=getResources().getString(R.string.mall_price_text,AppUtils.formatPrice(mData.getSale_price()));
        mPrice.setText(priceNow);

        // The old price is shown only when it is non-empty and not equal to the sale price; equal
        // values give an empty text.
        String priceOld = TextUtils.isEmpty(mData.getList_price()) ? ""
                : (mData.getList_price().equals(mData.getSale_price()) ? "":mData.getList_price());
        mPriceOld.setText(priceOld);
        // setFlags replaces all paint flags with strike-through only, which is why anti-aliasing
        // is switched on again on the next line.
        mPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mPriceOld.getPaint().setAntiAlias(true);

        //初始化商品标签
        mPicTag.setVisibility(View.GONE);
        // Both badges start hidden and the loop shows only the ones a matching label asks for; a
        // later label of the same layer overwrites an earlier one.
        mTagSecond.setVisibility(View.GONE);
        List<MallMainGoodsModelEntity.Lable> labels=mData.getLabels();
        if(labels!=null){
            for(MallMainGoodsModelEntity.Lable bean:labels){
                if(TextUtils.isEmpty(bean.getType())){
                    continue;
                }
                // Layer 1 needs type image and loads its value as the badge image; layer 2 needs
                // type text with a non-empty value, which becomes the second tag text; other
                // layers are ignored.
                switch (bean.getLayer()){
                    case 1:
                        if(!TextUtils.isEmpty(bean.getType())&&
                                    "image".equals(bean.getType())){
                            mPicTag.setVisibility(View.VISIBLE);
                            mPicTag.setImageURI(CommonUtils.toUri(bean.getValue()));
                        }
                        break;
                    case 2:
                        if(!TextUtils.isEmpty(bean.getType())
                                && "text".equals(bean.getType())
                                && !bean.getValue().equals("")){
                            mTagSecond.setText(bean.getValue());
                            mTagSecond.setVisibility(View.VISIBLE);
                        }
                    break;
                }
            }
        }

    }

    private void initView() {
        mPicTag = (SimpleDraweeView) findViewById(R.id.iv_tags);
        mPicture = (SimpleDraweeView) findViewById(R.id.pic);

        mTagSecond= (TextView) findViewById(R.id.tv_tag_second);
        mPrice = (TextView) findViewById(R.id.tv_price_now);
        mPriceOld = (TextView) findViewById(R.id.tv_price_old);
        mTitle = (TextView) findViewById(R.id.tv_title);

        // The whole card is the click target.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(mData==null){
            return;
        }
        // Type-2 modules navigate through SchemeRouter, and analytics are recorded only when the
        // scheme resolves to an intent, so a click whose scheme does not resolve does nothing.
        if(mData.getType()==2){
            if(mData.getScheme()!=null){
                Intent intent=SchemeRouter.resolveIntent(mContext, mData.getScheme());
                if(intent!=null) {
                    mContext.startActivity(intent);
                    //友盟统计
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_main_module_click_" + mOrder);
                    //Countly统计
                    Countly.sharedInstance().recordEvent("mall_main_module_click_" + mOrder);
                }
            }
        }else{
            // Products open GoodsDetailActivity with the product code passed under the orderShopId
            // extra.
            Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
            intent.putExtra("orderShopId", mData.getProduct_code());
            getContext().startActivity(intent);
            MobclickAgent.onEvent(BaseApplication.getInstance(),"mall_main_product_click");
            Countly.sharedInstance().recordEvent("mall_main_product_click");
        }
    }
}
