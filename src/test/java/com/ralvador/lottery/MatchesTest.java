package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import cn.jpush.android.api.JPushInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game tab, match detail, filter, odds, notifications, goal pop-up, data tab, team, player and coach. */
@RunWith(RobolectricTestRunner.class)
public class MatchesTest {
    @Rule
    public StartApp.Api api = new StartApp.Api();

    @Test
    public void aPlayerOpensWithHisNameAndPages() throws Exception {
        api.answer("data/sample/person/7", "{\"person_id\": \"7\", \"name\": \"梅西\", \"team_name\": \"巴塞罗那\", \"shirtnumber\": \"10\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerInfoActivity.class);
        intent.putExtra("playerId", "7");
        PlayerInfoActivity screen = Robolectric.buildActivity(PlayerInfoActivity.class, intent).setup().get();
        StartApp.run(1500);

        assertEquals("梅西", StartApp.texts(screen.findViewById(R.id.player_name)));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
        assertTrue(pager.getChildCount() > 0);
        assertEquals(1, api.sent("GET /v2/player/feeds/7").size());
    }

    @Test
    public void aGoalPushShowsTheGoalPopUpWhenTheSavedNotifySettingAsksForIt() throws Exception {
        api.answer("v2/device/config", "[{\"type\": \"Goal\", \"tip\": 1, \"sound\": 1, \"shake\": 1}, {\"type\": \"RedCard\", \"tip\": 0}]");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(NotifySettingActivity.class, new Intent(app, NotifySettingActivity.class)).setup();
        StartApp.run(1000);

        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\": \"soccer_change\", \"match_id\": 9, \"competition_name\": \"西甲\","
                        + " \"team_A_name\": \"巴萨\", \"team_B_name\": \"皇马\", \"fs_A\": 2, \"fs_B\": 1, \"goal_team\": \"team_A\", \"minute\": 77}"));
        StartApp.run(200);
        Intent popUp = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomNotifyActivity.class.getName(), popUp.getComponent().getClassName());
        CustomNotifyActivity shown = Robolectric.buildActivity(CustomNotifyActivity.class, popUp).setup().get();
        StartApp.run(700);
        String text = StartApp.texts(shown.findViewById(R.id.layout_container));
        assertTrue(text, text.contains("巴萨") && text.contains("2") && text.contains("西甲77'"));
    }
}
