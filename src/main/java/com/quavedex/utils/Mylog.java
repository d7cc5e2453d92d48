/*
 * Logs under one tag and stays silent until setDebugState(true) is called, because sDebug starts
 * out false.
 */
package com.quavedex.utils;

import android.util.Log;

/**
 * 应用日志，仅在debug模式下输出
 */
public class Mylog {
    private static final String TAG = "quavedex";
    private static boolean sDebug;

    public static void setDebugState(boolean debug) {
        sDebug = debug;
    }

    public static void e(String msg) {
        if (sDebug) Log.e(TAG, msg);
    }

    public static void i(String msg) {
        if (sDebug) Log.i(TAG, msg);
    }
}
