/*
 * Drives a RecyclerView chat list of MessageModel entries for a match or a coterie chat, with an
 * optional leading placeholder row. getItemViewType sorts each message by direction (type 0 sent,
 * 1 received, anything else a timestamp) and then by emoji or image content into view types 0 to
 * 6, using 7 for the placeholder. onCreateViewHolder inflates and styles a matching chat view, and
 * onBindViewHolder feeds it the model. One shared IChatViewListener handles head, content and
 * image taps. Subclasses supply report and onRefreshUnread.
 */
package com.ralvador.lottery.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.ShowPicActivity;
import com.ralvador.lottery.fragment.MatchLiveChatFragment;
import com.ralvador.lottery.model.MessageModel;
import com.ralvador.lottery.util.ActionItem;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.util.QuickAction;
import com.ralvador.lottery.view.chat.AbsChatTextView;
import com.ralvador.lottery.view.chat.IChatView;
import com.ralvador.lottery.view.chat.IChatViewListener;
import com.ralvador.lottery.view.chat.ReceiverChatGraphicView;
import com.ralvador.lottery.view.chat.SenderChatGraphicView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Description：在线聊天数据处理
 */
public abstract class ChatAdapter extends RecyclerView.Adapter {

    /**
     * 比赛
     */
    public static final int TYPE_MATCH = 0;

    /**
     * 圈子
     */
    public static final int TYPE_COTERIE = 1;

    /**
     * Context used for inflation, strings, toasts and opening user pages.
     */
    private Context context;
    /**
     * Message list shared with the caller; a resend removes entries from it directly.
     */
    private ArrayList<MessageModel> data;
    /**
     * TYPE_MATCH or TYPE_COTERIE. It picks the timestamp layout and decides whether chat views get
     * the coterie text colour and bubble backgrounds.
     */
    private int type;

    /**
     * 是否有头部占位view
     */
    private boolean mHasTopView = false;

