/*
 * Empty marker type extending MvpView; it adds no methods of its own.
 */
package com.ralvador.library.ui.mvp.lce;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface BaseLceMvpView extends MvpView {
}
