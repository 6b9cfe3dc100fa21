package com.ralvador.lottery.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.ralvador.lottery.LandingActivity;
import com.ralvador.lottery.NewsDetailActivity;
import com.ralvador.lottery.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scheme links resolved by SchemeRouter2 (v1 router links) and helper/SchemeRouter (legacy links). */
@RunWith(RobolectricTestRunner.class)
public class SchemeRouterTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void v1LinksOpenTheRoutedScreenWithExtrasOrTheWebPage() {
        Intent intent = SchemeRouter2.resolveIntent(app, "xiaohongdan://v1/mall/page/12?from=push", null, false);
        assertEquals(LandingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("12", intent.getStringExtra("page_id"));
        assertEquals("push", intent.getStringExtra("from"));

        assertNull(SchemeRouter2.resolveIntent(app, "xiaohongdan://v1/mall/nowhere/12", null, false));

        intent = SchemeRouter2.resolveIntent(app, "xiaohongdan://v1/other/url/https://m.test.example/a?b=1", null, false);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://m.test.example/a?b=1", intent.getStringExtra("url"));
    }

    @Test
    public void legacyNewsLinkOpensTheArticleWithoutItsHtmlSuffix() {
        Intent intent = SchemeRouter2.resolveIntent(app, "xiaohongdan:///news/143586.html", "进球了", true);
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("143586", intent.getStringExtra("NEWS_ID_KEY"));
        assertEquals("进球了", intent.getStringExtra("msg_title"));
    }
}
