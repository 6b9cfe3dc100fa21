package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;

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
}
