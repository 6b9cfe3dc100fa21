// Stand-in for the Volley fork's RequestQueue, written from this project's callers: worker threads
// make the HTTP calls with HttpURLConnection (a GET's params in its query string, the URL escaped
// where it holds characters a URL may not), a URL-keyed Cache serves cache-first and 304 answers,
// and results reach their listeners on the main thread.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    private final Cache cache;
    private final int threads;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> current = ConcurrentHashMap.newKeySet();
    private ExecutorService workers;

    /** cacheDir may be null for a cache in memory only. */
    public RequestQueue(File cacheDir) {
        this(cacheDir, 4);
    }

    public RequestQueue(File cacheDir, int threads) {
        this.cache = new Cache(cacheDir);
        this.threads = threads;
    }

    public synchronized void start() {
        if (workers == null) workers = Executors.newFixedThreadPool(threads);
    }

    public synchronized void stop() {
        if (workers != null) workers.shutdownNow();
        workers = null;
    }

    public Cache getCache() {
        return cache;
    }

    public <T> Request<T> add(final Request<T> request) {
        current.add(request);
        start();
        workers.execute(new Runnable() {
            public void run() {
                try {
                    perform(request);
                } finally {
                    current.remove(request);
                }
            }
        });
        return request;
    }

    /** Cancels every queued or running request tagged with this very object (each screen's own tag). */
    public void cancelAll(Object tag) {
        if (tag == null) return;
        for (Request<?> r : current) {
            if (r.getTag() == tag) r.cancel();
        }
    }

    private <T> void perform(final Request<T> request) {
        if (request.isCanceled()) return;
        String key = request.getCacheKey();
        Cache.Entry entry = request.shouldCache() ? cache.get(key) : null;
        if (entry != null && request.isNeedCacheFirst()) {
            final Response<T> cached = parse(request, new NetworkResponse(200, entry.data, entry.headers, true));
            if (cached.isSuccess()) post(request, new Runnable() {
                public void run() { request.deliverCacheResponse(cached.result); }
            });
        }
        NetworkResponse nr;
        try {
            nr = execute(request, entry);
        } catch (IOException e) {
            postError(request, new VolleyError(e));
            return;
        }
        if (nr.statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
            final Response.OnNotModifyListener l = request.getOnNotModifyListener();
            if (l != null) {
                post(request, new Runnable() {
                    public void run() { l.onResponse(); }
                });
                return;
            }
            if (entry != null) {
                Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                headers.putAll(entry.headers);
                headers.putAll(nr.headers);
                nr = new NetworkResponse(nr.statusCode, entry.data, headers, true);
            }
        } else if (nr.statusCode < 200 || nr.statusCode > 299) {
            postError(request, new VolleyError(nr));
            return;
        }
        final Response<T> response = parse(request, nr);
        if (!response.isSuccess()) {
            postError(request, response.error);
            return;
        }
        if (request.shouldCache() && !nr.notModified && response.cacheEntry != null) cache.put(key, response.cacheEntry);
        post(request, new Runnable() {
            public void run() { request.deliverResponse(response.result); }
        });
    }

    private static <T> Response<T> parse(Request<T> request, NetworkResponse nr) {
        try {
            Response<T> r = request.parseNetworkResponse(nr);
            return r != null ? r : Response.<T>error(new ParseError("no response"));
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    private NetworkResponse execute(Request<?> request, Cache.Entry entry) throws IOException {
        String url = request.getUrl();
        byte[] query = request.getMethod() == Request.Method.GET ? request.getBody() : null;
        if (query != null) url += (url.indexOf('?') < 0 ? "?" : "&") + new String(query, StandardCharsets.UTF_8);
        HttpURLConnection c = (HttpURLConnection) new URL(escape(url)).openConnection();
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            c.setUseCaches(false);
            c.setRequestMethod(METHODS[request.getMethod()]);
            Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
            if (entry != null) {
                String etag = entry.header("ETag"), modified = entry.header("Last-Modified");
                if (etag != null && !headers.containsKey("If-None-Match")) headers.put("If-None-Match", etag);
                if (modified != null && !headers.containsKey("If-Modified-Since")) headers.put("If-Modified-Since", modified);
            }
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if (h.getKey() != null && h.getValue() != null) c.setRequestProperty(h.getKey(), h.getValue());
            }
            byte[] body = request.getMethod() == Request.Method.GET ? null : request.getBody();
            if (body != null) {
                c.setDoOutput(true);
                if (c.getRequestProperty("Content-Type") == null) c.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = c.getResponseCode();
            Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) responseHeaders.put(h.getKey(), h.getValue().get(h.getValue().size() - 1));
            }
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) return new NetworkResponse(code, null, responseHeaders, true);
            byte[] data = read(code >= 400 ? c.getErrorStream() : c.getInputStream());
            return new NetworkResponse(code, data, responseHeaders, false);
        } finally {
            c.disconnect();
        }
    }

    /** The URL with each character a URL may not hold percent-escaped, as Android's HTTP stack sends it. */
    private static String escape(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b > ' ' && b < 0x7f && "\"<>\\^`{|}".indexOf(b) < 0) out.append((char) b);
            else out.append(String.format("%%%02X", b & 0xff));
        }
        return out.toString();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) return out.toByteArray();
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private void post(final Request<?> request, final Runnable delivery) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (!request.isCanceled()) delivery.run();
            }
        });
    }

    private void postError(final Request<?> request, final VolleyError error) {
        post(request, new Runnable() {
            public void run() { request.deliverError(error); }
        });
    }
}
