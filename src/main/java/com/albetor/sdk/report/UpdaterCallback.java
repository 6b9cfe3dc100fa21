/*
 * Implements Uploader by wrapping each byte payload in a LogReportJob that carries app, device and
 * session details, then hands it to the ProxyController. The token is a Hasher.DIGEST hash of the
 * device id, a fixed string and the SdkInfo timestamp. firstSend marks only the first send call of
 * an instance as a first-time report; it is cleared once the job is handed off, whatever the
 * outcome. The result only surfaces as a message through the session.
 */
package com.albetor.sdk.report;

import com.albetor.sdk.monitor.Hasher;
import com.albetor.sdk.monitor.SdkInfo;
import com.albetor.sdk.monitor.Uploader;
import com.albetor.sdk.proxy.engine.ProxyController;
import com.albetor.sdk.task.Event;
import com.albetor.sdk.task.UploadCallback;
import com.albetor.sdk.report2.LogReportJob;
import com.albetor.sdk.util.DeviceUtil;

/**
 * 构造日志上报任务并交给session处理
 */
public final class UpdaterCallback implements Uploader {
    /**
     * Supplies the session id, network type, proxy status and byte total, runs the job, and shows
     * the result messages.
     */
    private final ProxyController session;
    /**
     * Cleared by the first send after handleEvent returns; nothing sets it back to true.
     */
    private boolean firstSend = true;

    public UpdaterCallback(ProxyController session) {
        this.session = session;
    }

    /**
     * 上传
     */
    @Override
    public final void send(byte[] bytes) {
        SdkInfo sdkInfo = SdkInfo.getInstance();
        // Example: device id d1 and timestamp 5 hash the text d1, then the fixed string, then 5;
        // String.valueOf turns a null device id into the text null.
        String deviceID = DeviceUtil.getDeviceId();
        // 签名：设备ID + 密钥 + 时间戳
        String token = Hasher.DIGEST.hash(new StringBuilder(String.valueOf(deviceID))
                .append("YOUR_SIGN_SECRET")
                .append(sdkInfo.getTimestamp()).toString());
        // Only package name and app key pass through Event.encode; app name, model and versions
        // are set unencoded.
        String packageName = Event.encode(sdkInfo.getPackageName());
        String appKey = Event.encode(sdkInfo.getAppKey());
        LogReportJob.Builder requestBuilder = new LogReportJob.Builder();

        requestBuilder.setToken(token);
        requestBuilder.setAppName(sdkInfo.getAppName());
        requestBuilder.setDeviceModel(DeviceUtil.getDeviceModel());
        requestBuilder.setReportFirstTime(firstSend);
        requestBuilder.setPackageName(packageName);
        requestBuilder.setAppKey(appKey);
        requestBuilder.setTimestamp(sdkInfo.getTimestamp());
        requestBuilder.setSdkVersion(SdkInfo.getSdkVersion());
        requestBuilder.setAppVersion(sdkInfo.getAppVersion());
        requestBuilder.setDeviceId(deviceID);
        requestBuilder.setReportType(2);
        // Session values are read at the moment of each send, so every job reflects the current
        // network, proxy state and byte total.
        requestBuilder.setSessionId(session.getSessionId());
        requestBuilder.setNetworkType(session.getNetworkInfo().getNetworkType());
        requestBuilder.setProxyStatus(session.getProxyState().getStatus());
        requestBuilder.setTotalBytes(session.getStatistics().getTotalBytes());
        requestBuilder.setLogBytes(bytes);

        LogReportJob logReportJob = new LogReportJob(requestBuilder);
        // The callbacks only show a message; the bytes are not kept or resent on failure.
        logReportJob.setCallbackListener(new UploadCallback.CallbackListener() {
            @Override
            public void onSuccess() {
                session.showMessage("report success");
            }

            @Override
            public void onFailure() {
                session.showMessage("report failure");
            }
        });

        session.handleEvent(logReportJob);
        // If handleEvent throws, this line is skipped and the next send still reports as first.
        firstSend = false;
    }

    /**
     * Fills the same request fields as send, but with no log bytes or listener; it reads firstSend
     * without changing it.
     */
    private LogReportJob.Builder buildRequest() {
        SdkInfo sdkInfo = SdkInfo.getInstance();
        String deviceID = DeviceUtil.getDeviceId();
        // 签名：设备ID + 密钥 + 时间戳
        String token = Hasher.DIGEST.hash(new StringBuilder(String.valueOf(deviceID))
                .append("YOUR_SIGN_SECRET")
                .append(sdkInfo.getTimestamp()).toString());
        String packageName = Event.encode(sdkInfo.getPackageName());
        String appKey = Event.encode(sdkInfo.getAppKey());
        LogReportJob.Builder requestBuilder = new LogReportJob.Builder();

        requestBuilder.setToken(token);
        requestBuilder.setAppName(sdkInfo.getAppName());
        requestBuilder.setDeviceModel(DeviceUtil.getDeviceModel());
        requestBuilder.setReportFirstTime(firstSend);
        requestBuilder.setPackageName(packageName);
        requestBuilder.setAppKey(appKey);
        requestBuilder.setTimestamp(sdkInfo.getTimestamp());
        requestBuilder.setSdkVersion(SdkInfo.getSdkVersion());
        requestBuilder.setAppVersion(sdkInfo.getAppVersion());
        requestBuilder.setDeviceId(deviceID);
        requestBuilder.setReportType(2);
        requestBuilder.setSessionId(session.getSessionId());
        requestBuilder.setNetworkType(session.getNetworkInfo().getNetworkType());
        requestBuilder.setProxyStatus(session.getProxyState().getStatus());
        requestBuilder.setTotalBytes(session.getStatistics().getTotalBytes());

        return requestBuilder;
    }
}
