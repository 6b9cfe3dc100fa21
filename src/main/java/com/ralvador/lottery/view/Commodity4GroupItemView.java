/*
 * Product card that inflates a fixed layout with an image, title, sale price and struck-through
 * original price. It fills them from either a goods detail model or a thread product entity. Both
 * setData overloads apply the same rule: the original price shows only when it parses to a higher
 * number than the sale price. Only the product-entity overload registers the view as its own click
 * listener.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.ThreadEntity;
import com.ralvador.lottery.model.GoodsDetailModel;
import com.facebook.drawee.view.SimpleDraweeView;

public class Commodity4GroupItemView extends RelativeLayout implements View.OnClickListener {

    SimpleDraweeView mSvIcon;
    TextView         mTvTitle;
    TextView         mTvPriceSale;
    TextView         mTvPriceOld;
    TextView         mTvShowGoods;

    private ThreadEntity.ProductEntity mProductEntity;
    public Commodity4GroupItemView(Context context) {
        // Chains to the two-argument constructor so initView runs exactly once.
        this(context, null);
    }

    public Commodity4GroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Commodity4GroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.item_commodity_layout, this);
        mSvIcon = (SimpleDraweeView) findViewById(R.id.sv_icon);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvPriceSale = (TextView) findViewById(R.id.tv_price_sale);
        mTvPriceOld = (TextView) findViewById(R.id.tv_price_old);
        mTvShowGoods = (TextView) findViewById(R.id.tv_show_goods);
        // setFlags replaces the paint's flags with strike-through, so the old price is drawn
        // crossed out.
        mTvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void setData(GoodsDetailModel goods){
        mSvIcon.setImageURI(Uri.parse(goods.getShow_img_url()));
        mTvTitle.setText(goods.getTitle());
        mTvPriceSale.setText(getResources().getString(R.string.goods_price,goods.getSale_price()+""));
        // Example: sale "99" and list "129" parse to 99 < 129, so the old price shows. A missing
        // or unparsable list price parses to 0, so any sale price of 0 or more hides it.
        if(parsePrice(goods.getSale_price())>=parsePrice(goods.getList_price())){
            mTvPriceOld.setVisibility(GONE);
        }else{
            mTvPriceOld.setVisibility(VISIBLE);
            mTvPriceOld.setText(getResources().getString(R.string.goods_price,goods.getList_price()+""));
        }
    }

    public void setData(ThreadEntity.ProductEntity productEntity){
        this.mProductEntity = productEntity;
        // A null entity is stored but leaves the previously bound image, text and click listener
        // as they were.
        if(mProductEntity!=null){
            setOnClickListener(this);
            mSvIcon.setImageURI(Uri.parse(mProductEntity.getShow_img_url()));
            mTvTitle.setText(mProductEntity.getTitle());
            mTvPriceSale.setText(getResources().getString(R.string.goods_price,productEntity.getSale_price()+""));
            if(parsePrice(productEntity.getSale_price())>=parsePrice(productEntity.getList_price())){
                mTvPriceOld.setVisibility(GONE);
            }else{
                mTvPriceOld.setVisibility(VISIBLE);
                mTvPriceOld.setText(getResources().getString(R.string.goods_price,productEntity.getList_price()+""));
            }
        }
    }

    /**
     * Maps null or non-numeric text to 0 instead of throwing, so the price comparison in setData
     * always has two numbers.
     */
    private static double parsePrice(String price) {
        if (price == null) {
            return 0;
        }
        try {
            return Double.parseDouble(price);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
    }
}
