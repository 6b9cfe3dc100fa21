// Stand-in for the Volley fork's ParseError, written from this project's callers.
package com.android.volley.error;

public class ParseError extends VolleyError {
    public ParseError(String message) {
        super(message);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
