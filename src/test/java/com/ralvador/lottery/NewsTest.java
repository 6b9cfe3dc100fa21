package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;

import com.ralvador.lottery.view.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start and news: news lists, specials, columns, feed, landing, pictures and videos, search. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    @Rule
    public StartApp.Api api = new StartApp.Api();

    @Test
    public void theNewsListAsksForPage2WhenScrolledToItsEnd() throws Exception {
        api.answer("app/global/2/android.json", "{\"menus\": {\"news\": [{\"id\": 7, \"label\": \"头条\", \"type\": \"news\", \"api\": \"{server}/news/7\"}]}}");
        StringBuilder articles = new StringBuilder();
        for (int i = 1; i <= 20; i++) articles.append(i > 1 ? "," : "").append("{\"id\": ").append(i).append(", \"title\": \"新闻").append(i).append("\"}");
        api.answer("news/7", "{\"next\": \"{server}/news/7_2\", \"articles\": [" + articles + "]}");
        api.answer("news/7_2", "{\"articles\": [{\"id\": 21, \"title\": \"新闻21\"}]}");
        MainActivity main = StartApp.start();
        main.findViewById(R.id.news).performClick();
        StartApp.run(1500);
        assertEquals(0, api.sent("GET /news/7_2").size());

        XListView list = StartApp.find(main.findViewById(R.id.fragmentRoot), XListView.class);
        list.setSelection(list.getCount() - 2);
        StartApp.run(1000);
        assertEquals(1, api.sent("GET /news/7_2").size());
    }
}
