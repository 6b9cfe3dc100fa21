package com.ralvador.lottery.view.expression;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 软键盘弹出/收起的监听：根据窗口可见区域高度的变化判断，通知所有已登记的监听
 */
public class SoftKeyBoardListener {

    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private int mRootViewVisibleHeight;
    private final List<OnSoftKeyBoardChangeListener> mListeners = new ArrayList<>();

    public SoftKeyBoardListener(Activity activity) {
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (mRootViewVisibleHeight == 0) {
                    mRootViewVisibleHeight = visibleHeight;
                    return;
                }
                int diff = mRootViewVisibleHeight - visibleHeight;
                if (Math.abs(diff) <= MIN_KEYBOARD_HEIGHT) {
                    return;
                }
                mRootViewVisibleHeight = visibleHeight;
                for (OnSoftKeyBoardChangeListener l : new ArrayList<>(mListeners)) {
                    if (diff > 0) {
                        l.keyBoardShow(diff);
                    } else {
                        l.keyBoardHide(-diff);
                    }
                }
            }
        });
    }

    public OnSoftKeyBoardChangeListener setListener(OnSoftKeyBoardChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        return listener;
    }

    public void deleteListener(OnSoftKeyBoardChangeListener listener) {
        mListeners.remove(listener);
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
