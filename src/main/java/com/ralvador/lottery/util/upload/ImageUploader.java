package com.ralvador.lottery.util.upload;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralvador.lottery.entity.ErrorEntity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LogUtil;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * 发帖, 评论: 把文字参数与图片 (p1, p2, ...) 以 multipart 表单 POST 到接口, 在后台线程进行;
 * 上传进度经 Callback 报给 UploadListener, 结果 (接口返回的内容或错误) 也在后台线程交出.
 */
public class ImageUploader {

    private static final String TAG = "ImageUploader";

    public interface UploadListener {
        void onProgress(int percent);

        void onError(ErrorEntity error);

        void onResponse(String response);
    }

    private volatile HttpURLConnection connection;

    private volatile boolean cancelled;

    public void upload(Context context, final UploadListener listener, final Map<String, String> params,
                       final List<String> paths, final String url) {
        cancelled = false;
        final Map<String, String> headers = CommonUtils.getRequestHeaders(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    send(listener, headers, params, paths, url);
                } catch (IOException | RuntimeException e) {
                    LogUtil.logError(TAG, e);
                    if (!cancelled) {
                        ErrorEntity error = new ErrorEntity();
                        error.setMessage(e.getMessage());
                        listener.onError(error);
                    }
                }
            }
        }, TAG).start();
    }

    /** 停止上传; 之后不再有回调. */
    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    private void send(final UploadListener listener, Map<String, String> headers, Map<String, String> params,
                      List<String> paths, String url) throws IOException {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, StandardCharsets.UTF_8);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    entity.addPart(param.getKey(), new StringBody(param.getValue(), ContentType.create("text/plain", StandardCharsets.UTF_8)));
                }
            }
        }
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                entity.addPart("p" + (i + 1), new FileBody(new File(paths.get(i))));
            }
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        connection = c;
        try {
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    c.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            c.setRequestProperty("Content-Type", entity.getContentType().getValue());
            long length = entity.getContentLength();
            if (length >= 0) {
                c.setFixedLengthStreamingMode(length);
            }
            Callback callback = new Callback() {
                @Override
                public void onUpload(int progress) {
                    if (!cancelled) {
                        listener.onProgress(progress);
                    }
                }

                @Override
                public void onFinished() {
                    onUpload(100);
                }
            };
            try (OutputStream out = new ProgressOutputStream(c.getOutputStream(), length, callback)) {
                entity.writeTo(out);
            }
            callback.onFinished();
            int code = c.getResponseCode();
            String body = read(code < 400 ? c.getInputStream() : c.getErrorStream());
            if (cancelled) {
                return;
            }
            if (code < 400) {
                listener.onResponse(body);
            } else {
                listener.onError(parseError(body, code));
            }
        } finally {
            c.disconnect();
            connection = null;
        }
    }

    private static ErrorEntity parseError(String body, int code) {
        ErrorEntity error = null;
        if (!TextUtils.isEmpty(body)) {
            try {
                error = JSON.parseObject(body, ErrorEntity.class);
            } catch (RuntimeException e) {
                LogUtil.logError(TAG, e);
            }
        }
        if (error == null) {
            error = new ErrorEntity();
        }
        if (error.getErrCode() == 0) {
            error.setErrCode(code);
        }
        return error;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** 数着写出的字节, 按百分比报给 Callback. */
    private static class ProgressOutputStream extends FilterOutputStream {
        private final long total;
        private final Callback callback;
        private long written;
        private int percent = -1;

        ProgressOutputStream(OutputStream out, long total, Callback callback) {
            super(out);
            this.total = total;
            this.callback = callback;
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            count(1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            count(len);
        }

        private void count(int n) {
            written += n;
            int now = total > 0 ? (int) (written * 100 / total) : 0;
            if (now != percent && now < 100) {
                percent = now;
                callback.onUpload(now);
            }
        }
    }
}
