// Stand-in for the Volley fork's DownloadRequest, written from this project's callers:
// it writes the body to its path and answers that path.
package com.android.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadRequest extends Request<String> {
    private final String path;

    public DownloadRequest(String url, String path, Response.Listener<? super String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
        this.path = path;
        setShouldCache(false);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        File file = new File(path);
        if (response.data == null) {
            return file.exists() ? Response.success(path, null) : Response.<String>error(new VolleyError("nothing to write"));
        }
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            int total = response.data.length;
            for (int written = 0; written < total; ) {
                int n = Math.min(8192, total - written);
                out.write(response.data, written, n);
                written += n;
                onProgress(written, total);
            }
        } catch (IOException e) {
            return Response.error(new VolleyError(e));
        }
        return Response.success(path, null);
    }

    /** Told, on the worker thread, how much of the body has been written. */
    public void onProgress(long transferredBytes, long totalSize) {
    }
}
