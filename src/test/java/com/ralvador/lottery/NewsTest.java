package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ralvador.lottery.router.SchemeRouter2;
import com.ralvador.lottery.view.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start and news: news lists, specials, columns, feed, landing, pictures and videos, search. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    @Rule
    public StartApp.Api api = new StartApp.Api();

    @Test
    public void aNewsListWithACoverRowShowsIt() throws Exception {
        api.answer("app/global/2/android.json", "{\"menus\": {\"news\": [{\"id\": 7, \"label\": \"头条\","
                + " \"type\": \"news\", \"api\": \"{server}/news/7\"}]}}");
        api.answer("news/7", "{\"articles\": [{\"id\": 1, \"title\": \"欧冠专题\", \"channel\": \"scover\","
                + " \"thumb\": \"{server}/img/ucl.jpg\"}, {\"id\": 2, \"title\": \"德比战前瞻\"}]}");
        MainActivity main = StartApp.start();
        main.findViewById(R.id.news).performClick();
        StartApp.run(1500);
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
        api.answer("app/global/2/android.json", "{\"menus\": {\"news\": [{\"id\": 7, \"label\": \"头条\","
                + " \"type\": \"news\", \"api\": \"{server}/news/7\"}]}}");
        api.answer("news/7", "{\"articles\": [{\"id\": 9, \"title\": \"欧冠专题\", \"channel\": \"special\"}]}");
        api.answer("old/specials/9", "{\"id\": 9, \"title\": \"欧冠专题\", \"sections\": [{\"name\": \"赛前\","
                + " \"list\": [{\"aid\": \"1\", \"nid\": \"news\", \"title\": \"前瞻\"}]}, {\"name\": \"赛后\", \"list\": [{\"aid\": \"2\", \"nid\": \"news\", \"title\": \"战报\"}]}]}");
        MainActivity main = StartApp.start();
        main.findViewById(R.id.news).performClick();
        StartApp.run(1500);
        StartApp.find(main.findViewById(R.id.fragmentRoot), ListView.class).performItemClick(null, 1, 0);
        Activity special = Robolectric.buildActivity(SpecialActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartApp.run(1500);
        String shows = StartApp.texts(special.findViewById(R.id.latest_news_listdata));
        assertTrue(shows, shows.startsWith("欧冠专题") && shows.contains("前瞻"));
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
}
