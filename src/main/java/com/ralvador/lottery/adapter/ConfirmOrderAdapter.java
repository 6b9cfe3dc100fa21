/*
 * Feeds a ListView on the order confirmation screen, where each ShoppingCarModel carries a
 * viewType from 0 to 7 that picks one of eight row layouts: goods line, warehouse header, price
 * footer, address, a layout with no bound data (type 4), receipt type, notice text and the
 * payment/coupon block. getView inflates a layout only when no recycled view is passed, then binds
 * fields by type through ViewFinder.findCachedView. The coupon row reads adapter state set from
 * outside (mCouponModel, mCouponCount and the single-coupon prices), and each of those setters
 * calls notifyDataSetChanged so the row is redrawn. A payment choice is written back into the
 * row's item and posted on the default EventBus.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.AddressAreaModel;
import com.ralvador.lottery.model.AddressModel;
import com.ralvador.lottery.model.CouponPriceModel;
import com.ralvador.lottery.model.ShoppingCarModel;
import com.ralvador.lottery.ui.mall.ConfirmOrderActivity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ViewFinder;
import com.ralvador.lottery.util.ColorSizeStore;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ConfirmOrderAdapter extends BaseAdapter {
    private List<ShoppingCarModel> list;
    private View.OnClickListener mOnCouponClickListener;
    private Context context;
    /**
     * Number of usable coupons; together with mCouponModel it picks which of the coupon texts the
     * type 7 row shows.
     */
    private int mCouponCount;
    private String mJsonStr = "";
    /**
     * Discount and pay price for the single-coupon case, filled by setCouponPrice; read only while
     * mCouponCount is 1, either directly or as a fallback.
     */
    private String mCouponPriceOne = "";
    private String mCouponPayPriceOne = "";
    /**
     * Stays null until setCouponByEvent supplies a chosen coupon; while null the coupon row falls
     * back to the count and single-coupon prices.
     */
    private CouponPriceModel mCouponModel;

    public ConfirmOrderAdapter(Context context, List<ShoppingCarModel> list, View.OnClickListener mOnCouponClickListener) {
        this.list = list;
        this.context = context;
        this.mOnCouponClickListener = mOnCouponClickListener;
    }

    public List<ShoppingCarModel> getList() {
        return list;
    }

    public void setList(List<ShoppingCarModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Must be at least the highest value getItemViewType returns plus one, so 8 covers types 0
        // to 7.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        // Values 0 to 7 pass through unchanged; any other viewType falls to BaseAdapter's default
        // of 0 and is drawn as a goods row.
        switch (list.get(position).viewType) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            default:
                return super.getItemViewType(position);
        }
    }

    public void setCouponByEvent(CouponPriceModel model) {
        this.mCouponModel = model;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView never indexes into a null list.
        if (list == null || list.size() == 0) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read straight from list by position, so getItem and getItemId are not used for
        // binding.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // ListView only hands back a recycled view of the same view type, so a non-null
        // convertView already has the layout the binding switch below expects. Inflating with a
        // null parent ignores the root's layout params.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_order_shop, null);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.confirmorder_listviewitem_top,
                            null);

                    break;
                case 2:
                    convertView = LayoutInflater.from(context).inflate(R.layout.shoppingcar_listviewitem_bottom, null);

                    break;
                case 3:
                    convertView = LayoutInflater.from(context).inflate(R.layout.confirmorder_listitem_address,
                            null);
                    break;
                case 4:
                    convertView = LayoutInflater.from(context).inflate(R.layout.confirmorder_listitem_address_unlogin,
                            null);
                    break;
                case 5:
                    convertView = LayoutInflater.from(context).inflate(R.layout.confirmorder_listitem_receive,
                            null);
                    break;
                case 6:
                    convertView = LayoutInflater.from(context).inflate(R.layout.confirmorder_listitem_careful,
                            null);
                    break;
                case 7:
                    convertView = LayoutInflater.from(context).inflate(R.layout.confirmorder_listitem_pay,
                            null);
                    break;
            }

        }

        // Type 4 has no case here, so its layout keeps whatever static content it was inflated
        // with.
        switch (getItemViewType(position)) {
            case 0:
                SimpleDraweeView shopIcon = ViewFinder.findCachedView(convertView, R.id.iv_shop_icon);
                TextView shopName = ViewFinder.findCachedView(convertView, R.id.tv_shop_name);
                TextView shopSize = ViewFinder.findCachedView(convertView, R.id.tv_shop_size);
                TextView shopColor = ViewFinder.findCachedView(convertView, R.id.tv_shop_color);
                TextView shopPrice = ViewFinder.findCachedView(convertView, R.id.tv_shop_price);
                TextView shopNum = ViewFinder.findCachedView(convertView, R.id.tv_shop_num);
                View shopDiver = ViewFinder.findCachedView(convertView, R.id.diver);
                // The divider inside the goods layout is always hidden on this screen.
                shopDiver.setVisibility(View.GONE);
                shopNum.setText(String.format(context.getString(R.string.goods_num), list.get(position).item_count + ""));
                shopName.setText(list.get(position).title);
                // Only the first two property entries are shown, each as key followed directly by
                // value. For [{key "Size:", value "M"}] the size line reads "Size:M" and the color
                // line is cleared; with two or more entries the second fills the color line. With
                // no properties both lines are cleared, so recycled rows don't keep old text.
                if (list.get(position).property != null && list.get(position).property.size() != 0) {
                    if (list.get(position).property.size() == 1) {
                        shopSize.setText(list.get(position).property.get(0).key + list.get(position).property.get(0).value);
                        shopColor.setText("");
                    } else if (list.get(position).property.size() >= 1) {
                        shopSize.setText(list.get(position).property.get(0).key + list.get(position).property.get(0).value);
                        shopColor.setText(list.get(position).property.get(1).key + list.get(position).property.get(1).value);
                    }
                } else {
                    shopSize.setText("");
                    shopColor.setText("");
                }
                shopPrice.setText(String.format(context.getString(R.string.goods_price), list.get(position).sale_price));
                shopIcon.setImageURI(CommonUtils.toUri(list.get(position).img_url + ""));
                break;
            case 1:
                TextView warehouse = ViewFinder.findCachedView(convertView, R.id.warehouse);
                warehouse.setText(list.get(position).warehouse);
                break;
            case 2:
                TextView price = ViewFinder.findCachedView(convertView, R.id.price);
                price.setText(String.format(context.getString(R.string.goods_price), list.get(position).sale_price));
                break;
            case 3:
                TextView name = ViewFinder.findCachedView(convertView, R.id.name);
                TextView mobile = ViewFinder.findCachedView(convertView, R.id.mobile);
                TextView address = ViewFinder.findCachedView(convertView, R.id.address);
                TextView tips = ViewFinder.findCachedView(convertView, R.id.tv_message);
                // Null name and phone are shown as empty text. Null area parts and street address
                // are replaced by "" in the model itself, which changes the shared list item, and
                // are then joined without separators, e.g. "Guangdong" + "Shenzhen" + "Nanshan" +
                // "Road 1".
                AddressModel data = list.get(position).address;
                if (data != null) {
                    name.setText(data.recipient_name == null ? "" : data.recipient_name);
                    mobile.setText(data.recipient_phone == null ? "" : data.recipient_phone);
                    AddressAreaModel modelLevel1 = data.area;
                    if (modelLevel1 != null) {
                        modelLevel1.province = modelLevel1.province == null ? "" : modelLevel1.province;
                        modelLevel1.city = modelLevel1.city == null ? "" : modelLevel1.city;
                        modelLevel1.district = modelLevel1.district == null ? "" : modelLevel1.district;
                        data.address = data.address == null ? "" : data.address;
                        address.setText(modelLevel1.province + modelLevel1.city + modelLevel1.district
                                + data.address);
                    }
                }
                // The notice is shown for is_haitao items whose address is missing or lacks
                // recipient_id_no; its text comes from address.tips, so with no address the view
                // is shown with whatever text it already holds.
                if (list.get(position).is_haitao && (list.get(position).address == null
                        || TextUtils.isEmpty(list.get(position).address.recipient_id_no))) {
                    tips.setVisibility(View.VISIBLE);
                    if (list.get(position).address != null) {
                        tips.setText(list.get(position).address.tips);
                    }
                } else {
                    tips.setVisibility(View.GONE);
                }
                break;
            case 5:
                TextView receiveType = ViewFinder.findCachedView(convertView, R.id.type);
                receiveType.setText(list.get(position).receipt_type);
                break;
            case 6:
                TextView message = ViewFinder.findCachedView(convertView, R.id.message);
                message.setText(list.get(position).tips);
                break;
            case 7:
                TextView express = ViewFinder.findCachedView(convertView, R.id.express_company);
                TextView cost = ViewFinder.findCachedView(convertView, R.id.cost);
                TextView amount = ViewFinder.findCachedView(convertView, R.id.amount);
                View wxLayout = ViewFinder.findCachedView(convertView, R.id.wx_layout);
                View zhifubaoLayout = ViewFinder.findCachedView(convertView, R.id.zhifubao_layout);
                TextView tvWeixinPay = ViewFinder.findCachedView(convertView, R.id.tv_weixin_pay);
                final CheckBox weixinCb = ViewFinder.findCachedView(convertView, R.id.weixin_cb);
                final CheckBox zhifubaoCb = ViewFinder.findCachedView(convertView, R.id.zhifubao_cb);
                final TextView tvCouponPrice = ViewFinder.findCachedView(convertView, R.id.tv_coupon_price);
                RelativeLayout layout_coupon = ViewFinder.findCachedView(convertView, R.id.layout_coupon);
                // The click handler from the constructor is set again on every bind, since a
                // recycled row may come from another position.
                layout_coupon.setOnClickListener(mOnCouponClickListener);
                // With a chosen coupon and exactly one coupon: if the stored coupon is flagged
                // is_first, show the model's discount and pay price, falling back to
                // mCouponPriceOne and the item's pay_price when they are empty. Otherwise a
                // negative coupon_position shows the coupon count, and a non-negative one shows
                // the model's discount. Both of those use the model's pay price.
                if (mCouponModel != null) {
                    if (mCouponCount == 1) {
                        if (ColorSizeStore.getCoupon(context).is_first) {
                            tvCouponPrice.setText(String.format(context.getString(R.string.mall_coupon_price), TextUtils.isEmpty(mCouponModel.getDiscount()) ? mCouponPriceOne : mCouponModel.getDiscount()));
                            tvCouponPrice.setTextColor(context.getResources().getColor(R.color.confirmorder_text));
                            amount.setText(context.getString(R.string.goods_price, TextUtils.isEmpty(mCouponModel.getPay_price()) ? list.get(position).pay_price : mCouponModel.getPay_price()));
                        } else {
                            if (ColorSizeStore.getCoupon(context).coupon_position < 0) {
                                tvCouponPrice.setText(String.format(context.getString(R.string.mall_coupon_num), mCouponCount + ""));
                                tvCouponPrice.setTextColor(context.getResources().getColor(R.color.confirmorder_text));
                                amount.setText(context.getString(R.string.goods_price, mCouponModel.getPay_price()));
                            } else {
                                tvCouponPrice.setText(String.format(context.getString(R.string.mall_coupon_price), mCouponModel.getDiscount() + ""));
                                tvCouponPrice.setTextColor(context.getResources().getColor(R.color.confirmorder_text));
                                amount.setText(context.getString(R.string.goods_price, mCouponModel.getPay_price()));
                            }
                        }
                    } else if (mCouponCount > 1) {
                        if (TextUtils.isEmpty(mCouponModel.getDiscount())) {
                            tvCouponPrice.setText(String.format(context.getString(R.string.mall_coupon_num), mCouponCount + ""));
                            tvCouponPrice.setTextColor(context.getResources().getColor(R.color.confirmorder_text));
                        } else {
                            tvCouponPrice.setText(String.format(context.getString(R.string.mall_coupon_price), mCouponModel.getDiscount()));
                            tvCouponPrice.setTextColor(context.getResources().getColor(R.color.goods_price));
                        }
                        amount.setText(context.getString(R.string.goods_price, TextUtils.isEmpty(mCouponModel.getPay_price()) ? list.get(position).pay_price : mCouponModel.getPay_price()));
                    } else {
                        tvCouponPrice.setText(R.string.no_discount);
                        tvCouponPrice.setTextColor(context.getResources().getColor(R.color.confirmorder_text));
                        amount.setText(context.getString(R.string.goods_price, list.get(position).pay_price));
                    }
                } else {
                    // Without a chosen coupon, a single coupon shows the prices from
                    // setCouponPrice. Any other count shows the count, e.g. count 3 formats
                    // mall_coupon_num with "3" and the amount with the item's pay_price.
                    if (mCouponCount == 1) {
                        tvCouponPrice.setText(String.format(context.getString(R.string.mall_coupon_price), mCouponPriceOne));
                        tvCouponPrice.setTextColor(context.getResources().getColor(R.color.goods_price));
                        amount.setText(context.getString(R.string.goods_price, mCouponPayPriceOne));
                    } else {
                        tvCouponPrice.setText(String.format(context.getString(R.string.mall_coupon_num), mCouponCount + ""));
                        tvCouponPrice.setTextColor(context.getResources().getColor(R.color.confirmorder_text));
                        amount.setText(context.getString(R.string.goods_price, list.get(position).pay_price));
                    }
                }
                express.setText(list.get(position).logistics_compay);
                cost.setText(list.get(position).logistics_cost);
                // New listeners are created on every bind so they capture the current position and
                // checkboxes. Tapping the option that is already checked does nothing. Otherwise
                // the two checkboxes are kept mutually exclusive, weixin_pay on the item is
                // updated and the choice is posted as a WeixinPayEvent.
                wxLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!weixinCb.isChecked()) {
                            weixinCb.setChecked(true);
                            zhifubaoCb.setChecked(false);
                            list.get(position).weixin_pay = true;
                            EventBus.getDefault().post(new ConfirmOrderActivity.WeixinPayEvent(true));
                        }

                    }
                });
                zhifubaoLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!zhifubaoCb.isChecked()) {
                            zhifubaoCb.setChecked(true);
                            weixinCb.setChecked(false);
                            list.get(position).weixin_pay = false;
                            EventBus.getDefault().post(new ConfirmOrderActivity.WeixinPayEvent(false));
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Only stores the string; unlike the other setters it does not trigger a redraw.
     */
    public void setCouponJson(String json) {
        this.mJsonStr = json;
    }

    /**
     * Redraws so the coupon row picks the branch that fits the new count.
     */
    public void setCouponCount(int mCouponCount) {
        this.mCouponCount = mCouponCount;
        notifyDataSetChanged();
    }

    /**
     * The stored prices only show while mCouponCount is 1, so call setCouponCount as well for them
     * to appear.
     */
    public void setCouponPrice(String mPrice, String mPayPrice) {
        this.mCouponPriceOne = mPrice;
        this.mCouponPayPriceOne = mPayPrice;
        notifyDataSetChanged();
    }
}
