package com.ralvador.lottery.presenter;

/**
 * MVP view that delegates to another view.
 */
public interface IViewDelegate<D extends IView> extends IView {
    /**
     * Returns the view that this view's calls are handed on to.
     */
    D getDelegator();
}
