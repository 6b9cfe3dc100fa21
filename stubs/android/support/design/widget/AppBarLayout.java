// Stand-in for the Android support library's AppBarLayout, written from this project's callers.
// A vertical LinearLayout at the top of a CoordinatorLayout that collapses upwards by the height of
// its leading children whose app:layout_scrollFlags include scroll (less their minimum height with
// exitUntilCollapsed); nested scrolls, drags on it (unless its DragCallback says no), flings and
// setExpanded move it, and its OnOffsetChangedListeners hear each new offset.
package android.support.design.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private int mOffset; // 0 when expanded, -getTotalScrollRange() when collapsed
    private final List<OnOffsetChangedListener> mListeners = new ArrayList<>();
    private ValueAnimator mAnimator;
    private final int mTouchSlop;
    private float mLastY, mInitialY;
    private boolean mDragging;

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeOnOffsetChangedListener(OnOffsetChangedListener listener) {
        mListeners.remove(listener);
    }

    public final int getTotalScrollRange() {
        int range = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if ((lp.mScrollFlags & LayoutParams.SCROLL_FLAG_SCROLL) == 0) break;
            range += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if ((lp.mScrollFlags & LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED) != 0) {
                range -= child.getMinimumHeight();
                break;
            }
        }
        return Math.max(0, range);
    }

    int getTopAndBottomOffset() {
        return mOffset;
    }

    /** Moves the bar by dy within its range; returns how far it moved. */
    int moveBy(int dy) {
        return setOffset(mOffset + dy);
    }

    int setOffset(int offset) {
        offset = Math.max(-getTotalScrollRange(), Math.min(0, offset));
        int dy = offset - mOffset;
        if (dy == 0) return 0;
        mOffset = offset;
        offsetTopAndBottom(dy);
        ViewParent parent = getParent();
        if (parent instanceof CoordinatorLayout) ((CoordinatorLayout) parent).onAppBarMoved(this, dy);
        for (OnOffsetChangedListener l : new ArrayList<>(mListeners)) l.onOffsetChanged(this, offset);
        return dy;
    }

    public void setExpanded(boolean expanded) {
        setExpanded(expanded, true);
    }

    public void setExpanded(boolean expanded, boolean animate) {
        animateTo(expanded ? 0 : -getTotalScrollRange(), animate && isLaidOut());
    }

    void animateTo(int offset, boolean animate) {
        if (mAnimator != null) mAnimator.cancel();
        if (!animate) {
            setOffset(offset);
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, offset);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator a) {
                setOffset((Integer) a.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int range = getTotalScrollRange();
        if (mOffset < -range) mOffset = -range; // the parent applies the offset after its layout
    }

    private boolean canDrag() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (!(lp instanceof CoordinatorLayout.LayoutParams)) return false;
        CoordinatorLayout.Behavior b = ((CoordinatorLayout.LayoutParams) lp).getBehavior();
        return b instanceof Behavior && (((Behavior) b).mDragCallback == null || ((Behavior) b).mDragCallback.canDrag(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = ev.getRawY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getRawY() - mInitialY) > mTouchSlop && canDrag()) {
                    mDragging = true;
                    mLastY = ev.getRawY();
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = ev.getRawY();
                return canDrag();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getRawY() - mInitialY) > mTouchSlop && canDrag()) mDragging = true;
                if (mDragging) {
                    moveBy((int) (ev.getRawY() - mLastY));
                    mLastY = ev.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LinearLayout.LayoutParams) return new LayoutParams((LinearLayout.LayoutParams) p);
        if (p instanceof MarginLayoutParams) return new LayoutParams((MarginLayoutParams) p);
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public static final int SCROLL_FLAG_SCROLL = 0x1;
        public static final int SCROLL_FLAG_EXIT_UNTIL_COLLAPSED = 0x2;
        int mScrollFlags;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
                if ("layout_scrollFlags".equals(attrs.getAttributeName(i))) mScrollFlags = parseFlags(attrs.getAttributeValue(i));
            }
        }

        public LayoutParams(LinearLayout.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams p) {
            super(p);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        /** The flags as a number ("0x3", "3") or as names ("scroll|exitUntilCollapsed"). */
        static int parseFlags(String value) {
            if (value == null) return 0;
            try {
                return Integer.decode(value.trim());
            } catch (NumberFormatException e) {
                int flags = 0;
                for (String name : value.split("\\|")) {
                    if (name.trim().equals("scroll")) flags |= SCROLL_FLAG_SCROLL;
                    if (name.trim().equals("exitUntilCollapsed")) flags |= SCROLL_FLAG_EXIT_UNTIL_COLLAPSED;
                }
                return flags;
            }
        }
    }

    /** The default Behavior of an AppBarLayout in a CoordinatorLayout. */
    public static class Behavior extends CoordinatorLayout.Behavior<AppBarLayout> {
        DragCallback mDragCallback;
        AppBarLayout mChild; // the AppBarLayout this Behavior is set on

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setDragCallback(DragCallback callback) {
            mDragCallback = callback;
        }

        /** Moves the bar to the given offset: 0 is fully expanded, -getTotalScrollRange() collapsed. */
        public boolean setTopAndBottomOffset(int offset) {
            return mChild != null && mChild.setOffset(offset) != 0;
        }

        /** A fling of the content: upward (velocityY > 0) collapses the bar, downward expands it. */
        public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                     float velocityX, float velocityY, boolean consumed) {
            if (consumed) return false;
            child.animateTo(velocityY < 0 ? 0 : -child.getTotalScrollRange(), child.isLaidOut());
            return true;
        }

        public abstract static class DragCallback {
            public abstract boolean canDrag(AppBarLayout appBarLayout);
        }
    }

    /** The Behavior of a CoordinatorLayout child that sits below the AppBarLayout and follows it. */
    public static class ScrollingViewBehavior extends CoordinatorLayout.Behavior<View> {
        public ScrollingViewBehavior() {
        }

        public ScrollingViewBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
