package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.MallMainGoodsModelEntity;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.ui.mall.GoodsDetailActivity;
import com.ralvador.lottery.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods of the mall's home page in a horizontal row (item_commodity_layout), each picture of the given
 * width and height; a good opens its scheme, or else its detail page.
 */
public class MallHorizontalListViewAdapter extends RecyclerView.Adapter<MallHorizontalListViewAdapter.GoodsHolder> {

    protected final Context context;
    protected final List<MallMainGoodsModelEntity.ModelData> list = new ArrayList<>();
    protected int width;
    protected int height;

    public MallHorizontalListViewAdapter(Context context) {
        this.context = context;
    }

    public void setEntity(List<MallMainGoodsModelEntity.ModelData> data, int width, int height) {
        this.width = width;
        this.height = height;
        list.clear();
        if (data != null) list.addAll(data);
        notifyDataSetChanged();
    }

    /** Empties the row; true if it held goods. */
    public boolean clearData() {
        boolean had = !list.isEmpty();
        list.clear();
        notifyDataSetChanged();
        return had;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_commodity_layout, parent, false);
        return new GoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(GoodsHolder holder, int position) {
        final MallMainGoodsModelEntity.ModelData item = list.get(position);
        ViewGroup.LayoutParams lp = holder.icon.getLayoutParams();
        lp.width = width;
        lp.height = height;
        holder.icon.setLayoutParams(lp);
        holder.icon.setImageURI(CommonUtils.toUri(item.getImg_url()));
        holder.title.setText(CommonUtils.toSafeText(item.title));
        holder.salePrice.setText(context.getString(R.string.mall_price_text, TextUtils.isEmpty(item.getSale_price()) ? "0" : item.getSale_price()));
        if (TextUtils.isEmpty(item.getList_price()) || item.getList_price().equals(item.getSale_price())) {
            holder.oldPrice.setVisibility(View.GONE);
        } else {
            holder.oldPrice.setVisibility(View.VISIBLE);
            holder.oldPrice.setText(context.getString(R.string.mall_price_text, item.getList_price()));
            holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (!TextUtils.isEmpty(item.getScheme())) {
                    intent = SchemeRouter.buildIntent(context, item.getScheme(), null, true);
                }
                if (intent == null && !TextUtils.isEmpty(item.getProduct_code())) {
                    intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra("orderShopId", item.getProduct_code());
                }
                if (intent != null) {
                    if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }

    public static class GoodsHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView icon;
        final TextView title;
        final TextView salePrice;
        final TextView oldPrice;

        GoodsHolder(View view) {
            super(view);
            icon = (SimpleDraweeView) view.findViewById(R.id.sv_icon);
            title = (TextView) view.findViewById(R.id.tv_title);
            salePrice = (TextView) view.findViewById(R.id.tv_price_sale);
            oldPrice = (TextView) view.findViewById(R.id.tv_price_old);
            view.findViewById(R.id.tv_show_goods).setVisibility(View.GONE);
        }
    }
}
