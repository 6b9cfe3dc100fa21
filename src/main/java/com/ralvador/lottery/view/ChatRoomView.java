package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvador.lottery.model.ChatRoomModel;
import com.ralvador.lottery.model.ChatRoomStateModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室列表：列出比赛的各个聊天室，点选一个后收起自己并回调 ChatRoomListener
 */
public class ChatRoomView extends ListView implements AdapterView.OnItemClickListener {

    private final List<ChatRoomModel> mRooms = new ArrayList<>();
    private ChatRoomListener mListener;

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mRooms.size();
        }

        @Override
        public ChatRoomModel getItem(int position) {
            return mRooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
            tv.setText(getItem(position).getTitle());
            return tv;
        }
    };

    public ChatRoomView(Context context) {
        this(context, null);
    }

    public ChatRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mAdapter);
        setOnItemClickListener(this);
    }

    public void setChatRoomListener(ChatRoomListener listener) {
        mListener = listener;
    }

    public void setChatRoomStateModel(ChatRoomStateModel model) {
        mRooms.clear();
        if (model != null && model.rooms != null && model.rooms.list != null) {
            mRooms.addAll(model.rooms.list);
        }
        mAdapter.notifyDataSetChanged();
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onClicked(mRooms.get(position));
        }
    }

    public interface ChatRoomListener {
        void onClicked(ChatRoomModel chatRoomModel);
    }
}
