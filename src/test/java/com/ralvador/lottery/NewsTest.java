package com.ralvador.lottery;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralvador.lottery.router.SchemeRouter2;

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
}
