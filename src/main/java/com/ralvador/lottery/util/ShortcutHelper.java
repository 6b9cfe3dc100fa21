package com.ralvador.lottery.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import com.ralvador.lottery.R;

/**
 * 在桌面上放应用的快捷方式 (请求启动器固定), 请求过后记下 iscreate_shortcut, 不再重复.
 */
public class ShortcutHelper {

    public void createShortcut(Context context) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (manager == null || launch == null || !manager.isRequestPinShortcutSupported()) {
            return;
        }
        ShortcutInfo shortcut = new ShortcutInfo.Builder(context, "launcher")
                .setShortLabel(context.getString(R.string.app_name))
                .setIcon(Icon.createWithResource(context, R.mipmap.ic_launcher))
                .setIntent(launch.setAction(Intent.ACTION_MAIN))
                .build();
        if (manager.requestPinShortcut(shortcut, null)) {
            AppPreferences.getAppPreferences(context).edit().putBoolean("iscreate_shortcut", true).apply();
        }
    }
}
