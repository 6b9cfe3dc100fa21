// Stand-in for the LeanCloud (AVOS) instant-messaging SDK's AVIMMessageHandler: receives, on the
// main thread, each message sent to a conversation that an open client has joined (see
// AVIMMessageManager).
package com.avos.avoscloud.im.v2;

public abstract class AVIMMessageHandler {
    public abstract void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client);
}
