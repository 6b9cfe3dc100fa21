package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.ralvador.lottery.adapter.NewsListAdapter;
import com.ralvador.lottery.model.gson.MajorTeamGsonModel;
import com.ralvador.lottery.router.SchemeRouter2;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.view.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;

/** Start and news: news lists, specials, columns, feed, landing, pictures and videos, search. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    @Rule
    public StartApp.Api api = new StartApp.Api();

    @Test
    public void aNewsListWithACoverRowShowsIt() throws Exception {
        MainActivity main = newsTab(api, "{\"id\": 1, \"title\": \"欧冠专题\", \"channel\": \"scover\","
                + " \"thumb\": \"{server}/img/ucl.jpg\"}, {\"id\": 2, \"title\": \"德比战前瞻\"}");
        String shows = StartApp.shows(main.findViewById(R.id.fragmentRoot));
        assertTrue(shows, shows.startsWith("items [欧冠专题, 德比战前瞻"));
    }

    @Test
    public void aLandingPageTheServerLacksShowsTheGoodsAreOffSale() throws Exception {
        Intent link = SchemeRouter2.resolveIntent(RuntimeEnvironment.getApplication(), "xiaohongdan://v1/mall/page/99", null, false);
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, link).setup().get();
        StartApp.run(1500);
        String shows = StartApp.texts(landing.findViewById(android.R.id.content));
        assertTrue(shows, shows.contains(landing.getString(R.string.shop_no_sale)));
    }

    @Test
    public void aFeedAccountTabLinkOpensThatTab() throws Exception {
        api.answer("feed/account/tab_lists", "{\"data\": {\"tab_list\": [{\"name\": \"英超\", \"url\": \"{server}/feed/tabs/1\"},"
                + " {\"name\": \"西甲\", \"url\": \"{server}/feed/tabs/2\"}]}}");
        api.answer("feed/tabs/1", "{\"data\": {\"list\": [{\"name\": \"曼联官方\"}]}}");
        api.answer("feed/tabs/2", "{\"data\": {\"list\": [{\"name\": \"皇马官方\"}]}}");
        Intent link = SchemeRouter2.resolveIntent(RuntimeEnvironment.getApplication(), "xiaohongdan:///feed/account_tab=1", null, false);
        Activity screen = Robolectric.buildActivity(FeedNewsMoreActivity.class, link).setup().get();
        StartApp.run(1500);
        String shows = StartApp.texts(screen.findViewById(R.id.listview_content));
        assertTrue(shows, shows.contains("皇马官方") && !shows.contains("曼联官方"));
    }

    @Test
    public void aSpecialOpenedFromANewsRowShowsItsSections() throws Exception {
        api.answer("old/specials/9", "{\"id\": 9, \"title\": \"欧冠专题\", \"sections\": [{\"name\": \"赛前\","
                + " \"list\": [{\"aid\": \"1\", \"nid\": \"news\", \"title\": \"前瞻\"}]}, {\"name\": \"赛后\", \"list\": [{\"aid\": \"2\", \"nid\": \"news\", \"title\": \"战报\"}]}]}");
        MainActivity main = newsTab(api, "{\"id\": 9, \"title\": \"欧冠专题\", \"channel\": \"special\"}");
        StartApp.find(main.findViewById(R.id.fragmentRoot), ListView.class).performItemClick(null, 1, 0);
        Activity special = Robolectric.buildActivity(SpecialActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartApp.run(1500);
        String shows = StartApp.texts(special.findViewById(R.id.latest_news_listdata));
        assertTrue(shows, shows.startsWith("欧冠专题") && shows.contains("前瞻") && shows.contains("+关注"));
    }

    @Test
    public void theNewsListAsksForPage2WhenScrolledToItsEndAndOnceOnlyWhenItFails() throws Exception {
        api.answer("app/global/2/android.json", "{\"menus\": {\"news\": [{\"id\": 7, \"label\": \"头条\", \"type\": \"news\", \"api\": \"{server}/news/7\"}]}}");
        StringBuilder articles = new StringBuilder();
        for (int i = 1; i <= 20; i++) articles.append(i > 1 ? "," : "").append("{\"id\": ").append(i).append(", \"title\": \"新闻").append(i).append("\"}");
        api.answer("news/7", "{\"next\": \"{server}/news/7_2\", \"articles\": [" + articles + "]}");
        MainActivity main = StartApp.start();
        main.findViewById(R.id.news).performClick();
        StartApp.run(1500);
        assertEquals(0, api.sent("GET /news/7_2").size());

        XListView list = StartApp.find(main.findViewById(R.id.fragmentRoot), XListView.class);
        list.setSelection(list.getCount() - 2);
        StartApp.run(1500);
        assertEquals(1, api.sent("GET /news/7_2").size());
    }

    /** The news tab of a channel 7 (and a channel 8) whose list holds these articles, shown from the start. */
    static MainActivity newsTab(StartApp.Api api, String articles) throws Exception {
        api.answer("app/global/2/android.json", "{\"menus\": {\"news\": [{\"id\": 7, \"label\": \"头条\", \"type\": \"news\", \"api\": \"{server}/news/7\"},"
                + " {\"id\": 8, \"label\": \"英超\", \"type\": \"news\", \"api\": \"{server}/news/8\"}]}}");
        api.answer("news/7", "{\"articles\": [" + articles + "]}");
        MainActivity main = StartApp.start();
        main.findViewById(R.id.news).performClick();
        StartApp.run(1500);
        return main;
    }

    @Test
    public void pullingTheNewsListDownShowsTheServersNewArticles() throws Exception {
        MainActivity main = newsTab(api, "{\"id\": 1, \"title\": \"德比战前瞻\"}");
        api.answer("news/7", "{\"articles\": [{\"id\": 2, \"title\": \"德比战报\"}, {\"id\": 1, \"title\": \"德比战前瞻\"}]}");
        pullDown(main.findViewById(R.id.fragmentRoot));
        String shows = StartApp.shows(main.findViewById(R.id.fragmentRoot));
        assertTrue(shows, shows.startsWith("items [德比战报, 德比战前瞻"));
    }

    /** The user pulls the list in this view down to refresh it, and the answers come. */
    static void pullDown(View root) throws InterruptedException {
        SwipeRefreshLayout pull = StartApp.find(root, SwipeRefreshLayout.class);
        long now = SystemClock.uptimeMillis();
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 450}, {MotionEvent.ACTION_UP, 450}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], 100, touch[1], 0));
        }
        StartApp.run(1500);
    }

    @Test
    public void anAdvicesTabShowsEachMatchWithItsNews() throws Exception {
        api.answer("app/global/2/android.json", "{\"menus\": {\"news\": [{\"id\": 3, \"label\": \"爆料\", \"type\": \"advices\", \"api\": \"{server}/advices/3\"}]}}");
        api.answer("advices/3", "{\"data\": {\"brokes\": [{\"match_id\": \"11\", \"start_time\": \"2017-05-01 12:00:00\", \"home_name\": \"曼联\","
                + " \"away_name\": \"切尔西\", \"competition\": {\"name\": \"英超\"}, \"archives\": [{\"title\": \"伤病\", \"content\": \"博格巴缺阵\"}]}]}}");
        MainActivity main = StartApp.start();
        main.findViewById(R.id.news).performClick();
        StartApp.run(1500);
        String shows = StartApp.texts(StartApp.find(main.findViewById(R.id.fragmentRoot), RecyclerView.class));
        assertTrue(shows, shows.contains("曼联") && shows.contains("切尔西") && shows.contains("博格巴缺阵"));
    }

    @Test
    public void anAdvicesTabsNextPageLeavesNoNothingMoreFooterWhileAnotherFollows() throws Exception {
        String page = "{\"data\": {\"next\": \"{server}/advices/3?page=%d\", \"brokes\": [{\"match_id\": \"%d\", \"start_time\": \"2017-05-01 12:00:00\","
                + " \"home_name\": \"曼联\", \"away_name\": \"切尔西\", \"archives\": [{\"title\": \"伤病\", \"content\": \"博格巴缺阵\"}]}]}}";
        api.answer("app/global/2/android.json", "{\"menus\": {\"news\": [{\"id\": 3, \"label\": \"爆料\", \"type\": \"advices\", \"api\": \"{server}/advices/3\"}]}}");
        api.answer("advices/3", String.format(page, 2, 11));
        MainActivity main = StartApp.start();
        main.findViewById(R.id.news).performClick();
        StartApp.run(1500);
        api.answer("advices/3", String.format(page, 3, 12));
        RecyclerView list = StartApp.find(main.findViewById(R.id.fragmentRoot), RecyclerView.class);
        long now = SystemClock.uptimeMillis();
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 450}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], 100, touch[1], 0));
        }
        StartApp.run(1500);
        assertEquals(1, api.sent("GET /advices/3?page=2").size());
        String shows = StartApp.texts(list);
        assertFalse(shows, shows.contains(main.getString(R.string.xlistview_footer_hint_notdata)));
    }

    @Test
    public void aNewsRowLinkingAColumnOpensItWithItsArticles() throws Exception {
        MainActivity main = newsTab(api, "{\"id\": 1, \"title\": \"名宿专栏\", \"url1\": \"xiaohongdan:///columns/5\"}");
        api.answer("old/columns/5", "{\"id\": 5, \"title\": \"名宿说球\", \"description\": \"每周一评\", \"data\": [{\"aid\": \"21\", \"title\": \"曼联的中场\"}]}");
        StartApp.find(main.findViewById(R.id.fragmentRoot), ListView.class).performItemClick(null, 1, 0);
        Activity column = Robolectric.buildActivity(ColumnActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartApp.run(1500);
        assertEquals("名宿说球", StartApp.texts(column.findViewById(R.id.column_title)));
        String shows = StartApp.texts(column.findViewById(R.id.latest_news_listdata));
        assertTrue(shows, shows.contains("曼联的中场"));
    }

    @Test
    public void pullingAColumnDownShowsItsArticlesOnce() throws Exception {
        api.answer("old/columns/5", "{\"id\": 5, \"title\": \"名宿说球\", \"data\": [{\"aid\": \"21\", \"title\": \"曼联的中场\"}, {\"aid\": \"22\", \"title\": \"枪手的防线\"}]}");
        ColumnActivity column = Robolectric.buildActivity(ColumnActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ColumnActivity.class).putExtra("NEWS_ID_KEY", "5")).setup().get();
        StartApp.run(1500);
        pullDown(column.findViewById(android.R.id.content));
        RecyclerView list = (RecyclerView) column.findViewById(R.id.latest_news_listdata);
        assertEquals(2, ((NewsListAdapter) list.getAdapter()).getCount());
    }

    @Test
    public void aTeamSearchsMoreRowListsEachTeamOnce() throws Exception {
        String teams = "{\"team_name\": \"曼联\", \"data_type\": \"team\"}, {\"team_name\": \"曼城\", \"data_type\": \"team\"},"
                + " {\"team_name\": \"曼斯菲尔德\", \"data_type\": \"team\"}, {\"team_name\": \"曼彻斯特联队女足\", \"data_type\": \"team\"}";
        api.answer("search", "{\"teams\": [" + teams + "], \"sports\": [" + teams + "]}");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Activity results = searchForAndOpenTheFirstMoreRow(search, "曼");
        ListView list = (ListView) results.findViewById(R.id.listview);
        assertEquals(4, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void aNewsRowLinkingAChannelOpensThatChannelsNews() throws Exception {
        MainActivity main = newsTab(api, "{\"id\": 1, \"title\": \"更多英超\", \"url1\": \"xiaohongdan:///news_tabs/8\"}");
        api.answer("news/8", "{\"label\": \"英超频道\", \"articles\": [{\"id\": 31, \"title\": \"阿森纳签约\"}]}");
        StartApp.find(main.findViewById(R.id.fragmentRoot), ListView.class).performItemClick(null, 1, 0);
        Activity channel = Robolectric.buildActivity(ChannelNewsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartApp.run(1500);
        String shows = StartApp.texts(channel.findViewById(android.R.id.content));
        assertTrue(shows, shows.contains("英超频道") && shows.contains("阿森纳签约"));
    }

    @Test
    public void theFeedTabShowsAndRefreshesTheFavouriteTeamsFeedOnceATeamIsFollowed() throws Exception {
        api.signIn(7, "球迷");
        MajorTeamGsonModel team = new MajorTeamGsonModel(4);
        team.team_id = 50;
        AppPreferences.setMajorTeam(RuntimeEnvironment.getApplication(), team);
        api.answer("team/follow/50", "{}").answer("user/follow_exist", "{\"existed\": true}");
        api.answer("team/feeds/50", "{\"data\": [{\"id\": 1, \"type\": \"article\", \"title\": \"曼联训练\"}]}");
        MainActivity main = StartApp.start();
        main.findViewById(R.id.subscription).performClick();
        StartApp.run(1000);
        assertEquals(main.getString(R.string.need_follow_more_team) + " | " + main.getString(R.string.follow), StartApp.texts(main.findViewById(R.id.fragmentRoot)));

        Activity teamScreen = Robolectric.buildActivity(TeamInfoActivity.class, new Intent(main, TeamInfoActivity.class).putExtra("teamId", "50")).setup().get();
        StartApp.run(1000);
        teamScreen.findViewById(R.id.follow_btn).performClick();
        StartApp.run(1500);
        String shows = StartApp.texts(main.findViewById(R.id.fragmentRoot));
        assertTrue(shows, shows.contains("曼联训练"));

        api.answer("team/feeds/50", "{\"data\": [{\"id\": 2, \"type\": \"article\", \"title\": \"曼联备战\"}]}");
        ViewGroup feedList = (ViewGroup) main.findViewById(R.id.view_pager).getParent().getParent();
        feedList.getChildAt(1).performClick();
        StartApp.run(1500);
        shows = StartApp.texts(main.findViewById(R.id.fragmentRoot));
        assertTrue(shows, shows.contains("曼联备战"));
    }

    @Test
    public void aTeamsNewsPageShowsItsFeed() throws Exception {
        api.answer("data/sample/team/50", "{\"team_id\": \"50\", \"team_name\": \"曼联\"}");
        api.answer("v2/team/feeds/50", "{\"data\": [{\"id\": 1, \"type\": \"article\", \"title\": \"曼联训练\"}]}");
        Intent link = SchemeRouter2.resolveIntent(RuntimeEnvironment.getApplication(), "xiaohongdan:///team/50", null, true);
        Activity screen = Robolectric.buildActivity(TeamInfoActivity.class, link).setup().get();
        StartApp.run(1500);
        String shows = StartApp.texts(screen.findViewById(R.id.view_pager));
        assertTrue(shows, shows.contains("曼联训练"));
    }

    @Test
    public void aLandingPageShowsItsTitleAndGoods() throws Exception {
        api.answer("mall/page/12", "{\"title\": \"夏季特卖\", \"list\": [{\"product_code\": \"A1\", \"title\": \"主场球衣\", \"sale_price\": \"199\"}]}");
        Intent link = SchemeRouter2.resolveIntent(RuntimeEnvironment.getApplication(), "xiaohongdan://v1/mall/page/12", null, false);
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, link).setup().get();
        StartApp.run(1500);
        assertEquals("夏季特卖", StartApp.texts(landing.findViewById(R.id.view_titlebar_title_text)));
        String shows = StartApp.texts(landing.findViewById(R.id.list_view));
        assertTrue(shows, shows.contains("主场球衣"));
    }

    @Test
    public void aCommentsPictureOpensThePicturesFromIt() throws Exception {
        api.answer("articles/comments/5", "{\"total\": 1, \"comments\": [{\"id\": \"1\", \"content\": \"现场\", \"created_at\": \"2026-12-01 20:00:00\","
                + " \"user\": {\"username\": \"球迷甲\"}, \"attachments\": [{\"url\": \"{server}/img/1.jpg\", \"thumb\": \"{server}/img/1s.jpg\"},"
                + " {\"url\": \"{server}/img/2.jpg\", \"thumb\": \"{server}/img/2s.jpg\"}]}]}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseCommentActivity.class).putExtra("NEWS_ID_KEY", 5L);
        BaseCommentActivity comments = Robolectric.buildActivity(BaseCommentActivity.class, open).setup().get();
        StartApp.run(1500);
        ((ViewGroup) comments.findViewById(R.id.imageList)).getChildAt(1).performClick();
        Activity pictures = Robolectric.buildActivity(ShowPicActivity.class, shadowOf(comments).getNextStartedActivity()).setup().get();
        StartApp.run(500);
        assertEquals("2/2", StartApp.texts(pictures.findViewById(R.id.page_index)));
    }

    @Test
    public void aNewsRowLinkingAVideoTheServerLacksOpensItsPageInTheOnlinePlayer() throws Exception {
        String video = URLEncoder.encode(api.server.getUrl() + "/video/1.mp4", "UTF-8");
        MainActivity main = newsTab(api, "{\"id\": 1, \"title\": \"进球集锦\", \"url1\": \"xiaohongdan:///inappvideo/url=" + video + "&title=https://v.test.example/1\"}");
        StartApp.find(main.findViewById(R.id.fragmentRoot), ListView.class).performItemClick(null, 1, 0);
        Activity player = Robolectric.buildActivity(VideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartApp.run(1500);
        assertEquals(1, api.sent("GET /video/1.mp4").size());
        Activity online = Robolectric.buildActivity(PlayerOnLineVideoActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
        WebView page = (WebView) online.findViewById(R.id.webview);
        assertEquals("https://v.test.example/1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aNewsRowLinkingAYoukuVideoLoadsItsPlayer() throws Exception {
        MainActivity main = newsTab(api, "{\"id\": 1, \"title\": \"发布会\", \"url1\": \"xiaohongdan:///youku/XMzY0\"}");
        StartApp.find(main.findViewById(R.id.fragmentRoot), ListView.class).performItemClick(null, 1, 0);
        Activity player = Robolectric.buildActivity(VideoWebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView page = StartApp.find(player.findViewById(R.id.webview_layout), WebView.class);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("vid: 'XMzY0'"));
    }

    @Test
    public void aMatchsWebLiveVideoOpensItsPage() throws Exception {
        api.answer("data/detail/match/9", "{\"matchSample\": {\"relate_id\": 9, \"relate_type\": \"match\", \"status\": \"Playing\", \"start_play\": \"2017-05-01 12:00:00\","
                + " \"team_A_name\": \"巴萨\", \"team_B_name\": \"皇马\", \"team_A_logo\": \"\", \"team_B_logo\": \"\"}, \"living\": [{\"title\": \"网页直播\", \"url\": \"https://live.test.example/9\", \"android_play_by\": \"webview\"}]}");
        Activity match = Robolectric.buildActivity(TournamentDetailActivity.class, TournamentDetailActivity.getIntent(RuntimeEnvironment.getApplication(), 9L)).setup().get();
        StartApp.run(1500);
        match.findViewById(R.id.toolbar_video).performClick();
        ListView sources = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        sources.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Intent page = shadowOf(match).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://live.test.example/9", page.getStringExtra("url"));
    }

    @Test
    public void theDrawerSearchSendsTheTypedKeywordAndItsMoreRowListsTheResults() throws Exception {
        api.answer("search", "{\"topics\": [{\"id\": \"3\", \"description\": \"梅西续约了\", \"group_title\": \"巴萨球迷\"}]}");
        MainActivity main = StartApp.start();
        main.findViewById(R.id.lib_main_title_head).performClick();
        main.findViewById(R.id.ll_btn_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertEquals(0, api.sent("GET /search?").size());

        Activity results = searchForAndOpenTheFirstMoreRow(search, "梅西");
        assertTrue(StartApp.texts(results.findViewById(R.id.listview)).contains("梅西续约了"));
        List<String> sent = api.sent("GET /search?");
        assertTrue(sent.toString(), sent.get(0).contains("keywords=%E6%A2%85%E8%A5%BF") && sent.get(1).contains("type=topic"));
    }

    /** Searches for the keyword on the search screen, then taps the first result section's title row. */
    static Activity searchForAndOpenTheFirstMoreRow(SearchActivity search, String keyword) throws InterruptedException {
        ((EditText) search.findViewById(R.id.search_edit)).setText(keyword);
        search.findViewById(R.id.search_btn).performClick();
        StartApp.run(1500);
        ((ListView) search.findViewById(R.id.listview)).performItemClick(null, 1, 0);
        Activity results = Robolectric.buildActivity(SearchResultActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        StartApp.run(1500);
        return results;
    }
}
