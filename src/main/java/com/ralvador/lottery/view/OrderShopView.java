/*
 * Shows one purchased item of an order as a row: image, title, up to two property lines, unit
 * price and count, plus up to two action buttons. setData stores the order, item and order id,
 * fills the row, and then shows a button for each non-empty refund or comment status description.
 * onClick reads those stored models. The left button opens the comment screen. The right button
 * opens either an after-sales web page or the return-goods picker, depending on the refund status.
 * Tapping the goods area opens the product detail page, but only when setData was given "detail".
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.CreateOrderCommentActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.WebActivity;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.model.OrderModel;
import com.ralvador.lottery.model.OrderShopInfo;
import com.ralvador.lottery.model.OrderShopModel;
import com.ralvador.lottery.ui.mall.GoodsDetailActivity;
import com.ralvador.lottery.ui.mall.OrderReturnChooseGoodsActivity;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class OrderShopView extends LinearLayout implements View.OnClickListener {
    /**
     * These three stay null until setData runs with a non-null model, and onClick reads them.
     */
    private OrderShopModel mOrderShopModel;
    private OrderShopInfo mOrderShopInfo;
    private OrderModel mOrderModel;
    SimpleDraweeView mShopIconView;
    TextView mShopName;
    TextView mShopPrice;
    TextView mShopColor;
    TextView mShopSize;
    TextView mShopNum;
    Button mLeftBtn;
    Button mRightBtn;
    LinearLayout mLayoutGoods;
    LinearLayout mLayoutShopBtn;
    private Context mContext;
    /**
     * Put into the after-sales page path that the right button builds.
     */
    private String orderId;

    public OrderShopView(Context context) {
        this(context, null);
    }

    public OrderShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        // Inflating with this as root adds the layout's children to this LinearLayout, so each
        // findViewById below finds them.
        inflate(mContext, R.layout.item_order_shop, this);
        mShopSize = (TextView) findViewById(R.id.tv_shop_size);
        mLeftBtn = (Button) findViewById(R.id.bt_left);
        mShopPrice = (TextView) findViewById(R.id.tv_shop_price);
        mLayoutGoods = (LinearLayout) findViewById(R.id.layout_goods);
        mShopColor = (TextView) findViewById(R.id.tv_shop_color);
        mLayoutShopBtn = (LinearLayout) findViewById(R.id.layout_shop_btn);
        mShopNum = (TextView) findViewById(R.id.tv_shop_num);
        mShopIconView = (SimpleDraweeView) findViewById(R.id.iv_shop_icon);
        mShopName = (TextView) findViewById(R.id.tv_shop_name);
        mRightBtn = (Button) findViewById(R.id.bt_right);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
    }

    /**
     * A null model updates only the stored order and id and leaves the views as they were. A model
     * without item info returns before any view changes, so mOrderShopInfo keeps its value from
     * any earlier call.
     */
    public void setData(OrderModel orderModel, OrderShopModel model, String detail, String orderId) {
        this.mOrderShopModel = model;
        this.orderId = orderId;
        mOrderModel = orderModel;
        if (mOrderShopModel != null) {
            if (mOrderShopModel.getItem_info() == null) {
                return;
            }
            mOrderShopInfo = mOrderShopModel.getItem_info();
            mShopIconView.setImageURI(CommonUtils.toUri(mOrderShopInfo.getImg_url()));

            mShopName.setText(mOrderShopInfo.getTitle());
            // The first property fills the colour text and the second fills the size text. With
            // three properties the third is not shown, and with an empty list neither text
            // changes.
            List<OrderShopInfo.PropertyEntity> list = model.getItem_info().getProperty();
            for (int i = 0; i < list.size(); i++) {
                if (list.size() > 0)
                    mShopColor.setText(list.get(0).getKey()+" " + list.get(0).getValue());
                if (list.size() > 1)
                    mShopSize.setText(list.get(1).getKey()+" "+list.get(1).getValue());
            }

            mShopPrice.setText(String.format(getResources().getString(R.string.goods_price), mOrderShopModel.getUnit_price()));
            // The count is turned into a String by appending "" before it goes into the resource
            // format.
            mShopNum.setText(String.format(getResources().getString(R.string.goods_num), mOrderShopModel.getItem_count() + ""));
            setDetailViewIsShow();
            // Only the exact value "detail" registers the goods area, so the layout_goods branch
            // in onClick can fire only in that mode.
            if ("detail".equals(detail)) {
                mLayoutGoods.setOnClickListener(this);
            }
        }
    }

    /**
     * The padding values are raw pixels, not dp. The listener is set again here, so a button
     * styled later still routes to onClick.
     */
    private void setButtonStyle(TextView btn) {
        btn.setBackgroundResource(R.drawable.selector_green_border_white_bg);
        btn.setOnClickListener(this);
        btn.setPadding(30, 10, 30, 10);
        btn.setTextColor(mContext.getResources().getColor(R.color.title));
    }

    /**
     * Neither branch hides a button, so a button made visible by an earlier call stays visible if
     * the row is filled again.
     */
    private void setDetailViewIsShow() {
        if (!TextUtils.isEmpty(mOrderShopModel.getRefund_status_des())) {
            mLayoutShopBtn.setVisibility(View.VISIBLE);
            mRightBtn.setVisibility(VISIBLE);
            mRightBtn.setText(mOrderShopModel.getRefund_status_des());
            setButtonStyle(mRightBtn);
        }
        if (!TextUtils.isEmpty(mOrderShopModel.getComment_status_des())) {
            mLayoutShopBtn.setVisibility(View.VISIBLE);
            mLeftBtn.setVisibility(VISIBLE);
            mLeftBtn.setText(mOrderShopModel.getComment_status_des());
            setButtonStyle(mLeftBtn);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_goods:
                GoodsDetailActivity.start(mContext,mOrderShopModel.getItem_info().getProduct_code());
                break;
            case R.id.bt_left:
                //评价
                CreateOrderCommentActivity.start(mContext, mOrderShopModel);
                break;
            case R.id.bt_right:
                // With an empty status or any status other than "refund_apply", a web page opens.
                // For example, order id "123" and item code "A1" give mallBaseUrl +
                // "order/123/service?item_code=A1". Only "refund_apply" opens the goods picker and
                // logs the apply-button event.
                if (TextUtils.isEmpty(mOrderShopModel.getRefund_status()) || !mOrderShopModel.getRefund_status().equals("refund_apply")) {
                    WebActivity.start(mContext, ApiUrls.mallBaseUrl + "order/" + orderId+"/service" + "?item_code=" + mOrderShopInfo.getItem_code(), getResources().getString(R.string.order_return_show));//订单售后单
                } else {
                    OrderReturnChooseGoodsActivity.start(mContext,mOrderModel.getOrder_no(),mOrderShopModel);
                    MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_my_order_detail_apply_button_click");
                }
                break;
        }
    }

}
