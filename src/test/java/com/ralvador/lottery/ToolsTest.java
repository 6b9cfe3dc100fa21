package com.ralvador.lottery;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.ui.game.BattleArrayMasterEditActivity;
import com.ralvador.lottery.view.BattleArrayEditView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings jobs, share, AppService actions, download and the app's other tools. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    @Rule
    public StartApp.Api api = new StartApp.Api();

    @Test
    public void lineupTapOnAPlayerPlacesHimOnTheChosenPosition() throws Exception {
        api.answer("data/lineup/all", "{\"players\": [{\"person_id\": \"7\", \"name\": \"梅西\"}], \"teams\": []}");
        BattleArrayMasterEditActivity editor = Robolectric.buildActivity(BattleArrayMasterEditActivity.class,
                SchemeRouter.buildIntent(RuntimeEnvironment.getApplication(), "xiaohongdan:///usertools/tacticsmanager", "阵容", false))
                .setup().get();
        StartApp.run(1000);
        BattleArrayEditView pitch = (BattleArrayEditView) editor.findViewById(R.id.battle_edit_view);
        pitch.draw(new Canvas(Bitmap.createBitmap(pitch.getWidth(), pitch.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis(); // the goalkeeper's place, bottom centre of the pitch
        pitch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pitch.getWidth() / 2f, pitch.getHeight() * 690 / 814f, 0));

        ViewGroup row = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.gv_list_hot)).getChildAt(0);
        row.getChildAt(0).performClick();
        StartApp.run(1000);
        assertEquals("梅西", pitch.getCurrentElementPlayerEntity().getName());
    }
}
