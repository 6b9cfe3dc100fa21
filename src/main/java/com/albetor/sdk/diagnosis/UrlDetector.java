/*
 * Probes a URL by making a real GET through the system proxy if one is set. It then fills a
 * UrlProbe from the DiagnosisLog records kept for that URL, so the timings come from the log
 * rather than from this request.
 */
package com.albetor.sdk.diagnosis;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

import com.albetor.sdk.utils.ConfigStrings;
import com.albetor.sdk.utils.NetworkUtil;

public final class UrlDetector {
	
	private static final String TAG = ConfigStrings.tag("URLDetector");

    public static UrlProbe probeUrl(String url) {
        UrlProbe result = new UrlProbe(url);
        // The start time lets refreshProbe ignore records that expired before this probe began.
        result.time = System.currentTimeMillis();
        pingUrl(url);
        refreshProbe(result);
        return result;
    }

    // Fills the probe from the first logged record made after the probe started
    private static void refreshProbe(UrlProbe result) {
        // 578 stays as the code when no usable record is found.
        result.code = 578;
        DiagnosisLog.Record[] records = DiagnosisLog.loadRecords(result.url);
        if (records != null) {
            int length = records.length;
            DiagnosisLog.Record latest = null;
            for (int i = 0; i < length; i++) {
                DiagnosisLog.Record r = records[i];
                // Takes the first record in array order whose expiry is not before the start. For
                // example, a start of 1000 with expiries [900, 1005, 1200] picks the 1005 record.
                if (result.time <= r.expiry) {
                    latest = r;
                    break;
                }
            }
            if (latest != null) {
                result.ip = latest.ip;
                result.code = latest.code;
                result.ttl = latest.ttl;
                result.latency = latest.latency;
                result.ping = latest.ping;
                result.dns = latest.dns;
                result.tcp = latest.tcp;
                result.http = latest.http;
                result.ssl = latest.ssl;
                result.trace = latest.trace;
            }
        }
    }

    /**
     * Returns false on any exception. On a 200 response the body is read to the end and discarded;
     * other codes are not read.
     */
    private static boolean pingUrl(String str) {
        HttpURLConnection hc = null;
        try {
            hc = openProxiedConnection(str);
            hc.setReadTimeout(10000);
            hc.setConnectTimeout(10000);
            hc.setRequestMethod("GET");
            if (hc.getResponseCode() == 200) {
                InputStream is = hc.getInputStream();
                byte[] data = new byte[1024];
                while (true) {
                    if (is.read(data) == -1) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (hc != null) {
                hc.disconnect();
            }
        }
        return true;
    }

    /**
     * Uses the proxy from NetworkUtil when there is one, else a plain connection. If
     * openConnection with that proxy throws UnsupportedOperationException, null is returned.
     * pingUrl's first call on it then throws, and its catch returns false.
     */
    private static HttpURLConnection openProxiedConnection(String path) throws MalformedURLException, IOException {
        HttpURLConnection connection = null;
        Proxy proxy = NetworkUtil.getProxy();
        if (proxy != null) {
            try {
                connection = (HttpURLConnection) new URL(path).openConnection(proxy);
            } catch (UnsupportedOperationException e) {
                StringBuilder sb = new StringBuilder("exception: ");
                sb.append(e.getMessage());
            }
        } else {
            connection = (HttpURLConnection) new URL(path).openConnection();
        }
        return connection;
    }
}
