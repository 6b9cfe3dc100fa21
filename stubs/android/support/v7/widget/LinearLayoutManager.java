// Stand-in for the Android support library's LinearLayoutManager, written from this project's
// callers: it lays a RecyclerView's items out one after another, vertically or horizontally (and,
// for GridLayoutManager, in rows of spans), and tells which items show.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int mOrientation;
    private final Rect mInsets = new Rect();

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        mOrientation = orientation;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        if (mRecyclerView != null) mRecyclerView.requestLayout();
    }

    @Override
    boolean isVertical() {
        return mOrientation == VERTICAL;
    }

    int spanCount() {
        return 1;
    }

    int spanSize(int position) {
        return 1;
    }

    private static int childSpec(int space, int mode, int dimension) {
        if (dimension >= 0) return View.MeasureSpec.makeMeasureSpec(dimension, View.MeasureSpec.EXACTLY);
        if (mode == View.MeasureSpec.UNSPECIFIED) return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (dimension == ViewGroup.LayoutParams.MATCH_PARENT) return View.MeasureSpec.makeMeasureSpec(Math.max(0, space), mode);
        return View.MeasureSpec.makeMeasureSpec(Math.max(0, space), View.MeasureSpec.AT_MOST);
    }

    @Override
    int[] measureItems(RecyclerView rv, int crossSpace, int mainSpec) {
        boolean vertical = isVertical();
        int spans = spanCount();
        int mainSize = View.MeasureSpec.getSize(mainSpec);
        int mainMode = View.MeasureSpec.getMode(mainSpec);
        int total = 0, maxCross = 0, rowMain = 0, rowCross = 0, used = spans;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            int span = Math.min(spans, Math.max(1, spanSize(i)));
            if (used + span > spans) { // a new row
                total += rowMain;
                maxCross = Math.max(maxCross, rowCross);
                rowMain = rowCross = used = 0;
            }
            used += span;
            if (child.getVisibility() == View.GONE) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            rv.getItemDecorInsets(child, mInsets);
            int insetsH = mInsets.left + mInsets.right + lp.leftMargin + lp.rightMargin;
            int insetsV = mInsets.top + mInsets.bottom + lp.topMargin + lp.bottomMargin;
            int cell = crossSpace < 0 ? -1 : crossSpace * span / spans;
            int crossMode = cell < 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
            int wSpec, hSpec;
            if (vertical) {
                wSpec = childSpec(cell - insetsH, crossMode, lp.width);
                hSpec = childSpec(mainSize - insetsV, mainMode, lp.height);
            } else {
                wSpec = childSpec(mainSize - insetsH, mainMode, lp.width);
                hSpec = childSpec(cell - insetsV, crossMode, lp.height);
            }
            child.measure(wSpec, hSpec);
            int w = child.getMeasuredWidth() + insetsH, h = child.getMeasuredHeight() + insetsV;
            rowMain = Math.max(rowMain, vertical ? h : w);
            rowCross += cell < 0 || spans == 1 ? (vertical ? w : h) : Math.max(cell, 0);
        }
        total += rowMain;
        maxCross = Math.max(maxCross, rowCross);
        return new int[]{total, maxCross};
    }

    @Override
    void layoutItems(RecyclerView rv) {
        boolean vertical = isVertical();
        int spans = spanCount();
        int crossSpace = vertical ? rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight()
                : rv.getHeight() - rv.getPaddingTop() - rv.getPaddingBottom();
        int main = (vertical ? rv.getPaddingTop() : rv.getPaddingLeft()) - rv.mOffset;
        int crossStart = vertical ? rv.getPaddingLeft() : rv.getPaddingTop();
        int rowMain = 0, used = spans, cross = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            int span = Math.min(spans, Math.max(1, spanSize(i)));
            if (used + span > spans) {
                main += rowMain;
                rowMain = used = 0;
                cross = crossStart;
            }
            int cellStart = spans == 1 ? cross : crossStart + crossSpace * used / spans;
            used += span;
            if (child.getVisibility() == View.GONE) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            rv.getItemDecorInsets(child, mInsets);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            int left, top;
            if (vertical) {
                left = cellStart + mInsets.left + lp.leftMargin;
                top = main + mInsets.top + lp.topMargin;
                rowMain = Math.max(rowMain, h + mInsets.top + mInsets.bottom + lp.topMargin + lp.bottomMargin);
                cross = cellStart + w + mInsets.left + mInsets.right + lp.leftMargin + lp.rightMargin;
            } else {
                left = main + mInsets.left + lp.leftMargin;
                top = cellStart + mInsets.top + lp.topMargin;
                rowMain = Math.max(rowMain, w + mInsets.left + mInsets.right + lp.leftMargin + lp.rightMargin);
                cross = cellStart + h + mInsets.top + mInsets.bottom + lp.topMargin + lp.bottomMargin;
            }
            child.layout(left, top, left + w, top + h);
        }
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (mRecyclerView != null) mRecyclerView.scrollToPositionWithOffset(position, offset, null);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private int findVisible(boolean first, boolean completely) {
        RecyclerView rv = mRecyclerView;
        if (rv == null) return RecyclerView.NO_POSITION;
        boolean vertical = isVertical();
        int start = vertical ? rv.getPaddingTop() : rv.getPaddingLeft();
        int end = vertical ? rv.getHeight() - rv.getPaddingBottom() : rv.getWidth() - rv.getPaddingRight();
        int n = rv.getChildCount();
        for (int k = 0; k < n; k++) {
            View child = rv.getChildAt(first ? k : n - 1 - k);
            if (child.getVisibility() == View.GONE) continue;
            int a = vertical ? child.getTop() : child.getLeft();
            int b = vertical ? child.getBottom() : child.getRight();
            boolean shows = completely ? a >= start && b <= end : b > start && a < end;
            if (shows) return rv.getChildAdapterPosition(child);
        }
        return RecyclerView.NO_POSITION;
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(true, true);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return findVisible(false, true);
    }
}
