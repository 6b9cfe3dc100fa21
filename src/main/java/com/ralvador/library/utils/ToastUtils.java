/*
 * Shows a message through a held Toast by setting the text of its text view, then its duration.
 */
package com.ralvador.library.utils;

import android.widget.TextView;
import android.widget.Toast;

import com.ralvador.library.ResourceIds;

/**
 * ToastUtils
 * Toast工具类
 */
public class ToastUtils {
    private Toast toast;

    public void show(String message, int duration) {
        TextView tv = (TextView)toast.getView().findViewById(ResourceIds.ViewIds.lib_toast_text);
        tv.setText(message.toString());
        toast.setDuration(duration);
        toast.show();
    }
}
