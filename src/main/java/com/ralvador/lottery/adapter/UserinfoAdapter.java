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
import com.ralvador.lottery.entity.CommentEntity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;

import java.util.List;

/**
 * Comments that concern the user (function: "mentions", "up_comments" or "quote_comments"), in
 * item_my_comment: the commenter, when, the likes, the comment, and the comment it answers.
 */
public class UserinfoAdapter extends BaseAdapter {

    private final Context context;
    private final List<CommentEntity> list;
    private final String function;

    public UserinfoAdapter(Context context, List<CommentEntity> list, String function) {
        this.context = context;
        this.list = list;
        this.function = function;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CommentEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_comment, parent, false);
        }
        final CommentEntity comment = getItem(position);
        SimpleDraweeView head = (SimpleDraweeView) convertView.findViewById(R.id.head);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        if (comment.getUser() != null) {
            head.setImageURI(CommonUtils.toUri(CommonUtils.getAvatarUrl(comment.getUser().getAvatar())));
            name.setText(comment.getUser().getUsername());
        } else {
            head.setImageResource(R.drawable.lib_icon_default_user_head);
            name.setText("");
        }
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment.getUser() != null) CommonUtils.openUserPage(context, comment);
            }
        });
        ((TextView) convertView.findViewById(R.id.create_time)).setText(
                TextUtils.isEmpty(comment.getCreated_at()) ? "" : DateUtil.formatRelativeTime(comment.getCreated_at()));
        TextView agree = (TextView) convertView.findViewById(R.id.agree);
        agree.setVisibility("up_comments".equals(function) || !TextUtils.isEmpty(comment.getUp()) ? View.VISIBLE : View.GONE);
        agree.setText(TextUtils.isEmpty(comment.getUp()) ? "0" : comment.getUp());
        BaseApplication.setEmojiText((TextView) convertView.findViewById(R.id.content), CommonUtils.toSafeText(comment.getContent()));
        CommentEntity quote = comment.getQuote();
        convertView.findViewById(R.id.desc_layout).setVisibility(quote == null ? View.GONE : View.VISIBLE);
        if (quote != null) {
            String who = quote.getUser() == null ? "" : quote.getUser().getUsername() + ": ";
            BaseApplication.setEmojiText((TextView) convertView.findViewById(R.id.reply_content), who + CommonUtils.toSafeText(quote.getContent()));
        }
        convertView.findViewById(R.id.title_layout).setVisibility(View.GONE);
        return convertView;
    }
}
