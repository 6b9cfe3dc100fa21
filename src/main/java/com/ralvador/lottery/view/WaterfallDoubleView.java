/*
 * A row of two rounded images filled through a caller-supplied ImageLoader and
 * DisplayImageOptions. Child lookup runs in the constructors and again in setData, because
 * children declared in XML are added only after the constructor returns. setData must therefore be
 * called once children with ids img1 and img2 exist; otherwise, the loader receives null target
 * views.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralvador.lottery.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.view.roundimage.RoundedImageView;

/**
 * 瀑布流单条Item
 */
public class WaterfallDoubleView extends LinearLayout {

    RoundedImageView mImg1, mImg2;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public WaterfallDoubleView(Context context) {
        super(context);
        init();
    }

    public WaterfallDoubleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterfallDoubleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        initView();
    }

    private void initView(){
        // Before any children are attached, both lookups return null.
        mImg1 = (RoundedImageView) findViewById(R.id.img1);
        mImg2 = (RoundedImageView) findViewById(R.id.img2);
    }

    public void setData(ImageLoader imageLoader, final DisplayImageOptions options, String img1,String img2) {
        this.imageLoader = imageLoader;
        this.options = options;
        // Repeating the lookup picks up children that were added after construction.
        initView();
        // Both images use the same loader and options; each URL goes to its own view.
        imageLoader.displayImage(img1, mImg1, options);
        imageLoader.displayImage(img2, mImg2, options);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
