// Stand-in for the Android support library's RecyclerView, written from this project's callers.
// It creates a ViewHolder for every item of its Adapter, binds it, lays the item views out one
// after another (or in rows of spans) as its LayoutManager says, and scrolls them by drag, fling
// and the scroll calls. It does not recycle views: after a notify call the holders it has are bound
// again where their view type still matches, and new ones are made where it does not.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    private OnScrollListener mScrollListener;
    private final RecycledViewPool mRecycledViewPool = new RecycledViewPool();
    final State mState = new State();
    private boolean mDataChanged;
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mPendingPosition = NO_POSITION;
    private int mPendingOffset;
    private SmoothScroller mPendingSmooth; // null: jump there
    int mContentExtent; // length of all items along the scrolling axis, padding included
    int mOffset; // how far the content is scrolled along its axis; children sit at their place less this
    final OverScroller mScroller;
    private final int mTouchSlop, mMinFlingVelocity, mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mInitialX, mInitialY, mLastX, mLastY;
    private final Rect mTmpRect = new Rect();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
        setClipToPadding(true);
        setNestedScrollingEnabled(true);
    }

    // ---------------- adapter, layout manager, decorations, listeners ----------------

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.mRecyclerViews.remove(this);
        mAdapter = adapter;
        removeAllViews();
        mHolders.clear();
        if (adapter != null) adapter.mRecyclerViews.add(this);
        markDataChanged();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) mLayout.mRecyclerView = null;
        mLayout = layout;
        if (layout != null) layout.mRecyclerView = this;
        mOffset = 0;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        requestLayout();
        invalidate();
    }

    @Deprecated
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Views are never cached here (nothing is recycled), so there is no cache to size. */
    public void setItemViewCacheSize(int size) {
    }

    public RecycledViewPool getRecycledViewPool() {
        return mRecycledViewPool;
    }

    public int getScrollState() {
        return mScrollState;
    }

    // ---------------- holders ----------------

    void markDataChanged() {
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    /** Brings the holders in line with the adapter: one bound holder per item, in order. */
    @SuppressWarnings("unchecked")
    void syncHolders() {
        mDataChanged = false;
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        mState.mItemCount = count;
        ArrayList<ViewHolder> old = new ArrayList<>(mHolders);
        mHolders.clear();
        for (int pos = 0; pos < count; pos++) {
            int type = mAdapter.getItemViewType(pos);
            ViewHolder holder = null;
            for (int i = 0; i < old.size(); i++) { // reuse a holder of the same type, keeping order
                if (old.get(i).mItemViewType == type) {
                    holder = old.remove(i);
                    break;
                }
            }
            if (holder == null) {
                holder = mAdapter.onCreateViewHolder(this, type);
                holder.mItemViewType = type;
            }
            holder.mOwner = this;
            holder.mPosition = pos;
            mAdapter.onBindViewHolder(holder, pos);
            mHolders.add(holder);
        }
        for (ViewHolder gone : old) {
            gone.mPosition = NO_POSITION;
            gone.mOwner = null;
        }
        // put the item views in adapter order as the children
        for (int i = 0; i < mHolders.size(); i++) {
            View v = mHolders.get(i).itemView;
            if (i < getChildCount() && getChildAt(i) == v) continue;
            if (v.getParent() == this) removeViewInLayout(v);
            else if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (!(lp instanceof LayoutParams)) {
                lp = lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
            }
            addViewInLayout(v, i, lp, true);
        }
        while (getChildCount() > mHolders.size()) removeViewInLayout(getChildAt(getChildCount() - 1));
        for (ViewHolder h : mHolders) ((LayoutParams) h.itemView.getLayoutParams()).mViewHolder = h;
    }

    public ViewHolder getChildViewHolder(View child) {
        ViewGroup.LayoutParams lp = child == null ? null : child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).mViewHolder : null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder h = getChildViewHolder(child);
        return h == null ? NO_POSITION : h.getAdapterPosition();
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < mHolders.size() ? mHolders.get(position) : null;
    }

    // ---------------- measure, layout, draw ----------------

    boolean isVertical() {
        return mLayout == null || mLayout.isVertical();
    }

    void getItemDecorInsets(View child, Rect out) {
        out.set(0, 0, 0, 0);
        Rect r = mTmpRect;
        for (ItemDecoration d : mItemDecorations) {
            r.set(0, 0, 0, 0);
            d.getItemOffsets(r, child, this, mState);
            out.left += r.left;
            out.top += r.top;
            out.right += r.right;
            out.bottom += r.bottom;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mDataChanged) syncHolders();
        int wMode = MeasureSpec.getMode(widthSpec), hMode = MeasureSpec.getMode(heightSpec);
        int width = MeasureSpec.getSize(widthSpec), height = MeasureSpec.getSize(heightSpec);
        if (mLayout == null) {
            setMeasuredDimension(wMode == MeasureSpec.UNSPECIFIED ? 0 : width, hMode == MeasureSpec.UNSPECIFIED ? 0 : height);
            return;
        }
        boolean vertical = isVertical();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossMode = vertical ? wMode : hMode;
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int crossSize = MeasureSpec.getSize(crossSpec);
        int mainPadding = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int mainSpec = vertical ? heightSpec : widthSpec;
        int[] extents = mLayout.measureItems(this, crossMode == MeasureSpec.UNSPECIFIED ? -1 : crossSize - crossPadding,
                MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(mainSpec) - mainPadding), MeasureSpec.getMode(mainSpec)));
        int content = extents[0] + mainPadding;
        int cross = extents[1] + crossPadding;
        mContentExtent = content;
        int w, h;
        if (vertical) {
            w = wMode == MeasureSpec.EXACTLY ? width : wMode == MeasureSpec.AT_MOST ? Math.min(width, cross) : cross;
            h = hMode == MeasureSpec.EXACTLY ? height : hMode == MeasureSpec.AT_MOST ? Math.min(height, content) : content;
        } else {
            h = hMode == MeasureSpec.EXACTLY ? height : hMode == MeasureSpec.AT_MOST ? Math.min(height, cross) : cross;
            w = wMode == MeasureSpec.EXACTLY ? width : wMode == MeasureSpec.AT_MOST ? Math.min(width, content) : content;
        }
        setMeasuredDimension(Math.max(w, getSuggestedMinimumWidth()), Math.max(h, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mDataChanged) {
            syncHolders();
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        }
        if (mLayout == null) return;
        mLayout.layoutItems(this);
        int old = scrollOffset();
        if (mPendingPosition != NO_POSITION) {
            int pos = mPendingPosition;
            mPendingPosition = NO_POSITION;
            scrollToPositionInternal(pos, mPendingOffset, mPendingSmooth);
        } else {
            int clamped = clampOffset(old);
            if (clamped != old) scrollToOffset(clamped);
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration d : mItemDecorations) d.onDraw(c, this, mState);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration d : mItemDecorations) d.onDrawOver(c, this, mState);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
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

    // ---------------- scrolling ----------------

    int scrollOffset() {
        return mOffset;
    }

    int maxOffset() {
        int viewport = isVertical() ? getHeight() : getWidth();
        return Math.max(0, mContentExtent - viewport);
    }

    int clampOffset(int offset) {
        return Math.max(0, Math.min(offset, maxOffset()));
    }

    /** Moves the content to the given offset along the scrolling axis; tells the listeners. */
    void scrollToOffset(int offset) {
        offset = clampOffset(offset);
        int delta = offset - scrollOffset();
        if (delta == 0) return;
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            if (isVertical()) getChildAt(i).offsetTopAndBottom(-delta);
            else getChildAt(i).offsetLeftAndRight(-delta);
        }
        awakenScrollBars();
        invalidate();
        int dx = isVertical() ? 0 : delta, dy = isVertical() ? delta : 0;
        if (mScrollListener != null) mScrollListener.onScrolled(this, dx, dy);
    }

    void setScrollState(int state) {
        if (state == mScrollState) return;
        mScrollState = state;
        if (state != SCROLL_STATE_SETTLING) mScroller.abortAnimation();
        if (mScrollListener != null) mScrollListener.onScrollStateChanged(this, state);
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollToOffset(scrollOffset() + (isVertical() ? y : x));
    }

    public void smoothScrollBy(int dx, int dy) {
        int delta = isVertical() ? dy : dx;
        if (delta == 0) return;
        startSmoothScroll(scrollOffset(), delta, 250);
    }

    private void startSmoothScroll(int from, int delta, int duration) {
        setScrollState(SCROLL_STATE_SETTLING);
        if (isVertical()) mScroller.startScroll(0, from, 0, delta, duration);
        else mScroller.startScroll(from, 0, delta, 0, duration);
        postInvalidateOnAnimation();
    }

    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0, null);
    }

    public void smoothScrollToPosition(int position) {
        if (mLayout != null) mLayout.smoothScrollToPosition(this, mState, position);
    }

    void scrollToPositionWithOffset(int position, int offset, SmoothScroller smooth) {
        if (mDataChanged || isLayoutRequested() || getWidth() == 0) {
            mPendingPosition = position;
            mPendingOffset = offset;
            mPendingSmooth = smooth;
            requestLayout();
            return;
        }
        scrollToPositionInternal(position, offset, smooth);
    }

    private void scrollToPositionInternal(int position, int offset, SmoothScroller smooth) {
        if (smooth != null) position = Math.min(position, mHolders.size() - 1); // a smooth scroll past the end stops at the last item
        if (position < 0 || position >= mHolders.size()) return;
        View v = mHolders.get(position).itemView;
        getItemDecorInsets(v, mTmpRect);
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        int start = mOffset + (isVertical() ? v.getTop() - lp.topMargin - mTmpRect.top - getPaddingTop()
                : v.getLeft() - lp.leftMargin - mTmpRect.left - getPaddingLeft());
        int target = clampOffset(start - offset);
        if (smooth != null) {
            int delta = target - scrollOffset();
            if (delta != 0) startSmoothScroll(scrollOffset(), delta, smooth.calculateTimeForScrolling(delta));
        } else {
            setScrollState(SCROLL_STATE_IDLE);
            scrollToOffset(target);
        }
    }

    @Override
    public void computeScroll() {
        if (mScrollState == SCROLL_STATE_SETTLING) {
            if (mScroller.computeScrollOffset()) {
                int target = isVertical() ? mScroller.getCurrY() : mScroller.getCurrX();
                scrollToOffset(target);
                if (clampOffset(target) != target) {
                    setScrollState(SCROLL_STATE_IDLE);
                } else {
                    postInvalidateOnAnimation();
                }
            } else {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    }

    public boolean fling(int velocityX, int velocityY) {
        int v = isVertical() ? velocityY : velocityX;
        if (Math.abs(v) < mMinFlingVelocity) return false;
        v = Math.max(-mMaxFlingVelocity, Math.min(v, mMaxFlingVelocity));
        setScrollState(SCROLL_STATE_SETTLING);
        if (isVertical()) mScroller.fling(0, scrollOffset(), 0, v, 0, 0, 0, maxOffset());
        else mScroller.fling(scrollOffset(), 0, v, 0, 0, maxOffset(), 0, 0);
        postInvalidateOnAnimation();
        return true;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (!isVertical()) return false;
        return direction < 0 ? mOffset > 0 : mOffset < maxOffset();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (isVertical()) return false;
        return direction < 0 ? mOffset > 0 : mOffset < maxOffset();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return isVertical() ? mContentExtent : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return isVertical() ? super.computeHorizontalScrollRange() : mContentExtent;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return isVertical() ? mOffset : 0;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return isVertical() ? 0 : mOffset;
    }

    // ---------------- touch ----------------
    // Finger moves are measured on the screen (raw coordinates), since nested scrolling may move
    // this view under the finger.

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = mLastX = e.getRawX();
                mInitialY = mLastY = e.getRawY();
                trackVelocity(e, true);
                startNestedScroll(isVertical() ? SCROLL_AXIS_VERTICAL : SCROLL_AXIS_HORIZONTAL);
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    startDragging();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(e, false);
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    float d = isVertical() ? e.getRawY() - mInitialY : e.getRawX() - mInitialX;
                    float across = isVertical() ? e.getRawX() - mInitialX : e.getRawY() - mInitialY;
                    if (Math.abs(d) > mTouchSlop && Math.abs(d) >= Math.abs(across)
                            && (canScrollAlong(d) || hasNestedScrollingParent())) {
                        mLastX = e.getRawX();
                        mLastY = e.getRawY();
                        startDragging();
                    }
                }
                return mScrollState == SCROLL_STATE_DRAGGING;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) setScrollState(SCROLL_STATE_IDLE);
                stopNestedScroll();
                return false;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    private boolean canScrollAlong(float fingerDelta) {
        return isVertical() ? canScrollVertically(fingerDelta < 0 ? 1 : -1) : canScrollHorizontally(fingerDelta < 0 ? 1 : -1);
    }

    private void startDragging() {
        ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null) return false;
        boolean vertical = isVertical();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = mLastX = e.getRawX();
                mInitialY = mLastY = e.getRawY();
                trackVelocity(e, true);
                startNestedScroll(vertical ? SCROLL_AXIS_VERTICAL : SCROLL_AXIS_HORIZONTAL);
                break;
            case MotionEvent.ACTION_MOVE: {
                trackVelocity(e, false);
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    float d = vertical ? e.getRawY() - mInitialY : e.getRawX() - mInitialX;
                    if (Math.abs(d) <= mTouchSlop) break;
                    startDragging();
                }
                int delta = (int) (vertical ? mLastY - e.getRawY() : mLastX - e.getRawX());
                if (delta != 0) {
                    mLastX = e.getRawX();
                    mLastY = e.getRawY();
                    int[] consumed = new int[2];
                    if (dispatchNestedPreScroll(vertical ? 0 : delta, vertical ? delta : 0, consumed, null)) {
                        delta -= consumed[vertical ? 1 : 0];
                    }
                    int before = mOffset;
                    scrollToOffset(mOffset + delta);
                    int used = mOffset - before, left = delta - used;
                    dispatchNestedScroll(vertical ? 0 : used, vertical ? used : 0, vertical ? 0 : left, vertical ? left : 0, null);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                trackVelocity(e, false);
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int vx = (int) -mVelocityTracker.getXVelocity(), vy = (int) -mVelocityTracker.getYVelocity();
                    boolean flung = false;
                    if (!dispatchNestedPreFling(vx, vy)) {
                        boolean can = vertical ? canScrollVertically(vy) : canScrollHorizontally(vx);
                        dispatchNestedFling(vx, vy, can);
                        flung = can && fling(vx, vy);
                    }
                    if (!flung) setScrollState(SCROLL_STATE_IDLE);
                }
                releaseVelocity();
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) setScrollState(SCROLL_STATE_IDLE);
                releaseVelocity();
                stopNestedScroll();
                break;
        }
        return true;
    }

    private void trackVelocity(MotionEvent e, boolean reset) {
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        if (reset) mVelocityTracker.clear();
        MotionEvent onScreen = MotionEvent.obtain(e);
        onScreen.setLocation(e.getRawX(), e.getRawY());
        mVelocityTracker.addMovement(onScreen);
        onScreen.recycle();
    }

    private void releaseVelocity() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private final ArrayList<OnItemTouchListener> mOnItemTouchListeners = new ArrayList<>();
    private OnItemTouchListener mActiveOnItemTouchListener;

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mOnItemTouchListeners.add(listener);
    }

    public void removeOnItemTouchListener(OnItemTouchListener listener) {
        mOnItemTouchListeners.remove(listener);
        if (mActiveOnItemTouchListener == listener) mActiveOnItemTouchListener = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (mActiveOnItemTouchListener != null) {
            mActiveOnItemTouchListener.onTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) mActiveOnItemTouchListener = null;
            return true;
        }
        for (OnItemTouchListener l : new ArrayList<>(mOnItemTouchListeners)) {
            if (l.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_DOWN) {
                mActiveOnItemTouchListener = l;
                MotionEvent cancel = MotionEvent.obtain(e);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                setScrollState(SCROLL_STATE_IDLE);
                return true;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    // ---------------- nested types ----------------

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> mRecyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        private void changed() {
            for (RecyclerView rv : new ArrayList<>(mRecyclerViews)) rv.markDataChanged();
        }

        private void removed(int start, int count) {
            for (RecyclerView rv : mRecyclerViews) {
                for (int i = 0; i < count && start < rv.mHolders.size(); i++) rv.mHolders.remove(start);
            }
            changed();
        }

        public final void notifyDataSetChanged() {
            changed();
        }

        public final void notifyItemChanged(int position) {
            changed();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            changed();
        }

        public final void notifyItemInserted(int position) {
            changed();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            changed();
        }

        public final void notifyItemRemoved(int position) {
            removed(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            removed(positionStart, itemCount);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (RecyclerView rv : mRecyclerViews) { // the moved item keeps its holder
                List<ViewHolder> h = rv.mHolders;
                if (fromPosition < h.size() && toPosition < h.size()) h.add(toPosition, h.remove(fromPosition));
            }
            changed();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;
        RecyclerView mOwner;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mOwner == null ? NO_POSITION : mPosition;
        }

        @Deprecated
        public final int getPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

    }

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder mViewHolder;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((ViewGroup.LayoutParams) source);
            leftMargin = source.leftMargin;
            topMargin = source.topMargin;
            rightMargin = source.rightMargin;
            bottomMargin = source.bottomMargin;
        }

        public int getViewAdapterPosition() {
            return mViewHolder == null ? NO_POSITION : mViewHolder.getAdapterPosition();
        }

    }

    /** Sees the touches of a RecyclerView before it and its items do, and may take them over. */
    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }
    }

    public static class State {
        int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }
    }

    /** Holds no views, as nothing is recycled; clear() has nothing to drop. */
    public static class RecycledViewPool {
        public void clear() {
        }
    }

    public abstract static class SmoothScroller {
        private int mTargetPosition = NO_POSITION;

        public void setTargetPosition(int targetPosition) {
            mTargetPosition = targetPosition;
        }

        public int getTargetPosition() {
            return mTargetPosition;
        }

        abstract int calculateTimeForScrolling(int dx);
    }

    /** Places the item views of a RecyclerView; LinearLayoutManager does the work. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        abstract boolean isVertical();

        /**
         * Measures every item in crossSpace (-1: unbounded) across and mainSpec along the scrolling
         * axis; returns {extent along the scrolling axis, largest cross extent}.
         */
        abstract int[] measureItems(RecyclerView rv, int crossSpace, int mainSpec);

        abstract void layoutItems(RecyclerView rv);

        public void setAutoMeasureEnabled(boolean enabled) {
        }

        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return mRecyclerView == null ? null : mRecyclerView.getChildAt(index);
        }

        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
        }

        public void startSmoothScroll(SmoothScroller smoothScroller) {
            if (mRecyclerView != null) mRecyclerView.scrollToPositionWithOffset(smoothScroller.getTargetPosition(), 0, smoothScroller);
        }

        public View findViewByPosition(int position) {
            if (mRecyclerView == null) return null;
            ViewHolder h = mRecyclerView.findViewHolderForAdapterPosition(position);
            return h == null ? null : h.itemView;
        }
    }
}
