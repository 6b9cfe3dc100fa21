/*
 * Header view that takes over every touch in its subtree. A press shows the sort button as
 * pressed. A release clears that state and, if a listener is set, reports the sort button to it.
 * Child views never receive touch events, because dispatchTouchEvent always returns true without
 * calling the superclass.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralvador.lottery.R;

/***
 *  Comments section header that consumes all touch events and forwards
 *  a release to the sort button listener.
 */
public class CommentsSectionView extends RelativeLayout {

    private Button mSortButton;
    private CommentSectionListenr listener;

    public CommentsSectionView(Context context) {
        super(context);
    }

    public CommentsSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentsSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {

        // Looked up once after inflation and used on every down and up event, so the inflated
        // layout must contain R.id.sort.
        mSortButton = (Button) findViewById(R.id.sort);

        super.onFinishInflate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                //click
                mSortButton.setPressed(true);
                break;

            case MotionEvent.ACTION_UP:

                //click up
                mSortButton.setPressed(false);

                //if mSortButton on view ...
                RectF rect = new RectF(mSortButton.getLeft(), mSortButton.getTop(), mSortButton.getRight(), mSortButton.getBottom());
                // The test compares the button's own position (getX/getY, layout position plus
                // translation) with its layout bounds, not where the finger lifted. With no
                // translation and a non-empty button it holds, so any release fires onSort.
                if(rect.contains(mSortButton.getX(),mSortButton.getY()) && listener != null)
                    listener.onSort(mSortButton);

                break;
        }

        // Returning true for every action, including ones not handled above, keeps the whole
        // gesture in this view.
        return true;
    }

    public void setListener(CommentSectionListenr listener) {
        this.listener = listener;
    }

    public interface CommentSectionListenr {
        void onSort(Button sortButton);
    }
}
