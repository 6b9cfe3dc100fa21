package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.ui.game.BattleArrayMasterEditActivity;
import com.ralvador.lottery.view.BattleArrayEditView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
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
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) StartApp.run(200);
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

    @Test
    public void lineupTapOnAPlayerPlacesHimOnTheChosenPosition() throws Exception {
        api.answer("data/lineup/all", "{\"players\": [{\"person_id\": \"7\", \"name\": \"梅西\"}], \"teams\": []}");
        BattleArrayMasterEditActivity editor = Robolectric.buildActivity(BattleArrayMasterEditActivity.class,
                SchemeRouter.buildIntent(RuntimeEnvironment.getApplication(), "xiaohongdan:///usertools/tacticsmanager", "阵容", false))
                .setup().get();
        StartApp.run(1000);
        BattleArrayEditView pitch = (BattleArrayEditView) editor.findViewById(R.id.battle_edit_view);
        pitch.draw(new Canvas(Bitmap.createBitmap(pitch.getWidth(), pitch.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis(); // the goalkeeper's place, bottom centre of the pitch
        pitch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pitch.getWidth() / 2f, pitch.getHeight() * 690 / 814f, 0));

        ViewGroup row = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.gv_list_hot)).getChildAt(0);
        row.getChildAt(0).performClick();
        StartApp.run(1000);
        assertEquals("梅西", pitch.getCurrentElementPlayerEntity().getName());
    }
}
