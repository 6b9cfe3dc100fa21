package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ralvador.lottery.api.ApiUrls;

import apiserver.StandInServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** An article opened by id, its failed load, and its comments opened from it. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    StandInServer server;
    File api;
    final String[] urls = serverUrls();

    NewsDetailActivity open(String id) throws Exception {
        api = folder.newFolder("api");
        write("articles/info/5", "{\"title\": \"国家德比\", \"comments_total\": 12, \"url\": \"{server}/pages/5.html\"}");
        server = new StandInServer(api);
        StartApp.pointAppAt(server.getUrl());
        NewsDetailActivity screen = Robolectric.buildActivity(NewsDetailActivity.class,
                NewsDetailActivity.getIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
        StartApp.run(1500);
        return screen;
    }

    void write(String path, String json) throws Exception {
        StartTest.write(new File(api, path), json);
    }

    /** The app's server URLs (static, so kept from test to test), to be put back after a test that moves them. */
    static String[] serverUrls() {
        return new String[]{ApiUrls.lotteryBaseUrl, ApiUrls.mallBaseUrl, ApiUrls.feedBaseUrl,
                ApiUrls.statBaseUrl, ApiUrls.dapBaseUrl, ApiUrls.xiaohongdanBaseUrl};
    }

    static void restore(String[] urls) {
        ApiUrls.lotteryBaseUrl = urls[0];
        ApiUrls.mallBaseUrl = urls[1];
        ApiUrls.feedBaseUrl = urls[2];
        ApiUrls.statBaseUrl = urls[3];
        ApiUrls.dapBaseUrl = urls[4];
        ApiUrls.xiaohongdanBaseUrl = urls[5];
    }

    @After
    public void stopServer() {
        server.stop();
        restore(urls);
    }

    @Test
    public void anArticleOpenedByIdShowsItsTitleCommentCountAndPage() throws Exception {
        NewsDetailActivity screen = open("5");
        String title = StartApp.texts(screen.findViewById(R.id.titlebar_layout));
        assertTrue(title, title.contains("国家德比") && title.contains("12"));
        assertEquals(server.getUrl() + "/pages/5.html",
                shadowOf((WebView) screen.findViewById(R.id.web_content)).getLastLoadedUrl());
    }

    @Test
    public void anArticleTheServerDoesNotHaveShowsItsEmptyState() throws Exception {
        NewsDetailActivity screen = open("6");
        assertEquals("empty view: " + screen.getString(R.string.news_inexistence),
                StartApp.shows(screen.findViewById(android.R.id.content)));
    }

    @Test
    public void theArticlesCommentsListTheServersComments() throws Exception {
        NewsDetailActivity article = open("5");
        write("articles/comments/5", "{\"total\": 2, \"comments\": [{\"id\": \"1\", \"content\": \"梅西无解\","
                + " \"created_at\": \"2026-12-01 20:00:00\","
                + " \"user\": {\"username\": \"球迷甲\"}}, {\"id\": \"2\", \"content\": \"主场必胜\","
                + " \"created_at\": \"2026-12-01 21:00:00\","
                + " \"user\": {\"username\": \"球迷乙\"}}]}");
        article.findViewById(R.id.news_detail_edit_comment).performClick();
        Intent next = shadowOf(article).getNextStartedActivity();
        assertEquals(BaseCommentActivity.class.getName(), next.getComponent().getClassName());
        BaseCommentActivity comments = Robolectric.buildActivity(BaseCommentActivity.class, next).setup().get();
        StartApp.run(1500);
        String shows = StartApp.texts(comments.findViewById(R.id.comment_listdata));
        assertTrue(shows, shows.startsWith("全部评论(2) | 球迷甲") && shows.contains("梅西无解"));
        assertEquals(View.GONE, comments.findViewById(R.id.view_list_empty_layout).getVisibility());
    }
}
