/*
 * Writes debug and error messages to the Android log under one fixed tag, so all of the app's
 * output can be filtered together.
 */
package com.melbebex.propertycloud_mv.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {
    private static final String TAG = "propertycloud_mv";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
