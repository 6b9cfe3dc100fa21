package com.ralvador.lottery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.model.gson.NewsGsonModel;
import com.ralvador.lottery.util.CommonUtils;

import java.util.List;

/** Today's hot accounts of the feed, in a grid: each its icon and name (item_subscription_gridview). */
public class FeedHotTodayAdapter extends BaseAdapter {

    private final Context context;
    private final List<NewsGsonModel> list;

    public FeedHotTodayAdapter(Context context, List<NewsGsonModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public NewsGsonModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_subscription_gridview, parent, false);
            convertView.findViewById(R.id.mark).setVisibility(View.GONE);
        }
        NewsGsonModel model = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        if (model != null && !TextUtils.isEmpty(model.icon)) {
            BaseApplication.getImageLoader(context).displayImage(model.icon, icon);
        } else {
            icon.setImageResource(R.drawable.empty_ico);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(model == null ? "" : CommonUtils.toSafeText(model.name));
        return convertView;
    }
}
