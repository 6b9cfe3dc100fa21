/*
 * Bottom-anchored dialog showing one image loaded from a URL, with a fade-in on show and a
 * fade-out that must finish before the dialog really cancels. The constructor prepares the image
 * loader and display options, onCreate looks up the views, and setUrl then fills the image.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.view.wheel.BaseDialog;

/**
 * 底部tab dialog
 */

public class BottomTabDialog extends BaseDialog {

    private ImageView imageView;
    private View layout;

    private String url;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public BottomTabDialog(Context context) {
        super(context);
        imageLoader = BaseApplication.getImageLoader(context);
        // RGB_565 uses half the memory per pixel of ARGB_8888; the same center-tab drawable stands
        // in while loading, for an empty URI and on failure, and loaded images are cached in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.tab_center_normal).showImageForEmptyUri(R
                        .drawable.tab_center_normal)
                .showImageOnFail(R.drawable.tab_center_normal).cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tab_bottom);
        getWindow().setGravity(Gravity.BOTTOM);
        imageView = (ImageView) findViewById(R.id.subscription);
        layout = findViewById(R.id.tab_bottom_layout);
        // Touches outside do not cancel, so the fade-out path in cancel() runs only through back
        // presses or explicit calls.
        setCanceledOnTouchOutside(false);
        resetWidth();
    }

    @Override
    public void show() {
        // super.show() runs first because the first show triggers onCreate, which is what assigns
        // layout.
        super.show();
        layout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
    }

    @Override
    public void cancel() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real cancel runs only when the fade-out ends, so the dialog stays on screen
                // for the animation's length.
                BottomTabDialog.super.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        layout.startAnimation(animation);
    }

    public void setUrl(String url) {
        // imageView is assigned in onCreate, so this needs the dialog to have been created first;
        // a null or empty URL shows the not-set drawable instead of loading.
        this.url = url;
        if (!TextUtils.isEmpty(url)) {
            imageLoader.displayImage(url, imageView, options);
        } else {
            imageView.setImageResource(R.drawable.tab_center_notset_normal);
        }
    }
}
