// Stand-in for the Android support library's DrawerLayout, written from this project's callers.
// Children are laid out as in a FrameLayout; a child whose layout_gravity is start/left (or
// end/right) is a drawer, kept out of sight until openDrawer slides it in. A tap outside an open
// drawer, or closeDrawers, slides it out again; the DrawerListeners hear of every step.
package android.support.v4.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private final List<DrawerListener> mListeners = new ArrayList<>();

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDrawerListener(DrawerListener listener) {
        mListeners.add(listener);
    }

    private int absoluteGravity(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private View findDrawer(int gravity) {
        int wanted = absoluteGravity(gravity);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && absoluteGravity(((LayoutParams) child.getLayoutParams()).gravity) == wanted) return child;
        }
        return null;
    }

    private boolean isDrawer(View child) {
        int g = absoluteGravity(((LayoutParams) child.getLayoutParams()).gravity);
        return g == Gravity.LEFT || g == Gravity.RIGHT;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child)) place(child, ((LayoutParams) child.getLayoutParams()).onScreen);
        }
    }

    /** Shows the given fraction (0..1) of the drawer. */
    private void place(View drawer, float offset) {
        LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
        lp.onScreen = offset;
        boolean left = absoluteGravity(lp.gravity) == Gravity.LEFT;
        drawer.setTranslationX((left ? -1 : 1) * drawer.getWidth() * (1 - offset));
        drawer.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && ((LayoutParams) drawer.getLayoutParams()).onScreen == 1f;
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) throw new IllegalArgumentException("No drawer view found with gravity " + Gravity.toString(gravity));
        slide(drawer, 1f);
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && ((LayoutParams) child.getLayoutParams()).onScreen > 0) slide(child, 0f);
        }
    }

    private void slide(final View drawer, final float to) {
        final LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
        if (lp.animator != null) lp.animator.cancel();
        if (lp.onScreen == to) return;
        for (DrawerListener l : new ArrayList<>(mListeners)) l.onDrawerStateChanged(STATE_SETTLING);
        ValueAnimator animator = ValueAnimator.ofFloat(lp.onScreen, to);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator a) {
                place(drawer, (Float) a.getAnimatedValue());
                for (DrawerListener l : new ArrayList<>(mListeners)) l.onDrawerSlide(drawer, lp.onScreen);
                if (a.getAnimatedFraction() >= 1f) {
                    lp.animator = null;
                    for (DrawerListener l : new ArrayList<>(mListeners)) {
                        if (to == 1f) l.onDrawerOpened(drawer);
                        else l.onDrawerClosed(drawer);
                        l.onDrawerStateChanged(STATE_IDLE);
                    }
                }
            }
        });
        lp.animator = animator;
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return openDrawerAt(ev) != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) closeDrawers();
        return true;
    }

    /** An open drawer that the touch falls outside of, if any. */
    private View openDrawerAt(MotionEvent ev) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && ((LayoutParams) child.getLayoutParams()).onScreen > 0) {
                float x = ev.getX();
                if (x < child.getLeft() + child.getTranslationX() || x >= child.getRight() + child.getTranslationX()) return child;
            }
        }
        return null;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return p instanceof FrameLayout.LayoutParams ? new LayoutParams((FrameLayout.LayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        float onScreen;
        ValueAnimator animator;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(FrameLayout.LayoutParams source) {
            super(source);
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
