package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * AppBarLayout 中的折叠头部：头部随 AppBarLayout 上移收起，其中的 Toolbar 固定在顶部不动；
 * 最小高度为 Toolbar 的高度
 */
public class MyCollapsingToolbarLayout extends FrameLayout implements AppBarLayout.OnOffsetChangedListener {

    public MyCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public MyCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static boolean isToolbar(View child) {
        return child instanceof android.widget.Toolbar;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int min = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isToolbar(child)) min = Math.max(min, child.getMeasuredHeight());
        }
        setMinimumHeight(min);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) ((AppBarLayout) parent).addOnOffsetChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) ((AppBarLayout) parent).removeOnOffsetChangedListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isToolbar(child)) child.setTranslationY(-verticalOffset);
        }
    }
}
