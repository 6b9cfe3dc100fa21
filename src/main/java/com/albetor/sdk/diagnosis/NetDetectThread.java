/*
 * Runs one network diagnosis off the caller's thread. DiagnosisSession.startDiagnosis first fixes
 * the log paths, then starts a NetDetectThread. That thread fills a DiagnosisReport with device
 * and interface data, host checks and URL probes, then hands it back to the session through
 * runDiagnosis. The session copies the access log, writes and uploads the report, and tells the
 * listener. The static DiagnosisLog.sourceLogPath set in prepareLogs is what runDiagnosis later
 * copies from, so prepareLogs must run before the thread starts.
 */
package com.albetor.sdk.diagnosis;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.albetor.sdk.config.model.diagnosis.DiagnosisTargets;
import com.albetor.sdk.http.Event;
import com.albetor.sdk.utils.ConfigStrings;
import com.albetor.sdk.utils.DeviceUtil;
import com.albetor.sdk.utils.GzipUtils;
import com.albetor.sdk.monitor.ChannelInfo;
import com.albetor.sdk.monitor.Reporter;
import com.albetor.sdk.monitor.SdkInfo;
import com.albetor.sdk.proxy.Proxy;
import com.albetor.sdk.proxy.engine.ProxyController;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class NetDetectThread extends Thread {
	
    private static final String TAG = ConfigStrings.tag("DetectThread");
    private final ProxyController proxyManager;
    private final DiagnosisSession listener;
    private final DiagnosisReport result;
    /**
     * Read once in the constructor, so the probe passes and the cleanup in probeHosts all follow
     * the proxy state at construction time.
     */
    private final boolean proxyEnabled;
    private final DiagnosisTargets config;

    private final DiagnosisReport getResult() {
        return this.result;
    }

    // Escapes dots and joins the hosts into a regex alternation
    private static String joinEscapedHosts(List<String> hosts2) {
        StringBuilder userKey = new StringBuilder();
        int n = 1;
        for (String host : hosts2) {
            String escaped = host.replaceAll("\\.", "\\\\\\.");
            // n is 1 only for the first host, which is appended without a leading bar.
            if (n != 0) {
                userKey.append(escaped);
                n = 0;
            } else {
                userKey.append("|").append(escaped);
            }
        }
        return userKey.toString();
    }

    public NetDetectThread(ProxyController manager, DiagnosisSession l, DiagnosisTargets c) {
        this.proxyManager = manager;
        this.listener = l;
        this.config = c;
        this.result = new DiagnosisReport();
        this.proxyEnabled = manager.isProxyEnabled();
    }

    /**
     * Fills the report step by step and always ends by passing it to the session, which writes,
     * uploads and notifies.
     */
    public final void run() {
        try {
            SdkInfo info = ProxyController.getEnvironment();
            this.result.imei = info.getImei();
            this.result.sdkVersion = info.getSdkVersion();
            this.result.channel = this.proxyManager.getPolicy().getChannel();
            this.result.deviceId = info.getDeviceId();
            this.result.networkExtra = getActiveNetworkExtraInfo();
            this.result.interfaceNames = joinInterfaceNames();
            this.result.interfaces = runIfconfig();
            String v = DeviceUtil.resolveAddress("localhost");
            // An unresolved localhost is stored as "" so the field is never null.
            this.result.localAddress = v == null ? "" : v;
            if (this.proxyEnabled) {
                this.result.proxyState = "yes";
            } else {
                // When the proxy is off, proxyState holds the controller's last error text instead
                // of "yes".
                this.result.proxyState = this.proxyManager.getLastError();
            }
            // Host checks run before the URL probes, so they see the proxy in its normal
            // configuration.
            loadTargets();
            probeHosts();
        } catch (Throwable th) {
        }
        // Any failure above is swallowed, so the session still receives a partly filled report.
        if (this.listener != null) {
            this.listener.runDiagnosis(this.result);
        }
    }
    
    private String getActiveNetworkExtraInfo() {
        try {
            // "connectivity" is the ConnectivityManager service name; no active network or any
            // failure gives "".
            NetworkInfo networkInfo = ((ConnectivityManager) this.proxyManager.getContext().getSystemService("connectivity")).getActiveNetworkInfo();
            return networkInfo != null ? networkInfo.getExtraInfo() : "";
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * Joins the interface names with semicolons, e.g. [wlan0, lo] gives "wlan0;lo"; an empty list
     * gives "".
     */
    private static String joinInterfaceNames() {
        List<String> names = DeviceUtil.getInterfaceNames();
        if (!names.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < names.size(); i++) {
                if (i > 0) {
                    sb.append(";");
                }
                sb.append(names.get(i));
            }
            return sb.toString();
        }
        return "";
    }

    
    /**
     * Runs ifconfig on each interface that netcfg lists as up and collects every output line in
     * interface order.
     */
    private List<String> runIfconfig() {
        Process process = null;
        BufferedReader in = null;
        List<String> lines = new ArrayList<>();
        try {
            List<String> interfaces = listUpInterfaces();
            int i = 0;
            while (true) {
                if (i >= interfaces.size()) {
                    break;
                }
                process = Runtime.getRuntime().exec("ifconfig " + interfaces.get(i));
                InputStream is = process.getInputStream();
                in = new BufferedReader(new InputStreamReader(is));
                while (true) {
                    String line = in.readLine();
                    if (line == null) {
                        break;
                    }
                    lines.add(line);
                }
                // The reader is closed and the process destroyed after each interface, before the
                // next command starts.
                try {
                    in.close();
                } catch (IOException e) {
                }
                if (process != null) {
                    process.destroy();
                }
                i++;
            }
        } catch (Throwable th) {
            // release what the failed step left open
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        // After a failure, including one in listUpInterfaces, the lines gathered so far are
        // returned, possibly none.
        return lines;
    }

    private static List<String> listUpInterfaces() throws IOException {
        List<String> upInterfaces = new ArrayList<>();
        Process process = Runtime.getRuntime().exec("netcfg");
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            } else if (line.contains("UP") && !line.contains("0.0.0.0/0")) {
                upInterfaces.add(line.split(" ")[0]);
            }
        }
        reader.close();
        process.destroy();
        return upInterfaces;
    }

    /**
     * Checks each configured host. With the proxy on, it also checks the address of the registry
     * slot for the current config key, but only when that slot exists and is available.
     */
    private void loadTargets() {
        for (String host : this.config.hosts) {
            this.result.hostResults.add(AddressDetector.detect(host));
        }
        if (this.proxyEnabled) {
            ProxyController proxy = this.proxyManager;
            String hostKey = proxy.getCurrentConfig().getKey();
            ChannelInfo slot = proxy.getRegistry().lookup(hostKey);
            if (slot != null && slot.isAvailable()) {
                this.result.channelResult = AddressDetector.detect(slot.getAddress());
            }
        }
    }

    /**
     * With the proxy on, each URL is probed twice. The first pass runs under the normal
     * configuration, and the second runs after the user key is set to the URL hosts and the proxy
     * reconnects. With the proxy off, only the second loop runs, so proxiedUrlProbes stays empty.
     */
    private void probeHosts() {
        List<String> urls = this.config.urls;
        List<DetectResult> proxiedProbes = this.result.proxiedUrlProbes;
        List<DetectResult> directProbes = this.result.directUrlProbes;
        if (this.proxyEnabled) {
            for (String url : urls) {
                proxiedProbes.add(UrlDetector.probeUrl(url));
            }
            ProxyController proxy = this.proxyManager;
            List<String> urlHosts = new ArrayList<>();
            for (String url : urls) {
                String host = Uri.parse(url).getHost();
                // A URL with no parsable host contributes the whole URL string to the pattern.
                urlHosts.add(host != null ? host : url);
            }
            proxy.setUserKey(joinEscapedHosts(urlHosts));
            proxy.reconnect();
            try {
                // Waits 200 ms after reconnecting before the second pass; an interruption just
                // ends the wait early.
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
        }
        for (String url2 : urls) {
            directProbes.add(UrlDetector.probeUrl(url2));
        }
        if (this.proxyEnabled) {
            // Clears the user key and reconnects, restoring the configuration the first pass used.
            this.proxyManager.setUserKey(null);
            this.proxyManager.reconnect();
        }
    }

    
    /**
     * Holds the proxy, listener, targets and log directory for one run. It owns the three output
     * paths and finishes the run once the detect thread calls back.
     */
    public static class DiagnosisSession {
        
    	final ProxyController proxyManager;
        
    	final Proxy.NetDiagnosisListener listener;
    	
        final String cacheDir;
        
        /**
         * The three paths stay null until prepareLogs sets them under cacheDir.
         */
        String netDiagLogPath;
        
        String accessLogPath;
        
        String debugLogPath;
        
        final DiagnosisTargets config;

        public DiagnosisSession(ProxyController manager, Proxy.NetDiagnosisListener l, DiagnosisTargets c, String d) {
            this.proxyManager = manager;
            this.listener = l;
            this.cacheDir = d;
            this.config = c;
        }

        static String joinPath(String directory, String filename) {
            return String.valueOf(directory) + File.separator + filename;
        }

        /**
         * Sets the static source path of the controller's access log, then the three output paths,
         * and gives the debug log path to the controller.
         */
        final void prepareLogs() {
        	ProxyController manager = this.proxyManager;
            DiagnosisLog.sourceLogPath = manager.getAccessLogPath();
            this.netDiagLogPath = joinPath(this.cacheDir, "netdiagnosis.log");
            this.accessLogPath = joinPath(this.cacheDir, "access.log");
            this.debugLogPath = joinPath(this.cacheDir, "debug.log");
            manager.notifyConfig(this.debugLogPath);
        }

        /**
         * prepareLogs must come first; the thread reads the paths and the static source path only
         * after it starts.
         */
        public void startDiagnosis() {
            prepareLogs();
            new NetDetectThread(this.proxyManager, this, this.config).start();
        }

        /**
         * Runs on the detect thread, so the copy, write and upload all happen off the caller's
         * thread.
         */
        public void runDiagnosis(DiagnosisReport report) {
        	boolean succee = true;
            try {
                this.proxyManager.resetHosts();
                // The copy is skipped when the controller already logs to the output access log
                // path.
                if (!this.accessLogPath.equals(DiagnosisLog.sourceLogPath)) {
                    GzipUtils.copyFile(new File(DiagnosisLog.sourceLogPath), new File(this.accessLogPath));
                }
                report.id = UUID.randomUUID().toString();
                // The upload runs only if the report was written.
                if (!report.writeTo(this.netDiagLogPath)) {
                	succee = false;
                }
                if (succee) {
                    uploadLog(report.id);
                }
            } catch (Throwable e) {
            	succee = false;
                Reporter.getInstance().report(e);
            } finally {
                // The listener always gets one call: the report path on success, null if the write
                // failed or anything threw.
                String outPath = succee ? this.netDiagLogPath : null;
                if (this.listener != null) {
                    this.listener.onCompleted(outPath);
                }
            }
        }

        /**
         * Uploads the report, access log and debug log under the report id, to the app config's
         * upload URL, with the IMEI hashed.
         */
        private void uploadLog(String id) {
            ProxyController manager = this.proxyManager;
            String uploadUrl = manager.getAppConfig().getUploadUrl();
            SdkInfo info = ProxyController.getEnvironment();
            DiagnosisUploader uploader = new DiagnosisUploader(id, info.getPackageName(), Event.hash(info.getImei()),
            		SdkInfo.currentTimestamp(), uploadUrl);
            uploader.upload(this.netDiagLogPath, this.accessLogPath, this.debugLogPath);
        }
    }
}
