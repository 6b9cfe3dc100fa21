package com.ralvador.lottery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvador.lottery.util.CommonUtils;

import java.util.List;

/** Lines of the network check, one a row. */
public class NetWorkAdapter extends BaseAdapter {

    private final Context context;
    private List<String> list;

    public NetWorkAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(context);
            int pad = CommonUtils.dip2px(context, 12);
            text.setPadding(pad, pad / 2, pad, pad / 2);
        }
        text.setText(getItem(position));
        return text;
    }
}
