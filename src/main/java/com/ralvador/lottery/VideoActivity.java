/*
 * Hosts one VideoFragment, passing it the url, title, refer, type and FROM_THREAD values that
 * newIntance packs into the launching intent. When the activity is recreated, the fragment is
 * looked up by its container id rather than added a second time. Touches on the activity are
 * forwarded to the fragment, and finish plays the matching exit animation.
 */
package com.ralvador.lottery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;

import com.ralvador.lottery.fragment.VideoFragment;
import com.github.mzule.activityrouter.annotation.Router;

@Router
public class VideoActivity extends BaseFragmentActivity {
    private VideoFragment fragment;
    /**
     * Starts VideoActivity with the given values as extras and plays the entry animation; a
     * context that is not an Activity starts nothing.
     */
    public static void newIntance(Context context,String url, String title, String refer, String type, boolean fromTread) {
        Intent intent = new Intent(context, VideoActivity.class);
        Bundle bundle = new Bundle();
        /**
         * url 视频地址
         * title 视频标题
         * refer 视频来源
         * **/
        bundle.putString("url",url);
        bundle.putString("title",title);
        bundle.putString("refer", refer);
        bundle.putString("type", type);
        bundle.putBoolean("FROM_THREAD", fromTread);
        intent.putExtras(bundle);
        if (context instanceof  Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.show_picture_anim_in,0);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("url");
        String title = bundle.getString("title");
        String refer = bundle.getString("refer");
        String type = bundle.getString("type");
        boolean fromThread = bundle.getBoolean("FROM_THREAD");

        // After recreation the fragment manager has already restored the fragment into
        // R.id.fragment, so it is reused. On a fresh start fragment stays null and a new one is
        // added.
        if (savedInstanceState != null) {
            fragment = (VideoFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        }
        if (fragment == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            fragment = VideoFragment.newIntance(url,title,refer, type, fromThread);
            ft.add(R.id.fragment,fragment);
            ft.commitAllowingStateLoss();
        }

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.show_picture_anim_out);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch events reach the fragment before default handling. fragment is never null here,
        // because onCreate always finds or adds one.
        fragment.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
    @Override
    public boolean needTitleTransparent(){
        return false;
    }
}
