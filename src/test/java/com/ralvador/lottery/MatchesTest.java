package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.ui.lottery.FilterActivity;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.view.TabItemLayout;
import com.ralvador.lottery.view.TabPageIndicator;

import cn.jpush.android.api.JPushInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The game tab, match detail, filter, odds, notifications, goal pop-up, data tab, team, player and coach. */
@RunWith(RobolectricTestRunner.class)
public class MatchesTest {
    @Rule
    public StartApp.Api api = new StartApp.Api();

    @Test
    public void aPlayerOpensWithHisNameAndPages() throws Exception {
        api.signIn(7, "球迷");
        api.answer("data/sample/person/7", "{\"person_id\": \"7\", \"name\": \"梅西\", \"team_name\": \"巴塞罗那\", \"shirtnumber\": \"10\"}");
        api.answer("player/followed/7", "{\"followed\": true}").answer("player/unfollow/7", "{}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerInfoActivity.class);
        intent.putExtra("playerId", "7");
        PlayerInfoActivity screen = Robolectric.buildActivity(PlayerInfoActivity.class, intent).setup().get();
        StartApp.run(1500);

        assertEquals("梅西", StartApp.texts(screen.findViewById(R.id.player_name)));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
        assertTrue(pager.getChildCount() > 0);
        assertEquals(1, api.sent("GET /v2/player/feeds/7").size());

        screen.findViewById(R.id.follow_btn).performClick();
        StartApp.run(1000);
        assertEquals(1, api.sent("GET /player/unfollow/7").size());
        assertEquals(0, api.sent("GET /player/follow/7").size());
    }

    @Test
    public void aGoalPushShowsTheGoalPopUpWhenTheSavedNotifySettingAsksForIt() throws Exception {
        api.answer("v2/device/config", "[{\"type\": \"Goal\", \"tip\": 1, \"sound\": 1, \"shake\": 1}, {\"type\": \"RedCard\", \"tip\": 0}]");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(NotifySettingActivity.class, new Intent(app, NotifySettingActivity.class)).setup();
        StartApp.run(1000);

        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\": \"soccer_change\", \"match_id\": 9, \"competition_name\": \"西甲\","
                        + " \"team_A_name\": \"巴萨\", \"team_B_name\": \"皇马\", \"fs_A\": 2, \"fs_B\": 1, \"goal_team\": \"team_A\", \"minute\": 77}"));
        StartApp.run(200);
        Intent popUp = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomNotifyActivity.class.getName(), popUp.getComponent().getClassName());
        CustomNotifyActivity shown = Robolectric.buildActivity(CustomNotifyActivity.class, popUp).setup().get();
        StartApp.run(700);
        String text = StartApp.texts(shown.findViewById(R.id.layout_container));
        assertTrue(text, text.contains("巴萨") && text.contains("2") && text.contains("西甲77'"));
    }

    static final String MATCH = "{\"match_id\": \"9001\", \"status\": \"Playing\", \"start_play\": \"2026-12-10 11:35:00\", \"date_utc\": \"2026-12-10\", \"time_utc\": \"11:35:00\","
            + " \"competition\": {\"short_name\": \"中超\"}, \"team_A\": {\"name\": \"上海申花\", \"score\": \"2\"}, \"team_B\": {\"name\": \"北京国安\", \"score\": \"1\"}}";

    /** The game tab's tabs, as the server's menus name them. */
    static void matchTabs(StartApp.Api api, String... types) throws Exception {
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < types.length; i++) tabs.append(i > 0 ? ", " : "").append("{\"id\": ").append(i + 1).append(", \"label\": \"").append(types[i]).append("\", \"type\": \"").append(types[i]).append("\"}");
        api.answer("app/global/2/android.json", "{\"menus\": {\"match_tab\": [" + tabs + "]}}");
    }

    /** The page a pager shows. */
    static View shown(ViewPager pager) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    @Test
    public void theGameTabsDayListsShowTheirMatchesAndAnEmptyDayItsEmptyText() throws Exception {
        matchTabs(api, "playing", "finished", "futured");
        api.answer("data/match/list/finished/jingcai", "{\"list\": [" + MATCH.replace("Playing", "Played") + "]}");
        api.answer("data/match/list/futured/jingcai", "{\"list\": []}");
        MainActivity main = StartApp.start();
        TabPageIndicator tabs = (TabPageIndicator) main.findViewById(R.id.base_news_indicator);
        ViewPager pager = (ViewPager) main.findViewById(R.id.base_tournament_container);

        tabs.getTabView(1).performClick();
        StartApp.run(1500);
        assertEquals("items [12-10 11:35 | 上海申花 | 完场 | 2 : 1 | 北京国安]", StartApp.shows(shown(pager)));
        assertEquals(1, api.sent("GET /data/match/list/finished/jingcai?start=").size());
        tabs.getTabView(2).performClick();
        StartApp.run(1500);
        assertEquals("empty view: 暂无数据", StartApp.shows(shown(pager)));
    }

    @Test
    public void theGameTabStaysWhenTheMainScreenIsMadeAgain() throws Exception {
        matchTabs(api, "playing");
        api.answer("data/match/list/playing/jingcai", "{\"list\": [" + MATCH + "]}");
        StartApp.start();
        StartApp.mainScreen.recreate();
        StartApp.run(1500);
        ViewPager pager = (ViewPager) StartApp.mainScreen.get().findViewById(R.id.base_tournament_container);
        String shows = StartApp.shows(shown(pager));
        assertTrue(shows, shows.contains("上海申花 | 2 : 1 | 北京国安"));
    }

    @Test
    public void aMatchFollowedFromItsRowOpensAndShowsInTheFollowedList() throws Exception {
        matchTabs(api, "playing", "favor");
        api.answer("data/match/list/playing/jingcai", "{\"list\": [" + MATCH + "]}");
        api.answer("data/match/list/favor", "{\"list\": [" + MATCH + "]}");
        MainActivity main = StartApp.start();
        ViewPager pager = (ViewPager) main.findViewById(R.id.base_tournament_container);
        View row = ((ViewGroup) StartApp.find(shown(pager), RecyclerView.class)).getChildAt(0);

        row.findViewById(R.id.layout_collect).performClick();
        StartApp.run(1000);
        assertTrue(BaseApplication.isFavourite(9001L));
        assertEquals(1, api.sent("POST /v2/favourites/match/9001").size());
        row.findViewById(R.id.layout_parent).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TournamentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9001L, detail.getLongExtra("TOURNAMENT_ID_KEY", 0));

        ((TabPageIndicator) main.findViewById(R.id.base_news_indicator)).getTabView(1).performClick();
        StartApp.run(1500);
        String followed = StartApp.shows(shown(pager));
        assertTrue(followed, followed.contains("上海申花 | 2 : 1 | 北京国安"));
        assertEquals(1, api.sent("POST /data/match/list/favor UUID=").size());
    }

    @Test
    public void aMatchShowsItsLiveEventsLineupsAndOddsAndIsFollowedFromItsTitle() throws Exception {
        api.answer("data/detail/match/9002", "{\"matchSample\": {\"match_id\": 9002, \"status\": \"Playing\", \"minute\": 63, \"start_play\": \"2026-12-10 11:35:00\","
                + " \"team_A_name\": \"上海申花\", \"team_B_name\": \"北京国安\", \"fs_A\": 2, \"fs_B\": 1}, \"matchAsia\": {\"url\": \"{server}/odds/asia/9002\"},"
                + " \"matchFormation\": {\"team_A\": {\"lineups\": [{\"person_id\": 5, \"shirtnumber\": 10, \"person\": \"莫雷诺\"}]},"
                + " \"team_B\": {\"lineups\": [{\"person_id\": 6, \"shirtnumber\": 9, \"person\": \"张玉宁\"}]}}}");
        TournamentDetailActivity match = Robolectric.buildActivity(TournamentDetailActivity.class,
                TournamentDetailActivity.getIntent(RuntimeEnvironment.getApplication(), 9002L)).setup().get();
        StartApp.run(1500);

        String shows = StartApp.texts(match.findViewById(android.R.id.content));
        assertTrue(shows, shows.startsWith("上海申花 | 63 ' | 2 | - | 1 | 北京国安 | 聊天 | 直播"));
        assertTrue(shows, shows.contains("莫雷诺 | 10 | 9 | 张玉宁"));
        ViewPager pages = (ViewPager) match.findViewById(R.id.tournament_viewpager);
        TabItemLayout tabs = (TabItemLayout) match.findViewById(R.id.tournament_detail_top_panel);
        tabs.getTabItem(1).performClick();
        assertEquals(api.server.getUrl() + "/data/event/match/9002", shadowOf(StartApp.find(shown(pages), WebView.class)).getLastLoadedUrl());
        tabs.getTabItem(4).performClick();
        assertEquals(api.server.getUrl() + "/odds/asia/9002", shadowOf(StartApp.find(shown(pages), WebView.class)).getLastLoadedUrl());

        match.findViewById(R.id.toolbar_favourite).performClick();
        StartApp.run(500);
        assertTrue(match.findViewById(R.id.toolbar_favourite).isSelected());
        assertEquals(1, api.sent("POST /v2/favourites/match/9002").size());

        api.answer("data/detail/match/9005", "{\"matchSample\": {\"match_id\": 9005, \"status\": \"Fixture\", \"start_play\": \"2026-12-10 11:35:00\"},"
                + " \"matchFormation\": {\"team_A\": {\"lineups\": [{\"person_id\": 5, \"shirtnumber\": 10, \"person\": \"莫雷诺\"}]}}}");
        match = Robolectric.buildActivity(TournamentDetailActivity.class,
                TournamentDetailActivity.getIntent(RuntimeEnvironment.getApplication(), 9005L)).setup().get();
        StartApp.run(1500);
        assertFalse(match.isFinishing());
    }

    @Test
    public void theMatchChatSendsATypedMessageAndRefusesAnEmptyOne() throws Exception {
        TournamentDetailActivity match = chatRoom(api);
        EditText edit = (EditText) match.findViewById(R.id.edittext);

        match.findViewById(R.id.send).performClick();
        assertEquals("消息内容不能为空", ShadowToast.getTextOfLatestToast());
        edit.setText("申花加油");
        match.findViewById(R.id.send).performClick();
        StartApp.run(500);
        String chat = StartApp.texts(match.findViewById(R.id.listview));
        assertTrue(chat, chat.contains("申花加油"));
        assertEquals("", edit.getText().toString());
    }

    @Config(qualifiers = "h800dp")
    @Test
    public void theMatchChatScrollsQuicklyToANewMessageFromFarAbove() throws Exception {
        TournamentDetailActivity match = chatRoom(api);
        EditText edit = (EditText) match.findViewById(R.id.edittext);
        RecyclerView list = (RecyclerView) match.findViewById(R.id.listview);
        for (int i = 0; i < 10; i++) {
            edit.setText("申花加油 " + i);
            match.findViewById(R.id.send).performClick();
            StartApp.run(100);
        }
        list.scrollToPosition(0);
        StartApp.run(100);

        edit.setText("进球了");
        match.findViewById(R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // one frame: a smooth scroll moves the list as it is drawn
        ((View) list.getParent()).draw(new Canvas(Bitmap.createBitmap(320, 800, Bitmap.Config.ARGB_8888)));
        assertEquals(list.getAdapter().getItemCount() - 1, ((LinearLayoutManager) list.getLayoutManager()).findLastCompletelyVisibleItemPosition());
    }

    @Test
    public void theFilterSendsTheChosenLeaguesToTheGameTabAndShowsItsEmptyStateOnA404() throws Exception {
        matchTabs(api, "playing");
        MainActivity main = StartApp.start();
        main.findViewById(R.id.lib_title_right_icon).performClick();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartApp.run(1000);
        assertEquals("empty view: 暂无数据", StartApp.shows(filter.findViewById(android.R.id.content)));
        filter.findViewById(R.id.tv_query).performClick();
        assertTrue(filter.isFinishing());

        api.answer("data/match/filters/playing", "{\"tabs\": [{\"id\": \"1\", \"title\": \"全部\"}, {\"id\": \"2\", \"title\": \"竞彩\"}, {\"id\": \"3\", \"title\": \"赔率\"}],"
                + " \"data\": [{\"id\": \"11\", \"name\": \"中超\", \"num\": \"3\"}, {\"id\": \"12\", \"name\": \"英超\", \"num\": \"5\"}]}");
        main.findViewById(R.id.lib_title_right_icon).performClick();
        filter = Robolectric.buildActivity(FilterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartApp.run(1000);
        GridView leagues = (GridView) shown((ViewPager) filter.findViewById(R.id.view_pager)).findViewById(R.id.grid);
        assertEquals("中超 | 3 | 英超 | 5", StartApp.texts(leagues));
        leagues.performItemClick(leagues.getChildAt(1), 1, 1);
        api.answer("data/match/list/playing", "{\"list\": [" + MATCH + "]}");
        filter.findViewById(R.id.tv_query).performClick();
        StartApp.run(1000);
        assertTrue(filter.isFinishing());
        assertEquals("GET /data/match/list/playing?data_ids=%5B%2211%22%5D&id=2", api.sent("GET /data/match/list/playing?").get(0));
        String shows = StartApp.shows(shown((ViewPager) main.findViewById(R.id.base_tournament_container)));
        assertTrue(shows, shows.contains("上海申花 | 2 : 1 | 北京国安"));
    }

    /** A match's detail screen on its chat tab, where alice is signed in and may speak. */
    static TournamentDetailActivity chatRoom(StartApp.Api api) throws Exception {
        api.signIn(5, "alice");
        api.answer("v2/chatroom/state/9003", "{\"chatroom_id\": \"room9003\", \"state\": true, \"logs\": true, \"speech\": true}");
        TournamentDetailActivity match = Robolectric.buildActivity(TournamentDetailActivity.class,
                TournamentDetailActivity.getIntent(RuntimeEnvironment.getApplication(), 9003L)).setup().get();
        StartApp.run(1500);
        return match;
    }

    /** A played match's detail screen on its odds tab. */
    static TournamentDetailActivity oddsTab(StartApp.Api api) throws Exception {
        api.answer("data/detail/match/9004", "{\"matchSample\": {\"match_id\": 9004, \"status\": \"Played\", \"start_play\": \"2026-12-10 11:35:00\"},"
                + " \"matchAsia\": {\"url\": \"{server}/odds/asia/9004\"}}");
        TournamentDetailActivity match = Robolectric.buildActivity(TournamentDetailActivity.class,
                TournamentDetailActivity.getIntent(RuntimeEnvironment.getApplication(), 9004L)).setup().get();
        StartApp.run(1500);
        ((TabItemLayout) match.findViewById(R.id.tournament_detail_top_panel)).getTabItem(4).performClick();
        return match;
    }

    @Test
    public void theOddsTabsBrowserLinkOpensTheOddsPage() throws Exception {
        TournamentDetailActivity match = oddsTab(api);
        WebView odds = StartApp.find(shown((ViewPager) match.findViewById(R.id.tournament_viewpager)), WebView.class);
        Object page = shadowOf(odds).getJavascriptInterface("Android");
        Method startBrowser = page.getClass().getMethod("startBrowser", String.class, int.class, String.class);
        startBrowser.setAccessible(true);
        startBrowser.invoke(page, api.server.getUrl() + "/odds/company/7", 0, "澳门");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        Intent next = shadowOf(match).getNextStartedActivity();
        assertEquals(WebOddsActivity.class.getName(), next.getComponent().getClassName());
        WebOddsActivity screen = Robolectric.buildActivity(WebOddsActivity.class, next).setup().get();
        assertEquals(api.server.getUrl() + "/odds/company/7", shadowOf(StartApp.find(screen.findViewById(R.id.webview_layout), WebView.class)).getLastLoadedUrl());
        String title = StartApp.texts(screen.findViewById(R.id.simple_title_view));
        assertTrue(title, title.contains("澳门"));
    }

    @Test
    public void theOddsPageCollectsMatchesForTheAppsOwnPagesOnly() throws Exception {
        for (String page : new String[]{api.server.getUrl() + "/odds/company/7#40", "https://m.ralvador.com/odds/company/7#41"}) {
            WebOddsActivity odds = Robolectric.buildActivity(WebOddsActivity.class,
                    WebOddsActivity.getIntent(RuntimeEnvironment.getApplication(), page, "澳门")).setup().get();
            Object bridge = shadowOf(StartApp.find(odds.findViewById(R.id.webview_layout), WebView.class)).getJavascriptInterface("Android");
            Method collectMatches = bridge.getClass().getMethod("collectMatches", String.class);
            collectMatches.setAccessible(true);
            collectMatches.invoke(bridge, "{\"message_id\": \"m9\", \"matches\": [{\"match_id\": \"" + page.substring(page.length() - 2) + "\"}]}");
            StartApp.run(1000);
        }
        assertFalse(BaseApplication.isFavourite(40));
        assertTrue(BaseApplication.isFavourite(41));
    }

    @Test
    public void aVideoTheOddsPagePlaysOnAMobileNetworkAsksFirst() throws Exception {
        TournamentDetailActivity match = oddsTab(api);
        WebView odds = StartApp.find(shown((ViewPager) match.findViewById(R.id.tournament_viewpager)), WebView.class);
        Object page = shadowOf(odds).getJavascriptInterface("Android");
        Method play = page.getClass().getMethod("play", String.class, String.class, String.class);
        play.setAccessible(true);
        Throwable[] failed = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                play.invoke(page, "mp4", "video1", api.server.getUrl() + "/video/1.mp4");
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        bridge.start();
        bridge.join();
        StartApp.run(500);
        assertNull(failed[0]);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_notify_live_video),
                StartApp.texts(ShadowDialog.getLatestDialog().findViewById(R.id.content)));
    }

    @Test
    public void theLotteryRecommendTabListsItsTipsters() throws Exception {
        api.answer("app/global/2/android.json", "{\"menus\": {\"news\": [{\"id\": 3, \"label\": \"推荐\", \"type\": \"lottery\", \"api\": \"{server}/lottery/recommend\"}]}}");
        api.answer("lottery/recommend", "{\"data\": {\"total\": 1, \"data\": [{\"user_id\": \"8\", \"name\": \"老司机\", \"content\": \"申花不败\", \"win\": 7, \"rate\": \"70\"}]}}");
        MainActivity main = StartApp.start();
        main.findViewById(R.id.news).performClick();
        StartApp.run(1500);
        String shows = StartApp.shows(main.findViewById(R.id.fragmentRoot));
        assertTrue(shows, shows.startsWith("items [命中率70% | 老司机 | 申花不败"));
    }

    @Test
    public void aLiveTextRoomLinkShowsTheRoomsMessages() throws Exception {
        api.answer("v2/chatroom/live/33", "{\"title\": \"德比图文直播\", \"relate_id\": \"55\", \"peer_id\": \"guest\", \"chatroom\": {\"leancloud_id\": \"live33\"}}");
        api.answer("articles/info/55", "{\"id\": 55, \"title\": \"德比图文直播\", \"comments_total\": 12}");
        AVIMClient host = AVIMClient.getInstance("host");
        host.open(null);
        AVIMMessage message = new AVIMMessage();
        message.setContent("{\"message\": \"{\\\"text\\\": \\\"第10分钟 申花角球\\\", \\\"state\\\": true}\"}");
        AVIMConversation room = host.getConversation("live33");
        room.join(null);
        room.sendMessage(message, null);

        ChatStudioActivity studio = Robolectric.buildActivity(ChatStudioActivity.class,
                SchemeRouter.buildIntent(RuntimeEnvironment.getApplication(), "xiaohongdan://living_chatroom/33", null, true)).setup().get();
        StartApp.run(1500);
        String shows = StartApp.texts(studio.findViewById(android.R.id.content));
        assertTrue(shows, shows.startsWith("12评") && shows.contains("第10分钟 申花角球"));
    }

    @Test
    public void notificationsListTheMentionsAndSayWhenNoOneAgreed() throws Exception {
        api.signIn(5, "alice");
        api.answer("users/mentions", "{\"current_page\": \"1\", \"last_page\": \"1\", \"data\": [{\"id\": 1, \"content\": \"@alice 你看这球\", \"user\": {\"username\": \"bob\"}}]}");
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, new Intent(RuntimeEnvironment.getApplication(), NotifyActivity.class)).setup().get();
        StartApp.run(1500);
        ViewPager pager = (ViewPager) notify.findViewById(R.id.view_pager);
        String shows = StartApp.shows(shown(pager));
        assertTrue(shows, shows.contains("bob") && shows.contains("@alice 你看这球"));

        ((TabItemLayout) notify.findViewById(R.id.tab_layout)).getTabItem(1).performClick();
        StartApp.run(1000);
        assertEquals("empty view: 还没有人赞过你", StartApp.shows(shown(pager)));
    }

    @Test
    public void aChangedNotifySettingIsSentAndSaved() throws Exception {
        api.answer("v2/device/config", "[{\"type\": \"Goal\", \"tip\": 1, \"sound\": 1, \"shake\": 1}, {\"type\": \"RedCard\", \"tip\": 1, \"sound\": 0, \"shake\": 0}]");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_notify_setting).performClick();
        ActivityController<NotifySettingActivity> screen = Robolectric.buildActivity(NotifySettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        StartApp.run(1000);
        assertTrue(((CheckBox) screen.get().findViewById(R.id.goals_notify_window)).isChecked());

        screen.get().findViewById(R.id.goals_notify_window).performClick();
        StartApp.run(1000);
        String goal = "{\"id\":0,\"tip\":0,\"shake\":1,\"sound\":1,\"type\":\"Goal\"}";
        List<String> sent = api.sent("POST /v2/device/update/config");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), URLDecoder.decode(sent.get(0), "UTF-8").contains(goal));
        screen.pause().stop().destroy();
        String saved = AppPreferences.getNotificationSettingText(RuntimeEnvironment.getApplication());
        assertTrue(saved, saved.contains(goal));
    }

    @Test
    public void theDataTabShowsALeaguesStandings() throws Exception {
        api.answer("app/global/2/android.json", "{\"menus\": {\"ranking_new\": [{\"id\": 8, \"label\": \"英超\", \"position\": 1,"
                + " \"sub_tabs\": [{\"title\": \"积分\", \"url\": \"{server}/data/standings/8\"}]}]}}");
        api.answer("data/standings/8", "{\"template\": \"team_point_ranking\", \"content\": {\"rounds\": [{\"template\": \"team_point_ranking_regular\","
                + " \"content\": {\"name\": \"英超积分榜\", \"data\": [{\"team_id\": \"3\", \"team_name\": \"阿森纳\", \"rank\": \"1\", \"matches_total\": \"20\", \"matches_won\": \"15\","
                + " \"matches_draw\": \"5\", \"matches_lost\": \"0\", \"goals_pro\": \"40\", \"goals_against\": \"15\", \"points\": \"50\"}]}}]}}");
        MainActivity main = StartApp.start();
        main.findViewById(R.id.data).performClick();
        StartApp.run(1500);
        String shows = StartApp.shows(main.findViewById(R.id.fragmentRoot));
        assertTrue(shows, shows.startsWith("items [英超积分榜") && shows.contains("1 | 阿森纳 | 20 | 15 | 5 | 0 | 40/15 | 50"));
    }

    @Test
    public void aTeamLinkShowsTheTeamAndItsPlayersPageOpensItsCoach() throws Exception {
        api.answer("data/sample/team/3", "{\"team_name\": \"阿森纳\", \"team_en_name\": \"Arsenal\", \"city\": \"伦敦\", \"founded\": \"1886\"}");
        api.answer("data/team_members/3", "{\"coach\": [{\"person_id\": 21, \"name\": \"阿尔特塔\", \"type\": \"主教练\"}],"
                + " \"attacker\": [{\"person_id\": 22, \"name\": \"萨卡\", \"shirtnumber\": 7}]}");
        TeamInfoActivity team = Robolectric.buildActivity(TeamInfoActivity.class,
                SchemeRouter.buildIntent(RuntimeEnvironment.getApplication(), "xiaohongdan://team/3", null, true)).setup().get();
        StartApp.run(1500);
        assertEquals("阿森纳", StartApp.texts(team.findViewById(R.id.team_name)));

        ((TabItemLayout) team.findViewById(R.id.tab_layout)).getTabItem(2).performClick();
        StartApp.run(1500);
        View players = shown((ViewPager) team.findViewById(R.id.view_pager));
        String shows = StartApp.texts(players);
        assertTrue(shows, shows.contains("阿尔特塔") && shows.contains("萨卡"));
        ArrayList<View> coach = new ArrayList<>();
        players.findViewsWithText(coach, "阿尔特塔", View.FIND_VIEWS_WITH_TEXT);
        ((View) coach.get(0).getParent()).performClick();
        Intent next = shadowOf(team).getNextStartedActivity();
        assertEquals(CoachInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21", next.getStringExtra("coachId"));
    }

    @Test
    public void aCoachLinkShowsHisNameAndHisCareerOnTheDataPage() throws Exception {
        api.answer("data/sample/person/21", "{\"name\": \"阿尔特塔\", \"en_name\": \"Mikel Arteta\", \"team_name\": \"阿森纳\"}");
        api.answer("data/detail/person/21", "{\"base_info\": {\"name\": \"阿尔特塔\", \"en_name\": \"Mikel Arteta\", \"nationality\": \"西班牙\"},"
                + " \"team_info\": {\"team_name\": \"阿森纳\", \"type\": \"主教练\"}, \"career_info\": [{\"team_name\": \"埃弗顿\", \"start_date\": \"2005\", \"end_date\": \"2011\"}]}");
        CoachInfoActivity coach = Robolectric.buildActivity(CoachInfoActivity.class,
                SchemeRouter.buildIntent(RuntimeEnvironment.getApplication(), "xiaohongdan://coach/21", null, true)).setup().get();
        StartApp.run(1500);
        assertEquals("阿尔特塔", StartApp.texts(coach.findViewById(R.id.player_name)));

        ((TabItemLayout) coach.findViewById(R.id.tab_layout)).getTabItem(1).performClick();
        StartApp.run(500);
        String data = StartApp.texts(shown((ViewPager) coach.findViewById(R.id.view_pager)));
        assertTrue(data, data.contains("阿森纳 • 主教练") && data.contains("2005~2011 | 埃弗顿"));
    }
}
