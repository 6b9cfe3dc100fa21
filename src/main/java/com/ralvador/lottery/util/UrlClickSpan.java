/*
 * A clickable text span that passes its stored context, the clicked view and its url to a
 * UrlClickListener.
 */
package com.ralvador.lottery.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class UrlClickSpan extends ClickableSpan {
    private String mUrl;
    private UrlClickListener mClickListener;
    private Context mContext;

    /**
     * Leaves the listener null, so clicking such a span does nothing.
     */
    public UrlClickSpan() {

    }

    public UrlClickSpan(Context context, UrlClickListener listener, String url) {
        mUrl = url;
        this.mContext = context;
        this.mClickListener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Keeps the superclass's link colouring but turns off the underline.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View view) {
        if (mClickListener != null) {
            mClickListener.onLinkClick(mContext, view, mUrl);
        }
    }

    public interface UrlClickListener {
        public void onLinkClick(Context context, View view, String url);
    }
}
