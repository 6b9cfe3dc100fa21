package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.fragment.MainFeedFragment;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.MessageModel;
import com.ralvador.lottery.model.gson.CoterieModel;
import com.ralvador.lottery.ui.base.create.article.CreateCommentActivity;
import com.ralvador.lottery.ui.base.create.thread.CreateThreadActivity;
import com.ralvador.lottery.ui.base.create.thread.comment.CreateThreadCommentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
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
        ReportActivity report = report();
        List<String> sent = api.sent("POST /v2/dqh/report/archive/7");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("reason_id=2"));
        assertTrue(report.isFinishing());

        api.answer("v2/dqh/report/archive/7", "{\"success\": false}");
        report = report();
        assertEquals("举报失败", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
    }

    ReportActivity report() throws Exception {
        Intent link = SchemeRouter.buildIntent(RuntimeEnvironment.getApplication(), "xiaohongdan://report/7", null, true);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, link).setup().get();
        for (String label : new String[]{"谣言", "提交"}) {
            ArrayList<View> found = new ArrayList<>();
            report.findViewById(android.R.id.content).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
            assertEquals(label, 1, found.size());
            found.get(0).performClick();
        }
        StartApp.run(1500);
        return report;
    }

    @Test
    public void theCommentScreensTeamButtonShowsTheFeedTab() throws Exception {
        api.signIn(7, "球迷");
        MainActivity main = StartApp.start();
        BaseCommentActivity comments = Robolectric.buildActivity(BaseCommentActivity.class,
                new Intent(main, BaseCommentActivity.class).putExtra("NEWS_ID_KEY", 5L)).setup().get();
        // the comment rows keep their team icon hidden: the screen's listener for it is the button
        Field teamButton = BaseCommentActivity.class.getDeclaredField("mOnLoveTeamClickListener");
        teamButton.setAccessible(true);
        ((View.OnClickListener) teamButton.get(comments)).onClick(comments.findViewById(android.R.id.content));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        Intent feed = shadowOf(comments).getNextStartedActivity();
        ActivityInfo target = main.getPackageManager().resolveActivity(feed, 0).activityInfo;
        assertEquals(MainActivity.class.getName(), target.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, target.launchMode);
        StartApp.mainScreen.newIntent(feed);
        StartApp.run(500);
        List<Fragment> shown = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.fragmentRoot) shown.add(fragment);
        }
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof MainFeedFragment);
    }

    @Test
    public void theAlbumButtonOpensTheAppsPicker() {
        api.signIn(7, "球迷");
        CreateThreadActivity post = Robolectric.buildActivity(CreateThreadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateThreadActivity.class).putExtra("groupId", "253"))
                .setup().get();
        post.findViewById(R.id.item_enter_tool_photo).performClick();

        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(GalleryPickerActivity.class.getName(),
                post.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
    }

    @Test
    public void aGroupChatMessageReachesASignedInMember() throws Exception {
        api.signIn(5, "alice");
        api.answer("chatroom/state/14", "{\"chatroom_id\": \"room14\", \"state\": true, \"logs\": true, \"speech\": true, \"peer_id\": \"peer-14\"}");
        CoterieChatActivity chat = Robolectric.buildActivity(CoterieChatActivity.class,
                SchemeRouter.buildIntent(RuntimeEnvironment.getApplication(), "xiaohongdan://circlechat/14", null, true)).setup().get();
        StartApp.run(1500);

        AVIMClient bob = AVIMClient.getInstance("bob");
        bob.open(null);
        AVIMConversation room = bob.getConversation("room14");
        room.join(null);
        UserEntity sender = new UserEntity();
        sender.setUsername("bob");
        AVIMMessage message = new AVIMMessage();
        message.setContent(new MessageModel(sender, "今晚谁进球", "u6").generateMessage());
        room.sendMessage(message, null);
        StartApp.run(500);
        String shown = StartApp.texts(chat.findViewById(R.id.listview));
        assertTrue(shown, shown.contains("今晚谁进球"));
    }

    @Test
    public void aCommentWrittenAfterSigningInJoinsTheListAndEmptyTextIsRefused() throws Exception {
        api.answer("articles/comments/5", "{\"total\": 1, \"comments\": [{\"id\": \"1\", \"content\": \"梅西无解\", \"created_at\": \"2026-12-01 20:00:00\", \"user\": {\"username\": \"球迷甲\"}}]}");
        api.answer("v2/user/login", "{\"user\": {\"id\": 7, \"username\": \"球迷\", \"access_token\": \"tok-7\"}}");
        api.answer("articles/create_comment/5", "{\"id\": \"2\", \"content\": \"主场必胜\", \"created_at\": \"2026-12-01 21:00:00\", \"user\": {\"id\": 7, \"username\": \"球迷\"}}");
        ActivityController<BaseCommentActivity> comments = Robolectric.buildActivity(BaseCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseCommentActivity.class).putExtra("NEWS_ID_KEY", 5L)).setup();
        StartApp.run(1500);
        comments.get().findViewById(R.id.news_detail_edit_comment).performClick();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, shadowOf(comments.get()).getNextStartedActivity()).setup();
        login.get().findViewById(R.id.loginBtn).performClick();
        LoginInfoActivity info = Robolectric.buildActivity(LoginInfoActivity.class, shadowOf(login.get()).getNextStartedActivity()).setup().get();
        ((EditText) info.findViewById(R.id.nick_name)).setText("球迷");
        ((EditText) info.findViewById(R.id.password)).setText("secret1");
        info.findViewById(R.id.loginBtn).performClick();
        StartApp.run(1500);
        login.newIntent(shadowOf(info).getNextStartedActivity());
        comments.pause().resume();

        ShadowActivity.IntentForResult write = shadowOf(comments.get()).getNextStartedActivityForResult();
        CreateCommentActivity create = Robolectric.buildActivity(CreateCommentActivity.class, write.intent).setup().get();
        clickText(create, "发表");
        assertEquals(create.getString(R.string.chat_send_message_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.comment_content)).setText("主场必胜");
        clickText(create, "发表");
        StartApp.run(1500);
        assertTrue(api.sent("POST /articles/create_comment/5").get(0).contains("content=" + URLEncoder.encode("主场必胜", "UTF-8")));
        shadowOf(comments.get()).receiveResult(write.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        StartApp.run(500);
        String shows = StartApp.texts(comments.get().findViewById(R.id.comment_listdata));
        assertTrue(shows, shows.startsWith("全部评论(1) | 球迷 | ") && shows.contains("主场必胜"));
    }

    @Test
    public void aCommentsMenuPraisesReportsAndRepliesToIt() throws Exception {
        api.signIn(7, "球迷");
        api.answer("articles/comments/5", "{\"total\": 1, \"comments\": [{\"id\": \"1\", \"content\": \"梅西无解\", \"created_at\": \"2026-12-01 20:00:00\", \"up\": \"4\", \"user\": {\"username\": \"球迷甲\"}}]}");
        api.answer("comments/up/1", "{\"id\": \"1\", \"up\": \"5\"}").answer("comments/report/1", "{}");
        BaseCommentActivity comments = Robolectric.buildActivity(BaseCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseCommentActivity.class).putExtra("NEWS_ID_KEY", 5L)).setup().get();
        StartApp.run(1500);
        for (String action : new String[]{"赞", "举报", "回复"}) {
            comments.findViewById(R.id.commentRelative).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
            StartApp.run(100);
            ArrayList<View> item = new ArrayList<>();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewsWithText(item, action, View.FIND_VIEWS_WITH_TEXT);
            item.get(0).performClick();
            StartApp.run(1000);
        }
        assertEquals(1, api.sent("GET /comments/report/1").size());
        assertFalse(ShadowToast.showedToast("false"));
        String shows = StartApp.texts(comments.findViewById(R.id.comment_listdata));
        assertTrue(shows, shows.contains("球迷甲 | ") && shows.contains("| 5 | 梅西无解"));

        Intent reply = shadowOf(comments).getNextStartedActivityForResult().intent;
        CreateCommentActivity create = Robolectric.buildActivity(CreateCommentActivity.class, reply).setup().get();
        ((EditText) create.findViewById(R.id.comment_content)).setText("同意");
        clickText(create, "发表");
        StartApp.run(1500);
        assertTrue(api.sent("POST /articles/create_comment/5").get(0).contains("quote_id=1"));
    }

    @Test
    public void theDrawersMyCommentsShowMyPostsAndMyComments() throws Exception {
        api.signIn(7, "球迷");
        api.answer("users/topics", "{\"current_page\": \"1\", \"last_page\": \"1\", \"data\": [{\"id\": \"31\", \"title\": \"今晚谁能进球\","
                + " \"content\": \"猜猜看\", \"created_at\": \"2016-05-01 20:00:00\", \"author\": {\"id\": 7, \"username\": \"球迷\"}}]}");
        api.answer("users/timeline/7", "{\"timeline\": [{\"type\": \"comment\", \"comment\": {\"id\": \"2\", \"type\": \"article\","
                + " \"content\": \"梅西无解\", \"created_at\": \"2016-05-01 20:00:00\", \"article\": {\"id\": \"5\", \"title\": \"国家德比\"}}}]}");
        MainActivity main = StartApp.start();
        main.findViewById(R.id.lib_main_title_head).performClick();
        StartApp.run(500);
        main.findViewById(R.id.slide_frame).findViewById(R.id.ll_comment).performClick();
        MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartApp.run(1500);
        ViewPager pages = mine.findViewById(R.id.vp_container);
        String posts = StartApp.shows(pages);
        assertTrue(posts, posts.contains("今晚谁能进球"));
        pages.setCurrentItem(1);
        StartApp.run(1500);
        String comments = StartApp.shows(pages.getChildAt(1));
        assertTrue(comments, comments.contains("梅西无解") && comments.contains("国家德比"));
    }

    @Test
    public void theMyReplyLinkListsMyRepliesAndOpensTheirThread() throws Exception {
        api.signIn(7, "球迷");
        api.answer("users/timeline/7", "{\"timeline\": [{\"type\": \"reply\", \"reply\": {\"id\": \"9\", \"content\": \"我也觉得\","
                + " \"created_at\": \"2016-05-01 20:00:00\", \"topic\": {\"id\": \"31\", \"content\": \"今晚谁能进球\"}}}]}");
        Intent link = SchemeRouter.buildIntent(RuntimeEnvironment.getApplication(), "xiaohongdan://myreply", null, true);
        MyReplyActivity replies = Robolectric.buildActivity(MyReplyActivity.class, link).setup().get();
        StartApp.run(1500);
        String shows = StartApp.shows(replies.findViewById(R.id.listView));
        assertTrue(shows, shows.contains("我也觉得") && shows.contains("今晚谁能进球"));
        assertTrue(api.sent("GET /users/timeline/7").get(0).contains("event=reply"));

        replies.findViewById(R.id.desc_layout).performClick();
        Intent thread = shadowOf(replies).getNextStartedActivity();
        assertEquals(ThreadInfoActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("31", thread.getStringExtra("tid"));
    }

    @Test
    public void theThreadTabListsGroupsNewThreadsAndHotPosts() throws Exception {
        api.answer("groups", "{\"data\": [{\"id\": 253, \"title\": \"巴萨球迷会\", \"topic_total\": 40}, {\"id\": 254, \"title\": \"皇马球迷会\"}]}");
        api.answer("topics/newlist", "[{\"id\": \"31\", \"title\": \"今晚谁能进球\", \"content\": \"猜猜看\", \"created_at\": \"2016-05-01 20:00:00\", \"author\": {\"username\": \"球迷甲\"}}]");
        api.answer("recommend_topics", "{\"data\": [{\"id\": \"32\", \"title\": \"德比前瞻\", \"content\": \"看好主队\", \"created_at\": \"2016-05-01 20:00:00\", \"author\": {\"username\": \"球迷乙\"}}]}");
        MainActivity main = StartApp.start();
        main.findViewById(R.id.thread).performClick();
        StartApp.run(1500);
        ViewPager pages = main.findViewById(R.id.base_standings_container);
        String groups = StartApp.texts(pages.getChildAt(0));
        assertTrue(groups, groups.contains("巴萨球迷会") && groups.contains("皇马球迷会") && groups.contains("今晚谁能进球"));
        pages.getChildAt(0).findViewById(R.id.coteries1).performClick();
        Intent group = shadowOf(main).getNextStartedActivity();
        assertEquals(ThreadListActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("253", group.getStringExtra("groupId"));

        pages.setCurrentItem(1);
        StartApp.run(1500);
        String hot = StartApp.shows(pages.getChildAt(1));
        assertTrue(hot, hot.contains("德比前瞻") && hot.contains("球迷乙"));
    }

    @Test
    public void aGroupsThreadListOpensAThreadAndTheRanking() throws Exception {
        api.answer("groups/253", "{\"data\": [{\"viewType\": 1, \"doyen\": [{\"avatar\": \"{server}/a.png\"}]}, {\"id\": \"31\", \"title\": \"今晚谁能进球\","
                + " \"content\": \"猜猜看\", \"created_at\": \"2016-05-01 20:00:00\", \"author\": {\"username\": \"球迷甲\"}}]}");
        CoterieModel barca = new CoterieModel();
        barca.id = 253;
        barca.title = "巴萨球迷会";
        ThreadListActivity group = Robolectric.buildActivity(ThreadListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ThreadListActivity.class).putExtra("group", barca).putExtra("groupId", "253")).setup().get();
        StartApp.run(1500);
        assertEquals("巴萨球迷会", ((TextView) group.findViewById(R.id.thread_name)).getText().toString());
        RecyclerView list = group.findViewById(R.id.list);
        String shows = StartApp.shows(list);
        assertTrue(shows, shows.contains("今晚谁能进球") && shows.contains("球迷甲"));

        list.getChildAt(1).performClick();
        Intent thread = shadowOf(group).getNextStartedActivity();
        assertEquals(ThreadInfoActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("31", thread.getStringExtra("tid"));
        list.getChildAt(0).performClick();
        Intent ranking = shadowOf(group).getNextStartedActivity();
        assertEquals(ExpertRankingActivity.class.getName(), ranking.getComponent().getClassName());
        assertEquals("253", ranking.getStringExtra("groupId"));
    }

    @Test
    public void theRankingListsTodaysStarsAndAnEmptyWeekShowsItsText() throws Exception {
        api.answer("v2/darenbang/daystar/253", "{\"data\": [{\"id\": 21, \"username\": \"老球迷\", \"rank\": 4, \"act_num\": 88}]}");
        api.answer("v2/darenbang/weekstar/253", "{\"data\": []}");
        ExpertRankingActivity ranking = Robolectric.buildActivity(ExpertRankingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExpertRankingActivity.class).putExtra("groupId", "253")).setup().get();
        StartApp.run(1500);
        ViewPager pages = ranking.findViewById(R.id.view_pager);
        String today = StartApp.shows(pages.getChildAt(0));
        assertTrue(today, today.contains("老球迷") && today.contains("88"));
        pages.setCurrentItem(1);
        StartApp.run(500);
        assertEquals("empty view: " + ranking.getString(R.string.no_data), StartApp.shows(pages.getChildAt(1)));
    }

    @Test
    public void aRepliesTextAfterItsVideoShowsItsOwnMentions() throws Exception {
        StringBuilder content = new StringBuilder("开场白v1");
        for (int i = 1; i <= 11; i++) content.append(" @球迷").append(i);
        api.answer("topics/31", "{\"id\": \"31\", \"title\": \"今晚谁能进球\", \"content\": \"猜猜看\", \"created_at\": \"2016-05-01 20:00:00\"}");
        api.answer("topics/replies/31", "{\"total\": 1, \"data\": [{\"id\": \"41\", \"content\": \"" + content + " 散会\", \"floor\": \"2\","
                + " \"created_at\": \"2016-05-01 21:00:00\", \"videos\": [{\"id\": \"v1\", \"url\": \"http://video.example/1.mp4\", \"width\": 640, \"height\": 360}]}]}");
        ThreadInfoActivity page = Robolectric.buildActivity(ThreadInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThreadInfoActivity.class).putExtra("tid", "31")).setup().get();
        StartApp.run(1500);
        String shows = StartApp.texts(page.findViewById(R.id.list));
        assertTrue(shows, shows.contains("@球迷1") && shows.indexOf("开场白") == shows.lastIndexOf("开场白"));
    }

    @Test
    public void aThreadPageShowsItsRepliesAndPraisesAndReportsOne() throws Exception {
        api.signIn(7, "球迷");
        api.answer("topics/31", "{\"id\": \"31\", \"title\": \"今晚谁能进球\", \"content\": \"猜猜看\", \"created_at\": \"2016-05-01 20:00:00\"}");
        api.answer("topics/replies/31", "{\"total\": 1, \"data\": [{\"id\": \"41\", \"content\": \"我赌梅西\", \"up\": \"5\", \"floor\": \"2\","
                + " \"created_at\": \"2016-05-01 21:00:00\", \"author\": {\"username\": \"球迷乙\"}}]}");
        api.answer("replies/up/41", "{\"reply_id\": \"41\", \"up\": \"6\"}").answer("replies/report/41", "{\"reply_id\": \"41\", \"reported\": \"true\"}");
        ThreadInfoActivity page = Robolectric.buildActivity(ThreadInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThreadInfoActivity.class).putExtra("tid", "31")).setup().get();
        StartApp.run(1500);
        ListView list = page.findViewById(R.id.list);
        String shows = StartApp.texts(list);
        assertTrue(shows, shows.contains("今晚谁能进球") && shows.contains("球迷乙 | ") && shows.contains("| 2楼 | 5 | 我赌梅西"));

        for (String action : new String[]{"赞", "举报"}) {
            list.getChildAt(2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
            StartApp.run(1000);
            ArrayList<View> item = new ArrayList<>();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewsWithText(item, action, View.FIND_VIEWS_WITH_TEXT);
            item.get(0).performClick();
            StartApp.run(1000);
        }
        assertEquals(1, api.sent("GET /replies/up/41").size());
        assertEquals(page.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
        shows = StartApp.texts(list.getChildAt(2));
        assertTrue(shows, shows.contains("2楼 | 6 | 我赌梅西"));
    }

    @Test
    public void aReplyToAThreadIsPostedAndEmptyTextIsRefused() throws Exception {
        api.signIn(7, "球迷");
        api.answer("topics/31", "{\"id\": \"31\", \"title\": \"今晚谁能进球\", \"content\": \"猜猜看\", \"created_at\": \"2016-05-01 20:00:00\"}");
        api.answer("topics/create_reply/31", "{\"id\": \"42\", \"content\": \"同去同去\", \"created_at\": \"2016-05-01 22:00:00\", \"sender\": {\"id\": 7, \"username\": \"球迷\"}}");
        ThreadInfoActivity page = Robolectric.buildActivity(ThreadInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThreadInfoActivity.class).putExtra("tid", "31")).setup().get();
        StartApp.run(1500);
        page.findViewById(R.id.news_detail_edit_comment).performClick();
        ShadowActivity.IntentForResult write = shadowOf(page).getNextStartedActivityForResult();
        CreateThreadCommentActivity reply = Robolectric.buildActivity(CreateThreadCommentActivity.class, write.intent).setup().get();
        StartApp.run(500);
        clickText(reply, "发表");
        assertEquals(reply.getString(R.string.no_reply_empty_content), ShadowToast.getTextOfLatestToast());
        reply.getRichTextEditorView().getCurrentEditText().setText("同去同去");
        clickText(reply, "发表");
        StartApp.run(1500);
        assertTrue(api.sent("POST /topics/create_reply/31").get(0).contains("name=\"content\"\r\n\r\n同去同去"));
        shadowOf(page).receiveResult(write.intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        StartApp.run(500);
        String shows = StartApp.texts(page.findViewById(R.id.list));
        assertTrue(shows, shows.contains("全部评论 (1) | 球迷 |") && shows.contains("同去同去"));
    }

    @Test
    public void aThreadPostedInAGroupLeadsItsListAndEmptyTextIsRefused() throws Exception {
        api.signIn(7, "球迷");
        api.answer("groups/253", "{\"data\": [{\"id\": \"31\", \"content\": \"今晚谁能进球\", \"created_at\": \"2016-05-01 20:00:00\"},"
                + " {\"id\": \"32\", \"content\": \"德比前瞻\", \"created_at\": \"2016-05-01 20:00:00\"}]}");
        api.answer("topics/create/253", "{\"id\": \"33\", \"content\": \"周末一起看球\", \"created_at\": \"2016-05-01 22:00:00\", \"author\": {\"id\": 7, \"username\": \"球迷\"}}");
        CoterieModel barca = new CoterieModel();
        barca.id = 253;
        ThreadListActivity group = Robolectric.buildActivity(ThreadListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ThreadListActivity.class).putExtra("group", barca).putExtra("groupId", "253")).setup().get();
        StartApp.run(1500);
        group.findViewById(R.id.iv_create_thread).performClick();
        ShadowActivity.IntentForResult write = shadowOf(group).getNextStartedActivityForResult();
        CreateThreadActivity post = Robolectric.buildActivity(CreateThreadActivity.class, write.intent).setup().get();
        clickText(post, "发表");
        assertEquals(post.getString(R.string.uncomment_nocontent), ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.comment_content)).setText("周末一起看球");
        clickText(post, "发表");
        StartApp.run(1500);
        assertTrue(api.sent("POST /topics/create/253").get(0).contains("name=\"content\"\r\n\r\n周末一起看球"));
        shadowOf(group).receiveResult(write.intent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        StartApp.run(500);
        String shows = StartApp.texts(((RecyclerView) group.findViewById(R.id.list)).getChildAt(0));
        assertTrue(shows, shows.contains("周末一起看球"));
    }

    @Test
    public void theCommentScreensAtToolInsertsAChosenFriend() throws Exception {
        api.signIn(7, "球迷");
        api.answer("user/list/at", "{\"data\": [{\"id\": 21, \"username\": \"老球迷\"}, {\"id\": 22, \"username\": \"小球迷\"}]}");
        CreateCommentActivity create = Robolectric.buildActivity(CreateCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CreateCommentActivity.class).putExtra("NEWS_ID_KEY", 5L).putExtra("source", "comment")).setup().get();
        create.findViewById(R.id.item_enter_tool_at).performClick();
        ShadowActivity.IntentForResult at = shadowOf(create).getNextStartedActivityForResult();
        FriendsChooseActivity friends = Robolectric.buildActivity(FriendsChooseActivity.class, at.intent).setup().get();
        StartApp.run(1500);
        ListView list = friends.findViewById(R.id.listview);
        String shows = StartApp.texts(list);
        assertTrue(shows, shows.contains("老球迷") && shows.contains("小球迷"));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartApp.texts(list.getChildAt(i)).contains("老球迷")) list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
        }
        shadowOf(create).receiveResult(at.intent, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
        assertEquals("@老球迷 ", ((EditText) create.findViewById(R.id.comment_content)).getText().toString());
    }

    static void clickText(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewById(android.R.id.content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) if (((TextView) view).getText().toString().equals(text)) view.performClick();
    }
}
