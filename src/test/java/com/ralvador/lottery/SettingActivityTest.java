package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.util.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen's server line (debug builds only) and font size, saved and read back by the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String[] urls = NewsDetailActivityTest.serverUrls();

    @After
    public void restore() {
        BaseApplication.debugOnLaunch = false;
        NewsDetailActivityTest.restore(urls);
    }

    SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void aServerLineChosenInADebugBuildIsUsedAtOnceAndAtTheNextStart() {
        assertEquals(View.GONE, open().findViewById(R.id.chang_line).getVisibility());
        BaseApplication.debugOnLaunch = true;
        SettingActivity screen = open();
        screen.findViewById(R.id.chang_line).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View lines = popup.getContentView();
        lines.findViewById(R.id.user_defined).performClick();
        ((EditText) lines.findViewById(R.id.user_line)).setText("http://127.0.0.1:8123");
        lines.findViewById(R.id.comfirm).performClick();

        assertEquals(false, popup.isShowing());
        assertEquals("http://127.0.0.1:8123", ApiUrls.lotteryBaseUrl);
        ApiUrls.lotteryBaseUrl = urls[0];
        ApiUrls.init(app);
        assertEquals("http://127.0.0.1:8123", ApiUrls.lotteryBaseUrl);
        assertEquals(urls[1], ApiUrls.mallBaseUrl);
    }

    @Test
    public void aChosenFontSizeIsSavedAndCheckedWhenTheScreenOpensAgain() {
        ((RadioGroup) open().findViewById(R.id.radio_group)).check(2);
        assertEquals(75, AppPreferences.getFontSize(app));
        assertEquals(2, ((RadioGroup) open().findViewById(R.id.radio_group)).getCheckedRadioButtonId());
    }
}
