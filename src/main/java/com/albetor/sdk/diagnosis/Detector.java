/*
 * Gathers network diagnostics for the SDK and leaves a report in a per-app log directory. With a
 * live proxy it runs a DiagnosisSession over the configured or built-in targets, and disconnects
 * the proxy once that session reports back. Without a proxy it writes a report holding only the
 * saved start-up failure and uploads it. Either way the caller's listener receives the report
 * path.
 */
package com.albetor.sdk.diagnosis;

import android.content.Context;
import android.text.TextUtils;

import com.albetor.sdk.config.model.SdkConfig;
import com.albetor.sdk.config.model.diagnosis.DiagnosisTargets;
import com.albetor.sdk.http.Event;
import com.albetor.sdk.utils.ConfigStrings;
import com.albetor.sdk.utils.DeviceUtil;
import com.albetor.sdk.monitor.SdkInfo;
import com.albetor.sdk.proxy.Proxy;
import com.albetor.sdk.proxy.ProxyHolder;
import com.albetor.sdk.proxy.engine.Preferences;
import com.albetor.sdk.proxy.engine.ProxyController;

import java.io.File;
import java.util.UUID;

public final class Detector {
	
	private static final String TAG = ConfigStrings.tag("DiagnosisHelper");
	
	private static String netDiagLogName = "netdiagnosis.log";

	/**
	 * Builds and creates the log directory. With external storage it is that directory plus
	 * com.maa.sdk and the package name. When no external directory is returned it is the app cache
	 * dir plus com.maa.sdk, with no package name. A non-empty user tag and then netdiagnosis
	 * follow, and mkdirs creates any missing parents before the absolute path is returned.
	 */
	private static String getLogDir(Context context) {
		String sdcardDir = DeviceUtil.getExternalStorageDir();
		StringBuilder sb;
		if (sdcardDir == null) {
			sb = new StringBuilder(DeviceUtil.getCacheDir(context));
			sb.append(File.separator).append("com.maa.sdk");
		} else {	
			sb = new StringBuilder(sdcardDir);
			sb.append(File.separator).append("com.maa.sdk");
			sb.append(File.separator).append(DeviceUtil.getPackageName(context));
		}
		String userTag = DeviceUtil.getUserTag(context);
		if (!TextUtils.isEmpty(userTag)) {
			sb.append(File.separator).append(userTag);
		}
		sb.append(File.separator).append("netdiagnosis");
		File logDir = new File(sb.toString());
		logDir.mkdirs();
		return logDir.getAbsolutePath();
	}

	// Writes and uploads a report that only holds the stored start-up failure
	private static void diagnoseWithoutProxy(Context context, Proxy.NetDiagnosisListener listener, String logDir) {
		DiagnosisReport resultStart = new DiagnosisReport();
		resultStart.startUpFailure = Preferences.getInstance(context).getString("start_up_fail", "");
		resultStart.id = UUID.randomUUID().toString();
		resultStart.deviceId = DeviceUtil.getDeviceId(context);
		// String.valueOf turns a null directory into the text "null" rather than throwing.
		String logpath = String.valueOf(logDir) + File.separator + netDiagLogName;
		resultStart.writeTo(logpath);
		// The listener gets the path before the upload starts, whatever writeTo returned.
		if (listener != null) {
			listener.onCompleted(logpath);
		}
		// Default upload address, replaced only when a saved config parses and names a non-empty
		// upload URL.
		String url = "http://upload.example/file";
		String saveConfig = Preferences.getInstance(context).getSavedConfig();
		if (!TextUtils.isEmpty(saveConfig)) {
			SdkConfig sdkConfig = SdkConfig.parse(saveConfig);
			if (sdkConfig != null && !TextUtils.isEmpty(sdkConfig.getUploadUrl())) {
				url = sdkConfig.getUploadUrl();
			}
		}
		(new DiagnosisUploader(resultStart.id, DeviceUtil.getPackageName(context), Event.hash(DeviceUtil.getImei(context)),
				SdkInfo.currentTimestamp(), url)).upload(logpath);
	}

	public static void diagnoseWithProxy(ProxyHolder holder, Context context, Proxy.NetDiagnosisListener listener) {
		String logDir = getLogDir(context);
		// A null holder, or one with no proxy, falls back to the start-up-failure report; the log
		// directory has already been created in both cases.
		if (holder == null || holder.getProxy() == null) {
			diagnoseWithoutProxy(context, listener, logDir);
			return;
		}
		// The holder is cast here, so a non-null holder must be a ProxyController or a
		// ClassCastException follows.
		final ProxyController manager = (ProxyController) holder;
		SdkConfig config = manager.getAppConfig();
		DiagnosisTargets targets1;
		if (config.hasDiagnosisTargets()) {
			targets1 = config.getDiagnosisTargets();
		} else {
			targets1 = defaultTargets();
		}
		// Wraps the caller's listener so the proxy is disconnected first, when the session calls
		// onCompleted.
		Proxy.NetDiagnosisListener networkListener = new Proxy.NetDiagnosisListener() {
			public final void onCompleted(String logpath) {
				manager.disconnect();
				if (listener != null) {
					listener.onCompleted(logpath);
				}
			}
		};
		(new NetDetectThread.DiagnosisSession(manager, networkListener, targets1, logDir)).startDiagnosis();
	}

	/**
	 * Runs a session on explicit targets without the disconnect wrapper, so the proxy's connection
	 * is left as the caller set it.
	 */
	public static void diagnose(ProxyController manager, Context context, Proxy.NetDiagnosisListener listener, DiagnosisTargets targets) {
		(new NetDetectThread.DiagnosisSession(manager, listener, targets, getLogDir(context))).startDiagnosis();
	}

	/**
	 * Fallback used when the app config names no targets: the same four public sites, listed both
	 * as URLs and as bare host names.
	 */
	private static DiagnosisTargets defaultTargets() {
		DiagnosisTargets targets = new DiagnosisTargets();
		targets.urls.add("http://www.baidu.com");
		targets.urls.add("http://www.sina.com.cn");
		targets.urls.add("http://www.qq.com");
		targets.urls.add("http://www.163.com");
		targets.hosts.add("www.baidu.com");
		targets.hosts.add("www.sina.com.cn");
		targets.hosts.add("www.qq.com");
		targets.hosts.add("www.163.com");
		return targets;
	}
	
}
