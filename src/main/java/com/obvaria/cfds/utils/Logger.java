/*
 * Thin wrapper over android.util.Log that drops every call unless the build is a debug build; the
 * one-argument d uses the tag "cfds".
 */
package com.obvaria.cfds.utils;

import android.util.Log;

import com.obvaria.cfds.BuildConfig;

/**
 * 日志，仅在 DEBUG 构建中输出
 */
public class Logger {

    public static final boolean DEBUG = BuildConfig.DEBUG;
    private static final String TAG = "cfds";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, Throwable tr) {
        // The throwable's toString becomes the message, or "null" when tr is null.
        e(tag, String.valueOf(tr), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            Log.e(tag, msg, tr);
        }
    }
}
