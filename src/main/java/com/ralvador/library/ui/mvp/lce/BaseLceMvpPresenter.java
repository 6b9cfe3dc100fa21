/*
 * Declares the UI-thread calls of a load/content/error presenter: loading data, setting a model of
 * type M, and switching between loading, content and error states.
 */
package com.ralvador.library.ui.mvp.lce;

import android.support.annotation.UiThread;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;

public interface BaseLceMvpPresenter<M> extends MvpPresenter {

    @UiThread
    void loadData(boolean pullToRefresh);

    @UiThread
    void setData(M data);

    @UiThread
    void showLoading(boolean pullToRefresh);

    @UiThread
    void showContent();

    @UiThread
    void showError(Throwable e, boolean pullToRefresh);
}
