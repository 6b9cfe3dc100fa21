package com.ralvador.lottery.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralvador.lottery.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

/**
 * 商城客服会话: 取登录时得到的客服帐号交给监听者打开聊天 (OpenIMManager 的聊天页),
 * 记下未读数与最近一次会话时间, 并通知监听者与消息页 (ServerMessageEvent).
 */
public class CustomServerUtil {

    public interface OpenIMListener {
        void onSuccess(String contact);

        void onError(int errorCode, String desc);

        void onPushMessage(int count, String text);
    }

    public static class ServerMessageEvent {
        public final String content;
        public final int count;

        public ServerMessageEvent(String content, int count) {
            this.content = content;
            this.count = count;
        }
    }

    /** 还没有客服帐号 (未登录客服系统). */
    public static final int ERROR_NO_CONTACT = 1;

    private static final String KEY_CONTACT = "open_im_targetId";
    private static final String KEY_UNREAD = "open_im_unread";
    private static final String KEY_TIME = "open_im_time";

    private static CustomServerUtil instance;

    private final Context context;

    private final List<OpenIMListener> listeners = new CopyOnWriteArrayList<OpenIMListener>();

    private CustomServerUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CustomServerUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CustomServerUtil(context);
        }
        return instance;
    }

    public void addListener(OpenIMListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OpenIMListener listener) {
        listeners.remove(listener);
    }

    /** 打开客服会话, 未读数记为 unreadCount (打开会话即读过时为 0). */
    public void refreshServer(int unreadCount) {
        SharedPreferences prefs = AppPreferences.getAppPreferences(context);
        String contact = prefs.getString(KEY_CONTACT, "");
        if (TextUtils.isEmpty(contact)) {
            for (OpenIMListener listener : listeners) {
                listener.onError(ERROR_NO_CONTACT, context.getString(R.string.request_fail));
            }
            return;
        }
        prefs.edit().putInt(KEY_UNREAD, unreadCount).putLong(KEY_TIME, System.currentTimeMillis()).apply();
        // 客服发来的消息到不了本机 (聊天服务只有替身), 没有可显示的最近消息内容.
        String content = "";
        for (OpenIMListener listener : listeners) {
            listener.onSuccess(contact);
        }
        for (OpenIMListener listener : listeners) {
            listener.onPushMessage(unreadCount, content);
        }
        EventBus.getDefault().post(new ServerMessageEvent(content, unreadCount));
    }

    /** 消息页显示的客服会话概况: lastContent, unReadCount, time (毫秒, 没有会话时为 0). */
    public Map<String, String> getServerInfo() {
        SharedPreferences prefs = AppPreferences.getAppPreferences(context);
        Map<String, String> info = new HashMap<String, String>();
        info.put("lastContent", "");
        info.put("unReadCount", String.valueOf(prefs.getInt(KEY_UNREAD, 0)));
        info.put("time", String.valueOf(prefs.getLong(KEY_TIME, 0)));
        return info;
    }
}
