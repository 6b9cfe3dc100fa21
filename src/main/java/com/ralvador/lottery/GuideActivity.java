/*
 * Shows a full-screen guide whose image plays a frame animation, and closes on a tap. Every call
 * to finish marks the guide as seen in the app preferences under a key with a per-context suffix.
 */
package com.ralvador.lottery;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;

public class GuideActivity extends BaseActivity implements View.OnClickListener{
    private AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so these calls come before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide).setOnClickListener(this);

        ImageView imageView = ((ImageView) findViewById(R.id.image));
        // The cast assumes the layout gives this image an AnimationDrawable.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    @Override
    public boolean needTitleTransparent() {
        return false;
    }

    @Override
    public boolean isFlingEnable() {
        return false;
    }

    /**
     * The flag is written on every finish, including the back button and the tap below; commit
     * writes synchronously.
     */
    @Override public void finish() {
        super.finish();
        AppPreferences.getAppPreferences().edit()
                .putBoolean("MAIN_TOURNAMENT_GUIDE" + CommonUtils.getPreferenceKeySuffix(getApplicationContext()), false)
                .commit();

    }

    @Override public void onClick(View v) {
        finish();
    }
}
