package com.ralvador.lottery.util;

import android.content.Context;

import com.ralvador.lottery.BaseApplication;

import java.io.File;

/**
 * 清除缓存: 网络请求的缓存与应用缓存目录里的文件.
 */
public class CacheUtils {

    public static void clearCache(Context context) {
        if (context.getApplicationContext() instanceof BaseApplication) {
            ((BaseApplication) context.getApplicationContext()).getRequestQueue().getCache().clear();
        }
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
