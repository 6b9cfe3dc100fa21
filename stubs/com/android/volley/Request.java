// Stand-in for the Volley fork's Request, written from this project's callers.
package com.android.volley;

import com.android.volley.error.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    private final int method;
    private final String url;
    private final Response.Listener<? super T> listener;
    private final Response.ErrorListener errorListener;
    private Response.OnCacheListener<T> cacheListener;
    private Response.OnNotModifyListener notModifyListener;
    private Map<String, String> headers = new HashMap<String, String>();
    private Map<String, String> params;
    private boolean shouldCache = true;
    private boolean needCacheFirst;
    private volatile boolean canceled;
    private Object tag;

    public Request(int method, String url, Response.Listener<? super T> listener, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public int getMethod() { return method; }

    public String getUrl() { return url; }

    /** The key of this request's entry in the cache. */
    public String getCacheKey() { return url; }

    public void setTag(Object tag) { this.tag = tag; }

    public Object getTag() { return tag; }

    public void cancel() { canceled = true; }

    public boolean isCanceled() { return canceled; }

    public void setShouldCache(boolean shouldCache) { this.shouldCache = shouldCache; }

    public boolean shouldCache() { return shouldCache && method == Method.GET; }

    public void setNeedCacheFirst(boolean needCacheFirst) { this.needCacheFirst = needCacheFirst; }

    public boolean isNeedCacheFirst() { return needCacheFirst; }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers == null ? new HashMap<String, String>() : new HashMap<String, String>(headers);
    }

    public void addHeader(String name, String value) { headers.put(name, value); }

    public Map<String, String> getHeaders() { return headers; }

    public void setParams(Map<String, String> params) { this.params = params; }

    protected Map<String, String> getParams() { return params; }

    public void setOnCacheListener(Response.OnCacheListener<T> cacheListener) { this.cacheListener = cacheListener; }

    public void setOnNotModifyListener(Response.OnNotModifyListener notModifyListener) { this.notModifyListener = notModifyListener; }

    public Response.OnNotModifyListener getOnNotModifyListener() { return notModifyListener; }

    public String getBodyContentType() { return "application/x-www-form-urlencoded; charset=UTF-8"; }

    /** The form-encoded parameters, or null when there are none. */
    public byte[] getBody() {
        Map<String, String> p = getParams();
        if (p == null || p.isEmpty()) return null;
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) continue;
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Runs on the main thread. */
    protected void deliverResponse(T response) {
        if (listener != null) listener.onResponse(response);
    }

    /** Runs on the main thread; a request without a cache listener hands cached data to its listener. */
    protected void deliverCacheResponse(T response) {
        if (cacheListener != null) cacheListener.onResponse(response);
        else deliverResponse(response);
    }

    public void deliverError(VolleyError error) {
        if (errorListener != null) errorListener.onErrorResponse(error);
    }
}
