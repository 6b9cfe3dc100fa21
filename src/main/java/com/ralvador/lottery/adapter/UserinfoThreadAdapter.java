package com.ralvador.lottery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.TopicEntity;

import java.util.ArrayList;
import java.util.List;

/** The user's threads, in item_thread; the list's screen opens a thread by its id. */
public class UserinfoThreadAdapter extends BaseAdapter {

    private final Context context;
    private List<TopicEntity> listCommentDatas;

    public UserinfoThreadAdapter(Context context, List<TopicEntity> list) {
        this.context = context;
        this.listCommentDatas = list == null ? new ArrayList<TopicEntity>() : list;
    }

    public List<TopicEntity> getListCommentDatas() {
        return listCommentDatas;
    }

    public void setListCommentDatas(List<TopicEntity> list) {
        this.listCommentDatas = list == null ? new ArrayList<TopicEntity>() : list;
    }

    @Override
    public int getCount() {
        return listCommentDatas.size();
    }

    @Override
    public TopicEntity getItem(int position) {
        return listCommentDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_thread, parent, false);
            convertView.findViewById(R.id.image_layout).setVisibility(View.GONE);
            convertView.findViewById(R.id.jing).setVisibility(View.GONE);
            convertView.findViewById(R.id.resolved).setVisibility(View.GONE);
        }
        TopicEntity topic = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(topic.getId() == null ? "" : "#" + topic.getId());
        return convertView;
    }
}
