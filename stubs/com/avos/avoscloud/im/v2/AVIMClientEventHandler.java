// Stand-in for the LeanCloud (AVOS) instant-messaging SDK's AVIMClientEventHandler, written from
// this project's callers.
package com.avos.avoscloud.im.v2;

public abstract class AVIMClientEventHandler {
    public abstract void onConnectionPaused(AVIMClient client);

    public abstract void onConnectionResume(AVIMClient client);

    public abstract void onClientOffline(AVIMClient client, int code);
}
