package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;

import com.ralvador.lottery.api.AppConfig;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.QQReturnEntity;
import com.ralvador.lottery.router.SchemeRouter2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Login and sign-up, the 'me' drawer, profile, follows, posts and messages, favourites, subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule public StartApp.Api api = new StartApp.Api();

    @Test
    public void myFollowedAccountsWithNoneShowTheEmptyText() throws Exception {
        api.answer("feed/account/my_follow", "{\"data\": {\"list\": []}}");
        Intent link = SchemeRouter2.resolveIntent(RuntimeEnvironment.getApplication(), "xiaohongdan:///feed/my_follow_account", null, false);
        Activity screen = Robolectric.buildActivity(FeedNewsMyFollowActivity.class, link).setup().get();
        StartApp.run(1500);
        assertEquals("empty view: " + screen.getString(R.string.no_data), StartApp.shows(screen.findViewById(android.R.id.content)));
    }

    @Test
    public void myPostsShowEachPostsTitleAndAuthor() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("users/topics", "{\"current_page\": \"1\", \"last_page\": \"1\", \"data\": [{\"id\": \"31\","
                + " \"title\": \"今晚谁能进球\", \"content\": \"猜猜看\", \"total_replies\": \"4\","
                + " \"created_at\": \"2016-05-01 20:00:00\", \"author\": {\"id\": 7, \"username\": \"球迷小王\"}}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoThreadActivity.class);
        intent.putExtra("function", "topics");
        UserInfoThreadActivity screen = Robolectric.buildActivity(UserInfoThreadActivity.class, intent).setup().get();
        StartApp.run(1500);

        String shows = StartApp.shows(screen.findViewById(R.id.comment_listdata));
        assertTrue(shows, shows.contains("今晚谁能进球") && shows.contains("球迷小王"));
    }

    @Test
    public void myMessagesShowEachMessagesTitle() throws Exception {
        api.signIn(7, "球迷小王");
        api.answer("users/messages", "{\"next\": \"\", \"data\": [{\"title\": \"你的帖子被设为精华\","
                + " \"url\": \"xiaohongdan://v1/thread/31\"}]}");
        UserInfoMsgNotifyActvity screen = Robolectric.buildActivity(UserInfoMsgNotifyActvity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoMsgNotifyActvity.class)).setup().get();
        StartApp.run(1500);

        String shows = StartApp.shows(screen.findViewById(R.id.listView));
        assertTrue(shows, shows.contains("你的帖子被设为精华"));
    }

    @Test
    public void signInLeavesNoLoginScreenOpen() throws Exception {
        api.answer("v2/user/login", "{\"user\": {\"id\": 7, \"username\": \"球迷\", \"access_token\": \"tok-7\"}}");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.loginBtn).performClick();
        LoginInfoActivity info = Robolectric.buildActivity(LoginInfoActivity.class,
                shadowOf(login.get()).getNextStartedActivity()).setup().get();
        ((EditText) info.findViewById(R.id.nick_name)).setText("球迷");
        ((EditText) info.findViewById(R.id.password)).setText("secret1");
        info.findViewById(R.id.loginBtn).performClick();
        StartApp.run(1500);

        Intent back = shadowOf(info).getNextStartedActivity();
        ActivityInfo target = info.getPackageManager().resolveActivity(back, 0).activityInfo;
        assertEquals(LoginActivity.class.getName(), target.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, target.launchMode);
        login.newIntent(back);
        assertTrue(info.isFinishing());
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void socialSignUpIsKeptAfterRestart() throws Exception {
        api.answer("v2/user/social_login", "{\"user\": {\"id\": 8, \"username\": \"新球迷\", \"access_token\": \"tok-8\"}}");
        Context app = RuntimeEnvironment.getApplication();
        QQReturnEntity qq = new QQReturnEntity();
        qq.setName("新球迷");
        qq.setPlatform("qq");
        Bundle social = new Bundle();
        social.putSerializable("social", qq);
        ChangeNickNameActivity screen = Robolectric.buildActivity(ChangeNickNameActivity.class,
                new Intent(app, ChangeNickNameActivity.class).putExtra("token", "sms-token").putExtra("social", social))
                .setup().get();
        ((EditText) screen.findViewById(R.id.password)).setText("secret1");
        ((EditText) screen.findViewById(R.id.re_password)).setText("secret1");
        screen.findViewById(R.id.loginBtn).performClick();
        StartApp.run(1500);

        AppConfig.currentUser = null;
        assertEquals("tok-8", LotteryDbDao.getCachedUser(app).getAccess_token());
        assertEquals("新球迷", LotteryDbDao.getCachedUser(app).getUsername());
    }
}
