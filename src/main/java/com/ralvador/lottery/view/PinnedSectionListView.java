package com.ralvador.lottery.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * XListView whose section rows (the item view types its adapter marks as pinned) stay drawn at
 * the top while the items of their section scroll under them; the next section pushes them away.
 */
public class PinnedSectionListView extends XListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private final Pinner mPinner = new Pinner(this);

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mPinner.draw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mPinner.onTouch(ev) || super.dispatchTouchEvent(ev);
    }

    /** Draws the pinned section row of a list and passes clicks on it to its clickable views. */
    static final class Pinner {
        private final ListView mList;
        private View mView;
        private int mPosition = -1;
        private int mViewType;
        private int mSection = -1;
        private boolean mDirty;
        private PinnedSectionListAdapter mAdapter;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                mDirty = true;
            }

            @Override
            public void onInvalidated() {
                mDirty = true;
            }
        };
        private int mTop;
        private View mTarget;

        Pinner(ListView list) {
            mList = list;
        }

        private static PinnedSectionListAdapter adapterOf(ListView list) {
            ListAdapter a = list.getAdapter();
            if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
            return a instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) a : null;
        }

        private static boolean pinned(PinnedSectionListAdapter a, int position) {
            return position >= 0 && position < a.getCount() && a.isItemViewTypePinned(a.getItemViewType(position));
        }

        void draw(Canvas canvas) {
            mPosition = -1;
            PinnedSectionListAdapter a = adapterOf(mList);
            if (a == null || mList.getChildCount() == 0) return;
            int headers = mList.getHeaderViewsCount();
            int first = mList.getFirstVisiblePosition() - headers;
            if (first < 0 || first >= a.getCount()) return;
            int section = first;
            while (section >= 0 && !pinned(a, section)) section--;
            if (section < 0) return;
            int top = mList.getPaddingTop();
            if (section == first && mList.getChildAt(0).getTop() >= top) return;
            if (a != mAdapter) {
                if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
                mAdapter = a;
                a.registerDataSetObserver(mObserver);
                mDirty = true;
            }
            int width = mList.getWidth() - mList.getPaddingLeft() - mList.getPaddingRight();
            View view = mView;
            if (mDirty || view == null || section != mSection || view.getWidth() != width) {
                int type = a.getItemViewType(section);
                view = a.getView(section, view != null && mViewType == type ? view : null, mList);
                mViewType = type;
                mSection = section;
                mDirty = false;
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                int hSpec = lp != null && lp.height > 0 ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), hSpec);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            int height = view.getMeasuredHeight();
            for (int i = 1; i < mList.getChildCount(); i++) {
                if (pinned(a, first + i)) {
                    int childTop = mList.getChildAt(i).getTop();
                    if (childTop < top + height) top = childTop - height;
                    break;
                }
            }
            mView = view;
            mPosition = section;
            mTop = top;
            canvas.save();
            canvas.translate(mList.getPaddingLeft(), top);
            canvas.clipRect(0, 0, width, height);
            view.draw(canvas);
            canvas.restore();
        }

        /** Takes the touches that start on a clickable view of the pinned row, clicking it on release. */
        boolean onTouch(MotionEvent ev) {
            int action = ev.getActionMasked();
            float x = ev.getX() - mList.getPaddingLeft(), y = ev.getY() - mTop;
            boolean inside = mPosition >= 0 && mView != null && x >= 0 && x < mView.getWidth() && y >= 0 && y < mView.getHeight();
            if (action == MotionEvent.ACTION_DOWN) {
                mTarget = inside ? findClickable(mView, x, y) : null;
                return mTarget != null;
            }
            if (mTarget == null) return false;
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                View target = mTarget;
                mTarget = null;
                if (action == MotionEvent.ACTION_UP && inside && target == findClickable(mView, x, y)) target.performClick();
            }
            return true;
        }

        private static View findClickable(View view, float x, float y) {
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    View child = group.getChildAt(i);
                    if (child.getVisibility() != VISIBLE) continue;
                    if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                        View found = findClickable(child, x - child.getLeft(), y - child.getTop());
                        if (found != null) return found;
                    }
                }
            }
            return view.isClickable() && view.hasOnClickListeners() ? view : null;
        }
    }
}
