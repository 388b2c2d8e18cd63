/*
 * Sets up Bugly crash reporting for the application. init builds a CrashReport.UserStrategy that
 * limits uploads by process, tags reports with the channel from ChannelTools and attaches a crash
 * callback. It then passes that strategy to CrashReport.initCrashReport, which is where reporting
 * actually starts.
 */
package com.valrera.android.sdk.utils;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;
import com.valrera.android.sdk.ValreRaApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @brief 上报Bugly
 */
public class CrashReporter {
    public static void init(Application application) {
        String processName = ValreRaApplication.getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
        // Uploads are on when the process name equals the package name, which is the main process.
        // They are also on when the name cannot be found, so a failed lookup still reports
        // crashes.
        strategy.setUploadProcess(processName == null || processName.equals(application.getPackageName()));
        strategy.setAppChannel(ChannelTools.getChannel());
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                // An empty map adds no extra key-value pairs to the crash report.
                return new LinkedHashMap<>();
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    return "Extra data.".getBytes("UTF-8");
                } catch (Throwable e) {
                    //ignore
                }
                return null;
            }
        });

        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false, strategy);
    }
}
