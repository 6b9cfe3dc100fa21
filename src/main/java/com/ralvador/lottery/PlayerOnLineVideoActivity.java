package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Plays a video from its source page ("url"; its kind in "type") in the web player of
 * {@link OnLineVideoActivity}, full screen when the page asks for it.
 */
public class PlayerOnLineVideoActivity extends OnLineVideoActivity {

    /** Argument of VideoFragment: the fragment plays inside this screen. */
    public static final String IS_FROM_PLAYER_ON_LINE_VIDEO_ACTIVITY = "is_from_player_on_line_video_activity";

    public static Intent getIntent(Context context, String src, String type) {
        Intent intent = new Intent(context, PlayerOnLineVideoActivity.class);
        intent.putExtra("url", src);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("channel") == null) {
            getIntent().putExtra("channel", getIntent().getStringExtra("url"));
        }
        super.onCreate(savedInstanceState);
    }
}
