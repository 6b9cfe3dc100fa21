package com.albetor.sdk.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps crash reports in a single SharedPreferences file, one string entry per report, keyed by
 * the report id.
 */
public final class StartEvent {
    private static final String PREFS_NAME = "WSPXCrashPreference";

    /**
     * Returns true only when content is non-empty and both the write and the close succeed; an
     * existing file is truncated, not appended to.
     */
    private static boolean writeFile(String content, String outputDir) {
        boolean result = false;
        if (!TextUtils.isEmpty(content)) {
            FileOutputStream output = null;
            try {
                File file = new File(outputDir);
                if (!file.exists()) {
                    file.createNewFile();
                }
                output = new FileOutputStream(file);
                output.write(content.getBytes("utf-8"));
            } catch (IOException ignored) {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ignored2) {
                    }
                }
                return result;
            } catch (Throwable e) {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ignored) {
                        return result;
                    }
                }
                throw e;
            }
            try {
                output.close();
                result = true;
            } catch (IOException ignored) {
            }
        }
        return result;
    }

    private final Context context;

    public StartEvent(Context context) {
        this.context = context;
    }

    /**
     * Counts every entry in the file, including values that loadAll would skip.
     */
    private int count() {
        return this.context.getSharedPreferences(PREFS_NAME, 0).getAll().size();
    }

    private void clearAll() {
        synchronized (this) {
            SharedPreferences prefs = this.context.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.commit();
        }
    }

    public List<CrashReport> loadAll() {
        SharedPreferences prefs = this.context.getSharedPreferences(PREFS_NAME, 0);
        List<CrashReport> result = new ArrayList<CrashReport>();
        Map<String, ?> entries;
        synchronized (this) {
            // Snapshot taken under the same lock as save, remove and clearAll, so it never sees an
            // edit half applied.
            entries = prefs.getAll();
        }
        for (Object value : entries.values()) {
            if (value instanceof String) {
                try {
                    // Entries that fail to parse are skipped but stay in the file.
                    result.add(CrashReport.fromString((String) value));
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    public void save(CrashReport crashReport) {
        synchronized (this) {
            SharedPreferences prefs = this.context.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = prefs.edit();
            // A report with the same id replaces the earlier entry. commit writes synchronously,
            // so the entry is stored before the uncaught-exception path moves on.
            editor.putString(crashReport.getId().toString(), crashReport.serialize());
            editor.commit();
        }
    }

    public void remove(CrashReport crashReport) {
        synchronized (this) {
            SharedPreferences prefs = this.context.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(crashReport.getId().toString());
            editor.commit();
        }
    }
}
