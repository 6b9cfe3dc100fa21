// Stand-in for the Volley fork's VolleyErrorHelper, written from this project's callers.
package com.android.volley.error;

import android.content.Context;

public class VolleyErrorHelper {

    /** A readable message for the error: the HTTP status of a server answer, else the failure's own message. */
    public static String getMessage(Object error, Context context) {
        if (error instanceof VolleyError) {
            VolleyError e = (VolleyError) error;
            if (e.networkResponse != null) return "HTTP " + e.networkResponse.statusCode;
            Throwable t = e.getCause() != null ? e.getCause() : e;
            return t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
        }
        return String.valueOf(error);
    }
}
