package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ralvador.lottery.router.SchemeRouter2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
