package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Login and sign-up, the 'me' drawer, profile, follows, my posts and messages, favourites, subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public StartApp.Api api = new StartApp.Api();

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
}
