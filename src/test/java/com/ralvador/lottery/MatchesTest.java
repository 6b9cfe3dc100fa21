package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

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
}
