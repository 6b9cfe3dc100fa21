/*
 * An ImageView that always measures itself as a square whose side follows the width constraint.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);

    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec too; an exact 300 px width therefore gives a
        // 300 px height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);   //将高设置为和宽一样大即可
    }
}
