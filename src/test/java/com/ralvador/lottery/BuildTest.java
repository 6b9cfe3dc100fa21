package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The build hands Robolectric the app's manifest and resources. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void launcherIsTheSplashScreenAndResourcesLoad() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        assertEquals("com.ralvador.lottery.BaseSplashActivity", found.get(0).activityInfo.name);
        assertEquals("小红单", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
