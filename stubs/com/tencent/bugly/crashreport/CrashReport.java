// Stand-in for the Bugly crash reporting SDK's CrashReport: initCrashReport logs its setup and installs a default
// uncaught-exception handler that asks the callback for its data, logs it (tag "Bugly") and hands the crash on to
// the previous handler.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class CrashReport {
    private static final String TAG = "Bugly";

    public static class UserStrategy {
        private boolean uploadProcess;
        private String appChannel;
        private CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    /**
     * The debug argument is ignored in this stub, while Bugly uses it to turn on its own debug
     * logging.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, final UserStrategy strategy) {
        Log.i(TAG, "init appId " + appId + " channel " + strategy.appChannel + " uploadProcess " + strategy.uploadProcess);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                if (strategy.callback != null) {
                    String type = e.getClass().getName();
                    String stack = Log.getStackTraceString(e);
                    Map<String, String> map = strategy.callback.onCrashHandleStart(0, type, e.getMessage(), stack);
                    byte[] extra = strategy.callback.onCrashHandleStart2GetExtraDatas(0, type, e.getMessage(), stack);
                    // The crash, map and extra data are only logged in this stub, whereas Bugly
                    // sends them to its service with the crash report.
                    Log.i(TAG, "crash " + type + ": " + e.getMessage() + " map " + map + " extra "
                            + (extra == null ? null : new String(extra, StandardCharsets.UTF_8)));
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
