package com.ralvador.lottery.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.leethink.badger.BadgerUtils;
import com.ralvador.lottery.service.AppService;
import com.ralvador.lottery.util.AppPreferences;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** The push receivers of the manifest, given the broadcasts the push SDKs send. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void jpushCount(String count) {
        broadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, count));
    }

    @Test
    public void jpushCountSetsTheBadgeOrGoesToTheServiceWhenTheMainProcessIsGone() {
        jpushCount("7");
        assertEquals(7, BadgerUtils.getBadgeCount(app));

        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        jpushCount("9");
        assertEquals(7, BadgerUtils.getBadgeCount(app));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("NOTIFY_MESSAGE_COUNT", service.getAction());
        assertEquals(9, service.getIntExtra("COUNT", 0));
    }

    @Test
    public void miPushRegistrationIsUploadedOnlyWhenNewAndSuccessful() {
        AppPreferences.setDeviceId(app, "reg-old");
        broadcast(register(0, "reg-old"));
        broadcast(register(70000001, "reg-new"));
        assertNull(shadowOf(app).getNextStartedService());

        broadcast(register(0, "reg-new"));
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(AppService.class.getName(), upload.getComponent().getClassName());
        assertEquals("reg-new", upload.getStringExtra("REGISTER_ID"));
        assertEquals(1, upload.getIntExtra("PLATFORM", 0));
    }

    private static Intent register(long resultCode, String regId) {
        return new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.KEY_MESSAGE,
                new MiPushCommandMessage(MiPushClient.COMMAND_REGISTER, resultCode, List.of(regId)));
    }
}
