/*
 * Callback for a tap on a chat image, given the tapped view and the image's file path.
 */
package com.ralvador.lottery.view.chat;

import android.view.View;

public interface IChatGraphicViewListener {
    public void onImageClicked(View view, String filepath);
}
