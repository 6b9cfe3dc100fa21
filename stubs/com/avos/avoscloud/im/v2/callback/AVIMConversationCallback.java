// Stand-in for the LeanCloud (AVOS) instant-messaging SDK's AVIMConversationCallback, written from
// this project's callers.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback {
    public abstract void done(AVIMException e);
}
