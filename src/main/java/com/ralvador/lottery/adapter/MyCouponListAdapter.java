package com.ralvador.lottery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.CouponModel;
import com.ralvador.lottery.model.MyCouponModel;
import com.ralvador.lottery.util.ColorSizeStore;

import java.util.List;

/**
 * The user's coupons. When the order screen asks for one (choose mode), a tap chooses a coupon or
 * lets it go, and the choice is kept (ColorSizeStore's coupon) for the order.
 */
public class MyCouponListAdapter extends BaseAdapter {

    private final Context context;
    private final boolean isChoose;
    private final int couponCount;
    private List<MyCouponModel.ListEntity> list;
    private int selected = -1;

    public MyCouponListAdapter(Context context, List<MyCouponModel.ListEntity> list, boolean isChoose, int couponCount) {
        this.context = context;
        this.list = list;
        this.isChoose = isChoose;
        this.couponCount = couponCount;
    }

    /** The coupons, and the position of the one chosen (-1 for none). */
    public void bindData(List<MyCouponModel.ListEntity> list, int selected) {
        this.list = list;
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public MyCouponModel.ListEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_coupon, parent, false);
        }
        MyCouponModel.ListEntity coupon = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(coupon.title);
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(context.getString(R.string.goods_price, coupon.coupon_price));
        CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_choose);
        check.setVisibility(isChoose ? View.VISIBLE : View.GONE);
        check.setChecked(position == selected);
        convertView.setOnClickListener(isChoose ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(position == selected ? -1 : position);
            }
        } : null);
        return convertView;
    }

    private void choose(int position) {
        selected = position;
        CouponModel model = ColorSizeStore.getCoupon(context);
        model.coupon_position = position;
        model.coupon_num = couponCount;
        ColorSizeStore.saveCoupon(context, model);
        notifyDataSetChanged();
    }
}
