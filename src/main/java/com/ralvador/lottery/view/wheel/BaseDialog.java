package com.ralvador.lottery.view.wheel;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.ralvador.lottery.R;

/**
 * 对话框基类：使用 DialogStyle，resetWidth 让窗口宽度不超出屏幕较短的一边
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    protected void resetWidth() {
        Window window = getWindow();
        if (window == null) return;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int max = Math.min(dm.widthPixels, dm.heightPixels);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp.width <= 0 || lp.width > max) {
            lp.width = lp.width == WindowManager.LayoutParams.MATCH_PARENT ? max : max * 5 / 6;
            window.setAttributes(lp);
        }
    }
}
