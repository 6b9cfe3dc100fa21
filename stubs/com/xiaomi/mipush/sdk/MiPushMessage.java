// Stand-in for the Xiaomi push SDK's MiPushMessage, written from this project's callers: a message
// the push service delivers to the app's PushMessageReceiver (none arrives from outside here).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private final String content;
    private final int passThrough;

    /** passThrough 1: a message for the app alone; 0: a notification the user saw. */
    public MiPushMessage(String content, int passThrough) {
        this.content = content;
        this.passThrough = passThrough;
    }

    public String getContent() {
        return content;
    }

    public int getPassThrough() {
        return passThrough;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", passThrough=" + passThrough + "}";
    }
}
