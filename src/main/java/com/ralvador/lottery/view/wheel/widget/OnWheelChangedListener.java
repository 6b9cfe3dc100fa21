package com.ralvador.lottery.view.wheel.widget;

/**
 * 滚轮选中项改变的监听
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
