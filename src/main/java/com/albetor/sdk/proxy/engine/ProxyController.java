package com.albetor.sdk.proxy.engine;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.albetor.android.matoid.service.mtunnel.TunnelListener;
import com.albetor.sdk.config.ConfigSnapshot;
import com.albetor.sdk.config.ConfigStore;
import com.albetor.sdk.config.model.HijackConfig;
import com.albetor.sdk.config.model.HostList;
import com.albetor.sdk.config.model.SdkConfig;
import com.albetor.sdk.core.AuthChecker;
import com.albetor.sdk.core.ChannelInfo;
import com.albetor.sdk.core.ConfigUpdater;
import com.albetor.sdk.core.InitException;
import com.albetor.sdk.core.Lifecycle;
import com.albetor.sdk.core.PolicyEvent;
import com.albetor.sdk.core.ProxyException;
import com.albetor.sdk.core.Reporter;
import com.albetor.sdk.core.SdkInfo;
import com.albetor.sdk.core.SdkRegistry;
import com.albetor.sdk.core.ShutdownAction;
import com.albetor.sdk.core.SocketManager;
import com.albetor.sdk.core.StartupTask;
import com.albetor.sdk.core.callback.ServiceCallback;
import com.albetor.sdk.core.callback.UpdaterCallback;
import com.albetor.sdk.core.startup.StartEvent;
import com.albetor.sdk.detect.probe.ProbeTask;
import com.albetor.sdk.detect.traffic.Detector;
import com.albetor.sdk.event.Event;
import com.albetor.sdk.event.EventConfig;
import com.albetor.sdk.event.EventDispatcher;
import com.albetor.sdk.event.auth.AuthResult;
import com.albetor.sdk.event.auth.ReportEvent;
import com.albetor.sdk.event.auth.request.AuthRequestBuilder;
import com.albetor.sdk.proxy.Address;
import com.albetor.sdk.proxy.BaseProxy;
import com.albetor.sdk.proxy.Proxy;
import com.albetor.sdk.proxy.ProxyHolder;
import com.albetor.sdk.proxy.ProxySettings;
import com.albetor.sdk.proxy.ServiceHandle;
import com.albetor.sdk.util.ConfigStrings;
import com.albetor.sdk.util.DeviceUtil;
import com.albetor.sdk.util.NetworkUtil;
import com.albetor.sdk.util.timer.ScheduledTask;
import com.albetor.sdk.util.timer.Scheduler;
import com.albetor.sdk.util.timer.TimedTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ProxyController extends BaseProxy {

    private static final int STATE_IDLE = 0;

    private static final int STATE_ACTIVE = 1;

    private static final int STATE_FAILED = 2;

    static final String LOG_TAG = ConfigStrings.tag("MaaAgent");

    private final ProxyConfig config;

    private final AtomicReference<SdkConfig> configRef = new AtomicReference<SdkConfig>();

    private final AtomicReference<Address> proxyAddress = new AtomicReference<Address>();

    private final AtomicBoolean pendingSetup = new AtomicBoolean(false);

    private final SdkRegistry registry = new SdkRegistry();

    ServiceHandle service;

    private String lastError = "";

    private boolean running;

    private String accessLogPath;

    private String debugLogPath;

    private String baseDir;

    private boolean stopped;

    private boolean ndkCrashed;

    private ScheduledTask authFuture;

    private ScheduledTask hijackFuture;

    private final List<Event> pendingEvents;

    private String userKey;

    private final Handler mainHandler;

    private ConfigUpdater updater;

    private final Preferences storage;

    private final AuthChecker authGate;

    private ProxyController(Context context, ProxyConfig config) throws InitException {
        super(context);
        this.config = config;
        storage = Preferences.getInstance(appContext);
        initEnvironment(appContext);
        initPolicy(appContext);
        initConfig();
        checkWsgSupport(context);
        this.pendingEvents = new ArrayList<Event>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.authGate = new AuthChecker(storage);
        EventDispatcher.getInstance().setTimeout(30000);
    }

    private ProxyConfig getConfig() {
        return config;
    }

    private boolean isReady() {
        return Proxy.isSimplify() ? config.isSimplifiedReady() : config.isFullReady();
    }

    private boolean needsAuthRefresh() {
        long configTtl = getAppConfig().getAuthTtl();
        long lastAuthTime = authGate.getLastAuthTime();
        int failCount = authGate.getFailCount();
        return AuthChecker.isExpired(configTtl, lastAuthTime) || failCount != 0;
    }

    private synchronized void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        unregisterListeners();
        notifyPending();
        if (service != null) {
            service.stop();
            service = null;
        }
        if (updater != null) {
            updater.stop();
            updater = null;
        }
        Scheduler.getInstance().cancelAll();
        EventDispatcher.getInstance().stop();
        Reporter.submit(new ShutdownAction());
        proxyAddress.set(null);
        running = false;
        ProxyHolder.setInstance(ProxyHolder.EMPTY);
    }

    private void handleStartup() {
        initLogDirs();
        if (running) {
            scheduleAuth();
            scheduleHijackDetect();
            if (getAppConfig().isAllowed()) {
                selectTarget();
            } else {
                disconnect();
            }
        } else if (ndkCrashed) {
            storage.setCrashMark(false);
            if (!getAppConfig().isAllowed()) {
                stop();
            } else {
                try {
                    startService();
                    scheduleAuth();
                    scheduleHijackDetect();
                    selectTarget();
                } catch (InitException e) {
                    stop();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    private void handleConfigError() {
        Log.e(LOG_TAG, "Config parse error");
        if (running) {
            scheduleAuth();
            scheduleHijackDetect();
            startUpdater();
        } else if (ndkCrashed) {
            stop();
        }
    }

    private void startTrafficCheck() {
        SdkConfig appConfig = getAppConfig();
        if (appConfig.isTrafficCheckEnabled()) {
            Detector.start(this, appContext, new Detector.Callback() {
                @Override
                public void onResult(Event event) {
                    publishEvent(event);
                }
            }, appConfig.getTrafficCheckConfig());
        }
    }

    private AuthChecker getAuthGate() {
        return authGate;
    }

    private boolean isRunning() {
        return running;
    }

    private void start() {
        stopped = false;
        initLogDirs();
        registerListeners();
        ndkCrashed = getAppConfig().isAllowed() ? storage.getBoolean("ndk_crash_mark", false) : true;
        Reporter.submit(new StartupTask(new StartEvent(appContext)));
    }

    private void startService() throws InitException {
        service = new ServiceHandle(new ServiceCallback(this), new ProxyCallback(this));
        int code = service.start();
        if (code != 0) {
            stop();
            switch (code) {
                case 1:
                    throw new InitException("Invalid libcom.maa.wspxld.so", -12);
                case 2:
                    throw new InitException("Service start failed", -7);
                case 3:
                    throw new InitException("Service start timeout", -8);
                case 4:
                    throw new InitException("Create service config error", -15);
                default:
                    throw new InitException("Unknown Service start error", code);
            }
        }

        int proxyPort = service.getPort();
        proxyAddress.set(new Address("127.0.0.1", proxyPort));
        running = true;

        final Address addr = getProxyAddress();
        NetworkUtil.setProxy(addr);
        EventDispatcher.getInstance().setProxy(addr.getHost(), addr.getPort());

        Address measured = getProxyAddress();
        if (measured != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                NetworkUtil.setSystemProxy(measured.getHost(), measured.getPort());
            }
            publishAddress();
        }
    }

    private void applyAddress() {
        final Address addr = getProxyAddress();
        NetworkUtil.setProxy(addr);
        EventDispatcher.getInstance().setProxy(addr.getHost(), addr.getPort());

        Address address = getProxyAddress();
        if (address != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                NetworkUtil.setSystemProxy(address.getHost(), address.getPort());
            }
            publishAddress();
        }
    }

    private void initLogDirs() {
        SdkConfig appConfig = getAppConfig();
        SdkInfo env = SdkInfo.getInstance();
        String path = buildLogDir(appConfig.isExternalLogEnabled(), env.getDataDir(),
                env.getPackageName(), env.getProcessName());
        baseDir = path;
        accessLogPath = baseDir + "/access.log";
        debugLogPath = baseDir + "/debug.log";
        if (appConfig.isExternalLogEnabled()) {
            notifyConfig(debugLogPath);
        } else {
            resetHosts();
        }
        String suffix = appConfig.getPackageSuffix();
        if (!TextUtils.isEmpty(suffix)) {
            env.setPackageName(env.getPackageName() + suffix);
        }
        EventConfig.apply(appConfig.getEventConfig());
    }

    private boolean needsCrashRecovery() {
        return !getAppConfig().isAllowed()
                || storage.getBoolean("ndk_crash_mark", false);
    }

    private void flushPendingEvents() {
        for (Iterator<Event> it = pendingEvents.iterator(); it.hasNext(); ) {
            Event evt = it.next();
            it.remove();
            EventDispatcher.getInstance().dispatch(evt);
        }
    }

    private boolean isSdkEnabled() {
        return NetworkState.current().isAvailable();
    }

    private static void flushLogs() {
        Reporter.getInstance().flush();
    }

    private void deactivate() {
        getAppConfig().setEnabled(false);
        try {
            service.setProxyEnabled(false);
        } catch (ProxyException e) {
            Reporter.getInstance().report(e);
            stop();
        }
    }

    private void refreshProxy() {
        Address address = getProxyAddress();
        if (address != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                NetworkUtil.setSystemProxy(address.getHost(), address.getPort());
            }
            publishAddress();
        }
    }

    private void notifyPending() {
        firePending();
        if (Build.VERSION.SDK_INT >= 21) {
            NetworkUtil.clearSystemProxy();
        }
    }

    private void onAuthAllowed() {
        storage.setCrashMark(false);
        if (!getAppConfig().isAllowed()) {
            stop();
        } else {
            try {
                startService();
                scheduleAuth();
                scheduleHijackDetect();
                selectTarget();
            } catch (InitException e) {
                stop();
            } catch (Throwable ignore) {
            }
        }
    }

    private void shutdown() {
        stop();
    }

    private void firePending() {
        if (pendingSetup.get()) {
            pendingSetup.set(false);
            // Undo the proxy settings published by publishAddress().
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    ProxySettings.clear(appContext);
                }
            });
        }
    }

    private boolean isToastEnabled() {
        SdkConfig cfg = getAppConfig();
        return cfg.isDebug() && !cfg.isMuted() && !cfg.isHidden();
    }

    private void selectTarget() {
        if (!getAppConfig().hasHostList()) {
            applyTarget(null);
            return;
        }

        final HostList list = getAppConfig().getHostList();
        if (list.hosts.size() == 1) {
            String target = list.hosts.get(0);
            applyTarget(target);
        } else {
            runOnMain(new ProbeRunnable(this, list));
        }
    }

    private void scheduleAuth() {
        try {
            long periodMs = getAppConfig().getAuthPeriod() * 60000;
            if (authFuture != null) {
                AuthTimerTask task = (AuthTimerTask) authFuture.getTask();
                if (periodMs == task.getPeriod()) {
                    return;
                }
                authFuture.cancel();
            }
            AuthTimerTask task = new AuthTimerTask(this, periodMs);
            authFuture = schedule(task);
        } catch (Throwable t) {
            Reporter.getInstance().report(t);
        }
    }

    private static ScheduledTask schedule(TimedTask task) {
        return Scheduler.getInstance().schedule(task);
    }

    public static ProxyHolder create(Context context, ProxyConfig config) throws InitException {
        long t = System.currentTimeMillis();
        ProxyHolder.setInstance(new ProxyController(context, config));
        ProxyHolder.getInstance().startProxy();
        return ProxyHolder.getInstance();
    }

    private static String buildLogDir(boolean preferSdCard, String dataDir,
                                      String packageName, String extra) {
        StringBuilder sb = null;
        if (preferSdCard) {
            String ext = DeviceUtil.getExternalDir();
            if (ext != null) {
                sb = new StringBuilder(ext).append(File.separator)
                        .append("com.maa.sdk").append(File.separator).append(packageName);
            }
        }
        if (sb == null) {
            sb = new StringBuilder(dataDir).append(File.separator).append("com.maa.sdk");
        }
        if (!TextUtils.isEmpty(extra)) {
            sb.append(File.separator).append(extra);
        }
        String result = sb.toString();
        new File(result).mkdirs();
        return result;
    }

    private synchronized void handleEvent(PolicyEvent policyEvent) {
        if (running) {
            try {
                if (policyEvent.isAvailable() && getAppConfig().isReportOnNetworkChange()) {
                    reportState(STATE_ACTIVE);
                }
                service.refresh();
                service.setProxyEnabled(isProxyEnabled());
                publishAddress();
                if (policyEvent.isConnected()) {
                    flushPendingEvents();
                }
            } catch (ProxyException e) {
                stop();
            }
        } else if (ndkCrashed && policyEvent.isConnected()) {
            flushPendingEvents();
        }
    }

    private void runOnMain(Runnable runnable) {
        if (DeviceUtil.isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void runDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, 1000L);
    }

    private void scheduleHijackDetect() {
        SdkConfig appCfg = configRef.get();
        HijackConfig hijackCfg = appCfg.getHijackConfig();
        if (hijackCfg != null && hijackCfg.getDomains() != null) {
            long periodMs = hijackCfg.getPeriod() * 60000;
            if (hijackFuture != null) {
                HijackDetectTask task = (HijackDetectTask) hijackFuture.getTask();
                if (periodMs == task.getPeriod()) {
                    return;
                }
                hijackFuture.cancel();
            }
            HijackDetectTask task = new HijackDetectTask(hijackCfg);
            hijackFuture = schedule(task);
        }
    }

    private boolean initConfig() {
        String configJson = storage.getConfigJson();
        SdkConfig appConfig = TextUtils.isEmpty(configJson) ? null : SdkConfig.parse(configJson);
        if (appConfig == null) {
            appConfig = new SdkConfig();
        }
        return configRef.compareAndSet(null, appConfig);
    }

    private void reportStartup() {
        reportState(STATE_IDLE);
    }

    private void reportHeartbeat() {
        reportState(STATE_ACTIVE);
    }

    private void reportShutdown() {
        reportState(STATE_FAILED);
    }

    private void startTrafficTimer() {
        Scheduler.getInstance().schedule(new TrafficTimerTask());
    }

    private void startUpdater() {
        try {
            ConfigSnapshot snapshot = configRef.get().getSnapshot();
            if (snapshot.isUpdateDisabled()) {
                if (updater != null) {
                    updater.stop();
                }
            } else {
                String accessLog = accessLogPath;
                if (updater != null) {
                    updater.stop();
                }
                updater = new ConfigUpdater(snapshot, accessLog, new UpdaterCallback(this));
                updater.start();
            }
        } catch (Throwable t) {
            Reporter.getInstance().report(t);
        }
    }

    private void restartUpdater() {
        try {
            ConfigSnapshot snapshot = configRef.get().getSnapshot();
            if (snapshot.isUpdateDisabled()) {
                if (updater != null) {
                    updater.stop();
                }
            } else {
                String accessLog = accessLogPath;
                if (updater != null) {
                    updater.stop();
                }
                updater = new ConfigUpdater(snapshot, accessLog, new UpdaterCallback(this));
                updater.start();
            }
        } catch (Throwable t) {
            Reporter.getInstance().report(t);
        }
    }

    private void reportState(int status) {
        AuthRequestBuilder request = new AuthRequestBuilder(SdkInfo.getInstance());
        request.setAuthState(authGate.getAuthState());
        request.setNetworkInfo(NetworkState.current().getNetworkInfo());
        request.setExistTime(storage.getInt("app_exist_time", 0));
        request.setUrlCount(storage.getInt("app_url_counts", 0));
        request.setStatus(status);
        storage.setUrlCount(0);
        storage.setExistTime(0);
        AuthResult event = new AuthResult(request, new AuthResult.Callback() {
            @Override
            public void onSuccess(String json) {
                onAuthSuccess(json);
            }

            @Override
            public void onFailure(AuthResult result) {
                onAuthFailure(result);
            }
        });
        Lifecycle.update();
        Lifecycle.save();
        publishEvent(event);
    }

    private void enqueueEvent(Event event) {
        boolean duplicate = false;
        Iterator<Event> it = pendingEvents.iterator();
        while (it.hasNext()) {
            Event pending = it.next();
            if (pending.getKey().equals(event.getKey())) {
                duplicate = true;
                break;
            }
        }
        if (!duplicate) {
            pendingEvents.add(event);
        }
    }

    private void checkWsgSupport(final Context context) {
        int support = storage.getInt("wsg_support", -1);
        if (support == -1) {
            support = 0;
            try {
                if (Build.VERSION.SDK_INT >= 14) {
                    if (BitmapFactory.decodeStream(
                            context.getAssets().open("has_alpha.wsg")) != null) {
                        support = 2;
                    } else if (BitmapFactory.decodeStream(
                            context.getAssets().open("no_alpha.wsg")) != null) {
                        support = 1;
                    }
                }
                storage.putInt("wsg_support", support);
            } catch (IOException ignore) {
            }
        }
    }

    private static ProxyController createInstance(final Context context)
            throws InitException {
        ProxyConfig config = new ProxyConfig();
        ProxyController controller = new ProxyController(context, config);
        controller.start();
        return controller;
    }

    private boolean applyConfig(String json) {
        SdkConfig updated = SdkConfig.parse(json);
        if (updated == null) {
            return false;
        }
        configRef.set(updated);
        storage.saveConfigJson(json);
        return true;
    }

    public static SdkInfo getEnvironment() {
        return SdkInfo.getInstance();
    }

    @Override
    public final synchronized Socket openSocket(String host, int port, int timeout) {
        Socket socket = null;
        if (!running || TextUtils.isEmpty(host)) {
            return null;
        }
        try {
            socket = NetworkUtil.createSocket(host, port, timeout);
        } catch (IOException ignore) {
        }
        return socket;
    }

    final synchronized void onAuthFailure(AuthResult event) {
        showMessage(MessageFormat.format("Authentication failure({0})", event.getMessage()));
        if (stopped) {
            return;
        }
        try {
            authGate.recordFailure(event.getFailureCode());
            if (running) {
                scheduleAuth();
                if (authGate.isFailureLimitReached()) {
                    deactivate();
                    lastError = event.getMessage();
                    Log.e(LOG_TAG, "Auth failure: " + lastError);
                }
                reportState(STATE_FAILED);
            } else if (ndkCrashed) {
                showMessage("SDK terminated");
                stop();
            }
        } catch (Throwable t) {
            Reporter.getInstance().report(t);
        }
    }

    public final void publishEvent(Event event) {
        if (!NetworkState.current().isAvailable()) {
            enqueueEvent(event);
            return;
        }
        EventDispatcher.getInstance().dispatch(event);
    }

    final synchronized void onAuthSuccess(String json) {
        if (stopped) {
            return;
        }
        try {
            authGate.reset();
            SdkConfig cfg = SdkConfig.parse(json);
            if (cfg != null) {
                configRef.set(cfg);
                storage.saveConfigJson(json);
            }
            showMessage("Authentication successful");
            boolean allowed = getAppConfig().isAllowed();
            if (allowed) {
                reportState(STATE_FAILED);
            } else {
                showMessage("SDK terminated");
                Log.w(LOG_TAG, "SDK terminated");
            }
            if (cfg != null) {
                handleStartup();
            } else {
                handleConfigError();
            }
        } catch (Throwable t) {
            Reporter.getInstance().report(t);
        }
    }

    @Override
    public final synchronized void closeSocket(Socket socket) throws IOException {
        if (running) {
            SocketManager.release(socket.getLocalPort());
            socket.close();
        }
    }

    @Override
    protected final void onStopRequested(boolean killProcess) {
        if (killProcess) {
            stop();
        } else {
            handleEvent(NetworkState.current());
        }
    }

    @Override
    public final synchronized void startProxy() throws InitException {
        start();
        if (ndkCrashed) {
            reportStartup();
        } else {
            startService();
            if (needsAuthRefresh()) {
                reportStartup();
            } else {
                startUpdater();
            }
        }
        flushLogs();
        startTrafficTimer();

        // Check whether the stream handlers of java.net.URL were replaced by 360.
        try {
            Field handlersField = Class.forName("java.net.URL").getDeclaredField("streamHandlers");
            String streamHandlerName = handlersField.getType().getName();
            handlersField.setAccessible(true);
            Object streamHandlers = handlersField.get(null);
            if (streamHandlers != null && streamHandlers.getClass().getName().contains("qihoo360")) {
                Log.d(ConfigStrings.defaultTag(), "Found URL is hijacked by 360");
                Field[] fields = streamHandlers.getClass().getDeclaredFields();
                for (Field field : fields) {
                    if (field.getType().getName().equals(streamHandlerName)) {
                        Log.d(ConfigStrings.defaultTag(), "Found original streamHandlers");
                        field.setAccessible(true);
                        handlersField.set(null, field.get(streamHandlers));
                        break;
                    }
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException
                | ClassNotFoundException ignore) {
        }
    }

    public final boolean notifyConfig(String config) {
        if (service != null) {
            try {
                service.sendCommand(0, config);
                return true;
            } catch (ProxyException ignore) {
            }
        }
        return false;
    }

    @Override
    public final void publishAddress() {
        boolean ready = Proxy.isSimplify() ? config.isSimplifiedReady() : config.isFullReady();
        if (ready) {
            final ProxyController controller = this;
            Runnable runnable = new Runnable() {
                @Override
                public final void run() {
                    Address current = controller.getProxyAddress();
                    if (current != null) {
                        ProxySettings.apply(controller.appContext, current.getHost(), current.getPort());
                        controller.pendingSetup.set(true);
                    }
                }
            };
            runOnMain(runnable);
            mainHandler.postDelayed(runnable, 1000L);
        }
    }

    public final void setUserKey(String key) {
        this.userKey = key;
    }

    @Override
    public final Address getProxyAddress() {
        return proxyAddress.get();
    }

    public final void showMessage(final String text) {
        SdkConfig cfg = getAppConfig();
        boolean enabled = cfg.isDebug() && !cfg.isMuted() && !cfg.isHidden();
        if (enabled) {
            Runnable runnable = new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(appContext, "maa: " + text, Toast.LENGTH_LONG).show();
                }
            };
            runOnMain(runnable);
        }
    }

    @Override
    public final PolicyEvent getPolicy() {
        return NetworkState.current();
    }

    public final String resolveDomain(String host) {
        String result = "";
        try {
            result = service.resolve(host);
        } catch (ProxyException ignore) {
        }
        return result;
    }

    @Override
    public final Context getContext() {
        return appContext;
    }

    public final synchronized void applyTarget(String targetHost) {
        if (stopped) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(targetHost)) {
                ConfigStore store = getCurrentConfig();
                store.setHost(targetHost);
                store.setSelected(true);
            }
            boolean restarted = reconnect();
            if (restarted) {
                startUpdater();
                startTrafficCheck();
            }
        } catch (Throwable t) {
            Reporter.getInstance().report(t);
        }
    }

    public final synchronized String getLastError() {
        return lastError;
    }

    public final Preferences getStorage() {
        return storage;
    }

    public final boolean isProxyEnabled() {
        return NetworkState.current().isConnected() && !getCurrentConfig().isBypassed();
    }

    public final void disconnect() {
        proxyAddress.set(null);
        notifyPending();
        deactivate();
    }

    public final void resetHosts() {
        if (service != null) {
            try {
                service.sendCommand(4, "");
            } catch (ProxyException ignore) {
            }
        }
    }

    public final boolean reconnect() {
        try {
            service.restart();
            service.setProxyEnabled(isProxyEnabled());
            return true;
        } catch (ProxyException e) {
            Reporter.getInstance().report(e);
            stop();
            return false;
        }
    }

    public final String getUserKey() {
        return userKey;
    }

    public final ConfigStore getCurrentConfig() {
        PolicyEvent policy = NetworkState.current();
        int state = policy.getNetworkType();
        return getAppConfig().getStore(state);
    }

    public final SdkConfig getAppConfig() {
        return configRef.get();
    }

    public final SdkRegistry getRegistry() {
        return registry;
    }

    public final ChannelInfo getCurrentChannel() {
        String key = getCurrentConfig().getChannelKey();
        return registry.find(key);
    }

    public final String getAccessLogPath() {
        return accessLogPath;
    }

    public final String getDebugLogPath() {
        return debugLogPath;
    }

    public final String getBaseDir() {
        return baseDir;
    }

    static final class ProxyCallback extends TunnelListener {

        private final ProxyController outer;

        public ProxyCallback(ProxyController outer) {
            this.outer = outer;
        }

        @Override
        public final void onStarted(String res) {
            outer.getStorage().setCrashMark(true);
            super.onStarted(res);
        }

        @Override
        public final void dispatchEvent(final String message, final String[] urls,
                                        final String source) {
            outer.getRegistry().register(message, urls, source);
        }

        @Override
        public final int getFlags() {
            return 0;
        }

        @Override
        public final void onReport(String header) {
            outer.publishEvent(new ReportEvent(header));
        }

        @Override
        public final void setLevel(int level) {
            outer.getStorage().setUrlCount(level);
        }

        @Override
        public final int getState() {
            int state = outer.getPolicy().getNetworkType();
            return state == -1 ? 3 : state;
        }

    }

    static final class AuthTimerTask extends TimedTask {

        private final ProxyController outer;

        private final long lifetimeMs;

        public AuthTimerTask(ProxyController outer, long lifetimeMs) {
            this.outer = outer;
            this.lifetimeMs = lifetimeMs;
        }

        // Set the period to authentication lifetime.
        @Override
        protected final long getPeriod() {
            return lifetimeMs;
        }

        @Override
        protected final void runTask() {
            outer.reportState(STATE_FAILED);
        }

        @Override
        protected final long getInitialDelay() {
            return lifetimeMs;
        }

    }

    final class TrafficTimerTask extends TimedTask {

        private static final short STEP = 10;

        private ProxyController outer;

        private int count = 0;

        private TrafficTimerTask() {
            outer = ProxyController.this;
        }

        @Override
        protected final long getPeriod() {
            return 10000L;
        }

        @Override
        protected final void runTask() {
            count += STEP;
            outer.getStorage().setExistTime(count);
        }

        @Override
        protected final long getInitialDelay() {
            return 10000L;
        }

    }

    final class HijackDetectTask extends TimedTask {

        private ProxyController outer;

        private final HijackConfig hijackInfo;

        public HijackDetectTask(HijackConfig hijackInfo) {
            this.outer = ProxyController.this;
            this.hijackInfo = hijackInfo;
        }

        @Override
        protected final long getPeriod() {
            return hijackInfo.getPeriod() * 60000;
        }

        @Override
        protected final void runTask() {
            String[] domains = hijackInfo.getDomains();
            if (domains != null) {
                try {
                    outer.service.detectHijack(domains);
                } catch (ProxyException e) {
                    outer.hijackFuture.cancel();
                }
            }
        }

        @Override
        protected final long getInitialDelay() {
            return 0L;
        }

    }

    static final class ProbeRunnable implements Runnable {

        private final ProxyController outer;

        private final HostList info;

        private final int networkType;

        public ProbeRunnable(ProxyController outer, HostList info) {
            this.outer = outer;
            this.info = info;
            this.networkType = outer.getPolicy().getNetworkType();
        }

        @Override
        public final void run() {
            try {
                ProbeTask task = new ProbeTask(outer, info);
                task.setNetworkType(networkType);
                task.execute(new Void[0]);
            } catch (Throwable t) {
                Reporter.getInstance().report(t);
            }
        }

    }

}
