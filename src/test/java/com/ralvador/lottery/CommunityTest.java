package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.ralvador.lottery.entity.UserEntity;
import com.ralvador.lottery.fragment.MainFeedFragment;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.MessageModel;
import com.ralvador.lottery.ui.base.create.thread.CreateThreadActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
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
}
