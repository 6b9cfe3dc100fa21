// Stand-in for the Volley fork's GsonRequest, written from this project's callers: it parses the
// body with fastjson into the Class, java.lang.reflect.Type or fastjson TypeReference it is given,
// unless an OnParseNetworkResponseListener is given, which then parses the raw response itself.
package com.android.volley.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {

    public interface OnParseNetworkResponseListener<T> {
        Response<T> onParse(NetworkResponse response);
    }

    private final Type type;
    private final OnParseNetworkResponseListener<T> parseListener;

    /** type: a Class, a java.lang.reflect.Type or a fastjson TypeReference. */
    public GsonRequest(int method, String url, Object type, Map<String, String> headers, Map<String, String> params,
                       Response.Listener<T> listener, Response.OnCacheListener<T> cacheListener,
                       Response.OnNotModifyListener notModifyListener, Response.ErrorListener errorListener,
                       OnParseNetworkResponseListener<T> parseListener) {
        super(method, url, listener, errorListener);
        this.type = type instanceof TypeReference ? ((TypeReference<?>) type).getType() : (Type) type;
        this.parseListener = parseListener;
        if (headers != null) setHeaders(headers);
        setParams(params);
        setOnCacheListener(cacheListener);
        setOnNotModifyListener(notModifyListener);
    }

    public GsonRequest(String url, Object type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, type, null, null, listener, null, null, errorListener, null);
    }

    public GsonRequest(int method, String url, Object type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, type, null, null, listener, null, null, errorListener, null);
    }

    public GsonRequest(String url, Object type, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, type, headers, null, listener, null, null, errorListener, null);
    }

    public GsonRequest(int method, String url, Object type, Response.Listener<T> listener, Response.ErrorListener errorListener,
                       OnParseNetworkResponseListener<T> parseListener) {
        this(method, url, type, null, null, listener, null, null, errorListener, parseListener);
    }

    public GsonRequest(String url, Object type, Map<String, String> headers, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, type, headers, params, listener, null, null, errorListener, null);
    }

    public GsonRequest(String url, Object type, Map<String, String> headers, Response.Listener<T> listener,
                       Response.OnCacheListener<T> cacheListener, Response.ErrorListener errorListener) {
        this(Method.GET, url, type, headers, null, listener, cacheListener, null, errorListener, null);
    }

    public GsonRequest(String url, Object type, Map<String, String> headers, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, OnParseNetworkResponseListener<T> parseListener) {
        this(Method.GET, url, type, headers, null, listener, null, null, errorListener, parseListener);
    }

    public GsonRequest(int method, String url, Object type, Map<String, String> headers, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, type, headers, params, listener, null, null, errorListener, null);
    }

    public GsonRequest(String url, Object type, Map<String, String> headers, Response.Listener<T> listener,
                       Response.OnCacheListener<T> cacheListener, Response.OnNotModifyListener notModifyListener,
                       Response.ErrorListener errorListener) {
        this(Method.GET, url, type, headers, null, listener, cacheListener, notModifyListener, errorListener, null);
    }

    public GsonRequest(String url, Object type, Map<String, String> headers, Response.Listener<T> listener,
                       Response.OnCacheListener<T> cacheListener, Response.OnNotModifyListener notModifyListener,
                       Response.ErrorListener errorListener, OnParseNetworkResponseListener<T> parseListener) {
        this(Method.GET, url, type, headers, null, listener, cacheListener, notModifyListener, errorListener, parseListener);
    }

    public GsonRequest(int method, String url, Object type, Map<String, String> headers, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener,
                       OnParseNetworkResponseListener<T> parseListener) {
        this(method, url, type, headers, params, listener, null, null, errorListener, parseListener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        if (parseListener != null) return parseListener.onParse(response);
        if (response.data == null) return Response.success(null, null);
        try {
            String json = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers)));
            T result = JSON.parseObject(json, type);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }
}
