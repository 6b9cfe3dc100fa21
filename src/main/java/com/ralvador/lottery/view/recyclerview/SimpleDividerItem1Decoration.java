package com.ralvador.lottery.view.recyclerview;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纵向列表每项下方画一条 Drawable 分隔线（高度取其固有高度，至少 1px）
 */
public class SimpleDividerItem1Decoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public SimpleDividerItem1Decoration(Resources resources, int drawableRes) {
        mDivider = resources.getDrawable(drawableRes);
    }

    private int height() {
        return Math.max(1, mDivider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height());
            mDivider.draw(c);
        }
    }
}
