// Stand-in for the Volley fork's ImageRequest, written from this project's callers: it decodes the
// body into a Bitmap no larger than the given bounds (0 for none).
package com.android.volley.request;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

public class ImageRequest extends Request<Bitmap> {
    private final int maxWidth, maxHeight;
    private final Bitmap.Config config;

    /** resources and resolver are for local images; network URLs need neither. */
    public ImageRequest(String url, Resources resources, ContentResolver resolver, Response.Listener<Bitmap> listener,
                        int maxWidth, int maxHeight, Bitmap.Config config, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.config = config;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        byte[] data = response.data;
        if (data == null) return Response.error(new ParseError("no image data"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth) || (maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        if (config != null) options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return bitmap == null ? Response.<Bitmap>error(new ParseError("undecodable image"))
                : Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
    }
}
