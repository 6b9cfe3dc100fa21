package com.ralvador.lottery.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.model.FavModel;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Followed matches and read news, kept by LotteryDbDao through AppContentProvider. */
@RunWith(RobolectricTestRunner.class)
public class AppContentProviderTest {
    private final Context app = RuntimeEnvironment.getApplication();

    public static class Subscriber {
        final List<String> events = new ArrayList<>();

        public void onEvent(BaseApplication.MatchInsertEvent e) {
            events.add("insert " + e.matchId);
        }

        public void onEvent(BaseApplication.MatchDeleteEvent e) {
            events.add("delete " + e.matchId);
        }

        public void onEvent(BaseApplication.MatchChangeEvent e) {
            events.add("change " + e.matchId);
        }
    }

    @Test
    public void followingAndUnfollowingAMatchUpdatesIsFavouriteAndPostsEvents() {
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        try {
            FavModel fav = new FavModel();
            fav.id = "4242";
            fav.type = "match";
            assertFalse(BaseApplication.isFavourite(4242L));

            LotteryDbDao.insertFav(app, fav);
            assertTrue(BaseApplication.isFavourite(4242L));
            assertEquals(1, LotteryDbDao.deleteFav(app, 4242L));
            assertFalse(BaseApplication.isFavourite("4242"));

            assertEquals(List.of("insert 4242", "change 4242", "delete 4242", "change 4242"), subscriber.events);
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void aReadArticleStaysReadAfterTheSetIsReloadedFromTheDatabase() throws Exception {
        assertFalse(BaseApplication.isNewsRead(918273));
        BaseApplication.removeNewsRead(app, 918273);
        assertTrue(BaseApplication.isNewsRead("918273"));

        // As at a new start of the app: the in-memory set is empty until loaded.
        Field field = BaseApplication.class.getDeclaredField("readNewsIds");
        field.setAccessible(true);
        ((Set<?>) field.get(null)).clear();
        assertFalse(BaseApplication.isNewsRead(918273));
        BaseApplication.loadNewsReadIds(app);
        assertTrue(BaseApplication.isNewsRead(918273));
    }
}
