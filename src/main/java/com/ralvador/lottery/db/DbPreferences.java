package com.ralvador.lottery.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.ralvador.library.sp.SPContentProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用设置, 存于 SPContentProvider 的数据库, 使应用的每个进程读到同样的设置.
 * 值一律存为文本, 由取值方法按类型换回.
 */
public class DbPreferences implements SharedPreferences {
    private static final List<OnSharedPreferenceChangeListener> listeners = new CopyOnWriteArrayList<>();

    private final ContentResolver resolver;

    private DbPreferences(Context context) {
        resolver = context.getContentResolver();
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return new DbPreferences(context);
    }

    private String read(String key) {
        Cursor cursor = resolver.query(SPContentProvider.Contract.CONTENT_URI, new String[]{"sp_value"},
                "sp_key = ?", new String[]{key}, null);
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public Map<String, ?> getAll() {
        Map<String, String> all = new HashMap<>();
        Cursor cursor = resolver.query(SPContentProvider.Contract.CONTENT_URI, new String[]{"sp_key", "sp_value"},
                null, null, null);
        if (cursor == null) return all;
        try {
            while (cursor.moveToNext()) all.put(cursor.getString(0), cursor.getString(1));
        } finally {
            cursor.close();
        }
        return all;
    }

    @Override
    public String getString(String key, String defValue) {
        String value = read(key);
        return value != null ? value : defValue;
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        throw new UnsupportedOperationException("string sets are not stored");
    }

    @Override
    public int getInt(String key, int defValue) {
        try {
            return Integer.parseInt(read(key));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Override
    public long getLong(String key, long defValue) {
        try {
            return Long.parseLong(read(key));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Override
    public float getFloat(String key, float defValue) {
        try {
            return Float.parseFloat(read(key));
        } catch (NumberFormatException | NullPointerException e) {
            return defValue;
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        String value = read(key);
        return value != null ? Boolean.parseBoolean(value) : defValue;
    }

    @Override
    public boolean contains(String key) {
        return read(key) != null;
    }

    @Override
    public SharedPreferences.Editor edit() {
        return new Editor();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        listeners.remove(listener);
    }

    private class Editor implements SharedPreferences.Editor {
        /** 值为 null 表示删除 */
        private final Map<String, String> changes = new HashMap<>();
        private boolean clear;

        private SharedPreferences.Editor put(String key, Object value) {
            changes.put(key, value == null ? null : String.valueOf(value));
            return this;
        }

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            return put(key, value);
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            throw new UnsupportedOperationException("string sets are not stored");
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            return put(key, value);
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            return put(key, value);
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            return put(key, value);
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            return put(key, value);
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            return put(key, null);
        }

        @Override
        public SharedPreferences.Editor clear() {
            clear = true;
            return this;
        }

        @Override
        public boolean commit() {
            boolean ok = true;
            if (clear) resolver.delete(SPContentProvider.Contract.CONTENT_URI, null, null);
            for (Map.Entry<String, String> change : changes.entrySet()) {
                if (change.getValue() == null) {
                    resolver.delete(SPContentProvider.Contract.CONTENT_URI, "sp_key = ?", new String[]{change.getKey()});
                } else {
                    ContentValues values = new ContentValues();
                    values.put("sp_key", change.getKey());
                    values.put("sp_value", change.getValue());
                    ok &= resolver.insert(SPContentProvider.Contract.CONTENT_URI, values) != null;
                }
            }
            for (OnSharedPreferenceChangeListener listener : listeners) {
                for (String key : changes.keySet()) listener.onSharedPreferenceChanged(DbPreferences.this, key);
            }
            return ok;
        }

        @Override
        public void apply() {
            commit();
        }
    }
}
