/*
 * Sets up process-wide state at startup: a static handle to the Application, a cache directory for
 * MV files under FileUtil's root path, and crash reporting.
 */
package com.melbebex.propertycloud_mv.ui;

import android.app.Application;

import com.melbebex.propertycloud_mv.util.FileUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class MyApplication extends Application {

    public static Application instance;

    public static String mvCacheDir;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mvCacheDir = FileUtil.getRootPath() + "/wyy/mv";
        File file = new File(mvCacheDir);
        // mkdirs also creates any missing parent directories, and its result is ignored.
        if (!file.exists())
            file.mkdirs();
        initCrashReport();
    }

    private void initCrashReport() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

}
