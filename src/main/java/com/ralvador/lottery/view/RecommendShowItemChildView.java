/*
 * Fills one cell of the mall home recommendation grid and routes taps on it. Its children are
 * looked up in onFinishInflate, so it is meant to be inflated from XML before setEntityData is
 * called. setEntityData clears the cell for null data, shows only the image for type 2 module
 * entries, and otherwise shows title, prices and label tags. A tap on a type 2 entry resolves its
 * scheme through SchemeRouter. Any other entry opens GoodsDetailActivity. Each tap that navigates
 * logs an event to both Umeng and Countly.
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

import java.util.ArrayList;

import ly.count.android.sdk.Countly;

public class RecommendShowItemChildView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * Static, so the screen width in pixels is read once and shared by every cell.
     */
    private static int sWidth;
    private MallMainGoodsModelEntity.ModelData mData;
    private SimpleDraweeView mPic;
    private SimpleDraweeView mTagsImageView;
    private TextView mTitle, mPrice, mPriceOld, mTagSecond;
    //记录该条目在列表中的位置
    private int mOrder;

    public RecommendShowItemChildView(Context context) {
        this(context, null);
    }

    public RecommendShowItemChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public RecommendShowItemChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflater adds the children before this callback, so the lookups in initView happen
        // here rather than in the constructors.
        initView();
    }

    private void initView() {
        if (sWidth == 0) sWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mTitle = (TextView) findViewById(R.id.tv_title);
        // The title takes a quarter of the screen width after subtracting 60 dp. For example, on a
        // 1080 px screen where dip2px turns 60 into 180, the width is (1080 - 180) / 4 = 225 px.
        mTitle.getLayoutParams().width = (sWidth - CommonUtils.dip2px(mContext, 60.0F)) / 4;
        mPic = (SimpleDraweeView) findViewById(R.id.pic);
        mPrice = (TextView) findViewById(R.id.tv_price_now);
        mPriceOld = (TextView) findViewById(R.id.tv_price_old);
        mTagsImageView = (SimpleDraweeView) findViewById(R.id.iv_tags);
        mTagSecond = (TextView) findViewById(R.id.tv_tag_second);
        setOnClickListener(this);
    }

    public void setEntityData(MallMainGoodsModelEntity.ModelData modelData, int order) {
        this.mData = modelData;
        mOrder = order;
        if (mData == null) {
            clearView();
        } else if (mData != null && mData.getType() == 2) {
            mTitle.setText("");
            mPrice.setText("");
            mPriceOld.setText("");
            mPic.setImageURI(CommonUtils.toUri(mData.getImg_url()));
            mTagsImageView.setVisibility(GONE);
            mTagSecond.setVisibility(GONE);
        } else if (mData != null) {
            refreshUI();
        }
    }

    public void clearView() {
        mTitle.setText("");
        mPrice.setText("");
        mPriceOld.setText("");
        mPic.setImageURI(CommonUtils.toUri(""));
        mTagsImageView.setVisibility(GONE);
        mTagSecond.setVisibility(GONE);
    }

    private void refreshUI() {
        mTitle.setText(TextUtils.isEmpty(mData.getTitle()) ? "" : mData.getTitle());
        mPic.setImageURI(CommonUtils.toUri(mData.getImg_url()));
        mPrice.setText(getResources().getString(R.string.mall_price_text, AppUtils.formatPrice(mData.getSale_price())));
        // The old price shows only when it is non-empty and differs from the sale price as a
        // string. For example, list "99" with sale "79" shows "99", while equal strings show
        // nothing.
        mPriceOld.setText(!TextUtils.isEmpty(mData.getList_price()) && !mData.getList_price().equals(mData.getSale_price()) ? mData.getList_price() : "");
        // setFlags replaces all paint flags, including anti-aliasing, so the next line turns
        // anti-aliasing back on.
        mPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mPriceOld.getPaint().setAntiAlias(true);

        ArrayList<MallMainGoodsModelEntity.Lable> lable = mData.getLabels();

        // Both tags are hidden first, so an entry without matching labels shows none. This also
        // keeps tags from a previous entry off a reused cell.
        mTagsImageView.setVisibility(GONE);
        mTagSecond.setVisibility(GONE);

        // Layer 1 takes image labels and layer 2 takes text labels, and other layers are ignored.
        // A later label on the same layer overwrites an earlier one. A layer 1 label that is not
        // an image and has an empty value leaves its space INVISIBLE instead of GONE.
        for (MallMainGoodsModelEntity.Lable lb : lable) {
            if (TextUtils.isEmpty(lb.getType())) continue;
            switch (lb.getLayer()) {
                case 1:
                    if (!TextUtils.isEmpty(lb.getType()) && "image".equals(lb.getType())) {
                        mTagsImageView.setImageURI(CommonUtils.toUri(lb.getValue()));
                        mTagsImageView.setVisibility(VISIBLE);
                    } else if (TextUtils.isEmpty(lb.getValue())) {
                        mTagsImageView.setVisibility(INVISIBLE);
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(lb.getType()) && "text".equals(lb.getType())) {
                        mTagSecond.setText(lb.getValue());
                        mTagSecond.setVisibility(VISIBLE);
                    } else {
                        mTagSecond.setVisibility(INVISIBLE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mData == null) return;
        if (mData.getType() == 2) {
            // If the scheme is null or resolves to no intent, the tap neither navigates nor logs.
            if (mData.getScheme() == null) return;
            Intent intent = SchemeRouter.resolveIntent(mContext, mData.getScheme());
            if (intent == null) return;
            mContext.startActivity(intent);
            MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_main_module_click_" + mOrder);
            Countly.sharedInstance().recordEvent("mall_main_module_click_" + mOrder);
        } else {
            final Intent intent = new Intent(mContext, GoodsDetailActivity.class);
            // The product code travels under the extra key "orderShopId".
            intent.putExtra("orderShopId", mData.getProduct_code());
            getContext().startActivity(intent);
            MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_main_product_click");
            Countly.sharedInstance().recordEvent("mall_main_product_click");
        }
    }
}
