// Stand-in for the LeanCloud (AVOS) instant-messaging SDK's AVIMConversationMemberCountCallback,
// written from this project's callers.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationMemberCountCallback {
    public abstract void done(Integer count, AVIMException e);
}
