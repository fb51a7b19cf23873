/*
 * Wraps one named, private SharedPreferences file. Reads go straight to the stored values. Writes
 * are staged on a single Editor created in the constructor and are saved only when commit is
 * called, so a getString made before commit still returns the old value.
 */
package com.melbebex.propertycloud_mv.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，写入后调用 commit 保存
 */
public class PreferenceHelper {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public PreferenceHelper(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The one Editor is reused for every put, so everything staged since the last commit is
        // saved together.
        editor = preferences.edit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public void commit() {
        // Writes synchronously on the calling thread, and the boolean success result is dropped.
        editor.commit();
    }
}
