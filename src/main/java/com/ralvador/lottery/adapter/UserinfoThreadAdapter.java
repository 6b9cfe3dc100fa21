package com.ralvador.lottery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.TopicEntity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;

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
        }
        TopicEntity topic = getItem(position);
        SimpleDraweeView avatar = (SimpleDraweeView) convertView.findViewById(R.id.head);
        TextView username = (TextView) convertView.findViewById(R.id.username);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView content = (TextView) convertView.findViewById(R.id.content);
        if (topic.author != null) {
            avatar.setController(CommonUtils.buildImageController(topic.author.getAvatar()));
            username.setText(topic.author.getUsername());
            CommonUtils.setMedalIcon(context, username, 0, topic.author.getMedal_id());
        } else {
            avatar.setImageResource(R.drawable.lib_icon_default_user_head);
            CommonUtils.setMedalIcon(context, username, 1, 0);
            username.setText("");
        }
        if (!TextUtils.isEmpty(topic.title)) {
            BaseApplication.setEmojiText(title, topic.title.trim());
            title.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(topic.content)) {
                BaseApplication.setEmojiText(content, topic.content.trim());
                content.setVisibility(View.VISIBLE);
            } else {
                content.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(topic.content)) {
                BaseApplication.setEmojiText(title, topic.content.trim());
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
            content.setVisibility(View.GONE);
        }
        convertView.findViewById(R.id.jing).setVisibility(topic.elite ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.resolved).setVisibility(topic.solution == 1 ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.thread_data)).setText(DateUtil.formatSmartDate(topic.created_at));
        ((TextView) convertView.findViewById(R.id.report)).setText(topic.total_replies);
        return convertView;
    }
}
