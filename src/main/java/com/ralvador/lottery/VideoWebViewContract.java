/*
 * Declares the setup steps a video web page screen exposes.
 */
package com.ralvador.lottery;

public interface VideoWebViewContract {
    void setupView();
    void setContent();
    void setModel();
    boolean getIntentValue();
}
