// Stand-in for the Volley fork's HttpHeaderParser, written from this project's callers.
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

    /** The cache entry for a response: its body and headers (ETag and Last-Modified make later requests conditional). */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        return new Cache.Entry(response.data, response.headers);
    }

    /** The charset named by the Content-Type header, UTF-8 when none is named. */
    public static String parseCharset(Map<String, String> headers) {
        String type = null;
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if ("Content-Type".equalsIgnoreCase(h.getKey())) type = h.getValue();
            }
        }
        if (type != null) {
            for (String part : type.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("charset")) return kv[1].trim().replace("\"", "");
            }
        }
        return "UTF-8";
    }
}
