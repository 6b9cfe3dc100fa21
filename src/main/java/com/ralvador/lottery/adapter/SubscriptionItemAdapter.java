/*
 * Shows SubscriptionModel entries as round icons with a name and a check mark, marking an entry
 * when the model is followed or its isSelect flag is set. Icon sizes are computed once in the
 * constructor and applied only to newly inflated rows. Avatars are set directly from a URI built
 * by CommonUtils.toUri rather than through an image loader. Data arrives through setData, and
 * getData returns that same list.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.gson.SubscriptionModel;
import com.ralvador.lottery.util.CommonUtils;

import java.util.List;

public class SubscriptionItemAdapter extends BaseAdapter{

    private List<SubscriptionModel> data;

    private Context context;
    private LayoutInflater layoutInflater;

    private int outerSize;
    private int innerSize;
    private int markSize;

    public SubscriptionItemAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);


        // The frame is the smaller of 100dp and a quarter of the screen width minus 30dp, all in
        // pixels; the avatar is 3/5 of it and the mark 1/3, so a 180-pixel frame gives 108 and 60.
        int inter = CommonUtils.dip2px(context, 100);
        int ext = context.getResources().getDisplayMetrics().widthPixels/4 - CommonUtils.dip2px(context, 30);
        outerSize  = inter>ext?ext:inter;
        innerSize = outerSize  * 3/5;
        markSize = outerSize  / 3;
    }

    public void setData(List<SubscriptionModel> data) {
        this.data = data;
    }

    public List<SubscriptionModel> getData() {
        return data;
    }

    /**
     * Returns false for a null or empty list; otherwise the list's contains decides, which rests
     * on SubscriptionModel equality.
     */
    public boolean contains(SubscriptionModel data) {
        if (this.data != null && !this.data.isEmpty()) {
            return this.data.contains(data);
        }
        return false;
    }

    @Override
    public int getCount() {
        return data ==null?0:data.size();
    }

    @Override
    public SubscriptionModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SubscriptionItemHolder mHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_subscription_gridview, null);
            mHolder = new SubscriptionItemHolder(convertView);
            convertView.setTag(mHolder);
            // The casts assume icon_layout sits in a RelativeLayout and the avatar and mark in a
            // FrameLayout; sizes are set only here because every row shares them.
            RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams)mHolder.iconLayout.getLayoutParams();
            params.height = outerSize;
            params.width = outerSize;
            mHolder.iconLayout.setLayoutParams(params);
            FrameLayout.LayoutParams params2 =(FrameLayout.LayoutParams)mHolder.avatar.getLayoutParams();
            params2.height= innerSize;
            params2.width = innerSize;
            mHolder.avatar.setLayoutParams(params2);
            FrameLayout.LayoutParams params3 =(FrameLayout.LayoutParams)mHolder.mark.getLayoutParams();
            params3.height= markSize;
            params3.width = markSize;
            mHolder.mark.setLayoutParams(params3);
        } else {
            mHolder = (SubscriptionItemHolder) convertView.getTag();
        }

        SubscriptionModel mData = getItem(position);


        // A model is marked when either isFollowed() or isSelect is true, and isSelected is not
        // consulted. Both branches set the background and the mark, so recycled rows are reset.
        if(mData.isFollowed() || mData.isSelect) {
            mHolder.iconLayout.setBackgroundResource(R.drawable.subscription_item_circle_bg1);
            mHolder.mark.setVisibility(View.VISIBLE);
        } else {
            mHolder.iconLayout.setBackgroundResource(R.drawable.subscription_item_circle_bg);
            mHolder.mark.setVisibility(View.GONE);
        }

        mHolder.nameText.setText(mData.name);
        // A null or empty avatar falls back to the empty_ico drawable; otherwise the image is set
        // straight from the converted URI.
        if(!TextUtils.isEmpty(mData.avatar)){
            mHolder.avatar.setImageURI(CommonUtils.toUri(mData.avatar));
        }else{
            mHolder.avatar.setImageResource(R.drawable.empty_ico);
        }
        return convertView;
    }

    /**
     * Returns false for every position; getView in this class never calls it.
     */
    public boolean isSelected(int position) {
        return false;
    }

    public static class SubscriptionItemHolder {
        public ImageView avatar;
        public ImageView mark;
        public FrameLayout iconLayout;

        public TextView nameText;
        SubscriptionItemHolder(View view) {
            this.avatar = (ImageView)view.findViewById(R.id.icon);
            this.mark = (ImageView)view.findViewById(R.id.mark);
            this.iconLayout = (FrameLayout) view.findViewById(R.id.icon_layout);
            this.nameText = (TextView)view.findViewById(R.id.name);
        }
    }

}
