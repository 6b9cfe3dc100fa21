// Stand-in for the LeanCloud (AVOS) instant-messaging SDK's AVIMConversation, written from this
// project's callers. Each conversation id has one room in memory, shared by all clients of the
// app's process: its members (the clients that joined) and its messages. A sent message is stored,
// answered to the sender and delivered to the message handler for every other open member client;
// later queries return it. A client that is not open cannot join or send. Callbacks reach the
// caller on the main thread.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationMemberCountCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AVIMConversation {
    private static final Map<String, Room> rooms = new HashMap<>();
    private final AVIMClient client;
    private final String conversationId;
    private final Room room;

    private static class Room {
        final Set<String> members = new LinkedHashSet<>();
        final List<AVIMMessage> messages = new ArrayList<>();
        long lastTimestamp;
    }

    AVIMConversation(AVIMClient client, String conversationId) {
        this.client = client;
        this.conversationId = conversationId;
        synchronized (rooms) {
            Room r = rooms.get(conversationId);
            if (r == null) rooms.put(conversationId, r = new Room());
            room = r;
        }
    }

    public String getConversationId() {
        return conversationId;
    }

    public List<String> getMembers() {
        synchronized (room) {
            return new ArrayList<>(room.members);
        }
    }

    private AVIMException notOpen() {
        return client.isOpen() ? null : new AVIMException(0, "client " + client.getClientId() + " is not open");
    }

    public void join(final AVIMConversationCallback callback) {
        final AVIMException e = notOpen();
        if (e == null) {
            synchronized (room) {
                room.members.add(client.getClientId());
            }
        }
        if (callback != null) AVIMClient.onMain(() -> callback.done(e));
    }

    public void getMemberCount(final AVIMConversationMemberCountCallback callback) {
        final int count = getMembers().size();
        AVIMClient.onMain(() -> callback.done(count, null));
    }

    public void sendMessage(final AVIMMessage message, final AVIMConversationCallback callback) {
        final AVIMException e = notOpen();
        final List<String> receivers = new ArrayList<>();
        if (e == null) {
            synchronized (room) {
                message.conversationId = conversationId;
                message.from = client.getClientId();
                message.messageId = UUID.randomUUID().toString();
                message.timestamp = room.lastTimestamp = Math.max(System.currentTimeMillis(), room.lastTimestamp + 1);
                room.messages.add(message);
                receivers.addAll(room.members);
            }
            receivers.remove(client.getClientId());
        }
        AVIMClient.onMain(() -> {
            if (callback != null) callback.done(e);
            AVIMMessageHandler handler = AVIMMessageManager.handler;
            for (String id : receivers) {
                AVIMClient receiver = AVIMClient.getInstance(id);
                if (handler != null && receiver.isOpen()) {
                    handler.onMessage(message, receiver.getConversation(conversationId), receiver);
                }
            }
        });
    }

    /**
     * Up to limit messages sent at or before timestamp, oldest first (the latest ones when there are
     * more), from the latest one when timestamp is not above zero; with a messageId, those sent before
     * that message.
     */
    public void queryMessages(String messageId, long timestamp, int limit, final AVIMMessagesQueryCallback callback) {
        final List<AVIMMessage> found = new ArrayList<>();
        synchronized (room) {
            for (AVIMMessage m : room.messages) {
                if (messageId != null && messageId.equals(m.messageId)) break;
                if (timestamp <= 0 || m.timestamp <= timestamp) found.add(m);
            }
        }
        final List<AVIMMessage> page = new ArrayList<>(found.subList(Math.max(0, found.size() - limit), found.size()));
        AVIMClient.onMain(() -> callback.done(page, null));
    }
}
