// Stand-in for the Volley fork's BytesRequest, written from this project's callers: it answers the raw body.
package com.android.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public class BytesRequest extends Request<BytesRequest.ByteRequestModel> {

    public static class ByteRequestModel {
        public final byte[] bytes;

        public ByteRequestModel(byte[] bytes) {
            this.bytes = bytes;
        }
    }

    public BytesRequest(String url, Response.Listener<ByteRequestModel> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    @Override
    protected Response<ByteRequestModel> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new ByteRequestModel(response.data), HttpHeaderParser.parseCacheHeaders(response));
    }
}
