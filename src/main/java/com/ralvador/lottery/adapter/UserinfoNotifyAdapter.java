package com.ralvador.lottery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvador.lottery.model.gson.MsgnotifyGsonModel;
import com.ralvador.lottery.util.CommonUtils;

import java.util.List;

/** The user's messages, one a row: each shows its title (its link opens on a tap). */
public class UserinfoNotifyAdapter extends BaseAdapter {

    private final Context context;
    private final List<MsgnotifyGsonModel> list;

    public UserinfoNotifyAdapter(Context context, List<MsgnotifyGsonModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public MsgnotifyGsonModel getItem(int position) {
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
            text.setPadding(pad, pad, pad, pad);
        }
        text.setText(CommonUtils.toSafeText(getItem(position).title));
        return text;
    }
}
