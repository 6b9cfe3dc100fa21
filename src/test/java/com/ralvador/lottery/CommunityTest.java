package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ralvador.lottery.helper.SchemeRouter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Community: comments, reports, my comments, threads and groups, group chat, @ friends, rankings. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    @Rule
    public StartApp.Api api = new StartApp.Api();

    @Test
    public void aGroupChatLinkOpensTheChatUnderTheGroupsName() throws Exception {
        api.answer("groups/show/14", "{\"title\": \"巴萨球迷群\"}");
        Intent link = SchemeRouter.buildIntent(RuntimeEnvironment.getApplication(), "xiaohongdan://circlechat/14", null, true);
        CoterieChatActivity chat = Robolectric.buildActivity(CoterieChatActivity.class, link).setup().get();
        StartApp.run(1500);
        String title = StartApp.texts(chat.findViewById(R.id.titlebar_layout));
        assertTrue(title, title.startsWith("巴萨球迷群"));
    }

    @Test
    public void aReportSendsTheChosenReason() throws Exception {
        api.answer("v2/dqh/report/archive/7", "{\"success\": true}");
        Intent link = SchemeRouter.buildIntent(RuntimeEnvironment.getApplication(), "xiaohongdan://report/7", null, true);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, link).setup().get();
        for (String label : new String[]{"谣言", "提交"}) {
            ArrayList<View> found = new ArrayList<>();
            report.findViewById(android.R.id.content).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
            assertEquals(label, 1, found.size());
            found.get(0).performClick();
        }
        StartApp.run(1500);
        List<String> sent = api.sent("POST /v2/dqh/report/archive/7");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("reason_id=2"));
        assertTrue(report.isFinishing());
    }
}
