// Stand-in for the QQ (Tencent Open) SDK's Tencent, written from this project's callers. The QQ app
// is not installed on this device and no sign-in succeeds through it: login ends in the listener's
// onError, a share in its onCancel, on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        onMain(() -> listener.onError(new UiError(-1, "The QQ app is not installed on this device", null)));
    }

    /** Nobody is signed in through QQ, so there is nothing to sign out. */
    public void logout(Context context) {
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        onMain(listener::onCancel);
    }

    public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
        onMain(listener::onCancel);
    }
}
