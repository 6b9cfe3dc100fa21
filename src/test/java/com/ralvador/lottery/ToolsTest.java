package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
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
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.leethink.badger.BadgerUtils;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.ui.game.BattleArrayMasterEditActivity;
import com.ralvador.lottery.ui.game.BattleArrayMasterPreviewActivity;
import com.ralvador.lottery.ui.game.MiniGameDetailActivity;
import com.ralvador.lottery.util.ActivityTracker;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.view.BattleArrayEditView;
import com.sina.weibo.sdk.constant.WBConstants;

import cn.jpush.android.api.JPushInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Settings jobs, share, the lineup editor, AppService actions, network check, download, locale receiver, web pages. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    @Rule public StartApp.Api api = new StartApp.Api();

    @Test
    public void theNetworkCheckFromTheDebugScreenFinishes() throws Exception {
        Activity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        debug.findViewById(R.id.btn).performClick();
        Activity check = Robolectric.buildActivity(NetWorkStatusActivity.class, shadowOf(debug).getNextStartedActivity()).setup().get();
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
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

            Locale.setDefault(new Locale("zh", "HK"));
            app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED).setPackage(app.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(LanguageChangeActivity.LANGUAGE_HK, LotteryDbDao.getLanguage(app));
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
    public void aMiniGameLoadsItsGroupsLatestThreads() throws Exception {
        api.answer("groups/59", "{\"data\": [{\"id\": \"31\", \"content\": \"今晚谁能进球\", \"created_at\": \"2016-05-01 20:00:00\"}]}");
        Activity game = Robolectric.buildActivity(MiniGameDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MiniGameDetailActivity.class).putExtra("game_id", "")).setup().get();
        StartApp.run(1500);
        assertEquals(1, api.sent("GET /groups/59?page=1&order=create").size());
        assertFalse(game.isFinishing());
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

    @Test
    public void settingsSwitchesAreSavedAndShownWhenTheScreenOpensAgain() {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.wifi_change).performClick();
        settings.findViewById(R.id.msg_change).performClick();
        settings.findViewById(R.id.night_change).performClick();
        assertTrue(AppPreferences.isPicMode(app));
        assertFalse(AppPreferences.getAppPreferences(app).getBoolean("msg", true));
        assertTrue(AppPreferences.isNightMode(app));

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.wifi_change)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.msg_change)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.night_change)).isChecked());
    }

    @Test
    public void clearingTheCacheEmptiesItAndSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cached = new File(app.getCacheDir(), "old.jpg");
        assertTrue(cached.createNewFile());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.clean_cache).performClick();
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertFalse(cached.exists());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePushSwitchIsSavedByTheServerOrTurnedBackWhenItFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox push = (CheckBox) settings.findViewById(R.id.system_push);
        push.performClick();
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(push.isChecked());
        assertEquals("推送设置失败", ShadowToast.getTextOfLatestToast());

        api.answer("users/notification", "{\"notification\": {\"notice\": false, \"mention\": true}}");
        push.performClick();
        runUntil(() -> AppPreferences.getNotificationSetting(app) != null);
        assertFalse(push.isChecked());
        assertTrue(api.sent("POST /users/notification").get(1).contains("notice=0"));
        assertFalse(AppPreferences.getNotificationSetting(app).isNotice());
    }

    @Test
    public void recommendToFriendsOffersWeChatAndQqAndEndsQuietlyWithoutThem() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_recommend).performClick();
        StartApp.run(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("推荐小红单给你 | 微信 | QQ | 取消", StartApp.texts(dialog.getWindow().getDecorView()));

        ListView choices = (ListView) dialog.findViewById(R.id.listview);
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        StartApp.run(500);
        assertFalse(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDebugLogIsUploadedOrAFailureToasted() throws Exception {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        debug.findViewById(R.id.upload_log).performClick();
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());

        api.answer("v2/uplog", "{\"success\": true}");
        debug.findViewById(R.id.upload_log).performClick();
        runUntil(() -> !new File(ActivityTracker.logFilePath).exists());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(ActivityTracker.logFilePath).exists());
        String sent = api.sent("POST /v2/uplog").get(1);
        assertTrue(sent, sent.contains("name=\"debug_log\"") && sent.contains("version="));
    }

    @Test
    public void aWebPageLoadsItsUrlUnderItsTitleAndNoUrlIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, WebActivity.getIntent(app, api.server.getUrl() + "/h5/rules.html", "活动规则")).setup().get();
        WebView web = StartApp.find(page.findViewById(R.id.webview_layout), WebView.class);
        assertEquals(api.server.getUrl() + "/h5/rules.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(StartApp.texts(page.findViewById(R.id.simple_title_view)).contains("活动规则"));

        WebActivity none = Robolectric.buildActivity(WebActivity.class, WebActivity.getIntent(app, "", "活动规则")).setup().get();
        assertEquals("链接地址错误", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void anApkLinkIsDownloadedAndOfferedForInstallWhenDone() {
        Application app = RuntimeEnvironment.getApplication();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, WebActivity.getIntent(app, api.server.getUrl() + "/game.apk", null)).setup().get();
        assertTrue(page.isFinishing());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        long id = AppPreferences.getDownloadIds(app).get(0);
        assertEquals(api.server.getUrl() + "/game.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().toString().endsWith("game.apk"));
    }

    @Test
    public void theShareSheetOffersOnlyInstalledAppsAndCountsAWeChatShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SocialShareActivity.class).putExtra("content", "梅西破门").putExtra("title", "国家德比")
                .putExtra("url", "http://news.example/5").putExtra("type", "article").putExtra("id", "5");
        SocialShareActivity sheet = Robolectric.buildActivity(SocialShareActivity.class, intent).setup().get();
        for (int row : new int[]{R.id.weixin_layout, R.id.weixin_friend_layout, R.id.qq_layout, R.id.weibo_layout}) {
            assertEquals(View.GONE, sheet.findViewById(row).getVisibility());
        }

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        sheet = Robolectric.buildActivity(SocialShareActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.weixin_friend_layout).getVisibility());
        sheet.findViewById(R.id.news_share_weixin_friend).performClick();
        runUntil(() -> !api.sent("POST /share/create").isEmpty());
        assertTrue(sheet.isFinishing());
        String sent = api.sent("POST /share/create").get(0);
        assertTrue(sent, sent.contains("platform=weixin") && sent.contains("type=article") && sent.contains("id=5"));
    }

    @Test
    public void aWeiboShareIsCountedAndWeibosCancelSentBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(app.getPackageManager()).installPackage(weibo);
        Intent intent = new Intent(app, SocialShareActivity.class).putExtra("content", "梅西破门").putExtra("title", "国家德比")
                .putExtra("url", "http://news.example/5").putExtra("type", "article").putExtra("id", "5");
        SocialShareActivity sheet = Robolectric.buildActivity(SocialShareActivity.class, intent).setup().get();
        sheet.findViewById(R.id.news_share_sina).performClick();
        runUntil(() -> !api.sent("POST /share/create").isEmpty());
        assertTrue(sheet.isFinishing());
        assertTrue(api.sent("POST /share/create").get(0).contains("platform=weibo"));

        WbShareResponseActivity answer = Robolectric.buildActivity(WbShareResponseActivity.class, new Intent(app, WbShareResponseActivity.class)
                .putExtra(WBConstants.Response.ERRCODE, WBConstants.ErrorCode.ERR_CANCEL)).setup().get();
        runUntil(() -> !api.sent("POST /share/update/0").isEmpty());
        assertTrue(answer.isFinishing());
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
        String sent = api.sent("POST /share/update/0").get(0);
        assertTrue(sent, sent.contains("platform=weibo") && sent.contains("status=fail") && sent.contains("id=5"));
    }

    @Test
    public void theLineupPreviewShowsThePitchSavesItAndSharesIt() throws Exception {
        BattleArrayMasterEditActivity editor = Robolectric.buildActivity(BattleArrayMasterEditActivity.class,
                SchemeRouter.buildIntent(RuntimeEnvironment.getApplication(), "xiaohongdan:///usertools/tacticsmanager", "阵容", false))
                .setup().get();
        StartApp.run(500);
        ViewGroup right = (ViewGroup) editor.findViewById(R.id.view_titlebar_right_layout);
        assertEquals("下一步", StartApp.texts(right));
        right.getChildAt(0).performClick();
        runUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent next = shadowOf(editor).getNextStartedActivity();
        BattleArrayMasterPreviewActivity preview = Robolectric.buildActivity(BattleArrayMasterPreviewActivity.class, next).setup().get();
        assertNotNull(((ImageView) preview.findViewById(R.id.battle_edit_view)).getDrawable());
        preview.findViewById(R.id.ll_save).performClick();
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());

        preview.findViewById(R.id.ll_share).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(SocialShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("coach", share.getStringExtra("type"));
        assertTrue(new File(share.getStringExtra("imageFilePath")).isFile());
    }

    @Test
    public void theStartRegistersForPushFetchesTheFollowedMatchesAndClearsTheBadge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        api.answer("v2/favourites/list", "{\"data\": [11, 12]}").answer("device/registration", "{}");
        BadgerUtils.setBadgeCount(app, 5);
        StartApp.start();
        runUntil(() -> AppPreferences.getDeviceId(app) != null && BaseApplication.isFavourite(12));

        assertTrue(BaseApplication.isFavourite(12));
        assertEquals(0, BadgerUtils.getBadgeCount(app));
        String sent = api.sent("POST /device/registration").get(0);
        assertTrue(sent, sent.contains("registration_id=" + JPushInterface.getRegistrationID(app)) && sent.contains("platform=jpush"));
        assertEquals(JPushInterface.getRegistrationID(app), AppPreferences.getDeviceId(app));
    }

    @Test
    public void aReceivedPushIsReportedToTheStatServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_MSG_ID, "m-3")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"url\": \"xiaohongdan://news/5\"}"));
        runUntil(() -> !api.sent("POST /stat/analyse/push").isEmpty());

        String sent = api.sent("POST /stat/analyse/push").get(0);
        assertTrue(sent, sent.contains("\"action\":\"RECEIVED\"") && sent.contains("\"msg_id\":\"m-3\"") && sent.contains("news\\/5"));
    }

    @Test
    public void theStartShowsTheServersLaunchAdAndReportsItsViewAndTap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        api.answer("app/android/launch_images", "[{\"image_url1\": \"{server}/img/boot.png\", \"duration\": 3,"
                + " \"ad_id\": \"ad1\", \"is_ad\": true, \"redirect_url\": \"xiaohongdan://news/5\"}]");
        new File(api.folder, "img").mkdirs();
        Files.write(new File(api.folder, "img/boot.png").toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        BaseSplashActivity splash = Robolectric.buildActivity(BaseSplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        runUntil(() -> !api.sent("GET /stat/ads/touch?id=ad1&module=boot&position=0&action=view").isEmpty());
        assertEquals(1, api.sent("GET /stat/ads/touch?id=ad1&module=boot&position=0&action=view").size());

        splash.findViewById(R.id.base_splash_image).performClick();
        runUntil(() -> !api.sent("GET /stat/ads/touch?id=ad1&module=boot&position=0&action=click").isEmpty());
        assertEquals(1, api.sent("GET /stat/ads/touch?id=ad1&module=boot&position=0&action=click").size());
        assertEquals("5", shadowOf(splash).getNextStartedActivity().getStringExtra("NEWS_ID_KEY"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWebPageCollectingMatchesFollowsThemAndAnswersThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebActivity foreign = Robolectric.buildActivity(WebActivity.class, WebActivity.getIntent(app, api.server.getUrl() + "/h5/cup.html", "世界杯")).setup().get();
        ((WebActivity.JavascriptBridge) shadowOf(StartApp.find(foreign.findViewById(R.id.webview_layout), WebView.class)).getJavascriptInterface("Android"))
                .collectMatches("{\"message_id\": \"m8\", \"matches\": [{\"match_id\": \"30\"}]}");
        StartApp.run(1000);
        assertFalse(BaseApplication.isFavourite(30));

        WebActivity page = Robolectric.buildActivity(WebActivity.class, WebActivity.getIntent(app, "https://m.ralvador.com/h5/cup.html", "世界杯")).setup().get();
        WebView web = StartApp.find(page.findViewById(R.id.webview_layout), WebView.class);
        ((WebActivity.JavascriptBridge) shadowOf(web).getJavascriptInterface("Android"))
                .collectMatches("{\"message_id\": \"m9\", \"matches\": [{\"match_id\": \"31\"}, {\"match_id\": \"32\"}]}");
        runUntil(() -> !api.sent("POST /v2/favourites/match/").isEmpty());

        assertTrue(BaseApplication.isFavourite(31) && BaseApplication.isFavourite(32));
        assertEquals(1, api.sent("POST /v2/favourites/match/31,32,").size());
        assertEquals("javascript:collectMatchesCallback(true)", shadowOf(web).getLastLoadedUrl());
    }

    /** Runs the app until the condition holds, for at most ten seconds. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) StartApp.run(100);
    }
}
