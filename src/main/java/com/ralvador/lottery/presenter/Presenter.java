package com.ralvador.lottery.presenter;

/** The presenter side of an {@link IView}. */
public interface Presenter {
}
