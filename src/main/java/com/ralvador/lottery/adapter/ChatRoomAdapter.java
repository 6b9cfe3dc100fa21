/*
 * Drives a chat room list with three row kinds, chosen by each message's type field. Type 0 is a
 * message view bound by ChatStudioGraphicView, type 1 is a fixed opening row, and type 2 is a
 * live-status banner with an image and a live or ended state. Each message view gets a shared
 * listener that opens tapped images in ShowPicActivity. It also gets a runnable that calls
 * notifyDataSetChanged, so the view can make the list redraw. The banner is sized only once, when
 * its row is inflated.
 */
package com.ralvador.lottery.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.ShowPicActivity;
import com.ralvador.lottery.model.ChatStudioMessageModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.chat.ChatStudioGraphicView;
import com.ralvador.lottery.view.chat.IChatViewListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ChatRoomAdapter extends BaseAdapter {

    private Context mContext;

    private List<ChatStudioMessageModel> mList;

    public ChatRoomAdapter(Context context, List<ChatStudioMessageModel> list) {
        mContext = context;
        mList = list;

    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows.
        return mList != null && !mList.isEmpty() ? mList.size() : 0;
    }

    @Override
    public ChatStudioMessageModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0, so item ids do not tell items apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match getItemViewType, so every message's type must be 0, 1 or 2. The list then
        // hands a recycled view of one kind back only to rows of that same kind.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        int type = this.getItemViewType(position);

        switch (type) {
            case 0:

                ChatStudioMessageModel model = getItem(position);

                // Reuses convertView only if it is already a message view; otherwise a new one is
                // inflated.
                if (v != null && v instanceof ChatStudioGraphicView) {
                    v = (ChatStudioGraphicView) v;
                } else {
                    v = LayoutInflater.from(mContext).inflate(R.layout.item_chat_room, null);
                }

                ChatStudioGraphicView studioGraphicView = (ChatStudioGraphicView) v;
                studioGraphicView.setChatViewlistener(mChatViewListener);
                studioGraphicView.setupView(model);
                // Hands over the runnable that calls notifyDataSetChanged, which lets the message
                // view make the whole list rebind.
                studioGraphicView.initLimitWidth(mNotifyRunnable);
                break;
            case 1:

                if (v == null) {
                    // The opening row has no data to bind, so a recycled view is returned as it
                    // is.
                    v = LayoutInflater.from(mContext).inflate(R.layout.item_chat_room_begin, null);

                }
                break;
            case 2:

                ChatRoomViewHolder viewHolder = null;
                if (v == null) {
                    v = LayoutInflater.from(mContext).inflate(R.layout.item_chat_room_living, null);
                    viewHolder = new ChatRoomViewHolder(v);
                    int screenWidth = mContext.getResources().getDisplayMetrics()
                            .widthPixels;

                    // Keeps a 640:250 aspect ratio at full screen width. On a screen 1080 pixels
                    // wide, 1080 * 250 / 640 gives 421 after integer division.
                    int height = screenWidth * 250 / 640;

                    ViewGroup.LayoutParams par = viewHolder.headImage.getLayoutParams();
                    par.width = screenWidth;
                    par.height = height;

                    viewHolder.headImage.setLayoutParams(par);
                    v.setTag(viewHolder);
                } else {
                    viewHolder = (ChatRoomViewHolder) v.getTag();
                }

                ChatStudioMessageModel curltem = getItem(position);
                // A recycled banner may be switched either way, so each branch sets both icons.
                // Each visibility change is guarded so it only happens when the state actually
                // differs.
                if (curltem.state) {

                    if (viewHolder.liveIcon.getVisibility() != View.VISIBLE) {
                        viewHolder.liveIcon.setVisibility(View.VISIBLE);
                    }
                    Drawable drawable = viewHolder.liveIcon.getBackground();
                    // Starts the frame animation only when the live icon's background is an
                    // AnimationDrawable that is not already running.
                    if (drawable != null && drawable instanceof AnimationDrawable) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                        if (!animationDrawable.isRunning()) {
                            animationDrawable.start();
                        }

                    }
                    if (viewHolder.endedIcon.getVisibility() != View.GONE) {
                        viewHolder.endedIcon.setVisibility(View.GONE);
                    }

                    viewHolder.statusText.setText(R.string.living);
                } else {

                    if (viewHolder.liveIcon.getVisibility() != View.GONE) {
                        viewHolder.liveIcon.setVisibility(View.GONE);
                    }
                    if (viewHolder.endedIcon.getVisibility() != View.VISIBLE) {
                        viewHolder.endedIcon.setVisibility(View.VISIBLE);
                    }
                    viewHolder.statusText.setText(R.string.live_end);
                }

                // The image is set on every bind, so a recycled banner shows the current item's
                // image.
                viewHolder.headImage.setImageURI(CommonUtils.toUri(curltem.url));


                break;
        }


        return v;
    }

    @Override
    public int getItemViewType(int position) {
        // Calls getItem, so the position must be inside the list.
        return getItem(position).type;
    }

    static class ChatRoomViewHolder {
        SimpleDraweeView headImage;
        ImageView liveIcon;
        ImageView endedIcon;
        TextView statusText;

        ChatRoomViewHolder(View view) {
            headImage = (SimpleDraweeView) view.findViewById(R.id.head);
            liveIcon = (ImageView) view.findViewById(R.id.clock);
            endedIcon = (ImageView) view.findViewById(R.id.point);
            statusText = (TextView) view.findViewById(R.id.text);

        }
    }


    private Runnable mNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    private IChatViewListener.BaseChatViewListeer mChatViewListener = new IChatViewListener.BaseChatViewListeer() {
        @Override
        public void onImageClicked(View view, String message) {
            if (!TextUtils.isEmpty(message)) {
                // mContext is cast to Activity, so image taps need an adapter built with an
                // Activity context. Empty messages are ignored.
                ShowPicActivity.showPictures((Activity) mContext, message);
            }
        }
    };

}
