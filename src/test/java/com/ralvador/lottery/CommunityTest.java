package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralvador.lottery.fragment.MainFeedFragment;
import com.ralvador.lottery.ui.base.create.thread.CreateThreadActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Comments, reports, my comments, threads and groups, group chat, @ friends, rankings. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    @Rule
    public StartApp.Api api = new StartApp.Api();

    @Test
    public void theCommentScreensTeamButtonShowsTheFeedTab() throws Exception {
        api.signIn(7, "球迷");
        MainActivity main = StartApp.start();
        BaseCommentActivity comments = Robolectric.buildActivity(BaseCommentActivity.class,
                new Intent(main, BaseCommentActivity.class).putExtra("NEWS_ID_KEY", 5L)).setup().get();
        // the comment rows keep their team icon hidden: the screen's listener for it is the button
        Field teamButton = BaseCommentActivity.class.getDeclaredField("mOnLoveTeamClickListener");
        teamButton.setAccessible(true);
        ((View.OnClickListener) teamButton.get(comments)).onClick(comments.findViewById(android.R.id.content));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        Intent feed = shadowOf(comments).getNextStartedActivity();
        ActivityInfo target = main.getPackageManager().resolveActivity(feed, 0).activityInfo;
        assertEquals(MainActivity.class.getName(), target.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, target.launchMode);
        StartApp.mainScreen.newIntent(feed);
        StartApp.run(500);
        List<Fragment> shown = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.fragmentRoot) shown.add(fragment);
        }
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof MainFeedFragment);
    }

    @Test
    public void theAlbumButtonOpensTheAppsPicker() {
        api.signIn(7, "球迷");
        CreateThreadActivity post = Robolectric.buildActivity(CreateThreadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateThreadActivity.class).putExtra("groupId", "253"))
                .setup().get();
        post.findViewById(R.id.item_enter_tool_photo).performClick();

        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(GalleryPickerActivity.class.getName(),
                post.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
    }
}
