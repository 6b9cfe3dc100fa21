package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Settings jobs, share, AppService actions, download and the app's other tools. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    @Rule
    public StartApp.Api api = new StartApp.Api();

    @Test
    public void aShareToQzoneSendsItsResultToTheServer() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialShareActivity.class)
                .putExtra("content", "梅西破门").putExtra("title", "国家德比").putExtra("url", "http://news.example/5")
                .putExtra("type", "article").putExtra("id", "5");
        SocialShareActivity share = Robolectric.buildActivity(SocialShareActivity.class, intent).setup().get();
        share.findViewById(R.id.news_share_qzone).performClick();
        StartApp.run(1500);

        List<String> sent = api.sent("POST /share/update/0");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("platform=qzone") && sent.get(0).contains("status=fail"));
    }

    @Test
    public void checkingTheVersionOpensTheDownloadScreenOnAnUpdate() throws Exception {
        api.answer("upgrade", "{\"update\": true, \"alert\": true, \"version\": 99999, \"version_display\": \"9.9\","
                + " \"desc\": \"新版本：比分更快\", \"url\": \"{server}/app.apk\"}");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.version_up).performClick();
        StartApp.run(1500);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, next).setup().get();
        assertEquals("新版本：比分更快", ((TextView) download.findViewById(R.id.download_content)).getText().toString());
    }
}
