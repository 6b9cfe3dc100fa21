// Stand-in for the LeanCloud (AVOS) instant-messaging SDK's AVIMClientCallback, written from this
// project's callers.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMClientCallback {
    public abstract void done(AVIMClient client, AVIMException e);
}
