// Stand-in for the Xiaomi push SDK's MiPushClient, written from this project's callers.
// No push server can be reached: registerPush keeps the app id and key on this device, gives it a
// registration id of its own (kept in SharedPreferences) and hands the register result to the app's
// PushMessageReceiver, as the service does; unregisterPush forgets the id.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", null);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        String regId = getRegId(context);
        if (regId == null) regId = UUID.randomUUID().toString().replace("-", "");
        prefs(context).edit().putString("app_id", appId).putString("app_key", appKey).putString("reg_id", regId).apply();
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER, 0, Collections.singletonList(regId));
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.KEY_MESSAGE, result));
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove("reg_id").apply();
    }
}
