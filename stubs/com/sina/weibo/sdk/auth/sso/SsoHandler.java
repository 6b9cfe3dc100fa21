// Stand-in for the Weibo SDK's SsoHandler, written from this project's callers. The Weibo app is
// not installed on this device and no sign-in succeeds through it: authorize ends, on the main
// thread, in the listener's onWeiboException.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onWeiboException(new WeiboException("The Weibo app is not installed on this device")));
    }

    /** No sign-in screen was started, so there is no result to take. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
