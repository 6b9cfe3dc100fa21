// Stand-in for the Android support library's ItemTouchHelper, written from this project's callers:
// on a long press (or a startDrag call) the item under the finger follows it, and each time it
// passes over another item its Callback is asked to move it there.
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ItemTouchHelper implements RecyclerView.OnItemTouchListener {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;

    private final Callback mCallback;
    private RecyclerView mRecyclerView;
    private RecyclerView.ViewHolder mSelected;
    private float mDownX, mDownY, mLastX, mLastY;
    private int mSelectedStartLeft, mSelectedStartTop;
    private final Runnable mLongPress = new Runnable() {
        @Override public void run() {
            RecyclerView.ViewHolder h = holderUnder(mLastX, mLastY, null);
            if (h != null && mCallback.isLongPressDragEnabled()) startDrag(h);
        }
    };

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) return;
        if (mRecyclerView != null) mRecyclerView.removeOnItemTouchListener(this);
        mRecyclerView = recyclerView;
        if (recyclerView != null) recyclerView.addOnItemTouchListener(this);
    }

    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        if (mRecyclerView == null || viewHolder.itemView.getParent() != mRecyclerView) return;
        int flags = mCallback.getMovementFlags(mRecyclerView, viewHolder);
        if ((flags >> 16 & 0xff) == 0) return; // no drag direction allowed
        mSelected = viewHolder;
        mSelectedStartLeft = viewHolder.itemView.getLeft();
        mSelectedStartTop = viewHolder.itemView.getTop();
        mDownX = mLastX;
        mDownY = mLastY;
        mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        mCallback.onSelectedChanged(viewHolder, ACTION_STATE_DRAG);
    }

    private RecyclerView.ViewHolder holderUnder(float x, float y, View skip) {
        RecyclerView rv = mRecyclerView;
        for (int i = rv.getChildCount() - 1; i >= 0; i--) {
            View c = rv.getChildAt(i);
            if (c == skip || c.getVisibility() != View.VISIBLE) continue;
            if (x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) return rv.getChildViewHolder(c);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mLastX = e.getX();
        mLastY = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX;
                mDownY = mLastY;
                rv.removeCallbacks(mLongPress);
                rv.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSelected == null && Math.hypot(mLastX - mDownX, mLastY - mDownY) > ViewConfiguration.get(rv.getContext()).getScaledTouchSlop()) {
                    rv.removeCallbacks(mLongPress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                rv.removeCallbacks(mLongPress);
                break;
        }
        return mSelected != null;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mSelected == null) return;
        mLastX = e.getX();
        mLastY = e.getY();
        View v = mSelected.itemView;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                v.setTranslationX(mSelectedStartLeft + mLastX - mDownX - v.getLeft());
                v.setTranslationY(mSelectedStartTop + mLastY - mDownY - v.getTop());
                float cx = v.getLeft() + v.getTranslationX() + v.getWidth() / 2f;
                float cy = v.getTop() + v.getTranslationY() + v.getHeight() / 2f;
                RecyclerView.ViewHolder target = holderUnder(cx, cy, v);
                if (target != null && target != mSelected && mCallback.onMove(rv, mSelected, target)) {
                    rv.requestLayout();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                RecyclerView.ViewHolder done = mSelected;
                mSelected = null;
                v.setTranslationX(0);
                v.setTranslationY(0);
                mCallback.onSelectedChanged(null, ACTION_STATE_IDLE);
                mCallback.clearView(rv, done);
                break;
            }
        }
    }

    public abstract static class Callback {
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return swipeFlags << 8 | dragFlags << 16;
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                       RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        }
    }
}
