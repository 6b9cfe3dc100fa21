/*
 * Turns uncaught exceptions and explicitly reported throwables into CrashReport objects. The
 * constructor installs a default uncaught-exception handler that saves each crash to the given
 * store and then forwards it to whatever handler was installed before. flushPending later drains
 * the store: each saved report is removed and, if fatal, queued with EventDispatcher as a
 * CrashUpload task. reportThrowableWithTag skips the store and reports directly, while
 * saveThrowable and recordNdkCrash only persist for a later flush.
 */
package com.albetor.sdk.monitor;

import android.text.TextUtils;

import com.albetor.sdk.crash.CrashReport;
import com.albetor.sdk.crash.StartEvent;
import com.albetor.sdk.upload.EventDispatcher;
import com.albetor.sdk.upload.UploadCallback;
import com.albetor.sdk.util.ConfigStrings;
import com.albetor.sdk.upload.report.CrashUpload;

import java.util.ArrayList;
import java.util.Iterator;

public final class StartupTask extends Reporter {
    public static final String TAG = ConfigStrings.decode("WspxExceptionMonitor");
    private final ArrayList<String> reportedHashes = new ArrayList<>();
    private final StartEvent crashStore;
    private Thread.UncaughtExceptionHandler chainedHandler;

    public StartupTask(StartEvent crashStore) {
        this.crashStore = crashStore;
        installHandler();
    }

    private void installHandler() {
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (currentHandler != null) {
            // A CrashHandler is already the default, so this instance leaves it in place and keeps
            // chainedHandler null rather than chaining a handler to another of its own kind.
            if (currentHandler instanceof CrashHandler) {
                return;
            }
            chainedHandler = currentHandler;
            new StringBuilder("Installing wspx crash handler and chaining ").append(chainedHandler.getClass().getName()).append(".");
        }
        // When no handler existed, chainedHandler stays null and forwardUncaught does nothing.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    private void forwardUncaught(Thread thread, Throwable throwable) {
        if (chainedHandler != null) {
            chainedHandler.uncaughtException(thread, throwable);
        }
    }

    @Override
    public void flushPending() {
        Iterator<CrashReport> it = this.crashStore.loadAll().iterator();
        while (it.hasNext()) {
            report(it.next());
        }
    }

    private void report(CrashReport crash) {
        // Removing before the fatal check means a later flush never sees this report again, and
        // non-fatal reports are dropped without being uploaded.
        this.crashStore.remove(crash);
        if (crash.isFatal()) {
            UploadCallback task = new CrashUpload(crash);
            task.setListener(new UploadCallback.CallbackListener(){
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {

                }
            });
            EventDispatcher.getInstance().dispatch(task);
        }
    }

    @Override
    public void reportThrowable(Throwable throwable) {
        reportThrowableWithTag(throwable, null);
    }

    @Override
    public void reportThrowableWithTag(Throwable throwable, String tag) {
        if (throwable != null) {
            // Any failure while building, hashing or reporting is swallowed, so reporting never
            // throws back into the caller.
            try {
                CrashReport crash = new CrashReport(throwable, true);
                crash.setTag(tag);
                String key = crash.getStackKey().getValue();
                // A report with an empty stack key is never reported.
                if (!TextUtils.isEmpty(key)) {
                    // Each distinct stack is reported only once per process.
                    key = Hasher.digest.hash(key);
                    // For example, the same exception thrown twice from the same code yields the
                    // same key, so the second call adds nothing and returns.
                    if (!this.reportedHashes.contains(key)) {
                        this.reportedHashes.add(key);
                        report(crash);
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void saveThrowable(Throwable throwable) {
        if (throwable != null) {
            try {
                this.crashStore.save(new CrashReport(throwable));
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void recordNdkCrash(String outputDir) {
        new StringBuilder("onNdkCrashed: ").append(outputDir);
        try {
            this.crashStore.save(new CrashReport(outputDir));
        } catch (Throwable th) {
        }
    }

    final class CrashHandler implements Thread.UncaughtExceptionHandler {
        CrashHandler() {
        }

        @Override
        public void uncaughtException(Thread t, Throwable t2) {
            if (t2 != null) {
                try {
                    // The crash is saved before the earlier handler runs, because that handler may
                    // not return.
                    crashStore.save(new CrashReport(t2));
                } catch (Throwable ignored) {
                    String tag = TAG;
                }
                // Forwarding still happens when saving failed.
                forwardUncaught(t, t2);

            }
        }
    }
}
