/*
 * Image view that runs a scale animation whenever it is visible and clears it whenever it is
 * hidden or gone.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralvador.lottery.R;

public class ProgressImageView extends ImageView {
	public ProgressImageView(Context context) {
		super(context);
	}

	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    private Animation animation;

    @Override
    protected void onFinishInflate() {
        // The animation is loaded only here, so it exists only for views inflated from layout XML.
        // A view that is already visible after inflation gets the animation attached at once.
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_empty_view);
        if(this.getVisibility() == View.VISIBLE){
            this.setAnimation(animation);
        }
        super.onFinishInflate();
    }

    @Override
    public void setVisibility(int visibility) {
        // Any value other than VISIBLE, whether INVISIBLE or GONE, stops the animation.
        if(visibility == View.VISIBLE){
            startAnimation(animation);
        }else{
            clearAnimation();
        }
        super.setVisibility(visibility);
    }
}
