package com.albetor.sdk.report2;

import com.albetor.sdk.core.config.SdkConfig;
import com.albetor.sdk.probe.node.NodeInfo;
import com.albetor.sdk.report.Event;
import com.albetor.sdk.report.JobSpec;
import com.albetor.sdk.util.CipherUtil;
import com.albetor.sdk.util.ConfigStrings;
import com.albetor.sdk.util.DeviceUtil;
import com.albetor.sdk.monitor.Hasher;
import com.albetor.sdk.monitor.Reporter;
import com.albetor.sdk.monitor.SdkInfo;
import com.albetor.sdk.proxy.Proxy;
import com.albetor.sdk.proxy.engine.ProxyController;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts the probed node list to the server and keeps the node the server picks. The outcome goes
 * to Callback when one is set.
 */
public final class SpeedTestReportJob extends Event {
    private static final String TAG = ConfigStrings.makeTag("SpeedTestReportJob");
    private final List<NodeInfo> nodes;
    private final String networkType;
    private final int probeType;
    private String selectedNode;
    private Callback callback;

    public SpeedTestReportJob(ProxyController params, List<NodeInfo> nodes, int probeType) {
        super(SpeedTestReportJob.class.getName());
        this.nodes = nodes;
        this.probeType = probeType;
        this.networkType = params.getPolicy().getNetworkType();
        // jobType is a static field declared further down. Static initialisation finishes before
        // any constructor runs, so it is already set here.
        addRequestHeaders(jobType.toRequestHeaders());
    }

    @Override
    protected final HttpEntity createEntity() {
        try {
            SdkInfo sdkInfo = SdkInfo.getInstance();
            String version = Proxy.getVersion();
            String packageName = sdkInfo.getPackageName();
            String timestamp = DeviceUtil.getTimestamp();
            String key = "AUTH_SALT_PLACEHOLDER";
            // The hash input is timestamp, then key, then package name, with timestamp also sent
            // as its own field. Changing the order or the timestamp source changes authKey.
            String authKey = Hasher.DEFAULT.hash(timestamp + key + packageName);
            String imei = CipherUtil.encrypt(sdkInfo.getImei(), "CIPHER_KEY_PLACEHOLDER");
            String imsi = CipherUtil.encrypt(sdkInfo.getImsi(), "CIPHER_KEY_PLACEHOLDER");
            JSONObject params = new JSONObject();
            params.put("version", 2);
            params.put("imei", imei);
            params.put("packageName", packageName);
            params.put("timestamp", timestamp);
            params.put("authKey", authKey);
            params.put("sdkVersion", version);
            params.put("platform", SdkInfo.getPlatform());
            params.put("appVersion", sdkInfo.getAppVersion());
            params.put("networkType", networkType);
            params.put("imsi", imsi);
            params.put("probeType", probeType);
            // With a null list the nodeInfoList key is left out entirely rather than sent empty.
            // An empty list still sends an encrypted "[]".
            if (nodes != null) {
                JSONArray nodeArray = new JSONArray();
                for (NodeInfo nodeInfo : nodes) {
                    nodeArray.put(nodeInfo.toJson());
                }
                String nodeListJson = nodeArray.toString();
                params.put("nodeInfoList", CipherUtil.encrypt(nodeListJson, "CIPHER_KEY_PLACEHOLDER"));
            }
            return new StringEntity(params.toString(), "UTF-8");
        } catch (Throwable throwable) {
            Reporter.getInstance().report(throwable);
            return null;
        }
    }

    private static final String NODE_LIST_URL = SdkConfig.SERVER_URL + "/frontoffice/reportNodeList";

    @Override
    protected final String getUrl() {
        return NODE_LIST_URL;
    }

    @Override
    protected final String getMethod() {
        return "POST";
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private static final JobSpec jobType = new JobSpec("speed-test", AuthResult.DEFAULT);

    @Override
    protected final void handleResponse(String encryptedResult, int statusCode, Header[] headers) {
        boolean success = true;
        String errorMsg = null;
        try {
            try {
                // Headers are handed to jobType before the body is decrypted, so they are
                // processed even when decryption or parsing fails.
                jobType.onResponseHeaders(headers);
                String jsonStr = CipherUtil.decrypt(encryptedResult, "CIPHER_KEY_PLACEHOLDER");
                JSONObject json = new JSONObject(jsonStr);
                // A missing or non-boolean "success" counts as failure.
                success = json.optBoolean("success", false);
                if (success) {
                    // selectedNode changes only on success. Otherwise it keeps its earlier value,
                    // which is null at first. A missing "node" also yields null.
                    selectedNode = json.optString("node", null);
                } else {
                    errorMsg = json.optString("errorMsg", null);
                }
            } catch (Throwable throwable) {
                Reporter.getInstance().report(throwable, encryptedResult);
                success = false;
            }
        } finally {
            // Runs on every path, so the callback fires exactly once per response. After an
            // exception, errorMsg is still null.
            if (callback != null) {
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(errorMsg);
                }
            }
        }
    }

    public String getSelectedNode() {
        return selectedNode;
    }

    @Override
    protected final void handleFailure(String reason, int statusCode, Header[] headers) {
        // Transport failure: selectedNode is left untouched and only the reason is passed on.
        if (callback != null) {
            callback.onFailure(reason);
        }
    }

    public interface Callback {
        void onSuccess();

        void onFailure(String reason);
    }
}
