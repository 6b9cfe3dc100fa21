// Stand-in for the Volley fork's misc.ViewCompat, written from this project's callers.
package com.android.volley.misc;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewCompat {
    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
