package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvador.lottery.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The country list of sign-up by SMS: recommended first, the rest by pinyin initial; a tap returns the code. */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeActivityTest {
    static String country(String key, String name, String code) {
        return "\"" + key + "\": {\"country\": \"" + name + "\", \"country_code\": \"" + key.toUpperCase()
                + "\", \"code\": \"" + code + "\"}";
    }

    @Test
    public void countriesAreSortedByPinyinInitialAndTheChosenCodeIsReturned() {
        // As SmsVerifyActivity keeps the server's /v2/sms/countries answer.
        AppPreferences.setCountry(RuntimeEnvironment.getApplication(), "{\"recommend\": {" + country("cn", "中国", "86")
                + "}, \"all\": {\"Y\": {" + country("gb", "英国", "44") + "}, \"B\": {" + country("br", "巴西", "55")
                + "}, \"A\": {" + country("au", "澳大利亚", "61") + ", " + country("ar", "阿根廷", "54") + "}}}");
        Activity screen = Robolectric.buildActivity(CountryCodeActivity.class, new Intent()).setup().get();
        ListView list = screen.findViewById(R.id.country_lvcountry);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals("中国", shown.get(0));
        assertTrue(shown.toString(), shown.subList(1, 3).containsAll(List.of("澳大利亚", "阿根廷")));
        assertEquals(List.of("巴西", "英国"), shown.subList(3, 5));

        list.performItemClick(list.getChildAt(3), 3, 3);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent chosen = shadowOf(screen).getResultIntent();
        assertEquals("55", chosen.getStringExtra("code"));
        assertEquals("BR", chosen.getStringExtra("country_code"));
    }
}
