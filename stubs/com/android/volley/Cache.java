// Stand-in for the Volley fork's response cache, written from this project's callers:
// entries keyed by URL, kept in memory and, when a folder is given, on disk.
package com.android.volley;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Cache {

    public static class Entry {
        public final byte[] data;
        public final Map<String, String> headers;

        public Entry(byte[] data, Map<String, String> headers) {
            this.data = data;
            this.headers = headers == null ? new HashMap<String, String>() : headers;
        }

        public String header(String name) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if (h.getKey() != null && h.getKey().equalsIgnoreCase(name)) return h.getValue();
            }
            return null;
        }
    }

    private final File dir;
    private final Map<String, Entry> memory = new LinkedHashMap<String, Entry>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Entry> eldest) {
            return size() > 64;
        }
    };

    /** dir may be null: the cache then lives in memory only. */
    public Cache(File dir) {
        this.dir = dir;
    }

    private File file(String key) {
        return new File(dir, Integer.toHexString(key.hashCode()) + "-" + key.length());
    }

    public synchronized Entry get(String key) {
        Entry e = memory.get(key);
        if (e != null || dir == null) return e;
        File f = file(key);
        if (!f.exists()) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)))) {
            if (!key.equals(in.readUTF())) return null;
            Map<String, String> headers = new HashMap<String, String>();
            for (int i = in.readInt(); i > 0; i--) headers.put(in.readUTF(), in.readUTF());
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            e = new Entry(data, headers);
            memory.put(key, e);
            return e;
        } catch (IOException ex) {
            f.delete();
            return null;
        }
    }

    public synchronized void put(String key, Entry entry) {
        memory.put(key, entry);
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) return;
        File f = file(key);
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)))) {
            out.writeUTF(key);
            Map<String, String> headers = new HashMap<String, String>();
            for (Map.Entry<String, String> h : entry.headers.entrySet()) {
                if (h.getKey() != null && h.getValue() != null) headers.put(h.getKey(), h.getValue());
            }
            out.writeInt(headers.size());
            for (Map.Entry<String, String> h : headers.entrySet()) {
                out.writeUTF(h.getKey());
                out.writeUTF(h.getValue());
            }
            byte[] data = entry.data == null ? new byte[0] : entry.data;
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException ex) {
            f.delete();
        }
    }

    public synchronized void remove(String key) {
        if (key == null) return;
        memory.remove(key);
        if (dir != null) file(key).delete();
    }

    public synchronized void clear() {
        memory.clear();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) for (File f : files) f.delete();
    }
}
