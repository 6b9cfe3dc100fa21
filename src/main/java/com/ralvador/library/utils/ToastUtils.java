/*
 * Shows text messages through one reused Toast whose view is a plain TextView built once in the
 * constructor; each show call refills that view and displays it.
 */
package com.ralvador.library.utils;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvador.library.ResourceIds;

/**
 * ToastUtils
 * Toast工具类
 */
public class ToastUtils {
    private Toast toast;

    public ToastUtils(Context context) {
        toast = new Toast(context);
        TextView tv = new TextView(context);
        tv.setId(ResourceIds.ViewIds.lib_toast_text);
        toast.setView(tv);
    }

    public void show(String message, int duration) {
        // Finds the TextView by the id set in the constructor, so each call updates the same view.
        TextView tv = (TextView)toast.getView().findViewById(ResourceIds.ViewIds.lib_toast_text);
        tv.setText(message.toString());
        toast.setDuration(duration);
        toast.show();
    }
}
