/*
 * Two static helpers: one reports whether a connected network exists, and the other gives the path
 * of external storage.
 */
package com.melbebex.propertycloud_mv.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * 文件与网络状态
 */
public class FileUtil {

    /**
     * 是否有已连接的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, and that case yields
        // false.
        return info != null && info.isConnected();
    }

    /**
     * 外部存储根目录
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
