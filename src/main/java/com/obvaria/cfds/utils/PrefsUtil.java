/*
 * Stores one flag in the default shared preferences; it reads false until setGoNativeTrue runs,
 * and no method here clears it.
 */
package com.obvaria.cfds.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 启动页的原生/网页选择
 */
public class PrefsUtil {

    private static final String KEY_GO_NATIVE = "go_native";

    public static void setGoNativeTrue(Context context) {
        // apply writes to disk in the background, while the value in memory is visible at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_GO_NATIVE, true).apply();
    }

    public static boolean isGoNative(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_GO_NATIVE, false);
    }
}
