/*
 * Defines what an MVP view offers its presenter: presenter binding, an error page, toasts and a
 * loading indicator.
 */
package com.ralvador.lottery.presenter;

/**
 * MVP view.
 */
public interface IView {
    Presenter getPresenter();
    void showErrorPage();
    void showToast(String content);
    void showLoading(String content);
    void hideLoading();
    void onPresenterTaken(Presenter presenter);
}
