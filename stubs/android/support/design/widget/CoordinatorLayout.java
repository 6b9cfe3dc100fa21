// Stand-in for the Android support library's CoordinatorLayout, written from this project's
// callers. Children are laid out as in a FrameLayout, except that a child whose layout_behavior is
// AppBarLayout.ScrollingViewBehavior sits right below the AppBarLayout and moves with it. Nested
// scrolls from inside collapse the AppBarLayout before its content scrolls up, and expand it once
// the content is back at its top.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {

    public CoordinatorLayout(Context context) {
        this(context, null);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    AppBarLayout findAppBar() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AppBarLayout) return (AppBarLayout) getChildAt(i);
        }
        return null;
    }

    private static boolean followsAppBar(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams && ((LayoutParams) lp).mBehavior instanceof AppBarLayout.ScrollingViewBehavior;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof AppBarLayout && child.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.mBehavior == null) lp.setBehavior(new AppBarLayout.Behavior());
            if (lp.mBehavior instanceof AppBarLayout.Behavior) ((AppBarLayout.Behavior) lp.mBehavior).mChild = (AppBarLayout) child;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        AppBarLayout appBar = findAppBar();
        if (appBar == null) return;
        int available = getMeasuredHeight() - getPaddingTop() - getPaddingBottom()
                - appBar.getMeasuredHeight() + appBar.getTotalScrollRange();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || !followsAppBar(child)) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(Math.max(0, available - lp.topMargin - lp.bottomMargin),
                    lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight()
                    + lp.leftMargin + lp.rightMargin, lp.width), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        AppBarLayout appBar = findAppBar();
        if (appBar == null) return;
        appBar.offsetTopAndBottom(appBar.getTopAndBottomOffset());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || !followsAppBar(child)) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int t = (appBar.getVisibility() == GONE ? getPaddingTop() : appBar.getBottom()) + lp.topMargin;
            child.layout(child.getLeft(), t, child.getRight(), t + child.getMeasuredHeight());
        }
    }

    /** The AppBarLayout moved by dy: its followers move with it. */
    void onAppBarMoved(AppBarLayout appBar, int dy) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != appBar && followsAppBar(child)) child.offsetTopAndBottom(dy);
        }
    }

    // ---------------- nested scrolling ----------------

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        AppBarLayout appBar = findAppBar();
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0 && appBar != null
                && appBar.getVisibility() != GONE && appBar.getTotalScrollRange() > 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        AppBarLayout appBar = findAppBar();
        if (appBar != null && dy > 0) { // content moves up: collapse the bar first
            consumed[1] = -appBar.moveBy(-dy);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        AppBarLayout appBar = findAppBar();
        if (appBar != null && dyUnconsumed < 0) { // content at its top and pulled down: expand the bar
            appBar.moveBy(-dyUnconsumed);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        AppBarLayout appBar = findAppBar();
        if (appBar != null && !consumed && velocityY < 0) {
            appBar.setExpanded(true, true);
            return true;
        }
        return false;
    }

    // ---------------- layout params ----------------

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) return new LayoutParams((LayoutParams) p);
        if (p instanceof MarginLayoutParams) return new LayoutParams((MarginLayoutParams) p);
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public abstract static class Behavior<V extends View> {
        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        Behavior mBehavior;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            mBehavior = parseBehavior(c, attrs);
        }

        public LayoutParams(LayoutParams p) {
            super((MarginLayoutParams) p);
            gravity = p.gravity;
            mBehavior = p.mBehavior;
        }

        public LayoutParams(MarginLayoutParams p) {
            super(p);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public Behavior getBehavior() {
            return mBehavior;
        }

        public void setBehavior(Behavior behavior) {
            mBehavior = behavior;
        }

        /** Makes the Behavior that the app:layout_behavior attribute names, if there is one. */
        static Behavior parseBehavior(Context c, AttributeSet attrs) {
            if (attrs == null) return null;
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (!"layout_behavior".equals(attrs.getAttributeName(i))) continue;
                int res = attrs.getAttributeResourceValue(i, 0);
                String name = res != 0 ? c.getString(res) : attrs.getAttributeValue(i);
                if (name == null || name.isEmpty()) return null;
                if (name.startsWith(".")) name = c.getPackageName() + name;
                try {
                    return (Behavior) Class.forName(name).getConstructor(Context.class, AttributeSet.class).newInstance(c, attrs);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Could not inflate Behavior subclass " + name, e);
                }
            }
            return null;
        }
    }
}
