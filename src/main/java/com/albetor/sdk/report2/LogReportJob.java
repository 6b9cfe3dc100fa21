package com.albetor.sdk.report2;

import android.os.Build;

import com.albetor.sdk.report.Event;
import com.albetor.sdk.report.EventConfig;
import com.albetor.sdk.report.FormEntity;
import com.albetor.sdk.util.ConfigStrings;
import com.albetor.sdk.util.GzipUtils;
import com.albetor.sdk.monitor.Reporter;
import com.albetor.sdk.proxy.Proxy;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * Upload job for an access log. Device and SDK fields plus the compressed log go into one form
 * body built by Builder.
 */
public class LogReportJob extends EventConfig {
    private static final String TAG = ConfigStrings.makeTag("LogReportJob");

    private final Builder params;

    public LogReportJob(Builder params) {
        super(LogReportJob.class.getName());
        this.params = params;
    }

    @Override
    public final HttpEntity createEntity() {
        HttpEntity entity = null;
        try {
            // Any failure while building, including an IOException from compression, is reported
            // and null is returned instead of thrown.
            entity = this.params.toEntity();
        } catch (Throwable th) {
            Reporter.getInstance().report(th);
        }
        return entity;
    }

    /**
     * Mutable holder with no validation. Unset strings go into the field map as null, and unset
     * booleans and ints as "false" and "0".
     */
    public static final class Builder {
        private String imei;
        private String imsi;
        private String packageName;
        private String networkType;
        private boolean viaProxy;
        private int serviceType;
        private String timestamp;
        private String authKey;
        private String platform;
        private String appVersion;
        private String resolution;
        private boolean reportFirstTime;
        private boolean edgeChanged;
        private List<String> dnsList;

        private int version = 2;
        private byte[] logBytes;

        /**
         * HashMap order is unspecified, so toEntity adds these fields in no fixed order. Nothing
         * may rely on field position.
         */
        private Map<String, String> buildParams() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("version", String.valueOf(version));
            params.put("type", "wspx-client");
            // This declares the file part as gzip, which matches the GzipUtils.compress call in
            // toEntity. Change both together.
            params.put("codec", "gzip");
            params.put("imei", imei);
            params.put("imsi", imsi);
            params.put("packageName", packageName);
            params.put("networkType", networkType);
            params.put("viaProxy", String.valueOf(viaProxy));
            params.put("serviceType", String.valueOf(serviceType));
            params.put("timestamp", timestamp);
            params.put("authKey", authKey);
            params.put("platform", platform);
            params.put("appVersion", appVersion);
            params.put("resolution", resolution);
            params.put("sdkVersion", Proxy.getVersion());
            params.put("reportFirstTime", String.valueOf(reportFirstTime));
            // Manufacturer and model joined by one space, for example "Maker X1".
            params.put("model", Build.MANUFACTURER + " " + Build.MODEL);
            params.put("edgeChanged", String.valueOf(edgeChanged));
            params.put("dnsList", Event.toJson(dnsList).toString());
            return params;
        }

        public HttpEntity toEntity() throws IOException {
            Map<String, String> params = buildParams();
            FormEntity entity = new FormEntity();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                entity.addField(entry.getKey(), entry.getValue());
            }
            // The file part is added only after every plain field. The log is compressed fresh on
            // each toEntity call, so repeated calls repeat the work.
            entity.addFile("filename", "accesslog.gzip", GzipUtils.compress(logBytes), true);
            return entity;
        }

        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }

        public void setNetworkType(String networkType) {
            this.networkType = networkType;
        }

        public void setDnsList(List<String> dnsList) {
            this.dnsList = dnsList;
        }

        public void setReportFirstTime(boolean reportFirstTime) {
            this.reportFirstTime = reportFirstTime;
        }

        public void setLogBytes(byte[] logBytes) {
            this.logBytes = logBytes;
        }

        public void setVersion(int version) {
            // Always 2; the argument is ignored
            this.version = 2;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setEdgeChanged(boolean b) {
            this.edgeChanged = b;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setViaProxy(boolean viaProxy) {
            this.viaProxy = viaProxy;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setImsi(String imsi) {
            this.imsi = imsi;
        }

        public void setAuthKey(String authKey) {
            this.authKey = authKey;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }
    }
}
