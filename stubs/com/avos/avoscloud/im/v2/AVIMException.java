// Stand-in for the LeanCloud (AVOS) instant-messaging SDK's AVIMException, written from this
// project's callers.
package com.avos.avoscloud.im.v2;

public class AVIMException extends Exception {
    private final int appCode;

    public AVIMException(int appCode, String message) {
        super(message);
        this.appCode = appCode;
    }

    public int getAppCode() {
        return appCode;
    }
}
