package com.ralvador.lottery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralvador.lottery.api.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings kept through DbPreferences and SPContentProvider, and the server paths read at start. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsAreReadBackByTypeReplacedAndRemoved() {
        assertNull(AppPreferences.getSplashLastModify(app));
        assertEquals(0, AppPreferences.getNotifyCount(app));
        assertTrue(AppPreferences.setSplashLastModify(app, "Mon, 01 Dec 2025"));
        AppPreferences.setSplashLastModify(app, "Tue, 02 Dec 2025");
        AppPreferences.setNotifyCount(app, 7);
        AppPreferences.setNightMode(app, true);

        assertEquals("Tue, 02 Dec 2025", AppPreferences.getSplashLastModify(app));
        assertEquals(7, AppPreferences.getNotifyCount(app));
        assertTrue(AppPreferences.isNightMode(app));

        assertTrue(AppPreferences.clearSplashLastModify(app));
        assertNull(AppPreferences.getSplashLastModify(app));
        assertEquals(7, AppPreferences.getNotifyCount(app));
    }

    @Test
    public void savedServerPathsReplaceTheDefaultsAtStartAndEmptyOnesKeepThem() {
        String lottery = ApiUrls.lotteryBaseUrl, mall = ApiUrls.mallBaseUrl;
        AppPreferences.setServerPath(app, "https://api.test.example");
        AppPreferences.setMallUrlPath(app, "https://mall.test.example/api/");
        AppPreferences.setFeedUrlPath(app, "");
        try {
            ApiUrls.init(app);
            assertEquals("https://api.test.example", ApiUrls.lotteryBaseUrl);
            assertEquals("https://mall.test.example/api/", ApiUrls.mallBaseUrl);
            assertEquals("https://feed.appsite.example/", ApiUrls.feedBaseUrl);
            assertEquals("https://stat.appsite.example/", ApiUrls.statBaseUrl);
        } finally {
            ApiUrls.lotteryBaseUrl = lottery;
            ApiUrls.mallBaseUrl = mall;
        }
    }
}
