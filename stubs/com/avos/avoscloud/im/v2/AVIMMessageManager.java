// Stand-in for the LeanCloud (AVOS) instant-messaging SDK's AVIMMessageManager: holds the handler
// that incoming messages are delivered to.
package com.avos.avoscloud.im.v2;

public class AVIMMessageManager {
    static volatile AVIMMessageHandler handler;

    public static void registerDefaultMessageHandler(AVIMMessageHandler messageHandler) {
        handler = messageHandler;
    }
}
