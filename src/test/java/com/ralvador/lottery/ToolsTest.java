package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralvador.lottery.db.LotteryDbDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Settings jobs, share, the lineup editor, AppService actions, network check, download, locale receiver, web pages. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    @Rule public StartApp.Api api = new StartApp.Api();

    @Test
    public void theNetworkCheckFromTheDebugScreenFinishes() throws Exception {
        Activity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        debug.findViewById(R.id.btn).performClick();
        Activity check = Robolectric.buildActivity(NetWorkStatusActivity.class, shadowOf(debug).getNextStartedActivity()).setup().get();
        StartApp.run(2000);
        assertEquals("检测完成", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, check.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void aTraditionalChineseChoiceIsKeptWhenTheLocaleChangesToTaiwan() {
        Context app = RuntimeEnvironment.getApplication();
        Locale before = Locale.getDefault();
        try {
            Robolectric.buildActivity(LanguageChangeActivity.class).setup().get().findViewById(R.id.traditional_layout).performClick();
            app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED).setPackage(app.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Locale.TRADITIONAL_CHINESE, Locale.getDefault());
            assertEquals(LanguageChangeActivity.LANGUAGE_TW, LotteryDbDao.getLanguage(app));
        } finally {
            Locale.setDefault(before);
        }
    }
}
