package com.ralvador.lottery.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 上传文件用的 HttpClient, 超时时间按网络状况给出.
 */
public class HttpClientFactory {

    public static DefaultHttpClient createClient(int timeoutMillis) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
        HttpConnectionParams.setSoTimeout(params, timeoutMillis);
        return new DefaultHttpClient(params);
    }
}