    /**
     * 刷新列表
     */
    private Runnable mNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            // Given to the graphic chat views through initLimitWidth; running it redraws every row
            // of this adapter.
            notifyDataSetChanged();
        }
    };

    /**
     * @param type 聊天类型，TYPE_MATCH 或 TYPE_COTERIE
     */
    public ChatAdapter(Context context, ArrayList<MessageModel> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        MessageModel item = getItem(position);
        // This local type shadows the chat-type field and holds the view type being chosen. Emoji
        // is checked before image, so an emoji message that also has an image still gets 3 or 4.
        int type = 2;
        if (position == 0 && mHasTopView) {
            // 头部占位view
            type = 7;
        } else if (item.type == 0) {
            // 发送的消息
            if (item.emojiType == 1) {
                type = 3;
            } else if (item.image != null) {
                type = 5;
            } else {
                type = 0;
            }
        } else if (item.type == 1) {
            // 接收的消息
            if (item.emojiType == 1) {
                type = 4;
            } else if (item.image != null) {
                // For example, a received message with emojiType 0 and a non-null image yields 6,
                // the receiver graphic layout.
                type = 6;
            } else {
                type = 1;
            }
        } else {
            // 时间戳
            type = 2;
        }

        return type;
    }

    public MessageModel getItem(int position) {
        if (mHasTopView) {
            // With the placeholder present, adapter position 1 maps to data index 0. Position 0
            // becomes -1 and returns null.
            position--;
        }
        return position < 0 || position >= data.size() ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift when messages are removed or the placeholder is
        // toggled.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Explicit full-width, wrap-content params are needed because inflating with a null parent
        // discards the layout's own root params.
        RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

        switch (viewType) {
            case 0: // send
                View view = LayoutInflater.from(context).inflate(R.layout.item_chat_send_normal, null);
                view.setLayoutParams(param);

                ((AbsChatTextView) view).setChatViewListener(mIChatViewListener);

                // Coterie chats restyle own bubbles with a fixed text colour and the self bubble
                // background; match chats keep the layout defaults.
                if (type == TYPE_COTERIE) {
                    ((AbsChatTextView) view).setContentTextViewColor(0xffd9d9d9);
                    ((AbsChatTextView) view).setContentViewBackground(R.drawable.chat_coterie_self_btn);
                }

                holder = new ChatViewHolder(view);
                break;
            case 1: // receive
                view = LayoutInflater.from(context).inflate(R.layout.item_chat_receive_normal, null);
                view.setLayoutParams(param);

                ((AbsChatTextView) view).setChatViewListener(mIChatViewListener);

                // In coterie chats, received bubbles use the other-side background instead.
                if (type == TYPE_COTERIE) {
                    ((AbsChatTextView) view).setContentTextViewColor(0xffd9d9d9);
                    ((AbsChatTextView) view).setContentViewBackground(R.drawable.chat_coterie_other_btn);
                }

                holder = new ChatViewHolder(view);
                break;
            case 2: // timestamp
                // The timestamp layout itself differs per chat type. Coterie timestamps also get
                // white text on a coterie background.
                view = LayoutInflater.from(context).inflate(type == TYPE_MATCH ? R.layout.item_match_chat_timestamp : R.layout.item_coterie_chat_timestamp, null);
                view.setLayoutParams(param);

                if (type == TYPE_COTERIE) {
                    TextView tv = (TextView) view.findViewById(R.id.chat_time);
                    tv.setBackgroundResource(R.drawable.chat_coterie_item_time_bg);
                    tv.setTextColor(0xffffffff);
                }

                holder = new TimestampViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.item_chat_send_emoji, null);
                view.setLayoutParams(param);

                ((AbsChatTextView) view).setChatViewListener(mIChatViewListener);

                if (type == TYPE_COTERIE) {
                    ((AbsChatTextView) view).setContentTextViewColor(0xffd9d9d9);
                    ((AbsChatTextView) view).setContentViewBackground(R.drawable.chat_coterie_self_btn);
                }

                holder = new ChatViewHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.item_chat_receive_emoji, null);
                view.setLayoutParams(param);

                ((AbsChatTextView) view).setChatViewListener(mIChatViewListener);

                if (type == TYPE_COTERIE) {
                    ((AbsChatTextView) view).setContentTextViewColor(0xffd9d9d9);
                    ((AbsChatTextView) view).setContentViewBackground(R.drawable.chat_coterie_other_btn);
                }

                holder = new ChatViewHolder(view);
                break;
            case 5:
                // Graphic rows also receive mNotifyRunnable through initLimitWidth, which gives
                // them a way to redraw the whole list.
                view = LayoutInflater.from(context).inflate(R.layout.item_chat_send_graphic, null);
                view.setLayoutParams(param);

                ((SenderChatGraphicView) view).setChatViewListener(mIChatViewListener);

                if (type == TYPE_COTERIE) {
                    ((SenderChatGraphicView) view).setContentTextViewColor(0xffd9d9d9);
                    ((SenderChatGraphicView) view).setContentViewBackground(R.drawable.chat_coterie_self_btn);
                }

                ((SenderChatGraphicView) view).initLimitWidth(mNotifyRunnable);

                ((SenderChatGraphicView) view).initLimitWidth(mNotifyRunnable);

                holder = new ChatViewHolder(view);
                break;
            case 6:
                view = LayoutInflater.from(context).inflate(R.layout.item_chat_receive_graphic, null);
                view.setLayoutParams(param);

                ((AbsChatTextView) view).setChatViewListener(mIChatViewListener);

                if (type == TYPE_COTERIE) {
                    ((AbsChatTextView) view).setContentTextViewColor(0xffd9d9d9);
                    ((AbsChatTextView) view).setContentViewBackground(R.drawable.chat_coterie_other_btn);
                }

                ((ReceiverChatGraphicView) view).initLimitWidth(mNotifyRunnable);

                holder = new ChatViewHolder(view);
                break;
            case 7:
                // The placeholder is a bare View whose height is set on every bind.
                view = new View(context);
                holder = new ChatViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0 && mHasTopView) {
            // 头部占位view
            boolean isChangeViewHeight = false;
            // With at least three messages and a timestamp as the first data item, the placeholder
            // collapses to 1 px. Otherwise it takes a height of 35 from CommonUtils.dip2px. For
            // example, a list of two messages always gets the taller placeholder, because size 2
            // fails the check.
            if (data.size() > 2 && getItemViewType(1) == 2) {
                isChangeViewHeight = false;
            } else {
                isChangeViewHeight = true;
            }

            RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, isChangeViewHeight ? CommonUtils.dip2px(context, 35.0F) : 1);
            ((ChatViewHolder) holder).itemView.setLayoutParams(param);

        } else {
            MessageModel model = getItem(position);
            if (model != null) {
                // Only model type 2 is bound as a timestamp, formatted by
                // DateUtil.formatTimestamp; every other model is set up through the view's
                // IChatView interface.
                switch (model.type) {
                    case 2:
                        ((TimestampViewHolder) holder).timeView.setText(DateUtil.formatTimestamp(model.timestamp));
                        break;
                    default:

                        ((IChatView) ((ChatViewHolder) holder).itemView).setupView(model);

                        // Each bind of a message whose type is not 2 passes its timestamp to the
                        // subclass, so scrolling back over old rows calls this again.
                        onRefreshUnread(model.timestamp);

                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows nothing, not even the placeholder. Otherwise the placeholder
        // adds one row; for example, five messages give six rows.
        return data == null || data.isEmpty() ? 0 : data.size() + (mHasTopView ? 1 : 0);
    }

    public boolean isHasTopView() {
        return mHasTopView;
    }

    /**
     * Toggling this shifts every data index by one. No notify is issued, so callers must redraw
     * the list themselves.
     */
    public void setHasTopView(boolean hasTopView) {
        this.mHasTopView = hasTopView;
    }

    static class TimestampViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;

        TimestampViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.chat_time);
        }
    }

    static class ChatViewHolder extends RecyclerView.ViewHolder {

        /**
         * This field hides ViewHolder's own itemView and holds the same view, which binding casts
         * to IChatView.
         */
        View itemView;

        ChatViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    private IChatViewListener mIChatViewListener = new IChatViewListener() {
        @Override
        public void onHeadClicked(View view, MessageModel model) {
            // Opens the sender's user page, passing the name both plain and prefixed with @, along
            // with the avatar.
            CommonUtils.openUserPage(context,
                    model.userName, "@" + model.userName, model.avatar);
        }

        @Override
        public void onContentClicked(View view, MessageModel model) {
            // The popup carries a single action whose id tells resend (1) from report (0). Only
            // own messages with sendStatus 2 are offered resend.
            QuickAction qa = new QuickAction(context, 0);

            int id;
            String text;
            if (model.type == 0 && model.sendStatus == 2) {
                // 发送失败的消息可重发
                id = 1;
                text = context.getString(R.string.resend);
            } else {
                id = 0;
                text = context.getString(R.string.report);
            }

            qa.addActionItem(new ActionItem(id, text, null));
            // The listener keeps this model and re-checks its status on click instead of reading
            // the action id.
            qa.setOnActionItemClickListener(new ChatActionListener(model));
            qa.show(view);
            qa.setAnimStyle(4);
        }

        @Override
        public void onImageClicked(View view, String path) {
            // The cast requires the adapter's context to be an Activity.
            ShowPicActivity.showPictures((Activity) context, path);
        }
    };

    /**
     * 刷新未读数据
     *
     * @param timeStamp 时间戳
     */
    public abstract void onRefreshUnread(long timeStamp);

    /**
     * Called by the popup's report action for any message that is not an own failed send.
     */
    public abstract void report(MessageModel model);

    private class ChatActionListener implements QuickAction.OnActionItemClickListener {

        private MessageModel model;

        private ChatActionListener(MessageModel model) {
            this.model = model;
        }

        @Override
        public void onItemClick(QuickAction source, int pos, int action) {
            // Every action needs a network connection; without one, only a toast appears and
            // nothing changes.
            if (!CommonUtils.isNetworkAvailable(context)) {
                CommonUtils.showToast(context, context.getString(R.string.communicating_failed));
                return;
            }

            if (model.type == 0 && model.sendStatus == 2) {
                // The failed copy is removed and the list redrawn before a ChatMessageSendEvent
                // carrying the same text is posted on the default EventBus.
                data.remove(model);
                notifyDataSetChanged();
                EventBus.getDefault().post(new MatchLiveChatFragment.ChatMessageSendEvent(model.message));
            } else {
                report(model);
            }
        }
    }
}
