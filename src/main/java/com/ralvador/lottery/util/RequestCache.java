package com.ralvador.lottery.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 接口返回内容的文件缓存 (应用缓存目录 request/ 下, 以 URL 为键), 供先显示上次的内容.
 */
public class RequestCache {

    private static final String TAG = "RequestCache";

    private static RequestCache instance;

    private final File dir;

    private RequestCache(Context context) {
        dir = new File(context.getCacheDir(), "request");
    }

    public static synchronized RequestCache getInstance(Context context) {
        if (instance == null) {
            instance = new RequestCache(context.getApplicationContext());
        }
        return instance;
    }

    /** 缓存的内容; 没有时为 null. */
    public synchronized String get(String url) {
        File file = file(url);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.logError(TAG, e);
            return null;
        }
    }

    public synchronized void put(String url, String content) {
        if (content == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        try {
            Files.write(file(url).toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.logError(TAG, e);
        }
    }

    private File file(String url) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))) {
                name.append(String.format("%02x", b));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
