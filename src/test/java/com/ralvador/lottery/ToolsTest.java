package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import cn.jpush.android.api.JPushInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings jobs other than SettingActivityTest's, share, the lineup editor, AppService actions, network check, download, locale receiver, web pages. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    @Rule
    public StartApp.Api api = new StartApp.Api();

    @Test
    public void aPushWithALinkOpensTheArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, "{\"url\": \"xiaohongdan://news/5\"}"));
        StartApp.run(100);

        Intent link = shadowOf(app).getNextStartedActivity();
        ActivityInfo target = app.getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(BaseSplashActivity.class.getName(), target.name);
        BaseSplashActivity splash = Robolectric.buildActivity(BaseSplashActivity.class,
                link.setClassName(app, target.name)).setup().get();
        for (int i = 0; i < 50 && shadowOf(splash).peekNextStartedActivity() == null; i++) StartApp.run(200);
        Intent article = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("5", article.getStringExtra("NEWS_ID_KEY"));
    }
}
