// Stand-in for the LeanCloud (AVOS) instant-messaging SDK's AVIMClient, written from this project's
// callers. The chat service cannot be reached: clients and conversations live in memory in the
// app's process (see AVIMConversation). Opening and closing always succeed; callbacks reach the
// caller on the main thread.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

import java.util.HashMap;
import java.util.Map;

public class AVIMClient {
    private static final Map<String, AVIMClient> clients = new HashMap<>();
    private static AVIMClientEventHandler eventHandler;
    private final String clientId;
    private volatile boolean open;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static AVIMClient getInstance(String clientId) {
        synchronized (clients) {
            AVIMClient client = clients.get(clientId);
            if (client == null) {
                client = new AVIMClient(clientId);
                clients.put(clientId, client);
            }
            return client;
        }
    }

    /** Connection events; the connection to this in-process service never pauses. */
    public static void setClientEventHandler(AVIMClientEventHandler handler) {
        eventHandler = handler;
    }

    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public String getClientId() {
        return clientId;
    }

    boolean isOpen() {
        return open;
    }

    public void open(final AVIMClientCallback callback) {
        open = true;
        if (callback != null) onMain(() -> callback.done(this, null));
    }

    public void close(final AVIMClientCallback callback) {
        open = false;
        if (callback != null) onMain(() -> callback.done(this, null));
    }

    public AVIMConversation getConversation(String conversationId) {
        return new AVIMConversation(this, conversationId);
    }
}
